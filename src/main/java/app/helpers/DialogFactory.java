/*
 * Builds dialog option objects filled from ThemeManager's current theme, so list, alert and picker
 * dialogs share colors, layout, animation and button backgrounds. Each call reads the theme again,
 * so a theme switch shows up in the next dialog built. The named list variant adds a title and
 * items on top of the base list options. Callers get an options object, not a dialog, and fill in
 * text and listeners before showing it, as showPermissionDialog in ShortcutUtil does.
 */
package app.helpers;

import android.content.Context;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.ui.UiHelper;

import theme.Theme;
import theme.ThemeManager;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ColorStateListUtils;
import util.DrawableUtils;

public abstract class DialogFactory {
    public static dialogs.DialogUtils.DialogOptions createListDialogBuilder(Context context) {
        dialogs.DialogUtils.DialogOptions options = dialogs.DialogUtils.DialogOptions.create(context, null);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();

        options.background = theme.getDialogBackground();
        options.canceledOnTouchOutside = true;
        options.titleColor = theme.getPrimaryTextColor();
        options.itemTextColor = theme.getPrimaryTextColor();
        options.checkedColor = theme.getThemeColor();
        options.layoutId = R.layout.music_material_list_dialog_layout;
        options.checkTint = ColorStateListUtils.create(UiHelper.getPlayerStyle(theme.isLightTheme()), theme.getThemeColor(), UiHelper.getPlayerStyle(theme.isLightTheme()));
        options.windowAnimations = R.style.CenterDialogAnim;
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white, used for text on the theme-colored
        // positive button. Negative text is black at alpha 0xDE on light themes and white at alpha
        // 0xCC on dark ones.
        options.positiveTextColor = -1;
        options.negativeTextColor = theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF;

        // Divider and normal tints are translucent black on light themes and translucent white on
        // dark ones. The positive button uses the theme color with a fixed 0x33FFFFFF second
        // color, and the negative button uses these two tints.
        int dividerColor = theme.isLightTheme() ? 0x26000000 : 0x33FFFFFF;
        int normalColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
        options.positiveBackground = DrawableUtils.createRoundRectSelector(theme.getThemeColor(), 0x33FFFFFF, 1000.0f);
        options.negativeBackground = DrawableUtils.createRoundRectSelector(normalColor, dividerColor, 1000.0f);
        options.dimAmount = 0.5f;
        // Only a BaseActivity context reports full-screen mode; any other context leaves
        // fullScreen as DialogOptions.create set it.
        if (context instanceof BaseActivity) {
            options.fullScreen = ((BaseActivity) context).isFullScreen();
        }

        return options;
    }

    public static dialogs.DialogUtils.DialogOptions createNamedListDialogBuilder(Context context, String title, List items) {
        // Starts from the full base list configuration, so any change to createListDialogBuilder
        // applies here too.
        dialogs.DialogUtils.DialogOptions options = createListDialogBuilder(context);
        options.title = title;
        options.items = items;
        return options;
    }

    public static dialogs.AlertDialogBuilder.DialogParams createMaterialDialogBuilder(Context context) {
        dialogs.AlertDialogBuilder.DialogParams params = dialogs.AlertDialogBuilder.DialogParams.create(context);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();

        params.background = theme.getDialogBackground();
        params.canceledOnTouchOutside = true;
        params.positiveTextColor = -1;

        // Unlike the list builder, this also styles a neutral button, which shares the negative
        // button's text color and background.
        int inputBackgroundColor = theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF;
        params.negativeTextColor = inputBackgroundColor;
        params.neutralTextColor = inputBackgroundColor;

        params.titleColor = theme.getPrimaryTextColor();
        params.messageColor = theme.getSecondaryTextColor();
        params.layoutId = R.layout.music_material_dialog_layout;
        params.windowAnimations = R.style.CenterDialogAnim;

        int dividerColor = theme.isLightTheme() ? 0x26000000 : 0x33FFFFFF;
        int normalColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
        params.positiveBackground = DrawableUtils.createRoundRectSelector(theme.getThemeColor(), 0x33FFFFFF, 1000.0f);
        params.negativeBackground = DrawableUtils.createRoundRectSelector(normalColor, dividerColor, 1000.0f);
        params.neutralBackground = DrawableUtils.createRoundRectSelector(normalColor, dividerColor, 1000.0f);
        params.dimAmount = 0.5f;
        if (context instanceof BaseActivity) {
            params.fullScreen = ((BaseActivity) context).isFullScreen();
        }

        return params;
    }

    /**
     * Picker dialogs get only title and cancel settings here; no theme colors are applied.
     */
    public static picker.PickerDialogs.PickerDialogBuilder createPickerDialogBuilder(Context context, String title) {
        picker.PickerDialogs.PickerDialogBuilder builder = picker.PickerDialogs.PickerDialogBuilder.create(context);
        builder.title = title;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        return builder;
    }
}
