/*
 * Shows the home page as a vertical list of sections built from the music database and the
 * recent-video list. buildSections produces the section list, and onDataLoaded hands it to the
 * adapter, switching between the list and an empty view that offers a library rescan. Music
 * changes schedule a refresh 500 ms later under the name "HOME_ALL_CHANGED", and a data change
 * cancels that name before handling the change itself. Queue events that ask for a refresh,
 * recent-play events and activity-change events reload the list directly. The event-bus
 * registration made in onViewCreated is removed in onDestroyView.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import bus.EventBus;
import app.dialogs.BaseMusicFragment;
import event.ActivityChangedEvent;
import lyric.LyricUtils;
import events.MediaQueueEvent;
import bus.Subscribe;
import database.MusicDatabase;
import executor.DelayedExecutor;
import task.BackgroundTasks;
import theme.Theme;
import app.ui.adapter.HomeAdapter;
import app.ui.empty.RecyclerEmptyModel;
import app.ui.home.HomeSection;
import playevent.RecentPlayEvent;
import settings.VideoSettings;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class HomeFragment extends BaseMusicFragment {
    private RecyclerEmptyModel emptyView;
    private HomeAdapter homeAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void onDataChanged(Object data) {
        // The named task cancels any pending delayed refresh before the base handling runs, so a
        // music change that arrives just before a data change does not cause a second reload 500
        // ms later.
        postTask(new BackgroundTasks.NamedTask("HOME_ALL_CHANGED") {
            @Override
            public void run() {
                DelayedExecutor.cancelTask("HOME_ALL_CHANGED");
                HomeFragment.super.onDataChanged(data);
            }
        }, true);
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected Object buildSections(Object data) {
        List<Object> items = new ArrayList<>();
        MusicDatabase database = MusicDatabase.getInstance();
        List<Music> recentPlays = database.getRecentPlays(-2);
        if (!recentPlays.isEmpty()) {
            HomeSection section = new HomeSection(0, R.string.recent_play, 3);
            items.add(section.setItems(recentPlays));
        }
        List<MusicSet> recentPlaylist = database.getFeaturedPlaylists(false);
        if (!recentPlaylist.isEmpty()) {
            HomeSection section = new HomeSection(1, R.string.featured_playlist, 4);
            items.add(section.setItems(recentPlaylist));
        }

        List<MusicSet> albumList = database.getFeaturedSets(-5);
        if (!albumList.isEmpty()) {
            HomeSection section = new HomeSection(2, R.string.featured_album, 5);
            items.add(section.setItems(albumList));
        }

        List<MusicSet> artistList = database.getFeaturedSets(-4);
        if (!artistList.isEmpty()) {
            HomeSection section = new HomeSection(3, R.string.featured_artist, 5);
            items.add(section.setItems(artistList));
        }

        // The video list is fetched before the setting is read, and the section is added only when
        // it has items and the setting places recent videos on this page.
        List<Object> recentVideos = LyricUtils.getMediaList(1, new MediaSet(-2), true);
        if (!recentVideos.isEmpty() && VideoSettings.getInstance().isRecentPlayOnPage()) {
            HomeSection section = new HomeSection(4, R.string.recently_watched_video, 5);
            items.add(section.setItems(recentVideos));
        }

        return items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // The adapter is created before emptyView, so wherever emptyView is non-null, homeAdapter
        // is non-null too, which onDataLoaded relies on.
        homeAdapter = new HomeAdapter((BaseActivity) activity);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(homeAdapter);

        emptyView = new RecyclerEmptyModel(recyclerView, view.findViewById(R.id.layout_list_empty));
        // The progress indicator stays visible until the first onDataLoaded turns it off.
        emptyView.setProgressVisible(true);
        emptyView.setExtraTextVisible(true);
        emptyView.setEmptyButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
        emptyView.setEmptyButtonIcon(((BaseActivity) activity).getDrawable(R.drawable.vector_scan));
        emptyView.setEmptyButtonEnabled(true);
        // The empty view's button opens the music scan screen, which gives an empty library a way
        // to fill itself.
        emptyView.setEmptyButtonListener(v -> AndroidUtil.start(activity, ScanMusicActivity.class));

        // The first load is requested before the bus registration, so events posted before this
        // point do not trigger a reload.
        refreshData();
        EventBus.getInstance().register(this);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // applyTheme can run before the view exists, when the adapter is still null.
        if (homeAdapter != null) {
            homeAdapter.refreshTheme();
        }
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // The cast assumes the data is the List that buildSections returns. A load that finishes
        // before the view exists is dropped by the null check.
        List<Object> items = (List<Object>) data;
        if (emptyView != null) {
            emptyView.setProgressVisible(false);
            homeAdapter.setItems(items);
            if (items.isEmpty()) {
                emptyView.showEmptyView();
            } else {
                emptyView.showRecyclerView();
            }
        }
    }

    @Override
    public void hideFloatingAndLocation(CustomFloatingActionButton floatingActionButton, RecyclerLocationView fastScrollableView) {
        // Only the location view is hidden; the floating button argument is left unchanged.
        if (fastScrollableView != null) {
            fastScrollableView.setAllowShown(false);
        }
    }

    @Override
    public void onMusicChanged(Music playMusic) {
        super.onMusicChanged(playMusic);
        // Refreshes after a music change are delayed by 500 ms under the name that onDataChanged
        // cancels.
        DelayedExecutor.schedule("HOME_ALL_CHANGED", this::refreshData, 500L);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, matching the registration made at the end of
        // onViewCreated.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onMediaQueueChanged(MediaQueueEvent event) {
        // Queue events reload the list only when the event asks for it; recent-play events below
        // always reload.
        if (event.shouldRefresh()) {
            refreshData();
        }
    }

    @Subscribe
    public void onRecentPlayChanged(RecentPlayEvent event) {
        refreshData();
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ActivityChangedEvent) {
            refreshData();
        }
    }
}
