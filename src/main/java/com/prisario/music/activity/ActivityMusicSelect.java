/*
 * Lets the user pick songs and add them to the music set passed in the launching intent under
 * "KEY_MUSIC_SET". One list view switches between a checkable song adapter and a folder adapter;
 * currentAdapter records which one is active, and refreshView brings the toolbar, search field and
 * empty state in line with it. reloadData copies the mode and sets into LoadParams, doInBackground
 * queries MusicDatabase, and onTaskFinished applies the result only if the mode still matches.
 * Confirming packs the checked songs into AddParams, adds them to targetSet, returns targetSet as
 * the activity result and finishes.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.TagViewApplier;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import app.helpers.ToolbarStyler;

import java.util.ArrayList;
import java.util.List;

import app.ui.empty.RecyclerEmptyModel;

import app.ui.UiHelper;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.StringUtils;
import util.ToastUtils;
import util.StatusBarUtil;
import util.ColorUtils;
import util.KeyboardUtils;
import util.DebugFlags;
import util.ViewUtils;
import util.MainThread;

import app.ui.adapter.IndexSelectListener;
import app.ui.adapter.MusicSelectAdapter;
import app.ui.adapter.MusicSetSelectAdapter;
import app.ui.adapter.SongListAdapter;

import listener.Callback;
import mediaplayer.mp3.audio.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;
import database.MusicDatabase;
import player2.AudioController;
import dialogs.CacheCleaner;
import picker.PickerDialogs;

/**
 * Listens for clicks on the clear and select-all views, for search text edits and for spinner item
 * clicks. currentSet, lastFolderSet and currentAdapter together decide what the list shows.
 */
public class ActivityMusicSelect extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private RecyclerEmptyModel emptyStateHelper;
    private MusicRecyclerView recyclerView;
    private MusicSelectAdapter allSongsAdapter;
    private MusicSetSelectAdapter folderAdapter;
    private SongListAdapter currentAdapter;
    private EditText searchEditText;
    private ImageView searchClearButton;
    private TextView confirmButton;
    private CustomSpinner sortSpinner;
    private Toolbar toolbar;
    private MenuItem switchMenuItem;
    private MenuItem sortMenuItem;
    private View selectAllBanner;
    private View selectAllGroup;
    private ImageView selectAllIcon;
    /**
     * Set that songs are added to, read in initArguments; it is left out of the non-folder spinner
     * list.
     */
    private MusicSet targetSet;
    /**
     * Set whose songs are listed in song mode; initArguments sets it before initViews reads its
     * id.
     */
    private MusicSet currentSet;
    /**
     * Holds the set that was current when the menu switched to folders, so switching back restores
     * it.
     */
    private MusicSet lastFolderSet;
    /**
     * Kept index-aligned with the spinner's entries, so onItemClick can map a position straight to
     * a set.
     */
    private final List spinnerSets = new ArrayList<>();
    private IndexBarController indexBarHelper;
    /**
     * Called by the song adapter when its checks change; it refreshes the select-all icon, the
     * title count and the confirm button.
     */
    private final IndexSelectListener selectionListener = new IndexSelectListener() {
        @Override
        public void onIndexSelected(int count) {
            selectAllIcon.setSelected(allSongsAdapter.isAllSelected());
            int selectedCount = allSongsAdapter.getSelectedCount();
            // Picks the singular title string for exactly one checked song and the plural one for
            // 0 or 2 and more.
            if (selectedCount == 1) {
                toolbar.setTitle(getString(R.string.select_music, selectedCount));
            } else {
                toolbar.setTitle(getString(R.string.select_musics, selectedCount));
            }
            ToolbarStyler.apply(toolbar);
            // Uses the listener's count argument, not selectedCount, to hide the confirm button.
            ViewUtils.setGone(confirmButton, count == 0);
        }
    };

    /**
     * The sort menu always shows in folder mode; in song mode it shows only when
     * MusicSetUtils.isSortable accepts currentSet.
     */
    private void updateSortMenuVisibility() {
        if (isFolderMode()) {
            sortMenuItem.setVisible(true);
            return;
        }
        sortMenuItem.setVisible(MusicSetUtils.isSortable(currentSet));
    }

    private boolean isFolderMode() {
        return currentAdapter == folderAdapter;
    }

    private boolean isAllSongsSet() {
        return currentSet != null && currentSet.getId() == -6;
    }

    /**
     * Passes the visible items to the index bar: folders under id -6 in folder mode, otherwise
     * currentSet's songs.
     */
    private void updateSelectAllState() {
        if (isFolderMode()) {
            indexBarHelper.setFolderIndex(-6, folderAdapter.getMusics(), true);
        } else {
            indexBarHelper.setSetIndex(currentSet, allSongsAdapter.getMusics(), true);
        }
    }

    /**
     * Brings the UI in line with currentAdapter after a mode switch, then reloads data for the new
     * mode.
     */
    private void refreshView() {
        if (isFolderMode()) {
            selectAllBanner.setVisibility(View.GONE);
            emptyStateHelper.setEmptyImageResource(R.drawable.folder_empty_image);
            emptyStateHelper.setEmptyText(getString(R.string.folder_is_empty));
        } else {
            selectAllBanner.setVisibility(View.VISIBLE);
            emptyStateHelper.setEmptyImageResource(R.drawable.music_empty_image);
            emptyStateHelper.setEmptyText(getString(R.string.music_empty));
        }
        // The switch icon offers songs when on folders or on the id -6 set, matching the branch
        // the menu handler takes.
        if (isFolderMode() || isAllSongsSet()) {
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
        } else {
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
        }
        // The watcher is detached so that writing the adapter's own stored keyword back into the
        // field does not fire afterTextChanged; the cursor is then moved to the end.
        this.searchEditText.removeTextChangedListener(this);
        this.searchEditText.setText(this.currentAdapter.getKeyword());
        this.searchEditText.setSelection(this.searchEditText.getText().length());
        this.searchEditText.addTextChangedListener(this);
        ViewUtils.setGone(searchClearButton, TextUtils.isEmpty(this.searchEditText.getText()));
        // In debug builds only, shows a toast if the attached adapter is neither of the two known
        // adapters.
        if (DebugFlags.DEBUG) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != allSongsAdapter && adapter != folderAdapter) {
                ToastUtils.showToast(this, "此处有问题，需要修改");
            }
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Swaps the adapter only when it differs, which avoids rebinding the list when the mode
        // did not change.
        if (adapter != currentAdapter) {
            recyclerView.setAdapter(currentAdapter);
        }

        // Hides the empty view until the reload started below reports its item count.
        this.emptyStateHelper.setEmpty(false);
        updateSortMenuVisibility();
        this.reloadData();
    }

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * Fills the spinner with sets and selects currentSet. In folder mode it lists only the given
     * sets; otherwise four fixed sets come first, then the list, and then one entry equal to
     * targetSet is removed. For example, three playlists that include the target give 4 + 3 - 1 =
     * 6 entries. Selection stays -1 when currentSet matches no entry.
     */
    private void updateSpinner(List list, boolean asFolder) {
        this.spinnerSets.clear();
        if (asFolder) {
            if (list != null) {
                this.spinnerSets.addAll(list);
            }
        } else {
            MusicSet allSet = MusicSetUtils.songsSet(this);
            allSet.setName(getString(R.string.all_songs));
            this.spinnerSets.add(allSet);
            this.spinnerSets.add(MusicSetUtils.favoriteSet(this));
            this.spinnerSets.add(MusicSetUtils.recentAddSet(this));
            this.spinnerSets.add(MusicSetUtils.recentPlaySet(this));
            if (list != null) {
                this.spinnerSets.addAll(list);
            }
            this.spinnerSets.remove(this.targetSet);
        }
        String[] names = new String[this.spinnerSets.size()];
        int selection = -1;
        for (int count = 0; count < this.spinnerSets.size(); count++) {
            names[count] = MusicSetUtils.musicSetPath((MusicSet) this.spinnerSets.get(count));
            if (StringUtils.isEqual(this.currentSet, this.spinnerSets.get(count))) {
                selection = count;
            }
        }

        this.sortSpinner.setEntries(names);
        this.sortSpinner.setSelection(selection);
    }

    /**
     * Song mode opens the set dialog for currentSet; folder mode opens the generic select dialog.
     */
    private void showSortPopup(View anchorView) {
        if (!isFolderMode()) {
            UiHelper.showMusicSetDialog(this, currentSet, anchorView);
            return;
        }
        UiHelper.showSelectDialog(this, anchorView);
    }

    /**
     * Captures the mode and both sets at call time, so a switch made before the task finishes can
     * be detected in onTaskFinished.
     */
    @Override
    public void reloadData() {
        LoadParams params = new LoadParams();
        params.folderMode = isFolderMode();
        params.currentSet = currentSet;
        params.targetSet = targetSet;
        startTask(params);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.add_songs);
        final ActivityMusicSelect select = this;
        this.toolbar.setNavigationOnClickListener(arg0 -> select.onBackPressed());
        this.toolbar.inflateMenu(R.menu.menu_activity_music_select);
        switchMenuItem = this.toolbar.getMenu().findItem(R.id.menu_switch);
        sortMenuItem = this.toolbar.getMenu().findItem(R.id.menu_sort);
        switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
        // The switch item toggles between folders and songs; leaving folder mode or the id -6 set
        // restores lastFolderSet, and entering folders saves currentSet into it first.
        this.toolbar.setOnMenuItemClickListener(arg0 -> {
            if (R.id.menu_switch == arg0.getItemId()) {
                if (isFolderMode() || isAllSongsSet()) {
                    currentAdapter = select.allSongsAdapter;
                    currentSet = lastFolderSet;
                } else {
                    currentAdapter = select.folderAdapter;
                    lastFolderSet = currentSet;
                }
                refreshView();
                KeyboardUtils.hideSoftInput(select.searchEditText, select);
            } else if (arg0.getItemId() == R.id.menu_sort) {
                View anchorView = select.toolbar.findViewById(arg0.getItemId());
                if (anchorView != null) {
                    select.showSortPopup(anchorView);
                }
            }
            return true;
        });

        this.selectAllBanner = rootView.findViewById(R.id.select_all_banner);
        this.selectAllGroup = rootView.findViewById(R.id.select_all_group);
        this.confirmButton = rootView.findViewById(R.id.button_confirm);
        // Confirm is gated by ClickUtil.canClick before confirmSelection runs.
        this.confirmButton.setOnClickListener(arg0 -> {
            if (ClickUtil.canClick()) {
                select.confirmSelection();
            }
        });
        this.allSongsAdapter = new MusicSelectAdapter(this.getLayoutInflater());
        this.folderAdapter = new MusicSetSelectAdapter(this.getLayoutInflater());
        this.currentAdapter = this.allSongsAdapter;
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.currentAdapter);
        this.allSongsAdapter.setIndexSelectListener(this.selectionListener);
        this.folderAdapter.setCallback(this.itemClickListener);
        this.emptyStateHelper = new RecyclerEmptyModel(this.recyclerView, rootView.findViewById(R.id.layout_list_empty));
        this.selectAllIcon = rootView.findViewById(R.id.main_info_selectall);
        this.selectAllIcon.setOnClickListener(this);
        this.searchClearButton = findViewById(R.id.search_edit_clear);
        this.searchClearButton.setOnClickListener(this);
        this.searchEditText = rootView.findViewById(R.id.search_edit_text);
        // Search input is capped at 120 characters.
        EditTextUtils.setMaxLength(this.searchEditText, 120);
        this.searchEditText.addTextChangedListener(this);
        this.searchEditText.setOnEditorActionListener((arg0, arg1, arg2) -> {
            // For editor action codes 3 or 6 the keyboard is hidden; returning false leaves the
            // rest of the action handling to the framework.
            if (arg1 == 3 || arg1 == 6) {
                KeyboardUtils.hideSoftInput(select.searchEditText, select);
            }

            return false;
        });
        this.sortSpinner = rootView.findViewById(R.id.main_info_spinner);
        // No sets are loaded yet, so the spinner gets only the fixed entries, or none in folder
        // layout; the load result fills it in later.
        this.updateSpinner(null, this.currentSet.getId() == -6);
        this.sortSpinner.setOnItemClickListener(this);
        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarController(this.recyclerView, recyclerIndexBar);
        this.reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        this.emptyStateHelper.applyTheme(theme);
        // Registers the list under the divider tag so the theme manager can restyle its dividers.
        ThemeManager.getInstance().registerTagView(this.recyclerView, TagViewApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected boolean initArguments(Bundle savedInstanceState) {
        // Both sets start as the songs set, so the first switch back from folders has a non-null
        // set to restore.
        lastFolderSet = currentSet = MusicSetUtils.songsSet(this);
        if (getIntent() != null) {
            targetSet = (MusicSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        // With no target set in the intent, this returns true straight away and skips the base
        // implementation.
        if (this.targetSet == null) {
            return true;
        }

        return super.initArguments(savedInstanceState);
    }

    @Override
    protected Object doInBackground(Object params) {
        // The params type selects the job: LoadParams queries lists, AddParams writes the
        // selection, and any other type goes to the base class.
        if (params instanceof LoadParams) {
            LoadParams loadParams = (LoadParams) params;
            LoadResult loadResult = new LoadResult();
            // Folder mode needs only the folder list, so the song queries are skipped.
            if (loadParams.folderMode) {
                loadResult.folders = MusicDatabase.getInstance().queryMusicSets(-6, true);
                return loadResult;
            }

            // The target's current songs are loaded as well, and onTaskFinished uses them as the
            // initial checked selection.
            loadResult.selectedMusics = MusicDatabase.getInstance().queryMusics(loadParams.targetSet, true);
            loadResult.musics = MusicDatabase.getInstance().queryMusics(loadParams.currentSet, true);
            // For the id -6 set the spinner gets folder sets; for any other set it gets every set.
            if (loadParams.currentSet.getId() == -6) {
                loadResult.sets = MusicDatabase.getInstance().queryMusicSets(-6, true);
                return loadResult;
            }

            loadResult.sets = MusicDatabase.getInstance().queryAllSets(true);
            return loadResult;
        } else if (params instanceof AddParams) {
            AddParams addParams = (AddParams) params;
            AddResult addResult = new AddResult();
            MusicDatabase.getInstance().addMusics(addParams.musics, addParams.targetSet);
            // When the target id is 1, each added song's like state is set to 1 in memory and
            // pushed to AudioController so the player sees the change.
            if (addParams.targetSet.getId() == 1) {
                for (Music music : (List<Music>) addParams.musics) {
                    music.setLikeState(1);
                }
                AudioController.getInstance().updateMusics(addParams.musics);
            }
            addResult.success = true;
            addResult.count = ((List) addParams.musics).size();
            return addResult;
        } else {
            return super.doInBackground(params);
        }
    }

    @Override
    protected void onTaskFinished(Object params, Object result) {
        // A load result is applied only if the mode it was requested for is still active;
        // otherwise it is dropped, though the index bar is still refreshed.
        if (params instanceof LoadParams) {
            LoadParams loadParams = (LoadParams) params;
            LoadResult loadResult = (LoadResult) result;
            if (loadParams.folderMode) {
                if (isFolderMode()) {
                    this.folderAdapter.setData(loadResult.folders);
                    this.emptyStateHelper.setEmpty(this.currentAdapter.getItemCount() == 0);
                }
            } else if (!isFolderMode()) {
                // Sorting is applied only for sortable sets, using that set's saved sort style;
                // for others the style is null.
                String style = MusicSetUtils.isSortable(loadParams.currentSet)
                        ? MusicPreferences.getInstance().getSortStyleName(loadParams.currentSet.getId(), true) : null;
                this.allSongsAdapter.setMusicData(loadResult.musics, style);
                this.allSongsAdapter.setSelection(loadResult.selectedMusics);
                this.emptyStateHelper.setEmpty(this.currentAdapter.getItemCount() == 0);
                ViewUtils.setGone(selectAllGroup, this.currentAdapter.getItemCount() == 0);
                // The spinner is rebuilt from the freshly loaded sets, in folder layout when
                // currentSet's id is -6.
                this.updateSpinner(loadResult.sets, loadParams.currentSet.getId() == -6);
            }

            updateSelectAllState();
        } else if (params instanceof AddParams) {
            CacheCleaner.clear();
            if (targetSet != null) {
                Intent intent = new Intent();
                intent.putExtra("KEY_MUSIC_SET", targetSet);
                // Returns targetSet to the caller with result code -1.
                setResult(-1, intent);
            }

            this.finish();
            AddResult addResult = (AddResult) result;
            if (addResult.success) {
                // The playlist-change notice is deferred one second when more than 1000 songs were
                // added, and posted with no delay otherwise; 1500 songs waits 1000 ms, while
                // exactly 1000 does not.
                MainThread.getInstance().postDelayed(() -> AudioController.getInstance().notifyPlaylistChanged(),
                        addResult.count > 1000 ? 1000L : 0L);
            }
        }
    }

    /**
     * Folder-list click handler: opens the clicked set in song mode with an empty selection,
     * guarded by ClickUtil.canClick.
     */
    private final Callback itemClickListener = new Callback() {

        @Override
        public void onItemClick(Object arg1, View arg2, int arg3) {
            MusicSet musicSet = (MusicSet) arg1;
            if (ClickUtil.canClick()) {
                if (!currentSet.equals(musicSet)) {
                    currentSet = musicSet;
                }
                allSongsAdapter.setSelectedMusics(new ArrayList<>());
                currentAdapter = allSongsAdapter;
                refreshView();
            }
        }
    };

    /**
     * Filters the active adapter by the lowercased text, or by "" when the field is empty, then
     * updates the clear button, empty view, select-all row and index bar from the filtered count.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String keywork;
        if (StringUtils.isEmpty(editable)) {
            keywork = "";
        } else {
            keywork = editable.toString().toLowerCase();
        }

        this.currentAdapter.setKeyword(keywork);
        ViewUtils.setGone(searchClearButton, TextUtils.isEmpty(editable));
        this.emptyStateHelper.setEmpty(this.currentAdapter.getItemCount() == 0);
        ViewUtils.setGone(this.selectAllGroup, this.currentAdapter.getItemCount() == 0);
        updateSelectAllState();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object key, View view) {
        // Each known tag key styles its view and returns true; unknown keys fall through to the
        // base class.
        if ("selectAll".equals(key)) {
            // When the theme's selected and normal colours are equal, the checked state is tinted
            // with the text colour instead of the normal colour.
            if (theme.selectedColor() == theme.normalColor()) {
                int drawable = UiHelper.getUnselectedColor(theme.isDark());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(drawable,
                        theme.textColor(), drawable));
            } else {
                int drawable = UiHelper.getUnselectedColor(theme.isDark());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(drawable,
                        theme.normalColor(), drawable));
            }
            return true;
        } else if ("editTextBackground".equals(key)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable(DensityUtils.dp2px(view.getContext(), 8.0f),
                    theme.isDark() ? 335544320 : 352321535));
            return true;
        } else if ("titleColor".equals(key)) {
            // Text views get the text colour with the hint at alpha 128 of 255; image views get
            // the text colour as tint.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.textColor());
                ((TextView) view).setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.textColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.textColor()));
            }
            return true;
        } else if ("selectBox".equals(key)) {
            if (view instanceof ImageView) {
                int color = UiHelper.getUnselectedColor(theme.isLightStyle());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createColorStateList(
                        color, theme.normalColor(), color));
            }
            return true;
        } else if ("buttonConfirm".equals(key)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundedSelector(theme.normalColor()
                    , 872415231, 1000.0f));
            return true;
        } else {
            return super.applyThemeTag(theme, key, view);
        }
    }

    @Override
    public void onBackPressed() {
        // In song mode on the id -6 set, Back returns to the folder list instead of closing the
        // activity.
        if (!isFolderMode() && currentSet.getId() == -6) {

            currentAdapter = folderAdapter;
            refreshView();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.search_edit_clear) {
            // Clearing the text fires afterTextChanged, which resets the filter and hides this
            // button.
            searchEditText.setText("");

        } else if (id == R.id.main_info_selectall) {
            // The icon's selected flag is flipped first and its new value drives selectAll, so the
            // icon and the adapter agree.
            view.setSelected(!view.isSelected());
            allSongsAdapter.selectAll(view.isSelected());

        }
    }

    @Override
    protected void onDestroy() {
        CacheCleaner.clear();
        // indexBarHelper is checked for null because it is created only at the end of initViews.
        IndexBarController sortIndexBar = this.indexBarHelper;
        if (sortIndexBar != null) {
            sortIndexBar.release();
        }

        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence arg1, int arg2, int arg3, int arg4) {

    }

    /**
     * Spinner selection changes currentSet and reloads, keeping the current adapter and skipping
     * refreshView.
     */
    @Override
    public void onItemClick(AdapterView arg1, View arg2, int arg3, long arg4) {
        currentSet = ((MusicSet) this.spinnerSets.get(arg3));
        updateSortMenuVisibility();
        this.reloadData();
    }

    /**
     * Refuses to start with nothing checked; otherwise it copies the checked songs into a new
     * list, shows a waiting dialog and starts the add task.
     */
    private void confirmSelection() {
        AddParams addParams = new AddParams();
        if (allSongsAdapter.getSelectedCount() == 0) {
            ToastUtils.showToast(this, R.string.select_musics_empty);
            return;
        }

        // A fresh list is handed to the task so later changes to the adapter's selection do not
        // alter what gets added.
        addParams.musics = new ArrayList<>(allSongsAdapter.getSelectedMusics());
        addParams.targetSet = targetSet;
        PickerDialogs.show(this, DialogFactory.createPickerDialogBuilder(this, this.getString(R.string.common_waiting)));
        startTask(addParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            KeyboardUtils.hideSoftInput(this.searchEditText, this);
        }
    }

    @Override
    public void onTextChanged(CharSequence arg1, int arg2, int arg3, int arg4) {

    }

    /**
     * Snapshot of what one load was requested for, read again in onTaskFinished to detect a stale
     * result.
     */
    private static class LoadParams {
        MusicSet targetSet;
        MusicSet currentSet;
        boolean folderMode;
    }

    /**
     * Folder loads fill only folders; song loads fill musics, selectedMusics and sets.
     */
    private static class LoadResult {

        List musics;
        List selectedMusics;
        List sets;
        List folders;
    }

    /**
     * Input for one add task: the copied selection and the set it is written to.
     */
    private static class AddParams {
        List musics;
        MusicSet targetSet;
    }

    /**
     * count drives the notification delay in onTaskFinished.
     */
    private static class AddResult {
        boolean success;
        int count;
    }
}
