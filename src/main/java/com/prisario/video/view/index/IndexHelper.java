package com.prisario.video.view.index;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;

import java.util.List;

/** Keeps a video list's letter index bar in step with the list's items. */
public class IndexHelper extends IndexBarController {

    public IndexHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        super(recyclerView, indexBar);
    }

    /** The list now shows items: the bar's letters are made from them. */
    public void updateIndex(List<?> items) {
        setData(items);
    }
}
