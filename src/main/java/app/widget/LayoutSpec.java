/*
 * Holds a named widget layout with its row and column counts and an associated class, plus the
 * fixed list of size labels offered for layouts.
 */
package app.widget;

public class LayoutSpec {
    private String name;
    private Class type;
    private int rows;
    private int columns;

    public LayoutSpec(String name, Class type, int rows, int columns) {
        this.name = name;
        this.type = type;
        this.rows = rows;
        this.columns = columns;
    }

    public static String[] getSpecs() {
        // Builds a new array on each call, so a caller can change it without affecting later
        // calls; the last entry is a word rather than a size.
        return new String[]{"1*1", "2*1", "3*2", "4*1", "4*2", "4*3", "4*4", "List"};
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public Class getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
