package fileop;

/**
 * One entry of a file job: the row it came from (a MusicItem for a song, for instance).
 */
public class ListItem {

    private final Object data;

    public ListItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
