/*
 * A batch-edit screen for the songs of one MusicSet, with search, an index bar, select-all and a
 * bottom action menu built by EditMenuBuilder. Songs come from one of three sources: a list the
 * caller stashed in ArgumentStore under "EditMusicList" (refreshed against MusicDatabase), the
 * set's list from the database, or, for set id -9, the current playlist wrapped as DuplicateMusic.
 * onLoadFinished hands the list to MusicEditAdapter, updates the title count, scrolls once to the
 * song passed in, and toggles the empty view and the index bar; afterTextChanged does the same
 * refresh for the filtered list. getSelectedMusics returns the current selection for the menu
 * actions.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.theme.TagViewApplier;
import app.ui.UiHelper;
import app.ui.empty.EditMenuBuilder;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.DuplicateMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import database.MusicDatabase;

import dialogs.CacheCleaner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import player2.AudioController;

import util.ArgumentStore;
import util.ColorHelper;
import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.KeyboardUtils;
import util.StringUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

import app.ui.adapter.IndexSelectListener;
import app.ui.adapter.MusicEditAdapter;

public class ActivityEdit extends BaseActivity implements IndexSelectListener, TextWatcher, TextView.OnEditorActionListener {

    private Toolbar toolbar;
    private ImageView selectAllIcon, clearSearchIcon;
    private MusicRecyclerView recyclerView;
    private MusicEditAdapter editAdapter;
    private RecyclerEmptyModel emptyLayoutHelper;
    private View selectAllLayout;
    private EditText searchEdit;
    private IndexBarController indexHelper;
    private MusicSet musicSet;
    /**
     * The pixel offset passed to start, used only for the first scroll to targetMusic.
     */
    private int topOffset;
    /**
     * The stashed list is used for the first background load only; onLoadFinished clears it so
     * later reloads read the database.
     */
    private List cachedMusics;

    /**
     * Makes the scroll to targetMusic happen on the first finished load only, not after later
     * reloads or searches.
     */
    private boolean firstLoad = true;
    private Music targetMusic;

    /**
     * Extras are read back in onInitView under the same keys "set", "music" and "topOffset".
     */
    public static void start(Context context, MusicSet musicSet, Music music, int topOffset) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", musicSet);
        intent.putExtra("music", music);
        intent.putExtra("topOffset", topOffset);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra("set");
        topOffset = getIntent().getIntExtra("topOffset", 0);
        // A missing set falls back to id -1, which also makes the adapter's last constructor flag
        // false.
        if (musicSet == null) {
            musicSet = new MusicSet(-1);
        }

        // The stashed list is read before any load starts, because loadInBackground picks its
        // source from this field.
        cachedMusics = (List) ArgumentStore.get("EditMusicList", true);
        targetMusic = (Music) getIntent().getParcelableExtra("music");
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        selectAllIcon = findViewById(R.id.main_info_selectall);
        selectAllLayout = findViewById(R.id.layout_select_all);
        // Tapping with an empty list does nothing; otherwise the view's new selected state is the
        // inverse of isAllSelected, and that value is passed to selectAll.
        selectAllLayout.setOnClickListener(v -> {
            if (editAdapter.getItemCount() == 0) {
                return;
            }
            v.setSelected(!editAdapter.isAllSelected());
            editAdapter.selectAll(v.isSelected());
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The last argument is true only for sets with a positive id.
        editAdapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, musicSet.getId() > 0);
        editAdapter.setSelectionListener(this);
        // The target song is preselected before the adapter is attached, so the first title count
        // already includes it.
        if (targetMusic != null) {
            editAdapter.selectMusic(targetMusic);
        }
        recyclerView.setAdapter(editAdapter);
        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarController(recyclerView, recyclerIndexBar);
        emptyLayoutHelper = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyLayoutHelper.setEmptyText(this.getString(R.string.music_empty));

        clearSearchIcon = findViewById(R.id.search_edit_clear);
        // Clearing goes through setText, so afterTextChanged resets the filter and hides this
        // icon.
        clearSearchIcon.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit = rootView.findViewById(R.id.search_edit_text);
        // Search input is capped at 120 characters.
        EditTextUtils.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        (new EditMenuBuilder(this, musicSet, (ViewGroup) findViewById(R.id.music_edit_layout))).bindMenuViews();

        // Sets the initial toolbar title; for example, with a target song the count is 1, giving
        // the singular string.
        onIndexSelected(editAdapter.getSelectedSet().size());
    }

    @Override
    protected Object loadInBackground(Object obj) {
        if (cachedMusics != null) {
            // The stashed list is copied into a new list before refreshMusics receives it.
            List<Music> arrayList = new ArrayList<>(cachedMusics);
            return MusicDatabase.getInstance().refreshMusics(arrayList);
        }
        return MusicDatabase.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onLoadFinished(Object extra, Object resultData) {
        if (cachedMusics != null) {
            // Dropping the stashed list here makes every later reload use getMusicList for the
            // set.
            cachedMusics = null;
        }
        // Unchecked cast: both loadInBackground and the id -9 path in onInitData pass a list of
        // Music (or a Music subtype).
        List<Music> list = (List<Music>) resultData;
        editAdapter.setMusicList(list);
        onIndexSelected(editAdapter.getSelectedSet().size());

        if (firstLoad) {
            firstLoad = false;
            if (targetMusic != null) {
                int indexOf = list.indexOf(targetMusic);
                // Index 0 already sits at the top and -1 means the song is not in the list, so
                // both skip scrolling.
                if (indexOf > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // The first call places the row at topOffset; the posted scrollToPosition
                        // runs again after layout so the row stays in view.
                        layoutManager.scrollToPositionWithOffset(indexOf, topOffset);
                        recyclerView.post(() -> layoutManager.scrollToPosition(indexOf));
                    }
                }
            }
        }

        if (editAdapter.getItemCount() == 0) {
            emptyLayoutHelper.showEmptyView();
            selectAllLayout.setVisibility(View.GONE);
        } else {
            emptyLayoutHelper.showRecyclerView();
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        // The index bar gets the adapter's display list, not the raw load result.
        indexHelper.setData(musicSet, editAdapter.getDisplayList());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null or empty text becomes ""; otherwise the keyword is lowercased before it reaches the
        // adapter.
        String keyword = (StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase());
        editAdapter.setSearchKeyword(keyword);
        ViewUtils.setHidden(clearSearchIcon, TextUtils.isEmpty(s));
        // Select-all is checked again because filtering changes which rows count toward "all".
        selectAllIcon.setSelected(editAdapter.isAllSelected());
        indexHelper.setData(musicSet, editAdapter.getDisplayList());

        if (editAdapter.getItemCount() == 0) {
            emptyLayoutHelper.showEmptyView();
            selectAllLayout.setVisibility(View.GONE);
        } else {
            emptyLayoutHelper.showRecyclerView();
            selectAllLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden on search or done, and returning false leaves the event
        // unconsumed so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils.hideSoftInput(searchEdit, this);
        }
        return false;
    }

    @Override
    public void onIndexSelected(int selectedCount) {
        selectAllIcon.setSelected(editAdapter.isAllSelected());
        // Exactly one song uses the singular string; 0 and larger counts use the plural one.
        if (selectedCount == 1) {
            toolbar.setTitle(getString(R.string.select_music, selectedCount));
        } else {
            toolbar.setTitle(getString(R.string.select_musics, selectedCount));
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // Every row is redrawn, whichever song changed.
        editAdapter.notifyItemRangeChanged(0, editAdapter.getItemCount());
    }

    @Override
    protected boolean isStatusBarLight(Theme theme) {
        int color = getStatusBarColor(theme);
        // a mostly transparent bar follows the theme instead of its own color
        if (Color.alpha(color) < 204) {
            return theme.isLightTheme();
        }
        return ColorHelper.isLightColor(color);
    }

    @Override
    protected int getStatusBarColor(Theme theme) {
        // The status bar color is taken from UiHelper.getPlaceholderHeight for this theme.
        return UiHelper.getPlaceholderHeight(ActivityEdit.this, theme);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // After the base theme is applied, the recycler's divider tag is applied again.
        ThemeManager.getInstance().apply(recyclerView, TagViewApplier.INSTANCE,
                "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean applyThemeTag(Theme configChangeObserver, Object obj, View view) {
        if ("selectAll".equals(obj)) {
            ColorStateList list;
            // When the primary color equals the theme color, the theme color would not stand out,
            // so the selected tint uses the text color with the second text color for the
            // unselected state.
            if (configChangeObserver.getPrimaryColor() == configChangeObserver.getThemeColor()) {
                list = ColorUtils.createSelectedColorList(configChangeObserver.getSecondTextColor(), configChangeObserver.getTextColor());
            } else {
                list = ColorUtils.createSelectedColorList(configChangeObserver.getTextColor(), configChangeObserver.getThemeColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, list);
            return true;
        }
        if ("bottomDivider".equals(obj)) {
            // The divider is recolored only for a light theme on a light background; in every case
            // the tag is reported as handled.
            if (configChangeObserver.isLightTheme() && configChangeObserver.isLightBackground()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(obj)) {
            ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0,
                    configChangeObserver.getPressedColor()));
            return true;
        } else if ("bottomMenuText".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createStateColorList(configChangeObserver.getTextColor(),
                        configChangeObserver.getTextColor(),
                        configChangeObserver.getSecondTextColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtils.createStateColorList(configChangeObserver.getTextColor(),
                                configChangeObserver.getTextColor(),
                                configChangeObserver.getSecondTextColor()));
            }
            return true;
        } else if ("editTextBackground".equals(obj)) {
            ViewUtils.setBackground(view,
                    DrawableUtils.createRoundDrawable(DensityUtils.dp2px(view.getContext(), 8),
                            configChangeObserver.isLightBackground() ? 0x14000000 : 0x14FFFFFF));
            return true;
        } else if ("titleColor".equals(obj)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(configChangeObserver.getTextColor());
                // The hint uses the text color at alpha 128, about half opacity.
                textView.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(configChangeObserver.getTextColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(configChangeObserver.getTextColor()));
            }
            return true;
        }
        return super.applyThemeTag(configChangeObserver, obj, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK clears the selection; other results leave it.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                resetSelection();
            }
        }
    }

    /**
     * Clears both the select-all icon and the adapter's selection.
     */
    public void resetSelection() {
        selectAllIcon.setSelected(false);
        editAdapter.clearSelection();
    }


    /** The first load, and each one after a library change; songs no longer listed leave the selection. */
    @Override
    public void onInitData() {
        // -9 is the set of duplicated music
        if (musicSet.getId() == -9) {
            // For the duplicate set, the current playlist is wrapped in DuplicateMusic and passed
            // straight to onLoadFinished on this thread, bypassing loadInBackground.
            List<Music> musicList = AudioController.getInstance().getPlaylist(true);
            List<DuplicateMusic> duplicateList = new ArrayList<>(musicList.size());
            for (Music music : musicList) {
                duplicateList.add(new DuplicateMusic(music));
            }
            onLoadFinished(null, duplicateList);
        } else {
            // Other sets load through startLoad, which ends in loadInBackground and then
            // onLoadFinished.
            startLoad();
        }
    }


    public List getSelectedMusics() {
        Set<Music> select = editAdapter.getSelectedSet();
        // With an empty selection, a toast is shown and null is returned, so callers must check
        // for null.
        if (select.isEmpty()) {
            ToastUtils.show(this, R.string.select_musics_empty);
            return null;
        }
        // For the duplicate set, each selected song is replaced by its copy, and the copies are
        // collected in a HashSet before the list is built.
        if (musicSet.getId() == -9) {
            Set<Music> newSet = new HashSet<>();
            for (Music m : select) {
                newSet.add(m.copy());
            }
            return new ArrayList<>(newSet);
        }
        return new ArrayList<>(select);
    }

    @Override
    protected void onDestroy() {
        // Null-checked before release.
        if (indexHelper != null) {
            indexHelper.release();
        }
        // Clears the caches through CacheCleaner.clearAll before the base onDestroy.
        CacheCleaner.clearAll();
        super.onDestroy();
    }
}
