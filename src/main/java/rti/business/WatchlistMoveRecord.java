/*
 * One category entry: a numeric id and a display name, both defaulted.
 */
package rti.business;

public class WatchlistMoveRecord {
    public int category_id = 0;
    public String category_name = "";
}
