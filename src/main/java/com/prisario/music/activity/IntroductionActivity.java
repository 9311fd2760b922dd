/*
 * Shows a three-page onboarding pager with a dot indicator and one button that advances through
 * the pages. On the last page, that button or Back writes the first-start preference as false and
 * leaves through openRequestPermission. A page-change listener keeps the indicator and the button
 * label in step with the pager. The literal 2 used throughout is the index of the last of the
 * three pages.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ViewPagerIndicator;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class IntroductionActivity extends BaseActivity {
    private ViewPager pager;
    private ViewPagerIndicator indicator;

    /**
     * RequestPermissionActivity is started, and this activity finished, only inside the Runnable
     * handed to AdNavigator.showMainInterstitial, so leaving depends on that callback running.
     */
    private void openRequestPermission() {
        AdNavigator.showMainInterstitial(this, true, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(IntroductionActivity.this, RequestPermissionActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        final TextView skipView = findViewById(R.id.skip_view);
        pager = view.findViewById(R.id.view_pager);
        final PageAdapter adapter = new PageAdapter();
        // The order of these items fixes page indices 0 to 2, which the checks against 2 below
        // depend on; a secondary image id of 0 means the page has no first image.
        List<PageItem> pageItems = new ArrayList<>(3);
        pageItems.add(new PageItem(R.string.introduction_01, R.drawable.introduction_01, 0));
        pageItems.add(new PageItem(R.string.introduction_02, R.drawable.introduction_02_2, 0));
        pageItems.add(new PageItem(R.string.introduction_03, R.drawable.introduction_03, 0));
        adapter.setItems(pageItems);
        pager.setAdapter(adapter);
        // The listener reads the indicator field when a page is selected, not when it is
        // registered, so assigning indicator further down in initViews still works.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.setSelectPosition(position);
                // Example: pages 0 and 1 show the next label and page 2 shows the start label.
                skipView.setText(position < 2 ? R.string.subscription_guide_next : R.string.start);
            }
        });
        // On page 0 or 1 a tap scrolls one page forward with animation; on page 2 the preference
        // is written before openRequestPermission, so it is stored even before the interstitial
        // callback runs.
        skipView.setOnClickListener(v -> {
            if (pager.getCurrentItem() < 2) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            } else {
                MusicPreferences.getInstance().setIntroduceFirstStart(false);
                openRequestPermission();
            }
        });

        indicator = view.findViewById(R.id.indicator);
        indicator.setCircleSelectColor(0xFFFFFFFF);
        indicator.setCircleUnselectColor(0x80EEEEEE);
        // One circle per page item, three here.
        indicator.setCircleCount(pageItems.size());

        // Sets the label for the page shown at start, so it is correct before any page is
        // selected.
        skipView.setText(pager.getCurrentItem() < 2 ? R.string.subscription_guide_next : R.string.start);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Back follows the same rule as the button: it moves forward on pages 0 and 1 and takes the
     * same exit on page 2, so it never just closes the introduction.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() < 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            MusicPreferences.getInstance().setIntroduceFirstStart(false);
            openRequestPermission();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Builds each page view when the pager asks for it and returns that view as the page key,
     * which isViewFromObject matches by identity.
     */
    private class PageAdapter extends PagerAdapter {

        private final List<PageItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Copies the given items into the adapter's own list before notifying the pager.
         */
        public void setItems(List<PageItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PageItem pageItem = items.get(position);
            View pageView = getLayoutInflater().inflate(R.layout.activity_introduction_item, container, false);
            TextView titleView = pageView.findViewById(R.id.title_tv);
            ImageView imageView1 = pageView.findViewById(R.id.introduction_image_01);
            ImageView imageView2 = pageView.findViewById(R.id.introduction_image_02);
            titleView.setText(pageItem.titleId);

            // A zero id leaves the first image empty; all three pages here pass 0, so only the
            // second image shows a picture.
            if (pageItem.secondaryImageId != 0) {
                imageView1.setImageResource(pageItem.secondaryImageId);
            } else {
                imageView1.setImageDrawable(null);
            }

            imageView2.setImageResource(pageItem.imageId);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the view that instantiateItem added, so removing it undoes that
            // add.
            container.removeView((View) object);
        }
    }

    /**
     * Holds the string and drawable resource ids for one introduction page.
     */
    private class PageItem {
        private int titleId;
        private int imageId;
        private int secondaryImageId;

        public PageItem(int titleId, int imageId, int secondaryImageId) {
            this.titleId = titleId;
            this.imageId = imageId;
            this.secondaryImageId = secondaryImageId;
        }

    }
}
