/*
 * Bottom-sheet menu for a music set such as a folder, playlist or other grouping. Its header shows
 * cover art, the set path and a set-specific subtitle, plus a share button. The menu entries
 * depend on the set's id. Most actions load the set's tracks from the database on a background
 * task and then run a callback on the main thread with the list, for playing, queueing, sharing or
 * adding to a playlist. Other actions open follow-up dialogs or activities, or start background
 * tasks such as HideFolderTask, which reads the musicSet field.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.dialogs.BaseBottomSheetDialog;
import app.dialogs.MenuDialogHost;
import app.helpers.MusicSetUtils;
import app.helpers.ShareUtils;
import app.helpers.ShortcutUtil;

import binding.DialogBinding;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import database.MusicDatabase;
import data.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import shortcut.HomeScreenUtils;

import util.DensityUtils;
import util.ListCallback;
import util.MainThread;
import util.ToastUtils;

public class MusicSetDialog extends BaseBottomSheetDialog {

    /**
     * The set is stored under "set" and read back in readArguments, which the base sheet calls
     * with these arguments.
     */
    public static MusicSetDialog newInstance(MusicSet musicSet) {
        MusicSetDialog dialogModernMenu = new MusicSetDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        dialogModernMenu.setArguments(bundle);
        return dialogModernMenu;
    }

    /**
     * Package-private so HideFolderTask can read the set's path and pass it to the database.
     */
    MusicSet musicSet;

    @Override
    public void readArguments(Bundle bundle) {
        musicSet = bundle.getParcelable("set");
    }

    @Override
    protected void addHeader(LayoutInflater inflater, LinearLayout layout) {
        inflater.inflate(R.layout.dialog_bottom_music_title, layout, true);
        ImageView image = layout.findViewById(R.id.bottom_image);
        TextView center = layout.findViewById(R.id.bottom_main_text);
        TextView bottom = layout.findViewById(R.id.bottom_extra_text);
        TextView right = layout.findViewById(R.id.bottom_duration_text);
        // The main line always shows the set path. The lower line depends on the id: the raw path
        // for -6, the set title for -4, and a song-count text for every other id.
        center.setText(MusicSetUtils.musicSetPath(musicSet));
        ImageLoader.loadMusicSetImage(image, musicSet, AlbumCoverRes.getDefaultCover(musicSet.getId()));
        if (musicSet.getId() == -6) {
            bottom.setText(musicSet.getPath());
        } else if (musicSet.getId() == -4) {
            bottom.setText(MusicSetUtils.musicSetTitle(musicSet));
        } else {
            bottom.setText(MusicSetUtils.songCountText(musicSet.getCount()));
        }

        // Only dynamic sets make the title clickable, and that click opens the tag editor for the
        // whole set.
        if (MusicSetUtils.isDynamicSet(musicSet)) {
            center.setOnClickListener(view -> {
                dismiss();
                ActivityEditTags.start(activity, musicSet);
            });
        }

        ImageView favorite = layout.findViewById(R.id.bottom_music_favorite);
        // The favourite icon from the shared header layout is hidden, and the share icon is reused
        // to share the set.
        favorite.setVisibility(View.GONE);
        ImageView share = layout.findViewById(R.id.bottom_music_share);
        share.setImageResource(R.drawable.vector_editor_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                shareSet();
            }
        });
    }

    @Override
    protected float[] createCornerRadii() {
        float[] f = new float[8];
        Arrays.fill(f, 0, 4, DensityUtils.dpToPx(activity, 16.0F));
        return f;
    }

    /**
     * The order of these checks is the order of the menu. For example, id -6 gets play, play next,
     * add to list (flagged), add to queue, edit tags if dynamic, change cover, home screen if
     * supported, hide folder and delete. Id 1 gets play, play next, add to queue, home screen if
     * supported and clear favourites, but no rename or delete, since those need an id above 1.
     */
    @Override
    protected List createMenuItems() {
        List menuList = new ArrayList<>();
        menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.operation_play, R.drawable.vector_menu_play));
        menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.play_next_2, R.drawable.vector_menu_play_next));
        if (musicSet.getId() > 1) {
            menuList.add(BaseBottomSheetDialog.MenuItems.createFlagged(R.string.rename_playlist, R.drawable.vector_menu_rename, true));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11) {
            // The entry appears for seven ids but is flagged only for -5, -6, -4 and -8. For -3,
            // -2 and -11 it is unflagged.
            menuList.add(BaseBottomSheetDialog.MenuItems.createFlagged(R.string.add_to_list, R.drawable.vector_menu_add_to,
                    musicSet.getId() == -5 || musicSet.getId() == -6
                    || musicSet.getId() == -4 || musicSet.getId() == -8));
        }
        menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.add_to_queue, R.drawable.vector_menu_enqueue));
        if (MusicSetUtils.isDynamicSet(musicSet)) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.edit_tags, R.drawable.vector_menu_edit_tags));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8 || musicSet.getId() > 1) {
            menuList.add(BaseBottomSheetDialog.MenuItems.createFlagged(R.string.change_cover, R.drawable.vector_menu_artwork, true));
        }
        boolean homeScreenSupported = HomeScreenUtils.isSupported(activity);
        // Home screen needs both device support and either one of the listed negative ids or an id
        // of 1 or more.
        if ((musicSet.getId() == -5
                || musicSet.getId() == -3 || musicSet.getId() == -2 || musicSet.getId() == -11
                || musicSet.getId() == -6
                || musicSet.getId() == -4 || musicSet.getId() == -8
                || musicSet.getId() >= 1)
                && homeScreenSupported) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.home_screen, R.drawable.vector_menu_home));
        }
        if (musicSet.getId() == -6) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.hide_folder, R.drawable.vector_menu_hidden_folders));
        }

        // Zero means no clear entry. Only -11, -2 and 1 map to a clear string.
        int clearTips = 0;
        if (musicSet.getId() == -11) {
            clearTips = R.string.clear_most_play;
        } else if (musicSet.getId() == -2) {
            clearTips = R.string.clear_recent_play;
        } else if (musicSet.getId() == 1) {
            clearTips = R.string.clear_favorite;
        }
        if (clearTips != 0) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(clearTips, R.drawable.vector_queue_clear));
        }
        if (musicSet.getId() > 1) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.delete_playlist, R.drawable.vector_menu_delete));
        }
        if (musicSet.getId() == -5 || musicSet.getId() == -6 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            menuList.add(BaseBottomSheetDialog.MenuItems.create(R.string.delete, R.drawable.vector_menu_delete));
        }
        return menuList;
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 item) {
        // The sheet closes first. Later branches use the stored activity and musicSet, or
        // getDialogFragmentManager for the delete dialog.
        dismiss();
        if (item.getTitleId() == R.string.operation_play) {
            // The loaded tracks replace the play list through setMusicsAt, starting at index 0.
            runInBackground(list -> {
                AudioController.getInstance().setMusicsAt(list, 0, 5);
                return true;
            });
        } else if (item.getTitleId() == R.string.play_next_2) {
            runInBackground(list -> {
                AudioController.getInstance().appendMusicsToNext(list);
                return true;
            });
        } else if (item.getTitleId() == R.string.add_to_queue) {
            runInBackground(list -> {
                AudioController.getInstance().appendMusics(list);
                return true;
            });
        } else if (item.getTitleId() == R.string.rename_playlist) {
            // Rename reuses the playlist dialog in set mode 1.
            NewPlaylistDialog.newSetInstance(musicSet, 1).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitleId() == R.string.delete_playlist
                || item.getTitleId() == R.string.delete) {
            // Both delete labels open the same common dialog, kind 3, bound to this set. The id
            // decides which label was shown.
            CommonDialog.newInstanceWithBinding(3, new DialogBinding().setMusicSet(musicSet)).show(getDialogFragmentManager(), null);
        } else if (item.getTitleId() == R.string.change_cover) {
            ManageArtworkDialog.newInstance(ArtworkRequest.forMusicSet(musicSet)).show(((BMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (item.getTitleId() == R.string.add_to_list) {
            runInBackground(list -> {
                ActivityPlaylistSelect.startForResult(activity, list, 0);
                return true;
            });
        } else if (item.getTitleId() == R.string.share) {
            shareSet();
        } else if (item.getTitleId() == R.string.edit_tags) {
            ActivityEditTags.start(activity, musicSet);
        } else if (item.getTitleId() == R.string.hide_folder) {
            // Hiding a folder touches the database and player, so it runs on TaskRunner.
            // HideFolderTask reads musicSet through this dialog.
            TaskRunner.execute(new HideFolderTask(this));
        } else if (item.getTitleId() == R.string.home_screen) {
            ShortcutUtil.addToHomeScreen(activity, musicSet);
        } else if (item.getTitleId() == R.string.clear_most_play
                || item.getTitleId() == R.string.clear_recent_play || item.getTitleId() == R.string.clear_favorite) {
            // Clearing empties the set in the database and then tells the player that playlists
            // changed, so listeners reload.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().clearMusicSet(musicSet);
                    AudioController.getInstance().notifyPlaylistChanged();
                    ToastUtils.show(activity, R.string.succeed);
                }
            });
        }
    }

    /**
     * Loads the set's tracks on TaskRunner. An empty result shows a toast and the callback never
     * runs; otherwise the callback gets the list on the main thread. The callback's boolean return
     * is ignored here.
     */
    private void runInBackground(ListCallback runnable) {
        TaskRunner.execute(() -> {
            ArrayList list = MusicDatabase.getInstance().getMusics(musicSet);
            if (list.isEmpty()) {
                ToastUtils.show(activity, R.string.list_is_empty);
            } else {
                MainThread.get().post(() -> runnable.onList(list));
            }
        });
    }

    private void shareSet() {
        // Sharing uses the same background load, so an empty set shows the empty-list toast and
        // shares nothing.
        runInBackground((ListCallback) list -> {
            ShareUtils.shareMusics(activity, list);
            return true;
        });
    }
}
