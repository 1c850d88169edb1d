/*
 * Ends a session by first stopping the session poller so no further polls run. It then sends the
 * pending token to the logout endpoint through DataRequestOnce, adding logout=Y when the flag is
 * set.
 */
package rti.business;

import android.app.Activity;

import java.util.HashMap;

public class UserLogout {
    private Activity activity;
    private boolean logout;

    public UserLogout(Activity activity, boolean logout) {
        this.activity = activity;
        this.logout = logout;
    }

    public void execute() {
        // stop server control
        UserLoginControl loginControl = Application1.getInstance().loginControl;
        if (loginControl != null)
            loginControl.stop();

        // logout
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("reference", Application1.getInstance().pendingToken);
        if (logout) parameter.put("logout", "Y");

        DataRequestOnce.newInstance(Application1.getInstance().baseUrl + "/" + activity.getString(R.string.logout), null, parameter);
    }

}
