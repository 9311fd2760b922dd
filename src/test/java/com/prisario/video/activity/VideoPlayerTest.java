/*
 * Robolectric tests of the video player activity. They cover its overlay controls, the more sheet
 * and its dialogs, subtitles taken from files, pickers and a local web server, and the settings
 * that decide orientation, resume position, auto play and what is kept between starts. play adds
 * one-minute videos and opens them through open, which builds the folder list, taps the first
 * title, passes the started intent to VideoPlayActivity and waits until the shared
 * PlaybackController plays. The player built there is held in the player field, so that tearDown
 * or leave can pause, stop and destroy it before the controller is released. Taps, seeks and
 * timers are followed by looper idling, so their posted work runs.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.VideoFixture;

import java.io.File;
import java.time.Duration;

import app.video.dialog.DeleteMediaDialog;
import app.video.dialog.SleepSelectDialog;
import app.video.dialog.SubtitleSettingDialog;
import app.video.dialog.VideoQueueDialog;
import app.videoplayer.more.VideoPlayerMoreFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.mode.video.view.VideoABView;
import com.prisario.video.view.VideoSeekBar;
import lyric.LyricUtils;
import playback.SleepTimer;
import player2.SleepTimerManager;
import equalizer.VolumeManager;
import net.ServiceAddress;
import websearch.WebSearchServer;
import android.widget.TextView;
import settings.VideoSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import app.video.dialog.PlaybackDisplayDialog;
import org.robolectric.shadows.ShadowDialog;

import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaybackController;
import theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The video player and its controls, opened from a folder's list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Set by open and cleared by leave; when it is non-null, tearDown still has to tear the
     * activity down.
     */
    private ActivityController<VideoPlayActivity> player;

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    @After
    public void tearDown() {
        if (player != null) {
            // The activity is taken through pause, stop and destroy in lifecycle order before the
            // controller is released.
            player.pause().stop().destroy();
        }
        PlaybackController.getInstance().release();
    }

    /** Puts the videos in folder, opens the folder and taps the first; the player screen opens. */
    private VideoPlayActivity play(String folder, String... titles) throws Exception {
        for (String title : titles) {
            // Every video is 60000 ms long; the seek and resume tests compute their positions from
            // this length.
            addVideo(folder, title, 60000);
        }
        VideoFixture.loadLibrary();
        return open(folder, titles);
    }

    /** Opens the folder and taps the first title's row again. */
    private VideoPlayActivity open(String folder, String... titles) throws Exception {
        return open(false, folder, titles);
    }

    /** preparedFirst: the video is prepared before the player screen is made, as on a device. */
    private VideoPlayActivity open(boolean preparedFirst, String folder, String... titles) throws Exception {
        // Builds the same kind of folder intent as VideoMenuTest's openFolder, then catches the
        // intent that the row's tap starts.
        String path = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("videoSet", set);
        Intent next;
        try (ActivityController<FolderVideoActivity> controller = Robolectric.buildActivity(FolderVideoActivity.class, intent).setup()) {
            RecyclerView list = controller.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, titles[0]) != null));
            rowWith(list, titles[0]).performClick();
            // The intent is read before the try block closes the folder activity, and the player
            // is built from it only after that.
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        if (preparedFirst) {
            // With preparedFirst set, the test waits for the prepared video before the player
            // screen exists, so the player meets an already prepared video.
            assertTrue(waitFor(() -> PlaybackController.getInstance().isPrepared()));
        }
        player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
        // Every caller may assume that playback has started by the time the activity is returned.
        assertTrue(waitFor(() -> PlaybackController.getInstance().isPlaying()));
        return player.get();
    }

    /** A tap on the picture: shows or hides the controls once the double-tap time has passed. */
    private static void tapScreen(VideoPlayActivity activity) {
        View surface = activity.findViewById(R.id.surface_overlay_view);
        long time = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down event at the same point, which makes a short tap
        // rather than a long press or a drag.
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps an item of the player's more sheet (opened from the controls' settings button). */
    private static void tapMoreItem(VideoPlayActivity activity, int title) {
        // The controls must be showing before the settings button can be clicked, so the screen is
        // tapped first.
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_setting).performClick();
        VideoFixture.idle();
        VideoPlayerMoreFragment more = VideoFixture.fragment(activity, VideoPlayerMoreFragment.class);
        assertNotNull(more);
        RecyclerView items = more.getView().findViewById(R.id.recycler_player_more);
        VideoFixture.tapLater();
        // The sheet's row is found by its title string, and its root view takes the click.
        rowWith(items, activity.getString(title)).findViewById(R.id.root).performClick();
        VideoFixture.idle();
    }

    /** A touch on the seek bar at the fraction of its track. */
    private static void touchSeekBar(VideoPlayActivity activity, float fraction) {
        VideoSeekBar seek = activity.findViewById(R.id.video_overlay_seek);
        // The track excludes the padding: with a width of 400 and 20 px of padding on each side, a
        // fraction of 0.75 gives x = 20 + 360 * 0.75 = 290.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * fraction;
        long time = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 10, 0));
        VideoFixture.idle();
    }

    @Test
    public void playPauseAndSeekFromTheControls() throws Exception {
        VideoPlayActivity activity = play("Movies/Play", "first", "second");
        // The first title plays because open taps the row of titles[0].
        assertEquals("first", PlaybackController.getInstance().getCurrentMedia().getTitle());
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_play).performClick();
        VideoFixture.idle();
        assertFalse(PlaybackController.getInstance().isPlaying());
        activity.findViewById(R.id.video_overlay_play).performClick();
        VideoFixture.idle();
        assertTrue(PlaybackController.getInstance().isPlaying());
        // a touch at three quarters of the seek bar goes to 45 s of the minute
        touchSeekBar(activity, 0.75f);
        assertEquals(45000, PlaybackController.getInstance().getPosition(), 500);
    }

    @Test
    public void nextAndPreviousFollowTheQueue() throws Exception {
        VideoPlayActivity activity = play("Movies/Next", "one", "two");
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_next).performClick();
        assertTrue(waitFor(() -> PlaybackController.getInstance().isPlaying()));
        assertEquals("two", PlaybackController.getInstance().getCurrentMedia().getTitle());
        // tapLater is called before the previous button, and open waits for playback after each
        // skip.
        VideoFixture.tapLater();
        activity.findViewById(R.id.video_overlay_previous).performClick();
        assertTrue(waitFor(() -> PlaybackController.getInstance().isPlaying()));
        assertEquals("one", PlaybackController.getInstance().getCurrentMedia().getTitle());
    }

    @Test
    public void lockHoldsTheScreenUntilUnlocked() throws Exception {
        VideoPlayActivity activity = play("Movies/Lock", "locked");
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_unlocked).performClick();
        // Once the screen is locked, back must not finish the activity.
        assertTrue(activity.getPresenter().isLocked());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_locked).performClick();
        // The time allowed for the unlock to take effect before the presenter is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.getPresenter().isLocked());
    }

    @Test
    public void aTapShowsTheControlsAndTheNextHidesThem() throws Exception {
        VideoPlayActivity activity = play("Movies/Tap", "tap");
        int[] panels = {R.id.video_overlay_top, R.id.video_overlay_Left, R.id.video_overlay_right, R.id.video_overlay_bottom};
        tapScreen(activity);
        // After the tap, 500 ms more lets the panels finish appearing, so full alpha can be
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int id : panels) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            assertEquals(1f, activity.findViewById(id).getAlpha(), 0.001f);
        }
        tapScreen(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int id : panels) {
            // A second tap must hide the four panels again, including the left and right ones.
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void thePlayerOpensInTheOrientationOfTheSettings() throws Exception {
        VideoSettingsTest.setting(R.string.video_setting_screen_orientation);
        VideoToolsTest.choose(2); // Landscape
        VideoPlayActivity activity = play("Movies/Turned", "turned");
        // The chosen setting gives sensor landscape, and the rotate button's icon is checked by
        // the resource it was made from.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        ImageView rotate = activity.findViewById(R.id.video_overlay_rotate);
        assertEquals(R.drawable.video_ic_player_screen_landscape, shadowOf(rotate.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotateTurnsToLandscapeThenPortrait() throws Exception {
        VideoPlayActivity activity = play("Movies/Rotate", "turn");
        // The orientation setting is reset to 0 after the start, so the rotate button toggles from
        // the default.
        VideoSettings.getInstance().setScreenOrientation(0);
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.video_overlay_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    /** The speed button is on the controls of a tablet. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void speedPanelSetsTheSpeed() throws Exception {
        VideoPlayActivity activity = play("Movies/Speed", "fast");
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_speed).performClick();
        VideoFixture.idle();
        RecyclerView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The speed rows are read from the latest dialog; picking "1.5X" must set the speed to 1.5
        // and close the dialog.
        rowWith(speeds, "1.5X").performClick();
        VideoFixture.idle();
        assertEquals(1.5f, PlaybackController.getInstance().getSpeed(), 0.001f);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the A-B bar and the place that holds it both show. */
    private static boolean abBarShows(VideoPlayActivity activity) {
        // Both the A-B view and its container must be visible; either one alone does not count.
        return activity.findViewById(R.id.video_ab_view).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.fl_bottom_ab).getVisibility() == View.VISIBLE;
    }

    @Test
    public void abRepeatPlaysThePartBetweenTheMarks() throws Exception {
        VideoPlayActivity activity = play("Movies/AB", "loop");
        // A seek-bar touch before A-B repeat is on must not bring up the bar.
        touchSeekBar(activity, 0.1f);
        assertFalse(abBarShows(activity));
        // The test seeks to 10 s, so that A and B fall well inside the minute.
        PlaybackController.getInstance().seekTo(10000);
        tapMoreItem(activity, R.string.player_ab_repeat);
        VideoABView ab = activity.findViewById(R.id.video_ab_view);
        assertTrue(abBarShows(activity));
        // Once A-B is on, a touch on the seek bar must leave the bar showing.
        touchSeekBar(activity, 0.1f);
        assertTrue(abBarShows(activity));
        assertTrue(PlaybackController.getInstance().isAbRepeatEnabled());
        ab.getChildAt(0).performClick(); // A at the present position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ab.getChildAt(2).performClick(); // B five seconds on
        int a = PlaybackController.getInstance().getRangeStart();
        int b = PlaybackController.getInstance().getRangeEnd();
        // The marks are expected 5000 ms apart, give or take 300 ms.
        assertEquals(5000, b - a, 300);
        // Seven seconds is longer than the 5 s range, so playback has passed B and must have been
        // brought back between the marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        int position = PlaybackController.getInstance().getPosition();
        assertTrue(position >= a && position <= b);
    }

    @Test
    public void queueListsTheVideosAndPlaysThePickedOne() throws Exception {
        VideoPlayActivity activity = play("Movies/Queue", "alpha", "beta", "gamma");
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_queue).performClick();
        VideoFixture.idle();
        VideoQueueDialog queue = VideoFixture.fragment(activity, VideoQueueDialog.class);
        RecyclerView list = queue.getView().findViewById(R.id.current_list_listview);
        // The queue holds the three videos of the folder in which the first one was tapped.
        assertEquals(3, VideoLibraryTest.rows(list).size());
        rowWith(list, "gamma").performClick();
        // Picking "gamma" must make it the current media and keep it playing.
        assertTrue(waitFor(() -> "gamma".equals(PlaybackController.getInstance().getCurrentMedia().getTitle())
                && PlaybackController.getInstance().isPlaying()));
    }

    @Test
    public void sleepTimerIsSetFromTheMoreSheet() throws Exception {
        VideoPlayActivity activity = play("Movies/Sleep", "night");
        tapScreen(activity);
        activity.findViewById(R.id.video_overlay_setting).performClick();
        VideoFixture.idle();
        VideoPlayerMoreFragment more = VideoFixture.fragment(activity, VideoPlayerMoreFragment.class);
        more.getView().findViewById(R.id.play_setting_sleep_timer).performClick();
        VideoFixture.idle();
        SleepSelectDialog sleep = VideoFixture.fragment(activity, SleepSelectDialog.class);
        ((VideoSeekBar) sleep.getView().findViewById(R.id.seek_bar)).setProgress(30);
        sleep.getView().findViewById(R.id.dialog_button_ok).performClick();
        VideoFixture.idle();
        assertEquals(30, SleepTimer.getInstance().getMinutes());
        // The singleton timer is cancelled, so it does not stay set after the test.
        SleepTimerManager.getInstance().cancel();
    }

    @Test
    public void subtitleItemOpensTheSubtitleSettings() throws Exception {
        VideoPlayActivity activity = play("Movies/Subtitle", "talk");
        tapMoreItem(activity, R.string.video_subtitle);
        assertNotNull(VideoFixture.fragment(activity, SubtitleSettingDialog.class));
    }

    @Test
    public void deleteFromTheMoreSheetRemovesTheFile() throws Exception {
        VideoPlayActivity activity = play("Movies/Delete", "gone", "kept");
        // The current media is "gone", the first title; its file is captured before the delete.
        File file = new File(PlaybackController.getInstance().getCurrentMedia().getPath());
        tapMoreItem(activity, R.string.video_delete);
        DeleteMediaDialog dialog = VideoFixture.fragment(activity, DeleteMediaDialog.class);
        // With "from device" selected, the file itself is deleted, not only its entry.
        dialog.getView().findViewById(R.id.dialog_commen_delete_select).performClick(); // from the device too
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(waitFor(() -> !file.exists()));
        // Pending tasks are drained, and then both the media store rows and the loaded library
        // must no longer hold the path.
        VideoFixture.drainTasks();
        assertTrue(waitFor(() -> VideoFixture.storeRows(file.getAbsolutePath()) == 0 && !inLibrary(file)));
    }

    private static boolean inLibrary(File file) {
        // A linear scan of the loaded items, comparing each item's path with the file's absolute
        // path.
        for (MediaItem item : LyricUtils.loadMediaItems(1, new MediaSet(-1), false)) {
            if (file.getAbsolutePath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    private static File writeSrt(File file, String text) throws java.io.IOException {
        file.getParentFile().mkdirs();
        // A single-cue SRT that runs from 0 to 10 minutes, so its text shows during the whole 60 s
        // video, written as UTF-8.
        java.nio.file.Files.write(file.toPath(), ("1\n00:00:00,000 --> 00:10:00,000\n" + text + "\n\n").getBytes("UTF-8"));
        return file;
    }

    private static String subtitleShown(VideoPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.player_subtitle_view)).getText().toString();
    }

    /** Asks the subtitle settings for a download and confirms it. */
    private static void downloadSubtitle(VideoPlayActivity activity) {
        tapMoreItem(activity, R.string.video_subtitle);
        SubtitleSettingDialog settings = VideoFixture.fragment(activity, SubtitleSettingDialog.class);
        settings.getView().findViewById(R.id.subtitle_download).performClick();
        VideoFixture.idle();
        // The download asks for confirmation in an androidx AlertDialog, and the positive button
        // confirms it.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void subtitleDownloadedFromTheServiceShows() throws Exception {
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        // The served folder holds talk.srt, named after the video, for the local server to return.
        writeSrt(new File(served, "talk.srt"), "Hello there");
        WebSearchServer server = new WebSearchServer(served).start();
        try {
            // The subtitle service address points at the local server before the player opens, and
            // finally stops the server even when an assertion fails.
            ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.SUBTITLE_SEARCH, server.getBaseUrl());
            VideoPlayActivity activity = play("Movies/Download", "talk");
            File video = new File(PlaybackController.getInstance().getCurrentMedia().getPath());
            downloadSubtitle(activity);
            assertTrue(waitFor(() -> "Hello there".equals(subtitleShown(activity))));
            // The downloaded subtitle is saved beside the video, under the video's title with an
            // .srt extension.
            assertTrue(new File(video.getParentFile(), "talk.srt").isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSubtitleDownloadKeepsTheSubtitleBesideTheVideo() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at the end of the
        // block, so connections to that port fail.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // nothing listens there any more
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.SUBTITLE_SEARCH, "http://127.0.0.1:" + port);
        VideoPlayActivity activity = play("Movies/Offline", "talk");
        // A subtitle is written beside the video after playback starts, so the failed download has
        // an existing file to leave as it is.
        File subtitle = writeSrt(new File(new File(PlaybackController.getInstance().getCurrentMedia().getPath())
                .getParentFile(), "talk.srt"), "Kept line");
        downloadSubtitle(activity);
        // The failure toast names the video's title, "talk".
        String failed = activity.getString(R.string.video_subtitle_download_failed, "talk");
        assertTrue(waitFor(() -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(new String(java.nio.file.Files.readAllBytes(subtitle.toPath()), "UTF-8").contains("Kept line"));
    }

    @Test
    public void aSubtitlePickedFromTheListShows() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Pick");
        // Both files share the video's base name, "clip", and differ in the part in the middle.
        writeSrt(new File(folder, "clip.first.srt"), "First line");
        writeSrt(new File(folder, "clip.second.srt"), "Second line");
        VideoPlayActivity activity = play("Movies/Pick", "clip");
        tapMoreItem(activity, R.string.video_subtitle);
        SubtitleSettingDialog settings = VideoFixture.fragment(activity, SubtitleSettingDialog.class);
        settings.getView().findViewById(R.id.subtitle_local).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        VideoActivityLyricList list = Robolectric.buildActivity(VideoActivityLyricList.class, pick).setup().get();
        RecyclerView files = list.findViewById(R.id.video_recyclerview);
        // The row is matched by "clip.second", a substring of its file name.
        assertTrue(waitFor(() -> rowWith(files, "clip.second") != null));
        rowWith(files, "clip.second").performClick();
        // Picking a file must finish the list, and its text must then show on the player.
        assertTrue(list.isFinishing());
        assertTrue(waitFor(() -> "Second line".equals(subtitleShown(activity))));
    }

    @Test
    public void aSubtitleBrowsedToInAnotherFolderShows() throws Exception {
        writeSrt(new File(Environment.getExternalStorageDirectory(), "Subs/far.srt"), "From afar");
        VideoPlayActivity activity = play("Movies/Browse", "film");
        tapMoreItem(activity, R.string.video_subtitle);
        SubtitleSettingDialog settings = VideoFixture.fragment(activity, SubtitleSettingDialog.class);
        settings.getView().findViewById(R.id.subtitle_local).performClick();
        VideoActivityLyricList list = Robolectric.buildActivity(VideoActivityLyricList.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.appcompat.widget.Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The first item of the list's toolbar menu opens the browser activity.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        VideoActivityLyricBrowser browser = Robolectric.buildActivity(VideoActivityLyricBrowser.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = browser.findViewById(R.id.video_recyclerview);
        // the storage volumes first, then the folders of the device's storage
        String volume = Environment.getExternalStorageDirectory().getName();
        assertTrue(waitFor(() -> rowWith(rows, volume) != null));
        // Each level is awaited before it is clicked, because the browser fills its rows
        // asynchronously.
        rowWith(rows, volume).performClick();
        assertTrue(waitFor(() -> rowWith(rows, "Subs") != null));
        rowWith(rows, "Subs").performClick();
        assertTrue(waitFor(() -> rowWith(rows, "far.srt") != null));
        rowWith(rows, "far.srt").performClick();
        VideoFixture.idle();
        // Picking a file must finish both the browser and the list below it.
        assertTrue(browser.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(waitFor(() -> "From afar".equals(subtitleShown(activity))));
    }

    @Test
    public void subtitleColourAndVisibilityFollowTheSettings() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Style");
        writeSrt(new File(folder, "styled.srt"), "Styled");
        VideoPlayActivity activity = play("Movies/Style", "styled");
        // A subtitle beside the video with the same base name shows without being picked.
        assertTrue(waitFor(() -> "Styled".equals(subtitleShown(activity))));
        tapMoreItem(activity, R.string.video_subtitle);
        SubtitleSettingDialog settings = VideoFixture.fragment(activity, SubtitleSettingDialog.class);
        View colours = settings.getView().findViewById(R.id.subtitle_color_select);
        // Touches two pixels inside the right padding, at half the height, near the right end of
        // the colour picker's content.
        float x = colours.getWidth() - colours.getPaddingRight() - 2;
        long time = SystemClock.uptimeMillis();
        colours.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, colours.getHeight() / 2f, 0));
        colours.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, colours.getHeight() / 2f, 0));
        VideoFixture.idle();
        TextView shown = activity.findViewById(R.id.player_subtitle_view);
        // The subtitle view must take the colour picked with that touch.
        assertEquals(0xFF4CAF50, shown.getCurrentTextColor());
        // Each click on the box flips the subtitle's visibility, first to gone and then back to
        // visible.
        settings.getView().findViewById(R.id.subtitle_select_box).performClick();
        VideoFixture.idle();
        assertEquals(View.GONE, shown.getVisibility());
        settings.getView().findViewById(R.id.subtitle_select_box).performClick();
        VideoFixture.idle();
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    @Test
    public void equalizerIsSwitchedOnFromTheMoreSheet() throws Exception {
        VideoPlayActivity activity = play("Movies/Equalizer", "music video");
        // The starting state is recorded, so the test holds either way, and two toggles restore
        // it.
        boolean enabled = VolumeManager.getInstance().isEqualizerEnabled();
        tapMoreItem(activity, R.string.equalizer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        VideoActivityEqualizer equalizer = Robolectric.buildActivity(VideoActivityEqualizer.class, next).setup().get();
        // no preset picked yet: the bands in use are the user's own
        assertEquals(equalizer.getString(R.string.equalizer_effect_user_defined),
                ((TextView) equalizer.findViewById(R.id.equalizer_type_text)).getText().toString());
        equalizer.findViewById(R.id.equalizer_toggle).performClick();
        assertEquals(!enabled, VolumeManager.getInstance().isEqualizerEnabled());
        equalizer.findViewById(R.id.equalizer_toggle).performClick();
        assertEquals(enabled, VolumeManager.getInstance().isEqualizerEnabled());
    }

    /** Leaves the player with back (which releases the video where the picture had a surface): where it was is kept. */
    private void leave(VideoPlayActivity activity) throws Exception {
        // Back is pressed before the lifecycle is run down, as a user would leave the player.
        activity.onBackPressed();
        player.pause().stop().destroy();
        player = null;
        // The controller is released, so the next open starts playback afresh.
        PlaybackController.getInstance().release();
        // The wait ends once the first loaded item has a remembered time, which shows that the
        // position was saved.
        assertTrue(waitFor(() -> LyricUtils.loadMediaItems(1, new MediaSet(-1), true).get(0).getRememberTime() > 0));
    }

    @Test
    public void autoPlayOffStopsAtTheEndOfAVideo() throws Exception {
        VideoSettingsTest.setting(R.string.video_setting_auto_play);
        // The setting helper toggles the auto-play option, and the assertion shows it is now off.
        assertFalse(VideoSettings.getInstance().isAutoPlay());
        play("Movies/Auto", "one", "two");
        // Seeking to 58 s of 60 s and idling for 4 s carries playback past the end of the first
        // video.
        PlaybackController.getInstance().seekTo(58000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("one", PlaybackController.getInstance().getCurrentMedia().getTitle());
        assertFalse(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theResumePlayChoiceDecidesWhereAWatchedVideoStarts() throws Exception {
        VideoPlayActivity activity = play("Movies/Resume", "film");
        // Watched to 30 s and then left, so the next open has a position to resume.
        PlaybackController.getInstance().seekTo(30000);
        VideoFixture.idle();
        leave(activity);
        // "ask every time": the player asks (once, whether the screen or the prepared video comes
        // first), and resume goes back to 0:30
        for (boolean preparedFirst : new boolean[]{false, true}) {
            // The dialog count before opening; exactly one more dialog must appear.
            int shown = ShadowDialog.getShownDialogs().size();
            activity = open(preparedFirst, "Movies/Resume", "film");
            VideoFixture.idle();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            VideoFixture.idle();
            // Resuming must land at 30000 ms, within 1000 ms.
            assertEquals(30000, PlaybackController.getInstance().getPosition(), 1000);
            leave(activity);
        }
        VideoSettingsTest.setting(R.string.video_setting_resume_play);
        VideoToolsTest.choose(2); // always start over
        activity = open("Movies/Resume", "film");
        // Starting over must begin within the first 2 s.
        assertTrue(PlaybackController.getInstance().getPosition() < 2000);
        PlaybackController.getInstance().seekTo(40000);
        VideoFixture.idle();
        leave(activity);
        VideoSettingsTest.setting(R.string.video_setting_resume_play);
        VideoToolsTest.choose(1); // always resume
        open("Movies/Resume", "film");
        // Resuming is automatic and has no dialog, and it must land at the 40 s saved by the last
        // leave.
        assertEquals(40000, PlaybackController.getInstance().getPosition(), 1000);
    }

    @Test
    public void theVideoJustWatchedIsMarkedInTheOpenList() throws Exception {
        addVideo("Movies/Mark", "film", 60000);
        addVideo("Movies/Mark", "other", 60000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = PrivacyTest.openFolder("Movies/Mark")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "other") != null));
            rowWith(list, "other").performClick();
            // The folder is paused and stopped while the player covers it, then restarted and
            // resumed afterwards, so the list shows the new state.
            folder.pause().stop();
            player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(folder.get()).getNextStartedActivity()).setup();
            assertTrue(waitFor(() -> PlaybackController.getInstance().isPlaying()));
            // 30 s of the 60 s video are watched, which is the source of the "50%" asserted below.
            PlaybackController.getInstance().seekTo(30000);
            VideoFixture.idle();
            player.get().onBackPressed();
            player.pause().stop().destroy();
            player = null;
            folder.restart().resume();
            TextView name = rowWith(list, "other").findViewById(R.id.tv_video_name);
            // The title of the video just watched takes the theme's highlight colour.
            assertEquals(ThemeManager.getInstance().getCurrentTheme().getHighlightColor(), name.getCurrentTextColor());
            assertTrue(VideoLibraryTest.texts(rowWith(list, "other")).endsWith("50%"));
        }
    }

    @Test
    public void doubleTapOffLeavesTheVideoPlaying() throws Exception {
        VideoSettingsTest.setting(R.string.video_setting_double_tap);
        VideoPlayActivity activity = play("Movies/Double", "tap");
        View surface = activity.findViewById(R.id.surface_overlay_view);
        long time = SystemClock.uptimeMillis();
        // Two taps 100 ms apart: downs at time and time + 100, ups 50 ms after each down.
        for (int i = 0; i < 2; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        VideoFixture.idle();
        // With double tap switched off, the two taps must not pause the video.
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theClockShowsOnThePlayerAsDisplayInPlaybackSays() throws Exception {
        VideoPlayActivity activity = play("Movies/Clock", "clock");
        View display = activity.findViewById(R.id.video_display_view);
        // The current time is formatted with the device's time format and must appear among the
        // texts drawn by the display view.
        String clock = android.text.format.DateFormat.getTimeFormat(activity).format(new java.util.Date());
        assertTrue(drawnText(display).contains(clock));
        VideoSettingsActivity settings = VideoSettingsTest.setting(R.string.video_setting_display_in_playback);
        PlaybackDisplayDialog dialog = VideoFixture.fragment(settings, PlaybackDisplayDialog.class);
        dialog.getView().findViewById(R.id.image_clock).performClick();
        // After the clock option is switched in the display dialog and confirmed, the clock text
        // must no longer be drawn.
        dialog.getView().findViewById(R.id.text_dialog_ok).performClick();
        assertFalse(drawnText(display).contains(clock));
    }

    private static String drawnText(View view) {
        // The view is drawn on a 480 x 320 bitmap canvas, whose shadow records every text drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 320,
                android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        org.robolectric.shadows.ShadowCanvas shadow = org.robolectric.shadow.api.Shadow.extract(canvas);
        // Only the last drawn text is returned, so a view that draws several texts is judged by
        // its final one.
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
    }

    @Test
    public void brightnessRatioAndSubtitleStyleAreKeptAsTheSettingsSay() throws Exception {
        VideoSettingsTest.setting(R.string.video_setting_save_brightness);
        VideoSettingsTest.setting(R.string.video_setting_remember_aspect_ratio);
        // The three settings are each toggled once before playback starts.
        VideoSettingsTest.setting(R.string.video_setting_remember_subtitle); // off: each start has the plain style
        VideoPlayActivity activity = play("Movies/Keep", "kept");
        tapMoreItem(activity, R.string.video_subtitle);
        tapScreen(activity);
        View colours = VideoFixture.fragment(activity, SubtitleSettingDialog.class).getView().findViewById(R.id.subtitle_color_select);
        float x = colours.getWidth() - colours.getPaddingRight() - 2;
        long time = SystemClock.uptimeMillis();
        colours.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, colours.getHeight() / 2f, 0));
        colours.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, colours.getHeight() / 2f, 0));
        activity.findViewById(R.id.video_overlay_scale).performClick();
        // One click on the scale button must give aspect mode 1, which is compared again after
        // reopening.
        int ratio = activity.getAspectMode();
        assertEquals(1, ratio);
        activity.findViewById(R.id.video_overlay_setting).performClick();
        VideoFixture.idle();
        VideoPlayerMoreFragment more = VideoFixture.fragment(activity, VideoPlayerMoreFragment.class);
        com.prisario.music.view.SeekBar brightness = more.getView().findViewById(R.id.brightness_seekbar);
        // Calls the listener directly with fromUser true at 40% of the maximum, for example 40 of
        // 100, which should read back as a window brightness of 0.4.
        more.onProgressChanged(brightness, brightness.getMax() * 40 / 100, true);
        // Leaving saves the state, and the reopened player is checked against the remember
        // settings.
        leave(activity);
        activity = open("Movies/Keep", "kept");
        assertEquals(ratio, activity.getAspectMode());
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.02f);
        // The subtitle colour is back to 0xFFFFFFFF, not the colour picked before leaving.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.player_subtitle_view)).getCurrentTextColor());
    }
}
