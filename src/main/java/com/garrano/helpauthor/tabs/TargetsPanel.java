/*
 * Shows the files under the help set's directory in a tree and links the tree's selection to two
 * objects the caller passes in. The action button is enabled only while rows are selected, and the
 * HelpBrowser shows the first selected file. The constructor sets up the tree with a discontiguous
 * SiblingSelectionModel before loadTargets roots it at the HelpSet2 singleton's directory and adds
 * the selection listener. selectNext moves the selection down one row, and that change goes
 * through the same listener.
 */
package com.garrano.helpauthor.tabs;

import com.garrano.gui.AlignmentPane;
import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.gui.HelpBrowser;
import com.garrano.helpauthor.gui.SiblingSelectionModel;
import com.garrano.helpauthor.internal.HelpSet2;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class TargetsPanel extends JPanel 
{
    private FileTree targetTree;

    private JButton actionButton;

    private HelpBrowser viewer;

    public TargetsPanel(JButton actionButton, HelpBrowser viewer)
    {
        super();
        
        this.actionButton = actionButton;
        // Starts disabled because the tree has no selection yet; only the listener added by
        // loadTargets turns it on.
        this.actionButton.setEnabled(false);
        this.viewer = viewer;
        setLayout(new BorderLayout(0, 0));
        add(new AlignmentPane("All Targets:"), BorderLayout.NORTH);

        targetTree = new FileTree();

        SiblingSelectionModel selmod = new SiblingSelectionModel();
        // Discontiguous mode lets separate rows be selected together, so getSelectedFiles can
        // return several files.
        selmod.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        targetTree.setSelectionModel(selmod);
        
        add(new JScrollPane(targetTree), BorderLayout.CENTER);

        loadTargets();
    }

    /**
     * Fills the tree from the help set's directory and enables the action
     * button while something is selected.
     */
    public void loadTargets()
    {
        HelpSet2 hs = HelpSet2.getInstance();
        targetTree.resetRoot(hs.getDirectory());

        // Each call registers one more listener, so calling loadTargets again makes every later
        // selection change run this handler once per call.
        targetTree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent evt)
            {
                if (targetTree.getSelectionCount() <= 0)
                {
                    actionButton.setEnabled(false);
                }
                else
                {
                    actionButton.setEnabled(true);
                    
                    // shows the first selected file in the viewer
                    File[] selectedFiles = targetTree.getSelectedFiles();
                    if (selectedFiles != null && selectedFiles.length > 0)
                    {
                        try
                        {                            
                            // A MalformedURLException from toURL is an IOException subclass and is
                            // also dropped here; the viewer then keeps its previous page while the
                            // button stays enabled.
                            viewer.navigate(selectedFiles[0].toURL());
                        }
                        catch (IOException ex)
                        {
                           // ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null, never an empty array, when nothing is selected, so callers must test for null.
     */
    public File[] getSelectedFiles()
    {
        File[] files = targetTree.getSelectedFiles();
        
        if (files != null && files.length > 0)
        {
            return files;
        }
        else
        {
            return null;
        }
    }


    /**
     * Replaces the whole selection with the row after the last entry of getSelectionRows: with
     * rows {2, 5} in a tree of 8 rows, row 6 becomes the only selection; if that last entry is
     * already the bottom row, or nothing is selected, nothing changes.
     */
    public void selectNext()
    {
        // get the last selected row
        int[] rows = targetTree.getSelectionRows();
        if (rows != null && rows.length > 0)
        {
            int lastIndex = rows[rows.length - 1];
            if(lastIndex < targetTree.getRowCount() - 1)
            {
                // Changing the selection fires the listener from loadTargets, so the viewer also
                // navigates to the new row's file.
                targetTree.setSelectionRow(lastIndex + 1);
                targetTree.scrollPathToVisible(targetTree.getPathForRow(lastIndex + 1));
            }
        }
    }
}
