package popup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * A popup menu of MenuItem2 rows under (or, with getOffsets, at a place beside) the view it is
 * shown for. Subclasses give the rows and handle a tapped row.
 */
public abstract class BaseMenu extends BasePopup {

    private List<MenuItem2> items;
    /** The view the menu was last shown for. */
    protected View anchorView;

    public BaseMenu(BaseActivity activity, boolean autoDismiss) {
        super(activity, autoDismiss);
    }

    protected abstract List createItems();

    protected abstract void onItemClick(MenuItem2 item);

    /** Builds the rows now, for subclasses whose rows depend on their own fields. */
    protected void initMenu() {
        items = createItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_menu;
    }

    @Override
    protected Drawable getBackground() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        Drawable background = theme != null ? theme.getPopupBackground() : null;
        return background != null ? background : super.getBackground();
    }

    /** The gravity for getOffsets. */
    protected int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    /** The screen position to show the menu at, or null to drop it below the anchor. */
    protected int[] getOffsets(View anchor) {
        return null;
    }

    /**
     * Sets the image at the end of a row: a check mark for a checkable row, an arrow for a row
     * that leads to a further menu, nothing for others.
     */
    protected void bindItem(ImageView view, MenuItem2 item, Theme theme) {
        if (item.getKind() == MenuItem2.KIND_CHECK) {
            view.setImageResource(R.drawable.vector_single_check_selector);
            view.setSelected(item.isChecked());
            view.setVisibility(View.VISIBLE);
        } else if (item.getKind() == MenuItem2.KIND_ARROW) {
            view.setImageResource(R.drawable.vector_next);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showAt(View anchor) {
        anchorView = anchor;
        if (items == null) {
            initMenu();
        }
        fillRows((ViewGroup) popupWindow.getContentView().findViewById(R.id.popup_menu_list));
        int[] offsets = getOffsets(anchor);
        if (offsets == null) {
            popupWindow.showAsDropDown(anchor);
        } else {
            popupWindow.showAtLocation(anchor, getGravity(), offsets[0], offsets[1]);
        }
    }

    private void fillRows(ViewGroup list) {
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        for (final MenuItem2 item : items) {
            View row = inflater.inflate(R.layout.popup_menu_item, list, false);
            ImageView iconView = row.findViewById(R.id.menu_item_image);
            TextView titleView = row.findViewById(R.id.menu_item_text);
            ImageView endView = row.findViewById(R.id.menu_item_right_icon);
            if (item.getDescription() != null) {
                titleView.setText(item.getDescription());
            } else {
                titleView.setText(item.getTitle());
            }
            if (item.getIconRes() != 0) {
                iconView.setImageResource(item.getIconRes());
            } else {
                iconView.setVisibility(View.GONE);
            }
            bindItem(endView, item, theme);
            if (item.isTitle()) {
                titleView.setAlpha(0.6f);
            } else {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }
            list.addView(row);
        }
        ThemeManager.getInstance().applyTheme(list);
    }
}
