/*
 * Shows feedback attachments as image tiles and, while fewer than five are attached, one extra
 * "add" tile. setItems copies the caller's URIs into an internal list and appends the shared
 * Uri.EMPTY constant as the add-tile marker. Each holder then picks image mode or add mode by
 * comparing the bound URI with that constant. The remove and add buttons both use the holder as
 * their click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import image.ImageBinder;

import util.DensityUtils;
import util.DrawableUtils;

public class FeedbackAttachmentAdapter extends BaseListAdapter {
    /**
     * The add-tile marker. bindUri compares against it with ==, so only this exact instance
     * selects add mode.
     */
    public static final Uri emptyUri = Uri.EMPTY;
    /**
     * The list actually handed to the base adapter. It is cleared and refilled on every setItems
     * call.
     */
    private final List uris = new ArrayList<>();

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        uris.clear();
        if (items != null) {
            uris.addAll(items);
        }
        // The add tile exists only below five entries. For example, three URIs give four tiles,
        // and five URIs give five image tiles and no add tile.
        if (uris.size() < 5) {
            uris.add(emptyUri);
        }
        super.setItems(uris);
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentHolder(this, inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    public static class AttachmentHolder extends BaseViewHolder {

        private final ImageView imageView;
        private final View removeButton;
        private final ImageView addButton;

        public AttachmentHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            removeButton = itemView.findViewById(R.id.item_remove);
            addButton = itemView.findViewById(R.id.item_add);
            itemView.setOnClickListener(null);
            // Both buttons report to the holder itself, while the row as a whole takes no clicks.
            removeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);

            int radiusPx = DensityUtils.dpToPx(itemView.getContext(), 6);
            Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
            // Add-tile background colours in ARGB: a low-alpha black on dark themes and a
            // low-alpha white on light themes, slightly stronger when pressed.
            int bgColor = currentTheme.isDark() ? 0x0d000000 : 0x1affffff;
            int selectedBgColor = currentTheme.isDark() ? 0x26000000 : 0x33ffffff;
            addButton.setBackground(DrawableUtils.createRippleBackground(bgColor, selectedBgColor, radiusPx));
            ImageViewCompat.setImageTintList(addButton, ColorStateList.valueOf(currentTheme.isDark() ? 0x40000000 : 0xffffffff));
        }

        @Override
        public void refreshState() {

        }

        @Override
        public void bindContent(Object data) {
            Uri uri = (Uri) data;
            bindUri(uri);
        }


        public void bindUri(Uri uri) {

            if (uri == emptyUri) {
                imageView.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                Context context = imageView.getContext();
                // With image loading disabled, the tile still turns visible but Glide is never
                // asked to load the URI.
                if (!ImageBinder.isImageLoadDisabled(context)) {
                    Glide.with(context).load(uri).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }
    }
}
