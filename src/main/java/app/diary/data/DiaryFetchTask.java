package app.diary.data;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.diary.DiaryTableBuilder;
import rti.business.Application1;

/**
 * Fetches the 30-day diary JSON (GET on the URL given to execute) and hands the text to
 * {@link DiaryTableBuilder#loadData}; "" when the request fails.
 */
public final class DiaryFetchTask extends AsyncTask<String, Integer, String> {
    public final DiaryTableBuilder builder;

    public DiaryFetchTask(DiaryTableBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(Application1.instance.connectTimeout);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        builder.loadData(result);
    }
}
