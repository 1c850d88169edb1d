/*
 * Polls the server every 20 seconds to learn whether the session behind the pending token from the
 * login reply has ended on this device. Each tick runs on a Handler and starts a background POST
 * with that token and the store id. A reply of exactly "Y" while logged in shows a dialog on the
 * current activity, and its OK button runs LogoutUser. start and stop cancel pending ticks so only
 * one chain runs, and isLogoutShow keeps repeated "Y" replies from stacking dialogs.
 */
package rti.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rti.business.user.LogoutUser;

public class UserLoginControl {
    private Activity activity;
    /**
     * The delay between ticks. execute only starts a thread, so requests begin about every 20 s
     * however long each one takes.
     */
    int timer = 20000; //millisecond
    private boolean isLogoutShow = false;
    /**
     * Bound to the looper of the constructing thread. UserLogin builds this object on the main
     * thread, so ticks and dialogs run there.
     */
    private Handler handler = new Handler();
    /**
     * Each tick reschedules itself, so the chain runs until stop removes it.
     */
    private Runnable runnable = new Runnable () {
        @Override
        public void run() {
            execute();
            handler.postDelayed(this, timer);
        }
    };

    UserLoginControl (Activity activity) {
        this.activity = activity;
    }

    /**
     * Removing pending callbacks first keeps a second start from running two chains. The first
     * tick comes after a random 0 to 1999 ms.
     */
    public void start() {
        Random random = new Random();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, random.nextInt(2000)); //loading randomize
    }

    /**
     * Cancels only the next scheduled tick. A request already running on its thread still finishes
     * and can still show the dialog.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Sends the poll on a new thread. Failures are only logged, and the next tick tries again.
     */
    private void execute() {
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Application1.getInstance().baseUrl + "/" + activity.getString(R.string.login_control);
                    URL urlConn = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                    conn.setRequestMethod("POST");

                    HashMap<String, String> parameter = getParameter();
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(getPostDataString(parameter));
                    writer.flush();
                    writer.close();

                    //get data
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream streamWriter = new ByteArrayOutputStream();
                    OutputStreamWriter streamReader = new OutputStreamWriter(streamWriter);
                    int i;
                    while ((i = in.read()) != -1) {
                        streamReader.write(i);
                    }
                    streamReader.flush();

                    //check status
                    String response = new String(streamWriter.toByteArray());
                    // All three must hold: the user is logged in, the server replied exactly "Y",
                    // and no logout dialog is already up.
                    if (Application1.getInstance().loggedIn && response.equals("Y") && !isLogoutShow) {
                        try {
                            // Built on the current foreground activity rather than the one passed
                            // in, so the dialog appears on whatever screen is visible.
                            final AlertDialog.Builder alert = new AlertDialog.Builder(Application1.getInstance().currentActivity);
                            alert.setCancelable(false);
                            alert.setMessage("\nYou have been logout because you login on a different device\n");
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cleared before logging out so that a later "Y" can show the
                                    // dialog again.
                                    isLogoutShow = false;

                                    // logout
                                    LogoutUser logout = new LogoutUser(activity);
                                    logout.execute();
                                }
                            });

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Set on the main thread just before showing, so later
                                        // ticks skip the dialog while it is up.
                                        isLogoutShow = true;
                                        alert.show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    in.close();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * pendingToken is the third field of the last login reply, or "" if that reply did not have
     * four fields.
     */
    private HashMap<String, String> getParameter() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("reference", Application1.getInstance().pendingToken);
        parameter.put("store", Application1.getInstance().platform);
        return parameter;
    }

    /**
     * Same form encoding as in UserLogin: URL-encoded pairs joined by "&" in HashMap iteration
     * order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

}
