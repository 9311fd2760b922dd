/*
 * Shows a delete confirmation for one media item, a media set or a list of items, and passes the
 * chosen items to MediaHideUtils.delete. Each factory stores its input in the arguments bundle
 * with mode MODE_FILE. onCreateView calls readArguments to build the title and message, then sets
 * up an optional toggle whose selected state becomes the recycle flag for unlocked media. Pressing
 * OK turns whichever input is present into a list, deletes it and dismisses. When the host is
 * VideoPlayActivity, onDismiss resumes playback unless OK cleared the host's resume flag first.
 */
package app.video.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import lyric.LyricUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import video.hide.MediaHideUtils;

import util.ColorUtils;

import dialogs.CacheCleaner;
import playback.PlaybackController;
import app.dialogs.BaseDialog;

public class DeleteMediaDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String message;
    private int mode;
    private View extraLayout;
    private ImageView deleteSelect;
    /**
     * Media type passed to the delete call. It stays -1 until readArguments reads it for a list,
     * or onClick takes it from the item or set.
     */
    private int type = -1;

    /**
     * This is the only mode accepted, and every factory stores it. Any other stored value,
     * including the 0 that getInt returns for a missing key, makes readArguments and onClick
     * throw.
     */
    private static final int MODE_FILE = 1;

    /**
     * The three factories differ only in which bundle key carries the media, so each dialog holds
     * exactly one of music, set or musics.
     */
    public static DeleteMediaDialog newInstance(MediaItem item, boolean fromFileManager) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_FILE);
        bundle.putBoolean("from_file_manager", fromFileManager);
        bundle.putParcelable("music", item);
        DeleteMediaDialog dialog = new DeleteMediaDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static DeleteMediaDialog newInstanceForSet(MediaSet set) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_FILE);
        bundle.putParcelable("set", set);
        DeleteMediaDialog dialog = new DeleteMediaDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The list must hold MediaItem parcelables. type picks the message (0 gives the music wording)
     * and is passed to the delete call unchanged.
     */
    public static DeleteMediaDialog newInstanceForMusics(ArrayList items, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_FILE);
        bundle.putParcelableArrayList("musics", items);
        bundle.putInt("type", type);
        DeleteMediaDialog dialog = new DeleteMediaDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void readArguments() {
        mode = getArguments().getInt("mode");
        if (mode == MODE_FILE) {
            title = getString(R.string.video_equalizer_edit_delete);
        } else {
            throw new IllegalArgumentException("Illegal mode : " + mode);
        }
        // Inputs are checked in the order item, set, list, and the first non-null one decides the
        // message; onClick uses the same precedence.
        MediaItem deleteSong = getArguments().getParcelable("music");
        MediaSet set = getArguments().getParcelable("set");
        if (deleteSong != null) {
            message = getString(R.string.video_dlg_delete_file_tip, deleteSong.getTitle());
        } else if (set != null) {
            // A set with media type 0 gets the album wording and any other type gets the folder
            // wording; both are formatted with the set name.
            message = getString(set.getMediaType() == 0
                    ? R.string.dlg_delete_album_tip : R.string.video_delete_video_folder_message, set.getName());
        } else {
            type = getArguments().getInt("type");
            message = getString(type == 0
                    ? R.string.delete_musics : R.string.video_delete_video);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View rootView = inflater.inflate(R.layout.video_dialog_commen, null);

        ((TextView) rootView.findViewById(R.id.dialog_message)).setText(message);
        ((TextView) rootView.findViewById(R.id.dialog_title)).setText(title);
        extraLayout = rootView.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelect = extraLayout.findViewById(R.id.dialog_commen_delete_select);
        deleteSelect.setOnClickListener(this);
        extraLayout.findViewById(R.id.dialog_commen_delete_tip).setOnClickListener(this);
        MediaItem delItem = getArguments().getParcelable("music");
        List list = getArguments().getParcelableArrayList("musics");
        boolean fromFileManager = getArguments().getBoolean("from_file_manager", false);
        // Preselecting means a dialog opened from the file manager deletes unlocked media with the
        // recycle flag set, even though the toggle itself stays hidden.
        deleteSelect.setSelected(fromFileManager);
        // The extra option is only offered for media that is not locked
        boolean showExtra = MODE_FILE == mode && !fromFileManager;
        // For a list, only the first item's lock state is checked. A set never shows the option,
        // because neither delItem nor list is present.
        if (showExtra) {
            showExtra = delItem != null && !delItem.isLocked()
                    || list != null && !((MediaItem) list.get(0)).isLocked();
        }
        setExtraVisible(showExtra);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(rootView, this);
        return rootView;
    }

    @Override
    public boolean applyTheme(Theme theme, Object viewTag, View view) {
        // Returning true for this tag skips the base theming. The message text of a MODE_FILE
        // dialog gets the primary color, and all other tagged text gets the secondary one.
        if ("dialogMessage".equals(viewTag)) {
            if (view instanceof TextView) {
                int color = view.getId() == R.id.dialog_message && mode == MODE_FILE ? theme.getPrimaryTextColor() : theme.getSecondaryTextColor();
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(theme.getSecondaryTextColor()));
            }
            return true;
        }
        // Unlike the tag above, this branch does not return, so super.applyTheme still runs for
        // these views after the fixed light or dark colors are set.
        if ("dialogSmallView".equals(viewTag)) {
            if (view instanceof TextView) {
                int color = theme.isDark() ? 0x8affffff : 0xff585858;
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                int color = theme.isDark() ? 0x4fffffff : 0x61000000;
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtils.createColorStateList(color, theme.getThemeColor()));
            }
        }
        return super.applyTheme(theme, viewTag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel falls through to the dismiss call below without deleting anything.
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_commen_delete_select:
            // The checkbox and its label both flip the same selected state, then return early so
            // the dialog stays open.
            case R.id.dialog_commen_delete_tip:
                deleteSelect.setSelected(!deleteSelect.isSelected());
                return;
            case R.id.dialog_button_ok:
                // Clearing the resume flag before dismiss keeps onDismiss from restarting playback
                // after a delete.
                if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).setResumeOnDismiss(false);
                }
                if (mode == MODE_FILE) {
                    MediaItem delMedia = getArguments().getParcelable("music");
                    MediaSet delSet = getArguments().getParcelable("set");
                    List delList = getArguments().getParcelableArrayList("musics");
                    boolean coverSelect = deleteSelect.isSelected();
                    // Locked media ignores the toggle and sends both flags as true; for example, a
                    // locked single item yields deleteItems(list, true, true, type).
                    boolean isLockMedia = delMedia != null && delMedia.isLocked();
                    if (delMedia != null) {
                        delList = new ArrayList(1);
                        delList.add(delMedia);
                        type = delMedia.getMediaType();
                    } else if (delSet != null) {
                        // The set is expanded to its items here. If that returns null, nothing is
                        // deleted, but the dialog is still dismissed.
                        delList = LyricUtils.getMediaItems(delSet.getMediaType(), delSet, false);
                        type = delSet.getMediaType();
                    } else {
                        // In the list case, type keeps the value readArguments read from the
                        // bundle.
                        isLockMedia = ((MediaItem) delList.get(0)).isLocked();
                    }
                    if (delList != null) {
                        if (isLockMedia) {
                            deleteItems(delList, true, true, type);
                        } else {
                            deleteItems(delList, coverSelect, false, type);
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Illegal mode : " + mode);
                }
                break;
            default:
                // Any other view id is ignored and leaves the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        CacheCleaner.clear(activity);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Playback resumes only when the host is VideoPlayActivity and its resume flag is still
        // set; the OK button clears that flag beforehand.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isResumeOnDismiss()) {
            PlaybackController.getInstance().play();
        }
    }

    /**
     * MediaHideUtils.delete takes cylinder before toRecycle, which is the reverse of this method's
     * parameter order.
     */
    private void deleteItems(List list, boolean toRecycle, boolean cylinder, int type) {
        MediaHideUtils.delete(activity, list, type, cylinder, toRecycle);
    }

    public void setExtraVisible(boolean visible) {
        // This only works after onCreateView, which assigns extraLayout. GONE means the hidden
        // option takes no space in the dialog.
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
