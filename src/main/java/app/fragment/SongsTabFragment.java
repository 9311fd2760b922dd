/*
 * Shows the "all" page of the search screen: an expandable songs group followed by album, artist,
 * folder and playlist groups, all loaded from MusicDatabase. onInitData passes the adapter's
 * current groups to loadData so the songs group keeps its expanded state, and onLoaded puts the
 * new groups into the adapter. A song click either appends the song to the queue or plays it
 * within a list taken from the songs group. A set click opens the set's screen or its dialog, and
 * selectParentTab moves the parent SearchFragment to the tab for a group's title.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.ActivityAlbumMusic;
import app.dialog.MusicOptionsDialog;
import app.dialog.MusicSetDialog;
import app.dialogs.BaseSearchFragment;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import com.prisario.music.app.item.FolderItem;
import com.prisario.music.app.item.MusicAdapter;
import com.prisario.music.app.item.MusicGroup;
import com.prisario.music.app.item.MusicItem;
import com.prisario.music.app.item.MusicSetItem;
import decoration.SpaceItemDecoration;
import database.MusicDatabase;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import player2.AudioController;
import util.ClickUtil;
import util.DensityUtils;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class SongsTabFragment extends BaseSearchFragment {

    public static SongsTabFragment newInstance() {
        return new SongsTabFragment();
    }

    /**
     * Builds the play list from the first group, which loadData makes the songs group. With ignore
     * true it uses getItems, otherwise getFlatItems. It returns null when there are no groups, no
     * items, or a first item that is not a MusicItem; only that first item is checked before every
     * item is mapped to its Music.
     */
    private List<Music> collectPlayableMusic(MusicAdapter adapter, boolean ignore) {
        List<MusicGroup> groups = adapter.getGroups();
        if (CollectionUtil.getSize(groups) == 0) {
            return null;
        }
        MusicGroup songGroup = groups.get(0);
        List<FolderItem> items;
        if (ignore) {
            items = songGroup.getItems();
        } else {
            items = songGroup.getFlatItems();
        }
        if (CollectionUtil.getSize(items) == 0) {
            return null;
        }
        if (!(items.get(0) instanceof MusicItem)) {
            return null;
        }
        return CollectionUtil.transform(items, item -> ((MusicItem) item).getMusic());
    }

    /**
     * Passes the current groups so loadData can keep the songs group's expanded state. Passes an
     * empty list before the first load. Runs for the first load and after each library change.
     */
    @Override
    public void onInitData() {
        List<MusicGroup> groups = new ArrayList<>();
        if (adapter.getGroupCount() > 0) {
            groups.addAll(adapter.getGroups());
        }
        super.setData(groups);
    }

    @Override
    protected Object loadData(Object data) {
        List<MusicGroup> musicGroups = (List<MusicGroup>) data;
        List<MusicGroup> groups = new ArrayList<>(4);
        MusicGroup songGroup = new MusicGroup(R.string.songs);
        songGroup.setMusics(MusicDatabase.getInstance().getMusicsOfSet(musicSet));
        // On the first load the list is empty, so songs start expanded. If the user has collapsed
        // songs, the next reload passes that group first and it stays collapsed. The other groups
        // are always expanded.
        boolean expandSong = musicGroups.size() > 0 && musicGroups.get(0).isExpanded();
        songGroup.setExpanded(musicGroups.size() <= 0 || expandSong);
        groups.add(songGroup);
        // Group order is songs, albums, artists, folders, playlists, and collectPlayableMusic
        // relies on songs coming first.
        ArrayList<MusicSet> albums = MusicDatabase.getInstance().getMusicSets(-5);
        MusicGroup albumGroup = new MusicGroup(R.string.albums);
        albumGroup.setSets(albums);
        albumGroup.setExpanded(true);
        groups.add(albumGroup);
        ArrayList<MusicSet> artists = MusicDatabase.getInstance().getMusicSets(-4);
        MusicGroup artistGroup = new MusicGroup(R.string.artists);
        artistGroup.setSets(artists);
        artistGroup.setExpanded(true);
        groups.add(artistGroup);
        ArrayList<MusicSet> folders = MusicDatabase.getInstance().getMusicSets(-6);
        MusicGroup folderGroup = new MusicGroup(R.string.folders);
        folderGroup.setSets(folders);
        folderGroup.setExpanded(true);
        groups.add(folderGroup);
        ArrayList<MusicSet> playlists = MusicDatabase.getInstance().getPlaylists(true);
        MusicSetUtils.showFavoriteName(playlists, activity);
        MusicGroup playlistGroup = new MusicGroup(R.string.playlists);
        playlistGroup.setSets(playlists);
        playlistGroup.setExpanded(true);
        groups.add(playlistGroup);
        return groups;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.onViewCreated(view, inflater, savedInstanceState);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(activity, 8)));
    }

    @Override
    protected void onLoaded(Object data, Object groups) {
        emptyLayout.setProgressVisible(false);
        adapter.setGroups((List<MusicGroup>) groups);
        // pageTitle is cleared after one scroll, so later loads don't jump back to it.
        if (pageTitle != null) {
            adapter.scrollToTitle(pageTitle);
            pageTitle = null;
        }
        ready = true;
        updateEmptyView();
    }

    @Override
    protected boolean canScan() {
        return true;
    }

    @Override
    public void onMusicChanged(Music music) {
        // Rebinds every row when the playing music changes.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void selectParentTab(int groupTitleResId) {
        // Maps a group title to the matching SearchFragment tab. Tab 0 is this page, so an unknown
        // title falls back to 1, the songs tab; for example, R.string.folders selects tab 4.
        int position = 1;
        if (groupTitleResId == R.string.songs) {
            position = 1;
        } else if (groupTitleResId == R.string.albums) {
            position = 2;
        } else if (groupTitleResId == R.string.artists) {
            position = 3;
        } else if (groupTitleResId == R.string.folders) {
            position = 4;
        } else if (groupTitleResId == R.string.playlists) {
            position = 5;
        }
        Fragment parent = getParentFragment();
        // Does nothing when the parent is not a SearchFragment.
        if (parent instanceof SearchFragment)
            ((SearchFragment) parent).selectTab(position);
    }

    @Override
    public void onItemClick(View view, FolderItem item, int position) {
        refreshParent();
        int id = view.getId();
        if (item.isMusicItem()) {
            Music music = ((MusicItem) item).getMusic();
            if (id == R.id.music_item_menu) {
                if (ClickUtil.isNotFastClick())
                    MusicOptionsDialog.newInstance(music, musicSet, true).show(getSafeFragmentManager(), null);
            } else {
                // With click-add-queue on, the song is appended with mode 1 and nothing else
                // happens.
                if (MusicPreferences.getInstance().isClickAddQueue()) {
                    AudioController.getInstance().appendMusicWithMode(music, 1);
                    return;
                }
                // Queue mode 1 builds the play list from getItems, and other modes from
                // getFlatItems. Playback then starts at the clicked song with mode 2; a null list
                // from collectPlayableMusic is passed on as it is.
                int queueMode = MusicPreferences.getInstance().getQueueForSearching();
                List<Music> musics = collectPlayableMusic(adapter, queueMode == 1);
                AudioController.getInstance().setMusicListWithPosition(musics, music, 2);
            }
        } else {
            MusicSet musicSet = ((MusicSetItem) item).getMusicSet();
            // For set items, the menu button opens MusicSetDialog behind the fast-click guard, and
            // other clicks open the set's screen.
            if (id != R.id.music_item_menu) {
                ActivityAlbumMusic.start(activity, musicSet, false);
            } else {
                if (ClickUtil.isNotFastClick())
                    MusicSetDialog.newInstance(musicSet).show(getSafeFragmentManager(), null);
            }
        }
    }
}
