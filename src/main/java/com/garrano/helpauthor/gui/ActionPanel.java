/*
 * Gives a panel one replaceable ActionListener and a suppression flag. fireAction notifies the
 * listener whenever one is set, while fireIfNotSuppressed skips the notification while the flag is
 * on.
 */
package com.garrano.helpauthor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ActionPanel extends JPanel {
    private ActionListener actionListener;
    private boolean suppressed = false;

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void clearActionListener() {
        setActionListener(null);
    }

    public void fireAction() {
        if (actionListener == null) {
            return;
        }
        ActionEvent e = new ActionEvent("", 100, "");
        actionListener.actionPerformed(e);
    }

    protected boolean isSuppressed() {
        return suppressed;
    }

    protected void setSuppressed(boolean s) {
        this.suppressed = s;
    }

    protected void fireIfNotSuppressed() {
        if (isSuppressed()) {
            return;
        }
        fireAction();
    }

}
