/*
 * Tab for building and running the JavaHelp search indexer over the current help set. The
 * constructor builds a read-only script field and a database folder field changed only through
 * Rename. It adds a free-text parameters field and a list of input files and folders relative to
 * the help set directory, and document listeners and list buttons keep a command preview in step
 * with them. createIndex turns these inputs into a java command that runs
 * com.sun.java.help.search.Indexer in a background thread while IndexProgressDialog is shown. The
 * two classes share indexProcess, createButton and the frame's enabled state, so either the run's
 * end or a cancel restores the UI.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.HelpAuthorFrame;
import com.garrano.helpauthor.HelpTabsPanel;
import com.garrano.helpauthor.gui.RenameDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.util.AppConstants;
import com.garrano.util.GeneralUtils;
import com.garrano.util.OsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchIndexPanel extends RefreshableTab {
  private JTextArea commandPreview;
  private JTextField databaseField;
  private JTextField optionsField;
  private JList fileList;
  private JButton createButton;
  /**
   * Default indexer log in the application's config folder, used when the additional parameters
   * carry no -logfile value.
   */
  private static String logFilePath = AppConstants.getConfigPath()
      + File.separator + "DefaultSearchIndexDatabaseLog.txt";
  /**
   * Set by the worker thread in createIndex and read by IndexProgressDialog through
   * getIndexProcess to stop a run.
   */
  private Process indexProcess = null;
  /**
   * Created on the first createIndex and reused afterwards; the worker thread polls until it is
   * non-null before starting the process.
   */
  private IndexProgressDialog progressDialog;

  public SearchIndexPanel(HelpView helpView, HelpTabsPanel helpTabsPanel) {
    super(helpView, helpTabsPanel);
    setLayout(new BorderLayout());

    add(getAttributes(), BorderLayout.NORTH);
    JPanel contentPanel = new JPanel();
    add(contentPanel, BorderLayout.CENTER);
    contentPanel.setLayout(new BorderLayout());

    JPanel jhindexerPanel = new JPanel();
    contentPanel.add(jhindexerPanel, BorderLayout.NORTH);
    jhindexerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), "jhindexer"));
    jhindexerPanel.setLayout(new BoxLayout(jhindexerPanel, BoxLayout.Y_AXIS));
    //java search indexer command-line preview area
    JPanel commandLinePreview = new JPanel();
    jhindexerPanel.add(commandLinePreview);
    commandLinePreview.setLayout(new BorderLayout());
    commandLinePreview.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), "CommandLine Preview"));
    commandPreview = new JTextArea();
    commandPreview.setRows(2);
    commandPreview.setLineWrap(true);
    commandPreview.setEditable(false);
    commandLinePreview.add(new JScrollPane(commandPreview), BorderLayout.CENTER);

    //java database creator command-line building area
    JPanel createDatabasePanel = new JPanel();
    jhindexerPanel.add(createDatabasePanel);
    createDatabasePanel.setLayout(new BoxLayout(createDatabasePanel,
        BoxLayout.Y_AXIS));
    JPanel scriptInfoPanel = new JPanel();
    createDatabasePanel.add(scriptInfoPanel);
    scriptInfoPanel.setLayout(new BorderLayout());
    scriptInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), "Command file --- " + getScriptName()
        + " (DONOT CHNAGE)"));
    JTextField pathField = new JTextField(getScriptPath());
    scriptInfoPanel.add(pathField, BorderLayout.CENTER);
    pathField.setEditable(false);

    //jhindexer options
    JPanel optionsPanel = new JPanel();
    createDatabasePanel.add(optionsPanel);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), "Options"));
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
    optionsPanel.add(Box.createVerticalStrut(2));
    optionsPanel.add(new AlignmentPane("Database output folder.(-db)"));
    JPanel dbPanel = new JPanel();
    optionsPanel.add(dbPanel);
    dbPanel.setLayout(new BorderLayout(4, 0));
    databaseField = new JTextField("JavaHelpSearch");
    databaseField.setEditable(false);
    // Read-only field seeded from the settings data, or "JavaHelpSearch" when the settings hold
    // none; only the Rename button changes it afterwards.
    if (helpView.getData()==null) {
      databaseField.setText("JavaHelpSearch");
    } else {
        databaseField.setText(helpView.getData());
    }
    // Every insert, removal or attribute change rebuilds the preview, so it follows both renames
    // and typed parameters.
    databaseField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      public void changedUpdate(DocumentEvent e) {
        refreshPreview();
      }
    });
    dbPanel.add(databaseField, BorderLayout.CENTER);
    JButton button = new JButton("Rename");
    button.setMnemonic('R');
    dbPanel.add(button, BorderLayout.EAST);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        RenameDialog dialog = new RenameDialog(HelpAuthorFrame.instance,
            databaseField.getText());
        // A result of 0 means the dialog was accepted. A name equal to the current one changes
        // nothing.
        if (dialog.getResult() == 0 && !dialog.getNewName().equals(databaseField.getText())) {
          // Any existing folder with the new name is deleted recursively before the old folder is
          // renamed onto that name.
          HelpSet2 helpSet = HelpSet2.getInstance();
          File newFile = new File(helpSet.getDirectory(), dialog.getNewName());
          if (newFile != null && newFile.exists()) {
            GeneralUtils.deleteRecursively(newFile);
          }

          File oldFile = new File(helpSet.getDirectory(), databaseField
              .getText());
          // When the old folder does not exist nothing is renamed and the field still takes the
          // new name; when renameTo fails the handler returns and the field keeps the old name.
          if (oldFile != null && oldFile.exists() && !oldFile.renameTo(newFile)) {
            return;
          }

          // Set after the rename on disk, and only if it succeeded; the document listener then
          // refreshes the preview.
          databaseField.setText(dialog.getNewName());
        }
      }
    });

    optionsPanel.add(Box.createVerticalStrut(4));
    optionsPanel.add(new AlignmentPane("Additional parameters:"));
    optionsField = new JTextField("");
    optionsPanel.add(optionsField);
    optionsField.setText(helpView.getAdditionalParameter());
    optionsField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      public void changedUpdate(DocumentEvent e) {
        refreshPreview();
      }
    });

    //input file or folder panel
    JPanel processListPanel = new JPanel();
    createDatabasePanel.add(processListPanel);
    processListPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
        .createEtchedBorder(), "File | Folder"));
    processListPanel.setLayout(new BorderLayout());
    JPanel listPanel = new JPanel();
    processListPanel.add(listPanel, BorderLayout.WEST);
    listPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));

    DefaultListModel listModel = new DefaultListModel();
    // The list starts with the file and folder paths saved in settings, relative to the help set
    // directory.
    String[] fileFolders = helpView.getFileFolders();
    for (int i=0; i<fileFolders.length; i++) {
      listModel.addElement(fileFolders[i]);
    }

    fileList = new JList(listModel);
    JScrollPane listScrollPane = new JScrollPane(fileList);
    listPanel.add(new JScrollPane(fileList));
    fileList.setVisibleRowCount(3);
    // Selects the last entry; on an empty list the index is -1 and nothing ends up selected.
    fileList.setSelectedIndex(listModel.getSize()-1);
    fileList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index,
            isSelected, cellHasFocus);
        String str = (String)value;
        // Entries shorter than 36 characters get padding from createIndent so short paths don't
        // narrow the list; "a.html" (6 characters) gets createIndent(30). Only the rendered text
        // changes, while the model keeps the bare path.
        if (str.length()<(16+20)) {
          str += GeneralUtils.createIndent(16+20-str.length());
          setText(str);
        }
        return this;
      }
    });

    JPanel buttonPanel = new JPanel();
    listPanel.add(buttonPanel);
    buttonPanel.setLayout(new BorderLayout());
    JPanel addRemovePanel = new JPanel();
    buttonPanel.add(addRemovePanel, BorderLayout.NORTH);
    addRemovePanel.setLayout(new GridLayout(2, 1, 0, 3));
    JButton addButton = new JButton("Add");
    addRemovePanel.add(addButton);
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog is modal and its constructor returns only after the user closes it, so the
        // result can be read at once.
        FileChooserDialog dialog = new FileChooserDialog(SearchIndexPanel.this);
        if (dialog.getResult() == 0) {
          String[] selectedItems = dialog.getSelectedPaths();
          DefaultListModel model = (DefaultListModel)fileList.getModel();
          for (int i = 0; i < selectedItems.length; i++) {
            // Paths already in the list are skipped, so adding the same file twice leaves a single
            // entry.
            if (!model.contains(selectedItems[i])) {
              model.addElement(selectedItems[i]);
            }
          }
          fileList.setSelectedIndex(model.getSize()-1);
        }

        refreshPreview();
      }
    });

    JButton removeButton = new JButton("Remove");
    addRemovePanel.add(removeButton);
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int index = fileList.getSelectedIndex();
        if (index >= 0) {
          DefaultListModel model = (DefaultListModel)fileList.getModel();
          model.remove(index);
          if (model.size() > 0) {
            // The selection stays at the removed index, or moves to the new last entry when the
            // last one went: with three items, removing index 2 selects index 1.
            if (index >= model.size()) {
              fileList.setSelectedIndex(index-1);
            } else {
              fileList.setSelectedIndex(index);
            }

            fileList.ensureIndexIsVisible(fileList.getSelectedIndex());
          }

          refreshPreview();
        }
      }
    });

    //index creation button
    JPanel runPanel = new JPanel();
    jhindexerPanel.add(runPanel);
    runPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    createButton = new JButton("Create index database");
    runPanel.add(createButton);
    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createIndex();
      }
    });

    button = new JButton("View Log");
    runPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewLog();
      }
    });

    // Built once after every field and the list exist; the listeners and list buttons keep it
    // current from here on.
    updateCommandPreview();
  }

  /**
   * Validates the inputs, builds the indexer command line, clears the log and the old database,
   * then starts the indexer on a background thread while the progress dialog is shown and the main
   * frame content is disabled. The returns before createButton is disabled leave the UI unchanged;
   * the missing -logfile value path re-enables the button itself.
   */
  private void createIndex() {
    if (databaseField.getText() == null || databaseField.getText().trim().length() <= 0) {
      JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
          "The name of database output folder cannot be null.");
      return;
    }

    //check if input file is exist
    HelpSet2 helpSet = HelpSet2.getInstance();
    File helpSetFolder = helpSet.getDirectory();
    ListModel listModel = fileList.getModel();
    int size = listModel.getSize();
    // Each list entry must exist under the help set directory; the first missing one aborts the
    // run with a message.
    for (int i=0; i<size; i++) {
      File aFile = new File(helpSetFolder, (String)listModel.getElementAt(i));
      if (aFile == null) {
        JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
            "File \""+aFile+"\" cannot be null.");
        return;
      } else if (!aFile.exists()) {
        JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
            "File \""+aFile+"\" isnot exsited.");
        return;
      }
    }

    //create javahelp search index database field
    createButton.setEnabled(false);
    Vector commandLine = new Vector();
    // The child JVM is the one running this program, found through java.home, with jhall.jar from
    // the application's lib folder on its class path. The preview names the jhindexer script, but
    // the run calls the Indexer class directly.
    if (OsUtil.isWindows()) {
      commandLine.add(System.getProperty("java.home")+File.separator+"bin"+
          File.separator+"java.exe");
    } else {
      commandLine.add(System.getProperty("java.home")+File.separator+"bin"+
          File.separator+"java");
    }
    commandLine.add("-classpath");
    commandLine.add(AppConstants.homePath + File.separator + "lib" +
        File.separator + "jhall.jar");
    commandLine.add("com.sun.java.help.search.Indexer");
    String options = optionsField.getText();
    String value = null;
    if (options != null && options.trim().length() > 0) {
      // Finds the value after -logfile: start is the first non-space character after the option,
      // end the next space or the end of the text. For "-logfile out.txt -verbose", start is 9,
      // end is 16 and value is "out.txt".
      int idx = options.indexOf("-logfile");
      if (idx >= 0) {
        int start = -1, end = -1;
        for (int i=idx+"-logfile".length(); i<options.length(); i++) {
          char c = options.charAt(i);
          if (start == -1) {
            if (c != ' ') {
              start = i;
            }
          } else {
            if (end == -1 && c == ' ') {
              end = i;
              break;
            }
          }
        }

        // Without a value the indexer would take the next argument, an input file, as its log.
        if (start == -1) {
          JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
              "The -logfile option needs a file name.");
          createButton.setEnabled(true);
          return;
        }

        if (end == -1) {
          end = options.length();
        }

        if (end > start) {
          value = options.substring(start, end);
        }
      }
    }

    //set logfile option
    if (value == null) {
      commandLine.add("-logfile");
      commandLine.add(logFilePath);
      value = logFilePath;
    }

    // The chosen log path is stored in settings so viewLog can find it later, even after the
    // application restarts the tab.
    getSettings().setSearchLogFile(value);
    try {
      // Truncates the log so View Log shows only this run; a failure to open it is ignored and the
      // run goes ahead.
      PrintWriter out = new PrintWriter(
          new FileWriter(getSettings().getSearchLogFile()));
      out.print("");
      out.flush();
      out.close();
    } catch (IOException ioe) {
    }

    String indexPathName = databaseField.getText().trim();
    commandLine.add("-db");
    commandLine.add(indexPathName);

    //add javahelp search processor options
    String[] optionItems = GeneralUtils.splitBySpace(options);
    for (int i=0; i<optionItems.length; i++) {
      commandLine.add(optionItems[i]);
    }

    //add input parameters for java search indexer
    for (int i = 0; i < size; i++) {
      String ele = (String)listModel.getElementAt(i);
      // An entry equal to the database folder name is left out so the indexer is not handed its
      // own output folder as input.
      if (!ele.equals(indexPathName)) {
        commandLine.add(ele);
      }
    }

    //delete exist javahelpsearch database
    File f = new File(helpSet.getDirectory(), indexPathName);
    if (f != null && f.exists()) {
      GeneralUtils.deleteRecursively(f);
    }

    final String[] argArray = new String[commandLine.size()];
    commandLine.copyInto(argArray);

    final File workDirectory = helpSet.getDirectory();
    Thread thread = new Thread() {
      public void run() {
        try {
          // progressDialog is assigned by the calling thread just after start(), so on the first
          // run this loop waits for it; later runs find it already set.
          while (progressDialog == null) {
            Thread.sleep(300);
          }
          // The indexer writes to its log file; whatever it prints is discarded, so a full pipe
          // cannot block it.
          indexProcess = new ProcessBuilder(argArray).directory(workDirectory)
              .redirectOutput(ProcessBuilder.Redirect.DISCARD)
              .redirectError(ProcessBuilder.Redirect.DISCARD).start();
          indexProcess.waitFor();
          // A dialog that is no longer visible means the run was cancelled and IndexProgressDialog
          // already restored the controls, so this cleanup and the log display are skipped.
          if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.setVisible(false);
            viewLog();
            createButton.setEnabled(true);
            HelpAuthorFrame.instance.getContentPane().setEnabled(true);
            indexProcess.destroy();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    thread.setPriority(Thread.currentThread().getPriority() - 2);
    thread.start();
    if (progressDialog == null) {
      progressDialog = new IndexProgressDialog(this);
    }
    progressDialog.setTargetPath(databaseField.getText());
    progressDialog.setVisible(true);
    // stopIndexing, or the worker when the run ends, re-enables the content pane.
    HelpAuthorFrame.instance.getContentPane().setEnabled(false);    
  }

  /**
   * Shows the last run's log in a read-only text area inside a message dialog. A stored path with
   * no slash or backslash is a bare file name and is resolved against the help set directory; any
   * other path is used as given. With no stored path, or no such file, it asks the user to create
   * the index first.
   */
  private void viewLog() {
    String str = getSettings().getSearchLogFile();
    if (str == null || str.trim().length() <= 0) {
      JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
          "Need to click button to create index database first.");
      return;
    }

    File f = null;
    if (str.indexOf("\\") < 0 && str.indexOf("/") < 0) {
      HelpSet2 helpSet = HelpSet2.getInstance();
      f = new File(helpSet.getDirectory(), str);
    } else {
      f = new File(str);
    }

    if (f == null || !f.exists()) {
      JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance,
          "Need to click button to create index database first.");
      return;
    }

    StringBuffer sb = new StringBuffer();
    BufferedReader in = null;
    try {
      String line = null;
      in = new BufferedReader(new FileReader(f));
      while ((line=in.readLine()) != null) {
        sb.append(line);
        sb.append("\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(0, 4));
    panel.add(new AlignmentPane("Content:"), BorderLayout.NORTH);

    JTextArea textArea = new JTextArea(sb.toString(), 16, 80);
    textArea.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(textArea);
    panel.add(scrollPane, BorderLayout.CENTER);

    JavaOptionPane.showMessageDialog(HelpAuthorFrame.instance, panel,
        "Logfile", JOptionPane.PLAIN_MESSAGE);
    return;
  }

  /**
   * Copies the panel's state into the tab settings: trimmed database name and parameters, with
   * blank values stored as "", and the list entries in display order.
   */
  public void load() {
    //database
    if (databaseField.getText() != null && databaseField.getText().trim().length() > 0) {
      getSettings().setData(databaseField.getText().trim());
    } else {
      getSettings().setData("");
    }

    //options
    if (optionsField.getText() != null && optionsField.getText().trim().length() > 0) {
      getSettings().setAdditionalParameter(optionsField.getText().trim());
    } else {
      getSettings().setAdditionalParameter("");
    }

    Vector v = new Vector();
    ListModel listModel = fileList.getModel();
    for (int i=0, size=listModel.getSize(); i<size; i++) {
      v.add(listModel.getElementAt(i));
    }

    String[] fileFolders = new String[v.size()];
    v.copyInto(fileFolders);
    getSettings().setFileFolders(fileFolders);
  }

  public void save() {
  }

  /**
   * Rebuilds the preview as script name, "-db" and the database field, the parameters when not
   * blank, then every list entry in order, e.g. "jhindexer.sh -db JavaHelpSearch topics". It omits
   * the default -logfile that createIndex adds and keeps any entry equal to the database name,
   * which createIndex drops.
   */
  private void updateCommandPreview() {
    StringBuffer sb = new StringBuffer();
    sb.append(getScriptName());
    sb.append(" -db ");
    sb.append(databaseField.getText());
    if (optionsField.getText() != null && optionsField.getText().trim().length()>0) {
      sb.append(" ");
      sb.append(optionsField.getText());
    }

    ListModel listModel = fileList.getModel();
    for (int i=0, size=listModel.getSize(); i<size; i++) {
      sb.append(" ");
      sb.append(listModel.getElementAt(i));
    }

    commandPreview.setText(sb.toString());
  }

  /**
   * Windows gets the .bat script and any other system the .sh one; the name feeds the preview, the
   * script field and its border title.
   */
  private String getScriptName() {
    if (OsUtil.isWindows()) {
      return "jhindexer.bat";
    } else {
      return "jhindexer.sh";
    }
  }

  /**
   * The script sits under the application home in javahelp/bin.
   */
  private String getScriptPath() {
    return (AppConstants.homePath + File.separator + "javahelp"+
        File.separator + "bin" + File.separator + getScriptName());
  }

  private void refreshPreview() {
    updateCommandPreview();
  }

  //accessors used by the progress dialog
  static Process getIndexProcess(SearchIndexPanel panel) {
    return panel.indexProcess;
  }

  /**
   * Gives IndexProgressDialog the button it re-enables when a run is cancelled.
   */
  static JButton getCreateButton(SearchIndexPanel panel) {
    return panel.createButton;
  }
}
