/*
 * Puts covers into ImageViews through the app's ImageLoader or Glide, and turns a picture address
 * into an album's artwork. setAlbumPicture downloads the picture on a background task, copies it
 * to a new temp file, looks up the album set by name, and hands both to
 * ManageArtworkDialog.applyArtwork.
 */
package com.prisario.music.model.image;

import android.content.Context;
import android.widget.ImageView;

import app.art.ImageLoader;
import app.dialog.ManageArtworkDialog;

import com.bumptech.glide.Glide;
import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import data.TaskRunner;

import database.MusicDatabase;

import image.ImageBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.DebugFlags;

/** Shows album covers found online and a song's cover, and stores a found cover as an album's. */
public class AlbumImageHelper {

    public static void loadImage(ImageView view, String url, int placeholder) {
        ImageLoader.loadImage(view, url, placeholder);
    }

    /**
     * Registers the loader with the view's context before Glide loads the song's artwork with the
     * given options.
     */
    public static void load(ImageView view, Music music, ImageOptions options) {
        ImageLoader.register(view.getContext());
        Glide.with(view).load(ImageLoader.artworkOf(music)).apply(options).into(view);
    }

    /**
     * Downloads the picture in the background and makes it the album's artwork, as a picture chosen
     * in ManageArtworkDialog is. A failed download changes nothing.
     */
    public static void setAlbumPicture(final AlbumData albumData, final String url) {
        // The application context is used because the task runs after this call returns and may
        // outlive any screen.
        final Context context = ActivityTracker.getInstance().getApplication();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this background thread until Glide has the file; a failed download
                    // throws and ends the task here.
                    File downloaded = Glide.with(context).downloadOnly().load(url).submit().get();
                    File target = ImageBinder.createTempFile(false);
                    copy(downloaded, target);
                    // -5 is the album kind; the album is found by name alone, so the artist in
                    // albumData plays no part.
                    MusicSet album = MusicDatabase.getInstance().getMusicSet(-5, albumData.name);
                    ManageArtworkDialog.applyArtwork(ArtworkRequest.forMusicSet(album), target.getAbsolutePath());
                } catch (Exception e) {
                    DebugFlags.log("AlbumImageHelper", e);
                }
            }
        });
    }

    private static void copy(File from, File to) throws java.io.IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
