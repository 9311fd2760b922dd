/*
 * Lists the themes of one category in a grid, turning a null entry into an "add" tile and every
 * other entry into a theme thumbnail. For a selected category, setData puts that null at the head
 * of the list. The base adapter's extra value holds the current theme, and each ThemeHolder
 * compares its item with it to show or hide its check mark. Long-pressing a theme whose
 * getPictureFrom() is 2 opens a SkinMenuDialog for it.
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.theme.PictureColorTheme;

import app.theme.ThemeCategory;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.dialog.SkinMenuDialog;

import image.ImageBinder;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.BaseTheme;

import util.StringUtils;

import util.ViewUtils;

public class ThemeListAdapter extends BaseListAdapter {

    private boolean addEnabled;

    public ThemeListAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the add tile: type 0 gets the add layout, and every other entry gets the
        // theme layout.
        if (getItem(position) == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 0) {
            return new AddThemeHolder(this, inflater.inflate(R.layout.activity_theme_item_add, parent, false));
        }
        return new ThemeHolder(this, inflater.inflate(R.layout.activity_theme_item, parent, false));
    }

    public void setCurrentTheme(PictureColorTheme theme) {
        super.setExtra(theme);
    }

    public void setData(ThemeCategory category) {
        addEnabled = category.isSelected();
        List<PictureColorTheme> themes = category.getThemes();
        // The category's list is changed in place. Checking that entry 0 is not already null keeps
        // repeated calls from adding a second add tile, and an empty list gets no add tile.
        if (addEnabled && !themes.isEmpty() && themes.get(0) != null) {
            themes.add(0, null);
        }
        setItems(themes);
    }

    public static class AddThemeHolder extends BaseViewHolder {

        public AddThemeHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
        }

        /**
         * The add tile shows fixed content, so binding and state refresh do nothing.
         */
        public void bindTheme(PictureColorTheme theme) {
        }

        @Override
        public void refreshState() {
        }

        @Override
        public void bindContent(Object item) {
            bindTheme((PictureColorTheme) item);
        }
    }

    // MARK: - ThemeHolder
    public static class ThemeHolder extends BaseViewHolder implements View.OnLongClickListener {

        private final BaseActivity activity;
        private final ImageView imageView;
        private final ImageView checkView;

        public ThemeHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.imageView = itemView.findViewById(R.id.theme_image);
            this.checkView = itemView.findViewById(R.id.theme_check);
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            // The context is cast to BaseActivity to reach its fragment manager for the dialog.
            activity = (BaseActivity) itemView.getContext();
        }

        public void bindTheme(PictureColorTheme theme) {
            // The source can be a ready drawable or a resource id; anything else is passed to
            // ImageBinder.load along with a default picture resource.
            Object source = theme.getBackgroundSource(0);
            if (source instanceof Drawable) {
                ImageBinder.setDrawable(imageView, (Drawable) source);
            } else if (source instanceof Integer) {
                ImageBinder.setResource(imageView, (Integer) source);
            } else {
                ImageBinder.load(imageView, source, R.drawable.default_pic_v);
            }
        }

        @Override
        public void refreshState() {
            BaseTheme extra = (PictureColorTheme) getAdapter().getExtra();
            // The check is shown only when this item matches the current theme and that theme is
            // not a preview; a previewed theme hides every check.
            boolean hideCheck = (extra != null && extra.isPreview()) || !StringUtils.isEqual(item, extra);
            ViewUtils.setHidden(checkView, hideCheck);
        }

        @Override
        public void bindContent(Object item) {
            bindTheme((PictureColorTheme) item);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the click listener does not also fire.
            // Other themes fall through to normal click handling.
            if (((PictureColorTheme) item).getPictureFrom() == 2) {
                SkinMenuDialog.newInstance((PictureColorTheme) item).show(activity.getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }
}
