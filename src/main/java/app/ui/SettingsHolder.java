/*
 * Plain data holder with five strings that start empty and an int type that starts at 2.
 */
package app.ui;

public final class SettingsHolder {
    public String name = "";

    public String symbol = "";

    public String category = "";

    public int type = 2;

    public String label = "";

    public String note = "";
}
