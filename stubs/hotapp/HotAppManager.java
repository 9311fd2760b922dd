// Stand-in for the gift wall's "hot apps" list (hotapp), written from its callers (the settings
// row with its count badge). The list comes from the maker's server, which is not reached in this
// build: the count is that of the gift store, and open() goes to the gift wall.
package hotapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import appwall.AppWall;
import gift.GiftCenter;
import gift.GiftManager;

public final class HotAppManager {
    private static final HotAppManager INSTANCE = new HotAppManager();
    private final List<AppWall.OnDataChangedListener> listeners = new ArrayList<>();

    private HotAppManager() {
    }

    public static HotAppManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AppWall.OnDataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppWall.OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCount() {
        // The filter that keeps every entry gives the whole list.
        Object all = GiftCenter.getInstance().getStore().findGift(list -> list);
        return all instanceof List ? ((List) all).size() : 0;
    }

    public void open(Activity activity) {
        GiftManager.getInstance().show(activity);
    }
}
