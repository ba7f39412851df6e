package com.garrano.gui;

import javax.swing.JOptionPane;

/**
 * The program's option pane: showMessageDialog and showConfirmDialog in JOptionPane's own forms.
 */
public class JavaOptionPane extends JOptionPane {
}
