/*
 * Plays a ten-minute song whose .lrc file sits beside it in a temporary folder, and checks the
 * ways the app shows or changes its lyric. These include the lyric screen and its full-screen view
 * following seeks, editing and pasting text, and the offset and colour picked in the lyric
 * settings. Lyrics also come from a local LyricServer, from the web search page, or from another
 * .lrc file picked from a list or the device, and desk and status-bar lyric windows follow
 * playback. setUp puts two songs in the database and starts the second, and the tests open screens
 * with Robolectric and poll with waitFor. A line counts as shown when drawing the LyricView leaves
 * its renderer marking that line current, and seek targets fall between the .lrc times.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.LyricAdjustDialog;
import app.fragment.LyricFragment;
import app.helpers.MusicPreferences;
import database.MusicDatabase;
import lyricserver.LyricServer;
import net.ServiceAddress;
import lyric2.LyricText;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import player2.AudioController;

/**
 * A song with an .lrc file beside it: a tap on the now-playing lyric opens the lyric screen, which
 * shows the line of the playing time, and a tap there the full-screen lyric.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricScreenTest {
    /**
     * A fresh folder for each test, so an .lrc written or deleted in one test does not reach the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioController controller;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        testing.PlayerReady.await();
        // Grants the audio and storage permissions up front, so screens and the player can open
        // files in the temporary folder and in external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The lines sit at 1 s, 4 s and 8 s, so a seek to 2 s shows "first", 4.5 s shows "second"
        // and 9 s shows "third". The file shares the song's base name.
        Files.write(new File(folder.getRoot(), "Song.lrc").toPath(),
                "[00:01.00]first\n[00:04.00]second\n[00:08.00]third\n".getBytes(StandardCharsets.UTF_8));
        List<Music> songs = new ArrayList<>();
        for (String name : new String[]{"Other", "Song"}) {
            File audio = folder.newFile(name + ".mp3");
            // The 4096 zero bytes give the file a size. The shadow media info registered next
            // gives each path a duration of 600000 ms, ten minutes, with no preparation delay, so
            // the shadow player can prepare it.
            Files.write(audio.toPath(), new byte[4096]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            Music music = new Music();
            music.setPath(audio.getAbsolutePath());
            music.setTitle(name);
            music.setArtist("Test Band");
            music.setDuration(600000);
            music.setSize(audio.length());
            MusicDatabase.getInstance().insertMusic(music);
            songs.add(music);
        }
        controller = AudioController.getInstance();
        // the tap gate's clock step comes before playback, so no song ends under it
        testing.TapGate.pass();
        // the second song: the saved queue, restored at the first start, replaces one at its start
        controller.setMusicList(songs, 1, 2, null);
        waitFor(() -> controller.isPlaying());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each moving the main looper's clock on by 20 ms and sleeping 20 ms of
        // real time so other threads can progress. That is about 5 s of each before the final
        // assertion fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The line the view draws as the current one. */
    private static String shownLine(LyricView view) {
        // The view is drawn before its lines are read. Math.max keeps each side at least one
        // pixel, since Bitmap.createBitmap rejects a zero size, as an unlaid-out view would give.
        // Returns null when no line is marked current.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        LyricText lyrics = view.getRenderer().getLyrics();
        for (int i = 0; i < lyrics.size(); i++) {
            if (lyrics.getLine(i).isCurrent()) {
                return lyrics.getLine(i).getText();
            }
        }
        return null;
    }

    @Test
    public void theLyricScreenShowsTheLinesInStepWithPlayback() throws Exception {
        Intent lyricScreen;
        try (ActivityController<MusicPlayActivity> play = Robolectric.buildActivity(MusicPlayActivity.class).setup()) {
            // The intent that the lyric button starts is kept, and the play screen closes before
            // the lyric screen is built from it.
            play.get().findViewById(R.id.music_play_lrc).performClick();
            lyricScreen = shadowOf(play.get()).getNextStartedActivity();
        }
        assertEquals(MusicLyricActivity.class.getName(), lyricScreen.getComponent().getClassName());
        try (ActivityController<MusicLyricActivity> screen = Robolectric.buildActivity(MusicLyricActivity.class, lyricScreen).setup()) {
            MusicLyricActivity activity = screen.get();
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            waitFor(view::hasLyric);

            // 4.5 s falls between the 4 s and 8 s lines, and 9 s comes after the 8 s line.
            controller.seekTo(4500, false);
            waitFor(() -> "second".equals(shownLine(view)));
            controller.seekTo(9000, false);
            waitFor(() -> "third".equals(shownLine(view)));

            // a tap on the lyric shows it full screen, at the same line
            testing.TapGate.pass();
            view.performClick();
            // Runs the queued fragment work, so the full-lyric fragment is in its container when
            // it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            LyricFragment full = (LyricFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.music_play_lyric_container);
            LyricView fullView = full.getView().findViewById(R.id.full_lyric_view);
            waitFor(fullView::hasLyric);
            waitFor(() -> "third".equals(shownLine(fullView)));
        }
    }

    /** The lyric screen opened on the playing song, its lyric shown. */
    private static ActivityController<MusicLyricActivity> lyricScreen() throws InterruptedException {
        // The caller owns the returned controller and closes it, as each test does with
        // try-with-resources.
        ActivityController<MusicLyricActivity> screen = Robolectric.buildActivity(MusicLyricActivity.class).setup();
        LyricView view = screen.get().findViewById(R.id.music_play_lrc_view);
        waitFor(view::hasLyric);
        testing.TapGate.pass();
        return screen;
    }

    @Test
    public void aLyricEditedOnItsScreenIsSavedAndShown() throws Exception {
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            activity.findViewById(R.id.music_play_lrc_edit).performClick();
            Intent edit = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityLyricEdit> editor = Robolectric.buildActivity(ActivityLyricEdit.class, edit).setup()) {
                EditText input = editor.get().findViewById(R.id.lrc_edit_input);
                waitFor(() -> input.getText().toString().contains("second"));
                // Replaces the whole text with one line at 1 s, so after saving, a seek to 2 s
                // shows "edited". The save is triggered through the toolbar's menu item, and the
                // editor finishing marks it done.
                input.setText("[00:01.00]edited\n");
                ((Toolbar) editor.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_lyric_save, 0);
                waitFor(() -> editor.get().isFinishing());
            }
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.seekTo(2000, false);
            waitFor(() -> "edited".equals(shownLine(view)));
        }
    }

    @Test
    public void clipboardTextIsPastedIntoTheEmptyEditorOfASongWithoutLyric() throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("lyric", "[00:01.00]pasted"));
        // Index 0 of the queue is Other, which has no .lrc file, so the editor opens empty and
        // shows a hint. The paste button must then be enabled and copy the clipboard text in
        // unchanged.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ActivityLyricEdit.class)
                .putExtra("music", (Music) controller.getPlaylist(true).get(0));
        try (ActivityController<ActivityLyricEdit> editor = Robolectric.buildActivity(ActivityLyricEdit.class, edit).setup()) {
            EditText input = editor.get().findViewById(R.id.lrc_edit_input);
            waitFor(() -> input.getHint() != null);
            View paste = editor.get().findViewById(R.id.btn_paste);
            assertTrue(paste.isEnabled());
            paste.performClick();
            assertEquals("[00:01.00]pasted", input.getText().toString());
        }
    }

    /** The lyric settings opened from the lyric screen. */
    private static DialogFragment lyricSettings(MusicLyricActivity activity) {
        activity.findViewById(R.id.music_play_lrc_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
    }

    @Test
    public void theOffsetSetOnTheLyricSettingsMovesTheLines() throws Exception {
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            // Pausing holds the position at 3.8 s, just before the 4 s line, so only the offset
            // can move the view to the next line.
            controller.pause();
            controller.seekTo(3800, false);
            waitFor(() -> "first".equals(shownLine(view)));

            DialogFragment settings = lyricSettings(activity);
            // a timed lyric: the offset row and the desk lyric switch, no auto-scroll
            assertTrue(settings.getDialog().findViewById(R.id.lyric_adjust_settings).isShown());
            assertTrue(settings.getDialog().findViewById(R.id.lyric_desk_select).isShown());
            assertFalse(settings.getDialog().findViewById(R.id.lyric_auto_scroll_layout).isShown());
            settings.getDialog().findViewById(R.id.lyric_adjust_settings).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            LyricAdjustDialog adjust = null;
            // Keeps the last LyricAdjustDialog among the fragments; it stays null, and the next
            // line throws, if the adjust dialog did not open.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LyricAdjustDialog) {
                    adjust = (LyricAdjustDialog) fragment;
                }
            }
            View forward = adjust.getDialog().findViewById(R.id.lrc_time_forward);
            // Each down-and-up pair is one tap on the forward button, and three taps add 100 ms
            // each.
            for (int i = 0; i < 3; i++) {
                long now = SystemClock.uptimeMillis();
                forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            }
            // 3.8 s plus 0.3 s reads the line at 4 s
            waitFor(() -> "second".equals(shownLine(view)));
            // The three taps sum to 300, which the playing song reports through getSourceType.
            assertEquals(300, controller.getCurrentMusic().getSourceType());
        }
    }

    @Test
    public void theLyricSettingsOfPlainTextOfferAutoScroll() throws Exception {
        // Overwrites the lyric with two untimed lines before the screen opens, so the settings
        // treat it as plain text.
        Files.write(new File(folder.getRoot(), "Song.lrc").toPath(), "one\ntwo\n".getBytes(StandardCharsets.UTF_8));
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            DialogFragment settings = lyricSettings(screen.get());
            assertTrue(settings.getDialog().findViewById(R.id.lyric_auto_scroll_layout).isShown());
            assertFalse(settings.getDialog().findViewById(R.id.lyric_adjust_settings).isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColourPickedInTheLyricSettingsPaintsThePlayingLine() throws Exception {
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.pause();
            controller.seekTo(4500, false);
            waitFor(() -> "second".equals(shownLine(view)));
            View colours = lyricSettings(activity).getDialog().findViewById(R.id.lyric_color_select);
            // the stored colour, then the palette: white, yellow, orange, red, pink, purple, blue ...
            float x = colours.getWidth() * 7.5f / 10;
            long now = SystemClock.uptimeMillis();
            colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
            colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
            int blue = 0xFF2196F3;
            assertEquals(blue, MusicPreferences.getInstance().getLyricColor());
            shadowOf(Looper.getMainLooper()).idle();

            // The test's native graphics mode draws real pixels into this bitmap. The scan keeps
            // the first and last rows holding the exact blue; if there is none, bottom stays -1,
            // below top, and the check fails.
            Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shot));
            int top = shot.getHeight();
            int bottom = -1;
            for (int y = 0; y < shot.getHeight(); y++) {
                for (int x1 = 0; x1 < shot.getWidth(); x1++) {
                    if (shot.getPixel(x1, y) == blue) {
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            // one line is blue, the others not
            assertTrue(bottom >= top && bottom - top < shot.getHeight() / 4);
        }
    }

    @Test
    public void aLyricFoundOnlineFromTheLyricScreenIsBoundAndShown() throws Exception {
        // Removing Song.lrc leaves the song with no local lyric. The served file is named from the
        // artist and title set in setUp, Test Band and Song.
        new File(folder.getRoot(), "Song.lrc").delete();
        MusicPreferences.getInstance().setAutoLoadLyrics(2);
        File service = folder.newFolder("service");
        Files.write(new File(service, "Test Band - Song.lrc").toPath(), "[00:01.00]hello\n".getBytes(StandardCharsets.UTF_8));
        LyricServer server = new LyricServer(service);
        server.start(0);
        // Points lyric search at the local server, which the finally block stops even when a
        // search step fails.
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.LYRIC_SEARCH, server.getBaseUrl());
        try (ActivityController<MusicLyricActivity> screen = Robolectric.buildActivity(MusicLyricActivity.class).setup()) {
            MusicLyricActivity activity = screen.get();
            ViewFlipper pages = activity.findViewById(R.id.music_play_flipper);
            // Waits for the flipper's third child, index 2, the page whose online-search text is
            // clicked next.
            waitFor(() -> pages.getDisplayedChild() == 2);
            testing.TapGate.pass();
            activity.findViewById(R.id.online_search_text).performClick();
            Intent online = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityOnlineLyric> search = Robolectric.buildActivity(ActivityOnlineLyric.class, online).setup()) {
                RecyclerView found = search.get().findViewById(R.id.recyclerview);
                waitFor(() -> found.getAdapter().getItemCount() > 0);
                shadowOf(Looper.getMainLooper()).idle();
                testing.TapGate.pass();
                // Clicks the first result, and the OK of the dialog it opens binds that lyric and
                // closes the search screen.
                found.findViewHolderForAdapterPosition(0).itemView.performClick();
                waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
                waitFor(() -> search.get().isFinishing());
            } finally {
                server.stop();
            }
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.seekTo(2000, false);
            waitFor(() -> "hello".equals(shownLine(view)));
        }
    }

    /** Whether the view, or a text view under it, shows the text. */
    private static boolean shows(View view, String text) {
        // Matches text contained anywhere in a TextView, then recurses depth first into a
        // ViewGroup's children; any other view gives false.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anotherLyricFileOfTheSongIsPickedFromTheList() throws Exception {
        // A second .lrc that shares the song's name plus a suffix, so the list shows two files for
        // the song.
        Files.write(new File(folder.getRoot(), "Song (live).lrc").toPath(),
                "[00:01.00]live one\n".getBytes(StandardCharsets.UTF_8));
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            activity.findViewById(R.id.manual_search_text).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityLyricList> files = Robolectric.buildActivity(ActivityLyricList.class, list).setup()) {
                RecyclerView rows = files.get().findViewById(R.id.recyclerview);
                waitFor(() -> rows.getAdapter().getItemCount() == 2);
                shadowOf(Looper.getMainLooper()).idle();
                View live = null;
                // Keeps the last row that shows "live"; clicking it must close the list and attach
                // that file.
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (shows(rows.getChildAt(i), "live")) {
                        live = rows.getChildAt(i);
                    }
                }
                live.performClick();
                assertTrue(files.get().isFinishing());
            }
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.seekTo(2000, false);
            waitFor(() -> "live one".equals(shownLine(view)));
        }
    }

    /** The row of the list that shows the text, once the list shows it. */
    private static View row(RecyclerView rows, String text) throws InterruptedException {
        // A one-element array lets the lambda store the match, since a captured local must be
        // effectively final. The last matching row wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shows(rows.getChildAt(i), text)) {
                    found[0] = rows.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aLyricFileBrowsedToOnTheDeviceIsAttached() throws Exception {
        // The folder is made under external storage, outside the temporary folder, so the song's
        // list does not show it and it is reached through the browser.
        File lyrics = new File(android.os.Environment.getExternalStorageDirectory(), "Lyrics");
        lyrics.mkdirs();
        Files.write(new File(lyrics, "Another take.lrc").toPath(), "[00:01.00]browsed\n".getBytes(StandardCharsets.UTF_8));
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            activity.findViewById(R.id.manual_search_text).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityLyricList> files = Robolectric.buildActivity(ActivityLyricList.class, list).setup()) {
                Toolbar toolbar = files.get().findViewById(R.id.toolbar);
                // The toolbar's first menu item opens the file browser, whose started intent is
                // read next.
                toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
                Intent browse = shadowOf(files.get()).getNextStartedActivity();
                try (ActivityController<ActivityLrcBrowser> browser = Robolectric.buildActivity(ActivityLrcBrowser.class, browse).setup()) {
                    RecyclerView rows = browser.get().findViewById(R.id.recyclerview);
                    // the storage, its folder, the file
                    waitFor(() -> rows.getChildCount() > 0);
                    rows.getChildAt(0).performClick();
                    row(rows, "Lyrics").performClick();
                    row(rows, "Another take.lrc").performClick();
                    // Picking the file must close the browser, and then the list behind it.
                    assertTrue(browser.get().isFinishing());
                }
                assertTrue(files.get().isFinishing());
            }
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.seekTo(2000, false);
            waitFor(() -> "browsed".equals(shownLine(view)));
        }
    }

    @Test
    public void aLyricCopiedOnTheWebSearchIsSavedForTheSong() throws Exception {
        new File(folder.getRoot(), "Song.lrc").delete();
        MusicPreferences.getInstance().setAutoLoadLyrics(2);
        // The service folder stays empty, and the test goes on to the web search page through the
        // search screen's more button.
        LyricServer server = new LyricServer(folder.newFolder("service"));
        server.start(0);
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.LYRIC_SEARCH, server.getBaseUrl());
        try (ActivityController<MusicLyricActivity> screen = Robolectric.buildActivity(MusicLyricActivity.class).setup()) {
            MusicLyricActivity activity = screen.get();
            ViewFlipper pages = activity.findViewById(R.id.music_play_flipper);
            waitFor(() -> pages.getDisplayedChild() == 2);
            testing.TapGate.pass();
            activity.findViewById(R.id.online_search_text).performClick();
            Intent online = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityOnlineLyric> search = Robolectric.buildActivity(ActivityOnlineLyric.class, online).setup()) {
                search.get().findViewById(R.id.search_more_lyrics).performClick();
                // The web page is started for a result, so its intent comes from
                // getNextStartedActivityForResult and RESULT_OK is checked when it closes.
                Intent web = shadowOf(search.get()).getNextStartedActivityForResult().intent;
                try (ActivityController<ActivityLrcNetSearch> page = Robolectric.buildActivity(ActivityLrcNetSearch.class, web).setup()) {
                    testing.TapGate.pass();
                    ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(android.content.ClipData.newPlainText("lyric", "[00:01.00]copied\n"));
                    // Idles after putting text on the clipboard while the web page is open; the
                    // latest dialog's OK then saves that text for the song.
                    shadowOf(Looper.getMainLooper()).idle();
                    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
                    waitFor(() -> page.get().isFinishing());
                    assertEquals(android.app.Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
                }
            } finally {
                server.stop();
            }
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            controller.seekTo(2000, false);
            waitFor(() -> "copied".equals(shownLine(view)));
        }
    }

    @Test
    public void theDeskLyricTurnedOnFromTheLyricSettingsFollowsPlayback() throws Exception {
        // Grants the overlay permission through the shadow settings, so a desk lyric window can be
        // added.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            MusicLyricActivity activity = screen.get();
            activity.findViewById(R.id.music_play_lrc_setting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
            // its rows name what they set
            List<String> texts = Screens.texts(settings.getDialog().getWindow().getDecorView());
            assertTrue(texts.contains(activity.getString(R.string.desk_lrc)) && texts.contains(activity.getString(R.string.lrc_progress)));
            View deskSwitch = settings.getDialog().findViewById(R.id.lyric_desk_select);
            // A touch pair, not performClick, toggles the switch; tap idles the looper after it.
            tap(deskSwitch);
            assertTrue(deskSwitch.isSelected());
            LyricView desk = null;
            org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                    RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
            // Searches every view the window manager holds, not only the activity's, keeping the
            // last one that has the desk lyric view.
            for (View window : windows.getViews()) {
                if (window.findViewById(R.id.desk_lrc_view) != null) {
                    desk = window.findViewById(R.id.desk_lrc_view);
                }
            }
            // Copied to a new local because desk is reassigned in the loop, and a lambda can only
            // capture an effectively final variable.
            LyricView deskView = desk;
            waitFor(deskView::hasLyric);
            controller.seekTo(4500, false);
            waitFor(() -> "second".equals(shownLine(deskView)));
            assertTrue(MusicPreferences.getInstance().isShowDesktopLyrics());
            // a second tap turns it off
            tap(deskSwitch);
            assertFalse(deskSwitch.isSelected());
            assertFalse(MusicPreferences.getInstance().isShowDesktopLyrics());
        }
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        // Both events share one timestamp at (1, 1) in the view's own coordinates, and idling the
        // main looper runs what the tap queued.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a window of the application, not a screen's, shows the text. */
    private static boolean overlayShows(String text) {
        // The shadow window manager's views include windows added outside any activity, such as
        // the status-bar lyric.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (shows(window, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theStatusBarLyricTurnedOnInTheSettingsShowsTheLine() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Seeking to 4.5 s before opening the settings means the overlay, once switched on, should
        // show the "second" line.
        controller.seekTo(4500, false);
        Intent next;
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            testing.TapGate.pass();
            settings.get().findViewById(R.id.preference_status_bar_lyrics).performClick();
            next = shadowOf(settings.get()).getNextStartedActivity();
        }
        try (ActivityController<ActivityStatusBarLyrics> screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class, next).setup()) {
            // The enable row toggles the setting, so it is clicked only while the setting is off;
            // the final click in this block switches it again.
            if (!renrevik.RenreVikManager.getInstance().getSettings().isEnabled()) {
                screen.get().findViewById(R.id.preference_sbar_lyric_enable).performClick();
            }
            waitFor(() -> overlayShows("second"));
            controller.seekTo(9000, false);
            waitFor(() -> overlayShows("third"));
            screen.get().findViewById(R.id.preference_sbar_lyric_enable).performClick();
        }
    }

    @Test
    public void likeAndPauseFromTheLyricScreenShowOnItsButtons() throws Exception {
        try (ActivityController<MusicLyricActivity> screen = lyricScreen()) {
            View playPause = screen.get().findViewById(R.id.music_play_lrc_play_pause);
            View like = screen.get().findViewById(R.id.music_play_lrc_favorite);
            // The play-pause button is selected while playing; after a click it must clear as the
            // controller pauses.
            assertTrue(playPause.isSelected());
            playPause.performClick();
            waitFor(() -> !controller.isPlaying() && !playPause.isSelected());
            // The song starts unliked, and a click on like must mark the playing song liked and
            // select the button.
            assertFalse(like.isSelected());
            like.performClick();
            waitFor(() -> controller.getCurrentMusic().isLiked() && like.isSelected());
        }
    }
}
