package transformer;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages beside the centre one as they move away from it.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }

    /** Transforms the page for where it stands now in its pager. */
    public void transformPage(View page) {
        ViewParent parent = page.getParent();
        if (!(parent instanceof ViewPager)) {
            return;
        }
        ViewPager pager = (ViewPager) parent;
        int width = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (width <= 0) {
            return;
        }
        transformPage(page, (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / (float) width);
    }
}
