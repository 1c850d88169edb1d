/*
 * Callback contract for requests whose response arrives as a whole string.
 */
package app.ui;

import java.util.HashMap;

public interface RequestCallback {
    HashMap buildParams();
    void handleResponse(String msg, boolean newRequest);
    void showError(String msg);
}
