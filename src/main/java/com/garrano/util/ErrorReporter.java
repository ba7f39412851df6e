package com.garrano.util;

/**
 * <p>Description: tools for debugging and trace info</p>
 */

public class ErrorReporter {
    public ErrorReporter() {
    }

    /**
     * A null argument prints the trace of the resulting NullPointerException instead.
     */
    public static void printError(Exception exception) {
        try {
            exception.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
