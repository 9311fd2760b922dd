/*
 * Feeds a horizontal strip of video thumbnails, showing at most the first five items of the list
 * it is given, each cell one third of the screen wide. Binding sets the thumbnail, title and
 * formatted duration. Tapping a cell records the video as a recent-play entry, then passes the
 * whole list and the tapped item to the video player opener. An "updateTheme" payload from
 * refreshTheme only reapplies theme styling to existing cells.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.CollectionUtils;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import app.art.ImageLoader;

import image.ImageRequest;

import media.MediaFormatter;

import media.MediaItemUtil;

import outline.OutlineUtils;

import playback.PlaybackController;

import theme.ThemeManager;

import video.hide.MediaSetUtil;

import util.DimenUtil;

import util.ScreenUtils;

public class SuggestedVideoAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private final int columnWidth;
    private List items;

    public SuggestedVideoAdapter(BaseActivity activity) {
        this.activity = activity;
        // Measured once at construction. Three cells fill the screen width, so the fourth and
        // fifth cells need scrolling.
        columnWidth = ScreenUtils.getScreenWidth(activity) / 3;
    }

    public void refreshTheme() {
        notifyItemRangeChanged(0, getItemCount(), "updateTheme");
    }

    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the strip at five cells however long the list is; items beyond the fifth are still
        // passed to the player on click.
        return Math.min(CollectionUtils.size(items), 5);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.contains("updateTheme")) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_suggested_child_grid_item, parent, false);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = (MediaItem) items.get(position);
        ((VideoItemHolder) holder).bind(item);
    }

    private final class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbnail;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView menuButton;
        private MediaItem item;

        public VideoItemHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.music_item_image);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            this.menuButton = itemView.findViewById(R.id.music_item_menu);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                // Overrides the layout's width so every cell is exactly columnWidth; the override
                // is skipped when the inflated view carries no layout params.
                layoutParams.width = columnWidth;
                itemView.setLayoutParams(layoutParams);
            }
            if (this.menuButton != null) {
                this.menuButton.setOnClickListener(this);
            }
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
            OutlineUtils.setRoundRect(this.thumbnail, DimenUtil.getDimension(itemView.getContext(), R.dimen.item_image_corner_radius));
        }

        public void bind(MediaItem item) {
            this.item = item;
            // Image loading is skipped once the activity is destroyed, but the title and duration
            // are still set.
            if (activity != null && !activity.isDestroyed()) {
                ImageLoader.load(this.thumbnail, new ImageRequest(this.item).setPlaceholder(MediaSetUtil.getDefaultArtwork(false, false)));
            }
            this.titleView.setText(this.item.getTitle());
            // A duration of zero or less shows the unknown-video string instead of a formatted
            // time.
            if (this.item.getDuration() > 0) {
                this.artistView.setText(MediaFormatter.formatDuration(activity, this.item.getDuration()));
            } else {
                this.artistView.setText(activity.getString(R.string.video_unknown));
            }
        }

        @Override
        public void onClick(View view) {
            // A MediaSet with id and type -2 and the recent-play title wraps the item for
            // insertRecent. The recent entry is recorded before the player opens.
            MediaSet mediaSet = new MediaSet(-2, activity.getString(R.string.recent_play), 0);
            mediaSet.setType(-2);
            PlaybackController.getInstance().insertRecent(MediaItemUtil.toRecentEntry(mediaSet, item));
            // The full items list, not just the five cells shown, goes to the player together with
            // the tapped item.
            VideoPlayOpener.doVideoItemClicked(activity, items, item);
        }
    }
}
