package app.videoplayer.more;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoEditActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.DialogHelper;
import bus.EventBus;
import bus.Subscribe;
import changes.MediaChangeEvent;
import events.MediaQueueEvent;
import fragment.BasePlayerFragment;
import lyric.LyricUtils;
import media.MediaFormatter;
import media.MediaItemUtil;
import mediaplayer.mp3.audio.musicplayer.R;
import playevent.ResumeStatusEvent;
import popup.VideoPopupMenu;
import settings.VideoSettings;
import sort.ListSorter;
import theme.ThemeManager;
import thumbnail.ThumbnailLoader;
import thumbnail.ThumbnailRequest;
import video.hide.MediaSetUtil;

/**
 * The videos of a set (all videos when none is given) as a list. A tap plays the video from this
 * list, a long tap opens the set for editing at that row, the row's more button opens the video's
 * menu. In edit mode (VideoEditActivity) taps select rows instead, and the screen's title counts
 * them. The list reloads when the library or the sort changes.
 */
public class VideoListFragment extends BasePlayerFragment {

    private static final String KEY_SET = "set";
    private static final String KEY_EDIT = "edit";
    private static final String KEY_SELECT_INDEX = "select_index";

    public VideoListAdapter adapter;
    private MediaSet mediaSet;
    private boolean editMode;
    private int selectIndex;
    private VideoRecyclerView recyclerView;

    public static VideoListFragment newInstance(MediaSet set, boolean editMode, int selectIndex) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(createArguments(set, editMode, selectIndex));
        return fragment;
    }

    protected static Bundle createArguments(MediaSet set, boolean editMode, int selectIndex) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SET, set);
        bundle.putBoolean(KEY_EDIT, editMode);
        bundle.putInt(KEY_SELECT_INDEX, selectIndex);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mediaSet = arguments.getParcelable(KEY_SET);
            editMode = arguments.getBoolean(KEY_EDIT);
            selectIndex = arguments.getInt(KEY_SELECT_INDEX, -1);
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.getDefaultSet(getContext(), 1);
        }
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        recyclerView = new VideoRecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setId(R.id.empty_text);
        emptyView.setText(R.string.video_no_video_file_tips_main);
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new VideoListAdapter(inflater);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        rootView = root;
        loadData();
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected Object loadData(Object tag) {
        List<MediaItem> items = LyricUtils.loadMediaItems(1, mediaSet, true);
        // The queue and the recent list keep their own order.
        if (mediaSet.getId() != -9 && mediaSet.getId() != -2) {
            ListSorter.forType(mediaSet.getId()).sort(items);
        }
        return items;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        adapter.setItems((List<MediaItem>) data);
        // The last played video: marked in its row, and scrolled to, as the settings say.
        findLast();
        if (adapter.last != null && VideoSettings.getInstance().isScrollLastMedia()) {
            recyclerView.scrollToPosition(adapter.items.indexOf(adapter.last));
        }
        if (editMode && selectIndex >= 0 && selectIndex < adapter.items.size()) {
            adapter.selected.add(adapter.items.get(selectIndex));
            selectIndex = -1;
            adapter.notifyDataSetChanged();
        }
        // A reload drops the selected videos that went, so the title counts again.
        updateEditTitle();
    }

    private void findLast() {
        adapter.last = null;
        for (MediaItem item : adapter.items) {
            if (item.getRecentPlayTime() > 0 && (adapter.last == null || item.getRecentPlayTime() > adapter.last.getRecentPlayTime())) {
                adapter.last = item;
            }
        }
    }

    /** Back from the player: the video just watched (played from these rows) is marked with its progress. */
    @Override
    protected void onRefresh() {
        findLast();
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueEvent event) {
        if (event.shouldRefresh()) {
            reloadData();
        }
    }

    @Subscribe
    public void onMediaChanged(MediaChangeEvent event) {
        if (event.isChanged()) {
            reloadData();
        }
    }

    @Subscribe
    public void onResumeStatusChanged(ResumeStatusEvent event) {
        adapter.notifyDataSetChanged();
    }

    /** The list's sort, from the toolbar's more button. */
    @Override
    public void showMenu(View anchor) {
        new VideoPopupMenu(activity, 0).show(anchor);
    }

    private void updateEditTitle() {
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).updateTitle(adapter.selected.size());
        }
    }

    public class VideoListAdapter extends RecyclerView.Adapter<VideoHolder> {
        private final LayoutInflater inflater;
        private final List<MediaItem> items = new ArrayList<>();
        private final List<MediaItem> selected = new ArrayList<>();
        private MediaItem last;

        VideoListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        void setItems(List<MediaItem> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            selected.retainAll(items);
            notifyDataSetChanged();
        }

        public List<MediaItem> getSelected() {
            return selected;
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView frameView;
        final ImageView selectorView;
        final ImageView moreView;
        final TextView nameView;
        final TextView timeView;
        final TextView sizeView;
        final View percentView;
        final ColorStateList nameColors;
        MediaItem item;

        VideoHolder(View itemView) {
            super(itemView);
            frameView = itemView.findViewById(R.id.image_video_frame);
            selectorView = itemView.findViewById(R.id.image_video_selector);
            moreView = itemView.findViewById(R.id.image_more);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            percentView = itemView.findViewById(R.id.ll_percent);
            nameColors = nameView.getTextColors();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreView.setOnClickListener(this);
        }

        void bind(MediaItem item) {
            this.item = item;
            nameView.setText(MediaItemUtil.getDisplayName(item));
            if (VideoSettings.getInstance().isMarkLastMedia() && item == adapter.last) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getHighlightColor());
            } else {
                nameView.setTextColor(nameColors);
            }
            // How far it was watched, where it resumes.
            boolean watched = VideoSettings.getInstance().isShowProgress() && item.getDuration() > 0 && item.getLastPosition() > 0;
            percentView.setVisibility(watched ? View.VISIBLE : View.GONE);
            if (watched) {
                int percent = (int) (item.getLastPosition() * 100L / item.getDuration());
                ((com.prisario.music.view.SeekBar) itemView.findViewById(R.id.progressbar)).setProgress(percent);
                ((TextView) itemView.findViewById(R.id.percent)).setText(percent + "%");
            }
            timeView.setText(MediaFormatter.formatDuration(item.getDuration()));
            sizeView.setText(MediaFormatter.formatSize(itemView.getContext(), item.getSize()));
            ThumbnailLoader.load(frameView, new ThumbnailRequest(item).withOptions(MediaSetUtil.createOptions(false, false)));
            selectorView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectorView.setSelected(adapter.selected.contains(item));
            moreView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v == moreView) {
                DialogHelper.showItemMenu(activity, mediaSet, new ArrayList<>(adapter.items), item, 1, v);
            } else if (editMode) {
                if (!adapter.selected.remove(item)) {
                    adapter.selected.add(item);
                }
                selectorView.setSelected(adapter.selected.contains(item));
                updateEditTitle();
            } else {
                VideoPlayOpener.doVideoItemClicked(activity, new ArrayList<>(adapter.items), item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (editMode) {
                return false;
            }
            VideoEditActivity.start(activity, mediaSet, getAdapterPosition());
            return true;
        }
    }
}
