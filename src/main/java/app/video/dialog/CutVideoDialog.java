/*
 * Asks for a file name for a cut copy of a video, suggests a name not yet taken in
 * Constants.CUT_DIR, and hands the full target path to an OnConfirmListener. The video arrives as
 * a parcelable argument. Its base name and extension are read once in onCreateView and reused by
 * the name suggestion and the confirm handler. Confirm rejects an empty or already existing name
 * with a toast and keeps the dialog open.
 */
package app.video.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import video.hide.Constants;

import media.MediaItemUtil;

import util.EditTextUtils;
import util.FileNameUtils;
import util.KeyboardUtils;
import util.ToastUtils;

import app.dialogs.BaseDialog;

public class CutVideoDialog extends BaseDialog implements View.OnClickListener {

    private EditText editText;
    private MediaItem item;
    private String baseName, extension;
    private OnConfirmListener listener;

    /**
     * Appends _count to the name and recurses with count+1 while CUT_DIR already holds that name
     * plus extension. For count above 1, the previous suffix is first cut off at the last
     * underscore. Example: with Cut_clip_1 present, Cut_clip becomes Cut_clip_1, then the
     * recursion strips it back to Cut_clip and returns Cut_clip_2.
     */
    private String buildUniqueName(String name, int count) {
        name = count != 1 ? name.substring(0, name.lastIndexOf("_")) : name;
        name = name + "_" + count;
        String path = Constants.CUT_DIR + File.separator + name + extension;
        if (new File(path).exists()) {
            name = buildUniqueName(name, count + 1);
        }
        return name;
    }

    public static CutVideoDialog newInstance(MediaItem item) {
        CutVideoDialog dialog = new CutVideoDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", item);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object o, View view) {
        // Handles only the dialogEditText key and returns true for it, so the base class does not
        // style that view; any other key goes to the base class.
        if ("dialogEditText".equals(o)) {
            EditTextUtils.applyTheme((EditText) view, theme.getTextColor(), theme.getAccentColor());
            return true;
        }
        return super.applyTheme(theme, o, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_cancel:
                dismiss();
                break;
            case R.id.delete_confirm:
                // The typed name is trimmed before both checks. The dialog is dismissed before the
                // listener receives the path, and with no listener set, confirm only closes the
                // dialog.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(context, R.string.input_error);
                } else {
                    String path = Constants.CUT_DIR + File.separator + name + extension;
                    if (new File(path).exists()) {
                        ToastUtils.show(context, R.string.name_exist);
                    } else {
                        dismiss();
                        if (listener != null)
                            listener.onConfirm(path);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.video_dialog_cut_video, container, false);
        editText = view.findViewById(R.id.edit);
        view.findViewById(R.id.delete_cancel).setOnClickListener(this);
        view.findViewById(R.id.delete_confirm).setOnClickListener(this);
        // Without an item the field stays empty, and baseName and extension remain null. Otherwise
        // the suggestion starts from Cut_ plus the video's base name. It is fully selected on
        // focus so typing replaces it, and the keyboard is opened.
        if (item != null) {
            baseName = FileNameUtils.getBaseName(item.getPath());
            extension = FileNameUtils.getExtension(item.getPath(), true);
            editText.setText(String.valueOf(buildUniqueName("Cut_" + baseName, 1)));
            editText.setSelectAllOnFocus(true);
            KeyboardUtils.showKeyboard(editText, context);
        }
        // Set after the suggestion, which keeps the video's own name even where that holds a dot.
        MediaItemUtil.initEditText(editText, context);
        ThemeManager.getInstance().apply(view);
        return view;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String path);
    }


}
