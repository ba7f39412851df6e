/*
 * Builds a modal "About" dialog with the caller's component in the center and a right-aligned
 * Close button below. Close disposes the dialog. The dialog is sized and placed over its owner but
 * not made visible.
 */
package com.garrano.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A modal dialog showing the given panel above a Close button; the caller shows it.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(JFrame owner, JComponent content) {
        super(owner, "About", true);
        getContentPane().add(content, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Making Close the default button lets Enter dismiss the dialog as well.
        getRootPane().setDefaultButton(close);
        // pack runs before setLocationRelativeTo, because centering uses the packed size.
        pack();
        setLocationRelativeTo(owner);
    }
}
