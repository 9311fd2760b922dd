package com.prisario.video.view.index;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.music.view.index.RecyclerIndexBar;

/** The letter index bar beside the video screens' lists (the same bar as the music lists'). */
public class VideoRecyclerIndexBar extends RecyclerIndexBar {

    public VideoRecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
