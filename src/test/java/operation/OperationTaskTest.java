/*
 * Runs one OperationTask over three items: a hide of an existing file, a delete of an existing
 * file, and a rename of a file that was never created. run is called on the test thread; the
 * per-item callback and the result callback are then delivered by idling the main looper. The test
 * checks the files on disk, each item's outcome in order, and the success count.
 */
package operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import data.MediaItemData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** File operations run item by item, and tell each outcome and the successes on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class OperationTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a MediaItem carrying only the file's absolute path.
     */
    private MediaItem item(File file) {
        MediaItem item = new MediaItem();
        item.setPath(file.getAbsolutePath());
        return item;
    }

    @Test
    public void hideMovesTheFileAndDeleteRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        // The hide directory is not created here; the test expects the hide operation to leave the
        // file's content at this path.
        File hidden = new File(folder.getRoot(), "hide/0a1b2c");
        File gone = folder.newFile("gone.mp4");
        // Never created, so renaming it fails and the third outcome is false.
        File missingTarget = new File(folder.getRoot(), "nowhere.mp4");

        List<OperationItem> items = new ArrayList<>();
        items.add(new HideItem(new MediaItemData(item(video), hidden.getAbsolutePath())));
        items.add(new DeleteItem(new MediaItemData(item(gone))));
        items.add(new RenameItem(new MediaItemData(item(missingTarget), folder.getRoot() + "/other.mp4")));
        OperationTask task = new OperationTask(context, items);
        final List<Boolean> outcomes = new ArrayList<>();
        // -1 shows whether onResult ran at all; afterwards it holds the success count.
        final int[] successes = {-1};
        task.setCallback(new OperationCallback() {
            @Override
            public void onStart(Context context, OperationItem item) {
            }

            @Override
            public void onComplete(Context context, OperationItem item, boolean success) {
                outcomes.add(success);
            }
        });
        task.setResultCallback(new OperationTask.ResultCallback() {
            @Override
            public void onResult(List<OperationItem> results, int successCount) {
                successes[0] = successCount;
            }
        });
        task.run();
        // Runs the callbacks the task posted to the main looper during run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        assertEquals("frames", new String(Files.readAllBytes(hidden.toPath()), StandardCharsets.UTF_8));
        assertFalse(gone.exists());
        assertEquals(3, outcomes.size());
        assertTrue(outcomes.get(0));
        assertTrue(outcomes.get(1));
        assertFalse(outcomes.get(2));
        // Two of the three items succeed: the hide and the delete.
        assertEquals(2, successes[0]);
    }
}
