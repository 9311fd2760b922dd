/*
 * Shows a track's artwork full screen and can save it to the device. start passes the URL from
 * ImageBinder and runs a shared-element transition from the tapped view. bindView loads the image
 * with Glide and postpones the enter transition until the load succeeds or fails. saveState
 * decides what a tap on the save button does. When the image is loaded, a tap downloads it on a
 * worker thread, passes the file to MusicUtils.saveImage and reports the outcome in a styled
 * toast. Views tagged saveButton or cancelButton get a rounded, outlined ripple background.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Arrays;

import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import toast.ClickGuard;
import toast.ToastBuilder;
import toast.ToastStyle;
import toast.ToastPosition;

import util.DensityUtils;
import util.ExceptionUtils;
import util.ToastUtils;
import util.DebugFlags;
import util.ViewUtils;

import com.lb.library.ActivityTracker;
import executor.ThreadPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.DataSource;
import theme.ThemeManager;
import theme.Theme;
import image.ImageBinder;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private ProgressBar progressBar;
    private View saveButton;
    private View cancelButton;
    private String imageUrl;
    /**
     * True when the URL ends with "gif". It selects the animated Glide path and is passed to
     * MusicUtils.saveImage.
     */
    private boolean isGif;
    // 0 loading, 1 load failed, 2 loaded, 3 saving
    private int saveState;

    /**
     * The enter transition is postponed so the shared element animates only once Glide has an
     * outcome. The save button stays disabled and saveState is 0 until setLoadingState runs.
     */
    private void loadImage() {
        supportPostponeEnterTransition();
        saveButton.setEnabled(false);
        saveState = 0;
        ViewUtils.setGone(progressBar, false);
        // asGif keeps the GIF animated. The listener is typed to GifDrawable for that request.
        if (isGif) {

            Glide.with(this)
                    .asGif()
                    .load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<GifDrawable>() {

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            setLoadingState(true);
                            // Returning false lets Glide still put the resource into imageView;
                            // the listener only records the state.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target,
                                boolean isFirstResource) {
                            setLoadingState(false);
                            // Returning false lets Glide show the error drawable in imageView as
                            // usual.
                            return false;
                        }
                    })
                    .into(imageView);

        } else {

            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            if (DebugFlags.debugEnabled)
                                Log.e("ActivityAlbumSave", "onLoadFailed :" + ExceptionUtils.format(e));
                            setLoadingState(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            setLoadingState(true);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Both outcomes resume the transition, hide the progress bar and enable the button. A failed
     * load leaves saveState 1, so a tap shows the load-failed toast instead of saving.
     */
    private void setLoadingState(boolean success) {
        supportStartPostponedEnterTransition();
        ViewUtils.setGone(progressBar, true);
        saveState = success ? 2 : 1;
        saveButton.setEnabled(true);
    }

    public static void start(Activity activity, View view, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        String imageUrl = ImageBinder.getImageUrl(music);
        intent.putExtra("KEY_IMAGE_URL", imageUrl);
        // The transition name "ActivityAlbumSave" must match the one set on imageView in bindView
        // for the shared-element animation to pair the views.
        activity.startActivity(intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "ActivityAlbumSave").toBundle());
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        this.imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
        this.isGif = this.imageUrl != null && this.imageUrl.endsWith("gif");
        if (DebugFlags.debugEnabled)
            Log.e("ActivityAlbumSave", "bindView :" + imageUrl);

        this.progressBar = findViewById(R.id.album_save_progress);
        this.imageView = findViewById(R.id.album_save_image);
        ViewCompat.setTransitionName(imageView, "ActivityAlbumSave");
        this.saveButton = findViewById(R.id.album_save_button);
        this.saveButton.setOnClickListener(this);
        this.cancelButton = findViewById(R.id.album_save_cancel);
        this.cancelButton.setOnClickListener(this);
        // A tap on the backdrop outside the buttons closes the screen.
        this.rootView.setOnClickListener(view -> onBackPressed());
        loadImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onThemeUpdated() {
        super.onThemeUpdated();
        // Reapplies the current theme so applyViewTheme restyles the tagged buttons.
        this.applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        // Both tagged buttons get the same drawable: a 1.5dp white stroke over a translucent black
        // fill with a 50dp corner radius. It is wrapped in a ripple whose mask uses the same 50dp
        // radius, so the ripple stays inside the rounded outline.
        if ("saveButton".equals(tag) || "cancelButton".equals(tag)) {
            int size = DensityUtils.dpToPx(this, 50);
            int strokeWidth = DensityUtils.dpToPx(this, 1.5f);
            int strokeColor = 0xFFFFFFFF;
            int bgColor = 0x26000000;
            int rippleColor = 0x1affffff;
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setStroke(strokeWidth, strokeColor);
            backgroundDrawable.setCornerRadius(size);
            backgroundDrawable.setColor(bgColor);

            // RoundRectShape takes eight values, an x and y radius for each of the four corners.
            // With no inset it is a solid shape, used here only as the ripple mask.
            float[] array = new float[8];
            Arrays.fill(array, size);
            RoundRectShape roundRectShape = new RoundRectShape(array, null, null);
            ShapeDrawable maskDrawable = new ShapeDrawable(roundRectShape);
            Drawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), backgroundDrawable, maskDrawable);
            view.setBackground(rippleDrawable);
            return true;
        }
        return super.applyViewTheme(theme, tag, view);
    }

    /**
     * The progress bar and buttons are hidden before finish so they are not drawn during the exit.
     * album_save_out is the exit animation and there is no enter animation. super.onBackPressed is
     * not called.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.setGone(progressBar, true);
        ViewUtils.setGone(saveButton, true);
        ViewUtils.setGone(cancelButton, true);
        finish();
        overridePendingTransition(0, R.anim.album_save_out);
    }

    @Override
    public void onClick(View v) {
        // Cancel always closes. Other clicks depend on saveState: 0 (loading) and 3 (saving) do
        // nothing, and 1 (failed) shows a toast.
        if (v.getId() == R.id.album_save_cancel) {
            onBackPressed();
        } else if (saveState == 0) {
        } else if (saveState == 1) {
            ToastUtils.show(this, R.string.album_load_failed);
        } else if (saveState == 3) {
        } else {
            // saveState becomes 3 on the main thread before the task is queued, so further taps
            // are ignored until the task ends.
            saveState = 3;
            ThreadPool.getExecutor().execute(() -> {
                // If the activity was destroyed before the queued task starts, the save is
                // dropped. The check runs only once, at the start.
                if (isDestroyed()) {
                    return;
                }
                File file = null;
                try {
                    // downloadOnly returns the image as a file, using Glide's cache when it holds
                    // one. get() blocks this worker thread, and any failure leaves file null.
                    file = Glide.with(ActivityAlbumSave.this).downloadOnly().load(imageUrl).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Application application = ActivityTracker.getInstance().getApplication();
                // A null file or a null saved path both lead to the album_load_failed message.
                String path = file == null ? null : MusicUtils.saveImage(application, file, isGif);
                String desc = path != null ? getString(R.string.saved_to) + " " + path : getString(R.string.album_load_failed);
                // The toast has a dark background, a 24dp corner radius and 6dp padding. It sits
                // at the bottom centre, offset 92dp from the bottom.
                ClickGuard.show(new ToastBuilder(ActivityAlbumSave.this).setMessage(desc).
                        setStyle(new ToastStyle().setBackgroundColor(0xFF262626).setCornerRadius(DensityUtils.dpToPx(ActivityAlbumSave.this, 24)).setPadding(DensityUtils.dpToPx(ActivityAlbumSave.this, 6))).
                        setPosition(new ToastPosition().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setOffsetY(DensityUtils.dpToPx(ActivityAlbumSave.this, 92))));
                // Returns to the loaded state after success or failure, so the user can save
                // again.
                saveState = 2;
            });
        }
    }

}
