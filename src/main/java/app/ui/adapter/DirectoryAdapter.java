/*
 * Shows a folder browser list that mixes folder rows (view type 0) and music rows (view type 1),
 * chosen by FolderItem.isFolder. Two payload strings give partial refreshes: "updateState"
 * rechecks which music row shows the playing indicator against the stored current Music, and
 * "updateDes" redraws the folder summaries. Clicks on either kind of row, and on a music row's
 * menu button, go to one OnFolderItemClickListener along with the clicked item and view.
 * currentMusic starts from AudioController when the adapter is built and is replaced through
 * setCurrentMusic.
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
import com.prisario.music.view.PlayStateView;
import com.lb.library.CollectionUtils;

import java.util.List;

import player2.AudioController;
import player2.MusicUtils;

import folder.OnFolderItemClickListener;
import folder.FolderItem;
import folder.FolderInfo;
import folder.MusicItem;

import app.helpers.MusicSetUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import util.StringUtils;
import util.ViewUtils;

public class DirectoryAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List items;
    private OnFolderItemClickListener listener;
    private Music currentMusic;

    public DirectoryAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // Taking the current song at construction lets the first bind mark the playing row before
        // any setCurrentMusic call.
        currentMusic = AudioController.getInstance().getCurrentMusic();
    }

    public void notifyDescriptionChanged() {
        // The "updateDes" payload makes onBindViewHolder call only updateDescription on folder
        // rows. Music rows get neither a partial nor a full bind.
        notifyItemRangeChanged(0, getItemCount(), "updateDes");
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
        // Every row is notified, but only music rows react, by rechecking their play indicator
        // against the new value.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnFolderItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.getSize(items);
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must agree with onCreateViewHolder and the payload checks: 0 for a folder,
        // 1 for a music item.
        return ((FolderItem) items.get(position)).isFolder() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // "updateState" is tested first, so it wins when both payloads are present. Rows of the
        // other view type get nothing, not a full rebind.
        if (payloads.contains("updateState")) {
            if (holder.getItemViewType() == 1) {
                ((DirectoryMusicViewHolder) holder).updatePlayState();
            }
        } else if (payloads.contains("updateDes")) {
            if (holder.getItemViewType() == 0) {
                ((DirectorySetViewHolder) holder).updateDescription();
            }
        } else {
            // An empty payload list or unknown payloads fall through to a full bind through the
            // two-argument method.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new DirectorySetViewHolder(inflater.inflate(R.layout.activity_directory_set_item, parent, false));
        } else {
            return new DirectoryMusicViewHolder(inflater.inflate(R.layout.activity_directory_music_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same isFolder test as getItemViewType picks the cast, so each item goes to the
        // holder class created for its view type.
        FolderItem item = (FolderItem) items.get(position);
        if (item.isFolder()) {
            ((DirectorySetViewHolder) holder).bind((FolderInfo) item);
        } else {
            ((DirectoryMusicViewHolder) holder).bind((MusicItem) item);
        }
    }

    private class DirectorySetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView, artistView;
        private final ImageView albumView;
        private FolderInfo item;

        public DirectorySetViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().register(itemView);
        }

        void bind(FolderInfo item) {
            this.item = item;
            titleView.setText(item.getName());
            updateDescription();
            int resId = item.getCoverId();
            // A cover id of 0 is replaced by AlbumCoverRes.defaultRes before loading.
            if (resId == 0) {
                resId = AlbumCoverRes.defaultRes();
            }
            ImageLoader.setCoverRes(albumView, resId);
        }

        public void updateDescription() {
            // The text is cleared when there is no summary because a recycled holder would
            // otherwise keep the previous folder's summary.
            if (item.hasSummary()) {
                artistView.setText(MusicSetUtils.folderSummary(item));
            } else {
                artistView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(item, v);
            }
        }
    }

    private class DirectoryMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView, menuView;
        private final TextView titleView, artistView;
        private final PlayStateView playStateView;
        private MusicItem item;

        public DirectoryMusicViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            playStateView = itemView.findViewById(R.id.music_item_state);
            itemView.setOnClickListener(this);
            // The menu icon shares this holder's click handler, so the listener gets the same item
            // and tells the two apart by the view argument.
            menuView.setOnClickListener(this);
            ThemeManager.getInstance().register(itemView);
        }

        void bind(MusicItem item) {
            this.item = item;
            titleView.setText(item.getTitle());
            // The second line shows the track duration formatted by MusicUtils, not an artist
            // name.
            artistView.setText(MusicUtils.formatDuration(artistView.getContext(), item.getMusic().getDuration()));
            updatePlayState();
            ImageLoader.loadCover(albumView, item.getMusic(), 3);
        }

        void updatePlayState() {
            // setGone receives true when this row's music is not the same as currentMusic
            // according to StringUtils.isSameMusic, and false for the current song.
            ViewUtils.setGone(playStateView, !StringUtils.isSameMusic(currentMusic, item.getMusic()));
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(item, v);
            }
        }
    }
}
