/*
 * Runs a modal dialog that edits one TOC, index or glossary item, or several at once, and shows a
 * live XML preview of the result. The constructor builds the form, fills it through populate, and
 * then blocks in setVisible until the dialog closes. Every change to a field calls updatePreview,
 * which calls readFields to build a new item from the current field values, shows its XML, and
 * colors the preview by validation. OK runs the same read and validation and sets result to 0 only
 * on success. Callers read getResult and getItem after the constructor returns.
 */
package com.garrano.helpauthor;

import com.garrano.gui.AlignmentPane;
import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.gui.FileChooserPanel;
import com.garrano.helpauthor.gui.ImageChooserPanel;
import com.garrano.helpauthor.gui.LabeledPanel;
import com.garrano.helpauthor.gui.TargetSelectionDialog;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.IndexItem;
import com.garrano.helpauthor.internal.Presentation;
import com.garrano.helpauthor.internal.TocItem;
import com.garrano.helpauthor.internal.ValidationException;
import com.garrano.util.ExtensionFileFilter;
import com.garrano.util.GeneralUtils;
import com.garrano.util.WindowPlacement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ItemEditDialog extends JDialog {
    /**
     * Starts at 1 so that every close path except a successful OK reports cancel; only the OK
     * handler sets 0.
     */
    private int                result = 1;
    
    /**
     * Set by populate when it gets more than one item; it selects validateAll instead of validate
     * in both the OK handler and updatePreview.
     */
    private boolean            multipleItems = false;
    private String             viewType;
    /**
     * Never one of the items passed in: readFields replaces this with a newly built object on
     * every call, and getItem returns whichever one was built last.
     */
    private IndexItem          item; 
    private JTextArea          xmlPreview;
    private AlignmentPane      textPane;
    private JTextField         textField;
    private AlignmentPane      targetPane;
    private FileChooserPanel   targetField;
    private JComboBox expandCombo;
    private ImageChooserPanel  iconField;
    private String[]           presentationNames = {"<none>", IndexItem.popupType, IndexItem.secondaryWindowType};
    private JComboBox presentationCombo;
    private JTextField         presentationNameField;
    
    public ItemEditDialog(JFrame parent, String viewType, Icon icon) {
        this(parent, viewType, icon, null);
    }
    
    /**
     * items may be null or empty, in which case the fields start blank. viewType must be one of
     * the TOC, index or glossary view types, because readFields runs during construction through
     * populate.
     */
    public ItemEditDialog(JFrame parent, String viewType, Icon icon, IndexItem[] items) {
        super(parent);
        this.viewType = viewType;
        
        // Only the TOC and index views get a title. Any other view type leaves the title unset.
        if (viewType.equals(HelpView.tocViewType)) {
            setTitle("TOCItem");
        } else if (viewType.equals(HelpView.indexViewType)) {
            setTitle("IndexItem");
        }
        
        JPanel contentPanel = new JPanel();
        setContentPane(contentPanel);
        contentPanel.setLayout(new BorderLayout(0,4));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        
        // previewPanel holds both the XML preview and all the fields, but not the OK and Cancel
        // buttons, which matters for the Esc binding below.
        JPanel previewPanel = new JPanel();
        contentPanel.add(previewPanel, BorderLayout.NORTH);
        previewPanel.setLayout(new BorderLayout(0,8));

        JPanel xmlPreviewPanel = new JPanel();
        previewPanel.add(xmlPreviewPanel, BorderLayout.CENTER);
        xmlPreviewPanel.setLayout(new BorderLayout());
        xmlPreviewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "XML Preview"));
        xmlPreview = new JTextArea();
        xmlPreview.setRows(4);
        xmlPreview.setLineWrap(true);
        xmlPreview.setEditable(false);
        
        JScrollPane scrollPane = new JScrollPane(xmlPreview);
        xmlPreviewPanel.add(scrollPane, BorderLayout.CENTER);
        
        JPanel fieldsPanel = new JPanel();
        previewPanel.add(fieldsPanel, BorderLayout.SOUTH);
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel,BoxLayout.Y_AXIS));
        
        JPanel textFieldsPanel = new JPanel();
        fieldsPanel.add(textFieldsPanel);
        textFieldsPanel.setLayout(new BoxLayout(textFieldsPanel,BoxLayout.Y_AXIS));
        textFieldsPanel.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
        textPane = new AlignmentPane("Text:");
        textFieldsPanel.add(textPane);
        textField = new JTextField();
        textFieldsPanel.add(textField);
        // Insert and remove events are sent to changedUpdate, so every keystroke rebuilds the item
        // and refreshes the preview.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) { changedUpdate(event); }
            public void removeUpdate(DocumentEvent event)    { changedUpdate(event); }
            public void changedUpdate(DocumentEvent event)   {
                updatePreview();
            }
        });
        textFieldsPanel.add(Box.createVerticalStrut(6));
        targetPane = new AlignmentPane("Target:");
        textFieldsPanel.add(targetPane);
        targetField = new FileChooserPanel();
        textFieldsPanel.add(targetField);
        targetField.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) { changedUpdate(event); }
            public void removeUpdate(DocumentEvent event)    { changedUpdate(event); }
            public void changedUpdate(DocumentEvent event)   {
                updatePreview();
            }
        });
     
        // Browse opens the target selection dialog; the clear listener below empties the target
        // and refreshes the preview itself.
        targetField.addSelectListener(browseTargetListener);
        targetField.addClearListener(new ActionListener(){
                                     public void actionPerformed(ActionEvent event){
                                         targetField.setText("");
                                         updatePreview();
                                     }
        });
        
        textFieldsPanel.add(Box.createVerticalStrut(6));
        JPanel expandPanel = new JPanel();
        textFieldsPanel.add(expandPanel);
        expandPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        JLabel expandLabel = new JLabel("Expand: ");
        expandPanel.add(expandLabel);
        
        // The chosen string is stored as is by readFields, so "none" reaches the item as that text
        // and is not mapped to null, unlike the presentation type.
        expandCombo =  new JComboBox(new String[] {"none","true","false"});
        expandPanel.add(expandCombo);
        expandCombo.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent event)
            {
                updatePreview();
            }
        } );

        // The icon panel is only shown for the TOC view.
        JPanel iconPanel = new JPanel();
        if (viewType.equals(HelpView.tocViewType)) {
            fieldsPanel.add(Box.createVerticalStrut(4));
            fieldsPanel.add(iconPanel);
        }

        iconPanel.setLayout(new BorderLayout());
        iconPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "ImageIcon"));
        iconField = new ImageChooserPanel(icon);
        iconPanel.add(iconField,BorderLayout.CENTER);
        iconField.setActionListener(iconChangeListener);
        
        fieldsPanel.add(Box.createVerticalStrut(4));
        JPanel presentationPanel = new JPanel();
        fieldsPanel.add(presentationPanel);
        presentationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Presentation"));
        presentationPanel.setLayout(new BoxLayout(presentationPanel,BoxLayout.Y_AXIS));

        presentationCombo =  new JComboBox(presentationNames);
        presentationCombo.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                updatePreview();
            }
        } );

        presentationPanel.add(new LabeledPanel("Type:", presentationCombo));

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BorderLayout(2,0));
        presentationNameField = new JTextField();
        // Not editable, so the name changes only through populate, the Select dialog or the Clear
        // button; its document listener still refreshes the preview on each of these.
        presentationNameField.setEditable(false);
        presentationNameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event)  { changedUpdate(event); }
            public void removeUpdate(DocumentEvent event)  { changedUpdate(event); }
            public void changedUpdate(DocumentEvent event) {
                updatePreview();
            }
        });
        namePanel.add(WindowPlacement.wrapWithSpacers(presentationNameField),BorderLayout.CENTER);
     
        JPanel buttonsPanel = new JPanel();
        namePanel.add(buttonsPanel,BorderLayout.EAST);
        buttonsPanel.setLayout(new GridLayout(1,2,2,0));
        JButton selectButton = new JButton("Select");
        buttonsPanel.add(selectButton);
        selectButton.addActionListener(selectPresentationListener);
        JButton clearButton = new JButton("Clear");
        buttonsPanel.add(clearButton);
        clearButton.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent event){
                                          presentationNameField.setText("");
                                          updatePreview();
                            }
        });
            
        presentationPanel.add(new LabeledPanel("Name:", namePanel));

        JPanel okCancelPanel = new JPanel();
        contentPanel.add(okCancelPanel, BorderLayout.SOUTH);
        okCancelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        JButton okButton = new JButton("  OK  ");
        okCancelPanel.add(okButton);
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent event){ 
                                          // Reads the fields first so that the validated item
                                          // matches the form exactly as it stands when OK is
                                          // pressed.
                                          readFields();
                                          try {
                                              // After pressing OK, validate the edited item(s).
                                              if (multipleItems) {
                                                  item.validateAll(HelpSet2.getInstance(), false);
                                              } else {
                                                  item.validate(HelpSet2.getInstance());
                                              }
                                          } catch (ValidationException err) {
                                              // Wraps the validation message in HTML so the option
                                              // pane shows it in errorColor, for example a font
                                              // color built from the hex of red.
                                              StringBuffer buf = new StringBuffer();
                                              buf.append("<html><body><font color='");
                                              buf.append(GeneralUtils.toHexString(HelpResources.errorColor));
                                              buf.append("'>");
                                              buf.append(err.getMessage());
                                              buf.append("</font></body></html>");
                                              JavaOptionPane.showMessageDialog(ItemEditDialog.this,
                                                                      buf.toString(),
                                                                      "Item Error",
                                                                      JOptionPane.ERROR_MESSAGE);
                                              // Returning here keeps the dialog open with result
                                              // unchanged, so the user can correct the fields and
                                              // press OK again.
                                              return;
                                          }
                                          // Reached only after validation succeeds, so a result of
                                          // 0 always means the item in the field passed
                                          // validation.
                                          result = 0;
                                          close();
                            }
        });
        JButton cancelButton = new JButton("Cancel");
        okCancelPanel.add(cancelButton);        
        cancelButton.setMnemonic('C');
        cancelButton. addActionListener(new ActionListener(){
                                      public void actionPerformed(ActionEvent event){ 
                                          result = 1;
                                          close();
                            }
        });
        
        // Closing the window is sent here because the default close operation below is
        // DO_NOTHING_ON_CLOSE; it sets cancel before disposing.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                result = 1;
                close();
            }
        });
    
        // Esc-key action
        InputMap inputMap = previewPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = previewPanel.getActionMap();
        
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        actionMap.put("dialogExit", 
            new AbstractAction() { 
                public void actionPerformed(ActionEvent e) {
                    result = 1;
                    close();
                }
        });
        
        // Enter in a field triggers OK, including its validation.
        getRootPane().setDefaultButton(okButton);
        // Must come after every field and combo exists, because populate ends in updatePreview,
        // which reads all of them.
        populate(items);
        
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(430, 460);
        setModal(true);
        WindowPlacement.centerOn(parent, this);
        // The dialog is modal, so this call returns only after close() disposes it, and only then
        // does the constructor return to the caller.
        setVisible(true);
    }
        
    /**
     * Only disposes; each caller sets result before calling this.
     */
    private void close() {
        dispose();
    } 
   
    /**
     * Opens the target chooser rooted at the folder holding the help set file, with the current
     * target text as the starting selection.
     */
    ActionListener browseTargetListener = new ActionListener() {
        public void actionPerformed(ActionEvent event){
            HelpSet2 helpSet = HelpSet2.getInstance();
            TargetSelectionDialog dialog = TargetSelectionDialog.show(HelpAuthorFrame.instance, helpSet.getFile().getParentFile(), "Select Target...", new ExtensionFileFilter(), TargetSelectionDialog.SELECTION_SINGLE, targetField.getText()) ;
            dialog.setVisible(true);
            
            // Only OK_OPTION from the target dialog replaces the target. Any other result
            // keeps it.
            if (dialog.getResult() == JOptionPane.OK_OPTION) {
                targetField.setText(dialog.getTarget());
            }
        }
    };
    
    /**
     * The anonymous JDialog subclass builds itself in its instance initializer and shows itself
     * modally there, so creating it is enough and the instance is not kept.
     */
    ActionListener selectPresentationListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) { 
            new JDialog(ItemEditDialog.this) {
                private WindowListPanel windowList;

                {
                    setTitle("Select Presentation Name");

                    JPanel contentPanel = new JPanel();
                    setContentPane(contentPanel);
                    contentPanel.setBorder(BorderFactory.createEmptyBorder(4,6,4,6));
                    contentPanel.setLayout(new BorderLayout(0,4));
    
                    // Passing false gives a read-only list: no add or remove buttons, and an
                    // attribute panel that cannot be edited. The list shows the help set's current
                    // presentations.
                    windowList = new WindowListPanel(false);
                    HelpSet2 helpSet = HelpSet2.getInstance();
                    windowList.setWindows(helpSet.getPresentations());
                    contentPanel.add(windowList, BorderLayout.CENTER);
                    
                    JPanel buttonsPanel = new JPanel();
                    contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
                    buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
                    JButton okButton = new JButton("  OK  ");
                    buttonsPanel.add(okButton);
                    okButton.setMnemonic('O');
                    okButton.addActionListener(new ActionListener(){
                                                   public void actionPerformed(ActionEvent event){ 
                                                       // With nothing selected the name field stays as it
                                                       // was, but the dialog still closes.
                                                       Presentation presentation = windowList.getSelectedWindow();
                                                       if (presentation != null) {
                                                          presentationNameField.setText(presentation.getName());
                                                       }
                                                       dispose();
                                                   }
                    });
                    JButton cancelButton = new JButton("Cancel");
                    buttonsPanel.add(cancelButton);
                    cancelButton.setMnemonic('C');
                    cancelButton. addActionListener(new ActionListener(){
                                                        public void actionPerformed(ActionEvent event){ 
                                                            dispose();
                                                        }
                    });
                    addWindowListener(new WindowAdapter() { 
                        public void windowClosing(WindowEvent e) { 
                            dispose(); 
                        } 
                    });   

                    getRootPane().setDefaultButton(okButton);
                    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                    pack();
                    setModal(true);
                    WindowPlacement.centerOn(ItemEditDialog.this,this);
                    setVisible(true);
                }
            };
          
        }
    };
                        
    /**
     * Refreshes the preview whenever the icon chooser reports a change, so the image path appears
     * in the XML.
     */
    ActionListener iconChangeListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            updatePreview();
        }
    };

    private void populate(IndexItem[] items) {
        // Reset on every call so that a single item or no items gives the single-item validation
        // path.
        multipleItems = false;

        if(items != null && items.length > 0){
            // With several items, text and target cannot be shown for all of them, so both get the
            // placeholder "XXXXX" and are disabled; readFields still copies these placeholders
            // into the item it builds.
            if (items.length > 1) {
                multipleItems = true;
                textField.setText("XXXXX");
                targetField.setText("XXXXX");
                textPane.setEnabled(false);
                textField.setEnabled(false);
                targetPane.setEnabled(false);
                targetField.setEnabled(false);
            } else {
                textField.setText(items[0].getText());
                targetField.setText(items[0].getTarget());
                textPane.setEnabled(true);
                textField.setEnabled(true);
                targetPane.setEnabled(true);
                targetField.setEnabled(true);
            }
            // Expand, icon and presentation always come from the first item only; with three
            // items, the form shows items[0]'s values for these.
            expandCombo.setSelectedItem(items[0].getExpand());     
            // Only a TocItem has an image, so the icon chooser is loaded only for that class.
            if (items[0] instanceof TocItem){
                TocItem tocItem = (TocItem)items[0];
                iconField.loadImage(tocItem.getImage());
            }
            if (items[0].getPresentationType() != null) {
                presentationCombo.setSelectedItem(items[0].getPresentationType());
            }
            if (items[0].getPresentationName() != null) {
                presentationNameField.setText(items[0].getPresentationName());
            }
        }
        // Runs even when items is null or empty, so the preview always starts with the XML of a
        // blank item.
        updatePreview();
    }

    /**
     * Read item fields from panel.
     */
    private void readFields() {
        // The view type selects the item class: TOC gets TocItem, while index and glossary both
        // get IndexItem.
        IndexItem item = null;
        
        // If viewType matches none of the three, item stays null and setText below throws a
        // NullPointerException.
        if (viewType.equals(HelpView.tocViewType)) {
            item = new TocItem();
        } else if (viewType.equals(HelpView.indexViewType)) {
            item = new IndexItem();
        } else if (viewType.equals(HelpView.glossaryViewType)) {
            item = new IndexItem();
        }
        item.setText(textField.getText());

        // Set target only if not blank.
        if (targetField.getText() != null &&
            targetField.getText().trim().length() > 0) {
            item.setTarget(targetField.getText());
        } else {
            item.setTarget(null);
        }

        item.setExpand((String)expandCombo.getSelectedItem());        
        if (item instanceof TocItem){
            TocItem tocItem = (TocItem)item;
            tocItem.setImage(iconField.getImagePath());
        }  

        if (presentationCombo.getSelectedIndex() <= 0) {
            item.setPresentationType(null);
        } else {
            item.setPresentationType((String)presentationCombo.getSelectedItem());
        }
        // Copied as is, so an empty field stores an empty string rather than null, unlike the
        // target.
        item.setPresentationName(presentationNameField.getText());
        
        // The local variable shadows the field until this point, so the field changes only once
        // the new item is fully filled in.
        this.item = item;
    }
    
    /**
     * Update preview.
     */
    private void updatePreview() {
        // Update the XML preview.
        readFields();
        // Colors are applied in order: black by default, okColor when there is no target, and
        // errorColor when validation fails, which overrides both. For example, an item with no
        // target that fails validation ends up shown in errorColor.
        xmlPreview.setText(item.toXmlString());
        xmlPreview.setForeground(Color.black);
        if(item.getTarget() == null){
            xmlPreview.setForeground(HelpResources.okColor);
        }
        try {
            if (multipleItems) {
                item.validateAll(HelpSet2.getInstance(), false);
            } else {
                item.validate(HelpSet2.getInstance());
            }
        } catch (ValidationException err) {
            xmlPreview.setForeground(HelpResources.errorColor);
        }
    }
    
    /**
     * Return the current model.
     * @return the current data model
     */
    public IndexItem getItem() {
        // Not null once the constructor returns, because populate always builds an item; after a
        // cancel it is still the last item built, so callers must check getResult first.
        return item;
    }

    /**
     * Return an identifier that indicates which button the user
     * pressed to close the dialog box: 0 for OK, 1 for Cancel.
     * @return an identifier that indicates which button the user pressed
     */
    public int getResult() {
        return result;
    }
}
