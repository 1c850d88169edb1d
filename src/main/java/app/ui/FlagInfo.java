/*
 * Plain holder that pairs an enabled flag with a label and a value.
 */
package app.ui;

public final class FlagInfo {
    public boolean enabled;
    public String label;
    public String value;
}
