package app.dialogs;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

/**
 * Base of the bottom-sheet menus: a list of menu items with a bottom bar under it, in a sheet
 * that slides up from the bottom and is never taller than getMaxHeight.
 */
public abstract class MenuDialogHost extends BaseDialog<BaseActivity> {
    /** The sheet's behaviour, set once the dialog is made. */
    protected BottomSheetBehavior bottomSheetBehavior;

    /** A menu row: its title string resource doubles as its id; iconRes is the row's right icon. */
    public static class MenuItem2 extends MenuItem {
        protected int iconRes;

        /** A plain row with a title and an image. */
        public static MenuItem2 create(int titleRes, int imageRes) {
            MenuItem2 item = new MenuItem2();
            item.titleRes = titleRes;
            item.imageRes = imageRes;
            return item;
        }

        public int getTitleId() {
            return titleRes;
        }

        public int getId() {
            return titleRes;
        }
    }

    /** The theme style of the sheet dialog, 0 for the app's own. */
    public int getThemeStyle() {
        return 0;
    }

    protected abstract List getMenuItems();

    protected abstract void onMenuItemClick(MenuItem item);

    /** The item's state changed; its row is shown again. */
    protected void onMenuItemUpdated(MenuItem item) {
    }

    /** Fills the menu list. */
    protected abstract void onCreateListView(LayoutInflater inflater, RecyclerView recyclerView);

    /** Adds the bar under the list (e.g. a close button) to the sheet's root. */
    protected void onCreateBottomView(LayoutInflater inflater, LinearLayout rootView) {
    }

    /** The tallest the sheet may be. */
    protected int getMaxHeight(Configuration configuration) {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets the sheet's start state and peek height for the orientation and screen size. */
    protected void setupBehavior(BottomSheetBehavior behavior, boolean isLandscape, boolean isLargeScreen) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getThemeStyle());
        bottomSheetBehavior = dialog.getBehavior();
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxHeight = getMaxHeight(getResources().getConfiguration());
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        onCreateListView(inflater, recyclerView);
        onCreateBottomView(inflater, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        View sheet = getDialog() == null ? null
                : getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            // The rounded background is the content's own.
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
        if (bottomSheetBehavior != null) {
            Configuration configuration = getResources().getConfiguration();
            setupBehavior(bottomSheetBehavior,
                    configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                    configuration.smallestScreenWidthDp >= 600);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getView() != null) {
            getView().requestLayout();
        }
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
