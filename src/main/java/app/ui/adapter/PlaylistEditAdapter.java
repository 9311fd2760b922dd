/*
 * Edit-list adapter for playlists: view type 1 gives a count header row and any other type gives a
 * playlist row. Each playlist row binds through the base EditableSetViewHolder, then replaces the
 * icon.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import com.prisario.music.entity.MusicSet;

import mediaplayer.mp3.audio.musicplayer.R;

public class PlaylistEditAdapter extends EditablePlaylistAdapter {

    public PlaylistEditAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the header showing the count; every other type inflates a playlist row.
        if (viewType == 1) {
            return new SetHeaderViewHolder(this, inflater.inflate(R.layout.activity_playlist_edit_count_item, parent, false));
        }
        return new PlaylistEditHolder(this, inflater.inflate(R.layout.activity_playlist_edit_item, parent, false));
    }

    public static class PlaylistEditHolder extends EditableSetViewHolder {

        public PlaylistEditHolder(EditablePlaylistAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        @Override
        public void bindContent(Object data) {
            bind((MusicSet) data);
        }

        @Override
        public void bind(MusicSet musicSet) {
            super.bind(musicSet);
            // The set ids 1, -11, -2 and -3 get a fixed icon from AlbumCoverRes. Any other set
            // loads its own icon, falling back to the playlist vector.
            if (musicSet.getId() != 1 && musicSet.getId() != -11 && musicSet.getId() != -2 && musicSet.getId() != -3) {
                ImageLoader.loadSetIcon(album, musicSet, R.drawable.vector_icon_playlist);
            } else {
                ImageLoader.loadIcon(album, AlbumCoverRes.getIconRes(musicSet.getId()));
            }
        }
    }
}
