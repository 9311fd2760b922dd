/*
 * Stacks the gesture image view and the overlay, both filling this layout and added in that order
 * so the overlay draws on top. It also links them: each time the image view refits its crop frame,
 * the overlay copies the new rect and redraws.
 */
package com.prisario.crop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The crop area: the picture (GestureCropImageView) under the overlay that shows its crop frame. */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without this listener the overlay's frame would stay empty and the overlay would draw
        // nothing.
        cropImageView.setCropBoundsListener(new CropImageView.CropBoundsListener() {
            @Override
            public void onCropBoundsChanged(RectF cropRect) {
                overlayView.setCropViewRect(cropRect);
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
