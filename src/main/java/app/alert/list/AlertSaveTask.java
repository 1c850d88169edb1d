/*
 * Runs one of three jobs selected by task. Task 0 reloads an active alert form and schedules a
 * dispatch 1.5 s later. Task 1 posts the alert form to the server and acts on the plain-text
 * reply. Any other value re-enables the screen and shows a save-failure dialog. Task 1 does
 * blocking network I/O, which Android forbids on the main thread, so it must run on a worker
 * thread. It returns to the UI only by posting either a FocusRunnable or a new task-2 instance to
 * the main looper, and task 2 touches views, so it belongs on the main thread.
 */
package app.alert.list;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.tasks2.FocusRunnable;
import app.tasks.LoadRunnable;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Timer;

import rti.business.Application1;
import rti.business.alert.AlertSetActivity;

import app.ui.DismissDialogListener;
import app.ui.DispatchTask;


public final class AlertSaveTask implements Runnable {
   public final int task;
   public final AlertSetActivity activity;

   public AlertSaveTask(AlertSetActivity activity, int task) {
      this.task = task;
      this.activity = activity;
   }

   public final void run() {
      AlertSetActivity activity = this.activity;
      
      switch (task) {
      	case 0:
         if (activity.active) {
            boolean reload = activity.hasSymbol;
            // A reload happens when a symbol was just picked or a threshold is already known.
            // LoadRunnable's flag is true only in the first case.
            if (reload || activity.threshold.equals("") ^ true) {
               reload = activity.hasSymbol;
               Thread loader = new Thread(new LoadRunnable(activity, reload, 3));
               loader.start();
            }

            // Cleared so a later run reloads with the flag true only if a new symbol sets
            // hasSymbol again.
            activity.hasSymbol = false;
            Timer timer = new Timer();
            DispatchTask dispatch = new DispatchTask(9, activity);
            // Each run creates its own Timer. DispatchTask 9 fires once, 1500 ms later, on that
            // timer's thread.
            timer.schedule(dispatch, 1500L);
         }

         
         break;
         
      	case 1: 
      {
         try {
            Application1 app = Application1.instance;
            StringBuilder urlBuilder = new StringBuilder();
            String part = app.fallbackUrl;
            StringBuilder prefix = urlBuilder.append(part).append("/");
            part = activity.getString(2131886136);
            // The endpoint is fallbackUrl followed by "/" and a string resource.
            String address = prefix.append(part).toString();
            URL url = new URL(address);
            // The Firebase Performance wrapper records the request. The cast to HttpURLConnection
            // assumes the URL is http or https.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            boolean isDoInput = true;
            httpConnection.setDoInput(isDoInput);
            boolean isDoOutput = true;
            httpConnection.setDoOutput(isDoOutput);
            httpConnection.setUseCaches(false);
            Application1 conn = Application1.instance;
            int timeout = conn.connectTimeout;
            httpConnection.setConnectTimeout(timeout);
            String method = "POST";
            httpConnection.setRequestMethod(method);
            HashMap params = new HashMap();
            Object entry = params.put("viewType", activity.viewType);
            params.put("mode", activity.mode);
            entry = Application1.instance.userId;
            String key = "email";
            params.put(key, entry);
            entry = activity.symbol;
            String symbolKey = "symbol";
            params.put(symbolKey, entry);
            // The spinner position indexes directionKeys, and the lowercased key is sent as the
            // alert type.
            entry = (String)activity.directionKeys[activity.directionSpinner.getSelectedItemPosition()].toLowerCase();
            params.put("type", entry);
            entry = activity.valueText.getText().toString();
            params.put("value", entry);
            entry = activity.noteText.getText().toString();
            key = "note";
            params.put(key, entry);
            entry = activity.alertId;
            // uniqueid is sent only when an alert id exists. Without it, the request carries no id
            // for an existing alert.
            if (entry != null) {
               entry = activity.alertId;
               key = "uniqueid";
               params.put(key, entry);
            }

            // The query string is written as UTF-8 and the writer is closed before getInputStream,
            // which then reads the reply.
            OutputStreamWriter writer = new OutputStreamWriter(httpConnection.getOutputStream(), StandardCharsets.UTF_8);
            entry = Application1.instance.buildQuery(params);
            writer.write((String)entry);
            writer.flush();
            writer.close();
            InputStream input = httpConnection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            
            // Copies the reply one byte at a time until read returns -1, then decodes the whole
            // buffer as UTF-8.
            for(int read = input.read(); read != -1; read = input.read()) {
               buffer.write(read);
            }

            String result = buffer.toString("UTF-8");
            input.close();
            boolean saved = result.equals("Y");
            
            // An exact "Y" finishes the screen with result -1, which is Activity.RESULT_OK.
            if (saved) {
               activity.setResult(-1);
               activity.finish();
            } else {
               // Replies starting with "MAXIMUM" or "TRIGGERED" are shown through FocusRunnable.
               // Every other reply, and any exception, posts a task-2 instance instead.
               saved = result.startsWith("MAXIMUM");
               if (!saved) {
                  boolean triggered = result.startsWith("TRIGGERED");
                  if (!triggered) {
                     Handler failureHandler = new Handler(Looper.getMainLooper());
                     AlertSaveTask failureTask = new AlertSaveTask(activity, 2);
                     failureHandler.post(failureTask);
                     return;
                  }
               }

               Handler handler = new Handler(Looper.getMainLooper());
               FocusRunnable notice = new FocusRunnable(activity, 25, result);
               handler.post(notice);
            }
            
         } catch (Throwable error) {
            error.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new AlertSaveTask(activity, 2));
         }
         
         break;
      }
      	default:
      	      // re-enable touch input and stop the progress indicator
      	      activity.getWindow().clearFlags(16);
      	      ProgressBar progressBar = (ProgressBar)activity.findViewById(rti.business.R.id.progressAlert);
      	      progressBar.setIndeterminate(false);
      	      
      	      try {
      	         // Any error while building or showing the dialog is printed, so this failure path
      	         // never throws.
      	         MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
      	         builder.setCancelable(false);
      	         builder.setMessage("Saving alert failed.");
      	         String label = "OK";
      	         DialogInterface.OnClickListener okListener = new DismissDialogListener(26);
      	         builder.setPositiveButton(label, (DialogInterface.OnClickListener)okListener);
      	         builder.show();
      	      } catch (Throwable error) {
      	         error.printStackTrace();
      	      }
      		
      }
   }
}
