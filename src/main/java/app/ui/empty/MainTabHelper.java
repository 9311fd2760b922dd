/*
 * Manages the main screen's seven tabs, ids 0 to 6, each with an enabled flag. loadTabs reads
 * their order and flags from MusicPreferences, falling back to all seven enabled in id order, and
 * saveTabs writes them back in the same format. The index helpers convert between a tab's id and
 * its position counted over enabled tabs only. createTabFragment and getTabName map an id to its
 * fragment and title; in both, id 3 and any unknown id fall to the default case, the folders tab.
 */
package app.ui.empty;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.dialogs.BaseMusicFragment;
import app.fragment.AlbumListFragment;
import app.fragment.HomeFragment;
import u7.AlbumSongsFragment;
import app.fragment.PlaylistFragment;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;

import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DebugFlags;

public abstract class MainTabHelper {

    /**
     * Id 1 builds the songs fragment from MusicSetUtils.songsSet, while ids 4, 5, 6 and the
     * default use AlbumListFragment with a fixed negative set id.
     */
    public static BaseMusicFragment createTabFragment(Context context, int id) {
        switch (id) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return AlbumSongsFragment.newInstance(MusicSetUtils.songsSet(context));
            case 2:
                return PlaylistFragment.newInstance();
            case 4:
                return AlbumListFragment.newInstance(-5, true);
            case 5:
                return AlbumListFragment.newInstance(-4, true);
            case 6:
                return AlbumListFragment.newInstance(-8, true);
            default:
                return AlbumListFragment.newInstance(-6, true);
        }
    }

    /**
     * Counts only enabled tabs: for [0 on, 1 off, 2 on], index 1 returns id 2. An index past the
     * last enabled tab returns id 1.
     */
    public static int getEnabledTabId(List list, int index) {
        int enabledIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            TabItem tabItem = (TabItem) list.get(i);
            if (!tabItem.enabled) {
                continue;
            }
            if (index == enabledIndex) {
                return tabItem.id;
            }
            enabledIndex++;
        }
        return 1;
    }

    /**
     * Inverse of getEnabledTabId: with [0 on, 1 off, 2 on], id 2 gives 1. A disabled or missing id
     * gives 0.
     */
    public static int getEnabledIndex(List list, int id) {
        int enabledIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            TabItem tabItem = (TabItem) list.get(i);
            if (tabItem.id == id) {
                if (tabItem.enabled) return enabledIndex;
                return 0;
            }
            if (tabItem.enabled) enabledIndex++;
        }
        return 0;
    }

    private static List defaultTabs() {
        List<TabItem> items = new ArrayList<>(7);
        for (int id = 0; id < 7; id++) {
            items.add(new TabItem(id, true));
        }
        return items;
    }

    /**
     * Joins the titles of ids 0 to 6 with ", " in id order, not in the saved order, using the
     * application context from ActivityTracker.
     */
    public static String getTabNamesText() {
        Application app = ActivityTracker.getInstance().getApplication();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            sb.append(getTabName(app, i));
            if (i != 6) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    public static String getTabName(Context context, int id) {
        switch (id) {
            case 0:
                return context.getString(R.string.suggested);
            case 1:
                return context.getString(R.string.songs);
            case 2:
                return context.getString(R.string.playlists);
            case 4:
                return context.getString(R.string.albums);
            case 5:
                return context.getString(R.string.artists);
            case 6:
                return context.getString(R.string.genres);
            default:
                return context.getString(R.string.folders);
        }
    }

    public static int countEnabled(List list) {
        int count = 0;
        for (TabItem tabItem : (List<TabItem>) list) {
            if (tabItem.enabled) {
                count++;
            }
        }
        return count;
    }

    public static List loadTabs() {
        // Stored as "id,enabled;id,enabled;..." with exactly 7 entries
        String val = MusicPreferences.getInstance().getTab();
        Log.d("TAG", "loadTabList: " + val);
        // A null value, an entry count other than 7, an entry without exactly two parts or a part
        // that is not a number makes the whole list fall back to the defaults. Ids are taken as
        // written, and any nonzero second part counts as enabled. For "2,1;0,0;...", the first tab
        // is id 2, enabled, and the second is id 0, disabled.
        if (val == null) {
            return defaultTabs();
        }
        String[] split = val.split(";");
        if (split.length != 7) {
            return defaultTabs();
        }
        List<TabItem> items = new ArrayList<>(7);
        for (String entry : split) {
            String[] parts = entry.split(",");
            if (parts.length != 2) {
                return defaultTabs();
            }
            try {
                items.add(new TabItem(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) != 0));
            } catch (NumberFormatException e) {
                if (DebugFlags.DEBUG) {
                    e.printStackTrace();
                }
                return defaultTabs();
            }
        }
        return items;
    }

    /**
     * Writes the "id,enabled;..." format that loadTabs reads, with 1 or 0 for enabled. A null
     * list or one not exactly seven long is dropped without saving.
     */
    public static void saveTabs(List list) {
        if (list == null || list.size() != 7) {
            if (DebugFlags.DEBUG) {
                Log.e("MainTabHelper", "saveTabList failed!");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            TabItem tabItem = (TabItem) list.get(i);
            sb.append(tabItem.id);
            sb.append(",");
            sb.append(tabItem.enabled ? 1 : 0);
            // The separator goes only between entries, so split(";") in loadTabs sees exactly
            // seven parts.
            if (i != list.size() - 1) {
                sb.append(";");
            }
        }
        MusicPreferences.getInstance().setTab(sb.toString());
    }

    /**
     * A public, mutable pair of tab id and enabled flag; equals compares both fields.
     */
    public static final class TabItem {

        public int id;
        public boolean enabled;

        public TabItem(int id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TabItem tabItem = (TabItem) o;
            return id == tabItem.id &&
                    enabled == tabItem.enabled;
        }
    }
}
