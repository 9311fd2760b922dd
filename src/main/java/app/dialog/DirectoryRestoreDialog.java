/*
 * Shows a centered dialog for the folder of one music entry, passed in as a Parcelable argument,
 * and offers to restore it or, outside mode 1, to delete it. onCreateView reads the entry back
 * from the arguments, titles the dialog with the file's name and picks the tip text and buttons by
 * the entry's mode. A restore or delete click dismisses this dialog first. Delete then hands off
 * to a CommonDialog, and restore runs the database change on the thread pool. The mHandleClick
 * flag lets only the first of those two clicks act.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;

import app.dialogs.BaseCenterDialog;

import app.helpers.MusicSetUtils;

import binding.DialogBinding;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DrawableUtils;
import util.ViewUtils;
import util.DensityUtils;
import util.FileNameUtils;

import executor.ThreadPool;

import player2.AudioController;

import theme.Theme;

public class DirectoryRestoreDialog extends BaseCenterDialog implements View.OnClickListener {
    private Music music;
    /**
     * Set by the first restore or delete click and never reset in this class, so a second quick
     * tap before the dismissal completes does nothing more.
     */
    private boolean mHandleClick;

    /**
     * Stores the entry under "Music", the same key onCreateView reads back, so the entry is kept
     * with the fragment's arguments.
     */
    public static DirectoryRestoreDialog newInstance(Music music) {
        DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("Music", music);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Runs after dismiss() and shows a CommonDialog of kind 1, bound to this entry and the
     * directory set from MusicSetUtils, through the host activity's fragment manager, cast to
     * BaseActivity.
     */
    private void showDeleteDialog() {
        DialogBinding binding = new DialogBinding().setMusic(music).setMusicSet(MusicSetUtils.musicDirectorySet(activity));
        CommonDialog dialog = CommonDialog.newInstanceWithBinding(1, binding);
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    }

    /**
     * The database work runs on the shared thread pool, not the calling thread. Both branches end
     * by notifying AudioController that the playlist changed.
     */
    private void restoreDirectory() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Outside mode 1 the entry itself is switched to mode 1, its modification date is
                // zeroed, and the change is written through updateMusicMode.
                if (music.getMode() != 1) {
                    music.setMode(1);
                    music.setDateModified(0);
                    MusicDatabase.getInstance().updateMusicMode(music, 0);
                } else {
                    // Hidden folder: store the parent directory as a hidden-folder set
                    MusicSet musicSet = new MusicSet(-14);
                    // The new set's path is the folder that contains the entry's file, derived
                    // from the entry's own path.
                    musicSet.setPath(FileNameUtils.getParentPath(music.getPath()));
                    MusicDatabase.getInstance().saveMusicSet(musicSet, false);
                }
                AudioController.getInstance().notifyPlaylistChanged();
            }
        });
    }

    /**
     * The button tagged "directoryButton" gets a round selector in the theme colour with a 48dp
     * radius. The close icon gets a tint chosen by theme.isDark() and a ripple. Both return true;
     * any other tag falls through to the base class.
     */
    @Override
    public boolean applySkin(Theme theme, Object tag, View view) {
        if ("directoryButton".equals(tag)) {
            int radius = DensityUtils.dp(view.getContext(), 48.0f);
            ViewUtils.setBackground(view, DrawableUtils.createRoundSelector(theme.getThemeColor(), 587202559, radius));
            return true;
        } else if ("dialogClose".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isDark() ? Integer.MIN_VALUE : -2130706433));
            ViewUtils.setBackground(view, DrawableUtils.createRipple(0, theme.getRippleColor()));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    /**
     * In both action branches dismiss() runs before the follow-up step. The close button only
     * dismisses and does not check or set mHandleClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_directory_delete) {
            if (!mHandleClick) {
                mHandleClick = true;
                dismiss();
                showDeleteDialog();
            }
        } else if (v.getId() == R.id.dialog_directory_restore) {
            if (!mHandleClick) {
                mHandleClick = true;
                dismiss();
                restoreDirectory();
            }
        } else if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    /**
     * Assumes the dialog was built by newInstance, since the "Music" argument is read without a
     * null check.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Bundle arguments = getArguments();
        music = arguments.getParcelable("Music");
        // Inflated with a null parent, so the inflater does not apply the layout's root layout
        // params.
        View view = layoutInflater.inflate(R.layout.dialog_directory_restore, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(new File(music.getPath()).getName());
        TextView tips = view.findViewById(R.id.dialog_message);
        // Only outside mode 1 does the delete button get this listener. In mode 1 it is set to
        // GONE, so onClick can only see its id in the first case.
        if (music.getMode() != 1) {
            tips.setText(R.string.directory_delete_tip);
            view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        } else {
            tips.setText(R.string.directory_hidden_tip);
            view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
    }
}
