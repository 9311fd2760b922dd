/*
 * Describes a widget background choice as one of three kinds: a style and position pair whose
 * resource comes from AppWidgetsHelper, a string-keyed entry (kind 2) carrying its own resolved
 * flag, or an empty marker (kind -1). Equality and hashing use the kind plus either the key or the
 * position, so scale, count and flag never affect identity. copyFrom overwrites an existing
 * instance in place with another's state.
 */
package app.widget;

public class ItemKey {
    private float scale;
    private int count;
    private int position;
    private int kind;
    private boolean flag;
    private String key;

    public static ItemKey create(int styleId, int position, float scale) {
        ItemKey key = new ItemKey();
        key.setScale(scale);
        key.setKind(styleId);
        key.setPosition(position);
        // count holds the background resource looked up for this style and position, and
        // isResolved tests it for non-keyed instances.
        key.setCount(AppWidgetsHelper.getBackgroundResource(styleId, position));
        return key;
    }

    public static ItemKey createKeyed(String key, float scale, boolean flag) {
        ItemKey styleKey = new ItemKey();
        styleKey.setKind(2);
        styleKey.setKey(key);
        styleKey.setScale(scale);
        styleKey.setFlag(flag);
        return styleKey;
    }

    public static ItemKey createEmpty() {
        ItemKey key = new ItemKey();
        key.setKind(-1);
        return key;
    }

    public float getScale() {
        return scale;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ItemKey other = (ItemKey) obj;
        if (kind != other.kind) {
            return false;
        }
        // Keyed instances compare by key, and a null key is never equal, not even to another null
        // key. Empty instances all equal each other, and the rest compare by position.
        if (isKeyed()) {
            return key != null && key.equals(other.key);
        } else if (isEmpty()) {
            return true;
        } else return position == other.position;
    }

    public int getPosition() {
        return position;
    }

    public int getKind() {
        return kind;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        // Follows the same branches as equals so that equal instances hash alike. For example,
        // kind 0 with position 3 gives 31*0+3 = 3.
        int result = kind;
        if (isKeyed()) {
            result = 31 * result + ((key == null) ? 0 : key.hashCode());
        } else if (!isEmpty()) {
            result = 31 * result + position;
        }
        return result;
    }

    public boolean isEmpty() {
        return kind == -1;
    }

    /**
     * Keyed instances return flag, and so does an empty instance whose key is non-blank. Every
     * other case runs count through AppWidgetsHelper.isDefaultColorBackground.
     */
    public boolean isResolved() {
        if (!isKeyed()) {
            if (!isEmpty()) {
                return AppWidgetsHelper.isDefaultColorBackground(count);
            }
            if (key == null || key.length() <= 0) {
                return AppWidgetsHelper.isDefaultColorBackground(count);
            }
        }
        return flag;
    }

    public boolean isKeyed() {
        return kind == 2;
    }

    public void copyFrom(ItemKey otherKey) {
        kind = otherKey.getKind();
        position = otherKey.getPosition();
        count = otherKey.getCount();
        scale = otherKey.getScale();
        key = otherKey.getKey();
        // flag is recomputed rather than copied: it is true only when the source is keyed and
        // resolved, so copying from a non-keyed source clears it.
        flag = otherKey.isKeyed() && otherKey.isResolved();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
