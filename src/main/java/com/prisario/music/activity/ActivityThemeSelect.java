/*
 * Shows a swipeable pager of picture themes and previews the selected one. It lets the user apply
 * that theme, or first download its picture. start() puts the list in ArgumentStore under
 * "KEY_THEME_LIST" and the start index in the Intent, and onInitView reads both back, builds the
 * pager adapter and registers a download listener that onDestroy removes. Each page change goes
 * through onPageSelected, which sets selectedTheme, switches the bottom ViewFlipper through
 * updateBottomLayout and re-skins the screen. The download callbacks act only on events whose url
 * equals selectedTheme's picture path.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.theme.PictureColorTheme;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.SkinImageView;
import com.prisario.music.view.NoScrollLoopViewPager;
import com.prisario.music.view.ThemeViewPagerContainer;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.ActivityTracker;

import transformer.DepthPageTransformer;

import executor.ThreadPool;

import online.DownloadHelper;

import app.helpers.ShareUtils;

import resolver.IntentFormatter;

import java.util.List;

import task.BackgroundTasks;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import image.ImageBinder;

import app.art.ImageLoader;

import util.ArgumentStore;
import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

import download.DownloadListener;
import download.DownloadManager;

import app.ui.adapter.ThemeSelectAdapter;

public class ActivityThemeSelect extends BaseActivity implements LoopViewPager.OnPageChangeListener, View.OnClickListener {
    private DepthPageTransformer pageTransformer;
    private NoScrollLoopViewPager viewPager;
    private SkinImageView skinImage;
    private ThemeSelectAdapter themeAdapter;

    private ViewFlipper viewFlipper;
    private TextView useThemeView, downloadTextView;
    private ProgressBar downloadProgressBar;

    private TextView usingNowView;
    private PictureColorTheme selectedTheme;
    /**
     * Shared download callbacks; each one first checks the url against the selected theme so
     * events for themes on other pages leave the bottom panel untouched.
     */
    private final DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadProgress(String url, long completedLength, long totalLength) {
            if (selectedTheme != null && StringUtils.equals(selectedTheme.getPicturePath(), url)) {
                viewFlipper.setDisplayedChild(2);
                // The float cast avoids integer division, e.g. 512 of 2048 bytes gives 0.25 * 100
                // = 25.
                int progress = (int) ((float) (completedLength) / totalLength * 100);
                downloadTextView.setText(progress + "%");
                downloadProgressBar.setProgress(progress);
            }
        }

        @Override
        public void onDownloadStart(String url) {
            if (selectedTheme != null && StringUtils.equals(selectedTheme.getPicturePath(), url)) {
                viewFlipper.setDisplayedChild(2);
                // Swiping is locked while a download runs so selectedTheme cannot change under it;
                // onDownloadFinish unlocks it.
                viewPager.setNoScroll(true);
                downloadTextView.setText("0%");
                downloadProgressBar.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinish(String url, int result) {
            if (selectedTheme != null && StringUtils.equals(selectedTheme.getPicturePath(), url)) {
                viewPager.setNoScroll(false);
                // Result 0 shows the success toast and 1 the failure toast, and both then rebuild
                // the bottom panel for the new download state; any other result goes to
                // ShareUtils.showError instead.
                if (result == 0 || result == 1) {
                    ToastUtils.show(ActivityThemeSelect.this,
                            (result == 0 ? R.string.download_succeed : R.string.download_failed));
                    updateBottomLayout(selectedTheme);
                } else {
                    ShareUtils.showError(ActivityThemeSelect.this);
                }
            }
        }
    };

    /**
     * Only the index travels in the Intent; the list itself is handed over through ArgumentStore
     * under the key onInitView reads back.
     */
    public static void start(Activity activity, List<PictureColorTheme> list, int index) {
        Intent intent = new Intent(activity, ActivityThemeSelect.class);
        ArgumentStore.put("KEY_THEME_LIST", list);
        intent.putExtra("KEY_SELECT_INDEX", index);
        activity.startActivity(intent);
    }

    /**
     * Gives the button a state background built from the theme color with a 24dp size argument,
     * and a text color list pairing -1 with the theme color.
     */
    private void applyThemeColors(Theme theme, TextView targetView) {
        int d = DensityUtils.dp2px(this, 24);
        ViewUtils.setBackground(targetView, DrawableUtils.createStateDrawable(theme.getThemeColor(), 452984831, d));
        targetView.setTextColor(ColorUtils.createColorStateList(-1, theme.getThemeColor()));
    }

    /**
     * Picks one of three ViewFlipper children: 1 shows "using now" for the applied non-dynamic
     * theme, 2 shows the download panel for an online picture whose download state is not 3, and 0
     * shows the use button otherwise.
     */
    private void updateBottomLayout(PictureColorTheme newTheme) {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (!currentTheme.isDynamic() && StringUtils.equals(newTheme, currentTheme)) {
            viewFlipper.setDisplayedChild(1);
            applyThemeColors(newTheme, usingNowView);
            return;
        }

        // Online pictures need to be downloaded before they can be used
        if (newTheme.getPictureFrom() == 1) {
            Log.d("TAG", "updateBottomLayoutState: " + DownloadHelper.getDownloadState(newTheme.getPicturePath()));
            if (DownloadHelper.getDownloadState(newTheme.getPicturePath()) != 3) {
                downloadTextView.setText(R.string.download);
                applyThemeColors(newTheme, downloadTextView);
                downloadProgressBar.setProgress(0);
                viewFlipper.setDisplayedChild(2);
                return;
            }
        }
        viewFlipper.setDisplayedChild(0);
        applyThemeColors(newTheme, useThemeView);
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        // An empty or missing list ends the screen at once, which also keeps the modulo below from
        // dividing by zero.
        List<PictureColorTheme> themeList = (List<PictureColorTheme>) ArgumentStore.get("KEY_THEME_LIST", true);
        if (themeList == null || themeList.isEmpty()) {
            finish();
            return;
        }
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // The entry equal to the applied theme takes that theme's current color, so its page shows
        // the color actually in use.
        for (PictureColorTheme theme : themeList) {
            if (currentTheme != null && currentTheme.equals(theme)) {
                theme.setThemeColor(currentTheme.getThemeColor());
            }
        }
        // The modulo folds an out-of-range index into the list, e.g. index 7 with 5 themes selects
        // item 2.
        int index = IntentFormatter.getExtras(getIntent()).getInt("KEY_SELECT_INDEX", 0) % themeList.size();
        selectedTheme = themeList.get(index);

        StatusBarUtil.applyStatusBarSpace(contentView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.setTitle(R.string.theme);
        viewFlipper=findViewById(R.id.view_flipper);
        useThemeView=findViewById(R.id.use_theme);
        useThemeView.setOnClickListener(this);
        downloadTextView=findViewById(R.id.download_text_view);
        downloadTextView.setOnClickListener(this);
        downloadProgressBar=findViewById(R.id.download_progress_bar);
        downloadProgressBar.setMax(100);
        usingNowView=findViewById(R.id.using_now);
        skinImage=findViewById(R.id.skin_image);
        viewPager = contentView.findViewById(R.id.viewpager);
        viewPager.setScrollODirectionRatio(0.5f);
        viewPager.setOffscreenPageLimit(2);
        pageTransformer = new DepthPageTransformer(this);
        viewPager.setPageTransformer(false, pageTransformer);
        // The task reads themeAdapter, which is assigned further down, so it must not run before
        // that assignment.
        postTask(new BackgroundTasks.NamedTask("updateSelectedIndex") {
            @Override
            public void run() {
                // onPageSelected is called directly so the bottom panel, background image and
                // preview colors are set for the first page shown.
                viewPager.setCurrentItem(index, false);
                ActivityThemeSelect.this.onPageSelected(index, false);
                themeAdapter.applyToHolders(pageTransformer);
            }
        }, true);
        themeAdapter = new ThemeSelectAdapter(this);
        themeAdapter.setItems(themeList);
        viewPager.setAdapter(themeAdapter);
        viewPager.addOnPageChangeListener(this);
        ((ThemeViewPagerContainer) findViewById(R.id.viewpager_parent)).setTouchProxyView(viewPager);
        // Removed again in onDestroy.
        DownloadManager.addListener(downloadListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_select;
    }

    /**
     * Passes the selected theme to the base class instead of the applied one, so the screen keeps
     * previewing the page in view; with nothing selected the change is dropped.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        // Always preview the selected theme instead of the applied one
        PictureColorTheme selected = selectedTheme;
        if (selected != null) {
            super.onThemeChanged(selected);
        }
    }

    @Override
    public void onPageSelected(int position, boolean targetSelection) {
        final List<PictureColorTheme> themeList = themeAdapter.getItems();
        // Positions outside the adapter's list are ignored, leaving the previous selection in
        // place.
        if (com.lb.library.CollectionUtils.isInvalidIndex(themeList, position)) {
            return;
        }
        selectedTheme = themeList.get(position);
        updateBottomLayout(selectedTheme);
        // The background source can be a Drawable, an Integer resource id, or anything else, which
        // is loaded by its string form with a default picture as placeholder.
        Object resource = selectedTheme.getBackgroundSource(2);
        if (resource instanceof Drawable) {
            ImageBinder.bindDrawable(skinImage, (Drawable) resource);
        } else if (resource instanceof Integer) {
            ImageBinder.bindResource(skinImage, (Integer) resource);
        } else {
            ImageLoader.loadImage(skinImage, resource.toString(), R.drawable.default_pic_v);

        }

        onThemeChanged(selectedTheme);
    }

    @Override
    public void finish() {
        super.finish();
        ArgumentStore.get("KEY_THEME_LIST", true);
    }


    /**
     * Views bound with the "applyButton" identifier get the same rounded state colors as the
     * bottom buttons; returning true marks them handled so the base binding is skipped.
     */
    @Override
    public boolean bindThemeAttr(Theme theme, Object bindIdentifier, View view) {
        if ("applyButton".equals(bindIdentifier)) {
            applyThemeColors(theme, (TextView) view);
            return true;
        }
        return super.bindThemeAttr(theme, bindIdentifier, view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the selected theme is already applied and the current theme is not
        // dynamic.
        if (v.getId() == R.id.use_theme && selectedTheme != null) {
            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            PictureColorTheme theme = selectedTheme;
            if (currentTheme.isDynamic() || !StringUtils.equals(theme, currentTheme)) {
                ThreadPool.getInstance().execute(() -> {

                    // prepare runs on the thread pool, and only after it succeeds does the UI
                    // thread refresh color filters when needed, apply the theme and close the
                    // screen.
                    if (!theme.prepare(ActivityTracker.getInstance().getApplication())) {
                        ToastUtils.show(this, R.string.failed);
                        return;
                    }
                    runOnUiThread(() -> {
                        if (ThemeColors.needsRefresh(themeAdapter.getItems())) {
                            themeAdapter.refreshColorFilters();
                        }
                        ThemeManager.getInstance().setCurrentTheme(theme);
                        finish();
                    });
                });
                return;
            }
        } else if (v.getId() == R.id.download_text_view && selectedTheme != null
                && selectedTheme.getPictureFrom() == 1) {
            // Only online themes (picture source 1) download; the button background is cleared and
            // the progress bar is tinted with the theme color before the listener callbacks take
            // over the panel.
            downloadTextView.setBackground(null);
            downloadProgressBar.setProgressTintList(ColorStateList.valueOf(selectedTheme.getThemeColor()));
            DownloadHelper.startDownload(selectedTheme.getPicturePath(), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.removeListener(downloadListener);
    }

    /**
     * The list is stored again so a recreated activity finds it in ArgumentStore when onInitView
     * runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<PictureColorTheme> themeList = themeAdapter.getItems();
        if (themeList != null) {
            ArgumentStore.put("KEY_THEME_LIST", themeList);
        }
    }
}
