package com.google.android.material.tabs;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Links a TabLayout to a ViewPager2: one tab for each page, set up by the strategy, kept in step
 * both ways and rebuilt when the adapter's data changes.
 */
public final class MusicTabLayoutMediator {

    private final TabLayoutMediator mediator;

    public MusicTabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager,
                                  TabLayoutMediator.TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, true, strategy);
    }

    public void attach() {
        mediator.attach();
    }
}
