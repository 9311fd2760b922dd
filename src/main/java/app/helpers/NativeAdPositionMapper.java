/*
 * Maps between data indices and RecyclerView adapter positions when native ad slots, header rows
 * and footer rows are mixed in with the data. adPositions holds the slots in data coordinates.
 * dataToAdapterPosition, toDataPosition and isAdPosition must agree on one layout: headers first,
 * then data with ads inserted, then footers. setEnabled(false) drops every ad slot from all
 * mappings while headers and footers stay. Each ad container created here is kept in a list so
 * releaseAds can release it, and the nested view holder themes the ad views.
 */
package app.helpers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.ViewUtils;

public class NativeAdPositionMapper implements adapter.PositionMapper {
    private final Context context;
    /**
     * Ad slots in ascending order, which the early breaks rely on. The array is {2} by default and
     * empty when useInitialFallback is true, so that flag removes all ads.
     */
    private final int[] adPositions;
    private int headerCount;
    private int footerCount;
    private boolean enabled = true;
    private final List containers;

    // ===== Constructor =====

    public NativeAdPositionMapper(Context context, boolean useInitialFallback) {
        this.context = context;
        this.adPositions = useInitialFallback ? new int[0] : new int[]{2};
        containers = new ArrayList<>();
    }

    // ===== PositionMapper implementation =====

    @Override
    public int dataToAdapterPosition(int dataPosition) {
        // Negative positions pass through unchanged, without the header offset.
        if (dataPosition < 0) {
            return dataPosition;
        }

        int result = dataPosition;
        if (enabled) {
            for (int ad : adPositions) {
                // Each slot at or before the running position pushes it down one row. With slots
                // {2} and one header, data 2 becomes 3 and then 4, leaving adapter position 3 for
                // the ad.
                if (result >= ad) {
                    result++;
                } else {
                    break;
                }
            }
        }

        return result + headerCount;
    }

    @Override
    public int toDataPosition(int adapterPosition) {
        int result = adapterPosition;
        if (enabled) {
            int adsBefore = 0;
            for (int ad : adPositions) {
                // Counts the slots before this position in adapter coordinates. With one header,
                // adapter 4 is past slot 2+1, so it maps back to data 4-1-1=2.
                if (result >= ad + headerCount) {
                    adsBefore++;
                }
            }
            result -= adsBefore;
        }

        return result - headerCount;
    }

    // ===== Public API =====

    // Adapter item count for the given data count, including ads, header and footer.
    public int toAdapterPosition(int dataPosition) {
        // An empty list maps to 0 even when headers or footers are set.
        if (dataPosition == 0) {
            return 0;
        }

        int result = dataPosition;
        if (enabled) {
            for (int i = 0; i < adPositions.length; i++) {
                // Slot i needs adPositions[i]-i data items before it, because the earlier slots
                // are ads, not data. With {2}, a count of 2 shows the ad after the last item,
                // while a count of 1 shows no ad.
                if (dataPosition >= adPositions[i] - i) {
                    result++;
                } else {
                    break;
                }
            }
        }

        return result + headerCount + footerCount;
    }

    public NativeAdsContainer createAdContainer(int layoutResId) {
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(layoutResId);
        container.load();
        containers.add(container);
        return container;
    }

    public boolean isFooterPosition(int position, int totalItemCount) {
        // Footers are the last footerCount rows. With 5 items, one slot, one header and one footer
        // the total is 8, so only position 7 is a footer.
        return footerCount > 0 && position >= toAdapterPosition(totalItemCount) - footerCount;
    }

    public boolean isHeaderPosition(int position) {
        return position < headerCount;
    }

    public boolean isAdPosition(int position) {
        if (position < headerCount) {
            return false;
        }

        if (!enabled) {
            return false;
        }

        int dataPosition = position - headerCount;
        for (int ad : adPositions) {
            if (dataPosition >= ad) {
                if (dataPosition == ad) {
                    return true;
                }
            } else {
                return false;
            }
        }

        return false;
    }

    public void releaseAds() {
        for (Iterator it = containers.iterator(); it.hasNext(); ) {
            NativeAdsContainer container = (NativeAdsContainer) it.next();
            container.release();
        }
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // ===== Nested: NativeAdViewHolder =====

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder implements skin.NativeAdListener, NativeAdsContainer.OnNativeViewChangedListener {
        /**
         * Starts with the theme that is current at construction. bindStyle replaces it only with a
         * non-null style, and onNativeViewChanged reapplies the stored style to ad views that
         * arrive later.
         */
        private theme.Theme style = theme.ThemeManager.getInstance().getCurrentTheme();

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            ((NativeAdsContainer) itemView).setOnNativeViewChangedListener(this);
        }

        @Override
        public void onNativeViewChanged(NativeAdView adView) {
            if (adView != null) {
                theme.ThemeManager.getInstance().applyTheme(adView, style, this);
            }
        }

        public void bindStyle(theme.Theme style) {
            if (style != null) {
                this.style = style;
            }

            theme.ThemeManager.getInstance().applyTheme(itemView, style, this);
        }

        @Override
        public boolean applyTheme(theme.Theme theme, Object viewTag, View view) {
            // Theme callback for tagged views: returns true after styling one of the four known ad
            // tags, and false for any other tag.
            if ("nativeAdButton".equals(viewTag)) {
                int radiusPx = DensityUtils.dp2px(view.getContext(), 2.0f);
                ViewUtils.setBackground(
                    view,
                    DrawableUtils.createRoundRectSelector(
                        DimenUtil.getColor(view.getContext(), R.color.appwall_color_install_green),
                        0x1AFFFFFF,
                        radiusPx
                    )
                );
                return true;
            }

            if ("nativeAdBackground".equals(viewTag)) {
                view.setBackgroundColor(theme.isLightBackground() ? 0x0D000000 : 0x0DFFFFFF);
                return true;
            }

            if ("nativeAdDivider".equals(viewTag)) {
                // On dark backgrounds the divider uses the stronger alpha 0x33 only when the theme
                // is neither an image skin nor a color skin.
                view.setBackgroundColor(theme.isLightBackground() ? 0x1A000000 : (!theme.isImageSkin() && !theme.isColorSkin() ? 0x33FFFFFF : 0x1AFFFFFF));
                return true;
            }

            if ("nativeAdFlag".equals(viewTag)) {
                TextView tv = (TextView) view;
                tv.setTextColor(theme.getTextColor());
                tv.setBackgroundColor(theme.isLightBackground() ? 0x1A000000 : 0x33FFFFFF);
                return true;
            }

            return false;
        }
    }
}
