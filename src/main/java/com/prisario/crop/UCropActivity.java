/*
 * Crop screen that loads an image from an input Uri given in the intent, lets the user scale it
 * (rotation is off) under an overlay, and writes the crop to an output Uri. onViewCreated binds
 * the views, then startCrop copies every option from intent extras into the image and overlay
 * views before loading the image. The isReady flag drives the spinner: load completion sets it
 * false and shows the save button, and cropAndSave sets it true again. Each outcome sets an
 * activity result and finishes: RESULT_OK with Uri, ratio, size and offsets, or code 96 with the
 * error.
 */
package com.prisario.crop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.crop.view.CropImageView;
import com.prisario.crop.view.GestureCropImageView;
import com.prisario.crop.view.OverlayView;
import com.prisario.crop.view.TransformImageView;
import com.prisario.crop.view.UCropView;
import com.prisario.music.activity.base.BaseActivity;

import cropcallback.BitmapCropCallback;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class UCropActivity extends BaseActivity {

  /**
   * Used when the intent names no compression format.
   */
  public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

  private UCropView cropView;
  private ImageView loadingView;
  private ImageView closeButton;
  private ImageView saveButton;
  private View blockingView;

  private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
  /**
   * Toggled by load completion (false) and by cropAndSave (true). The save button is hidden, and the
   * loading sign shown, while it is true.
   */
  private boolean isReady = true;
  private GestureCropImageView cropImageView;
  private OverlayView overlayView;
  private int compressQuality = 90;

  /**
   * Attached to the crop image view in setupViews. Only load completion and load failure act;
   * scale and rotate changes are ignored.
   */
  private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
    @Override public void onLoadComplete() {
      // The crop view fades in over 300 ms. Making blockingView non-clickable and switching
      // isReady to false then shows the save button and stops the spinner.
      cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
      blockingView.setClickable(false);
      isReady = false;
      updateLoadingAnimation();
    }

    @Override public void onLoadFailure(Exception e) {
      // A load failure records an error result and closes the screen without waiting for the user.
      setCropError(e);
      finish();
    }

    @Override public void onScale(float currentScale) {

    }

    @Override public void onRotate(float currentAngle) {

    }
  };

  /**
   * Dereferences cropImageView and overlayView, so it must run after setupViews.
   */
  private void processOptions(Intent intent) {
    // Bitmap compression options
    String compressionName = intent.getStringExtra("com.prisario.crop.CompressionFormatName");
    Bitmap.CompressFormat format = null;
    if (!TextUtils.isEmpty(compressionName)) {
      // valueOf needs an exact enum constant name, such as "JPEG"; any other non-empty name throws
      // IllegalArgumentException.
      format = Bitmap.CompressFormat.valueOf(compressionName);
    }
    compressFormat = (format == null) ? DEFAULT_COMPRESS_FORMAT : format;
    compressQuality = intent.getIntExtra("com.prisario.crop.CompressionQuality", 90);
    // Gestures options
    cropImageView.setMaxBitmapSize(intent.getIntExtra("com.prisario.crop.MaxBitmapSize", 0));
    cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.prisario.crop.MaxScaleMultiplier", 10.0F));
    cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.prisario.crop.ImageToCropBoundsAnimDuration", 500));
    // Crop image view options
    overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.prisario.crop.FreeStyleCrop", false));
    overlayView.setDimmedColor(Integer.MIN_VALUE);// 黑色半透明
    overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.prisario.crop.CircleDimmedLayer", false));
    overlayView.setShowCropFrame(intent.getBooleanExtra("com.prisario.crop.ShowCropFrame", true));
    overlayView.setCropFrameColor(0xFFFFFFFF);
    overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.prisario.crop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
    overlayView.setShowCropGrid(intent.getBooleanExtra("com.prisario.crop.ShowCropGrid", false));
    overlayView.setCropGridRowCount(intent.getIntExtra("com.prisario.crop.CropGridRowCount", 2));
    overlayView.setCropGridColumnCount(intent.getIntExtra("com.prisario.crop.CropGridColumnCount", 2));
    overlayView.setCropGridColor(0x80FFFFFF);
    overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.prisario.crop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

    // Aspect ratio options
    float aspectRatioX = intent.getFloatExtra("com.prisario.crop.AspectRatioX", -1);
    float aspectRatioY = intent.getFloatExtra("com.prisario.crop.AspectRatioY", -1);

    // A ratio is set only when both extras are present and non-negative; otherwise 0.0 is passed.
    // For example, 16 and 9 give about 1.778, and 0 and 0 give NaN, which becomes 0.0. A positive
    // X with Y 0 gives Infinity, which is passed on unchanged.
    if (aspectRatioX >= 0 && aspectRatioY >= 0) {
      float targetAspectRatio = aspectRatioX / aspectRatioY;
      cropImageView.setTargetAspectRatio(Float.isNaN(targetAspectRatio) ? 0.0F : targetAspectRatio);
    } else {
      cropImageView.setTargetAspectRatio(0.0F);
    }

    // Result bitmap max size options
    int maxSizeX = intent.getIntExtra("com.prisario.crop.MaxSizeX", 0);
    int maxSizeY = intent.getIntExtra("com.prisario.crop.MaxSizeY", 0);

    // Both limits must be positive; if either is missing or zero, neither setter is called.
    if (maxSizeX > 0 && maxSizeY > 0) {
      cropImageView.setMaxResultImageSizeX(maxSizeX);
      cropImageView.setMaxResultImageSizeY(maxSizeY);
    }

  }

  private void setupViews(Intent intent) {
    blockingView = findViewById(R.id.crop_blocking);
    closeButton = findViewById(R.id.crop_close);
    saveButton = findViewById(R.id.crop_save);
    loadingView = findViewById(R.id.crop_loading);

    // The close button goes through onBackPressed so that it behaves exactly like the back key.
    closeButton.setOnClickListener(view -> onBackPressed());
    saveButton.setOnClickListener(v -> cropAndSave());

    cropView = findViewById(R.id.crop_view);
    // The image and overlay views come from the UCropView and are kept for processOptions and the
    // crop itself.
    cropImageView = cropView.getCropImageView();
    overlayView = cropView.getOverlayView();
    cropImageView.setTransformImageListener(transformListener);
    cropImageView.setScaleEnabled(true);
    cropImageView.setRotateEnabled(false);
  }

  /**
   * Blocks input and switches isReady to true, so the spinner shows and the save button hides
   * while the crop runs. Both callbacks then set a result and finish.
   */
  protected void cropAndSave() {
    blockingView.setClickable(true);
    isReady = true;
    updateLoadingAnimation();
    cropImageView.cropAndSaveImage(compressFormat, compressQuality,
            new BitmapCropCallback() {
              @Override
              public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth,
                  int imageHeight) {
                // The ratio reported is the view's target aspect ratio at save time, not one
                // computed from the returned size.
                setCropResult(resultUri, cropImageView.getTargetAspectRatio(), offsetX,
                    offsetY, imageWidth, imageHeight);
                finish();
              }

              @Override
              public void onCropFailure(Throwable t) {
                setCropError(t);
                finish();
              }
            });
  }

  /**
   * When isReady is true, the loading view is shown, save is hidden and the animation runs; when
   * false, the reverse. The isRunning checks avoid restarting or re-stopping the animation. The
   * loading drawable must implement Animatable or the cast throws. Nothing calls this before
   * loading finishes, so until then the layout decides what is visible.
   */
  private void updateLoadingAnimation() {
    ViewUtils.setGone(loadingView, !isReady);
    ViewUtils.setGone(saveButton, isReady);
    Animatable loadingAnimation = (Animatable) loadingView.getDrawable();
    if (isReady) {
      if (!loadingAnimation.isRunning()) {
        loadingAnimation.start();
      }
    } else {
      if (loadingAnimation.isRunning()) {
        loadingAnimation.stop();
      }
    }
  }

  private void startCrop(Intent intent) {
    Uri inputUri = intent.getParcelableExtra("com.prisario.crop.InputUri");
    Uri outputUri = intent.getParcelableExtra("com.prisario.crop.OutputUri");

    // Options are applied before setImageUri, so limits such as the max bitmap size are in place
    // when loading begins.
    processOptions(intent);

    if (inputUri != null && outputUri != null) {
      try {
        cropImageView.setImageUri(inputUri, outputUri);
      } catch (Exception e) {
        setCropError(e);
        finish();
      }
    } else {
      // Both Uris are required; a missing one ends the screen with an error result wrapping a
      // NullPointerException.
      setCropError(new NullPointerException("inputUri or outputUri is null."));
      finish();
    }
  }

  @Override
  protected void onViewCreated(View view, Bundle savedInstanceState) {
    // Sizes the spacer view to the status bar height so content starts below it.
    StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
    final Intent intent = getIntent();
    // Views must be bound before startCrop, which uses them through processOptions and
    // setImageUri.
    setupViews(intent);
    startCrop(intent);
  }

  /**
   * Sends the crop error result
   */
  protected void setCropError(Throwable t) {
    // Result code 96 marks failure; the Throwable goes in as a Serializable extra.
    setResult(96, new Intent().putExtra("com.prisario.crop.Error", t));
  }

  /**
   * Sends the crop result with the output uri, aspect ratio, size and offsets
   */
  protected void setCropResult(Uri resultUri, float ratio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
    setResult(RESULT_OK, new Intent()
            .putExtra("com.prisario.crop.OutputUri", resultUri)
            .putExtra("com.prisario.crop.CropAspectRatio", ratio)
            .putExtra("com.prisario.crop.ImageWidth", imageWidth)
            .putExtra("com.prisario.crop.ImageHeight", imageHeight)
            .putExtra("com.prisario.crop.OffsetX", offsetX)
            .putExtra("com.prisario.crop.OffsetY", offsetY));
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_crop_photobox;
  }

  @Override
  protected int getToolbarColor(Theme theme) {
    return Integer.MIN_VALUE;
  }

  @Override
  public boolean applyTheme(Theme theme, Object tag, View view){
    if ("titleColor".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(theme.getTitleColor());
      } else if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleColor()));
        ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
      }
    }
    return super.applyTheme(theme, tag, view);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (cropImageView != null) {
      cropImageView.cancelAllAnimations();
    }
  }
}
