package app.tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.task.UiUpdateTask;
import rti.business.Application1;
import rti.business.R;
import rti.business.alert.AlertSetActivity;

// Current price of the alert screen's symbol (kind 3): the stock's row of the stock search (LAST, LASTc, CHG, PCT),
// shown by UiUpdateTask kind 7; initialize fills the value field from it.
public final class LoadRunnable implements Runnable {
    public final AlertSetActivity activity;
    public final boolean initialize;
    public final int kind;

    public LoadRunnable(AlertSetActivity activity, boolean initialize, int kind) {
        this.activity = activity;
        this.initialize = initialize;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AlertSetActivity activity = this.activity;
        String symbol = activity.symbol;
        HashMap params = new HashMap();
        params.put("code", symbol);
        params.put("email", Application1.instance.userId);
        try {
            URL url = new URL(Application1.instance.baseUrl + "/" + activity.getString(R.string.post_search_url));
            HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setConnectTimeout(Application1.instance.connectTimeout);
            con.setRequestMethod("POST");
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(Application1.buildQuery(params));
            out.flush();
            out.close();
            InputStream in = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1)
                baos.write(c);
            in.close();
            JSONArray rows = new JSONArray(baos.toString());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("CODE").equalsIgnoreCase(symbol)) {
                    new Handler(Looper.getMainLooper()).post(new UiUpdateTask(7, activity, row.toString(), this.initialize));
                    return;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
