package com.prisario.music.model.image;

import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.request.RequestOptions;

import app.art.AlbumCoverRes;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Glide options for covers and thumbnails.
 */
public class ImageOptions extends RequestOptions {

    /** A square cover, cropped to fill, with the song placeholder. */
    public static final ImageOptions COVER = create(true, false);

    /**
     * Cropped to fill, with the song placeholder for audio or the folder-coloured one for video;
     * round gives rounded corners.
     */
    public static ImageOptions create(boolean audio, boolean round) {
        ImageOptions options = new ImageOptions();
        int placeholder = audio ? AlbumCoverRes.getMusicDefault() : R.drawable.cover_file;
        options.placeholder(placeholder).error(placeholder);
        if (round) {
            options.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new com.bumptech.glide.load.resource.bitmap.RoundedCorners(12));
        } else {
            options.centerCrop();
        }
        return options;
    }

    /** Cropped to fill, with a plain placeholder of the given colour. */
    public static ImageOptions of(int placeholderColor) {
        ImageOptions options = new ImageOptions();
        options.placeholder(new ColorDrawable(placeholderColor)).error(new ColorDrawable(placeholderColor)).centerCrop();
        return options;
    }
}
