/*
 * Builds a horizontally scrolling row of albums that can sit as one full-width item inside another
 * RecyclerView. The constructor wires the layout manager, the spacing and the adapter once, and
 * setAlbums then hands new data to that same adapter.
 */
package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.ui.adapter.SuggestedAdapter;
import decoration.SpaceItemDecoration;
import mediaplayer.mp3.audio.musicplayer.R;
import util.DensityUtils;

/**
 * The header of an artist's song list: a row of the artist's albums, each opening its album.
 */
public class AlbumHeaderView {

    private final View view;
    private final SuggestedAdapter adapter;

    public AlbumHeaderView(BaseActivity activity) {
        // The layout is inflated with no parent, so its layout params are set by hand next.
        // RecyclerView.LayoutParams are the kind a view needs as a child of a RecyclerView.
        view = activity.getLayoutInflater().inflate(R.layout.fragment_home_recycler_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = view.findViewById(R.id.music_item_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The 4 dp gap is converted to pixels for the current screen density before it reaches the
        // decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(activity, 4.0F)));
        adapter = new SuggestedAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    /** Shows the albums, each with its artist under its name. */
    public void setAlbums(List albums) {
        adapter.setItems(2, albums);
    }
}
