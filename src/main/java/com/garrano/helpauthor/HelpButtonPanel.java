/*
 * Lets the user choose and order the help viewer's toolbar buttons. The left list holds one
 * template HelpAction per known action id. The arrow buttons copy a template into the right-hand
 * list or remove an entry, and the move buttons reorder it. Selecting a row loads it into the
 * embedded ButtonEditor, whose apply listener writes a new image path into that action.
 * loadSelectedButtons and saveSelectedButtons move the list to and from the default presentation
 * of the HelpSet2 singleton, and updateButtonStates enables each control only when it can act on
 * the current selection.
 */
package com.garrano.helpauthor;

import com.garrano.gui.AlignmentPane;
import com.garrano.helpauthor.gui.ImageChooserPanel;
import com.garrano.helpauthor.internal.HelpAction;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.Presentation;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HelpButtonPanel extends JPanel {
   // Help tool bar button actions:
   public static final String backAction = "javax.help.BackAction";
   public static final String forwardAction = "javax.help.ForwardAction";
   public static final String homeAction = "javax.help.HomeAction";
   public static final String reloadAction = "javax.help.ReloadAction";
   public static final String printAction = "javax.help.PrintAction";
   public static final String printSetupAction = "javax.help.PrintSetupAction";
   public static final String favoritesAction = "javax.help.FavoritesAction";
   /**
    * Separator entry; updateButtonStates disables the image editor whenever a row with this id is
    * selected.
    */
   public static final String separatorAction = "javax.help.SeparatorAction";

   /**
    * Shared templates listed in the left list in this order. The add listener inserts
    * action.clone(), not the template itself, so each added row is its own object.
    */
   public static final HelpAction[] defaultButtons = {
      new HelpAction (backAction),
      new HelpAction (forwardAction),
      new HelpAction (homeAction),
      new HelpAction (reloadAction),
      new HelpAction (printAction),
      new HelpAction (printSetupAction),
      new HelpAction (favoritesAction),
      new HelpAction (separatorAction) };

   /**
    * Left list of templates, filled once in the constructor and restricted to single selection.
    */
   private JList allButtonsList = null;
   private JButton addButton;
   private JButton removeButton;

   private JButton moveUpButton;
   private JButton moveDownButton;

   /**
    * Right list of chosen buttons; its model is always a SelectedButtonsModel, which every
    * listener and both load and save casts to.
    */
   private JList selectedButtonsList = null;

   /**
    * Editor for the selected row's image; updateButtonStates enables and disables it as the
    * selection changes.
    */
   private ButtonEditor buttonEditor = null;

   public HelpButtonPanel () {
      super ();

      setBorder( BorderFactory.createEtchedBorder() );
      setLayout( new BorderLayout() );

      JPanel layouterPanel = new JPanel();
      add( layouterPanel, BorderLayout.NORTH );
      layouterPanel.setLayout( new BorderLayout() );

      JPanel listPanel = new JPanel();
      layouterPanel.add( listPanel, BorderLayout.WEST );
      listPanel.setBorder ( BorderFactory.createEmptyBorder (6, 4, 4, 4));
      listPanel.setLayout( new BoxLayout( listPanel, BoxLayout.X_AXIS ) );

      JPanel allButtonsPanel = new JPanel();
      listPanel.add( allButtonsPanel );
      allButtonsPanel.setLayout( new BorderLayout() );
      allButtonsPanel.add( new AlignmentPane("All Buttons:"),
                              BorderLayout.NORTH );
      allButtonsList = new JList();
      allButtonsList.setModel(new DefaultListModel());
      JScrollPane allButtonsScrollPane = new JScrollPane(allButtonsList);
      allButtonsPanel.add( allButtonsScrollPane, BorderLayout.CENTER );

      allButtonsList.setCellRenderer (allButtonsRenderer);
      allButtonsList.setVisibleRowCount( 8 );

      DefaultListSelectionModel model = new DefaultListSelectionModel();
      model.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      allButtonsList.setSelectionModel (model);
      allButtonsList.setSelectedIndex (0);

      listPanel.add( Box.createHorizontalStrut(2) );

      JPanel moveButtonsPanel = new JPanel();
      listPanel.add( moveButtonsPanel );
      moveButtonsPanel.setLayout( new BoxLayout( moveButtonsPanel,
                                                 BoxLayout.Y_AXIS) );
      // Width 28 keeps the arrow column narrow, and the height is taken from the left scroll pane
      // so the column matches the lists.
      moveButtonsPanel.setPreferredSize (new Dimension (28,
          allButtonsScrollPane.getPreferredSize().height));

      addButton = new JButton(new ImageIcon (
         GeneralUtils.loadImage ("/com/garrano/helpauthor/images/rightarrow.gif")));
      addButton.setToolTipText ("Add toolbar button.");
      addButton.addActionListener( addButtonListener );

      removeButton = new JButton(new ImageIcon (
         GeneralUtils.loadImage ("/com/garrano/helpauthor/images/leftarrow.gif")));
      removeButton.setToolTipText ("Remove toolbar button.");
      removeButton.addActionListener( removeButtonListener );

      // The struts space the two arrow buttons down the column: 48 pixels above the add arrow and
      // 36 between the two arrows.
      moveButtonsPanel.add( Box.createVerticalStrut (48) );
      moveButtonsPanel.add( addButton );
      moveButtonsPanel.add( Box.createVerticalStrut (36) );
      moveButtonsPanel.add( removeButton );

      listPanel.add( Box.createHorizontalStrut(2) );

      JPanel selectedPanel = new JPanel();
      listPanel.add( selectedPanel );
      selectedPanel.setLayout( new BorderLayout() );
      selectedPanel.add( new AlignmentPane("Selected Buttons:      "),
                                       BorderLayout.NORTH );
      selectedButtonsList = new JList();
      // A custom model is needed so listeners can call notifyRangeChanged after swapping rows or
      // changing an action's image in place.
      selectedButtonsList.setModel( new SelectedButtonsModel() );
      JScrollPane selectedButtonsScrollPane =
         new JScrollPane (selectedButtonsList);
      selectedPanel.add( selectedButtonsScrollPane );

      selectedButtonsList.setVisibleRowCount( 7 );
      selectedButtonsList.setCellRenderer( selectedButtonsRenderer );
      // Each selection change refills the editor and refreshes the button states.
      selectedButtonsList.addListSelectionListener( selectionListener );

      JPanel buttonPanel2 = new JPanel();
      selectedPanel.add( buttonPanel2, BorderLayout.SOUTH );
      buttonPanel2.setLayout( new FlowLayout( FlowLayout.RIGHT, 2, 0) );
      moveUpButton = new JButton(new ImageIcon (
         GeneralUtils.loadImage ("/com/garrano/helpauthor/images/moveup.gif")));
      buttonPanel2.add( moveUpButton );
      moveUpButton.addActionListener( moveUpListener );
      moveUpButton.setPreferredSize (new Dimension (24, 24));
      moveUpButton.setToolTipText ("Move Up");
      moveDownButton = new JButton(new ImageIcon (
         GeneralUtils.loadImage ("/com/garrano/helpauthor/images/movedown.gif")));
      buttonPanel2.add(moveDownButton);
      moveDownButton.addActionListener( moveDownListener );
      moveDownButton.setPreferredSize (new Dimension (24, 24));
      moveDownButton.setToolTipText ("Move Down");

      listPanel.add( Box.createHorizontalStrut(2) );

      buttonEditor = new ButtonEditor();
      listPanel.add( buttonEditor );

      // initialize list contents
      DefaultListModel allListModel =
         (DefaultListModel)allButtonsList.getModel();
      // Filling happens after setSelectionModel, so the single-selection mode is already in force
      // when row 0 is selected below.
      for (int i = 0; i < defaultButtons.length; i++)
         allListModel.addElement (defaultButtons[i]);
      // Starting with row 0 selected gives the add listener a valid index into the template list.
      if (defaultButtons.length > 0)
         allButtonsList.setSelectedIndex(0);
   }

   /**
    * Rebuilds the right list from the presentation's toolbar actions. It adds the vector's own
    * element objects, so a later setImage from the editor changes those same objects before any
    * save. If the vector is empty, nothing is selected, and updateButtonStates disables remove,
    * move and editor.
    */
   public void loadSelectedButtons () {
      Presentation presentation =
         HelpSet2.getInstance().getDefaultPresentation();
      SelectedButtonsModel model = (SelectedButtonsModel)
         selectedButtonsList.getModel();
      // Clearing first keeps repeated loads from appending duplicates.
      model.removeAllElements();
      Vector toolbarActions = presentation.getToolbarActions();
      for (int i = 0; i < toolbarActions.size(); i++) {
         model.addElement (toolbarActions.elementAt(i));
      }
      if (toolbarActions.size() > 0)
         selectedButtonsList.setSelectedIndex (0);
      updateButtonStates();
   }

   /**
    * Writes the list back by emptying the vector returned by getToolbarActions and adding each
    * list element in display order. Row 0 becomes the first toolbar action.
    */
   public void saveSelectedButtons () throws Exception {
      Presentation presentation =
         HelpSet2.getInstance().getDefaultPresentation();
      Vector toolbarActions = presentation.getToolbarActions();
      toolbarActions.removeAllElements();
      SelectedButtonsModel model = (SelectedButtonsModel)
         selectedButtonsList.getModel();
      for (int i = 0; i < model.size(); i++)
         toolbarActions.add (model.getElementAt(i));
   }

   /**
    * Inserts a copy of the chosen template just after the selected row, or appends it when nothing
    * is selected. For example, with 5 rows and row 2 selected, the copy goes to index 3 and
    * becomes the selection.
    */
   ActionListener addButtonListener = new ActionListener () {
      public void actionPerformed (ActionEvent e) {
         Object elem = ((DefaultListModel)allButtonsList.getModel()).
                               getElementAt (allButtonsList.getSelectedIndex());
         HelpAction action = (HelpAction)elem;
         SelectedButtonsModel model = (SelectedButtonsModel)
            selectedButtonsList.getModel();
         int index = selectedButtonsList.getSelectedIndex();
         if (index < 0) {
            model.addElement (action.clone());
            // After an append, the new last row is selected so the editor and button states follow
            // it.
            selectedButtonsList.setSelectedIndex (model.size()-1);
         }
         else {
            model.add(index+1, action.clone());
            selectedButtonsList.setSelectedIndex(index + 1);
         }
         // Scrolls so the newly inserted row is on screen even in a long list.
         selectedButtonsList.ensureIndexIsVisible
            (selectedButtonsList.getSelectedIndex());
         updateButtonStates();
      }
   };

   /**
    * Removes the selected row and keeps the selection at the same position, stepping back one when
    * the last row was removed. For example, with 3 rows and row 2 removed, 2 rows remain and row 1
    * is selected. Emptying the list leaves no selection, so updateButtonStates disables the edit
    * controls.
    */
   ActionListener removeButtonListener = new ActionListener () {
      public void actionPerformed (ActionEvent e) {
         int index = selectedButtonsList.getSelectedIndex();
         if (index >= 0) {
            SelectedButtonsModel model = (SelectedButtonsModel)
               selectedButtonsList.getModel();
            model.remove (index);
            if (model.size() > 0) {
               if (index >= model.size())
                  selectedButtonsList.setSelectedIndex (index - 1);
               else
                  selectedButtonsList.setSelectedIndex (index);
               selectedButtonsList.ensureIndexIsVisible
                  (selectedButtonsList.getSelectedIndex());
            }
            updateButtonStates();
         }
      }
   };

   /**
    * Swaps the selected row with the one above it and moves the selection with it; for example,
    * selected row 3 trades places with row 2, and row 2 becomes selected. With row 0 or nothing
    * selected, the list is unchanged and only the states are refreshed.
    */
   ActionListener moveUpListener = new ActionListener () {
      public void actionPerformed (ActionEvent e) {
         SelectedButtonsModel model = (SelectedButtonsModel)
            selectedButtonsList.getModel();
         int index = selectedButtonsList.getSelectedIndex();
         if (index > 0) {
            HelpAction tmpAction =
               (HelpAction)model.getElementAt (index-1);
            model.set (index-1, (HelpAction)model.getElementAt(index));
            model.set (index, tmpAction);
            // Signals both swapped rows so the list repaints them with their new contents.
            model.notifyRangeChanged (index-1, index);
            selectedButtonsList.setSelectedIndex (index-1);
         }
         selectedButtonsList.ensureIndexIsVisible
            (selectedButtonsList.getSelectedIndex());
         updateButtonStates();
      }
   };

   /**
    * Mirror of the move-up listener. The guard excludes the last row and the no-selection value of
    * -1; for example, with 4 rows, only rows 0 to 2 can move down.
    */
   ActionListener moveDownListener = new ActionListener () {
      public void actionPerformed (ActionEvent e) {
         SelectedButtonsModel model = (SelectedButtonsModel)
            selectedButtonsList.getModel();
         int index = selectedButtonsList.getSelectedIndex();
         if (index >= 0 && index < model.size()-1) {
            HelpAction tmpAction =
               (HelpAction)model.getElementAt (index+1);
            model.set (index+1, (HelpAction)model.getElementAt(index));
            model.set (index, tmpAction);
            model.notifyRangeChanged (index, index+1);
            selectedButtonsList.setSelectedIndex (index+1);
         }
         selectedButtonsList.ensureIndexIsVisible
            (selectedButtonsList.getSelectedIndex());
         updateButtonStates();
      }
   };

   /**
    * Only runs when a row is selected, because getElementAt needs a valid index. A cleared
    * selection is left to the caller that cleared it, such as the remove listener, to refresh the
    * states.
    */
   ListSelectionListener selectionListener = new ListSelectionListener () {
      public void valueChanged (ListSelectionEvent e) {
         int index = selectedButtonsList.getSelectedIndex();
         if (index >= 0) {
            HelpAction action = (HelpAction)
               ((SelectedButtonsModel)selectedButtonsList.getModel())
               .getElementAt (index);
            if (action.getText().equals (separatorAction)) {
               buttonEditor.fillFromAction (action);
            }
            else {
               buttonEditor.fillFromAction (action);
            }
            updateButtonStates();
         }
      }
   };

   /**
    * Subclass only to expose the protected fireContentsChanged, so listeners outside the model can
    * announce in-place edits.
    */
   private class SelectedButtonsModel extends DefaultListModel {
      public void notifyRangeChanged (int index0, int index1) {
         fireContentsChanged( this, index0, index1 );
      }
   }

   /**
    * Replaces the default toString label with a short name and the built-in icon for each known
    * action id. An unknown id keeps the text set by the superclass call, and getActionIcon returns
    * null for it, which clears the icon.
    */
   DefaultListCellRenderer allButtonsRenderer = new DefaultListCellRenderer () {
      public Component getListCellRendererComponent (JList list,
												 Object value,
												 int index,
												 boolean isSelected,
												 boolean cellHasFocus)
   {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof HelpAction) {
         HelpAction helpAction = (HelpAction)value;
         String action = helpAction.getText();
         if (action.equals (backAction))
            setText ("BackButton");
         else if (action.equals (forwardAction))
            setText ("ForwardButton");
         else if (action.equals (homeAction))
            setText ("HomeButton");
         else if (action.equals (reloadAction))
            setText ("ReloadButton");
         else if (action.equals (printAction))
            setText ("PrintButton");
         else if (action.equals (printSetupAction))
            setText ("PrintSetupButton");
         else if (action.equals (favoritesAction))
            setText ("FavoritesButton");
         else if (action.equals (separatorAction))
            setText ("Separator");
         setIcon(getActionIcon (action));
      }
      return this;
   }
};

   /**
    * Same labels as the left list, but an action with its own image path shows that image, loaded
    * through HelpSet2, so edits from the editor become visible. Actions without a path fall back
    * to the built-in icon.
    */
   DefaultListCellRenderer selectedButtonsRenderer = new DefaultListCellRenderer () {
      public Component getListCellRendererComponent (JList list,
												 Object value,
												 int index,
												 boolean isSelected,
												 boolean cellHasFocus)
   {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof HelpAction) {
         HelpAction helpAction = (HelpAction)value;
         String action = helpAction.getText();
         if (action.equals (backAction))
            setText ("BackButton");
         else if (action.equals (forwardAction))
            setText ("ForwardButton");
         else if (action.equals (homeAction))
            setText ("HomeButton");
         else if (action.equals (reloadAction))
            setText ("ReloadButton");
         else if (action.equals (printAction))
            setText ("PrintButton");
         else if (action.equals (printSetupAction))
            setText ("PrintSetupButton");
         else if (action.equals (favoritesAction))
            setText ("FavoritesButton");
         else if (action.equals (separatorAction))
            setText ("Separator");
         String image = helpAction.getImage(); 
         HelpSet2 helpSet = HelpSet2.getInstance();
         if (image != null)
            setIcon (helpSet.loadImage (image));
         else {
            setIcon(getActionIcon (action));
         }
      }
      return this;
   }
   };

   /**
    * Recomputes which controls apply to the current selection. For example, with 4 rows and row 3
    * selected, remove and move-up are enabled and move-down is disabled; with no selection, every
    * control is disabled.
    */
   public void updateButtonStates () {
      int index = selectedButtonsList.getSelectedIndex();
      if (index >= 0) {
         removeButton.setEnabled (true);
         SelectedButtonsModel model =
            (SelectedButtonsModel)selectedButtonsList.getModel();
         // Separator rows cannot be given an image, so the editor is switched off for them.
         if (((HelpAction)model.getElementAt(index)).getText().
               equals (separatorAction)) {
            buttonEditor.setEnabled (false);
         }
         else {
            buttonEditor.setEnabled (true);
         }
         if (index == 0)
            moveUpButton.setEnabled (false);
         else
            moveUpButton.setEnabled (true);
         if (index == model.size()-1)
            moveDownButton.setEnabled (false);
         else
            moveDownButton.setEnabled (true);
      }
      else {
         removeButton.setEnabled (false);
         buttonEditor.setEnabled (false);
         moveUpButton.setEnabled (false);
         moveDownButton.setEnabled (false);
      }
   }

   /**
    * Maps an action id to its bundled image and builds a new ImageIcon on every call; both
    * renderers call it on each repaint of a cell. Returns null for any id not matched.
    */
   public ImageIcon getActionIcon (String action) {
      if (action.equals (backAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Back.gif"));
      else if (action.equals (forwardAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Forward.gif"));
      else if (action.equals (homeAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Home.gif"));
      else if (action.equals (reloadAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Reload.gif"));
      else if (action.equals (printAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Print.gif"));
      else if (action.equals (printSetupAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/PrintSetup.gif"));
      else if (action.equals (favoritesAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/Play.gif"));
      else if (action.equals (separatorAction))
         return new ImageIcon (
            GeneralUtils.loadImage ("/com/garrano/helpauthor/images/separator.gif"));
      return null;
   }

   /**
    * Image chooser variant that places the preview and its buttons inside an "Edit" titled box.
    * Its apply listener pushes the chosen path into whichever action is currently selected in the
    * right list.
    */
   private class ButtonEditor extends ImageChooserPanel {
      public ButtonEditor () {
         super();
         // Field initializers run after super() returns, so applyListener already holds its
         // listener when it is registered here.
         setActionListener (applyListener);
      }

      /**
       * Only the layout changes here; imagePreview, selectButton and defaultButton are fields set
       * up by ImageChooserPanel.
       */
      protected void layoutComponents () {
         setLayout (new BorderLayout());
         JPanel editPanel = new JPanel();
         add (editPanel, BorderLayout.NORTH);
         editPanel.setLayout (new BorderLayout(2, 6));
         editPanel.setBorder (BorderFactory.createTitledBorder
            (BorderFactory.createEtchedBorder(), "Edit"));
// image preview and select button

         Dimension previewSize = new Dimension(64, 64);
         // Setting the preferred, minimum, maximum and current size keeps the preview at 64 by 64
         // under every layout manager that reads one of them.
         imagePreview.setPreferredSize (previewSize);
         imagePreview.setMaximumSize (previewSize);
         imagePreview.setMinimumSize (previewSize);
         imagePreview.setSize (previewSize);

         JPanel previewPanel = new JPanel();
         previewPanel.setLayout (new FlowLayout(FlowLayout.CENTER));
         previewPanel.add (imagePreview);
         editPanel.add (previewPanel, BorderLayout.CENTER);
         JPanel pathPanel = new JPanel();
         editPanel.add (pathPanel, BorderLayout.SOUTH);
         // Two rows stack the select button above the default button.
         pathPanel.setLayout (new GridLayout (2,1, 2, 4));

         pathPanel.add (selectButton);
         pathPanel.add (defaultButton);
      }

      /**
       * Stores the editor's current image path on the selected action and signals that single row
       * as changed, so the renderer redraws it with the new icon. With no selection,
       * getSelectedValue returns null and nothing changes.
       */
      ActionListener applyListener = new ActionListener () {
         public void actionPerformed (ActionEvent e) {
            String newImage = getImagePath();
            Object elem = selectedButtonsList.getSelectedValue();
            if (elem != null && (elem instanceof HelpAction)) {
               HelpAction action = (HelpAction)elem;
               action.setImage (newImage);
               ((SelectedButtonsModel)
                      selectedButtonsList.getModel()).notifyRangeChanged
                  (selectedButtonsList.getSelectedIndex(),
					 selectedButtonsList.getSelectedIndex());
            }
         }
      };

      /**
       * Shows the built-in icon for the action id first, then hands the action's own image path to
       * loadImage. That path is null for an action whose image was never set, as the selected-list
       * renderer's null check shows.
       */
      public void fillFromAction (HelpAction action) {
         String actionStr = action.getText();
         String image = action.getImage();
         setIcon(getActionIcon (actionStr));
         loadImage (image);
      }
   }
}
