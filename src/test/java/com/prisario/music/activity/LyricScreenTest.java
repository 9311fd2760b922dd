package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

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

import app.fragment.LyricFragment;
import database.MusicDatabase;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import player2.AudioController;

/**
 * A song with an .lrc file beside it: a tap on the now-playing lyric opens the lyric screen, which
 * shows the line of the playing time, and a tap there the full-screen lyric.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioController controller;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Files.write(new File(folder.getRoot(), "Song.lrc").toPath(),
                "[00:01.00]first\n[00:04.00]second\n[00:08.00]third\n".getBytes(StandardCharsets.UTF_8));
        List<Music> songs = new ArrayList<>();
        for (String name : new String[]{"Other", "Song"}) {
            File audio = folder.newFile(name + ".mp3");
            Files.write(audio.toPath(), new byte[4096]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            Music music = new Music();
            music.setPath(audio.getAbsolutePath());
            music.setTitle(name);
            music.setDuration(60000);
            music.setSize(audio.length());
            MusicDatabase.getInstance().insertMusic(music);
            songs.add(music);
        }
        controller = AudioController.getInstance();
        // the second song: the saved queue, restored at the first start, replaces one at its start
        controller.setMusicList(songs, 1, 2, null);
        waitFor(() -> controller.isPlaying());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The line the view draws as the current one. */
    private static String shownLine(LyricView view) {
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
            play.get().findViewById(R.id.music_play_lrc).performClick();
            lyricScreen = shadowOf(play.get()).getNextStartedActivity();
        }
        assertEquals(MusicLyricActivity.class.getName(), lyricScreen.getComponent().getClassName());
        try (ActivityController<MusicLyricActivity> screen = Robolectric.buildActivity(MusicLyricActivity.class, lyricScreen).setup()) {
            MusicLyricActivity activity = screen.get();
            LyricView view = activity.findViewById(R.id.music_play_lrc_view);
            waitFor(view::hasLyric);

            controller.seekTo(4500, false);
            waitFor(() -> "second".equals(shownLine(view)));
            controller.seekTo(9000, false);
            waitFor(() -> "third".equals(shownLine(view)));

            // a tap on the lyric shows it full screen, at the same line
            testing.TapGate.pass();
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            LyricFragment full = (LyricFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.music_play_lyric_container);
            LyricView fullView = full.getView().findViewById(R.id.full_lyric_view);
            waitFor(fullView::hasLyric);
            waitFor(() -> "third".equals(shownLine(fullView)));
        }
    }
}
