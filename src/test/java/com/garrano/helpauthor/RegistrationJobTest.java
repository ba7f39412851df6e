/*
 * Enters a registration code through the Help menu and checks what is stored, then checks that an
 * unregistered save is refused once 35 have been counted.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrano.util.AppConstants;
import com.garrano.util.EnvProperties;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aWrongCodeIsStoredAndTheProgramStaysUnregistered() throws Exception {
        HelpAuthorFrame frame = JobGui.openSample(tmp.getRoot());
        JobGui.clickLater(JobGui.menuItem(frame, "Help", "Enter Registration Code"));
        Dialog dialog = JobGui.waitDialog("Enter Registration Code");
        // The option pane's message is an Object array; entries 1 and 3 are the name and code
        // fields.
        Object[] fields = (Object[]) JobGui.find(dialog, JOptionPane.class, null).getMessage();
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) fields[1]).setText("Jane Doe");
            ((JTextField) fields[3]).setText("0000-WRONG");
        });
        JobGui.click(dialog, "OK");
        // Waits up to 5 s for the dialog to close. The empty invokeAndWait then lets work queued
        // by OK finish before the properties are read.
        for (int i = 0; i < 50 && dialog.isShowing(); i++) Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Jane Doe", EnvProperties.getString("user"));
        assertEquals("0000-WRONG", EnvProperties.getString("key"));
        // A wrong code is stored but leaves debugMode off.
        assertFalse(AppConstants.debugMode);
        // Unregistered, each save is still counted.
        int before = EnvProperties.getIntegerOrDefault("ssstimes", 0);
        frame.saveHelpSet();
        assertEquals(before + 1, EnvProperties.getIntegerOrDefault("ssstimes", 0));
        frame.dispose();
    }

    @Test
    public void theUnregisteredSaveLimitRefusesTheThirtySixthSave() throws Exception {
        HelpAuthorFrame frame = JobGui.openSample(tmp.getRoot());
        File hs = new File(tmp.getRoot(), "hello.hs");
        // A zero time lets the catch block show that the refused save wrote nothing.
        hs.setLastModified(0);
        String before = EnvProperties.getStringOrDefault("ssstimes", "0");
        // With 35 counted, the next save would be the 36th, so it must throw with 36 in its
        // message.
        EnvProperties.setString("ssstimes", "35");
        try {
            frame.saveHelpSet();
            fail("the 36th save went through");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("36"));
            assertEquals(0, hs.lastModified());
        } finally {
            // The old count is restored even when an assert fails, so later saves under the same
            // settings are not refused.
            EnvProperties.setString("ssstimes", before);
            frame.dispose();
        }
    }
}
