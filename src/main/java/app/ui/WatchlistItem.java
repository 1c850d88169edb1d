/*
 * One watchlist row: a name, a label and whether its checkbox is ticked.
 */
package app.ui;

public final class WatchlistItem {
    public boolean checked = false;

    public String itemName = "";

    public String itemLabel = "";
}
