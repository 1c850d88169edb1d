/*
 * Callback contract used by RetryingPostTask: it supplies POST parameters and receives response
 * streams and errors.
 */
package app.ui;

import java.io.DataInputStream;
import java.util.HashMap;

public interface ResponseHandler {
  HashMap buildParams();
  void reset();

  void handleStream(RetryingPostTask task, DataInputStream in, boolean newRequest);
  void showError(String msg);
}
