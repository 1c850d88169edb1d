package app.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.MarketChartActivity;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object preferences;
    public final Object store;
    public final Object firstParam;
    public final Object secondParam;

    public DeferredTask(StartupTasks tasks, SharedPreferences prefs, DatabaseHelper db, String first, String second) {
        mode = 6;
        target = tasks;
        preferences = prefs;
        store = db;
        firstParam = first;
        secondParam = second;
    }

    @Override
    public final void run() {
        int unusedFlag;
        int newWidth;
        RelativeLayout.LayoutParams layoutParams;
        LinearLayout targetLayout;
        switch(mode) {
            case 0:
                unusedFlag = MarketChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            case 1:
                unusedFlag = ForexChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            case 2:
                unusedFlag = IndicesChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            case 3:
                unusedFlag = MetalChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            case 4:
                unusedFlag = StockChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            case 5:
                unusedFlag = StockNumOfShareChartActivity.UNUSED_FLAG;
                targetLayout = (LinearLayout)target;
                layoutParams = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
                newWidth = ((DisplayMetrics)secondParam).widthPixels - ((LinearLayout)preferences).getWidth() - ((LinearLayout)store).getWidth() - ((LinearLayout)firstParam).getWidth();
                layoutParams.width = newWidth;
                targetLayout.setLayoutParams(layoutParams);
                break;
            default:
                DatabaseHelper db = (DatabaseHelper)store;
                String firstArg = (String)firstParam;
                String secondArg = (String)secondParam;
                StartupTasks tasks = (StartupTasks)target;
                
                String usernameKey = tasks.activity.getString(2131886476);
                String passwordKey = tasks.activity.getString(2131886479);
                DatabaseHelper dbHelper = new DatabaseHelper(tasks.activity, 1);
                dbHelper.open();
                String username = dbHelper.loadString((SharedPreferences)preferences, usernameKey, "");
                String password = dbHelper.loadString((SharedPreferences)preferences, passwordKey, "");
                dbHelper.close();
                
                HashMap postParams = new HashMap();
                postParams.put("email", username);
                postParams.put("password", password);
                postParams.put("store", Application1.instance.platform);
                
                try {
                    String urlStr = Application1.instance.baseUrl + "/login_check5.jsp";
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.instance.connectTimeout);
                    conn.setRequestMethod("POST");
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    String queryString = Application1.buildQuery(postParams);
                    writer.write(queryString);
                    writer.flush();
                    writer.close();
                    
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    OutputStreamWriter outputWriter = new OutputStreamWriter(baos);
                    int byteVal;
                    while ((byteVal = inputStream.read()) != -1) {
                        outputWriter.write(byteVal);
                    }
                    outputWriter.flush();
                    String responseStr = baos.toString();
                    JSONObject json = new JSONObject(responseStr);
                    String status = json.getString("status");
                    String failMsg = null;
                    if (!json.isNull("fail")) {
                        failMsg = json.getString("fail");
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    PurchaseEmailTask task = new PurchaseEmailTask(tasks, status, failMsg, db, (SharedPreferences)preferences, firstArg, secondArg);
                    handler.postDelayed(task, 1000L);
                } catch (Exception e) {
                    // ignore
                }
                break;
        }
    }

    public DeferredTask(LinearLayout layout, DisplayMetrics metrics, LinearLayout layout1, LinearLayout layout2,
            LinearLayout layout3, int n) {
        mode = n;
        target = layout;
        secondParam = metrics;
        preferences = layout1;
        store = layout2;
        firstParam = layout3;
    }
}
