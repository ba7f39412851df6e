/*
 * Lets the user either open an existing JavaHelp .hs file or create one from a bundled template,
 * then loads the chosen file and hands over to the main authoring frame. Two radio buttons switch
 * a CardLayout between RecentFilesPanel and NewFilePanel, and launchHelpSet reads whichever panel
 * matches the selected radio button. The Launch button (also the default Enter button) and a
 * double-click in the recent list both end in launchHelpSet. Recent paths are read from and
 * written to the EnvSettings singleton, and closeFrame saves those settings before disposing, both
 * on exit and after a successful launch. The constructor builds the whole window and makes it
 * visible.
 */
package com.garrano.helpauthor;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.JavaOptionPane;
import com.garrano.gui.SelectFilePane;
import com.garrano.helpauthor.gui.HelpFileChooserFactory;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.util.AppConstants;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Select a exist .hs file or create a new one.
 */

public class OpenOrCreateFrame extends JFrame {
    //JRadioButtons
    private JRadioButton createRadio = null;
    /**
     * Starts selected, which matches the "Open" card that CardLayout shows first because openPanel
     * is added to cardPanel before newPanel.
     */
    private JRadioButton openRadio = null;
    
    //Center Panel
    private NewFilePanel newPanel;
    /**
     * Shown under the card name "Open"; launchHelpSet asks it for the selected recent file when
     * the open radio button is chosen.
     */
    private RecentFilesPanel openPanel;
    /**
     * Holds both sub-panels; radioListener flips between them using the card names "Open" and
     * "New", so those strings must match the ones used in cardPanel.add.
     */
    private JPanel cardPanel;
    /**
     * Created at field initialization so it already exists when the constructor assigns it to
     * cardPanel and when radioListener uses it.
     */
    private CardLayout cardLayout = new CardLayout();
    
    //Attention field
    private static final String ATTENTION_HTML = "<html><body>" +
        "<b>Attention!</b><br>" +
        "1. You need to create HTML topics using an editor of your choosing before authoring (be sure to use only HTML 3.2 tags).<br>" +
        "2. Open or new *.hs file which located in the folder that contains your topic files.</body></html>";

    /**
     * Create a new instance.
     */
    public OpenOrCreateFrame() {
        // The look and feel is set before any component is built so that the new components pick
        // it up; if the class is not available the exception is swallowed and the default look and
        // feel stays in place.
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception lafe) {
            //Ignore
        }

        setTitle(("New/Open JavaHelp *.hs File - " +
            "Quillmark ") + AppConstants.productName);

        //Content Panel
        JPanel contentPanel = new JPanel();
        setContentPane(contentPanel);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        contentPanel.setLayout(new BorderLayout(0, 0));

        //North Pane
        JPanel northPane = new JPanel();
        contentPanel.add(northPane, BorderLayout.NORTH);
        northPane.setLayout(new FlowLayout(FlowLayout.CENTER, 36, 5));
        openRadio = new JRadioButton("Open Exsiting *.hs File", true);
        openRadio.setMnemonic('e');
        // radioListener is a field initializer, and instance initializers run before the
        // constructor body, so the listener is already non-null here even though it is declared
        // further down.
        openRadio.addActionListener(radioListener);
        northPane.add(openRadio);
        createRadio = new JRadioButton("Create New *.hs File");
        createRadio.setMnemonic('C');
        createRadio.addActionListener(radioListener);
        northPane.add(createRadio);
        // Grouping makes the two buttons mutually exclusive, which is why launchHelpSet only needs
        // to test createRadio.isSelected() and can treat everything else as the open case.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(openRadio);
        buttonGroup.add(createRadio);

        //Center Pane
        JPanel centerPane = new JPanel();
        contentPanel.add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(new BorderLayout(4, 4));
        cardPanel = new JPanel();
        // Placed in NORTH so the card panel keeps its preferred height, leaving the CENTER area to
        // stretch the attention text.
        centerPane.add(cardPanel, BorderLayout.NORTH);
        cardPanel.setLayout(cardLayout);
        openPanel = new RecentFilesPanel();
        newPanel = new NewFilePanel();
        cardPanel.add(openPanel, "Open");
        cardPanel.add(newPanel, "New");

        //Attention Panel
        JPanel attentionPanel = new JPanel();
        centerPane.add(attentionPanel, BorderLayout.CENTER);
        attentionPanel.setLayout(new BorderLayout(0, 0));
        attentionPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        JEditorPane editorPane = new JEditorPane();
        attentionPanel.add(editorPane, BorderLayout.CENTER);
        // The read-only HTML pane takes the shared border colour from HelpResources, so the notice
        // reads as a highlighted message rather than an input field.
        editorPane.setBackground(HelpResources.borderColor);
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        editorPane.setText(ATTENTION_HTML);

        //South Pane
        JPanel southPane = new JPanel();
        contentPanel.add(southPane, BorderLayout.SOUTH);
        southPane.setLayout(new BorderLayout(0, 0));
        southPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        JPanel buttonPanel = new JPanel();
        southPane.add(buttonPanel, BorderLayout.WEST);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JButton gsButton = new JButton("Getting Start");
        buttonPanel.add(gsButton);
        gsButton.setMnemonic('S');
        // If the bundled help cannot be loaded, attachStartHelp returns without adding a listener,
        // and this button then does nothing when pressed.
        attachStartHelp(gsButton);

        JPanel buttonPanel2 = new JPanel();
        southPane.add(buttonPanel2, BorderLayout.EAST);
        buttonPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JButton helpButton = new JButton("Launch");
        buttonPanel2.add(helpButton);
        helpButton.setMnemonic('L');
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launchHelpSet();
            }
        });

        JButton cancelButton = new JButton(" Exit ");
        buttonPanel2.add(cancelButton);
        cancelButton.setMnemonic('E');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeFrame();
            }
        });

        // Closing the window from the title bar goes through the same path as the Exit button, so
        // settings are saved in both cases.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeFrame();
            }
        });
        // Pressing Enter anywhere in the frame triggers Launch.
        getRootPane().setDefaultButton(helpButton);

        setIconImage(GeneralUtils.loadImage("/com/garrano/helpauthor/images/helpAuthorLogo.gif"));
        setSize(500, 420);
        WindowPlacement.centerWindow(this);
        // Shown only after all components are added and the size is set, so centerWindow can use
        // the final size.
        setVisible(true);
    }

    /**
     * Action listener for the two radiobuttons.
     */
    ActionListener radioListener = new ActionListener() {
        // Compares the event source with the two radio fields, so the listener is only meaningful
        // for those buttons; any other source is ignored.
        public void actionPerformed(ActionEvent evt) {
            Object src = evt.getSource();
            if (src.equals(createRadio)) {
                cardLayout.show(cardPanel, "New");
            } else if (src.equals(openRadio)) {
                cardLayout.show(cardPanel, "Open");
            }
        }
    };

    /**
     * Close this frame and save environment.
     */
    private void closeFrame() {
        // Saving before dispose persists any recent path recorded by launchHelpSet or by the Open
        // Other button during this session.
        EnvSettings.getInstance().save();
        dispose();
    }

    /**
     * Attach javahelp global help.
     *
     * @param topJButton The button
     */
    private void attachStartHelp(JButton topJButton) {
        // Builds a class loader rooted at the "help" folder under the application home, so
        // HelpSet.findHelpSet can locate "help.hs" through that loader instead of the application
        // class path.
        ClassLoader cl = null;
        HelpSet myHelpSet = null;

        try {
            File classPath =
                    new File(AppConstants.homePath + File.separator + "help");
            cl = new URLClassLoader(new URL[] { classPath.toURL() });

            URL hsURL = HelpSet.findHelpSet(cl,
                    "help.hs");

            myHelpSet = new HelpSet(cl, hsURL);
        } catch (Exception ee) {
            // Any failure while locating or parsing the help set is reported only on stderr, and
            // the method returns before a listener is attached.
            System.err.println("Error loading");

            return;
        }

        // DisplayHelpFromSource reads the help ID from the component that fires the event, so
        // tagging the button with "contents.start" opens the help at that topic when it is
        // clicked.
        HelpBroker hb = myHelpSet.createHelpBroker();
        CSH.DisplayHelpFromSource displayHelp = new CSH.DisplayHelpFromSource(hb);
        CSH.setHelpIDString(topJButton, "contents.start");
        topJButton.addActionListener(displayHelp);
    }

    /**
     * Launch help set.
     */
    public void launchHelpSet() {
        // Picks the target file from whichever panel is active, creating it from the template if
        // asked, then loads it into HelpSet2 and opens HelpAuthorFrame; on a load failure the
        // frame stays open and shows the error.
        File selectFile = null;

        //Create a new javahelp file
        if (createRadio.isSelected()) {
            // The path comes from the location pane, whose appended text NewFilePanel keeps set to
            // the separator, the typed name and ".hs".
            selectFile = new File(newPanel.getFilePath());

            boolean createFile = true;

            if (selectFile.exists()) {
                int selection = JavaOptionPane.showConfirmDialog(this,
                        ("File \"" + selectFile.getAbsolutePath() +
                        "\" had been exsited. \n") + "Would you like to overide it?",
                        "Quillmark " + AppConstants.productName,
                        JOptionPane.YES_NO_OPTION);

                // Answering No leaves the existing file untouched but does not abort; the code
                // still records that path and goes on to load the existing file.
                if (selection != JOptionPane.YES_OPTION) {
                    createFile = false;
                }
            }

            if (createFile) {
                // The parent directory is created first because FileOutputStream cannot create
                // missing directories.
                if (!selectFile.getParentFile().exists()) {
                    GeneralUtils.ensureDirectory(selectFile.getParentFile());
                }

                // Copies the bundled InnerHelp.hs template over the target file. An IOException is
                // swallowed here, so a failed copy only shows up later when HelpSet2.load rejects
                // the file.
                try (InputStream is = GeneralUtils.openResourceStream(
                            "/com/garrano/helpauthor/internal/InnerHelp.hs");
                    FileOutputStream fos = new FileOutputStream(selectFile)) {
                    GeneralUtils.copyStream(is, fos);
                } catch (IOException e) {
                    //Ignore
                }
            }

            // The path is recorded as recent before loading is attempted, so it stays in the list
            // even if the load below fails.
            EnvSettings.getInstance().addRecentPath(selectFile.toString());

            //Open an existed javahelp file    
        } else {
            // Returns null when nothing is selected in the recent list; that case and a missing
            // file each show a message and leave the frame open.
            selectFile = openPanel.getSelectedFile();

            if (selectFile == null) {
                JavaOptionPane.showMessageDialog(this,
                        "You need to open one javahelp .hs file first.",
                        "Quillmark " + AppConstants.productName,
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            } else if (!selectFile.exists()) {
                JavaOptionPane.showMessageDialog(this,
                        "File \"" + selectFile.getAbsolutePath() +
                        "\" isnot existed.",
                        "Quillmark " + AppConstants.productName,
                        JOptionPane.INFORMATION_MESSAGE);

                return;
            }
        }

        if (selectFile == null) {
            return;
        }

        try {
            // Parses the chosen file and installs it as the shared HelpSet2 instance that the
            // authoring frame works from; any exception's message is shown and the method returns
            // without closing this frame.
            HelpSet2.setInstance(HelpSet2.load(selectFile));
        } catch (Exception e) {
            JavaOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }

        // Closing first saves the environment settings, including the new recent path, before the
        // main frame is created.
        closeFrame();
        new HelpAuthorFrame();
    }

    /**
     * Recently files panel.
     */
    private class RecentFilesPanel extends JPanel {
        /**
         * Its model holds File objects, not strings, which getSelectedFile, the renderer and the
         * duplicate check all rely on.
         */
        private JList recentList;
        private JButton openOtherButton;

        /**
         * Create a new instance.
         */
        RecentFilesPanel() {
            setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), "Open Recent *.hs File"));
            setLayout(new BorderLayout(0, 0));
            JPanel jPanel3 = new JPanel();
            add(jPanel3, BorderLayout.CENTER);
            jPanel3.setLayout(new BorderLayout(4, 4));
            jPanel3.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            //Load recent paths from the settings
            EnvSettings es = EnvSettings.getInstance();
            // The list keeps the order returned by EnvSettings, and the first entry is preselected
            // below.
            DefaultListModel model = new DefaultListModel();

            //Set initial list items
            String[] recentPath = es.getRecentPaths();

            for (int i = 0; i < recentPath.length; i++) {
                model.addElement(new File(recentPath[i]));
            }

            recentList = new JList(model);

            JScrollPane listScroller = new JScrollPane(recentList);
            jPanel3.add(listScroller, BorderLayout.CENTER);

            DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
            // Single selection keeps getSelectedFile down to at most one file.
            selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            recentList.setSelectionModel(selectionModel);

            recentList.setVisibleRowCount(6);

            recentList.setCellRenderer(fileCellRenderer);

            //Set default selection
            if (recentList.getModel().getSize() > 0) {
                // Preselecting the first entry lets Launch work straight away without a click;
                // with an empty history nothing is selected and Launch reports that a file must be
                // opened.
                recentList.setSelectedIndex(0);
            }

            recentList.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        // A double-click launches only when something is selected; the list is
                        // only visible while the open card is shown, so launchHelpSet takes its
                        // open branch.
                        if (me.getClickCount() >= 2) {        
                            if (((JList) me.getSource()).getSelectedIndex() < 0) {
                                return;
                            }

                            getFrame().launchHelpSet();
                        }
                    }
                });

            JPanel jPanel4 = new JPanel();
            jPanel3.add(jPanel4, BorderLayout.EAST);
            jPanel4.setLayout(new FlowLayout(FlowLayout.CENTER));
            openOtherButton = new JButton("Open Other...");
            openOtherButton.setMnemonic('O');
            openOtherButton.addActionListener(openButtonListener);
            jPanel4.add(openOtherButton);
        }

        /**
         * Resolves the selection through the model; returns null when the selection index is -1.
         */
        public File getSelectedFile() {
            if (recentList.getSelectedIndex() >= 0) {
                DefaultListModel model = (DefaultListModel) recentList.getModel();
                File selectedFile = (File) model.getElementAt(recentList.getSelectedIndex());

                return selectedFile;
            }

            return null;
        }

        private OpenOrCreateFrame getFrame() {
            return OpenOrCreateFrame.this;
        }

        /**
         * ActionListener for the Open... button in the recent files panel.
         */
        ActionListener openButtonListener = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    //Open a dialog to select one exist .hs file
                    UIManager.put("ToolTip.font", AppConstants.dialogFont);

                    JFileChooser sfc = HelpFileChooserFactory.getChooser();

                    int val = sfc.showOpenDialog(getFrame());

                    File selectedFile = sfc.getSelectedFile();

                    //Only handle a file chosen with Open
                    if (val == JFileChooser.APPROVE_OPTION && selectedFile != null) {
                        EnvSettings es = EnvSettings.getInstance();
                        // The chosen file's folder becomes the default path for later choosers.
                        es.setDefaultPath(sfc.getSelectedFile().getParent());

                        //Check whether selected file exsit in list or not     
                        boolean bIsContained = false;
                        DefaultListModel model = (DefaultListModel) recentList.getModel();

                        // Checks for duplicates with File.equals; a match is just selected, and
                        // the saved recent list is left unchanged.
                        for (int i = 0; i < model.getSize(); i++) {
                            File itemFile = (File) model.getElementAt(i);

                            if (itemFile.equals(selectedFile)) {
                                bIsContained = true;
                                recentList.setSelectedIndex(i);

                                break;
                            }
                        }

                        String[] newRecentPath;

                        if (!bIsContained) {
                            // A new file goes to the top of the list and the whole list is written
                            // back as absolute paths, for example [a.hs, b.hs] plus c.hs becomes
                            // [c.hs, a.hs, b.hs].
                            model.add(0, selectedFile);
                            recentList.setSelectedIndex(0);

                            //Save the new paths
                            newRecentPath = new String[model.getSize()];

                            for (int i = 0; i < newRecentPath.length; i++) {
                                newRecentPath[i] = ((File) model.getElementAt(i)).getAbsolutePath();
                            }

                            es.setRecentPaths(newRecentPath);
                        }
                    }

                    UIManager.put("ToolTip.font", AppConstants.monoFont);
                }
            };

        //Make file full path show red if not exsit   
        DefaultListCellRenderer fileCellRenderer = new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                    // The super call resets the colours for this cell each time, so the red set
                    // below for a missing file does not carry over to the other rows rendered with
                    // this component.
                    super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);

                    if (value instanceof File) {
                        File theFile = (File) value;
                        // Shows the full absolute path instead of the default toString, so files
                        // with the same name in different folders can be told apart.
                        setText(theFile.getAbsolutePath());

                        if (!theFile.exists()) {
                            setForeground(Color.red);
                        }
                    }

                    return this;
                }
            };
    }

    /**
     * Create a .hs file page to handle the user selections.
     */
    private class NewFilePanel extends JPanel {
        /**
         * Its trimmed text becomes the base file name, so typing "Guide" makes the location end
         * with the separator followed by "Guide.hs".
         */
        private JTextField nameField;
        private SelectFilePane locationPane;

        /**
         * Create a ".hs" file panel to handle the user selections.
         */
        NewFilePanel() {
            setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), "New *.hs File"));
            setLayout(new BorderLayout(0, 0));
            JPanel jPanel1 = new JPanel();
            add(jPanel1, BorderLayout.NORTH);
            jPanel1.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
            jPanel1.add(Box.createVerticalStrut(4));
            jPanel1.add(new AlignmentPane(
                    "Please enter a file name to create javahelp .hs file."));
            jPanel1.add(Box.createVerticalStrut(12));

            jPanel1.add(new AlignmentPane("Name :"));

            nameField = new JTextField();
            // Only keyReleased is used, after the field's text has already changed, so the
            // location suffix follows every edit; an emptied field gives a bare ".hs" suffix.
            nameField.addKeyListener(new KeyListener() {
                    public void keyTyped(KeyEvent e) {
                    }

                    public void keyPressed(KeyEvent e) {
                    }

                    public void keyReleased(KeyEvent e) {
                        updateFileName(getNameField().getText().trim());
                    }
                });
            jPanel1.add(nameField);
            jPanel1.add(Box.createVerticalStrut(8));
            jPanel1.add(new AlignmentPane("Location :"));

            ExtensionFileFilter fileFilter = new ExtensionFileFilter();
            // Accepting all files and making the field read-only means the location can only be
            // changed through the pane's own chooser.
            fileFilter.setAcceptAll();
            locationPane = new SelectFilePane(fileFilter);
            locationPane.setFieldEditable(false);
            jPanel1.add(locationPane);

            //Ensure some blank space at the bottom of the page
            jPanel1.add(Box.createVerticalStrut(4));
            JPanel jPanel2 = new JPanel();
            add(jPanel2, BorderLayout.CENTER);
            jPanel2.setLayout(new BorderLayout());
            jPanel2.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

            //Initialize
            nameField.setText("NewJavaHelp");
            // The default location is the "javahelp" folder under the application home;
            // launchHelpSet creates that folder if it does not exist yet.
            locationPane.setFileText(AppConstants.homePath + File.separator + "javahelp");
            // Kept equal to the initial nameField text so the suffix matches the name before the
            // first key is released.
            setAppendText("NewJavaHelp");
        }

        /**
         * Delegates to the location pane, which combines the chosen folder with the ".hs" suffix
         * set by setAppendText.
         */
        public String getFilePath() {
            return locationPane.getFilePath();
        }

        private void setAppendText(String txt) {
            locationPane.setAppendText(File.separator + txt + ".hs");
        }

        private JTextField getNameField() {
            return nameField;
        }

        private void updateFileName(String newName) {
            setAppendText(newName);
        }
    }
}
