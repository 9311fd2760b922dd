/*
 * Lists one group of music sets for the search screen. The setId argument chooses albums, artists
 * or folders, and any other value gives playlists with favourite names applied. loadData builds
 * that single expanded group, onLoaded puts it into the adapter, and a click on an item opens
 * either the set's screen or its options dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.activity.ActivityAlbumMusic;
import app.dialog.MusicSetDialog;
import app.dialogs.BaseSearchFragment;
import com.prisario.music.app.item.MusicGroup;
import com.prisario.music.app.item.MusicSetItem;
import com.prisario.music.app.item.FolderItem;
import app.helpers.MusicSetUtils;
import database.MusicDatabase;
import com.prisario.music.entity.MusicSet;
import util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class MusicSetListFragment extends BaseSearchFragment {

    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("setId", setId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments in onViewCreated. For example, the 100 that SearchFragment passes
     * falls to the last branch of loadData and shows playlists.
     */
    private int setId;

    @Override
    protected Object loadData(Object data) {
        MusicGroup musicGroup;
        ArrayList<MusicSet> musicSets;
        if (setId == -5) {
            musicGroup = new MusicGroup(R.string.albums);
            musicSets = MusicDatabase.getInstance().getMusicSets(-5);
        } else if (setId == -4) {
            musicGroup = new MusicGroup(R.string.artist);
            musicSets = MusicDatabase.getInstance().getMusicSets(-4);
        } else if (setId == -6) {
            musicGroup = new MusicGroup(R.string.folder);
            musicSets = MusicDatabase.getInstance().getMusicSets(-6);
        } else {
            // Covers every other setId, so an unknown id shows playlists rather than failing.
            musicGroup = new MusicGroup(R.string.playlists);
            musicSets = MusicDatabase.getInstance().getPlaylists(true);
            MusicSetUtils.showFavoriteName(musicSets, activity);
        }
        musicGroup.setSets(musicSets);
        musicGroup.setExpanded(true);
        return musicGroup;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // When the arguments or the key are missing, the value falls back to -5, the albums group.
        // It is set before super.onViewCreated runs.
        setId = bundle != null ? bundle.getInt("setId", -5) : -5;
        super.onViewCreated(view, inflater, savedInstanceState);
    }

    @Override
    protected void onLoaded(Object data, Object group) {
        emptyLayout.setProgressVisible(false);
        List<MusicGroup> list = new ArrayList<>(1);
        list.add((MusicGroup) group);
        adapter.setGroups(list);
        // pageTitle is applied once and then cleared, so later reloads keep the current scroll
        // position.
        if (pageTitle != null) {
            adapter.scrollToTitle(pageTitle);
            pageTitle = null;
        }
        ready = true;
        updateEmptyView();
    }

    @Override
    public void onItemClick(View view, FolderItem item, int position) {
        // Every item here is a MusicSetItem, because loadData only fills the group with sets. The
        // menu button opens MusicSetDialog behind the fast-click guard, and other clicks open the
        // set's screen.
        refreshParent();
        MusicSet musicSet = ((MusicSetItem) item).getMusicSet();
        if (view.getId() == R.id.music_item_menu) {
            if (ClickUtil.isNotFastClick())
                MusicSetDialog.newInstance(musicSet).show(getSafeFragmentManager(), null);
        } else {
            ActivityAlbumMusic.start(activity, musicSet, false);
        }
    }

}
