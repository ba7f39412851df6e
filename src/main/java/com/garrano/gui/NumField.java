package com.garrano.gui;

import javax.swing.JTextField;

/**
 * A text field for a whole number.
 */
public class NumField extends JTextField {

    public NumField(int columns, boolean rightAligned) {
        super(columns);
        if (rightAligned) {
            setHorizontalAlignment(JTextField.RIGHT);
        }
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    /** 0 when the text is not a number. */
    public int intValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
