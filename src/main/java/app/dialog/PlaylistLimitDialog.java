/*
 * Lets the user pick a playlist size limit from preset rows or enter a custom number. Each child
 * of limitContainer is a row whose first child carries the selected state. onCreateView marks the
 * row at the saved index and row clicks move the mark. OK saves the marked index through
 * PlaylistLimitSettings, adding the typed value when the custom row is marked. The keyboard is
 * hidden on every dismiss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dialogs.BaseCenterDialog;

import app.settings.PlaylistLimitSettings;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.EditTextUtils;
import util.KeyboardUtils;
import util.StringUtils;
import util.ToastUtils;

public class PlaylistLimitDialog extends BaseCenterDialog implements View.OnClickListener {

    private ViewGroup limitContainer;
    private EditText editText;

    public static PlaylistLimitDialog newInstance() {
        PlaylistLimitDialog dialog = new PlaylistLimitDialog();
        return dialog;
    }

    /**
     * Scans the rows for the first one whose first child is selected; if no row is selected it
     * falls back to index 4.
     */
    private int getSelectedIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            if (viewGroup.getChildAt(0).isSelected()) {
                return i;
            }
        }
        return 4;
    }

    @Override
    public boolean decorateView(Theme theme, Object skinItem, View view) {
        if ("dialogEditText".equals(skinItem)) {
            EditText editText = (EditText) view;
            EditTextUtils.applyColors(editText, theme.getPrimaryTextColor(), theme.getThemeColor());
            // Hint text is black or white at 0x4D alpha, about 30% opacity, depending on whether
            // the theme is light.
            editText.setHintTextColor(theme.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        }
        return super.decorateView(theme, skinItem, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            int index = getSelectedIndex();
            // Index 7 is the custom limit entered in the edit text
            if (index != 7) {
                PlaylistLimitSettings.setLimit(index, -1);
            } else {
                // Empty or unparsable text yields -1, so any value that is not a positive integer,
                // such as "0" or "abc", shows the input error and keeps the dialog open.
                int value = StringUtils.parseInt(EditTextUtils.getText(editText, true), -1);
                if (value <= 0) {
                    ToastUtils.show(activity, R.string.input_error);
                    return;
                }
                PlaylistLimitSettings.setLimit(index, value);
            }
            dismiss();
        } else {
            // Any other click comes from a row, and a row stays selected only if it is the clicked
            // view, so the previous mark is cleared in the same pass.
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
                viewGroup.getChildAt(0).setSelected(v == viewGroup);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = view.findViewById(R.id.playlist_limit_container);
        int index = PlaylistLimitSettings.getLimitIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) limitContainer.getChildAt(i);
            viewGroup.getChildAt(0).setSelected(i == index);
            viewGroup.setOnClickListener(this);
        }
        editText = view.findViewById(R.id.playlist_limit_edittext);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the edit text acts as a click on its parent row, so typing a value
                    // also marks the custom row; this relies on the edit text sitting directly
                    // inside that row.
                    onClick((View) editText.getParent());
                }
            }
        });
        int value = PlaylistLimitSettings.getCustomLimit();
        if (value > 0) {
            editText.setText(String.valueOf(value));
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideSoftInput(editText, activity);
    }
}
