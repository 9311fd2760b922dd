/*
 * Walks the user through four widget tips in a ViewPager. Each page shows an image, the matching
 * text appears below it, and dot indicators and left and right arrows handle navigation.
 * onCreateView builds the tip list, gives it to the inner pager adapter, adds one dot per tip and
 * calls onPageSelected(0) for the first state; after that every page change goes through
 * onPageSelected. The root view keeps an aspect ratio that follows orientation and is recomputed
 * on configuration changes. Destroying the view clears a cache through CacheCleaner before the
 * base teardown.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareRatio;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import app.dialogs.BaseCenterDialog;

import dialogs.CacheCleaner;

import util.ColorUtils;
import util.DensityUtils;
import util.ScreenUtils;

public class WidgetTipsDialog extends BaseCenterDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private TextView tipsText;
    private LinearLayout indicator;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private List tips;
    private SquareFrameLayout squareLayout;

    /**
     * Portrait uses 9/16 (0.5625) and landscape uses 1.56. Nothing happens until onCreateView has
     * set squareLayout.
     */
    private void updateSquare(Configuration configuration) {
        if(squareLayout != null){
            SquareRatio square = SquareRatio.ofRatio(0, ScreenUtils.isPortrait(configuration) ? 9f / 16f : 1.56f);
            squareLayout.setSquare(square);
        }
    }

    @Override
    public boolean applySkin(Theme theme, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            int selectedColor = theme.getSelectedColor();
            int normalColor = theme.getNormalColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createTintList(normalColor, selectedColor));
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_widget_left) {
            int current = pager.getCurrentItem() - 1;
            if (current >= 0)
                pager.setCurrentItem(current);
        } else if (id == R.id.dialog_widget_right) {
            int current = pager.getCurrentItem() + 1;
            if (current < tips.size())
                pager.setCurrentItem(current);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSquare(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);

        // The inflated root must be a SquareFrameLayout for this cast to succeed.
        this.squareLayout = (SquareFrameLayout) view;
        updateSquare(((BaseActivity)activity).getResources().getConfiguration());

        tipsText = view.findViewById(R.id.tips);
        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);
        pager = view.findViewById(R.id.dialog_widget_pager);
        pager.addOnPageChangeListener(this);
        WidgetPagerAdapter pagerAdapter = new WidgetPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // The arrows and onPageSelected read this list, while setItems copies it into the
        // adapter's own list.
        tips = new ArrayList();
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        pagerAdapter.setItems(tips);
        indicator = view.findViewById(R.id.dialog_widget_indicator);
        int indicatorSize = DensityUtils.dp(activity, 6);
        int indicatorMargin = DensityUtils.dp(activity, 10);
        // Adds one 6dp dot per tip, with a 10dp left margin on all but the first. Each dot is
        // tinted from the current theme's background and selected colours, and onPageSelected
        // toggles which dot is selected.
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(activity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(imageView,
                    ColorUtils.createColorStateList(ThemeManager.getInstance().getCurrentTheme().getBackgroundColor(),
                            ThemeManager.getInstance().getCurrentTheme().getSelectedColor()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i > 0) {
                layoutParams.leftMargin = indicatorMargin;
            }
            indicator.addView(imageView, layoutParams);
        }
        // ViewPager does not call the listener for the initial page, so the dots, text and arrows
        // for page 0 are set here.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        CacheCleaner.clearCache(activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == position);
        }
        tipsText.setText(((WidgetTip) tips.get(position)).titleRes);
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    private class WidgetPagerAdapter extends PagerAdapter {
        /**
         * Holds the adapter's own copy of the tips, replaced as a whole by setItems.
         */
        private final List items = new ArrayList<>();

        public void setItems(List items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WidgetTip widgetTip = (WidgetTip) items.get(position);
            View view = getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) view).setImageResource(widgetTip.iconRes);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Pairs a tip's text resource with its image; the constructor takes the text first and the
     * icon second.
     */
    private class WidgetTip {
        private int iconRes;
        private int titleRes;

        public WidgetTip(int text, int icon) {
            titleRes = text;
            iconRes = icon;
        }
    }
}
