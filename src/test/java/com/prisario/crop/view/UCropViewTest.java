/*
 * Places a UCropView in a plain Robolectric activity and loads a 200 by 100 PNG into its
 * GestureCropImageView. The view has a square aspect ratio and a 50 pixel limit on the result. It
 * then crops and saves to a PNG in the cache folder. The image listener and the crop callback
 * store what they receive in loaded and answer, and await idles the main looper until one of them
 * has answered.
 */
package com.prisario.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import cropcallback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The crop views: a wide picture is cropped to a square frame and shrunk to the max result size. */
@RunWith(RobolectricTestRunner.class)
public class UCropViewTest {

    private final boolean[] loaded = new boolean[1];
    /**
     * answer holds the result Uri, the x offset, the width and the height, and in slot 4 any load
     * or crop failure.
     */
    private final Object[] answer = new Object[5];

    @Test
    public void squareCropOfAWidePictureIsWrittenToTheOutput() throws Exception {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            UCropView cropView = new UCropView(activity);
            activity.setContentView(cropView);
            GestureCropImageView image = cropView.getCropImageView();
            // Ratio 1 makes the crop frame square, so only a 100 by 100 part of the wide picture
            // fits in it.
            image.setTargetAspectRatio(1f);
            image.setMaxResultImageSizeX(50);
            image.setMaxResultImageSizeY(50);
            image.setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onLoadComplete() {
                    loaded[0] = true;
                }

                @Override
                public void onLoadFailure(Exception e) {
                    answer[4] = e;
                }

                @Override
                public void onScale(float currentScale) {
                }

                @Override
                public void onRotate(float currentAngle) {
                }
            });
            File input = new File(activity.getCacheDir(), "wide.png");
            try (FileOutputStream out = new FileOutputStream(input)) {
                // The bitmap is blank; only its size matters for the offset and result size
                // checked below.
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File output = new File(activity.getCacheDir(), "crop.png");
            image.setImageUri(Uri.fromFile(input), Uri.fromFile(output));
            // Loading ends in onLoadComplete or onLoadFailure, and the wait stops at either; the
            // assertion message then prints any failure.
            await(() -> loaded[0] || answer[4] != null);
            assertTrue(String.valueOf(answer[4]), loaded[0]);

            image.cropAndSaveImage(Bitmap.CompressFormat.PNG, 90, new BitmapCropCallback() {
                @Override
                public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                    answer[0] = resultUri;
                    answer[1] = offsetX;
                    answer[2] = imageWidth;
                    answer[3] = imageHeight;
                }

                @Override
                public void onCropFailure(Throwable t) {
                    answer[4] = t;
                }
            });
            // The crop callback runs only after further looper work, so the wait lasts until it
            // reports either a Uri or an error.
            await(() -> answer[0] != null || answer[4] != null);
            // The message is the failure, if any, so a crop error shows in the assertion text and
            // not only as a null Uri.
            assertEquals(String.valueOf(answer[4]), Uri.fromFile(output), answer[0]);
            // The centred square of the 200 x 100 picture starts 50 pixels in; 100 x 100 shrinks to 50 x 50.
            assertEquals(50, answer[1]);
            assertEquals(50, answer[2]);
            assertEquals(50, answer[3]);
            Bitmap written = BitmapFactory.decodeFile(output.getPath());
            assertNotNull(written);
            assertEquals(50, written.getWidth());
        }
    }

    /**
     * Gives up after ten seconds without failing; the assertions after each call then report what
     * did not arrive.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
