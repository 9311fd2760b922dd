/*
 * Lets the user pick folders or single tracks to hide, then hides them. A toolbar switch moves the
 * adapter between type 0, which shows music sets loaded by the "LOAD_FOLDER" request, and type 1,
 * which shows tracks loaded by "LOAD_MUSIC" along with a search box. loadData, loadInBackground
 * and onDataLoaded pass these request keys between them, so the three must stay in step. The
 * confirm button takes the adapter's selection, marks those sets and tracks hidden in
 * MusicDatabase, removes them from AudioController and then goes back to the UI thread. applySkin
 * styles the views tagged with the extras it knows and leaves the rest to BaseActivity.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapter.DefaultFolderAdapter;
import app.ui.adapter.BaseFolderAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MusicDatabase;
import data.TaskRunner;

import decoration.ItemDecorationBuilder;

import app.ui.empty.RecyclerEmptyModel;

import app.ui.UiHelper;

import com.prisario.music.app.item.FolderItem;
import com.prisario.music.app.item.MusicItem;
import com.prisario.music.app.item.MusicSetItem;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import util.ClickUtil;
import util.ColorStateUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.KeyboardUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Serves as the TextWatcher and editor-action listener for searchEdit, so the text callbacks below
 * all concern the search box.
 */
public class ActivityHiddenFoldersAdd extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    private MenuItem switchMenuItem;
    private MusicRecyclerView recyclerView;
    private RecyclerEmptyModel emptyView;
    /**
     * Holds both the list mode (getType) and the selection; every other member reads the current
     * mode from here rather than keeping its own copy.
     */
    private BaseFolderAdapter adapter;

    private EditText searchEdit;
    private ImageView searchClear;
    private TextView confirmButton;

    /**
     * Called after each load and each keyword change, because either one can change the item
     * count.
     */
    private void refreshEmptyView() {
        if (adapter.getItemCount() == 0) {
            // The placeholder follows the mode: type 0 lists folders and type 1 lists tracks.
            if (adapter.getType() == 0) {
                emptyView.setEmptyImageResource(R.drawable.folder_empty_image);
                emptyView.setEmptyText(getString(R.string.folder_is_empty));
            } else {
                emptyView.setEmptyImageResource(R.drawable.music_empty_image);
                emptyView.setEmptyText(getString(R.string.music_empty));
            }
            emptyView.showEmptyView();
        } else {
            emptyView.showRecyclerView();
        }
    }

    private void confirmSelection() {
        // Copies the selection before the task starts, so the work below sees a fixed list even if
        // the adapter's selection changes meanwhile.
        List<FolderItem> selectList = new ArrayList<>(adapter.getSelectedItems());
        if (selectList.isEmpty()) {
            ToastUtils.show(this, R.string.nothing_selected);
            return;
        }
        TaskRunner.execute(() -> {
            List<MusicSet> folderList = new ArrayList<>();
            List<Music> musicList = new ArrayList<>();
            for (FolderItem folderItem : selectList) {
                // Any item that is not a MusicItem is cast to MusicSetItem, so the adapter may
                // only hold these two kinds or the cast fails.
                if (folderItem instanceof MusicItem) {
                    musicList.add(((MusicItem) folderItem).getMusic());
                } else {
                    folderList.add(((MusicSetItem) folderItem).getMusicSet());
                }
            }
            if (!folderList.isEmpty()) {
                // Folders are flagged hidden in the database first, and then playback drops every
                // queued track under their paths.
                MusicDatabase.getInstance().updateMusicSetHidden(folderList, true);
                List<String> pathList = new ArrayList<>(folderList.size());
                for (MusicSet musicSet : folderList) {
                    pathList.add(musicSet.getPath());
                }
                // Only the paths go to AudioController, so queued tracks are matched by folder
                // path and not by set object.
                AudioController.getInstance().removeMusicsInFolders(pathList);
            }
            if (!musicList.isEmpty()) {
                // Single tracks follow the same order: flag them hidden in the database, then
                // remove them from playback.
                MusicDatabase.getInstance().updateMusicHidden(musicList, true);
                AudioController.getInstance().removeMusics(musicList);
            }
            // The runnable is created inside the task and posted with runOnUiThread, so it runs
            // only after both database updates have returned.
            runOnUiThread(new HiddenFoldersAddedRunnable(this));
        });
    }

    private void switchListMode() {
        // Hides the keyboard first, since the search box may be about to disappear.
        KeyboardUtils.hideKeyboard(searchEdit, this);
        String keyword = "";
        // In folder mode the box's current text becomes the starting filter for the track list,
        // lowercased to match afterTextChanged.
        if (adapter.getType() == 0) {
            keyword = EditTextUtils.getText(searchEdit, true);
            keyword = StringUtils.isEmpty(keyword) ? "" : keyword.toLowerCase();
            adapter.setType(1, keyword);
            ((View) searchEdit.getParent()).setVisibility(View.VISIBLE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
            emptyView.setEmptyImageResource(R.drawable.folder_empty_image);
            emptyView.setEmptyText(getString(R.string.no_hidden_folders));
        } else {
            // On the way back to folders the keyword is still the empty string, so the folder list
            // starts with no filter.
            adapter.setType(0, keyword);
            ((View) searchEdit.getParent()).setVisibility(View.GONE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
            emptyView.setEmptyImageResource(R.drawable.music_empty_image);
            emptyView.setEmptyText(getString(R.string.music_empty));
        }
        // The search row's visibility and the empty-view resources change at run time, so the skin
        // is applied again to the content view.
        ThemeManager.getInstance().refreshSkin(this.contentView, this);
        // Reloads from the database for the new type instead of reusing the rows already in the
        // adapter.
        loadData();
    }

    @Override
    public void loadData() {
        // The request key decides which branch loadInBackground and onDataLoaded take.
        if (adapter.getType() == 0) {
            requestLoad("LOAD_FOLDER");
        } else {
            requestLoad("LOAD_MUSIC");
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        // Kept so switchListMode can change this item's icon to match the mode.
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        toolbar.setOnMenuItemClickListener(item -> {
            if (R.id.menu_switch == item.getItemId()) {
                switchListMode();
                return true;
            }
            // Returning false leaves any other menu item to the default handling.
            return false;
        });
        confirmButton = rootView.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(v -> {
            // confirmSelection runs only when ClickUtil.canClick() returns true.
            if (ClickUtil.canClick()) {
                confirmSelection();
            }
        });

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DefaultFolderAdapter(this);
        // The confirm button is hidden whenever the adapter's listener reports zero, and shown for
        // any other count.
        adapter.setListener(itemCount -> ViewUtils.setGone(confirmButton, itemCount == 0));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecorationBuilder()
                .setBottomSpace(DensityUtils.dp2px(this, 96)));

        emptyView = new RecyclerEmptyModel(recyclerView, (ViewStub) findViewById(R.id.layout_list_empty));
        // These defaults match the folder list, which is the first thing loadData shows.
        emptyView.setEmptyButtonEnabled(false);
        emptyView.setEmptyImageResource(R.drawable.folder_empty_image);
        emptyView.setEmptyText(getString(R.string.no_hidden_folders));

        searchClear = findViewById(R.id.search_edit_clear);
        // The lambda reads searchEdit when it is clicked, so it works even though the field is
        // assigned on the next line.
        searchClear.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit = rootView.findViewById(R.id.search_edit_text);
        // Limits the search input to 120 characters.
        EditTextUtils.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        // The adapter starts in type 0, so the first load is "LOAD_FOLDER".
        loadData();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is lowercased here and in switchListMode, so the adapter always gets
        // lowercase text; empty input becomes "".
        String keyword = StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
        adapter.setKeyword(keyword);
        // The clear icon shows only while there is text to clear.
        ViewUtils.setGone(searchClear, TextUtils.isEmpty(s));
        refreshEmptyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideKeyboard(searchEdit, this);
        }
        // Returning false lets the editor carry on with its default action after the keyboard is
        // hidden.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the keyboard whenever the window loses focus, for example when a dialog or another
        // screen comes on top.
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(searchEdit, this);
        }
    }

    @Override
    public boolean applySkin(Theme theme, Object extra, View view) {
        // Each branch handles one tag extra and returns true to mark that view as styled; tags
        // that match none of them go to super.
        if ("selectAll".equals(extra)) {
            ColorStateList color;
            // When the title bar uses the primary color, tinting with the primary color would
            // blend into it, so the icon uses the title colors instead.
            if (theme.getTitleBarColor() == theme.getPrimaryColor()) {
                color = ColorStateUtils.createSelectedList(theme.getSecondaryTitleColor(), theme.getTitleColor());
            } else {
                color = ColorStateUtils.createSelectedList(ThemeColors.getUnselectedColor(theme.isLightTheme()), theme.getPrimaryColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, color);
            return true;
        } else if ("editTextBackground".equals(extra)) {
            // The 8dp rounded fill uses a dark translucent tint on light themes and a light one on
            // dark themes.
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(DensityUtils.dp2px(view.getContext(), 8),
                    theme.isLightTheme() ? 0x14000000 : 0x14ffffff));
            return true;
        } else if ("titleColor".equals(extra)) {
            if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                textView.setTextColor(theme.getTitleColor());
                // The hint is the title color with alpha 128 of 255, about half opacity, so it
                // reads fainter than typed text.
                textView.setHintTextColor(ColorUtils.setAlphaComponent(theme.getTitleColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleColor()));
            }
            return true;
        } else if ("selectBox".equals(extra)) {
            if (view instanceof ImageView) {
                int playerStyle = UiHelper.getPlayerStyle(theme.isWhiteTheme());
                final ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateUtils.createCheckedList(playerStyle, theme.getPrimaryColor(), playerStyle));
            }
            return true;
        } else if ("buttonConfirm".equals(extra)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundSelector(theme.getPrimaryColor(), 0x33ffffff, 1000));
            return true;
        }
        // Anything not handled above falls through to the base activity's styling.
        return super.applySkin(theme, extra, view);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityHiddenFoldersAdd.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected Object loadInBackground(Object extra) {
        if ("LOAD_FOLDER".equals(extra)) {
            // Runs off the UI thread for the "LOAD_FOLDER" request; the result reaches
            // onDataLoaded under the same key.
            return MusicDatabase.getInstance().queryMusicSetList(-6);
        } else if ("LOAD_MUSIC".equals(extra)) {
            return MusicDatabase.getInstance().queryMusicList(-1);
        }
        return super.loadInBackground(extra);
    }

    @Override
    protected void onDataLoaded(Object extra, Object data) {
        if ("LOAD_FOLDER".equals(extra)) {
            // The unchecked casts hold only because loadInBackground returns these list types for
            // these keys.
            adapter.setMusicSetList((List<MusicSet>) data);
        } else if ("LOAD_MUSIC".equals(extra)) {
            adapter.setMusicList((List<Music>) data);
        }
        // Runs after either load, so the placeholder always matches what was just loaded.
        refreshEmptyView();
    }
}
