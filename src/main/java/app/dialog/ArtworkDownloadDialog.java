/*
 * Shows an image fetched from a URL as a preview, with a spinner and a disabled save button, and
 * enables saving once the bitmap arrives; saving dismisses the dialog and passes the bitmap to the
 * host ActivityArtworkSearch for cropping. createView reads the URL argument, records the start
 * time, posts a 30-second dismiss on the save button and starts the Glide load. The Glide listener
 * stores the bitmap and calls finishLoading, which posts the outcome to the main thread. A failure
 * is held back until two seconds have passed since the start, then shows a toast and dismisses.
 * onDestroyView cancels the pending timeout and clears the Glide request.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.art.PreviewTarget;

import app.dialogs.BaseDialog;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.ActivityArtworkSearch;

import image.ImageBinder;

import java.util.Arrays;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.DebugFlags;
import util.DensityUtils;
import util.DrawableUtils;
import util.ExceptionUtils;
import util.MainThread;
import util.ScreenUtils;

public class ArtworkDownloadDialog extends BaseDialog {
    /**
     * Kept as one field so removeCallbacks gets the same Runnable instance that createView posted;
     * a new method reference would not match it and the timeout would stay queued.
     */
    private final Runnable dismissRunnable = this::dismiss;
    private ImageView previewView;
    /**
     * Set only by the Glide listener; while it is null, pressing save does nothing.
     */
    private Bitmap previewBitmap;
    private ProgressBar progressBar;
    private TextView saveButton;
    private String imageUrl;
    /**
     * elapsedRealtime taken in createView; finishLoading measures the two-second failure minimum
     * from here.
     */
    private long startTime;

    /**
     * The URL travels in the "imageUrl" argument, which createView reads back.
     */
    public static ArtworkDownloadDialog newInstance(String imageUrl) {
        ArtworkDownloadDialog dialog = new ArtworkDownloadDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Casts the host to ActivityArtworkSearch, so this dialog must be shown from that activity;
     * the dialog is dismissed before the bitmap is handed over.
     */
    private void onSaveClicked() {
        if (this.previewBitmap != null) {
            dismiss();
            ((ActivityArtworkSearch) this.activity).cropBitmap(this.previewBitmap);
        }
    }

    private void loadPreview(String url) {
        // If the activity is already destroyed, the dialog closes without starting a load.
        if (ImageBinder.isDestroyed(this.activity)) {
            dismiss();
            return;
        }
        // Width is capped at the screen width; Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL,
        // so the height is left unconstrained.
        Glide.with(this.activity)
                .asBitmap()
                .load(url)
                .override(ScreenUtils.getScreenWidth(this.activity), Integer.MIN_VALUE)
                .listener(new com.bumptech.glide.request.RequestListener() {
                    // Typed handler; the untyped callback below forwards here.
                    public boolean onBitmapLoaded(Bitmap resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Stored before finishLoading enables the save button, so a click always
                        // finds the bitmap; returning false lets Glide still deliver it to the
                        // PreviewTarget.
                        ArtworkDownloadDialog.this.previewBitmap = resource;
                        ArtworkDownloadDialog.this.finishLoading(resource != null);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                        if (DebugFlags.enabled) {
                            Log.e("DialogArtworkDownload", "loadPreviewImage Failed:" + ExceptionUtils.format(e));
                        }
                        // Returning false lets Glide also pass the failure on to the target.
                        ArtworkDownloadDialog.this.finishLoading(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Glide calls this untyped callback, which casts the resource to Bitmap
                        // and forwards it to the typed handler above.
                        return onBitmapLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .into(new PreviewTarget(this.previewView));
    }

    /**
     * Example: a failure 500 ms after start gives a delay of 2000 - 500 = 1500 ms, and a failure
     * after 3000 ms gives max(0, -1000) = 0; success is always shown at once.
     */
    private void finishLoading(boolean success) {
        // On failure the progress stays visible for at least two seconds before closing.
        long delay = success
                ? 0L
                : Math.max(0L, 2000L - (SystemClock.elapsedRealtime() - this.startTime));
        MainThread.getInstance().postDelayed(() -> {
            // Both outcomes cancel the 30-second timeout, so it cannot dismiss the dialog after
            // the result has been shown.
            this.saveButton.removeCallbacks(this.dismissRunnable);
            if (success) {
                this.progressBar.setVisibility(View.GONE);
                this.saveButton.setEnabled(true);
            } else {
                ((ActivityArtworkSearch) this.activity).showToast();
                dismiss();
            }
        }, delay);
    }

    @Override
    public boolean applyViewStyle(Theme theme, Object tag, View view) {
        // The rounded 8dp preview background uses one fixed colour constant for dark themes and
        // another for light themes.
        if ("previewImage".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundRect(
                    DensityUtils.dp(view.getContext(), 8.0f),
                    theme.isDark() ? 218103808 : 234881023));
            return true;
        }
        if ("progressBar".equals(tag)) {
            // The indeterminate drawable may be null, so the accent tint is applied only when one
            // exists.
            Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
            if (drawable != null) {
                DrawableCompat.setTintList(drawable,
                        ColorStateList.valueOf(theme.getAccentColor()));
            }
            return true;
        }
        if ("saveButton".equals(tag)) {
            // A 48dp radius gives the save button a pill outline in the accent colour.
            int radius = DensityUtils.dp(this.activity, 48.0f);
            view.setBackground(DrawableUtils.createOutlinedRoundRect(theme.getAccentColor(), 872415231, radius));
            return true;
        }
        // Tags not handled here fall through to the base styling.
        return super.applyViewStyle(theme, tag, view);
    }

    @Override
    public void onDestroyView() {
        // Cancels the timeout so dismiss cannot run after the view is gone.
        this.saveButton.removeCallbacks(this.dismissRunnable);
        // Glide.with rejects a destroyed activity, so the clear is skipped in that case.
        if (!ImageBinder.isDestroyed(this.activity)) {
            Glide.with(this.activity).clear(this.previewView);
        }
        super.onDestroyView();
    }

    @Override
    protected float[] createCornerRadii() {
        // The eight values are x/y radius pairs for the four corners, starting at top-left;
        // filling indices 0 to 3 rounds only the two top corners with 16dp.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtils.dp(this.activity, 16.0f));
        return radii;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments imageUrl stays null, no load starts, and only the 30-second timeout
        // closes the dialog.
        if (getArguments() != null) {
            this.imageUrl = getArguments().getString("imageUrl");
        }
        View view = inflater.inflate(R.layout.dialog_artwork_download, null);
        this.previewView = view.findViewById(R.id.artwork_preview);
        this.saveButton = view.findViewById(R.id.artwork_save);
        this.progressBar = (ProgressBar) view.findViewById(R.id.artwork_progress);
        this.progressBar.setVisibility(View.VISIBLE);
        this.saveButton.setEnabled(false);
        this.saveButton.setOnClickListener(v -> onSaveClicked());
        // Recorded before the timeout is posted and the load begins, so every delay is measured
        // from the same moment.
        this.startTime = SystemClock.elapsedRealtime();
        // Give up after 30 seconds.
        this.saveButton.postDelayed(this.dismissRunnable, 30000L);
        if (this.imageUrl != null) {
            loadPreview(this.imageUrl);
        }
        return view;
    }
}
