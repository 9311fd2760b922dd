/*
 * Shows the footer row of the folder list with a scan button that opens ScanMusicActivity. bind
 * recolours the row for a theme through ThemeManager, passing itself as the listener whose
 * applyTheme styles the footer's tagged views.
 */
package app.ui.empty;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ScanMusicActivity;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;

public class FolderFooterHolder extends RecyclerView.ViewHolder implements  NativeAdListener, View.OnClickListener {

    public FolderFooterHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.folder_footer_scan).setOnClickListener(this);
    }

    public void bind(Theme theme) {
        ThemeManager.getInstance().applyThemeToView(itemView, theme, this);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each of the four handled tags returns true; any other tag returns false. Light themes
        // get translucent black and dark themes translucent white, while the scan icon and text
        // take the theme's accent colour.
        if ("folderFootDes".equals(tag)) {
            ((TextView) view).setTextColor(theme.isLightTheme() ? 0x66000000 : 0x80FFFFFF);
            return true;
        }
        if ("folderFootScanBg".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundedBackground(theme.isLightTheme() ? 0x0D000000 : 0x1AFFFFFF, theme.isLightTheme() ? 0x0D000000 : 0x26FFFFFF,DensityUtils.dpToPx(view.getContext(), 100f)));
            return true;
        }
        if ("folderFootScanIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getAccentColor()));
            return true;
        }
        if ("folderFootScanText".equals(tag)) {
            ((TextView) view).setTextColor(theme.getAccentColor());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Casts the view's context to Activity, so the footer must be inflated with an Activity
        // context.
        ScanMusicActivity.start((Activity) v.getContext(), true);
    }
}
