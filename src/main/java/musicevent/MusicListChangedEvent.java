package musicevent;

/**
 * Posted when a list changed: the kind of change (0 the items changed) and the id of the list
 * (-9 is the play queue).
 */
public class MusicListChangedEvent {
    private final int type;
    private final int listId;

    private MusicListChangedEvent(int type, int listId) {
        this.type = type;
        this.listId = listId;
    }

    public static MusicListChangedEvent of(int type, int listId) {
        return new MusicListChangedEvent(type, listId);
    }

    /** True when the items changed. */
    public boolean isChanged() {
        return type == 0;
    }

    public boolean isList(int id) {
        return listId == id;
    }
}
