/*
 * Lists the skins for the picker and turns a tap into a live preview. The tapped skin becomes
 * selected at once, so every row redraws its check mark. Its pictures are then prepared on a pool
 * thread. Back on the main thread it becomes the current theme only if it is still the selected
 * one. Null entries are dropped when the list is set, so each holder binds a real skin.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.theme.PictureColorTheme;
import executor.ThreadPool;
import image.ImageBinder;
import mediaplayer.mp3.audio.musicplayer.R;
import theme.ThemeManager;
import util.StringUtils;
import util.ToastUtils;

/**
 * The skins of the skin picker in a row. Tapping one selects it and applies it at once as a
 * preview (its pictures are loaded first, off the main thread); the check mark shows on the
 * selected skin.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinHolder> {
    private final BaseActivity activity;
    private final List<PictureColorTheme> items = new ArrayList<>();
    /**
     * Compared with StringUtils.isEqual when rows are bound and tapped, but by identity when a
     * preparation finishes.
     */
    private PictureColorTheme selectedSkin;

    public SkinAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /** The add tile (null) of the theme grid has no place here and is left out. */
    public void setItems(List<PictureColorTheme> themes) {
        items.clear();
        for (PictureColorTheme theme : themes) {
            if (theme != null) {
                items.add(theme);
            }
        }
        notifyDataSetChanged();
    }

    public PictureColorTheme getSelectedSkin() {
        return selectedSkin;
    }

    public void setSelectedSkin(PictureColorTheme skin) {
        this.selectedSkin = skin;
        // All rows are redrawn because the previously selected row must lose its check mark and
        // its position is not kept.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SkinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkinHolder(activity.getLayoutInflater().inflate(R.layout.dialog_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SkinHolder holder, int position) {
        holder.bind(items.get(position));
    }

    private void preview(final PictureColorTheme skin) {
        setSelectedSkin(skin);
        ThreadPool.getInstance().execute(() -> {
            final boolean prepared = skin.prepare(activity.getApplicationContext());
            activity.runOnUiThread(() -> {
                if (!prepared) {
                    ToastUtils.show(activity, R.string.failed);
                } else if (skin == selectedSkin) {
                    ThemeManager.getInstance().setCurrentTheme(skin);
                }
            });
        });
    }

    class SkinHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final ImageView checkView;
        private PictureColorTheme skin;

        SkinHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            itemView.setOnClickListener(this);
        }

        void bind(PictureColorTheme skin) {
            this.skin = skin;
            // The first background source may be a Drawable or a resource id. Any other source
            // goes to ImageBinder.load together with a default picture.
            Object source = skin.getBackgroundSource(0);
            if (source instanceof Drawable) {
                ImageBinder.setDrawable(imageView, (Drawable) source);
            } else if (source instanceof Integer) {
                ImageBinder.setResource(imageView, (Integer) source);
            } else {
                ImageBinder.load(imageView, source, R.drawable.default_pic_v);
            }
            checkView.setVisibility(StringUtils.isEqual(skin, selectedSkin) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the skin that is already selected does nothing, so it is not prepared and
            // applied twice.
            if (skin != null && !StringUtils.isEqual(skin, selectedSkin)) {
                preview(skin);
            }
        }
    }
}
