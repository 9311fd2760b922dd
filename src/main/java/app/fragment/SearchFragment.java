/*
 * Runs the search screen: a SearchView added to the toolbar, a YouTube search row and a ViewPager2
 * of six fixed pages whose titles line up with the fragment list by index. Each change of text
 * reaches onQueryChanged, which updates the YouTube row and sends the trimmed, lower-cased query
 * to every page fragment that exists. Pages are found by tag through the child fragment manager,
 * so all six are kept alive by the offscreen limit. Tab titles use a custom view that is restyled
 * on selection, in colours taken from the current theme.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.MusicTabLayoutMediator;
import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityYoutubeMusic;
import com.prisario.music.activity.base.BaseActivity;
import app.dialogs.BaseMusicFragment;
import app.dialogs.BaseSearchFragment;
import app.helpers.MusicPreferences;
import theme.Theme;
import theme.ThemeManager;
import app.ui.adapter.TabFragmentAdapter;
import com.prisario.music.entity.Music;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.KeyboardUtils;
import util.StatusBarUtil;
import util.ViewUtils;
import com.prisario.music.view.SearchView;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class SearchFragment extends BaseMusicFragment implements SearchView.OnQueryTextListener, TabLayout.OnTabSelectedListener {

    private SearchView searchView;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private Toolbar toolbar;
    private View youtubeItem;
    private TextView youtubeDesc;
    /**
     * Read once in onViewCreated from the show_youtube_search preference, defaulting to true. When
     * it is false, the YouTube row stays gone whatever the query.
     */
    private boolean showYoutubeSearch;

    private SearchPagerAdapter adapter;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }


    @Override
    public void onNavigateBack() {
        // Hides the soft keyboard before the base back handling, so it is closed when the screen
        // is left.
        KeyboardUtils.hideSoftInput(searchView.getEditText(), activity);
        super.onNavigateBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        ((BaseActivity) activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onNavigateBack());

        showYoutubeSearch = MusicPreferences.getInstance().getBoolean("show_youtube_search", true);
        youtubeItem = view.findViewById(R.id.item_youtube);
        youtubeDesc = youtubeItem.findViewById(R.id.item_des);
        // Tapping the YouTube row opens a YouTube search with the current text of the search
        // field.
        youtubeItem.setOnClickListener(v -> ActivityYoutubeMusic.startSearch(activity, EditTextUtils.getText(searchView.getEditText(), false)));

        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the search view fills the
        // toolbar's width.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
        toolbar.addView(searchView, layoutParams);
        // Focus is requested 100 ms after the search view is added to the toolbar, and then the
        // soft keyboard is shown for it.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtils.showSoftInput(editText, activity);
            }
        }, 100);

        // Page order must match the titles below and SongsTabFragment.selectParentTab: 0 all, 1
        // songs, 2 albums (-5), 3 artists (-4), 4 folders (-6) and 5 playlists (100 takes
        // MusicSetListFragment's playlist branch).
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SongsTabFragment.newInstance());
        fragmentList.add(SongListFragment.newInstance());
        fragmentList.add(MusicSetListFragment.newInstance(-5));
        fragmentList.add(MusicSetListFragment.newInstance(-4));
        fragmentList.add(MusicSetListFragment.newInstance(-6));
        fragmentList.add(MusicSetListFragment.newInstance(100));
        List<CharSequence> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.themes_classify_all));
        titles.add(getResources().getString(R.string.songs));
        titles.add(getResources().getString(R.string.albums));
        titles.add(getResources().getString(R.string.artists));
        titles.add(getResources().getString(R.string.folders));
        titles.add(getResources().getString(R.string.playlists));
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtils.dip2px(activity, 3));
        viewPager = view.findViewById(R.id.view_pager);
        // An offscreen limit equal to the page count keeps all six pages created, which
        // getPageFragments needs so that it can reach each page with a query.
        viewPager.setOffscreenPageLimit(titles.size());
        adapter = new SearchPagerAdapter(this, fragmentList, titles);
        viewPager.setAdapter(adapter);
        // The listener is registered before attachTabs here, so any selection made while the tabs
        // are built reaches onTabSelected.
        adapter.attachTabs(tabLayout, viewPager);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (viewPager != null) {
            // ViewPager2's first child is its internal RecyclerView. Scrolling it to the current
            // item with offset 0 realigns the page shown, and the current tab is then selected
            // again after layout.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(viewPager.getCurrentItem(), 0);
            }
            TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (tab != null) {
                ViewUtils.runOnLayout(tabLayout, tab::select);
            }
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(searchView.getEditText(), activity);
    }

    /**
     * Collects the page fragments that exist now, in tab order, and skips pages not yet created.
     * It returns null if a lookup or cast throws, and onQueryChanged checks for that.
     */
    public List<BaseSearchFragment> getPageFragments() {
        try {
            List<BaseSearchFragment> allFragment = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                BaseSearchFragment baseSearchFragment = (BaseSearchFragment) getChildFragmentManager().findFragmentByTag(adapter.getFragmentTag(viewPager.getId(), i));
                if (baseSearchFragment != null) allFragment.add(baseSearchFragment);
            }
            return allFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMusicChanged(Music music) {
        // Clears focus from the activity's content view 50 ms after the playing music changes.
        ViewGroup container = ((BaseActivity) activity).findViewById(android.R.id.content);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.clearFocus();
            }
        }, 50);
    }

    public String getQuery() {
        // Returns the field's text, or null both before the search view exists and when the field
        // is empty.
        return searchView != null ? !TextUtils.isEmpty(searchView.getEditText().getText()) ? searchView.getEditText().getText().toString() : null : null;
    }

    public void selectTab(int index) {
        // Out-of-range indexes are ignored; for example, selectTab(6) with six tabs does nothing.
        if (index >= 0 && index < tabLayout.getTabCount()) {
            tabLayout.selectTab(tabLayout.getTabAt(index));
        }
    }

    @Override
    public boolean applySkin(Theme theme, Object tag, View view) {
        // Views tagged youtubeItemView and tabLayout are skinned here and reported as handled by
        // returning true, and other tags go to the base class. Dark and light themes get different
        // unselected tab text colours, matching unselectedTabColor.
        if ("youtubeItemView".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundDrawable(theme.isDark() ? 0x0D000000 : 0x0DFFFFFF, theme.getPrimaryColor(), 500f * 2));
            return true;
        } else if ("tabLayout".equals(tag)) {
            if (theme.isDark()) {
                ((TabLayout) view).setTabTextColors(0xB3000000, theme.getAccentColor());
                ((TabLayout) view).setSelectedTabIndicatorColor(theme.getAccentColor());
            } else {
                ((TabLayout) view).setTabTextColors(0x99FFFFFF, theme.getAccentColor());
                ((TabLayout) view).setSelectedTabIndicatorColor(theme.getAccentColor());
            }
            return true;
        }
        return super.applySkin(theme, tag, view);
    }


    @Override
    public boolean onQueryChanged(String query) {
        // youtubeDesc is null before onViewCreated, so early callbacks do nothing. The row's
        // visibility uses the raw query while pages get it trimmed and lower-cased, so "  Rock "
        // shows the row and searches for "rock".
        if (youtubeDesc != null) {
            youtubeDesc.setText(query);
            ViewUtils.setGone(youtubeItem, !showYoutubeSearch || query.isEmpty());
            List<BaseSearchFragment> fragments = getPageFragments();
            if (fragments != null) {
                for (BaseSearchFragment fragment : fragments) {
                    if (fragment != null) fragment.search(query.trim().toLowerCase());
                }
            }
        }
        return false;
    }

    @Override
    public boolean onQuerySubmit(String query) {
        // Submitting only hides the keyboard, since the search already ran on each change of text.
        KeyboardUtils.hideSoftInput(searchView.getEditText(), activity);
        return false;
    }

    /**
     * A selected tab gets the accent colour at 20sp bold. onTabUnselected restores 16sp normal in
     * the theme's unselected text colour, the same colours applySkin gives the tab layout.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
        mTvTabName.setTextColor(ThemeManager.getInstance().getTheme().getAccentColor());
        mTvTabName.setSelected(true);
        mTvTabName.setTextSize(20);
        mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTabName.postInvalidate();
    }

    /** The unselected tab text colour that applySkin gives the tab layout for the current theme. */
    private static int unselectedTabColor() {
        return ThemeManager.getInstance().getTheme().isDark() ? 0xB3000000 : 0x99FFFFFF;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
        mTvTabName.setTextColor(unselectedTabColor());
        mTvTabName.setSelected(false);
        mTvTabName.setTextSize(16);
        mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabName.postInvalidate();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Serves the pre-built fragments in list order. Titles are read by the same index, so both
     * lists must keep the same length and order.
     */
    private final class SearchPagerAdapter extends TabFragmentAdapter {

        private List<Fragment> fragments;
        private List<CharSequence> titles;

        public SearchPagerAdapter(Fragment fragment, List<Fragment> tabFragments, List<CharSequence> tabTitles) {
            super(fragment);
            this.fragments = tabFragments;
            this.titles = tabTitles;
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the instance built in onViewCreated instead of creating a new one.
            return (Fragment) fragments.get(position);
        }

        public void attachTabs(TabLayout tabLayout, ViewPager2 viewPager) {
            new MusicTabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                // Every tab gets the custom title layout in the theme's unselected style, and
                // onTabSelected changes it when the tab is picked.
                tab.setCustomView(R.layout.library_tab_custom_layout);
                TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
                mTvTabName.setText(getTitle(position));
                mTvTabName.setTextColor(unselectedTabColor());
                mTvTabName.setTextSize(16);
                mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }).attach();
        }


        public String getTitle(int position) {
            return (String) titles.get(position);
        }

        @Override
        public int getItemCount() {
            // The page count comes from the fragment list, so titles needs at least as many
            // entries.
            return CollectionUtil.getSize(fragments);
        }
    }

}
