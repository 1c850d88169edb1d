/*
 * Search result holding a symbol and its name, both empty by default.
 */
package app.ui;

public final class SearchItem {
    public String symbol = "";
    public String name = "";
}
