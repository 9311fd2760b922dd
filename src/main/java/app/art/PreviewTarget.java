package app.art;

import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** Shows a downloaded artwork preview's bitmap in its ImageView (the layout fits it in). */
public class PreviewTarget extends BitmapImageViewTarget {

    public PreviewTarget(ImageView view) {
        super(view);
    }
}
