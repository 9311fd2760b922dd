/*
 * Lists the play queue as Music items in a single row layout, with a numbered title and artist
 * text whose order flips in landscape. Rows mark the current song and the liked state by setting
 * views selected. setCurrentMusic sends "updateState" so that only that state is refreshed. Row,
 * remove and favorite clicks all go to one Callback with the Music, the clicked view and the
 * adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.lb.library.CollectionUtils;

import java.util.List;

import player2.AudioController;
import player2.MusicUtils;

import listener.Callback;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;
import util.ColorUtils;
import util.DensityUtils;
import util.DimenUtil;
import util.ScreenUtils;

public class QueueAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List items;
    private Callback listener;
    private Music currentMusic;

    public QueueAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // The current song is read at construction so the first bind can highlight it.
        currentMusic = AudioController.getInstance().getCurrentMusic();
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only QueueViewHolder is ever created, so the cast holds for every row; "updateState"
        // skips the text rebinding.
        if (payloads.contains("updateState")) {
            ((QueueViewHolder) holder).updateState();
        } else {
            // Other or empty payloads fall back to a full bind through the two-argument method.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(inflater.inflate(R.layout.dialog_lock_screen_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Music music = (Music) items.get(position);
        ((QueueViewHolder) holder).bind(music);
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView favoriteView, removeView;
        private final TextView titleView, artistView;
        private Music music;

        public QueueViewHolder(View itemView) {
            super(itemView);
            favoriteView = itemView.findViewById(R.id.music_item_favorite);
            removeView = itemView.findViewById(R.id.music_item_remove);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            removeView.setOnClickListener(this);
            favoriteView.setOnClickListener(this);
            // Title width is capped at 66% of the screen width minus 128dp. For example, on a 1080
            // px screen where 128dp comes to 384 px, the cap is (1080 - 384) * 0.66 = 459.36,
            // truncated to 459 px.
            int maxWidth = (int) ((ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dp2px(itemView.getContext(), 128)) * 0.66F);
            titleView.setMaxWidth(maxWidth);

            int themeColor = ThemeManager.getInstance().getTheme().getThemeColor();
            // The two inputs to mixColor differ only in alpha, 0xFF against 0xB3, so the artist
            // color starts from a more transparent white than the title color. Both are computed
            // once, when the holder is created.
            int primaryColor = ColorUtils.mixColor(0xFFFFFFFF, themeColor);
            int accentColor = ColorUtils.mixColor(0xB3FFFFFF, themeColor);
            titleView.setTextColor(primaryColor);
            artistView.setTextColor(accentColor);
        }

        void bind(Music item) {
            this.music = item;
            if (DimenUtil.isLandscape(QueueAdapter.this.context)) {
                // Numbering is 1-based from the adapter position. Position 2 gives "Song. 3" and
                // "Artist - " in landscape, or "3. Song" and " - Artist" in portrait.
                titleView.setText(item.getTitle() + ". " + (getAdapterPosition() + 1));
                artistView.setText(item.getArtist() + " - ");
            } else {
                titleView.setText((getAdapterPosition() + 1) + ". " + item.getTitle());
                artistView.setText(" - " + item.getArtist());
            }
            updateState();
        }

        void updateState() {
            // Both text views are selected for the current song so their state-based styling can
            // highlight it. The favorite icon's selected state follows isLiked.
            boolean isCurrent = MusicUtils.isCurrentMusic(currentMusic, music);
            titleView.setSelected(isCurrent);
            artistView.setSelected(isCurrent);
            favoriteView.setSelected(music.isLiked());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row's position is
                // pending an update.
                listener.onItemClick(music, v, getAdapterPosition());
            }
        }
    }
}
