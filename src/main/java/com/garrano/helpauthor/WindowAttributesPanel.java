/*
 * Form for one Presentation's window attributes: name, title, bounds, icon and language. setView
 * copies a presentation into the fields with suppression on, so the text changes it makes do not
 * echo back. After that, every document edit and chooser action goes through fireIfNotSuppressed,
 * which copies all fields back into the same presentation and then calls fireAction to notify the
 * panel's listeners. Titles pass through HelpResources on the way in and on the way out.
 * setEnabled and setEditable together decide which fields accept input.
 */
package com.garrano.helpauthor;

import com.garrano.gui.NumField;
import com.garrano.helpauthor.gui.ActionPanel;
import com.garrano.helpauthor.gui.ImageChooserPanel;
import com.garrano.helpauthor.gui.LabeledPanel;
import com.garrano.helpauthor.gui.TargetSelectorPanel;
import com.garrano.helpauthor.internal.Presentation;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WindowAttributesPanel extends ActionPanel{
  /**
   * The presentation that fireIfNotSuppressed writes into. Only setView with a non-null argument
   * replaces it.
   */
  private Presentation currentView;
  private JTextField nameField, titleField;
  private NumField xField, yField, widthField, heightField;
  private ImageChooserPanel iconChooser;
  private TargetSelectorPanel languageChooser;
  private LabeledPanel nameRow, titleRow, boundsRow, iconRow, languageRow;
  private boolean editable = true;

  /**
   * Shared caption width so the five rows line up.
   */
  private static final int labelWidth = 72;

  //
  // Construct without specified presentation data.
  //
  public WindowAttributesPanel(){
    this(null);
  }

  //
  // Construct with specified presentation data.
  //
  public WindowAttributesPanel(Presentation defaultView){
    this.setLayout(new BorderLayout());
    
    JPanel westPanel = new JPanel();
    this.add(westPanel, BorderLayout.NORTH);
    westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));

    nameField = new JTextField();
    nameRow = new LabeledPanel("Name:", nameField, labelWidth);
    westPanel.add(nameRow);
    nameField.getDocument().addDocumentListener(this.changeListener);

    titleField = new JTextField();
    titleRow = new LabeledPanel("Title:", titleField, labelWidth);
    westPanel.add(titleRow);
    titleField.getDocument().addDocumentListener(this.changeListener);


    JPanel boundsWarpPanel = new JPanel();
    westPanel.add(boundsWarpPanel);
    // A one-row grid that holds only the bounds row.
    boundsWarpPanel.setLayout(new GridLayout(1, 4));

    xField = new NumField(4, true);
    yField = new NumField(4, true);
    widthField = new NumField(4, true);
    heightField = new NumField(4, true);
    boundsRow = new LabeledPanel("Bounds:", new BoundsPanel(this,"x:", xField, "y:", yField, "width:", widthField, "height:", heightField), labelWidth);
    boundsWarpPanel.add(boundsRow);
    xField.getDocument().addDocumentListener(this.changeListener);
    yField.getDocument().addDocumentListener(this.changeListener);
    widthField.getDocument().addDocumentListener(this.changeListener);
    heightField.getDocument().addDocumentListener(this.changeListener);
    
    iconChooser = new ImageChooserPanel( HelpResources.javaCupIcon );
    iconRow = new LabeledPanel("ImageIcon:", iconChooser, labelWidth);
    westPanel.add(iconRow);
    iconChooser.setActionListener(this.chooserListener);

    languageChooser = new TargetSelectorPanel();
    languageRow = new LabeledPanel("language:", languageChooser, labelWidth);
    westPanel.add(languageRow);
    languageChooser.setActionListener(this.chooserListener);

    // The panel starts disabled and becomes enabled only once setView receives a presentation.
    this.setEnabled(false);
    if(defaultView != null)
      this.setView(defaultView);
  }

  //
  // Load the given presentation into the fields; null clears and disables them.
  //
  public void setView(Presentation view){
    // Suppression is raised before the first setText and dropped after the last value, because
    // each setText fires the document listener. Null clears and disables the fields without
    // changing currentView.
    this.setSuppressed(true);
    if(view == null){
      nameField.setText("");
      titleField.setText(HelpResources.translateTitle(""));
      widthField.setValue(0);
      heightField.setValue(0);
      xField.setValue(0);
      yField.setValue(0);
      iconChooser.loadImage(null);
      languageChooser.setTargetText(null);
      this.setEnabled(false);
    }else{
      this.currentView = view;
      nameField.setText(this.currentView.getName());
      titleField.setText(HelpResources.translateTitle(this.currentView.getTitle()));
      iconChooser.loadImage(this.currentView.getImage());
      widthField.setValue(this.currentView.getWidth());
      heightField.setValue(this.currentView.getHeight());
      xField.setValue(this.currentView.getLocationX());
      yField.setValue(this.currentView.getLocationY());
      languageChooser.setTargetText(this.currentView.getLanguage());

      this.setEnabled(true);
    }
    // Focus goes to the name field in both cases.
    nameField.requestFocus();
    this.setSuppressed(false);
  }

  //
  // DocumentListener implementation.
  //
  DocumentListener changeListener = new DocumentListener(){
    // Inserts and removals route to changedUpdate, so every kind of text edit triggers the same
    // write-back.
    public void insertUpdate(DocumentEvent e){
      this.changedUpdate(e);
    }
    public void removeUpdate(DocumentEvent e){
      this.changedUpdate(e);
    }
    public void changedUpdate(DocumentEvent e){
      fireIfNotSuppressed();
    }
  };

  //
  // ActionListener implementation, used by iconChooser and languageChooser
  //
  ActionListener chooserListener = new ActionListener(){
    public void actionPerformed(ActionEvent e){
      fireIfNotSuppressed();
    }
  };

  //
  // Liteners helpers.
  //
  protected void fireIfNotSuppressed() {
    // Returns early while setView is loading or before any presentation has been set. Otherwise
    // every field is written back, not only the one that changed, so one keystroke in the x field
    // also rewrites the name, title, image and language. Titles go through translateText here and
    // through translateTitle in setView.
    if (isSuppressed()){
      return;
    }else if(this.currentView == null){
      return;
    }else{
      this.currentView.setName(nameField.getText());
      this.currentView.setTitle(HelpResources.translateText(titleField.getText()));
      this.currentView.setImage(iconChooser.getImagePath());
      this.currentView.setWidth(widthField.intValue());
      this.currentView.setHeight(heightField.intValue());
      this.currentView.setLocationX(xField.intValue());
      this.currentView.setLocationY(yField.intValue());
      this.currentView.setLanguage(languageChooser.getTargetText());

      this.fireAction();
    }    
  }
  
  //
  // Enable/disable all components.
  //
  public void setEnabled(boolean isEnabled){
    // In editable mode each field follows the flag. When the panel is not editable, the text
    // fields are always disabled and the choosers lose only their selecting controls, while the
    // row captions still follow the flag.
    super.setEnabled(isEnabled);
    if(this.isEditable()){
      nameField.setEnabled(isEnabled);
      titleField.setEnabled(isEnabled);
      iconChooser.setEnabled(isEnabled);
      widthField.setEnabled(isEnabled);
      heightField.setEnabled(isEnabled);
      xField.setEnabled(isEnabled);
      yField.setEnabled(isEnabled);
      languageChooser.setEnabled(isEnabled);
    }else{//setReadOnly
      nameField.setEnabled(false);
      titleField.setEnabled(false);
      widthField.setEnabled(false);
      heightField.setEnabled(false);
      xField.setEnabled(false);
      yField.setEnabled(false);
      iconChooser.setSelectEnabled(false);
      languageChooser.setComboEnabled(false);
    }
    nameRow.setEnabled(isEnabled);
    titleRow.setEnabled(isEnabled);
    boundsRow.setEnabled(isEnabled);
    iconRow.setEnabled(isEnabled);
    languageRow.setEnabled(isEnabled);
  }

  //
  // Property: editable.
  //
  public boolean isEditable(){
    return this.editable;
  }

  /**
   * setEnabled(true) runs at once so the new mode reaches the fields. The panel ends up enabled
   * even if it was disabled before, including when no view is loaded.
   */
  public void setEditable(boolean newdata){
    this.editable = newdata;
    this.setEnabled(true);
  }

}
