package app.art;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a downloaded artwork preview: the bitmap goes into the ImageView, whose height follows the
 * bitmap's shape at the view's width.
 */
public class PreviewTarget extends BitmapImageViewTarget {

    public PreviewTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        super.setResource(resource);
        ImageView view = getView();
        if (resource != null && view.getWidth() > 0 && resource.getWidth() > 0) {
            view.getLayoutParams().height = view.getWidth() * resource.getHeight() / resource.getWidth();
            view.requestLayout();
        }
    }
}
