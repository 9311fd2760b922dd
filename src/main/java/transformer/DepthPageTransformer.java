package transformer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import callback.HolderCallback;

/**
 * Shows the pages of a pager in depth: the page in the middle at full size, the pages beside it
 * smaller and fainter the farther they are. apply(view) gives a page its look before the pager
 * first scrolls.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer, HolderCallback {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    public DepthPageTransformer() {
    }

    public DepthPageTransformer(Context context) {
        this();
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }

    /**
     * Works out the page's position from where it lies in its pager, and transforms it; a page not
     * laid out yet is done once it is.
     */
    @Override
    public void apply(final View view) {
        if (view.getWidth() == 0) {
            view.post(() -> transformInPager(view));
        } else {
            transformInPager(view);
        }
    }

    private void transformInPager(View view) {
        float position = 0;
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup pager = (ViewGroup) view.getParent();
            int width = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (width > 0) {
                position = (float) (view.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / width;
            }
        }
        transformPage(view, position);
    }
}
