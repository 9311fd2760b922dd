/*
 * Lists lyric entries as rows with a cover, a title and an artist, and reports row taps to one
 * Callback. setLyrics replaces the list and redraws everything. Each bind applies the current
 * theme and stores the LyricItem on the holder, so a later click can hand back that same item with
 * the holder's current adapter position.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import listener.Callback;

import com.lb.library.CollectionUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import lyric.LyricItem;

import java.util.List;

public class LyricListAdapter extends RecyclerView.Adapter {


    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied. getItemCount and onBindViewHolder read it directly.
     */
    private List lyrics;
    private Callback clickListener;

    public LyricListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setLyrics(List musics) {
        this.lyrics = musics;
        notifyDataSetChanged();
    }

    public void setClickListener(Callback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(lyrics);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The theme is applied on every bind, so recycled rows pick up the current theme.
        ThemeManager.getInstance().applyTheme(holder.itemView);
        ((LyricHolder) holder).bind((LyricItem) lyrics.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LyricHolder(inflater.inflate(R.layout.activity_lyric_list_item, parent, false));
    }

    public class LyricHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final ImageView albumImage;
        private final TextView artistView;
        private final TextView titleView;

        private LyricItem lyricItem;

        public LyricHolder(View itemView) {
            super(itemView);

            albumImage = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        public void bind(LyricItem music) {
            lyricItem = music;
            // Every row gets the same default cover; nothing from the lyric item chooses the
            // artwork.
            ImageLoader.loadCover(albumImage, AlbumCoverRes.getDefault(false));
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Sends the item saved at bind time, plus the position at click time, which
                // RecyclerView reports as -1 when the row is no longer bound to a position.
                clickListener.onItemClick(lyricItem, v, getAdapterPosition());
            }
        }
    }
}
