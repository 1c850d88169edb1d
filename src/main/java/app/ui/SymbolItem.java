/*
 * Single-symbol list entry, with the symbol empty by default.
 */
package app.ui;

public final class SymbolItem {
    public String symbol = "";
}
