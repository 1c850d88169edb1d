/*
 * Runs one HTTP fetch off the UI thread and hands the response body to a callback supplied by the
 * caller. doInBackground takes the URL from its first argument and fetches only when the method
 * given at construction is "POST"; otherwise the callback receives null. The fetch joins all lines
 * of the body, dropping the line breaks, and returns an empty string on any error. The result
 * reaches the callback through onPostExecute, or through onCancelled if the task was cancelled.
 */
package com.lornevex.queryTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import rti.business.Application1;

public class DoQueryTask extends AsyncTask<String, Integer, String> {

    private OnAsyncRequestComplete caller;
    private String method = "POST";
    private ProgressDialog pDialog = null;

    public interface OnAsyncRequestComplete {
        void asyncResponse(String response);
    }
	
	public DoQueryTask(Activity activity, OnAsyncRequestComplete asyncCaller, String request_method){
        this.caller = asyncCaller;
        this.method = request_method;
    }
	
	protected void onCancelled(String result) {
		this.caller.asyncResponse(result);
	}
	
	public void onPreExecute() {
    }
	
	public void onProgressUpdate(Integer... progress) {

    }
	
	public String doInBackground(String... args) {
    	String result = null;
    	// args must hold at least one element, or this line throws.
    	String url = args[0];
    	if (this.method.equals("POST")) {
            result = doQuery_post(url);
        }
    	return result;
    }
	
	public void onPostExecute(String result) {
		 this.caller.asyncResponse(result);
    }

	private String doQuery_post(String url) {
		try {	
			 String response = "";
			 // A non-200 reply gives a null stream here, so the InputStreamReader constructor
			 // throws and the catch below returns an empty string.
			 InputStream stream = getHttpConnection(url);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"));
			 StringBuilder sb = new StringBuilder();
			 String line = null;
			 while ((line = reader.readLine()) != null) {
			   sb.append(line);
			 }	 
			 response = sb.toString();			 
			 return response;
			 
		 } catch (Throwable e) { 
			 return "";
		 }
	 }
	
	private InputStream getHttpConnection(String urlString) throws Throwable {
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// This sets a process-wide system property, so it also applies to later connections
		// anywhere in the app, not only to this one.
		System.setProperty("http.keepAlive","false");	
		HttpURLConnection httpConnection = (HttpURLConnection)conn;				   
		httpConnection.setConnectTimeout(Application1.getInstance().connectTimeout);
		httpConnection.setRequestMethod("GET");
		httpConnection.connect();
		if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return httpConnection.getInputStream();  
		} 
		return null; 
	}
}
