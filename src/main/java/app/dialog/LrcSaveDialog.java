/*
 * Shows fetched lyric text in an editable field and hands the edited text to ActivityLrcNetSearch
 * for saving. newInstance parks the text in ArgumentStore under a fixed key, and
 * onCreateContentView reads it back when the fragment has arguments. The OK button rejects empty
 * input with a toast; otherwise it dismisses and calls saveLyric. Cancel only dismisses.
 * applyTheme colors the edit field and both buttons by tag and leaves other tags to BaseDialog.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import java.util.Arrays;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialogs.BaseDialog;

import theme.Theme;

import util.ArgumentStore;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.ScreenUtils;
import util.ToastUtils;
import util.ViewHelper;

public class LrcSaveDialog extends BaseDialog implements View.OnClickListener {
    private EditText inputEdit;
    private String lyricContent;

    public static LrcSaveDialog newInstance(String str) {
        LrcSaveDialog lrcSaveDialog = new LrcSaveDialog();
        Bundle bundle = new Bundle();
        // The lyric text is handed over through ArgumentStore, not the bundle
        ArgumentStore.put("DialogLyricNetSave_lyricContent", str);
        // The empty bundle still matters, because onCreateContentView reads the stored lyric only
        // when getArguments() is non-null.
        lrcSaveDialog.setArguments(bundle);
        return lrcSaveDialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        if ("dialogEditText".equals(obj)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            editText.setHintTextColor(theme.isDark() ? 1291845632 : 1308622847);
            ViewHelper.setBackground(view, new ColorDrawable(0));
            return true;
        } else if ("dialogEditTextBackground".equals(obj)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The stroke is 1.5 dp wide with an 8 dp corner radius; its color depends only on
            // whether the theme is dark.
            gradientDrawable.setStroke(DensityUtils.dpToPx(view.getContext(), 1.5f), !theme.isDark() ? 654311423 : 436207616);
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(view.getContext(), 8.0f));
            ViewHelper.setBackground(view, gradientDrawable);
            return true;
        } else if ("dialogButtonCancel".equals(obj)) {
            // The two background colors and the text color each depend only on whether the theme
            // is dark. The background is rounded with a 48 dp radius, and the text color is
            // applied only when the view is a TextView.
            int i = !theme.isDark() ? 452984831 : 436207616;
            int i2 = theme.isDark() ? 218103808 : 872415231;
            int dpToPx = DensityUtils.dpToPx(view.getContext(), 48.0f);
            int i3 = !theme.isDark() ? -1 : -1979711488;
            ViewHelper.setBackground(view, DrawableUtils.createRoundedBackground(i2, i, dpToPx));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(i3);
            }
            return true;
        } else if ("dialogButtonImport".equals(obj)) {
            // The import button uses the theme accent color with the same 48 dp radius as the
            // cancel button.
            ViewHelper.setBackground(view, DrawableUtils.createRoundedBackground(theme.getAccentColor(), 452984831, DensityUtils.dpToPx(view.getContext(), 48.0f)));
            return true;
        } else {
            return super.applyTheme(theme, obj, view);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id != R.id.dialog_button_ok) {
        } else {
            String text = EditTextUtils.getText(this.inputEdit, true);
            if (TextUtils.isEmpty(text)) {
                // Empty input keeps the dialog open so the user can correct it.
                ToastUtils.show(this.activity, R.string.equalizer_edit_input_error, 0);
                return;
            }
            // Dismisses before saving; the cast requires the host to be ActivityLrcNetSearch.
            dismiss();
            ((ActivityLrcNetSearch) this.activity).saveLyric(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // inputEdit is set in onCreateContentView, which runs before onResume, so the field gets
        // focus each time the dialog resumes.
        this.inputEdit.requestFocus();
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight values: the first four are 16 dp and the last four stay 0.
        float[] fArr = new float[8];
        Arrays.fill(fArr, 0, 4, DensityUtils.dpToPx(this.activity, 16.0f));
        return fArr;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.lyricContent = (String) ArgumentStore.get("DialogLyricNetSave_lyricContent", true);
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_lrc_net_save, null);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        LyricScrollView lyricScrollView = (LyricScrollView) inflate.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the lyrics area at 52% of the screen's long side; for example, 2400 px gives 1248
        // px.
        lyricScrollView.setMaxHeight((int) (ScreenUtils.getLongSide(this.activity) * 0.52f));
        // Action 0 is DOWN, 1 is UP and 3 is CANCEL. Touch stays locked for a gesture that starts
        // in the lyrics and is released when it ends, including when it is cancelled.
        lyricScrollView.setOnDispatchTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == 0) {
                LrcSaveDialog.this.setTouchLocked(true);
            } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                LrcSaveDialog.this.setTouchLocked(false);
            }
        });
        EditText editText = inflate.findViewById(R.id.lrc_edit_input);
        this.inputEdit = editText;
        // If there were no arguments, lyricContent stays null and the field starts empty.
        editText.setText(this.lyricContent);
        return inflate;
    }
}
