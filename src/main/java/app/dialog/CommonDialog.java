/*
 * Shows a centered confirm dialog whose texts and confirm action come from a DialogController
 * picked by an integer mode and an optional DialogBinding. The factories put the mode in the
 * arguments Bundle and the binding in ArgumentStore under a shared key. onCreateView caches the
 * views, reads both back, builds the controller and calls bind, so the setters must run only after
 * the views exist. OK defers to the controller, cancel dismisses, and the extra row toggles a
 * select box that is reported through SelectListener. onSaveInstanceState puts the binding back in
 * the store for the next onCreateView.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.dialogs.BaseCenterDialog;

import binding.DialogBinding;
import binding.DialogController;

import com.prisario.music.activity.base.BaseActivity;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ArgumentStore;
import util.ColorUtils;

public class CommonDialog extends BaseCenterDialog implements View.OnClickListener {
    private SelectListener onSelectListener;
    private TextView okButtonText;
    private AppCompatImageView imageSelect;
    private TextView messageText;
    private TextView titleText;
    private View layoutExtra;
    private View contentView;
    /**
     * Null until onCreateView runs with arguments. It is unbound in onDestroyView.
     */
    private DialogController dialogController;
    /**
     * Read from the "mode" argument. applyTheme uses modes 1 and 3 to pick the highlight color for
     * the message.
     */
    private int dialogMode;
    private DialogBinding dialogBinding;

    /**
     * Only the mode goes into the arguments, and nothing is put into ArgumentStore.
     */
    public static CommonDialog newInstance(int dialogType) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", dialogType);
        CommonDialog instance = new CommonDialog();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The binding does not go in the Bundle but in ArgumentStore under the key that onCreateView
     * reads back. A null binding leaves the store untouched.
     */
    public static CommonDialog newInstanceWithBinding(int dialogType, DialogBinding dialogBinding) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", dialogType);
        if (dialogBinding != null) {
            ArgumentStore.put("BaseDialogBinding_DATA", dialogBinding);
        }
        CommonDialog instance = new CommonDialog();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public boolean useImmersiveMode() {
        // The host is cast to BaseActivity, so the dialog must be shown from one.
        return ((BaseActivity) this.activity).isImmersiveMode();
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        // Returns true for the two keys handled here so the base class is skipped. Any other key
        // falls through to super.
        int textColor;
        if ("dialogMessage".equals(obj)) {
            if (view instanceof TextView) {
                // Only the message view changes color by mode. Modes 1 and 3 use the highlight
                // color, while any other mode, or any other TextView with this key, gets the
                // content color.
                if (view.getId() == mediaplayer.mp3.audio.musicplayer.R.id.dialog_message) {
                    int mode = dialogMode;
                    if (mode == 1 || mode == 3) {
                        textColor = theme.getHighlightColor();
                    } else {
                        textColor = theme.getContentColor();
                    }
                } else {
                    textColor = theme.getContentColor();
                }
                ((TextView) view).setTextColor(textColor);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getContentColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(obj)) {
            if (view instanceof ImageView) {
                // The select-box image gets a selected-state color list built from the content and
                // accent colors, so flipping setSelected in onClick changes its color without
                // re-theming.
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createSelectedColorStateList(theme.getContentColor(), theme.getAccentColor()));
            }
            return true;
        }
        return super.applyTheme(theme, obj, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // OK hands the confirm action to the controller. Cancel always dismisses. The extra row
        // flips the select box and reports the new state to the listener, if one is set.
        if (id == mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_ok) {
            dialogController.onConfirm(this);
        } else if (id == mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == mediaplayer.mp3.audio.musicplayer.R.id.dialog_commen_extra_layout) {
            imageSelect.setSelected(!imageSelect.isSelected());
            SelectListener selectListener = this.onSelectListener;
            if (selectListener != null) {
                selectListener.onSelectChanged(imageSelect.isSelected());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, and each view is cached so the setters below work once this
        // returns. The extra row starts hidden until setExtraVisible(true).
        View inflate = layoutInflater.inflate(R.layout.dialog_common, null);
        this.contentView = inflate;
        this.titleText = inflate.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_title);
        this.messageText = this.contentView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_message);
        this.layoutExtra = this.contentView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_commen_extra_layout);
        this.imageSelect = (AppCompatImageView) this.contentView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_commen_delete_select);
        this.layoutExtra.setVisibility(View.GONE);
        this.layoutExtra.setOnClickListener(this);
        TextView textView = this.contentView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_ok);
        this.okButtonText = textView;
        textView.setOnClickListener(this);
        this.contentView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int mode = arguments.getInt("mode");
            this.dialogMode = mode;
            // Fetches the binding stored by the factory or by onSaveInstanceState, using the same
            // key.
            DialogBinding dialogBinding = (DialogBinding) ArgumentStore.get("BaseDialogBinding_DATA", true);
            this.dialogBinding = dialogBinding;
            this.dialogController = DialogController.create(mode, dialogBinding);
        }
        DialogController dialogController = this.dialogController;
        // bind lets the controller fill in the title, message and button text through the public
        // setters. With no controller, the dialog dismisses itself.
        if (dialogController != null) {
            dialogController.bind(this);
        } else {
            dismiss();
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        DialogController dialogController = this.dialogController;
        if (dialogController != null) {
            // Unbinding before the base teardown pairs this call with the bind made in
            // onCreateView.
            dialogController.unbind(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Puts the binding back under the factory key so a recreated dialog finds it again in
        // onCreateView.
        if (this.dialogBinding != null) {
            ArgumentStore.put("BaseDialogBinding_DATA", this.dialogBinding);
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getSelectBox() {
        return imageSelect;
    }

    /**
     * The resource-id setters resolve the string through the activity, cast to BaseActivity, and
     * then delegate to the text overloads.
     */
    public void setMessageText(int resId) {
        setMessageText(((BaseActivity) this.activity).getString(resId));
    }

    public void setOkButtonText(int resId) {
        setOkButtonText(((BaseActivity) this.activity).getString(resId));
    }

    public void setTitleText(int resId) {
        setTitleText(((BaseActivity) this.activity).getString(resId));
    }

    /**
     * Like the other setters, this needs the views assigned in onCreateView, so call it from bind
     * or later.
     */
    public void setExtraVisible(boolean visible) {
        this.layoutExtra.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageText(CharSequence text) {
        this.messageText.setText(text);
    }

    public void setOkButtonText(String text) {
        this.okButtonText.setText(text);
    }

    public void setTitleText(String text) {
        this.titleText.setText(text);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.onSelectListener = selectListener;
    }

    /**
     * Called after each tap on the extra row with the select box's new selected state.
     */
    public interface SelectListener {
        void onSelectChanged(boolean selected);
    }
}
