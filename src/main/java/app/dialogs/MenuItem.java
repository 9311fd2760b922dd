package app.dialogs;

/**
 * A row of a bottom list dialog: an icon and a title, given as a string resource or, when set, as
 * text.
 */
public class MenuItem {

    protected int titleRes;
    protected int imageRes;
    protected String title;

    protected MenuItem() {
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
