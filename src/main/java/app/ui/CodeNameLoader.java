/*
 * Background thread that downloads a JSON array of CODE/NAME pairs from the server, rebuilds the
 * shared code-to-name cache on Application1 and sets symbolsLoaded. On success it can start a
 * Searcher for the activity and then exits. On any failure it retries every 500 ms for as long as
 * the app stays in the foreground. The activity is used only to resolve the endpoint string and to
 * pass to Searcher.
 */
package app.ui;

import android.app.Activity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.Application1;
import rti.business.R;
import search.Searcher;

public final class CodeNameLoader extends Thread {
  public final Activity activity;
  public final boolean startOnLoad;

  public CodeNameLoader(final Activity activity, boolean startOnLoad) {
    this.activity = activity;
    this.startOnLoad = startOnLoad;
  }

  @Override
  public void run() {
    Activity activity = this.activity;
    while (true) {
      // Stays true unless every step through in.close() succeeds, so any thrown error leaves it
      // set and leads to a retry.
      boolean error = true;

      try {
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl + "/" + activity.getString(R.string.serverCodeName_rti)).openConnection());
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setUseCaches(false);
        conn.setConnectTimeout(Application1.instance.connectTimeout);
        InputStream in = conn.getInputStream();

        //Read server data
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        while (true) {
          int c = in.read();
          if (c == -1) break;
          arrayOutputStream.write(c);
        }
        String jsonString = arrayOutputStream.toString("UTF-8");

        //Create map
        Application1.instance.cache.clear();
        JSONArray codeNameArr = new JSONArray(jsonString);
        for (int i = 0; i < codeNameArr.length(); i++) {
          JSONObject jsonObj = codeNameArr.getJSONObject(i);
          String code = jsonObj.getString("CODE");
          String name = jsonObj.getString("NAME");
          Application1.instance.cache.put(code, name);
        }
        Application1.instance.symbolsLoaded = true;

        if (startOnLoad)
          new Searcher(activity).start();

        in.close();
        error = false;
      } catch (Throwable e) {
        e.printStackTrace();
      }

      //Run again
      if (!error || !Application1.instance.inForeground) return;

      try {
        Thread.sleep(500);
        continue;
      } catch (Throwable e) {
        e.printStackTrace();
      }
      break;
    }
  }
}
