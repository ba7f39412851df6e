/*
 * Builds a radio-button menu from the installed look and feels and marks the active one. Choosing
 * an item switches the look and feel, refreshes the root component's tree, and stores and saves
 * the class name through EnvProperties. Any failure is shown in a message dialog.
 */
package com.garrano.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.garrano.util.EnvProperties;

/**
 * One item per installed look and feel; the chosen one is applied and kept as "LookAndFeel".
 */
public class LookFeelMenu extends JMenu {

    public LookFeelMenu(String text, final Component root) {
        super(text);
        ButtonGroup group = new ButtonGroup();
        UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < infos.length; i++) {
            // Copied into a final local so each anonymous listener captures its own class name.
            final String className = infos[i].getClassName();
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(infos[i].getName());
            item.setSelected(className.equals(UIManager.getLookAndFeel().getClass().getName()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        UIManager.setLookAndFeel(className);
                        // updateComponentTreeUI refreshes components already built; without it
                        // only newly created ones would take the new look.
                        SwingUtilities.updateComponentTreeUI(root);
                        // Reached only when setLookAndFeel succeeded, so a class that fails to
                        // load is never stored.
                        EnvProperties.setString("LookAndFeel", className);
                        EnvProperties.saveProperties();
                    } catch (Exception ex) {
                        JavaOptionPane.showMessageDialog(root, ex.getMessage());
                    }
                }
            });
            group.add(item);
            add(item);
        }
    }
}
