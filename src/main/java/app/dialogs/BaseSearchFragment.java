/*
 * Base for search result pages that show music in a MusicAdapter list, with an empty-state view
 * that offers a library scan and a hidden-folders screen. initView sets up the list, adapter and
 * empty view, starts loading through onInitData, and reads the query from a parent SearchFragment.
 * search() passes a query to the adapter as filter text and then updates the empty view.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import mediaplayer.mp3.audio.musicplayer.R;

import com.prisario.music.app.item.MusicAdapter;

import app.fragment.SearchFragment;

import theme.Theme;

import app.ui.empty.RecyclerEmptyModel;

import util.DensityUtils;

public abstract class BaseSearchFragment extends BaseMusicFragment implements
        MusicAdapter.OnItemClickListener {

    protected RecyclerEmptyModel emptyLayout;
    /**
     * updateEmptyView does nothing while this is false.
     */
    protected boolean ready;
    protected MusicRecyclerView recyclerView;
    protected MusicAdapter adapter;
    protected String pageTitle;
    protected MusicSet musicSet = MusicSet.createDefault();

    /**
     * The empty view is switched only once ready is set and the adapter exists: the list shows
     * when the adapter has rows, and the empty view shows otherwise.
     */
    protected void updateEmptyView() {
        if (ready && adapter != null) {
            if (adapter.getItemCount() > 0)
                emptyLayout.showRecyclerView();
            else
                emptyLayout.showEmptyView();
        }
    }

    /**
     * Passed to the MusicAdapter constructor in initView. It is false unless a subclass overrides
     * it.
     */
    protected boolean canScan() {
        return false;
    }

    @Override
    public void onInitData() {
        loadData();
    }

    @Override
    protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        adapter = new MusicAdapter(activity, canScan());
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        emptyLayout = new RecyclerEmptyModel(recyclerView, (ViewStub) contentView.findViewById(R.id.layout_list_empty));
        // The empty view is set up with a 42dp top offset and two buttons: one starts a library
        // scan and one opens the hidden-folders screen.
        emptyLayout.setProgressVisible(true);
        emptyLayout.setTopOffset(DensityUtils.dpToPx(activity, 42));
        emptyLayout.setEmptyButtonEnabled(true);
        emptyLayout.setEmptyButtonText(activity.getString(R.string.scan_library));
        emptyLayout.setEmptyButtonIcon(activity.getDrawable(R.drawable.vector_scan));
        emptyLayout.setEmptyButtonListener(v -> ScanMusicActivity.start(activity, true));
        emptyLayout.setHideButtonEnabled(true);
        emptyLayout.setHideButtonText(activity.getString(R.string.hidden_folders));
        emptyLayout.setHideButtonListener(v -> ActivityHiddenFolders.start(activity));
        // Loading is started here, before pageTitle is assigned below.
        onInitData();

        Fragment parentFragment = getParentFragment();
        // The page title is the parent's current query, or null when the parent is not a
        // SearchFragment.
        if (parentFragment instanceof SearchFragment) {
            pageTitle = ((SearchFragment) parentFragment).getQuery();
        } else {
            pageTitle = null;
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
    }

    @Override
    public void onItemClick(int position) {

    }

    protected void refreshParent() {
        // Only hides the keyboard of a parent SearchFragment; with any other parent it does
        // nothing.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SearchFragment) {
            ((SearchFragment) parentFragment).hideKeyboard();
        }
    }

    public void search(String query) {
        applySearch(query);
    }

    private void applySearch(String query) {
        // Before initView has created the adapter, a query is dropped.
        if (adapter != null) {
            adapter.setSearchText(query);
            updateEmptyView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_all;
    }
}
