/*
 * Runs a standalone JavaHelp viewer. It applies the look and feel named by the LookAndFeel
 * environment property and loads the help set named by the given file from that file's directory.
 * It then shows the help set in a JHelp pane under a menu bar that holds a look-and-feel menu.
 * Closing the window exits the JVM, and main takes the help set path plus an optional icon path.
 */
package com.garrano.helpauthor.view;

import com.garrano.gui.JavaOptionPane;
import com.garrano.gui.LookFeelMenu;
import com.garrano.util.EnvProperties;
import com.garrano.util.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class Previewer extends JFrame {

    public Previewer(File file)
    {
        this(file,null);
    }

    public Previewer(File file, Image icon)
    {
        try
        {
            // Any failure here is ignored, and the current look and feel stays in place.
            UIManager.setLookAndFeel(EnvProperties.getStringOrDefault("LookAndFeel",
                    "javax.swing.plaf.metal.MetalLookAndFeel"));
        }catch(Exception ex)
        {

        }

        HelpSet hs = null;
        try
        {
            // The class loader is rooted at the help set's parent directory so findHelpSet can
            // resolve the bare file name; getAbsoluteFile gives a relative path such as help.hs a
            // parent to use.
            URLClassLoader loader = new URLClassLoader(new URL[] { file.getAbsoluteFile().getParentFile().toURL() });
            URL url = HelpSet.findHelpSet(loader, file.getName());
            if (url == null)
            {
                JOptionPane.showMessageDialog(this, "HelpSet not found.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                // When the help set is missing, the constructor returns before pack and
                // setVisible, so the frame is never shown.
                return;
            }
            hs = new HelpSet(loader, url);
        }
        catch (Exception ee)
        {
            JavaOptionPane.showMessageDialog(this, "HelpSet not found", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        JHelp jhelp = new JHelp(hs);

        setTitle(hs.getTitle());
        setIconImage(icon);
        JPanel top = new JPanel();
        setContentPane(top);
        top.setLayout(new BorderLayout());

        JMenuBar tempMenuBar = new JMenuBar();
        top.add(tempMenuBar, BorderLayout.NORTH);
        tempMenuBar.add(new LookFeelMenu("Look&Feel", this));

        top.add(jhelp, BorderLayout.CENTER);

        // Closing is left to the listener so that every close goes through closeAndExit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeAndExit();
            }
        });

        setForeground(Color.black);
        setBackground(Color.lightGray);
        pack();
        setVisible(true);
    }

    public void closeAndExit()
    {
        this.setVisible(false);
        this.dispose();
        // Ends the whole JVM, not just this window.
        System.exit(0);
    }

    public static void main(String[] args)
    {
        // args[0] is read before the length checks, so running with no arguments throws
        // ArrayIndexOutOfBoundsException, and more than two arguments opens nothing.
        File file = new File(args[0]);

        if(args.length == 1)
        {
            Previewer preView = new Previewer(file);
        }
        else if(args.length == 2)
        {
            Image icon = GeneralUtils.loadImage(args[1]);
            Previewer preView = new Previewer(file,icon);
        }
    }
}
