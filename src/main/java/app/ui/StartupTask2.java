/*
 * A Runnable that runs one startup step chosen by mode. Mode 2 fetches the server status and
 * symbol list from the first base URL and fixes Application1.instance.baseUrl. It then requests
 * location permission, or starts the default mode to load the symbols from the chosen baseUrl,
 * which also ends with the permission request. Mode 0 compares the server's terms id with the
 * stored one, then either calls proceed or fills the terms views on the UI thread. Mode 1 touches
 * views directly, so it needs the UI thread. The network modes started here run on new threads.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.StartScreenActivity;

public final class StartupTask2 implements Runnable {
    public final StartScreenActivity activity;
    /**
     * 0 checks the terms, 1 scrolls and reveals a view, 2 selects the server and loads symbols,
     * and any other value loads symbols from the current baseUrl.
     */
    public final int mode;

    public StartupTask2(StartScreenActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void run() {
        int i;
        switch (this.mode) {
            case 0: {
                boolean err;
                int id = 0;
                String url = "", text = "", button = "";
                err = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl + "/checkTermCond.jsp").openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    // Gives the connection 2000 ms to connect.
                    connection.setConnectTimeout(2000);

                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();

                    int ch;

                    // The bytes are buffered until end of stream and decoded as UTF-8 in one go,
                    // so multibyte characters are never split.
                    while ((ch = inputStream.read()) != -1) {
                        bs.write(ch);
                    }

                    String terms = bs.toString("UTF-8");
                    JSONObject json = new JSONObject(terms);
                    // A missing key throws JSONException, which is caught below and leads to
                    // proceed.
                    id = json.getInt("id");
                    url = json.getString("url");
                    text = json.getString("text");
                    button = json.getString("button");
                    inputStream.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                    err = true;
                }
                if (!err) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(activity, "_check_termCond");
                    databaseHelper.open();
                    SharedPreferences preferences = activity.getSharedPreferences(activity.getString(2131886434), 0);
                    // Loads the stored terms id, defaulting to 0; the preferences name and the key
                    // are the same string resource.
                    i = databaseHelper.loadInt(preferences, activity.getString(2131886434), 0);
                    databaseHelper.close();
                    // Terms are shown only for a positive id with a non-empty url that differs
                    // from the stored id. For example, server id 3 with stored 3 proceeds, while
                    // stored 2 shows the terms.
                    if (id > 0 && !url.equals("")) {
                        if (i == id) {
                            activity.proceed();
                            return;
                        } else {
                            // text and button are reassigned above, so they are not effectively
                            // final; the lambda needs these final copies.
                            final String termsText = text, buttonText = button;
                            activity.runOnUiThread(() -> {
                                // Empty strings leave the view's existing text in place.
                                if (!termsText.equals("")) {
                                    activity.termsText.setText(termsText);
                                }
                                if (!buttonText.equals("")) {
                                    activity.acceptButton.setText(buttonText);
                                }
                            });
                            // Both runOnUiThread calls come from this background thread and are
                            // posted in order, so the texts are set before DeferredAction runs.
                            activity.runOnUiThread(new DeferredAction(activity, id, url, 1));
                            return;
                        }
                    } else {
                        activity.proceed();
                        return;
                    }
                } else {
                    activity.proceed();
                    return;
                }
            }

            case 1: {
                // Scrolls to y 1000000000, far beyond any ordinary content height.
                activity.termsScrollView.scrollTo(0, 1000000000);
                activity.findViewById(2131297377).setVisibility(View.VISIBLE);
                return;
            }

            case 2: {
                boolean err = true;
                // baseUrls[0] is always tried first.
                String base = Application1.instance.baseUrls[0];
                String url = base + "/isRun6.jsp?o=" + Application1.instance.platform + "&d=false";
                try {
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    // Gives the connection 5000 ms to connect.
                    connection.setConnectTimeout(5000);

                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // Each byte read is written as one char through the writer, and the buffer is
                    // later decoded with the platform default charset.
                    OutputStreamWriter osw = new OutputStreamWriter(bs);

                    int ch;
                    while ((ch = inputStream.read()) != -1) {
                        osw.write(ch);
                    }
                    // The writer buffers internally; without this flush, bs could hold only part
                    // of the response.
                    osw.flush();

                    String text = bs.toString();
                    try {
                        JSONObject json = new JSONObject(text);
                        // premiumGate is true only when p equals 1.
                        Application1.instance.premiumGate = json.getInt("p") == 1;

                        // The cache is emptied before refilling. A parse failure partway through
                        // leaves only the entries added so far.
                        Application1.instance.cache.clear();
                        JSONArray stocks = json.getJSONArray("s");

                        for (int i1 = 0; i1 < stocks.length(); i1++) {
                            JSONObject obj = stocks.getJSONObject(i1);
                            String code = obj.getString("CODE");
                            String name = obj.getString("NAME");
                            Application1.instance.cache.put(code, name);
                        }
                        // Set only after the whole array has been parsed.
                        Application1.instance.symbolsLoaded = true;
                        err = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        err = true;
                    }
                    inputStream.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // err starts as true and the outer catch does not reset it, so a connection
                // failure also reaches the fallback.
                if (err) {
                    // fall back to the first server address that differs from the one just tried
                    for (i = 0; i < Application1.instance.baseUrls.length; i++) {
                        // Any entry that is a substring of base is skipped. If every entry is,
                        // base stays baseUrls[0].
                        if (!base.contains(Application1.instance.baseUrls[i])) {
                            base = Application1.instance.baseUrls[i];
                            break;
                        }
                    }
                }
                Application1.instance.baseUrl = base;
                // A null or malformed result falls back to baseUrls[0].
                if (Application1.instance.baseUrl == null || !Patterns.WEB_URL.matcher(Application1.instance.baseUrl).matches()) {
                    Application1.instance.baseUrl = Application1.instance.baseUrls[0];
                }
                // Loaded symbols lead to the permission request with request code 123, otherwise
                // to the default mode. If the request throws, the terms check starts directly.
                if (Application1.instance.symbolsLoaded) {
                    try {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 123);
                    } catch (Exception e) {
                        new Thread(new StartupTask2(activity, 0)).start();
                    }
                } else {
                    // Mode 3 matches no case, so it runs the default branch.
                    new Thread(new StartupTask2(activity, 3)).start();
                }
                return;
            }

            default: {
                try {
                    // The symbol endpoint is a string resource appended to the baseUrl chosen in
                    // mode 2.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl + "/" + activity.getString(2131886574)).openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(2000);
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    int ch;
                    while ((ch = inputStream.read()) != -1) {
                        bs.write(ch);
                    }
                    String text = bs.toString("UTF-8");
                    Application1.instance.cache.clear();
                    JSONArray arr = new JSONArray(text);
                    for (int i2 = 0; i2 < arr.length(); i2++) {
                        JSONObject obj = arr.getJSONObject(i2);
                        Application1.instance.cache.put(obj.getString("CODE"), obj.getString("NAME"));
                    }
                    Application1.instance.symbolsLoaded = true;
                    inputStream.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                try {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 123);
                } catch (Exception e) {
                    new Thread(new StartupTask2(activity, 0)).start();
                }
            }
        }
    }
}
