/*
 * Asks for a playlist name and acts according to the target value: create a playlist and open it,
 * rename a given set, or create a playlist and add a stored song list to it. The factories put the
 * target, and for a rename the set, into the arguments, and pass song lists through ArgumentStore
 * under "DialogNewPlayList". onCreateView reads these values back and fills the field with the
 * current name or the first free default name. OK accepts only a non-empty name that no playlist
 * already uses, then performs the action, notifies the controller and dismisses.
 * onSaveInstanceState puts the song list back in the store, so a recreated dialog can read it
 * again.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import database.MusicDatabase;
import app.dialogs.BaseCenterDialog;
import events.MusicSetChangedEvent;
import theme.Theme;
import util.ArgumentStore;
import util.EditTextUtils;
import util.KeyboardUtils;
import util.ToastUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;
import com.lb.library.ListUtils;

public class NewPlaylistDialog extends BaseCenterDialog implements View.OnClickListener {
    private EditText nameEditText;
    private MusicSet musicSet;
    // 0: create and open, 1: rename the given set, 2: add the stored musics to a new list
    private int target;
    /**
     * Holds the song list read from ArgumentStore. It is used only when target is 2, to fill the
     * new playlist.
     */
    private List<Music> existingNames;

    /**
     * Stores no song list and carries only the target, so it suits the create and rename paths.
     */
    public static NewPlaylistDialog newInstance(int target) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static NewPlaylistDialog newSetInstance(MusicSet set, int target) {
        // For any target other than 1, the set's songs are looked up and passed on as a list. Only
        // the rename path keeps the set itself, as a parcelable argument.
        if (target != 1) {
            return newListInstance(MusicDatabase.getInstance().getMusicList(set), target);
        }
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putParcelable("set", set);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static NewPlaylistDialog newListInstance(List<Music> list, int target) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        // The song list goes into ArgumentStore, not the Bundle, and onCreateView reads it back
        // under the same key.
        ArgumentStore.put("DialogNewPlayList", list);
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogType() {
        return 37;
    }

    @Override
    public boolean bindCustomView(Theme theme, Object tag, View view) {
        // Only the view tagged "dialogEditText" gets the theme's text and accent colors here, and
        // every other tag falls through to the base class.
        if ("dialogEditText".equals(tag)) {
            EditTextUtils.applyColors((EditText) view, theme.getTextColor(), theme.getThemeColor());
            return true;
        }
        return super.bindCustomView(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        MusicSet musicSet;
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            String name = EditTextUtils.getText(this.nameEditText, false);
            // The empty-name check comes before the duplicate check, so a blank field never
            // reaches the database.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(this.activity, R.string.equalizer_edit_input_error);
            } else if (MusicDatabase.getInstance().containsPlaylistName(name)) {
                ToastUtils.show(this.activity, R.string.name_exist);
            } else {
                if (1 == this.target) {
                    // The set is copied before renaming, so the copy keeps the old name and id.
                    // The renamers read the old name from it, and the event receives both the old
                    // and the renamed set.
                    musicSet = new MusicSet();
                    musicSet.copyFrom(this.musicSet);
                    MusicDatabase.getInstance().renameSet(this.musicSet, name);
                    this.musicSet.setName(name);
                    ToastUtils.show(this.activity, R.string.rename_success);
                    // Only sets with id -5, -4 or -8 also rewrite songs held by the controller.
                    // They rewrite the album, artist and genre field respectively, on songs whose
                    // field equals the old name.
                    if (musicSet.getId() == -5) {
                        AudioController.getInstance().updateMusicsBy(new TitleRenamer(musicSet.getName(), name), null);
                    } else if (musicSet.getId() == -4) {
                        AudioController.getInstance().updateMusicsBy(new AlbumRenamer(musicSet.getName(), name), null);
                    } else if (musicSet.getId() == -8) {
                        AudioController.getInstance().updateMusicsBy(new ArtistRenamer(musicSet.getName(), name), null);
                    }
                    AudioController.getInstance().dispatchEvent(new MusicSetChangedEvent(musicSet, this.musicSet));
                } else {
                    // The create paths (0 and 2) insert the playlist first, so it exists before
                    // songs are added or it is opened.
                    musicSet = MusicDatabase.getInstance().insertPlaylist(name);
                    if (2 == this.target) {
                        boolean c = MusicDatabase.getInstance().addMusicsToSet(this.existingNames, musicSet);
                        // addMusicsToSet returning false shows the "list contains music" toast
                        // instead of success.
                        ToastUtils.show(this.activity, c ? R.string.succeed : R.string.list_contains_music);
                    } else if (this.target == 0) {
                        // The keyboard is hidden before navigating away from the dialog.
                        KeyboardUtils.hideSoftInput(this.nameEditText, this.activity);
                        if (this.activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) this.activity).selectSet(musicSet);
                        } else {
                            // The launch is posted 100 ms later, and it is skipped when the
                            // activity returns no launcher for request code 100.
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityResultLauncher launcher = ((BaseActivity) NewPlaylistDialog.this.activity).getResultLauncher(100);
                                    if (launcher != null) {
                                        launcher.launch(musicSet);
                                    }
                                }
                            }, 100);
                        }
                    }
                }
                // This runs after every successful rename or create, just before the dialog
                // closes.
                AudioController.getInstance().notifyPlaylistChanged();
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            // The target defaults to 0 when missing, and the set stays null unless newSetInstance
            // was called with target 1.
            this.target = getArguments().getInt("target", 0);
            this.musicSet = (MusicSet) getArguments().getParcelable("set");
        }
        this.existingNames = (List) ArgumentStore.get("DialogNewPlayList", true);
        View inflate = layoutInflater.inflate(R.layout.dialog_new_playlist, null);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.nameEditText = inflate.findViewById(R.id.new_playlist_edittext);
        // The name is capped at 120 characters.
        EditTextUtils.setMaxLength(this.nameEditText, 120);
        KeyboardUtils.showSoftInput(this.nameEditText, this.activity);
        String name;
        if (1 == this.target) {
            ((TextView) inflate.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            this.nameEditText.setText(this.musicSet.getName());
        } else {
            List<MusicSet> playlists = MusicDatabase.getInstance().getPlaylists(true);
            List names = new ArrayList(playlists.size());
            for (MusicSet set : playlists) {
                names.add(set.getName());
            }
            name = ((BaseActivity) this.activity).getString(R.string.new_list) + " ";
            // first free "<new list> N" name
            int number = 1;
            while (names.contains(name + number)) {
                number++;
            }
            name = name + number;
            this.nameEditText.setText(name);
        }
        // Focus is cleared from the activity content only after the current layout pass has run,
        // through post.
        final ViewGroup contentView = (ViewGroup) ((BaseActivity) this.activity).findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        });
        return inflate;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard is hidden on every dismissal, whether from OK or Cancel.
        KeyboardUtils.hideSoftInput(this.nameEditText, this.activity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The same song list is put back under the same key, so onCreateView of a recreated dialog
        // finds it again.
        ArgumentStore.put("DialogNewPlayList", this.existingNames);
    }

    /**
     * Visitor that sets the album to the new name on each song whose album equals the old name,
     * and returns true only for songs it changed.
     */
    private static class TitleRenamer implements ListUtils.ItemVisitor<Music> {
        private final String newName;
        private final String oldName;

        @Override
        public boolean accept(Music en, int index) {
            if (oldName.equals(en.getAlbum())) {
                en.setAlbum(newName);
                return true;
            }
            return false;
        }

        private TitleRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    /**
     * Visitor that sets the artist to the new name on each song whose artist equals the old name,
     * and returns true only for songs it changed.
     */
    private static class AlbumRenamer implements ListUtils.ItemVisitor<Music> {
        private final String newName;
        private final String oldName;

        @Override
        public boolean accept(Music en, int index) {
            if (oldName.equals(en.getArtist())) {
                en.setArtist(newName);
                return true;
            }
            return false;
        }

        private AlbumRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }

    /**
     * Visitor that sets the genre to the new name on each song whose genre equals the old name,
     * and returns true only for songs it changed.
     */
    private static class ArtistRenamer implements ListUtils.ItemVisitor<Music> {
        private final String newName;
        private final String oldName;

        @Override
        public boolean accept(Music en, int index) {
            if (oldName.equals(en.getGenre())) {
                en.setGenre(newName);
                return true;
            }
            return false;
        }

        private ArtistRenamer(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }
    }
}
