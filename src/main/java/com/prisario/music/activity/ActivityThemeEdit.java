/*
 * Edits a copy of a picture theme while showing a live preview of the library and playback control
 * screens inside a scaled layout. The source theme arrives through ArgumentStore from start, or
 * else defaults to the current theme. All changes go to editTheme, so the source stays untouched
 * until saving. Changing the overlay alpha reapplies the theme at once, while a change of blur or
 * picture goes through the base class loader: reloadData stamps a time, loadInBackground builds
 * the blurred bitmap, and onLoadResult applies it. Saving closes the screen and hands storage to
 * ThemeSaveTask on a TaskRunner thread.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.BaseMusicFragment;
import app.fragment.LibraryFragment;
import app.fragment.MainControlFragment;
import app.theme.BitmapUtils;
import app.theme.PictureColorTheme;

import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import data.TaskRunner;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import player2.MusicUtils;

import image.ImageBinder;

import util.ArgumentStore;
import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityThemeEdit extends BaseActivity implements SeekBar.SeekBarChangeListener, View.OnClickListener {
    /**
     * The theme the editor was opened for. ThemeSaveTask reads it to replace it and to delete its
     * old picture.
     */
    PictureColorTheme sourceTheme;
    /**
     * Working copy shown in the preview and saved on exit.
     */
    PictureColorTheme editTheme;
    /**
     * Timestamp of the newest load result applied so far, used to drop stale results.
     */
    private long lastUpdateTime;
    private SeekBar alphaSeekBar;
    private SeekBar blurSeekBar;
    private ScaleRelativeLayout scaleLayout;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    /**
     * Marks the theme as using a user picture (source 2) and reloads, so the new picture is
     * blurred and shown.
     */
    private void setImagePath(final String path) {
        editTheme.setPicturePath(path);
        editTheme.setThumbPath(path);
        editTheme.setPictureFrom(2);
        reloadData();
    }

    /**
     * The theme travels through ArgumentStore rather than the intent, and onPreCreate takes it
     * back out.
     */
    public static void start(Context context, PictureColorTheme theme) {
        Intent intent = new Intent(context, ActivityThemeEdit.class);
        ArgumentStore.put("SourceTheme", theme);
        context.startActivity(intent);
    }

    /**
     * The screen closes first. The save then runs in the background with the application context
     * and reads editTheme and sourceTheme through the activity reference.
     */
    private void saveAndExit() {
        onBackPressed();
        Application application = getApplication();
        TaskRunner.execute(new ThemeSaveTask(this, application));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

        floatButton = findViewById(R.id.main_float_button);
        floatButton.setAllowShown(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        scaleLayout = view.findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scaleLayout.getLayoutParams();
        // Less top space in landscape, 8dp against 32dp in portrait; onOrientationChanged repeats
        // this.
        params.topMargin = DensityUtils.dp2px(this, landscape ? 8 : 32);
        scaleLayout.setLayoutParams(params);

        // Real library and control fragments fill the preview, and onThemeChanged applies
        // editTheme to them.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, LibraryFragment.newInstance(),
                        LibraryFragment.class.getSimpleName())
                .replace(R.id.main_bottom_control_container, MainControlFragment.newInstance(),
                        MainControlFragment.class.getSimpleName())
                .commitAllowingStateLoss();

        alphaSeekBar = view.findViewById(R.id.image_edit_alpha);
        blurSeekBar = view.findViewById(R.id.image_edit_blur);
        // The alpha bar spans 0 to 255, so its progress equals the overlay alpha. An overlay of
        // 0x33000000 gives 51/255 = 0.2 and progress 51.
        alphaSeekBar.setMax(255);
        float percent = (float) Color.alpha(editTheme.getOverlayColor()) / alphaSeekBar.getMax();
        alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * percent));
        // The blur bar spans 0 to 50, and its progress equals the sample size: sample size 10
        // gives 10/50 = 0.2 and progress 10.
        blurSeekBar.setMax(50);
        percent = (float) editTheme.getSampleSize() / blurSeekBar.getMax();
        blurSeekBar.setProgressInner((int) (blurSeekBar.getMax() * percent));

        view.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        view.findViewById(R.id.crop_image_close).setOnClickListener(this);
        view.findViewById(R.id.crop_image_save).setOnClickListener(this);
        view.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // The first load builds the blurred bitmap for the initial settings.
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_edit;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The base onThemeChanged is not called; the edited theme is applied to the root view
        // directly.
        ThemeManager.getInstance().applyThemeToView(rootView, theme, this);
        // Posting defers the fragment lookup until queued main-thread work, such as the fragment
        // transaction from initView, has run. Fragments that are still missing are skipped.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseMusicFragment fragment = (BaseMusicFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.applyTheme(editTheme);
                }
                fragment = (BaseMusicFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main_bottom_control_container);
                if (fragment != null) {
                    fragment.applyTheme(editTheme);
                }
            }
        });
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        sourceTheme = (PictureColorTheme) ArgumentStore.take("SourceTheme", true);
        if (sourceTheme == null) {
            sourceTheme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        }
        // 克隆一下，保留原有数据
        editTheme = sourceTheme.copy(false);
        // 沿用原主题的图片
        editTheme.setBitmap(sourceTheme.getBitmap());
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void reloadData() {
        // Each load is tagged with its start time, which comes back as data in onLoadResult.
        super.startDataLoad(System.currentTimeMillis());
    }

    @Override
    protected void onLoadResult(Object data, Object bitmap) {
        long updateTime = (long) data;
        // A result older than one already applied is dropped, so a slow earlier load cannot
        // overwrite a newer one. If loads started at 100 and 200 finish as 200 then 100, only 200
        // is applied. Equal stamps are accepted.
        if (lastUpdateTime > updateTime) {
            return;
        }
        lastUpdateTime = updateTime;
        // 更新编辑中主题的图片
        if (bitmap != null) {
            // A null bitmap keeps the previous picture, but the theme is still reapplied.
            editTheme.setBitmap((Bitmap) bitmap);
        }
        onThemeChanged(editTheme);
    }

    @Override
    protected void onOrientationChanged(boolean land) {
        super.onOrientationChanged(land);
        if (scaleLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scaleLayout.getLayoutParams();
            // Uses landscape as set by the base class in super.onOrientationChanged.
            params.topMargin = DensityUtils.dp2px(this, landscape ? 8 : 32);
            scaleLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == alphaSeekBar) {
            // Progress becomes the alpha of a black overlay; 128 gives 0x80000000. This needs no
            // new bitmap, so the theme is reapplied at once.
            editTheme.setOverlayColor(Color.argb(progress, 0, 0, 0));
            onThemeChanged(editTheme);
        } else if (seekBar == blurSeekBar) {
            // Blur changes the bitmap, so it goes through a background reload instead.
            editTheme.setSampleSize(progress);
            reloadData();
        }
    }

    @Override
    public boolean applyThemeAttribute(Theme theme, Object key, View view) {
        if ("activityBackgroundColor".equals(key)) {
            // The preview background gets 16dp rounded corners.
            ViewUtils.setBackground(view, theme.getBackgroundDrawable());
            util.ViewHelper.setCornerRadius(view, DensityUtils.dp2px(this, 16));
            return true;
        }
        if ("seekBar".equals(key)) {
            if (view instanceof SeekBar) {
                int round = DensityUtils.dp2px(this, 8);
                // The track is faint white (alpha 0x1a), the progress is in the theme color, and
                // both are rounded by 8dp.
                Drawable progressDrawable = DrawableUtils.createProgressDrawable(0x1affffff, theme.getThemeColor(), round);
                ((SeekBar) view).setProgressDrawable(progressDrawable);
                ((SeekBar) view).setThumbColor(theme.getThemeColor());
            }
            // Returns true for this key even when the view is not a SeekBar, so the base class
            // never handles it.
            return true;
        }
        if ("colorSelectView".equals(key)) {
            ((ColorSelectView) view).setColor(theme.getThemeColor());
            return true;
        }
        return super.applyThemeAttribute(theme, key, view);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The same two-step pick and crop flow as ActivityTheme: request RESULT_FIRST_USER opens
        // the cropper at screen size, and request 2 delivers the cropped file.
        if (requestCode == Activity.RESULT_FIRST_USER) {
            if (resultCode == RESULT_OK && data != null) {
                runOnUiThread(() -> {
                    int screenWidth = ScreenUtils.getScreenWidth(ActivityThemeEdit.this);
                    int screenHeight = ScreenUtils.getScreenHeight(ActivityThemeEdit.this);
                    ImageCrop.Options options = new ImageCrop.Options();
                    options.setMaxBitmapSize(screenHeight);
                    ImageCrop.of(data.getData(), Uri.fromFile(ImageBinder.getCropOutputFile()))
                            .withAspectRatio(screenWidth, screenHeight)
                            .withMaxResultSize(screenWidth, screenHeight)
                            .withOptions(options)
                            .start(ActivityThemeEdit.this, 2);
                });
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri resultUri = ImageCrop.getOutput(data);
                String path = null;
                if (resultUri != null) {
                    path = resultUri.getPath();
                }
                // Without an output path the picture stays unchanged.
                if (path != null) {
                    setImagePath(path);
                }
            }
        } else {
            // Only request codes other than the two used here reach the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Picking is limited by ClickUtil, so repeated taps don't open several pickers.
        if (R.id.image_edit_change_picture == v.getId()) {
            if (ClickUtil.canClick()) {
                MusicUtils.pickImage(this, Activity.RESULT_FIRST_USER);
            }
        } else if (R.id.crop_image_close == v.getId()) {
            // Closing discards all edits and stores nothing.
            finish();
        } else if (R.id.crop_image_save == v.getId()) {
            saveAndExit();
        } else if (R.id.crop_image_restore == v.getId()) {
            // Restore resets blur to 0 and the overlay to black at alpha 0x33, which moves the
            // bars to 0 and 51, then reloads the unblurred picture.
            editTheme.setSampleSize(0);
            editTheme.setOverlayColor(0x33000000);
            float percent = (float) Color.alpha(editTheme.getOverlayColor()) / alphaSeekBar.getMax();
            alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * percent));
            percent = (float) editTheme.getSampleSize() / blurSeekBar.getMax();
            blurSeekBar.setProgress((int) (blurSeekBar.getMax() * percent));
            reloadData();
        }
    }

    @Override
    protected Bitmap loadInBackground(Object data) {
        // Reads editTheme when the load runs, so it uses the sample size set at that moment; the
        // timestamp passed as data is not used here.
        return BitmapUtils.loadBlurred(editTheme.getPicturePath(), editTheme.getSampleSize());
    }
}
