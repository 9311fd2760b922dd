package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

/**
 * Bottom-sheet menu: a header (filled by the title hooks), the menu rows and a close button. Its
 * rows are BaseOption items, which may be checked (shown in the accent colour) and may close a
 * group with a divider.
 */
public abstract class BaseBottomSheetDialog extends BaseMenuDialog {

    /** A menu row that can be checked and can end a group of rows. */
    public static class BaseOption extends MenuDialogHost.MenuItem2 {
        protected boolean checked;
        protected boolean enabled;
        protected boolean dividerAfter;

        /** Sets the row's image; returns this, as the caller's option type, for chaining. */
        @SuppressWarnings("unchecked")
        public <T extends BaseOption> T setIcon(int imageRes) {
            this.imageRes = imageRes;
            return (T) this;
        }

        public <T extends BaseOption> T withIcon(int imageRes) {
            return setIcon(imageRes);
        }
    }

    /** Row factories: the flag ends the row's group with a divider. */
    public static class MenuItems extends BaseOption {
        public static MenuItems create(int titleRes, int imageRes) {
            return createFlagged(titleRes, imageRes, false);
        }

        public static MenuItems createFlagged(int titleRes, int imageRes, boolean dividerAfter) {
            return init(new MenuItems(), titleRes, imageRes, dividerAfter);
        }
    }

    public static class MenuEntry extends BaseOption {
        public static MenuEntry createItem(int titleRes, int imageRes) {
            return createCheckableItem(titleRes, imageRes, false);
        }

        public static MenuEntry createCheckableItem(int titleRes, int imageRes, boolean dividerAfter) {
            return init(new MenuEntry(), titleRes, imageRes, dividerAfter);
        }
    }

    public static class BottomMenuItem extends BaseOption {
        public static BottomMenuItem create(int titleRes, int imageRes) {
            return createWithFlag(titleRes, imageRes, false);
        }

        public static BottomMenuItem createWithFlag(int titleRes, int imageRes, boolean dividerAfter) {
            return init(new BottomMenuItem(), titleRes, imageRes, dividerAfter);
        }
    }

    private static <T extends BaseOption> T init(T item, int titleRes, int imageRes, boolean dividerAfter) {
        item.titleRes = titleRes;
        item.imageRes = imageRes;
        item.dividerAfter = dividerAfter;
        return item;
    }

    @Override
    public int getThemeStyle() {
        return ThemeManager.getInstance().getCurrentTheme().getBottomDialogStyle();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.createView(inflater, container, savedInstanceState);
        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.setMinimumHeight(getTitleHeight(inflater.getContext()));
        createTitle(inflater, header);
        if (header.getChildCount() > 0) {
            root.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    /** The least height of the header; 0 lets it wrap its content. */
    protected int getTitleHeight(Context context) {
        return 0;
    }

    // ----- Header hooks: each falls back to the next -----

    protected void createTitle(LayoutInflater inflater, LinearLayout parent) {
        addTitle(inflater, parent);
    }

    protected void addTitle(LayoutInflater inflater, LinearLayout parent) {
        fillHeader(inflater, parent);
    }

    protected void fillHeader(LayoutInflater inflater, LinearLayout parent) {
        addHeader(inflater, parent);
    }

    protected void addHeader(LayoutInflater inflater, LinearLayout parent) {
    }

    @Override
    protected void onCreateBottomView(LayoutInflater inflater, LinearLayout rootView) {
        super.onCreateBottomView(inflater, rootView);
        inflater.inflate(R.layout.dialog_bottom_music_bottom, rootView, true);
        TextView close = rootView.findViewById(R.id.dialog_close);
        close.setTag("dialogTitle");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected boolean isItemSelected(MenuItem item) {
        return item instanceof BaseOption && ((BaseOption) item).checked;
    }

    @Override
    protected boolean hasDividerAfter(MenuItem item) {
        return item instanceof BaseOption && ((BaseOption) item).dividerAfter;
    }
}
