/*
 * Supplies a banner's pages from a list of ThemeEntity, one page per theme. Each page is a
 * full-size ImageView showing that theme's blurred background, and the holder keeps the view so
 * that binding only swaps its drawable.
 */
package app.base.music.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.base.music.model.theme.ThemeEntity;

/**
 * The theme guide's banner: one card a theme, showing the theme's rounded background.
 */
public class ThemeBannerAdapter extends BannerAdapter<ThemeEntity, ThemeBannerAdapter.CardHolder> {
    private final Context context;

    public ThemeBannerAdapter(Context context, List<ThemeEntity> themes) {
        super(themes);
        this.context = context;
    }

    @Override
    public CardHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page is a bare ImageView filling the banner, so the holder needs no inflated layout.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the drawable to the page's size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new CardHolder(imageView);
    }

    @Override
    public void onBindView(CardHolder holder, ThemeEntity data, int position, int size) {
        // Each bind replaces the drawable, so a reused holder never keeps an earlier theme's
        // picture.
        holder.imageView.setImageDrawable(data.getTheme().getBlurredBackground());
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        CardHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
