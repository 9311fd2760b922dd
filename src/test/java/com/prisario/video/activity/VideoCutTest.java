/*
 * Drives VideoCutActivity under Robolectric with shadowed media: ShadowMediaPlayer gives the test
 * file a 10 second duration, and ShadowMediaExtractor may give it one video track. Each test waits
 * until the save button is enabled, presses it, waits for the name dialog and confirms it. It then
 * checks one outcome: a new file in Constants.CUT_DIR plus a share dialog, an error toast with the
 * screen finishing and no file written, or a taken name that is refused while the dialog stays
 * open. The local waitFor drives the main looper between short sleeps.
 */
package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lb.library.ActivityTracker;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.video.dialog.CutShareDialog;
import mediaplayer.mp3.audio.musicplayer.R;
import testing.TapGate;
import video.hide.Constants;

/**
 * Cutting a video from the cut screen writes the chosen range to a new file in the cut folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoCutTest {

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each time, so the wait ends
     * when the condition holds or after about 250 * 20 = 5000 ms; it never fails by itself, so
     * callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs tasks posted during the final sleep, and runs queued work even when
        // the condition held at the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenRangeIsWrittenToANewFile() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        // The file holds 1024 zero bytes; the shadows match media data by this path, not by the
        // file's content.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, matching the
        // item's setDuration below.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Registers one 320 by 240 AVC track with 4096 bytes of sample data for this source.
        ShadowMediaExtractor.addTrack(source, format, new byte[4096]);

        MediaItem item = MediaItem.create(1);
        item.setPath(video.getAbsolutePath());
        item.setDuration(10000);
        item.setWidth(320);
        item.setHeight(240);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class).putExtra("video", item);
        try (ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, intent).setup()) {
            VideoCutActivity activity = controller.get();
            // Save is pressed only after the screen has enabled it.
            waitFor(() -> activity.findViewById(R.id.title_save).isEnabled());
            testing.TapGate.pass();
            activity.findViewById(R.id.title_save).performClick();
            // A condition that is never true turns this into a fixed wait of about five seconds,
            // after which the name dialog is read.
            waitFor(() -> false);
            // the name dialog suggests a free name; confirming starts the cut
            Fragment nameDialog = activity.getSupportFragmentManager().getFragments().get(0);
            EditText name = nameDialog.getView().findViewById(R.id.edit);
            // The expected path is built from the suggested name, trimmed, plus .mp4 inside
            // CUT_DIR, and it is read before the dialog is confirmed.
            String expected = Constants.CUT_DIR + File.separator + name.getText().toString().trim() + ".mp4";
            nameDialog.getView().findViewById(R.id.delete_confirm).performClick();
            // The share dialog marks a completed cut; the new file must then exist and hold some
            // content.
            waitFor(() -> hasShareDialog(activity));
            assertTrue(hasShareDialog(activity));
            File cut = new File(expected);
            assertTrue(cut.exists());
            assertTrue(cut.length() > 0);
        }
    }

    /**
     * Builds the cut screen for a 10000 ms, 320 by 240 item at the given path, the same item the
     * first test builds inline.
     */
    private static ActivityController<VideoCutActivity> openCut(File video) {
        MediaItem item = MediaItem.create(1);
        item.setPath(video.getAbsolutePath());
        item.setDuration(10000);
        item.setWidth(320);
        item.setHeight(240);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class).putExtra("video", item);
        return Robolectric.buildActivity(VideoCutActivity.class, intent).setup();
    }

    @Test
    public void aVideoTheExtractorCannotReadEndsTheCutWithItsMessage() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        // the player opens it, the extractor knows no track of it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        try (ActivityController<VideoCutActivity> controller = openCut(video)) {
            VideoCutActivity activity = controller.get();
            waitFor(() -> activity.findViewById(R.id.title_save).isEnabled());
            TapGate.pass();
            activity.findViewById(R.id.title_save).performClick();
            waitFor(() -> false);
            Fragment nameDialog = activity.getSupportFragmentManager().getFragments().get(0);
            EditText name = nameDialog.getView().findViewById(R.id.edit);
            File expected = new File(Constants.CUT_DIR, name.getText().toString().trim() + ".mp4");
            nameDialog.getView().findViewById(R.id.delete_confirm).performClick();
            // The failed cut must finish the screen, show video_cut_error as the latest toast and
            // leave no file under the suggested name.
            waitFor(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.video_cut_error), ShadowToast.getTextOfLatestToast());
            assertFalse(expected.exists());
        }
    }

    @Test
    public void aNameThatIsTakenIsRefused() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "taken.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Mine.mp4 is created in CUT_DIR first, along with the folder, so typing Mine collides
        // with it.
        File existing = new File(Constants.CUT_DIR, "Mine.mp4");
        existing.getParentFile().mkdirs();
        existing.createNewFile();
        try (ActivityController<VideoCutActivity> controller = openCut(video)) {
            VideoCutActivity activity = controller.get();
            waitFor(() -> activity.findViewById(R.id.title_save).isEnabled());
            TapGate.pass();
            activity.findViewById(R.id.title_save).performClick();
            waitFor(() -> false);
            Fragment nameDialog = activity.getSupportFragmentManager().getFragments().get(0);
            ((EditText) nameDialog.getView().findViewById(R.id.edit)).setText("Mine");
            nameDialog.getView().findViewById(R.id.delete_confirm).performClick();
            // Only one idle follows the tap, so the refusal must be visible by then: the
            // name_exist toast, the dialog still attached and no share dialog.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
            assertTrue(nameDialog.isAdded());
            assertFalse(hasShareDialog(activity));
        }
    }

    /**
     * Scans the attached fragments for a CutShareDialog, which these tests read as the sign of a
     * completed cut.
     */
    private static boolean hasShareDialog(VideoCutActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CutShareDialog) {
                return true;
            }
        }
        return false;
    }
}
