/*
 * Shows a list of Presentation objects beside a WindowAttributesPanel that displays the selected
 * one. The list allows a single selection; selecting an entry sends it to the attribute panel, and
 * edits in that panel repaint the list so changed names show. The add and remove buttons change
 * the list model and the HelpSet2 singleton's presentations together, matching them by position.
 * setWindows loads the list, and a panel built with editable false has no buttons and a read-only
 * attribute panel.
 */
package com.garrano.helpauthor;

import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.Presentation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WindowListPanel extends JPanel {
    /**
     * Shows each Presentation by its name instead of its toString text; any other value keeps the
     * default rendering.
     */
    DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer()  {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Presentation) {
                setText(((Presentation)value).getName());
            } 
            return this;
        }
    };
    
    ListSelectionListener selectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent event) {
            // Events that clear the selection are ignored, so the detail panel keeps its last
            // view. removeListener and setWindows clear it explicitly when the list empties.
            if (windowList.getSelectedIndex() < 0) { return; }
            Presentation window = (Presentation)windowList.getSelectedValue();
            windowPanel.setView(window);
        }
    };
    
    /**
     * The new presentation is named from the static counter shared by every panel, so names keep
     * rising across dialogs: the first is "Undefined(1)", then "Undefined(2)". Selecting the new
     * last row shows it in the attribute panel.
     */
    ActionListener addListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            DefaultListModel model = (DefaultListModel)windowList.getModel();
            Presentation window = new Presentation();
            window.setName("Undefined(" + nextWindowNumber() + ")");
            model.addElement(window);
            windowList.setSelectedIndex(model.getSize() - 1);

            HelpSet2 helpSet = HelpSet2.getInstance();
            // Adding at the end of both the list model and the help set keeps their order the
            // same, which removeListener relies on.
            helpSet.addPresentation(window);
            updateButtons();
        }
    };

    /**
     * Removes the entry at the same index from both the list model and the help set, which assumes
     * the list was loaded from the help set's presentations in order. For example, with three
     * entries, removing index 2 selects index 1, and removing index 0 selects the entry that moved
     * into index 0.
     */
    ActionListener removeListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int index = windowList.getSelectedIndex();
                if (index < 0) { return; }
                DefaultListModel model = (DefaultListModel)windowList.getModel();
                model.remove(index);

                HelpSet2 helpSet = HelpSet2.getInstance();
                helpSet.removePresentation(index);
                
                if (model.size() > 0 ) {
                    if (index >= model.size()) {
                        windowList.setSelectedIndex(index-1); 
                    } else {
                        windowList.setSelectedIndex(index); 
                    }
                    windowList.ensureIndexIsVisible(windowList.getSelectedIndex());
                } else {
                    // With the list empty, the attribute panel is cleared, because the selection
                    // listener ignores events with no selection.
                    windowPanel.setView(null);
                }
                updateButtons();
            }
    };
    
    /**
     * Passed to the attribute panel so that edits there, such as a name change, redraw the names
     * shown in the list.
     */
    ActionListener repaintListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            windowList.repaint();
        }
    };
    
    private JList windowList; 
    private JButton  addButton;
    private JButton  removeButton;
    private WindowAttributesPanel windowPanel;
    /**
     * Static and never reset, so every WindowListPanel shares one sequence that starts at 1.
     */
    static private int counter = 1;
    
    public WindowListPanel() {
        this(true);
    }
    
    public WindowListPanel(boolean editable) {
        setLayout(new BorderLayout(4,0));
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Other Windows (Presentation)"));

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout(0,2));
        add(listPanel, BorderLayout.WEST);
        listPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "List:"));

        windowList = new JList(new DefaultListModel());

        JScrollPane scrollPane = new JScrollPane(windowList);
        listPanel.add(scrollPane, BorderLayout.CENTER);
        Dimension size = scrollPane.getPreferredSize();
        // Fixes the list width at 136 pixels and keeps the default height.
        scrollPane.setPreferredSize(new Dimension(136, size.height));
     
        DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        windowList.setSelectionModel(selectionModel);
        windowList.setCellRenderer(cellRenderer);
        windowList.addListSelectionListener(selectionListener);                     

        JPanel buttonPanel = new JPanel();
        listPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,2,0));
        Dimension buttonSize = new Dimension(24,24);

        addButton = new JButton(HelpResources.addIcon);
        // Both buttons are created and wired even when not shown, so updateButtons can always
        // enable or disable removeButton.
        if (editable) 
            buttonPanel.add(addButton);
        addButton.setToolTipText("Add Window (Presentation)");
        addButton.setPreferredSize(buttonSize);
        addButton.addActionListener(addListener);

        removeButton = new JButton(HelpResources.removeIcon);
        if (editable) buttonPanel.add(removeButton);
        removeButton.setToolTipText("Remove Window (Presentation)");
        removeButton.setPreferredSize(buttonSize);
        removeButton.addActionListener(removeListener);

        windowPanel = new WindowAttributesPanel();
        add(windowPanel, BorderLayout.CENTER);
        windowPanel.setActionListener(repaintListener);
        windowPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Window (Presentation)"));
        if(!editable) {
            windowPanel.setEditable(false);
        }
    }

    /**
     * Copies the elements into the list model, replacing any old ones. The first entry is selected
     * when the vector is not empty; otherwise the detail panel is cleared.
     */
    public void setWindows(Vector windows) {
        DefaultListModel listModel = (DefaultListModel)windowList.getModel();
        listModel.removeAllElements();
        for (int i = 0; i < windows.size(); i++) {
            listModel.addElement(windows.elementAt(i));
        }
        // Selecting index 0 fires the selection listener, which shows that entry in the attribute
        // panel.
        if (windows.size() > 0) 
            windowList.setSelectedIndex(0);
        else
            windowPanel.setView(null);
            
        updateButtons();
    }

    // Return null if nothing is selected.
    public Presentation getSelectedWindow() {
        int index = windowList.getSelectedIndex();
        if (index >= 0) {
            DefaultListModel listModel = (DefaultListModel)windowList.getModel(); 
            Presentation window = (Presentation)listModel.getElementAt(index);
            return window;
        }
        else 
            return null;
    }
    
    /**
     * Only the remove button depends on a selection; the add button stays enabled.
     */
    public void updateButtons() {
        if (windowList.getSelectedIndex() >= 0) {
            removeButton.setEnabled(true);
        }else {
            removeButton.setEnabled(false);
        }
    }
    
    // Increment counter
    static int nextWindowNumber() {
        // Post-increment returns the current value before bumping it: the first call returns 1 and
        // leaves the counter at 2.
        return counter++;
    }


}
