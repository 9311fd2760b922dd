package com.prisario.music.app.item;

import java.util.Locale;

/**
 * One row of a list that holds songs and music sets together: a MusicItem or a MusicSetItem. Two
 * items are equal when they wrap equal songs or sets, so a selection survives a reload.
 */
public abstract class FolderItem {

    public abstract boolean isMusicItem();

    /** The main line of the row. */
    public abstract String getTitle();

    /** The second line of the row. */
    public abstract String getDescription();

    protected abstract Object getData();

    /** Whether the title or the second line holds the keyword, ignoring case. */
    public boolean matches(String keyword) {
        String key = keyword.toLowerCase(Locale.getDefault());
        return contains(getTitle(), key) || contains(getDescription(), key);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Object data = getData();
        return data != null && data.equals(((FolderItem) obj).getData());
    }

    @Override
    public int hashCode() {
        Object data = getData();
        return data == null ? 0 : data.hashCode();
    }
}
