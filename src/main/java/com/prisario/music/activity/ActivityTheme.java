/*
 * Shows the available picture themes as tabbed pages and lets the user open one for preview, add a
 * new one from a cropped picture, or remove one. Theme lists come from the CustomColorThemeFactory
 * held by ThemeManager; they are loaded asynchronously into ThemePagerAdapter and loaded again
 * when a ThemeListChangedEvent arrives. Adding a picture takes two activity results: request
 * RESULT_FIRST_USER opens the cropper, and request 2 turns the crop into a theme on a TaskRunner
 * thread and hands it back to the UI thread. The adapter is created in initView, and loadThemes,
 * the click handler and result handling all use it.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.helpers.AdNavigator;
import app.theme.CustomColorThemeFactory;
import app.theme.DarkTheme;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;
import theme.ThemeListChangedEvent;
import app.ui.adapter.ThemePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.ActivityTracker;
import com.lb.library.CollectionUtils;

import data.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import listener.Callback;

import loader.LoadResult;
import task.LoadListener;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import player2.MusicUtils;

import image.ImageBinder;

import util.ClickUtil;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

public class ActivityTheme extends BaseActivity {
    ThemePagerAdapter pagerAdapter;
    private View maskView;
    /**
     * Tap handler for theme cells. A non-null item opens the selection screen over the themes of
     * the selected category. A null item starts image picking, guarded by ClickUtil against
     * repeated taps.
     */
    private final Callback themeClickListener = (item, view, position) -> {
        if (item != null) {
            List<PictureColorTheme> list = new ArrayList<>();
            // Only the first selected category is used; if none is selected the list stays empty
            // and nothing opens.
            for (ThemeCategory category : (List<ThemeCategory>) pagerAdapter.getPages()) {
                if (category.isSelected()) {
                    list.addAll(category.getThemes());
                    break;
                }
            }
            if (!CollectionUtils.isEmpty(list)) {
                // The first theme of the category is dropped, so indexes count from the second
                // entry. With themes [A, B, C] the list becomes [B, C], and tapping C passes index
                // 1.
                list.remove(0);
            }
            int index = list.indexOf(item);
            // A negative index means the item is not in the remaining list, and the tap is
            // ignored.
            if (index >= 0) {
                ActivityThemeSelect.start(this, list, index);
            }
        } else if (ClickUtil.canClick()) {
            MusicUtils.pickImage(this, Activity.RESULT_FIRST_USER);
        }
    };
    private MenuItem editMenuItem;

    /**
     * The asynchronous load is keyed to this activity, and onDestroy cancels it. Pages change only
     * on result code 1; any other code leaves the current pages as they are.
     */
    private void loadThemes() {
        ((CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory()).loadThemesAsync(this,
                false, new LoadListener() {
                    @Override
                    public void onLoaded(LoadResult event) {
                        if (event.getCode() == 1) {
                            pagerAdapter.setPages((List<ThemeCategory>) event.getData());
                        }
                    }
                });
    }

    /**
     * Removes the given theme from the pager and from the factory's stored list. If it is the
     * theme the pager marks as current, a default theme replaces it. The current color is kept
     * when the user had changed it from its default. Bitmap preparation runs on a TaskRunner
     * thread in ThemeApplyTask.
     */
    public void applyTheme(PictureColorTheme theme) {
        // 把theme从列表移除
        pagerAdapter.removeTheme(theme);
        // 把theme从本地主题列表移除
        CustomColorThemeFactory factory = (CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory();
        factory.removeSkinTheme(theme);
        // 如果当前在使用，更换主题
        if (StringUtils.isEqual(theme, pagerAdapter.getTheme())) {
            PictureColorTheme defaultTheme = factory.createDefaultTheme();
            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // Only a color that differs from its default is carried over; otherwise the new
            // default theme keeps its own color.
            if (currentTheme.getDefaultThemeColor() != currentTheme.getThemeColor()) {
                defaultTheme.setThemeColor(currentTheme.getThemeColor());
            }
            // 后台准备图片并应用主题
            TaskRunner.execute(new ThemeApplyTask(this, currentTheme, defaultTheme));
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.theme);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        editMenuItem = toolbar.getMenu().findItem(R.id.menu_edit);
        toolbar.setOnMenuItemClickListener(item -> {
            ActivityThemeEdit.start(this, (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme());
            return true;
        });

        maskView = view.findViewById(R.id.mask_view);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter is created here, before setTheme and loadThemes use it; every later callback
        // also relies on it.
        viewPager.setAdapter(pagerAdapter = new ThemePagerAdapter(this));
        tabLayout.setupWithViewPager(viewPager);

        pagerAdapter.setTheme((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme());
        pagerAdapter.setListener(themeClickListener);
        // landscape comes from the base activity; onConfigurationChanged updates this flag again
        // after rotation.
        pagerAdapter.setExtraColumn(landscape);

        loadThemes();

        // The feature ad is shown only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            AdNavigator.showFeatureAd(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        pagerAdapter.setTheme((PictureColorTheme) theme);
        if (editMenuItem != null) {
            // Edit is offered only for themes of type 2.
            editMenuItem.setVisible(theme.getType() == 2);
        }
        if (theme instanceof DarkTheme) {
            // Dark themes get a faint white mask (alpha 0x1a); every other theme gets a fully
            // transparent mask.
            maskView.setBackgroundColor(0x1affffff);
        } else {
            maskView.setBackgroundColor(0);
        }
    }

    @Override
    public boolean applyThemeAttribute(Theme theme, Object key, View view) {
        // The container is an ImageView painted with the theme background; returning true skips
        // the base handling for this key.
        if ("fragmentContainer".equals(key)) {
            ((ImageView) view).setImageDrawable(theme.getBackgroundDrawable());
            return true;
        }
        // The title background is set here, and the base class still handles the same key because
        // there is no early return.
        if ("titleBackgroundColor".equals(key)) {
            ViewUtils.setBackground(view, theme.getTitleBackground());
        }
        return super.applyThemeAttribute(theme, key, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step one of adding a picture: the picked image goes to the cropper with the screen's
        // aspect ratio and size, and comes back under request code 2. On a 1080x2340 screen the
        // crop is framed at 1080:2340, capped at 1080x2340 pixels, with bitmaps limited to 2340.
        if (requestCode == Activity.RESULT_FIRST_USER) {
            if (resultCode == RESULT_OK && data != null) {
                runOnUiThread(() -> {
                    int screenWidth = ScreenUtils.getScreenWidth(ActivityTheme.this);
                    int screenHeight = ScreenUtils.getScreenHeight(ActivityTheme.this);
                    ImageCrop.Options options = new ImageCrop.Options();
                    options.setMaxBitmapSize(screenHeight);
                    ImageCrop.of(data.getData(), Uri.fromFile(ImageBinder.getCropOutputFile()))
                            .withAspectRatio(screenWidth, screenHeight)
                            .withMaxResultSize(screenWidth, screenHeight)
                            .withOptions(options)
                            .start(ActivityTheme.this, 2);
                });
            }
        } else if (requestCode == 2) {
            // Step two: build a theme from the cropped file. Bitmap preparation runs off the UI
            // thread, and only the adapter and theme manager changes go back to it.
            if (resultCode == RESULT_OK && data != null) {
                Uri resultUri = ImageCrop.getOutput(data);
                String path = resultUri != null ? resultUri.getPath() : null;
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A crop without an output path shows a message and adds nothing.
                        if (path == null) {
                            ToastUtils.show(getApplicationContext(), R.string.skin_result_null);
                            return;
                        }
                        PictureColorTheme tag = new PictureColorTheme();
                        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
                        // The new theme uses the fixed id 100 and picture source 2, the same
                        // source value ActivityThemeEdit sets for a user picture.
                        tag.setId(100);
                        tag.setThumbPath(path);
                        tag.setPicturePath(path);
                        tag.setPictureFrom(2);
                        // 更换裁剪后的图片后，原来设置为默认色就自动改为默认色
                        tag.setThemeColor(currentTheme.getThemeColor() != currentTheme.getDefaultThemeColor()
                                ? currentTheme.getThemeColor() : -12757);
                        tag.setCustomColor(-12757);

                        // If the bitmaps cannot be prepared, the theme is neither applied nor
                        // stored.
                        if (!tag.prepareBitmaps(ActivityTracker.getInstance().getContext())) {
                            ToastUtils.show(getApplicationContext(), R.string.failed);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The prepared theme becomes current while the pager gets a copy
                                // of it. The factory then saves the picture list of all pages, so
                                // the new entry is stored.
                                ThemeManager.getInstance().setCurrentTheme(tag);
                                PictureColorTheme newTheme = tag.copy(false);
                                pagerAdapter.insertTheme(newTheme);
                                pagerAdapter.setTheme(newTheme);
                                ((CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory())
                                        .saveSkinUrisFromGroups(pagerAdapter.getPages());
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pagerAdapter != null) {
            // Landscape pages get an extra column.
            pagerAdapter.setExtraColumn(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        ((CustomColorThemeFactory) ThemeManager.getInstance().getThemeFactory()).cancel(this);
        // After this activity's pending theme load is cancelled, the shared image cache is cleared
        // as the screen goes away.
        imagecache.ImageCache.clear();
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // ThemeSaveTask dispatches this after an edited theme is stored, so the list picks up the
        // change.
        if (event instanceof ThemeListChangedEvent) {
            loadThemes();
        }
    }

}
