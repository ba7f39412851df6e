/*
 * Lazily creates one shared file chooser that starts in the default path from EnvSettings and
 * offers only JavaHelp ".hs" files.
 */
package com.garrano.helpauthor.gui;

import com.garrano.gui.ChooseFileFilter;
import com.garrano.helpauthor.EnvSettings;
import com.garrano.util.AppConstants;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public class HelpFileChooserFactory {
    private static JFileChooser chooser = null;

    /**
     * Only the first call creates the chooser; later calls return the same instance, so its
     * directory and selection carry over between uses.
     */
    public static JFileChooser getChooser() {
        if (chooser == null) {
            initChooser();
        }
        return chooser;
    }

    private static void initChooser() {
        // Components read these UI defaults when created, so the dialog font applies to the
        // chooser built next. The defaults are then reset to the mono font so components created
        // later are unaffected.
        UIManager.put("Button.font", AppConstants.dialogFont);
        UIManager.put("Label.font", AppConstants.dialogFont);
        UIManager.put("List.font", AppConstants.dialogFont);
        UIManager.put("ToggleButton.font", AppConstants.dialogFont);
        UIManager.put("Table.font", AppConstants.dialogFont);
        UIManager.put("TableHeader.font", AppConstants.dialogFont);

        String source = EnvSettings.getInstance().getDefaultPath();
        chooser = new JFileChooser(source);
        chooser.setMultiSelectionEnabled(false);
        // With the accept-all filter removed, the ".hs" filter is the only choice offered.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new ChooseFileFilter("hs", "JavaHelp File"));

        UIManager.put("Button.font", AppConstants.monoFont);
        UIManager.put("Label.font", AppConstants.monoFont);
        UIManager.put("List.font", AppConstants.monoFont);
        UIManager.put("ToggleButton.font", AppConstants.monoFont);
        UIManager.put("Table.font", AppConstants.monoFont);
        UIManager.put("TableHeader.font", AppConstants.monoFont);
    }
}
