/*
 * Builds a small folder tree on a temporary disk and walks it with FolderTree as the scan settings
 * screen does. The Folders scanner makes a node only for visible directories; the tree's listener
 * records each folder it shows, and the filter decides which folders may not be opened. Opening
 * does not finish within the call, so waitForShown polls until the listener has fired enough
 * times. canGoBack both answers and moves the root up one level.
 */
package folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The folder tree of the scan settings: opening folders, the no-subfolder rule, going back. */
@RunWith(RobolectricTestRunner.class)
public class FolderTreeTest {

    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    /** Folders only, no hidden ones: as the scan settings screen builds its tree. */
    private static class Folders extends FolderScanner {
        @Override
        public FolderEntry createNode(FolderDirectory parent, File file) {
            // Returning null leaves plain files and hidden folders such as .cache out of the tree.
            if (!file.isDirectory() || file.isHidden()) {
                return null;
            }
            FolderDirectory child = new FolderDirectory(parent);
            child.setName(file.getName());
            child.setPath(file.getAbsolutePath());
            return child;
        }
    }

    private final List<FolderDirectory> shown = new ArrayList<>();

    private void waitForShown(int count) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about 2 s; each round idles the main looper so callbacks
        // posted there can run. It returns quietly on timeout and leaves the failure to the
        // assertions.
        for (int i = 0; i < 200 && shown.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensAFolderListsItsSubfoldersAndGoesBack() throws Exception {
        File music = disk.newFolder("music");
        new File(music, "rock").mkdirs();
        new File(music, "Jazz/live").mkdirs();
        new File(music, ".cache").mkdirs();
        new File(music, "song.mp3").createNewFile();

        FolderTree tree = new FolderTree(new Folders());
        tree.setFolderListener((folder, restoreScroll) -> shown.add(folder));
        // A folder with no children is blocked, so opening it must change nothing.
        tree.setFilter((parent, folder) -> folder.getChildCount() == 0);
        FolderDirectory top = tree.getRoot();
        FolderDirectory dir = new FolderDirectory(top);
        dir.setName("music");
        dir.setPath(music.getAbsolutePath());
        // rock and Jazz count; .cache is hidden and song.mp3 is a file.
        assertEquals(2, dir.getChildCount());

        tree.openFolder(dir, false);
        waitForShown(1);

        // Once shown, the opened folder becomes the root.
        assertSame(dir, tree.getRoot());
        List<String> names = new ArrayList<>();
        for (FolderEntry entry : dir.getChildren()) {
            names.add(entry.getName());
        }
        assertEquals(List.of("Jazz", "rock"), names);

        // "rock" has no subfolders: the filter keeps it shut.
        FolderDirectory rock = (FolderDirectory) dir.getChildren().get(1);
        tree.openFolder(rock, false);
        assertSame(dir, tree.getRoot());

        FolderDirectory jazz = (FolderDirectory) dir.getChildren().get(0);
        tree.openFolder(jazz, false);
        waitForShown(2);
        assertSame(jazz, tree.getRoot());
        assertEquals("live", jazz.getChildren().get(0).getName());

        // Each true answer moves the root one level up: from jazz to dir, then to top, where
        // nothing is left above.
        assertTrue(tree.canGoBack());
        assertSame(dir, tree.getRoot());
        assertTrue(tree.canGoBack());
        assertSame(top, tree.getRoot());
        assertFalse(tree.canGoBack());
        assertNull(top.getParent());
    }
}
