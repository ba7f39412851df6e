/*
 * Starts the help-author tool. It sets the product name and version, ensures the home directory
 * and creates the open-or-create frame. A low-priority background thread then reads the latest
 * version from a remote text file and, if that is newer than buildVersion, shows a message dialog
 * owned by the frame.
 */
package com.garrano;

import com.garrano.gui.JavaOptionPane;
import com.garrano.helpauthor.OpenOrCreateFrame;
import com.garrano.util.AppConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.URL;

public class JavaHelpAuthor {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        AppConstants.productName="JavaHelpAuthor";
        AppConstants.buildVersion="2.1";
        AppConstants.ensureHomeDirectory(null);
        final OpenOrCreateFrame frame = new OpenOrCreateFrame();
        Thread checker = new Thread() {
            private final OpenOrCreateFrame owner;
            {
                // The instance initializer copies the final local frame into a field, so the
                // thread's dialog has an owner.
                owner = frame;
            }
            public void run() {
                try {
                    // Any exception, including network errors or an unparsable version string, is
                    // caught and ignored.
                    URL remote = new URL("http://www.productsite.example/" + AppConstants.productName.toLowerCase() + "/newversion.txt");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(remote.openStream()));
                    String version = reader.readLine();
                    // Versions are compared as numbers, part by part, so "10.0" counts as newer
                    // than "2.1".
                    if (version != null) {
                        if (ModuleDescriptor.Version.parse(version).compareTo(
                                ModuleDescriptor.Version.parse(AppConstants.buildVersion)) > 0) {
                            JavaOptionPane.showMessageDialog(owner, AppConstants.productName + " has new version " + version + ", may down it from http://www.productsite.example now.");
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        };
        checker.setPriority(Thread.MIN_PRIORITY);
        checker.start();        
    }
    
}
