package popup;

import android.content.Context;

/**
 * One row of a popup menu: a title string resource, which also identifies the row, an optional
 * icon, and its kind: a plain row, a row with a check mark, a row with an arrow to a further menu,
 * or a heading that can't be tapped.
 */
public class MenuItem2 {

    public static final int KIND_PLAIN = 0;
    public static final int KIND_CHECK = 1;
    public static final int KIND_ARROW = 2;
    public static final int KIND_TITLE = 3;

    private final int title;
    private final int kind;
    private boolean checked;
    private int iconRes;
    private String description;

    private MenuItem2(int title, int kind) {
        this.title = title;
        this.kind = kind;
    }

    public static MenuItem2 create(int title) {
        return new MenuItem2(title, KIND_PLAIN);
    }

    public static MenuItem2 createChecked(int title, boolean checked) {
        MenuItem2 item = new MenuItem2(title, KIND_CHECK);
        item.checked = checked;
        return item;
    }

    public static MenuItem2 createWithArrow(int title) {
        return new MenuItem2(title, KIND_ARROW);
    }

    public static MenuItem2 createTitle(int title) {
        return new MenuItem2(title, KIND_TITLE);
    }

    /** Returns this, to be chained after create. */
    public MenuItem2 setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /** A text naming the row's action in full; shown in place of the title. Returns this. */
    public MenuItem2 setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The title's string resource. */
    public int getTitle() {
        return title;
    }

    public String getTitle(Context context) {
        return context.getString(title);
    }

    /** The row's id: its title resource. */
    public int getId() {
        return title;
    }

    public int getKind() {
        return kind;
    }

    /** A heading row, which can't be tapped. */
    public boolean isTitle() {
        return kind == KIND_TITLE;
    }

    public boolean isChecked() {
        return checked;
    }
}
