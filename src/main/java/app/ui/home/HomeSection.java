package app.ui.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the home page: its type (0 recent plays, 1 playlists, 2 albums, 3 artists, 4
 * videos), its title and the items it shows. The lists come already limited from the database;
 * the third number of the constructor (the shown size the page was laid out for) is not read by
 * the page.
 */
public class HomeSection {

    private final int type;
    private final int title;
    private List items = new ArrayList();

    public HomeSection(int type, int title, int shownSize) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    /** The string resource of the title. */
    public int getTitle() {
        return title;
    }

    public List getItems() {
        return items;
    }

    /** Returns this section. */
    public HomeSection setItems(List list) {
        items = list;
        return this;
    }

    /**
     * Keeps the list of the same section of the page shown before when it holds the same items,
     * so its row is not filled again.
     */
    public void restoreFrom(List oldSections) {
        if (oldSections == null) {
            return;
        }
        for (Object object : oldSections) {
            HomeSection old = (HomeSection) object;
            if (old.type == type && old.items.equals(items)) {
                items = old.items;
                return;
            }
        }
    }
}
