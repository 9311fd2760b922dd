/*
 * Grid size menu that draws each row's icon as a radio button tinted from the theme. The icon is
 * selected when the row is checked and hidden for the title row.
 */
package menu;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;

import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ColorUtils;

public class GridSizePopupMenu extends GridSizePopupBase {

    public GridSizePopupMenu(BaseActivity baseActivity, int gridSizeIndex) {
        super(baseActivity, gridSizeIndex);
    }

    @Override
    protected void bindItem(ImageView view, MenuItem2 item, Theme theme) {
        view.setImageDrawable(ColorUtils.createSelectorDrawable(view.getContext(),
                new int[]{R.drawable.vector_radio_un_check, R.drawable.vector_radio_checked}));
        // The tint is built from the theme's icon and theme colors. setSelected below switches the
        // state of both the drawable selector and this tint.
        ImageViewCompat.setImageTintList(view, ColorUtils.createSelectorColor(theme.getIconColor(), theme.getThemeColor()));
        view.setSelected(item.isChecked());
        if (item.isTitle()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
