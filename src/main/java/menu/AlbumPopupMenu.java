/*
 * Builds and handles the overflow menu for one music set. createItems picks entries from the set's
 * id, the launcher's support for pinned shortcuts and the clear description from ShareUtils.
 * onItemClick always dismisses first, then routes the chosen title to a screen, a dialog or the
 * shared AudioController. Actions that need the set's songs query MusicDatabase on TaskRunner,
 * then post the list to MainThread before calling the player. This keeps the database read off the
 * calling thread and the playback call on the main thread. The same set object is read when the
 * items are built and again when an item is clicked.
 */
package menu;

import android.text.TextUtils;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import app.dialog.CommonDialog;
import app.dialog.ManageArtworkDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog.SongSortDialog2;
import app.helpers.ShareUtils;
import app.helpers.ShortcutUtil;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.ClickUtil;
import util.ToastUtils;
import util.MainThread;

import shortcut.HomeScreenUtils;

import binding.DialogBinding;
import database.MusicDatabase;
import data.TaskRunner;

public class AlbumPopupMenu extends BaseMenu {

    /**
     * The set that every entry acts on, held for the life of the menu.
     */
    private MusicSet musicSet;

    /**
     * The set is stored before initMenu runs, because createItems reads musicSet and it must be
     * assigned by the time the base menu builds its items.
     */
    public AlbumPopupMenu(BaseActivity baseActivity, MusicSet musicSet) {
        super(baseActivity, false);
        this.musicSet = musicSet;
        initMenu();
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.select));
        menuItems.add(MenuItem2.create(R.string.shuffle_all));
        // isReal is false only for id -1. That id still gets select, shuffle_all, sort_by and
        // possibly clear, but no play_next, queue, playlist or shortcut entries.
        boolean isReal = musicSet.getId() != -1;
        if (isReal) {
            menuItems.add(MenuItem2.create(R.string.play_next));
        }
        // Ids -2 and -11 get no sort entry; every other id, -1 included, does.
        if (musicSet.getId() != -2 && musicSet.getId() != -11) {
            menuItems.add(MenuItem2.createWithArrow(R.string.sort_by));
        }
        // The rename entry for ids -5, -4 and -8 and the rename_playlist entry for ids above 1
        // never both appear, and both open the same dialog in onItemClick. Ids 0 and 1 and other
        // negatives get neither.
        if (musicSet.getId() == -5
                || musicSet.getId() == -4
                || musicSet.getId() == -8
        ) {
            menuItems.add(MenuItem2.create(R.string.rename));
        } else if (musicSet.getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.rename_playlist));
        }

        // A cover change is offered for -5, -4, -8 and -6. Id -6 therefore gets a cover entry but
        // no rename.
        if (musicSet.getId() == -5
                || musicSet.getId() == -4
                || musicSet.getId() == -8
                || musicSet.getId() == -6
        ) {
            menuItems.add(MenuItem2.create(R.string.change_cover));
        }
        // This is the same test as isReal: the queue and playlist entries are hidden only for id
        // -1.
        if (musicSet.getId() != -1) {
            menuItems.add(MenuItem2.create(R.string.add_to_queue));
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }
        // Needs both a non -1 id and launcher support for pinned shortcuts. The platform check
        // runs each time the items are built.
        if (isReal && HomeScreenUtils.isRequestPinShortcutSupported(activity)) {
            menuItems.add(MenuItem2.create(R.string.add_to_home_screen));
        }
        // Only ids greater than 1 may be deleted, matching the rename_playlist test above.
        if (musicSet.getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.delete_playlist));
        }
        // The clear entry appears only when ShareUtils returns non-empty text, and that text
        // becomes the entry's description. Null or empty text hides the entry.
        String text = ShareUtils.getClearDescription(activity, musicSet);
        if (!TextUtils.isEmpty(text)) {
            menuItems.add(MenuItem2.create(R.string.clear).setDescription(text));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // Dismissing first removes the popup before any dialog or activity opens over it.
        dismiss();
        if (item.getTitle()==R.string.select) {
            // A null set and an empty set both show a toast instead of opening the edit screen.
            if (musicSet == null || musicSet.getMusicCount() == 0) {
                ToastUtils.showToast(activity, R.string.list_is_empty);
            } else {
                ActivityEdit.start(activity, musicSet, null, 0);
            }
        } else if (item.getTitle()==R.string.shuffle_all) {
            // The query runs on TaskRunner, and the resulting list is posted to the main thread
            // before playMusicList receives both the set and the songs.
            TaskRunner.execute(() -> {
                List<Music> musics = MusicDatabase.getInstance().queryMusics(musicSet);
                MainThread.getInstance().post(() -> {
                    AudioController.getInstance().playMusicList(musicSet, musics);
                });
            });
        } else if (item.getTitle()==R.string.play_next) {
            // Same background-then-main pattern, with the queried songs handed to
            // appendMusicsToNext.
            TaskRunner.execute(() -> {
                List<Music> musics = MusicDatabase.getInstance().queryMusics(musicSet);
                MainThread.getInstance().post(() -> {
                    AudioController.getInstance().appendMusicsToNext(musics);
                });
            });
        } else if (item.getTitle()==R.string.sort_by) {
            // Dialogs are shown through the support fragment manager, which requires activity to
            // be a BaseActivity.
            SongSortDialog2.newInstance(musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitle()==R.string.add_songs) {
            ActivityMusicSelect.start(activity, musicSet);
        } else if (item.getTitle()==R.string.change_cover) {
            ManageArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(musicSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitle()==R.string.rename || item.getTitle()==R.string.rename_playlist) {
            NewPlaylistDialog.newSetInstance(musicSet, 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitle()==R.string.add_to_queue) {
            TaskRunner.execute(() -> {
                List<Music> musics = MusicDatabase.getInstance().queryMusics(musicSet);
                MainThread.getInstance().post(() -> {
                    // Emptiness is judged by the set's stored count, not by the queried list. The
                    // toast that follows reports musics.size() from the query.
                    if (musicSet.getMusicCount() == 0) {
                        ToastUtils.showToast(activity, R.string.list_is_empty);
                    } else {
                        ToastUtils.showToastText(activity, ((BaseActivity) activity).getString(R.string.enqueue_msg_count, musics.size()));
                        AudioController.getInstance().appendMusics(musics);
                    }
                });
            });
        } else if (item.getTitle()==R.string.add_to_list) {
            // Unlike add to queue, this check runs at once, without a query. The selection screen
            // starts only when ClickUtil.canClick returns true.
            if (musicSet.getMusicCount() == 0) {
                ToastUtils.showToast(activity, R.string.list_is_empty);
            } else if (ClickUtil.canClick()) {
                ActivityPlaylistSelect.startWithSet(activity, musicSet);
            }
        } else if (item.getTitle()==R.string.clear) {
            // An empty set returns early with a toast, so the confirm dialog only opens for a set
            // with songs.
            if (musicSet.getMusicCount() == 0) {
                ToastUtils.showToast(activity, R.string.list_is_empty);
                return;
            }
            // Clear and delete both open CommonDialog with the set bound to it. They differ only
            // in the first argument, 4 here and 3 for delete.
            CommonDialog.newInstanceWithBinding(4, new DialogBinding().setMusicSet(musicSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitle()==R.string.add_to_home_screen) {
            ShortcutUtil.addToHomeScreen(activity, musicSet);
        } else if (item.getTitle()==R.string.delete_playlist) {
            CommonDialog.newInstanceWithBinding(3, new DialogBinding().setMusicSet(musicSet)).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        }
    }
}
