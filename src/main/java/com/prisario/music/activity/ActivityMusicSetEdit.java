/*
 * Multi-select editing screen for a list of music sets. A caller hands over the list through
 * ArgumentStore and the tapped set through the intent; the screen shows them as a grid or a list,
 * and the bottom-menu buttons act on the songs of every selected set. setList and selectedSets are
 * the same objects the MusicSetGridAdapter holds, so every change to them is followed by a
 * notifyDataSetChanged and a title refresh. Songs for an action are looked up on ThreadPool and
 * the result is handled back on the UI thread. Both lists go back into ArgumentStore on save and
 * are read again in initViews, so a recreated screen keeps its contents and selection.
 */
package com.prisario.music.activity;

import binding.DialogBinding;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.CollectionUtils;

import app.helpers.MusicPreferences;
import app.helpers.ShareUtils;
import app.dialog.CommonDialog;
import app.ui.UiHelper;
import app.ui.adapter.MusicSetGridAdapter;
import app.ui.empty.RecyclerEmptyModel;
import player2.AudioController;
import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import com.prisario.music.view.GridSpacingDecoration;

import util.ClickUtil;
import util.ColorHelper;
import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ArgumentStore;
import util.ViewUtils;

import executor.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    private MusicRecyclerView recyclerView;
    private MusicSetGridAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerEmptyModel emptyView;
    private IndexBarController indexBarHelper;
    private View selectAllLayout;
    private ImageView selectAllIcon;
    private Toolbar toolbar;
    /**
     * Same value as the default used when the intent carries no set id; updateLayoutManager and
     * updateEmptyState both read it.
     */
    private int setId = -5;
    /**
     * Final because the adapter keeps these exact instances; they are cleared and refilled, never
     * reassigned, or the adapter would keep showing stale lists.
     */
    private final ArrayList<MusicSet> setList = new ArrayList<>();
    private final ArrayList<MusicSet> selectedSets = new ArrayList<>();
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Pixel offset from the top used when scrolling to the tapped set on open; it stays 0 when no
     * set was tapped.
     */
    private int topOffset;

    /**
     * Returns early with a toast when sets is null or empty, so the screen never opens with
     * nothing to edit.
     */
    public static void start(Context context, int setId, List<MusicSet> sets, MusicSet set, int top) {
        if (CollectionUtils.getSize(sets) == 0) {
            ToastUtils.show(context, R.string.playlist_is_empty);
            return;
        }
        // Works on a copy so the removals below leave the caller's list untouched.
        List<MusicSet> tempList = new ArrayList<>(sets);
        // For this set id two entries, matched by MusicSet equality on their ids, are dropped; if
        // the list held only those two, nothing is left and the same empty toast is shown instead
        // of launching.
        if (setId == -6) {
            tempList.remove(new MusicSet(-14));
            tempList.remove(new MusicSet(-16));
            if (CollectionUtils.getSize(tempList) == 0) {
                ToastUtils.show(context, R.string.playlist_is_empty);
                return;
            }
        }
        // discard a selection left over from an earlier launch
        ArgumentStore.get("ActivityMusicSetEdit_SetList_Selected", true);
        // The list travels through ArgumentStore, while only the id, the tapped set and the offset
        // go as intent extras.
        ArgumentStore.put("ActivityMusicSetEdit_SetList", tempList);

        Intent intent = new Intent(context, ActivityMusicSetEdit.class);
        intent.putExtra("ActivityMusicSetEdit_SetId", setId);
        // set may be null; initViews then selects nothing and does no initial scroll.
        intent.putExtra("ActivityMusicSetEdit_Set", set);
        intent.putExtra("ActivityMusicSetEdit_TopOffset", top);
        context.startActivity(intent);
    }
    /**
     * With zero items the select-all row is hidden along with the list; the index bar is rebuilt
     * from setList either way, so call this after every change to setList.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            selectAllLayout.setVisibility(View.GONE);
            emptyView.showEmptyView();
        } else {
            selectAllLayout.setVisibility(View.VISIBLE);
            emptyView.showRecyclerView();
        }
        indexBarHelper.updateIndex(setId, setList);
    }

    /**
     * Landscape uses 16dp horizontal and 8dp vertical spacing, portrait 2dp both ways, and the
     * list padding takes the same values as the item gaps. Callers must remove any previous
     * decoration first, or the gaps add up.
     */
    private void addItemDecoration() {
        int spacing, verticalSpacing;
        if (isLandscape) {
            spacing = DensityUtils.dpToPx(this, 16);
            verticalSpacing = DensityUtils.dpToPx(this, 8);
        } else {
            spacing = DensityUtils.dpToPx(this, 2);
            verticalSpacing = DensityUtils.dpToPx(this, 2);
        }
        itemDecoration = new GridSpacingDecoration(spacing, verticalSpacing);
        recyclerView.setPadding(spacing, verticalSpacing, spacing, verticalSpacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * setList must be pruned before clearSelection runs, because clearSelection empties
     * selectedSets and removeAll would then remove nothing.
     */
    public void removeSelected() {
        this.setList.removeAll(selectedSets);
        clearSelection();
        updateEmptyState();
    }

    /**
     * Select-all shows as checked only when something is selected and the count equals the
     * adapter's items; with 0 items and 0 selected it stays unchecked. A count of exactly 1 picks
     * the singular string.
     */
    public void updateTitle() {
        int selected = selectedSets.size();
        selectAllIcon.setSelected(!selectedSets.isEmpty() && selected == adapter.getItemCount());
        if (selected == 1) {
            toolbar.setTitle(getString(R.string.item_selected, selected));
        } else {
            toolbar.setTitle(getString(R.string.items_selected, selected));
        }
    }

    public void clearSelection() {
        selectAllIcon.setSelected(false);
        selectedSets.clear();
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Both lists are emptied and then refilled, since the adapter holds these instances.
        List<MusicSet> stored = setList;
        stored.clear();
        selectedSets.clear();
        // Nothing stored leaves setList empty, and the empty view is shown below.
        stored = (List<MusicSet>) ArgumentStore.get("ActivityMusicSetEdit_SetList", true);
        if (stored != null) {
            setList.addAll(stored);
        }
        // A selection saved by onSaveInstanceState is restored here.
        stored = (List<MusicSet>) ArgumentStore.get("ActivityMusicSetEdit_SetList_Selected", true);
        if (stored != null) {
            selectedSets.addAll(stored);
        }
        int selectedPosition = -1;
        final Intent intent = getIntent();
        if (intent != null) {
            MusicSet selectedMusicSet = intent.getParcelableExtra("ActivityMusicSetEdit_Set");
            if (selectedMusicSet != null) {
                // The contains check stops the tapped set being added twice when it is already in
                // a restored selection.
                if (!selectedSets.contains(selectedMusicSet)) {
                    selectedSets.add(selectedMusicSet);
                }
                // indexOf gives -1 when the tapped set is not in the list, which skips the initial
                // scroll below.
                selectedPosition = setList.indexOf(selectedMusicSet);
                topOffset = intent.getIntExtra("ActivityMusicSetEdit_TopOffset", 0);
                // Removed from this intent so a later read of it does not find the tapped set
                // again.
                intent.removeExtra("ActivityMusicSetEdit_Set");
            }
            // Must be read before updateLayoutManager and updateEmptyState below, which both use
            // setId.
            setId = intent.getIntExtra("ActivityMusicSetEdit_SetId", -5);
        }
        StatusBarUtil.fitStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        selectAllIcon = findViewById(R.id.main_info_selectall);
        selectAllLayout = findViewById(R.id.layout_select_all);
        selectAllLayout.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // The adapter has to exist before updateLayoutManager, which calls setGridMode and
        // setCheckable on it.
        adapter = new MusicSetGridAdapter(this, recyclerView, setList, selectedSets);
        updateLayoutManager();
        recyclerView.setAdapter(adapter);

        // Scrolls first with topOffset to place the tapped set where it was, then posts a plain
        // scrollToPosition to run after the layout pass.
        if (selectedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(selectedPosition, topOffset);
            final int finalSelectedPosition = selectedPosition;
            recyclerView.post(() -> layoutManager.scrollToPosition(finalSelectedPosition));
        }

        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        // Created before updateEmptyState, which calls updateIndex on it.
        indexBarHelper = new IndexBarController(recyclerView, recyclerIndexBar);

        emptyView = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        updateEmptyState();
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_share).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        updateTitle();
    }

    /**
     * Does nothing until recyclerView exists. Any previous decoration is removed first, so
     * switching between grid and list never stacks spacing.
     */
    public void updateLayoutManager() {
        if (recyclerView != null) {
            // 1 shows a grid, anything else a list
            int viewAs = setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId);
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            if (viewAs == 1) {
                addItemDecoration();
                // Three columns in landscape, two in portrait.
                layoutManager = new GridLayoutManager(this, isLandscape ? 3 : 2);
                adapter.setGridMode(true);
            } else {
                // Clears the padding that addItemDecoration sets for grid mode.
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                adapter.setGridMode(false);
            }
            adapter.setCheckable(isLandscape);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_set_edit;
    }

    /**
     * Only in grid mode: spacing, span count and checkability are rebuilt from the current
     * isLandscape, and the old decoration is removed first so spacing is not applied twice.
     */
    @Override
    protected void onSomeThemeChanged(boolean themeChanged) {
        super.onSomeThemeChanged(themeChanged);
        if (adapter != null && adapter.gridMode) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            addItemDecoration();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(isLandscape ? 3 : 2);
            }
            adapter.setCheckable(isLandscape);
            if (indexBarHelper != null) {
                indexBarHelper.refresh();
            }
        }
    }

    @Override
    protected int getToolbarColor(Theme theme) {
        return UiHelper.getPlaceholderHeight(this, theme);
    }

    /**
     * If the toolbar colour's alpha is below 204 the theme decides; at 204 or more the colour
     * itself is tested, so an opaque light colour counts as light.
     */
    @Override
    protected boolean isLightTheme(Theme theme) {
        int color = getToolbarColor(theme);
        if (Color.alpha(color) < 204) {
            return theme.isLight();
        } else {
            return ColorHelper.isLightColor(color);
        }
    }

    /**
     * Handles views tagged with these type strings and returns true to mark them done; any other
     * tag goes to the base class.
     */
    @Override
    public boolean applyTheme(Theme theme, Object type, View view) {
        if ("selectAll".equals(type)) {
            ColorStateList colorStateList;
            // When selected and normal colours match, pressed and text colours are used instead,
            // so the two states still look different.
            if (theme.getSelectedColor() == theme.getNormalColor()) {
                colorStateList = ColorUtils.createColorStateList(theme.getPressedColor(), theme.getTextColor());
            } else {
                colorStateList = ColorUtils.createColorStateList(theme.getTextColor(), theme.getNormalColor());
            }
            ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            return true;
        } else if ("bottomDivider".equals(type)) {
            // The divider is coloured only for light themes that show dividers; true is still
            // returned, so the base class never styles it.
            if (theme.isLight() && theme.isShowDivider()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(type)) {
            ViewUtils.setBackground(view, DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getMenuColor()));
            return true;
        } else if ("bottomMenuText".equals(type)) {
            if (view instanceof TextView) {
                TextView textView = ((TextView) view);
                textView.setTextColor(ColorUtils.createTextColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getPressedColor()));
            } else if (view instanceof ImageView) {
                ImageView imageView = ((ImageView) view);
                ImageViewCompat.setImageTintList(imageView, ColorUtils.createTextColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getPressedColor()));
            }
            return true;
        }
        return super.applyTheme(theme, type, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to ActivityPlaylistSelect.startForResult in
        // onBottomMenuAction; after a successful add the selection is cleared.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_select_all) {
            // The new state is the opposite of the icon's current state; the selection is then
            // rebuilt as all of setList or as empty.
            view.setSelected(!selectAllIcon.isSelected());
            selectedSets.clear();
            if (view.isSelected()) {
                selectedSets.addAll(this.setList);
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        } else if (id == R.id.main_info_play || id == R.id.main_info_enqueue) {
            // The boolean becomes allowDuplicate for MusicUtils.getMusicsFromSets: play and
            // enqueue pass false, add, share and delete pass true.
            runActionOnSelected(view, false);
        } else if (id == R.id.main_info_add || id == R.id.main_info_share || id == R.id.main_info_delete) {
            runActionOnSelected(view, true);
        }
    }

    private void runActionOnSelected(View view, boolean allowDuplicate) {
        // Returns early when ClickUtil.canClick refuses the tap.
        if (!ClickUtil.canClick()) {
            return;
        }
        // A snapshot, so the background lookup reads a fixed list even if the selection changes on
        // the UI thread meanwhile.
        final List<MusicSet> tempList = new ArrayList<>(selectedSets);
        if (tempList.isEmpty()) {
            ToastUtils.show(ActivityMusicSetEdit.this, R.string.select_musics_empty);
            return;
        }
        initViewsLoading(true);

        ThreadPool.getInstance().execute(() -> {
            final List<Music> musicList = MusicUtils.getMusicsFromSets(tempList, allowDuplicate);
            runOnUiThread(() -> {
                // The lookup can finish after the screen is gone; then nothing is touched.
                if (isDestroyed()) {
                    return;
                }
                initViewsLoading(false);
                // Sets that resolve to no songs show the empty-selection toast, and no action
                // runs.
                if (musicList.isEmpty()) {
                    ToastUtils.show(ActivityMusicSetEdit.this, R.string.select_musics_empty);
                } else {
                    onBottomMenuAction(view.getId(), musicList);
                }
            });
        });
    }

    /**
     * Called only with a non-empty musicList, so the single-song share can take index 0.
     */
    private void onBottomMenuAction(int id, List<Music> musicList) {
        if (id == R.id.main_info_play) {
            ToastUtils.show(ActivityMusicSetEdit.this, getString(R.string.edit_play_tips, musicList.size()));
            AudioController.getInstance().setMusicsAt(musicList, 0, 5);
        } else if (id == R.id.main_info_add) {
            ActivityPlaylistSelect.startForResult(ActivityMusicSetEdit.this, musicList, 1);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtils.show(ActivityMusicSetEdit.this, getString(R.string.enqueue_msg_count, musicList.size()));
            AudioController.getInstance().appendMusics(musicList);
        } else if (id == R.id.main_info_share) {
            if (musicList.size() > 1) {
                ShareUtils.shareMusics(ActivityMusicSetEdit.this, musicList);
            } else {
                ShareUtils.shareMusic(ActivityMusicSetEdit.this, musicList.get(0));
            }
        } else if (id == R.id.main_info_delete) {
            // Deletion is confirmed through a dialog of type 1 that carries the songs.
            CommonDialog.newInstanceWithBinding(1, new DialogBinding().setMusics(musicList)).show(this.getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the loading state and releases the index bar before the base class tears down.
        initViewsLoading(false);
        if (indexBarHelper != null) {
            indexBarHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These live lists are read back, and removed, by initViews when the screen is recreated.
        ArgumentStore.put("ActivityMusicSetEdit_SetList", setList);
        ArgumentStore.put("ActivityMusicSetEdit_SetList_Selected", selectedSets);
    }
}
