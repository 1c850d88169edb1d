/*
 * Callbacks MainPagerAdapter calls when a page becomes, or stops being, the visible tab.
 */
package app.ui;

public interface TabLifecycle {
    void onTabShown();

    void onTabHidden();
}
