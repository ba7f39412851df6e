/*
 * Tests how a chosen file becomes a map entry, what happens when its target is already mapped
 * elsewhere, and which map file loading a help set without one creates.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.MapEntry;
import com.garrano.helpauthor.internal.MapFile;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Test;

/** The rules that turn a picked file into a map entry and keep the map file. */
public class MapRulesTest {
    @Test
    public void entryNamesFollowTheFolderAndDropOnlyHtmlEndings() throws Exception {
        File home = new File("target/docs");
        // The target is the path under home with slashes turned to dots and the .HTML ending
        // dropped regardless of case; the URL keeps the path as written. For example,
        // a/b/Page.HTML gives a.b.Page.
        MapEntry e = HelpFileUtils.toHelpEntry(home, new File(home, "a/b/Page.HTML"));
        assertEquals("a.b.Page a/b/Page.HTML", e.getTarget() + " " + e.getUrl());
        e = HelpFileUtils.toHelpEntry(home, new File(home, "img/logo.gif"));
        assertEquals("img.logo.gif img/logo.gif", e.getTarget() + " " + e.getUrl());
        try {
            // target/other lies outside target/docs, so this call must throw; the assert after it
            // runs only if it does not.
            HelpFileUtils.toHelpEntry(home, new File("target/other/x.html"));
            assertTrue("a file outside the help set folder has no entry", false);
        } catch (Exception expected) {
        }
    }

    @Test
    public void aTargetMappedElsewhereIsReplacedOnlyWhenTheUserAgrees() throws Exception {
        JobFixture f = new JobFixture();
        MapFile map = HelpSet2.getInstance().getMapFile();
        MapEntry moved = new MapEntry("hello", "dir/file.html");
        // The sample maps hello to hello.html, so confirming hello for dir/file.html asks first;
        // No keeps the old mapping and returns false.
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "No"));
        assertFalse(map.confirmEntry(f.frame, moved));
        assertEquals("hello.html", map.lookupUrl("hello"));
        JobFixture.onShown(JDialog.class, d -> JobGui.click(d.getContentPane(), "Yes"));
        assertTrue(map.confirmEntry(f.frame, moved));
        // After Yes, hello has no URL at all: confirming removes the conflicting entry but does
        // not add the moved one.
        assertNull(map.lookupUrl("hello"));
        assertTrue(map.confirmEntry(f.frame, new MapEntry("other", "x.html")));
        f.frame.dispose();
    }

    @Test
    public void aHelpSetWithoutMaprefGetsAMapFileNamedAfterIt() throws Exception {
        File dir = Files.createTempDirectory(new File("target").toPath(), "nomap").toFile();
        File hs = new File(dir, "Help.v2.hs");
        Files.write(hs.toPath(), "<helpset version=\"2.0\"><title>T</title></helpset>".getBytes());
        HelpSet2 set = HelpSet2.load(hs);
        // The map name is the help set file name up to its first dot plus Map.jhm, so Help.v2.hs
        // gives HelpMap.jhm, and loading writes that file.
        assertEquals("HelpMap.jhm", set.getMapLocation());
        assertTrue(new File(dir, "HelpMap.jhm").isFile());
        assertEquals("main window", set.getDefaultPresentation().getName());
    }
}
