/*
 * Lets the user reorder the library tabs and turn them on or off in a dialog. The tab list comes
 * from MainTabHelper, or from ArgumentStore after recreation, and the adapter holds it as the
 * working copy that drags and toggles edit in place. Drags start only from each row's handle, and
 * toggling always keeps at least one tab enabled. OK compares the working list with the stored
 * one; if they differ, it saves the list and gives any MainActivity listener showing
 * LibraryFragment a fresh instance. Cancel just dismisses, so unsaved edits vanish with the
 * adapter.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BaseCenterDialog;
import app.dialogs.MusicStateListener;
import app.fragment.LibraryFragment;
import app.ui.empty.MainTabHelper;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;

import res.DrawableCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import app.ui.drag.ItemMoveListener;
import app.ui.drag.ItemTouchCallback;
import app.ui.drag.ItemTouchViewHolder;

import player2.AudioController;

import util.ArgumentStore;
import util.DensityUtils;
import util.ScreenUtils;

public class TabManagerDialog extends BaseCenterDialog implements View.OnClickListener {
    /**
     * Its items list is the working copy of the tabs, and edits stay there until OK saves them.
     */
    private TabAdapter adapter;
    /**
     * Created in onCreateView. Holders call startDrag on it from the drag handle.
     */
    private ItemTouchHelper itemTouchHelper;

    private class TabAdapter extends RecyclerView.Adapter<TabItemHolder> implements ItemMoveListener {
        List<MainTabHelper.TabItem> items;
        LayoutInflater inflater;

        TabAdapter(LayoutInflater inflater, List<MainTabHelper.TabItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public TabItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabItemHolder(this.inflater.inflate(R.layout.dialog_tab_manager_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TabManagerDialog.TabItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onItemMove(int from, int to) {
            // Both indexes must lie in [0, size), and out-of-range moves are ignored. The swap
            // exchanges the two entries in the list that OK later saves.
            if (items != null && from < getItemCount() && to < getItemCount() && from > -1 && to > -1) {
                Collections.swap(items, from, to);
            }
        }
    }

    private class TabItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, ItemTouchViewHolder {
        MainTabHelper.TabItem item;
        ImageView dragHandle;
        TextView titleText;
        ImageView selectView;

        TabItemHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.tab_manager_item_drag);
            titleText = itemView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.tab_manager_item_text);
            selectView = itemView.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.tab_manager_item_select);
            selectView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Each row is themed against the dialog once, when the holder is created, not on every
            // bind.
            ThemeManager.getInstance().applyViewTheme(itemView, TabManagerDialog.this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }

        @Override
        public void onItemSelected() {
            // Alpha 0.8 marks the row being dragged, and onItemClear restores it to 1.
            itemView.setAlpha(0.8f);
        }

        void bind(MainTabHelper.TabItem item) {
            this.item = item;
            titleText.setText(MainTabHelper.getTabName(activity, item.id));
            selectView.setSelected(item.enabled);
            // Reset to 1 so a recycled holder never keeps the dragged alpha.
            itemView.setAlpha(1f);
        }

        @Override
        public void onClick(View v) {
            // A tab can be turned off only while more than one is enabled, so at least one stays
            // on. With two enabled, the first tap disables one, and a tap on the last one does
            // nothing.
            if (selectView.isSelected()) {
                if (countSelected() > 1) {
                    selectView.setSelected(false);
                    item.enabled = false;
                }
            } else {
                selectView.setSelected(true);
                item.enabled = true;
            }
        }

        /**
         * Counts enabled entries across the whole adapter list, not just the visible rows.
         */
        private int countSelected() {
            int count = 0;
            if (adapter.items != null) {
                for (MainTabHelper.TabItem tabItem : adapter.items) {
                    if (tabItem.enabled) count++;
                }
            }
            return count;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching down on the handle starts a drag at once, and returning true consumes the
            // event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        if (ScreenUtils.isLandscape(activity)) {
            return super.getDialogHeight(configuration);
        }
        // In portrait the cap is 408dp + 20sp + 20px. At density and font scale 3 that is
        // 1224+60+20 = 1304. On a 1920px screen two-thirds is 1280, so 1280 is used, while a
        // taller screen keeps the base height.
        int maxHeight = DensityUtils.dpToPx(activity, 408) + DensityUtils.spToPx(activity, 20) + 20;
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int dialogHeight = (screenHeight * 2) / 3;
        if (maxHeight > dialogHeight) {
            return dialogHeight;
        } else {
            return super.getDialogHeight(configuration);
        }
    }

    public static TabManagerDialog newInstance() {
        return new TabManagerDialog();
    }

    private void applyTabChanges() {
        List<MainTabHelper.TabItem> newItems = adapter.items;
        // Comparing with the stored tabs lets an unchanged list skip both the save and the
        // refresh.
        List<MainTabHelper.TabItem> oldItems = MainTabHelper.loadTabs();
        if (!com.lb.library.CollectionUtils.isEqual(newItems, oldItems)) {
            MainTabHelper.saveTabs(newItems);
            // Notify activity to refresh tabs
            List<MusicStateListener> listeners = new ArrayList<>(AudioController.getInstance().getListeners());
            // Iterates a copy of the listeners, so changes to the listener list during updateItem
            // do not disturb the loop. Only a MainActivity currently showing LibraryFragment gets
            // a new instance, which picks up the saved tabs.
            for (MusicStateListener listener : listeners) {
                if (listener instanceof MainActivity) {
                    MainActivity activity = (MainActivity) listener;
                    if (activity.getCurrentFragment() instanceof LibraryFragment) {
                        activity.updateItem(LibraryFragment.newInstance(), false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel discards edits, since they live only in the adapter list.
        switch (v.getId()) {
            case mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_ok:
                applyTabChanges();
                dismiss();
                break;
            case mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tab_manager, null);

        TextView tvTitle = view.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.tab_manager_title);
        tvTitle.setText(buildTitle());

        RecyclerView recyclerView = view.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.tab_manager_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        // Long-press drag is off, so drags start only from the handle's touch listener.
        ItemTouchCallback callback = new ItemTouchCallback(null);
        callback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        List<MainTabHelper.TabItem> items = null;
        // After recreation, the edited list saved in onSaveInstanceState is fetched. If none is
        // stored, or on a first creation, the tabs load from MainTabHelper.
        if (savedInstanceState != null) {
            items = (List<MainTabHelper.TabItem>) ArgumentStore.get("DialogTabManagerItems", true);
        }
        if (items == null) {
            items = MainTabHelper.loadTabs();
        }
        adapter = new TabAdapter(inflater, items);
        recyclerView.setAdapter(adapter);

        view.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(mediaplayer.mp3.audio.musicplayer.R.id.dialog_button_cancel).setOnClickListener(this);

        return view;
    }

    private CharSequence buildTitle() {
        // Replaces the two-character %s placeholder in the title with a 24dp, bottom-aligned drag
        // icon. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The string must contain %s for the
        // span range to be valid, and without a drawable the plain text is returned.
        String titleText = ((BaseActivity) activity).getResources().getString(mediaplayer.mp3.audio.musicplayer.R.string.tab_manager_title);
        SpannableString content = new SpannableString(titleText);
        Drawable drawable = DrawableCache.getDrawable(activity, mediaplayer.mp3.audio.musicplayer.R.drawable.vector_queue_item_drag);
        if (drawable != null) {
            int size = DensityUtils.dpToPx(activity, 24);
            drawable.setBounds(0, 0, size, size);
            ImageSpan span = new ImageSpan(drawable, 0);
            int index = titleText.indexOf("%s");
            content.setSpan(span, index, index + 2, 33);
        }
        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the working list, with its order and enabled flags, so the edits survive
        // recreation.
        ArgumentStore.put("DialogTabManagerItems", adapter.items);
    }
}
