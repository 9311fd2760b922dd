/*
 * Lets the user configure a home-screen music widget before saving it. The intent is parsed into a
 * WidgetSession, which loads the current ScanRequest; the request's target WidgetStyle owns a
 * background ItemKey that the screen edits in place. applyWidgetStyle inflates a live preview from
 * the style's layout and syncs the theme list, the style list and the opacity bar to it. Theme
 * clicks, style clicks, the opacity bar and the pick-then-crop image flow all change that same
 * target or background and then repaint the preview. Saving stores the background, redraws the
 * widget and returns the widget id to the caller.
 */
package com.prisario.music.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.QueueAdapter;
import adapter.StyleAdapter;
import adapter.ThemeAdapter;

import app.widget.AppWidgetsHelper;
import app.widget.ItemKey;
import app.widget.ScanRequest;
import widget.WidgetSession;
import widget.WidgetSpacingDecoration;
import app.widget.WidgetStyle;

import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.ZoomFrameLayout;

import java.io.File;

import listener.Callback;

import theme.Theme;

import player2.AudioController;
import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import image.ImageBinder;

import util.DebugFlags;
import util.DimenUtil;
import util.DrawableUtils;
import util.ScreenUtils;
import util.StatusBarUtil;

public class ActivityWidgetConfig extends BaseActivity {
    /**
     * Holds the widget being edited for the whole life of the activity, and every handler reads
     * and changes its current config. It must be parsed from the intent before handleIntent runs.
     */
    private final WidgetSession widgetSession = new WidgetSession(this);
    private ZoomFrameLayout previewContainer;
    private RecyclerView themeRecycler;
    private ThemeAdapter themeAdapter;
    private RecyclerView styleRecycler;
    private StyleAdapter styleAdapter;
    private SeekBar opacitySeek;
    private TextView opacityText;
    /**
     * Points into the current preview and is replaced on every rebuild. It stays null until a
     * preview with a background image view has been inflated, and applyPreviewBackground checks
     * for that.
     */
    private ImageView backgroundImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_config;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));

        findViewById(R.id.widget_back).setOnClickListener(v -> onBackPressed());

        previewContainer = findViewById(R.id.widget_preview_container);

        int marginStart = DimenUtil.getDimensionPixelSize(this, R.dimen.widget_config_content_margin_start);
        int itemSpace = DimenUtil.getDimensionPixelSize(this, R.dimen.widget_config_item_space);

        themeRecycler = findViewById(R.id.widget_theme_recycler);
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        themeRecycler.addItemDecoration(new WidgetSpacingDecoration(marginStart, itemSpace));
        themeAdapter = new ThemeAdapter(getLayoutInflater());
        themeRecycler.setAdapter(themeAdapter);

        // The session must know the widget size class before refreshThemeList runs, because the
        // background list is looked up for that class.
        widgetSession.parseIntent(getIntent());
        refreshThemeList();

        styleRecycler = findViewById(R.id.widget_style_recycler);
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        styleRecycler.addItemDecoration(new WidgetSpacingDecoration(marginStart, itemSpace));
        styleAdapter = new StyleAdapter(getLayoutInflater());
        styleRecycler.setAdapter(styleAdapter);

        opacitySeek = findViewById(R.id.widget_opacity_seek);
        opacityText = findViewById(R.id.widget_opacity_seek_text);

        // Runs last so that the style recycler and the opacity views already exist when
        // applyWidgetStyle binds them.
        handleIntent();
    }

    @Override
    protected void onInitBackground() {
        super.onInitBackground();
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the whole screen for one request: the key is the widget size class and the target
     * is the style whose background is shown. It is also called after a style click, so it binds
     * the click listeners and the opacity listener again on each call, not once in onInitView.
     */
    private void applyWidgetStyle(ScanRequest request) {
        String widgetClassify = request.getKey();
        WidgetStyle style = request.getTarget();
        ItemKey background = style.getBackground();

        // Clearing first keeps exactly one preview in the container. The layout is inflated
        // against the container only to get the right layout params type, then added with a size
        // computed for the size class.
        previewContainer.removeAllViews();
        int layoutId = style.getLayoutId();
        View preview = getLayoutInflater().inflate(layoutId, previewContainer, false);
        previewContainer.addView(preview, createPreviewParams(widgetClassify));

        applyColors(preview, style);

        ViewFlipper playPauseFlipper = previewContainer.findViewById(R.id.widget_flipper_play_pause);
        if (playPauseFlipper != null) {
            // Sets the preview's play/pause flipper to its second child. Layouts without that
            // flipper are left alone.
            playPauseFlipper.setDisplayedChild(1);
        }

        ListView queue = previewContainer.findViewById(R.id.widget_queue);
        if (queue != null) {
            queue.setAdapter(new QueueAdapter(getLayoutInflater(), style));
        }

        // Must be looked up after the new preview is added, because the previous image view was
        // removed along with the old preview.
        backgroundImage = previewContainer.findViewById(R.id.widget_background_image);
        applyPreviewBackground(background);

        themeAdapter.setSelected(background);
        // Finds the background's position in the theme list using equals. A result of -1 means it
        // is not listed, and no scroll happens.
        int i = com.lb.library.CollectionUtil.indexOf(themeAdapter.getItems(), given -> background.equals(given));
        if (i != -1) {
            RecyclerView.ItemAnimator itemAnimator = themeRecycler.getItemAnimator();
            if (itemAnimator != null) {
                // For example, with the first visible item at 2 and the target at 10 the gap is 8,
                // so the move is instant; a target at 6 has a gap of 4 and animates for 250 ms.
                LinearLayoutManager layoutManager = (LinearLayoutManager) themeRecycler.getLayoutManager();
                // skip the animation when jumping far away from the visible items
                if (layoutManager != null && Math.abs(layoutManager.findFirstVisibleItemPosition() - i) > 5) {
                    itemAnimator.setMoveDuration(0);
                } else {
                    itemAnimator.setMoveDuration(250);
                }
            }
            themeRecycler.scrollToPosition(i);
        }

        // The style list is reloaded for this size class on every rebuild, then the current target
        // is marked selected. A negative selected position means the target is not in the list, so
        // there is no scroll.
        styleAdapter.setItems(AppWidgetsHelper.getLayoutWidgetInfos(this, widgetClassify));
        styleAdapter.setSelected(request.getTarget());
        i = styleAdapter.getSelectedPosition();
        if (i >= 0) {
            styleRecycler.scrollToPosition(i);
        }

        // The listener is attached before the progress is set. Progress is the background's scale
        // times the bar's maximum: with a maximum of 100 and a scale of 0.6, that is 60.
        opacitySeek.setOnSeekBarChangeListener(opacityChangeListener);
        opacitySeek.setProgress((int) (background.getScale() * opacitySeek.getMax()));

        themeAdapter.setOnItemClickListener(themeClickListener);
        styleAdapter.setOnItemClickListener(styleClickListener);
        findViewById(R.id.widget_save).setOnClickListener(v -> saveWidget());
    }

    private void handleIntent() {
        String widgetClassify = widgetSession.getWidgetClassify();
        if (DebugFlags.DEBUG) {
            Log.e("ActivityWidgetConfig", "handleIntent widgetClassify:" + widgetClassify);
        }
        ScanRequest request = widgetSession.loadConfig();
        // Without a config there is nothing to edit, so the activity closes instead of showing an
        // empty screen.
        if (request == null) {
            finish();
            return;
        }
        if (DebugFlags.DEBUG) {
            Log.e("ActivityWidgetConfig", "handleIntent widgetStyle:" + request.getTarget());
        }
        applyWidgetStyle(request);
    }

    /**
     * An empty theme item acts as the add-image tile and starts the gallery pick; any other item
     * becomes the background.
     */
    private final Callback<ItemKey> themeClickListener = new Callback<ItemKey>() {
        @Override
        public void onItemClick(ItemKey item, View view, int position) {
            if (item.isEmpty()) {
                pickImage();
            } else {
                selectItem(item);
            }
        }
    };

    /**
     * Choosing a non-keyed item clears the session's temporary background and reloads the theme
     * list before the item is applied, so an unsaved picked image drops out of the list.
     */
    private void selectItem(ItemKey item) {
        if (!item.isKeyed()) {
            widgetSession.clearTempBackground();
            refreshThemeList();
        }
        selectWidgetItem(item);
    }

    /**
     * Replaces the theme adapter's items with the background list for the session's size class. It
     * is called whenever the session's temporary background may have changed.
     */
    private void refreshThemeList() {
        themeAdapter.setItems(AppWidgetsHelper.getBackgroundList(this, widgetSession.getWidgetClassify(), true, true));
    }

    private void pickImage() {
        // 28929 is the request code that onActivityResult matches for the picked image.
        MusicUtils.openImagePicker(this, 28929);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // image picked from the gallery
        if (requestCode == 28929) {
            // Only a successful result with a non-null data URI goes on to cropping; cancelled or
            // empty picks are ignored.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                runOnUiThread(() -> cropImage(data.getData()));
            }
            return;
        }
        // cropped image returned
        if (requestCode == 28930) {
            if (resultCode == RESULT_OK && data != null) {
                // The crop output URI is read from the returned intent. A missing URI ends the
                // flow with no change.
                Uri resultUri = ImageCrop.getOutput(data);
                if (resultUri != null) {
                    loadCroppedImage(resultUri);
                }
            }
            return;
        }
        // Any other request code goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Crops to a square no wider than the screen: on a screen 1080 pixels wide, the result is at
     * most 1080 by 1080. The screen height caps the decoded source bitmap size, and the output
     * goes to the crop file whose path loadCroppedImage later reads.
     */
    private void cropImage(Uri sourceUri) {
        int w = ScreenUtils.getScreenWidth(this);
        ImageCrop.Options options = new ImageCrop.Options();
        options.setMaxBitmapSize(ScreenUtils.getScreenHeight(this));
        ImageCrop.of(sourceUri, Uri.fromFile(ImageBinder.getCropFile()))
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(w, w)
                .withOptions(options)
                .start(this, 28930);
    }

    /**
     * Turns the cropped file into a custom background item, refreshes the list so the item
     * appears, applies it and scrolls to it. It stops early if there is no current config, if the
     * URI has no path, or if the session returns no item.
     */
    private void loadCroppedImage(Uri croppedUri) {
        ScanRequest request = widgetSession.getCurrentConfig();
        if (request == null) {
            return;
        }
        String path = croppedUri.getPath();
        if (path == null) {
            return;
        }
        ItemKey background = widgetSession.createCustomBackground(new File(path));
        if (background == null) {
            return;
        }
        refreshThemeList();
        selectItem(background);
        int position = com.lb.library.CollectionUtil.indexOf(themeAdapter.getItems(), given -> background.equals(given));
        if (position != -1) {
            themeRecycler.scrollToPosition(position);
        }
    }

    /**
     * Copies the chosen item into the current target's background in place, so the object that is
     * later saved is the one being edited. The preview is repainted from that copy, and colors are
     * applied again because the background decides the color mode. The opacity bar then moves to
     * the item's scale. This assumes the session has a current config.
     */
    private void selectWidgetItem(ItemKey item) {
        widgetSession.getCurrentConfig().getTarget().getBackground().copyFrom(item);
        themeAdapter.setSelected(item);
        applyPreviewBackground(widgetSession.getCurrentConfig().getTarget().getBackground());
        applyColors(previewContainer, widgetSession.getCurrentConfig().getTarget());
        int progress = (int) (item.getScale() * opacitySeek.getMax());
        opacitySeek.setProgress(progress);
    }

    /**
     * Keyed backgrounds are decoded from the file path held in their key; others use getCount as a
     * drawable resource id, where 0 means none. If the file fails to decode or the id is zero, the
     * previous image stays, but the alpha is still set from the scale.
     */
    private void applyPreviewBackground(ItemKey background) {
        if (backgroundImage == null) {
            return;
        }
        if (background.isKeyed()) {
            Bitmap bitmap = BitmapFactory.decodeFile(background.getKey());
            if (bitmap != null) {
                backgroundImage.setImageBitmap(bitmap);
            }
        } else {
            int res = background.getCount();
            if (res != 0) {
                backgroundImage.setImageResource(res);
            }
        }
        backgroundImage.setAlpha(background.getScale());
    }

    /**
     * Colors every listed element that is found under root. Ids missing from the current layout
     * are skipped, so one list serves every widget layout.
     */
    private void applyColors(View root, WidgetStyle style) {
        int[] styleIds = {
                R.id.widget_title,
                R.id.widget_artist,
                R.id.widget_favorite_unselected,
                R.id.widget_previous,
                R.id.widget_next,
                R.id.widget_play,
                R.id.widget_pause,
                R.id.widget_mode_random,
                R.id.widget_mode_loop,
                R.id.widget_setting,
                R.id.widget_queue,
                R.id.widget_visualizer,
                R.id.widget_progress_flipper,
                R.id.widget_queue_info,
        };
        // isResolved on the background chooses between two color sets in getItemColor. It also
        // picks the child each ViewFlipper shows: 1 when true, 0 otherwise.
        boolean keepBlack = style.getBackground().isResolved();
        for (int i : styleIds) {
            android.view.View view = root.findViewById(i);
            if (view == null) {
                continue;
            }
            // TextView is tested before ImageView; a view that matches none of the four types is
            // left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getItemColor(i, keepBlack));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getItemColor(i, keepBlack)));
            } else if (view instanceof ListView) {
                QueueAdapter adapter = (QueueAdapter) ((ListView) view).getAdapter();
                if (adapter != null) {
                    adapter.setStyle(style);
                }
            } else if (view instanceof ViewFlipper) {
                ((ViewFlipper) view).setDisplayedChild(keepBlack ? 1 : 0);
            }
        }
    }

    private void saveWidget() {
        ScanRequest request = widgetSession.getCurrentConfig();
        // The background stored here is the same object that the theme, crop and opacity handlers
        // edited in place.
        ItemKey background = request.getTarget().getBackground();
        widgetSession.saveBackground(background);

        // The widget is redrawn from the current config before the activity closes.
        AudioController.getInstance().getWidgetManager().updateWidget(widgetSession.getCurrentConfig());

        Intent resultIntent = new Intent();
        // The widget id goes into the result only when the session holds a valid one, as a widget
        // host expects from a configuration activity that returns RESULT_OK.
        if (widgetSession.getAppWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID) {
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetSession.getAppWidgetId());
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Passes the user's own move away from the screen, such as pressing Home, on to the
        // session.
        widgetSession.onUserLeave();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch replaces the intent, clears the session and rebuilds in the same order as
        // onInitView: parse, reload the theme list, then load and apply the config.
        super.onNewIntent(intent);
        setIntent(intent);
        widgetSession.reset();
        widgetSession.parseIntent(intent);
        refreshThemeList();
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        // Resets the session only when the activity is really ending, not when it is recreated for
        // a configuration change.
        if (isFinishing()) {
            widgetSession.reset();
        }
        super.onDestroy();
    }

    /**
     * Sizes the preview by size class. On a screen 1080 pixels wide, 2*1 is 486 px wide and 3*2 is
     * 810. 4*2, 4*3 and any unknown class take the screen width minus twice the horizontal margin,
     * while 4*4 and List use the 4x4 height dimension for both sides. The height comes from a
     * dimension for each class, and the preview is centered.
     */
    private android.widget.FrameLayout.LayoutParams createPreviewParams(String widgetClassify) {
        int screenW = ScreenUtils.getScreenWidth(this);
        int previewW;
        int previewH;

        if ("2*1".equals(widgetClassify)) {
            previewW = (int) (screenW * 0.45f);
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_2x1_height);
        } else if ("3*2".equals(widgetClassify)) {
            previewW = (int) (screenW * 0.75f);
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_3x2_height);
        } else if ("4*2".equals(widgetClassify)) {
            previewW = screenW - DimenUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h) * 2;
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_4x2_height);
        } else if ("4*3".equals(widgetClassify)) {
            previewW = screenW - DimenUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h) * 2;
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_4x3_height);
        } else if ("4*4".equals(widgetClassify)) {
            previewW = DimenUtil.getDimensionPixelSize(this, R.dimen.widget_4x4_height);
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_4x4_height);
        } else if ("List".equals(widgetClassify)) {
            previewW = DimenUtil.getDimensionPixelSize(this, R.dimen.widget_4x4_height);
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_4x4_height);
        } else {
            previewW = screenW - DimenUtil.getDimensionPixelSize(this, R.dimen.widget_preview_margin_h) * 2;
            previewH = getResources().getDimensionPixelSize(R.dimen.widget_4x1_height);
        }

        android.widget.FrameLayout.LayoutParams params =
                new android.widget.FrameLayout.LayoutParams(previewW, previewH);
        params.gravity = android.view.Gravity.CENTER;
        return params;
    }

    /**
     * Makes the clicked style the target and clears the temporary background. It then resets the
     * style's background from the values in getWidgetConfig and rebuilds the whole preview, so the
     * new layout does not inherit the previous style's background.
     */
    private final Callback<WidgetStyle> styleClickListener = new Callback<WidgetStyle>() {
        @Override
        public void onItemClick(WidgetStyle style, View view, int position) {
            widgetSession.getCurrentConfig().setTarget(style);
            styleAdapter.setSelected(style);
            widgetSession.clearTempBackground();
            refreshThemeList();
            ItemKey background = style.getBackground();
            background.copyFrom(style.getWidgetConfig());
            applyWidgetStyle(widgetSession.getCurrentConfig());
        }
    };

    private final SeekBar.SeekBarChangeListener opacityChangeListener = new SeekBar.SeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the stored scale and the preview alpha; progress set in code
            // refreshes only the label. Progress 60 on a bar with a maximum of 100 gives alpha
            // 0.6.
            if (fromUser) {
                float alpha = (float) progress / seekBar.getMax();
                widgetSession.getCurrentConfig().getTarget().getBackground().setScale(alpha);
                if (backgroundImage != null) {
                    backgroundImage.setAlpha(alpha);
                }
            }
            // The label shows the raw progress plus a percent sign, which reads as a true
            // percentage only when the maximum is 100.
            opacityText.setText(progress + "%");
        }
    };

    @Override
    protected int getMaskColor(Theme theme) {
        // Returns a translucent black mask: lightest for light themes and strongest for theme
        // types other than 0 and 1.
        if (theme.isLight()) {
            return 0x0D000000;
        } else if (theme.getType() == 1 || theme.getType() == 0) {
            return 0x33000000;
        }
        return 0x4D000000;
    }

    @Override
    public boolean onApplyTheme(Theme theme, Object tag, View view) {
        // Styles the three tags that belong to this screen and passes every other tag to the base
        // class.
        if ("backButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
            view.setBackground(DrawableUtils.createStateColorDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("saveButton".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundStateDrawable(theme.getAccentColor(), 0x33FFFFFF, 1000));
            return true;
        } else if ("seekBar".equals(tag)) {
            // The seek bar track is faint black on light themes and faint white otherwise, with
            // the accent color for the progress.
            int colorMax = theme.isLight() ? 0x26000000 : 0x26FFFFFF;
            int colorProgress = theme.getAccentColor();
            ((com.prisario.music.view.SeekBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(colorMax, colorProgress, 20));
            return true;
        }
        return super.onApplyTheme(theme, tag, view);
    }
}
