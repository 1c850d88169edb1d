/*
 * A callback interface with one sink for plain text and one for alerts.
 */
package app.ui;

public interface LoginView {
    void onText(String message);
    void onAlert(String message);
}
