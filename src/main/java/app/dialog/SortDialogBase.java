/*
 * Shared base for the sort dialogs. It adds a "sort by" header with a 44 dp title height and
 * defines SortOption, which carries a checked state and a direction icon. applyTheme colors option
 * images and text by tag. Subclasses supply the options and handle taps.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import app.dialogs.BaseBottomSheetDialog;

import util.ColorUtils;
import util.DensityUtils;

public abstract class SortDialogBase extends BaseBottomSheetDialog {
    protected static class SortOption extends BaseBottomSheetDialog.BaseOption {
        public static SortOption create(int titleRes, boolean checked, boolean reversed) {
            // Plain options never get the random icon.
            return createWithOptions(titleRes, checked, reversed, false);
        }

        public boolean isChecked() {
            return this.checked;
        }

        /**
         * enabled always equals checked. Unchecked options get icon 0; a checked one gets the
         * random icon when random is set, otherwise the reverse or normal direction icon.
         */
        public static SortOption createWithOptions(int titleRes, boolean checked, boolean reversed, boolean random) {
            SortOption sortOption = new SortOption();
            sortOption.titleRes = titleRes;
            sortOption.checked = checked;
            sortOption.enabled = checked;
            if (checked) {
                if (random) {
                    sortOption.iconRes = R.drawable.vector_sort_random_refresh;
                } else {
                    sortOption.iconRes = reversed ? R.drawable.vector_sort_icon_reverse : R.drawable.vector_sort_icon;
                }
            } else {
                sortOption.iconRes = 0;
            }
            return sortOption;
        }
    }

    @Override
    protected int getTitleHeight(Context context) {
        return DensityUtils.dpToPx(context, 44.0f);
    }

    @Override
    protected void addTitle(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        // The sort header is inflated after the base title and attached to the same layout.
        super.addTitle(layoutInflater, linearLayout);
        View inflate = layoutInflater.inflate(R.layout.dialog_sort_title, linearLayout, true);
        ((TextView) inflate.findViewById(R.id.title_text)).setText(R.string.sort_by);
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        if ("dialogItemImage".equals(obj)) {
            // Images and text use ColorUtils.tint with a theme-dependent base color and the accent
            // color; unknown tags go to the base dialog.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.tint(theme.isDark() ? 1291845632 : -2130706433, theme.getAccentColor()));
            return true;
        }
        if ("dialogItemText".equals(obj)) {
            ((TextView) view).setTextColor(ColorUtils.tint(theme.getTextColor(), theme.getAccentColor()));
            return true;
        }
        return super.applyTheme(theme, obj, view);
    }
}
