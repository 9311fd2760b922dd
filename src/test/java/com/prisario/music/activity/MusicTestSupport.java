package com.prisario.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.prisario.music.view.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import database.MusicDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared setup of the music screen tests: songs as real WAV files in the library, and waiting. */
final class MusicTestSupport {
    private MusicTestSupport() {
    }

    static void init() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        openTapGate();
    }

    /** The player, playing its queue in order and round (it outlives each test). */
    static player2.AudioController controller() {
        testing.PlayerReady.await();
        player2.AudioController controller = player2.AudioController.getInstance();
        mode.PlayMode inOrder = mode.PlayMode.create(mode.PlayMode.ORDER_SEQUENCE, mode.PlayMode.REPEAT_ALL);
        if (!inOrder.equals(controller.getAudioMode())) {
            controller.setAudioMode(inOrder);
        }
        return controller;
    }

    /** Taps are let through a shared one-second gate that outlives each test. */
    static void openTapGate() {
        testing.TapGate.pass();
    }

    /** A mono 16-bit 8 kHz PCM WAV, stored in the library; the player knows its length. */
    static Music song(String folder, String title, int millis) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, title.replace(' ', '_') + ".wav");
        int data = millis * 16;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        byte[] samples = new byte[data];
        // each file its own sound, so no two are the same file
        java.util.Arrays.fill(samples, (byte) count);
        samples[0] = (byte) (count >> 8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(samples);
        }
        return add(file, title, millis);
    }

    /** A second file with the same sound as the song's, stored in the library. */
    static Music copy(Music music, String title) throws IOException {
        File file = new File(new File(music.getPath()).getParentFile(), title.replace(' ', '_') + ".wav");
        java.nio.file.Files.copy(new File(music.getPath()).toPath(), file.toPath());
        return add(file, title, (int) music.getDuration());
    }

    private static Music add(File file, String title, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) ((file.length() - 44) * 1000 / 16000), 0));
        Music music = new Music();
        music.setTitle(title);
        music.setArtist("Artist");
        music.setAlbum("Album");
        music.setPath(file.getAbsolutePath());
        music.setDuration(millis);
        music.setSize(file.length());
        music.setDateAdded(System.currentTimeMillis());
        MusicDatabase.getInstance().insertMusic(music);
        return music;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger goes down at the slider's left end, then to its right end and well down through the
     * window; held is checked before it lifts.
     */
    static void dragAcrossAndDown(SeekBar bar, Runnable held) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        View window = bar.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth(), y + 300, 0));
        held.run();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + bar.getWidth(), y + 300, 0));
    }

    /** Lets the main looper and the player's thread run for a moment. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first fragment of the type, searched through the child fragments too. */
    static <T> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static int count;

    /** A title not yet in the library, which keeps its songs across tests; it sorts first. */
    static String title(String name) {
        return "A" + (char) ('z' - count / 26 % 26) + (char) ('z' - count++ % 26) + " " + name;
    }

    /** The view under root, laid out as on a phone screen, that shows the text. */
    static View shown(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        return withText(root, text);
    }

    /** The view (or any view) under root that shows the text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text, laid out under root, through its clickable parent. */
    static void tap(View root, String text) {
        View view = shown(root, text);
        for (RecyclerView list : lists(root, new java.util.ArrayList<>())) {
            for (int i = 0; view == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                view = shown(root, text);
            }
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static java.util.List<RecyclerView> lists(View root, java.util.List<RecyclerView> found) {
        if (root instanceof RecyclerView) {
            found.add((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    /** What a dialog fragment shows. */
    static View dialogView(androidx.fragment.app.DialogFragment dialog) {
        return dialog.getDialog() != null ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
    }

    /** The list row of the recycler that shows the text. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View view = withText(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}
