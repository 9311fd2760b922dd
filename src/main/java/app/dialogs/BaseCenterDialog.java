/*
 * Base for centered dialogs drawn on the current theme's dialog background with a 0.5 dim.
 * Full-screen dialogs fade in; other dialogs use the centered animation. Once the view exists,
 * onViewCreated runs a theme pass over the whole view tree with this dialog as handler. That pass
 * calls applyViewTheme, which styles each view by its tag string, such as title, message, buttons,
 * select boxes, dividers and edit texts. Unknown tags return false and are not handled by a parent
 * class here.
 */
package app.dialogs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;

import app.dialogs.BaseDialog;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import util.ColorUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.ViewUtils;

public abstract class BaseCenterDialog extends BaseDialog<BaseActivity> implements NativeAdListener {
    @Override
    protected int getAnimationStyle() {
        // Full-screen dialogs fade, and all others use the centered dialog animation.
        if (isFullScreen()) {
            return R.style.DialogFadeAnim;
        }
        return R.style.CenterDialogAnim;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    public boolean applyViewTheme(Theme theme, Object source, View view) {
        if ("dialogTitle".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
            }
            return true;
        }

        if ("dialogMessage".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogSecondaryTextColor()));
            }
            return true;
        }

        // A flat text button: accent-colored text over a background that is clear until pressed.
        if ("dialogButton".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
                ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
            }
            return true;
        }

        if ("dialogConfirm".equals(source)) {
            // The confirm button is white text on a rounded accent background with a radius of
            // 1000. Its pressed color comes from ThemeColors.getPressedColor(false), whatever the
            // dialog's lightness.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                ViewUtils.setBackground(view,
                        DrawableUtils.createRoundSelector(theme.getAccentColor(), ThemeColors.getPressedColor(false),
                                1000));
            }
            return true;
        }

        if ("dialogCancel".equals(source)) {
            // Cancel gets dark text and a translucent black fill on light dialogs, or light text
            // and a translucent white fill on dark ones.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDialogLight() ? 0xde000000 : 0xccffffff);
                ViewUtils.setBackground(view,
                        DrawableUtils.createRoundSelector(theme.isDialogLight() ? 0x0d000000 : 0x0dffffff, ThemeColors.getPressedColor(theme.isDialogLight()),
                                1000));
            }
            return true;
        }
        if ("dialogItemBackground".equals(source)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getDialogPressedColor()));
            return true;
        }

        if ("dialogItem".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getDialogTextColor()));
            }
            return true;
        }

        // Image boxes get a selected-state tint. Checkboxes get a checked-state button tint plus
        // secondary-colored label text.
        if ("dialogSelectBox".equals(source)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils.createSelectedStateList(theme.getDialogSecondaryTextColor(), theme.getAccentColor()));
            } else if (view instanceof androidx.appcompat.widget.AppCompatCheckBox) {
                ((androidx.appcompat.widget.AppCompatCheckBox) view).setTextColor(theme.getDialogSecondaryTextColor());
                androidx.core.widget.CompoundButtonCompat.setButtonTintList(((androidx.appcompat.widget.AppCompatCheckBox) view),
                        ColorUtils.createCheckedStateList(theme.getDialogSecondaryTextColor(), theme.getAccentColor()));
            }
            return true;
        }
        if ("dialogDividerColor".equals(source)) {
            // A ListView gets a divider drawable; any other view is simply filled with the divider
            // color.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(theme.getDividerColor()));
            } else {
                view.setBackgroundColor(theme.getDividerColor());
            }
            return true;
        }
        if ("dialogEditText".equals(source)) {
            EditTextUtils.setColors((EditText) view, theme.getDialogTextColor(), theme.getAccentColor());
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Themes every tagged view under the dialog root through applyViewTheme above.
        ThemeManager.getInstance().applyTheme(view, this);
    }

    @Override
    public boolean isLightSystemBar() {
        // A full-screen dialog never asks for a light system bar; otherwise the activity's setting
        // applies.
        return !isFullScreen() && activity.isLightSystemBar();
    }
}
