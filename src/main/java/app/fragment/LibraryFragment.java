/*
 * Shows the library screen: a toolbar and a ViewPager2 whose pages and tab titles come from the
 * enabled tab ids that MainTabHelper loads into categoryIds. Each pager position maps to a tab id
 * through categoryIds, both when LibraryPagerAdapter builds a page and when onTabSelected decides
 * its side effects. onPause stores the tab id at the current position, and onViewCreated maps it
 * back to a position, so the last tab opens again. Selecting a tab restyles its custom title view
 * and hands floating-button and location handling to the current page fragment, found through the
 * child fragment manager.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.MusicTabLayoutMediator;
import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.RemoveAdsActivity;
import com.prisario.music.activity.base.BaseActivity;
import app.dialogs.BaseMusicFragment;
import app.helpers.MusicPreferences;
import theme.Theme;
import theme.ThemeManager;
import app.ui.adapter.TabFragmentAdapter;
import app.ui.empty.MainTabHelper;
import util.DensityUtils;
import util.ViewUtils;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import u7.AlbumSongsFragment;

public class LibraryFragment extends BaseMusicFragment implements TabLayout.OnTabSelectedListener {

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private Toolbar toolbar;

    private LibraryPagerAdapter adapter;
    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatingButton;
    /**
     * Position last handled by onTabSelected. It starts at -1, so the first call always counts as
     * a change and runs its side effects.
     */
    private int selectedTab = -1;
    /**
     * Enabled tab ids in display order. It stays null until onViewCreated, which is why onPause
     * checks it before saving.
     */
    private List<Integer> categoryIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        // The navigation icon opens the drawer only when the host is MainActivity; in any other
        // activity the click does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openDrawer();
            }
        });

        toolbar.inflateMenu(R.menu.menu_activity_main2);
        // The more item is hidden here, but onMoreClick still forwards menu_more clicks to the
        // current page.
        toolbar.getMenu().findItem(R.id.menu_more).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_vip_pro).getActionView().setOnClickListener(view1 ->
                RemoveAdsActivity.open((BaseActivity) activity));
        // Only the search item is consumed; returning false leaves every other item unhandled by
        // this listener.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_search) {
                ActivitySearch.start(activity);
                return true;
            }
            return false;
        });

        locationView = view.findViewById(R.id.recyclerview_location);
        // The fragment's own location view and floating button stay hidden.
        // hideFloatingAndLocation passes the location view on to the current page instead.
        locationView.setAllowShown(false);
        locationView.setCollapsedAppBar(true);

        floatingButton = view.findViewById(R.id.main_float_button);
        floatingButton.setAllowShown(false);

        categoryIds = MainTabHelper.loadTabs();
        int pagerIndex = MusicPreferences.getInstance().getPagerIndex();
        // The saved preference holds a tab id, and getEnabledIndex turns it into that id's
        // position among the enabled tabs, which is where the pager starts.
        final int startIndex = MainTabHelper.getEnabledIndex(categoryIds, pagerIndex);

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtils.dip2px(activity, 3));
        viewPager = view.findViewById(R.id.view_pager);
        adapter = new LibraryPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // attachTabs runs before this class registers as tab listener, so the tab selected while
        // the tabs are built is not styled by onTabSelected; the runnable below does that.
        adapter.attachTabs(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // After layout the pager jumps to the saved position without animation, then onTabSelected
        // is called directly for the current tab. With startIndex 0 no tab change event would
        // fire, so this call is what styles the first tab.
        ViewUtils.runOnLayout(viewPager, new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(startIndex, false);
                TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
                if (tab != null) onTabSelected(tab);
            }
        });
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Re-runs onTabSelected once the theme changes so the selected title takes the new accent
        // colour. selectedTab is unchanged, so only the restyling part runs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
                if (tab != null) onTabSelected(tab);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // tabLayout is null until onViewCreated, so earlier visibility changes are ignored.
        // Otherwise the current tab is selected again once the tab layout is laid out.
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (tab != null) {
                ViewUtils.runOnLayout(tabLayout, tab::select);
            }
        }
    }

    @Override
    public void hideFloatingAndLocation(CustomFloatingActionButton floatingButton, RecyclerLocationView locationView) {
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseMusicFragment baseMusicFragment = getCurrentFragment();
                        if (baseMusicFragment == null || !baseMusicFragment.isAdded()) {
                            viewPager.postDelayed(this, 50);
                            return;
                        }
                        baseMusicFragment.hideFloatingAndLocation(null, locationView);
                        if (baseMusicFragment instanceof AlbumSongsFragment) {
                            ((AlbumSongsFragment) baseMusicFragment).updateLocation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.hideFloatingAndLocation(floatingButton, locationView);
        }
    }

    @Override
    public void onMoreClick(View view) {
        // Only menu_more clicks are forwarded. Nothing happens when no page fragment is found.
        if (view.getId() == R.id.menu_more) {
            BaseMusicFragment baseMusicFragment = getCurrentFragment();
            if (baseMusicFragment != null) {
                baseMusicFragment.onMoreClick(view);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Side effects run only when the position changes, for example on a switch from 0 to 2.
        // Repeat calls for the same position, from applyTheme or the layout runnable, only restyle
        // the title.
        if (selectedTab != position) {
            selectedTab = position;
            hideFloatingAndLocation(floatingButton, locationView);
            // When the enabled tab id at this position is 2 and the host is MainActivity, the
            // activity's onAlbumTabSelected is called.
            if (MainTabHelper.getEnabledTabId(categoryIds, position) == 2 && activity instanceof MainActivity) {
                ((MainActivity) activity).onAlbumTabSelected();
            }
        }
        // The selected title gets the current theme's accent colour at 20sp bold. onTabUnselected
        // reverses this to 16sp normal.
        TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
        mTvTabName.setTextColor(ThemeManager.getInstance().getTheme().getAccentColor());
        mTvTabName.setSelected(true);
        mTvTabName.setTextSize(20);
        mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTabName.postInvalidate();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
        // Unselected titles use a fixed colour here, the same one attachTabs gives every new tab.
        mTvTabName.setTextColor(0x99FFFFFF);
        mTvTabName.setSelected(false);
        mTvTabName.setTextSize(16);
        mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabName.postInvalidate();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public BaseMusicFragment getCurrentFragment() {
        try {
            // Looks up the page at the current position by the tag the adapter reports for this
            // pager id and position. It returns null when no such fragment exists or when the
            // lookup or the cast throws.
            return (BaseMusicFragment) getChildFragmentManager().findFragmentByTag(adapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (categoryIds != null) {
            // The tab id at the current position is saved, not the position itself; onViewCreated
            // converts it back with getEnabledIndex.
            int pagerTab = MainTabHelper.getEnabledTabId(categoryIds, viewPager.getCurrentItem());
            MusicPreferences.getInstance().setPagerIndex(pagerTab);
        }
    }

    /**
     * Pager adapter whose positions index the enabled tab ids in categoryIds.
     */
    private class LibraryPagerAdapter extends TabFragmentAdapter {

        public LibraryPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Builds a new fragment for the tab id at this position; for example, position 1 uses
            // the second enabled id.
            int tabId = MainTabHelper.getEnabledTabId(categoryIds, position);
            return MainTabHelper.createTabFragment(activity, tabId);
        }

        public void attachTabs(TabLayout tabLayout, ViewPager2 viewPager) {
            new MusicTabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                // Each tab gets the custom title layout in the unselected style, and onTabSelected
                // changes that style when the tab is picked.
                tab.setCustomView(R.layout.library_tab_custom_layout);
                TextView mTvTabName = tab.getCustomView().findViewById(R.id.tv_title);
                mTvTabName.setText(getTitle(position));
                mTvTabName.setTextColor(0x99FFFFFF);
                mTvTabName.setTextSize(16);
                mTvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }).attach();
        }


        public String getTitle(int position) {
            int tabId = MainTabHelper.getEnabledTabId(categoryIds, position);
            return MainTabHelper.getTabName(activity, tabId);
        }

        @Override
        public int getItemCount() {
            // The page count is the number of enabled tabs, which keeps it in line with the
            // positions that getEnabledTabId maps.
            return MainTabHelper.countEnabled(categoryIds);
        }
    }
}
