/*
 * Plain holder for one code and its name, both defaulting to empty.
 */
package app.ui;

public final class SymbolPair {
    public String code = "";
    public String name = "";
}
