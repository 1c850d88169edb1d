/*
 * Mutable record of one list row's identifying and display values, filled in field by field.
 */
package app.ui;

public final class RowData {
    public int position;
    public String symbol;
    public String code;
    public String name;
    public int rank;
    public boolean enabled;
    public String label;
}
