package app.videoplayer.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.FolderVideoActivity;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bus.EventBus;
import bus.Subscribe;
import changes.MediaChangeEvent;
import events.MediaQueueEvent;
import fragment.BasePlayerFragment;
import lyric.LyricUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import popup.VideoPopupMenu;
import settings.VideoSettings;

/**
 * The video home: the folders that hold videos, with how many each holds. A tap opens the
 * folder's videos (FolderVideoActivity). It reloads when the library changes.
 */
public class VideoHomeFragment extends BasePlayerFragment {

    private final List<MediaSet> folders = new ArrayList<>();
    private RecyclerView.Adapter<FolderHolder> adapter;

    public static VideoHomeFragment newInstance() {
        return new VideoHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        VideoRecyclerView recyclerView = new VideoRecyclerView(inflater.getContext());
        recyclerView.setId(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setText(R.string.video_no_video_file_tips_main);
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new RecyclerView.Adapter<FolderHolder>() {
            @Override
            public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FolderHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
            }

            @Override
            public void onBindViewHolder(FolderHolder holder, int position) {
                holder.bind(folders.get(position));
            }

            @Override
            public int getItemCount() {
                return folders.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        rootView = root;
        loadData();
        return root;
    }

    /** The folders of the shown videos, in the folder sort's order. */
    @Override
    protected Object loadData(Object tag) {
        Map<String, MediaSet> byPath = new LinkedHashMap<>();
        final Map<String, Long> latest = new HashMap<>();
        for (MediaItem item : LyricUtils.loadMediaItems(1, new MediaSet(-1), true)) {
            String folder = new File(item.getPath()).getParent();
            if (folder == null) {
                continue;
            }
            Long date = latest.get(folder);
            latest.put(folder, date == null ? item.getDateAdded() : Math.max(date, item.getDateAdded()));
            MediaSet set = byPath.get(folder);
            if (set == null) {
                set = new MediaSet(-6, folder, 0);
                set.setPath(folder);
                set.setMediaType(1);
                byPath.put(folder, set);
            }
            set.setCount(set.getCount() + 1);
        }
        List<MediaSet> sets = new ArrayList<>(byPath.values());
        // The folder sort setting: by name (the stored direction means A to Z), or by the newest
        // video's date or the video count (the stored direction means newest or most first).
        final String type = VideoSettings.getInstance().getVideoFolderSortType();
        final boolean stored = VideoSettings.getInstance().isVideoFolderSortAscending();
        Comparator<MediaSet> comparator = new Comparator<MediaSet>() {
            @Override
            public int compare(MediaSet a, MediaSet b) {
                if ("video_folder_date".equals(type)) {
                    return Long.compare(latest.get(a.getPath()), latest.get(b.getPath()));
                } else if ("video_folder_amount".equals(type)) {
                    return Integer.compare(a.getCount(), b.getCount());
                }
                return new File(a.getName()).getName().compareToIgnoreCase(new File(b.getName()).getName());
            }
        };
        boolean ascending = "video_folder_date".equals(type) || "video_folder_amount".equals(type) ? !stored : stored;
        Collections.sort(sets, ascending ? comparator : Collections.reverseOrder(comparator));
        return sets;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        folders.clear();
        folders.addAll((List<MediaSet>) data);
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

    @Override
    public void showMenu(View anchor) {
        new VideoPopupMenu(activity, VideoPopupMenu.TYPE_FOLDERS).show(anchor);
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView countView;
        MediaSet set;

        FolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
            countView = itemView.findViewById(android.R.id.text2);
            itemView.setOnClickListener(this);
        }

        void bind(MediaSet set) {
            this.set = set;
            nameView.setText(new File(set.getName()).getName());
            countView.setText(getResources().getQuantityString(R.plurals.video_folder_count, set.getCount(), set.getCount()));
        }

        @Override
        public void onClick(View v) {
            FolderVideoActivity.launch(activity, set);
        }
    }
}
