package com.prisario.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import database.MusicDatabase;

/** Shared setup of the library screens' tests: songs on the device and in the library, what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the background loads have posted back. */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** An empty library (the store outlives a test). */
    static MusicDatabase emptyLibrary() {
        MusicDatabase db = MusicDatabase.getInstance();
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.delete("mediatbl", null, null);
        sql.delete("playlist_map", null, null);
        sql.delete("playlist", "_id != 1", null);
        sql.delete("folder", null, null);
        return db;
    }

    /** A song in the library, with its file (a short WAV) on the device. */
    static Music song(File folder, String title, String artist, String album, String genre) throws IOException {
        File file = wav(new File(folder, title + ".wav"));
        Music music = new Music(0);
        music.setTitle(title);
        music.setArtist(artist);
        music.setAlbum(album);
        music.setGenre(genre);
        music.setDuration(1000);
        music.setPath(file.getAbsolutePath());
        music.setDateAdded(System.currentTimeMillis());
        MusicDatabase.getInstance().insertMusic(music);
        return music;
    }

    /** Four seconds of 8 kHz mono 16-bit silence (64 KB: the scan leaves out files under 50 KB). */
    static File wav(File file) throws IOException {
        file.getParentFile().mkdirs();
        int samples = 32000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
