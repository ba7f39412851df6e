/*
 * Holds shared resources for the help-authoring UI: a title suffix, three fixed colors, and icons
 * and images loaded from classpath resources when the class is first used. The colors and icons
 * are used by the dialogs and panels; for example, errorColor and okColor tint the item editor's
 * XML preview. checkLicense passes the stored "user" and "key" properties to AppConstants.isValid
 * and sets the global AppConstants.debugMode flag from the answer. translateTitle and
 * translateText return their argument as it is.
 */
package com.garrano.helpauthor;

import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;
import com.garrano.util.GeneralUtils;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;

public class HelpResources {
         public static final String appSuffix = " - Created with Sampleware GuideMaker";
    /**
     * Used as the preview text color when an item fails validation, and turned into a hex string
     * for the HTML font color in the item error message.
     */
    public static final Color  errorColor = Color.red;
    /**
     * Used as the preview text color when the edited item has no target and validation passes.
     */
    public static final Color  okColor = new Color(132,162,28);
    public static final Color  borderColor = new Color(180,176,168);
    
    /**
     * These static fields are filled once, in declaration order, while the class initializes, so
     * the first access to any member loads every image listed here.
     */
    public final static ImageIcon     blankIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/blank.gif"));
    public final static ImageIcon     javaCupIcon = new ImageIcon(GeneralUtils.loadImage("/com/sun/java/swing/plaf/windows/icons/JavaCup.gif"));
    public final static ImageIcon     addIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/add.gif"));
    public final static ImageIcon     removeIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/remove.gif"));
    public final static ImageIcon     editIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/edit.gif"));
    public final static ImageIcon     moveUpIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/moveup.gif"));
    public final static ImageIcon     moveDownIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/movedown.gif"));
    public final static ImageIcon     configureIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/configure.gif"));
    public final static ImageIcon     sortIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/sort.gif"));
    public final static ImageIcon     folderIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/TreeFolder.gif"));
    public final static ImageIcon     leafIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/TreeLeaf.gif"));
    public final static ImageIcon     errorIcon = new ImageIcon(GeneralUtils.loadImage("/com/garrano/helpauthor/images/itemError.gif"));
    /**
     * These three are kept as plain Image objects rather than wrapped in ImageIcon like the fields
     * above.
     */
    public final static Image         errorWaitImage = GeneralUtils.loadImage("/com/garrano/helpauthor/images/errorWait.gif");
    public final static Image         errorImage = GeneralUtils.loadImage("/com/garrano/helpauthor/images/errorError.gif");
    public final static Image         rightImage = GeneralUtils.loadImage("/com/garrano/helpauthor/images/errorRight.gif");
    
    
    /**
     * Check the stored user and key and set the flag accordingly.
     */
    public static void checkLicense() {
        // Both properties are read on every call, so calling this again after they change updates
        // the flag.
        if(AppConstants.isValid(EnvProperties.getString("user"), EnvProperties.getString("key"))) {
            AppConstants.debugMode = true;
        } else {
            AppConstants.debugMode = false;
        }
    }
    
    /**
     * Return the title unchanged.
     *
     * @param title a title
     * @return the same title
     */
    public static String translateTitle(String title) {
        // Returns the same reference, so a null title comes back as null.
        return title;
    }

    /**
     * Return the text unchanged.
     *
     * @param text a text
     * @return the same text
     */
    public static String translateText(String text) {
        return text;
    }
}
