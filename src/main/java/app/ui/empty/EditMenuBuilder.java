/*
 * Builds the action bar of the song-editing screen and runs the chosen action on the songs the
 * activity reports as selected. bindMenuViews picks one of three item lists by the music set's id.
 * It fills each child of the container with an icon and title and sends clicks to handleMenuItem.
 * The more entry opens a popup of the remaining items, and picks made there come back through
 * onItemClick to the same handler. Hiding songs and adding favourites run on TaskRunner.
 */
package app.ui.empty;

import binding.DialogBinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.helpers.DialogFactory;
import app.helpers.ShareUtils;

import app.ui.UiHelper;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import database.MusicDatabase;
import data.TaskRunner;

import listener.Callback;

import popup.MenuItem2;

import menu.ItemsPopupMenu;

import mediaplayer.mp3.audio.musicplayer.R;

import picker.PickerDialogs;

import dialogs.CacheCleaner;

import player2.AudioController;

import util.ClickUtil;
import util.ToastUtils;

public class EditMenuBuilder implements Callback {

    private final ActivityEdit activity;
    private final MusicSet musicSet;
    private final ViewGroup container;
    /**
     * Set by bindMenuViews and read when more is clicked, so bindMenuViews must run before any
     * click is handled.
     */
    private List menuItems;

    public EditMenuBuilder(ActivityEdit activity, MusicSet musicSet, ViewGroup container) {
        this.activity = activity;
        this.musicSet = musicSet;
        this.container = container;
    }

    /**
     * Set id 1 gets five items and no more entry, set id -9 gets seven, and any other set gets
     * eight. In the two longer lists more sits at index 4, so the items from index 5 on are the
     * ones its popup shows.
     */
    private List buildMenuItems() {
        List items = new ArrayList();
        if (musicSet.getId() == 1) {
            items.add(MenuItem2.create(R.string.operation_play).setIcon(R.drawable.vector_edit_play));
            items.add(MenuItem2.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
            items.add(MenuItem2.create(R.string.operation_enqueue).setIcon(R.drawable.vector_editor_enqueue));
            items.add(MenuItem2.create(R.string.remove).setIcon(R.drawable.vector_editor_remove));
            items.add(MenuItem2.create(R.string.share).setIcon(R.drawable.vector_editor_share));
        } else if (musicSet.getId() == -9) {
            items.add(MenuItem2.create(R.string.play_next_2).setIcon(R.drawable.vector_editor_play_next));
            items.add(MenuItem2.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
            items.add(MenuItem2.create(R.string.remove).setIcon(R.drawable.vector_editor_remove));
            items.add(MenuItem2.create(R.string.add_to_favourite_2).setIcon(R.drawable.vector_editor_favorite));
            items.add(MenuItem2.create(R.string.more).setIcon(R.drawable.vector_more));
            items.add(MenuItem2.create(R.string.hide_music));
            items.add(MenuItem2.create(R.string.delete));
        } else {
            items.add(MenuItem2.create(R.string.operation_play).setIcon(R.drawable.vector_edit_play));
            items.add(MenuItem2.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
            items.add(MenuItem2.create(R.string.operation_enqueue).setIcon(R.drawable.vector_editor_enqueue));
            items.add(MenuItem2.create(R.string.add_to_favourite_2).setIcon(R.drawable.vector_editor_favorite));
            items.add(MenuItem2.create(R.string.more).setIcon(R.drawable.vector_more));
            // Positive ids and the ids -11 and -2 get remove_from_list. For example, id 3 gets it
            // at index 5, while id -5 gets delete there.
            if (musicSet.getId() == -11 || musicSet.getId() == -2 || musicSet.getId() > 0 ) {
                items.add(MenuItem2.create(R.string.remove_from_list));
            }else {
                items.add(MenuItem2.create(R.string.delete));
            }

            items.add(MenuItem2.create(R.string.hide_music));
            items.add(MenuItem2.create(R.string.share));
        }
        return items;
    }

    /**
     * Matches the item by its string resource id. Every action except more uses the activity's
     * selection, fetched once per click, and a null selection does nothing.
     */
    public void handleMenuItem(MenuItem2 menuItem, View anchorView, int position) {
        int id = menuItem.getId();
        if (id == R.string.more) {

            // With this builder as the callback, a pick from the popup re-enters this method.
            new ItemsPopupMenu(activity, (menuItems).subList(5, (menuItems).size()), this).show(anchorView);
            return;
        }


            List selectedMusics = activity.getSelectedMusics();
            if (selectedMusics == null) return;
            if (id == R.string.remove_from_list || id==R.string.remove) {
                // Set -9 removes the songs from the player directly. Other sets show a
                // CommonDialog built with the songs and the set, and only when ClickUtil allows
                // the click.
                if (musicSet.getId() == -9) {
                    AudioController.getInstance().removeMusics(selectedMusics);
                } else if (ClickUtil.isClickAllowed()) {
                    CommonDialog dialog = CommonDialog.newInstanceWithBinding(2, new DialogBinding().setMusics(selectedMusics).setMusicSet(musicSet));
                    dialog.show(activity.getSupportFragmentManager(), null);
                }
            } else if (id == R.string.delete) {
                if (ClickUtil.isClickAllowed()) {
                    CommonDialog dialog = CommonDialog.newInstanceWithBinding(1, new DialogBinding().setMusics(selectedMusics));
                    dialog.show(activity.getSupportFragmentManager(), null);
                }
            } else if (id == R.string.share) {
                if (ClickUtil.isClickAllowed()) {
                    // More than one song goes to shareMusics; otherwise the first song is shared
                    // alone.
                    if (selectedMusics.size() > 1) ShareUtils.shareMusics(activity, selectedMusics);
                    else ShareUtils.shareMusic(activity, (Music) selectedMusics.get(0));
                }
            } else if (id == R.string.hide_music) {
                // Runs off the calling thread: the songs are marked hidden in the database and
                // dropped from the player, then the hidden-folders tip is shown.
                TaskRunner.execute(() -> {
                    List<Music> musics = selectedMusics;
                    MusicDatabase.getInstance().hideMusics(musics, true);
                    AudioController.getInstance().removeMusics(musics);
                    UiHelper.showHiddenFoldersTip(activity);
                });
            } else if (id == R.string.operation_play) {
                ToastUtils.showToast(activity, activity.getString(R.string.edit_play_tips, selectedMusics.size()));
                AudioController.getInstance().setMusicsAt(selectedMusics, 0, 5);
            } else if (id == R.string.play_next_2) {
                AudioController.getInstance().appendMusicsToNext(selectedMusics);
            } else if (id == R.string.add_to) {
                ActivityPlaylistSelect.startForResult(activity, selectedMusics, 1);
            } else if (id == R.string.operation_enqueue) {
                ToastUtils.showToast(activity, activity.getString(R.string.enqueue_msg_count, selectedMusics.size()));
                AudioController.getInstance().appendMusics(selectedMusics);
            } else if (id == R.string.add_to_favourite_2) {
                // A waiting dialog shows first. The database write, the like state set to 1 on
                // each song and the player update run on TaskRunner, and only the toast and cache
                // clearing go back to the UI thread.
                PickerDialogs.showDialog(activity, DialogFactory.createPickerDialogBuilder(activity, activity.getString(R.string.common_waiting)));
                TaskRunner.execute(() -> {
                    // A true result from addToFavorites gives the succeed toast; false gives the
                    // list_contains_music one.
                    boolean added = MusicDatabase.getInstance().addToFavorites(selectedMusics, 1);

                    // The song objects are marked liked whether or not added is true.
                    for (Music music : (List<Music>) selectedMusics) {
                        music.setLikeState(1);
                    }
                    AudioController.getInstance().updateMusics(selectedMusics);

                    AudioController.getInstance().notifyPlaylistChanged();

                    activity.runOnUiThread(() -> {
                        ToastUtils.showToast(activity, added ? R.string.succeed : R.string.list_contains_music);

                        CacheCleaner.clearCache();

                    });
                });
            }

    }

    /**
     * Child i of the container shows item i, with child 0 of each item view as the icon and child
     * 1 as the title. The item list must have at least as many entries as the container has
     * children, or get throws.
     */
    public void bindMenuViews() {
        menuItems = buildMenuItems();
        int itemCount = container.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            ViewGroup itemView = (ViewGroup) container.getChildAt(i);
            MenuItem2 menuItem = (MenuItem2) menuItems.get(i);
            ((ImageView) itemView.getChildAt(0)).setImageResource(menuItem.getIconRes());
            ((TextView) itemView.getChildAt(1)).setText(menuItem.getTitle(activity));
            // Bar clicks pass position 0 and the tapped view, which also anchors the more popup.
            itemView.setOnClickListener(v -> handleMenuItem(menuItem, v, 0));
        }
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Picks from the more popup are MenuItem2 entries of the sub-list, so the cast holds.
        handleMenuItem((MenuItem2) item, view, position);
    }
}
