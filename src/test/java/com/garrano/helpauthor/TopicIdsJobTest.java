/*
 * Tests that a page picked in the index editor tab gets a topic id that is saved as a mapID in
 * Map.jhm. A copied page is revealed in the tab's file tree and added as an item. The saved set is
 * then read twice: by the application's own reader and by the JavaHelp HelpSet class.
 */
package com.garrano.helpauthor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrano.helpauthor.gui.FileTree;
import com.garrano.helpauthor.internal.HelpSet2;
import com.garrano.helpauthor.internal.HelpView;
import com.garrano.helpauthor.internal.IndexItem;
import com.garrano.helpauthor.tabs.ItemEditorTab;

import java.io.File;
import java.nio.file.Files;

import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JTree;

import org.junit.Test;

public class TopicIdsJobTest {
    @Test
    public void pickedHtmlFileBecomesAMapEntryInTheJhm() throws Exception {
        JobFixture f = new JobFixture();
        File page = new File(f.dir, "dir/sub/page.htm");
        // mkdir makes only the last folder, sub, so the fixture folder dir must already exist.
        page.getParentFile().mkdir();
        Files.copy(new File(f.dir, "hello.html").toPath(), page.toPath());
        JobGui.click(f.frame, "Tabs");
        ItemEditorTab index = JobGui.find(f.frame, ItemEditorTab.class, 1);
        JobGui.find(index, JTree.class, 1).clearSelection();
        JobGui.find(index, FileTree.class, 0).revealFile(page);
        JobGui.click(index, "Add Item");

        HelpSet2 again = f.saveAndReopen();
        String jhm = new String(Files.readAllBytes(new File(f.dir, "Map.jhm").toPath()), "ISO-8859-1");
        // The id is the page's path without its extension, with slashes turned into dots:
        // dir/sub/page.htm gives dir.sub.page.
        assertTrue(jhm, jhm.contains("<mapID target=\"dir.sub.page\" url=\"dir/sub/page.htm\" />"));
        // Row 1 of the second view's items is the one just added.
        IndexItem item = (IndexItem) ((HelpView) again.getViews().get(1)).getController().getItems().get(1);
        assertEquals("dir.sub.page", item.getTarget());
        // JavaHelp's own HelpSet loads the saved file, so the map must resolve the new id to the
        // page's URL outside the editor's reader too.
        HelpSet hs = new HelpSet(null, f.hs.toURI().toURL());
        assertEquals(page.toURI().toURL().toString(),
                hs.getCombinedMap().getURLFromID(Map.ID.create("dir.sub.page", hs)).toString());
    }
}
