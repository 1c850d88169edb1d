/*
 * Holds one editable watchlist row: selection state, symbol code and name.
 */
package rti.business;

public class WatchlistEditRecord {
    public boolean check = false;
    public String code = "";
    public String name = "";
}
