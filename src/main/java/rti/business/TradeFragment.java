/*
 * Hosts the online trading page in a tab of MainActivity through one WebView kept on the activity,
 * so the page and its history outlive this fragment's view. onCreateView creates and configures
 * that WebView only the first time it is needed. On every call, it installs fresh clients,
 * attaches the WebView to the new layout and restores the back bar; onDestroyView detaches the
 * WebView again. The clients show progress and errors, switch a bar that returns to the main page,
 * and pass file picks through onActivityResult. On each start, a background request fetches the
 * label text for that bar.
 */
package rti.business;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TradeFragment extends Fragment implements AsyncTaskListener {

    private MainActivity mainActivity;
    /**
     * Both URLs are built from baseUrl in onCreateView; the last path segment of mainURL is also
     * how the clients recognise the main page.
     */
    private String mainURL = "";
    private String backTextURL = "";
    /**
     * True only when this onCreateView created the shared WebView, so the main page is loaded once
     * rather than on every view rebuild.
     */
    private boolean loadWebView = false;
    /**
     * Mirrors startAsyncTask and stopAsyncTask, so onStart can hide the toolbar again when the
     * fragment comes back.
     */
    private boolean running = false;
    /**
     * Pending file callbacks from the page: mUploadMessage for the single-Uri openFileChooser
     * path, uploadMessage for onShowFileChooser. Each is cleared once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;
    private static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE=123;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainURL = Application1.getInstance().baseUrl + "/ol_trade_broker.html";
        backTextURL = Application1.getInstance().baseUrl + "/ol_trade_broker_back.txt";
        rootView = inflater.inflate(R.layout.fragment_trade, container, false);

        // The WebView lives on MainActivity, so it is built and configured only when none exists
        // yet; later calls reuse it with its page and history intact.
        if (mainActivity.TradeWebView == null) {
            loadWebView = true;
            mainActivity.TradeWebView = new WebView(mainActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mainActivity.TradeWebView.setLayoutParams(layoutParams);
            mainActivity.TradeWebView.getSettings().setJavaScriptEnabled(true);
            mainActivity.TradeWebView.getSettings().setDomStorageEnabled(true);
            mainActivity.TradeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mainActivity.TradeWebView.getSettings().setTextZoom(100);
            mainActivity.TradeWebView.getSettings().setBuiltInZoomControls(true);
            mainActivity.TradeWebView.getSettings().setDisplayZoomControls(false);
            // Long presses are consumed and haptic feedback is turned off, so holding on the page
            // triggers no default long-press handling.
            mainActivity.TradeWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            mainActivity.TradeWebView.setLongClickable(false);
            mainActivity.TradeWebView.setHapticFeedbackEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mainActivity.TradeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mainActivity.TradeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            mainActivity.TradeWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // On key-down, back steps through the page history and consumes the key when
                    // there is history; otherwise, returning false lets the activity handle back
                    // as usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
        }

        // Installed on every call, not only at creation, so the callbacks act on this fragment's
        // current views and upload fields.
        mainActivity.TradeWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A request that is still waiting is answered with null first, which cancels it,
                // so the page is never left with an unanswered callback.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    intent = fileChooserParams.createIntent();
                }

                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no app able to pick files, the callback is dropped, and returning false
                    // tells the WebView the request was not handled.
                    uploadMessage = null;
                    Toast.makeText(mainActivity.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            // Legacy file chooser callbacks
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            // The longer overloads ignore the accept type and capture hint and delegate, so this
            // chooser always offers every file type, with its result arriving under
            // FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        mainActivity.TradeWebView.setWebViewClient(new WebViewClient() {
            // Reset at each page start and set by onReceivedError, so onPageFinished judges only
            // the page that just ended.
            boolean error = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                error = false;
                rootView.findViewById(R.id.trade_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                rootView.findViewById(R.id.trade_progress).setVisibility(View.GONE);
                if (!error) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.trade_errMsg).setVisibility(View.GONE);
                        }
                    });
                    if (mainActivity.TradeWebView != null && mainActivity.TradeWebView.getUrl() != null) {
                        // The main page is matched by the file name in mainURL: baseUrl +
                        // "/ol_trade_broker.html" gives "ol_trade_broker.html". On the main page
                        // the back bar is hidden and history is cleared, so the back key no longer
                        // steps to earlier pages; on any other page the bar is shown. The choice
                        // is stored on MainActivity so it survives a view rebuild.
                        if (mainActivity.TradeWebView.getUrl().contains(mainURL.substring(mainURL.lastIndexOf("/") + 1))) {
                            mainActivity.TradeWebViewBack = View.GONE;
                            rootView.findViewById(R.id.trade_back).setVisibility(mainActivity.TradeWebViewBack);
                            mainActivity.TradeWebView.clearHistory();
                        } else {
                            mainActivity.TradeWebViewBack = View.VISIBLE;
                            rootView.findViewById(R.id.trade_back).setVisibility(mainActivity.TradeWebViewBack);
                        }
                    }
                } else {
                    rootView.findViewById(R.id.trade_errMsg).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failure away from the main page shows the back bar so the user can return. The
                // flag on MainActivity makes the next onStart show the error and reload.
                if (!failingUrl.contains(mainURL.substring(mainURL.lastIndexOf("/") + 1))) {
                    mainActivity.TradeWebViewBack = View.VISIBLE;
                    rootView.findViewById(R.id.trade_back).setVisibility(mainActivity.TradeWebViewBack);
                }
                ((TextView) rootView.findViewById(R.id.error_message)).setText(description);
                error = true;
                mainActivity.TradeWebViewError = true;
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.web_view)).addView(mainActivity.TradeWebView);
        // Restores the bar state saved by the last page load, because this layout is new while the
        // WebView may already be showing another page.
        rootView.findViewById(R.id.trade_back).setVisibility(mainActivity.TradeWebViewBack);
        rootView.findViewById(R.id.trade_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.TradeWebView.loadUrl(mainURL);
            }
        });
        Drawable iconChart = ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_back_light);
        if (iconChart != null) {
            // SRC_ATOP tints the icon's opaque pixels with the fixed colour and keeps its shape;
            // getDrawable can return null, hence the check.
            iconChart.setColorFilter(Color.parseColor("#222222"), PorterDuff.Mode.SRC_ATOP);
        }
        ((ImageView) rootView.findViewById(R.id.trade_back_icon)).setImageDrawable(iconChart);

        if (loadWebView) {
            mainActivity.TradeWebView.loadUrl(mainURL);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getBackText();
        // An error recorded while the view was away is shown now and the page is reloaded; the
        // flag is cleared first, so each recorded error triggers one reload.
        if (mainActivity.TradeWebViewError) {
            rootView.findViewById(R.id.trade_errMsg).setVisibility(View.VISIBLE);
            mainActivity.TradeWebViewError = false;
            mainActivity.TradeWebView.reload();
        }
        // Reapplies the hidden toolbar when startAsyncTask was the last of the pair to be called.
        if (running) {
            startAsyncTask();
        }
    }

    @Override
    public void onDestroyView() {
        // The shared WebView must be detached here, because a View can have only one parent and
        // the next onCreateView adds it to a new layout.
        super.onDestroyView();
        ((LinearLayout) rootView.findViewById(R.id.web_view)).removeView(mainActivity.TradeWebView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Request codes other than the two chooser codes fall to the final else and show an upload
        // failure toast.
        if (requestCode == REQUEST_SELECT_FILE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (uploadMessage == null)
                    return;
                // parseResult turns the result code and intent into the picked Uris, or null when
                // the pick was cancelled. Clearing the field afterwards keeps the next chooser
                // from cancelling a request that was already answered.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent passes null, which the page receives as no file
            // chosen.
            Uri result = intent == null || resultCode != MainActivity.RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(mainActivity, "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    @Override
    public void startAsyncTask() {
        // Hiding the toolbar and setting running let onStart restore this state later;
        // stopAsyncTask reverses both.
        if (mainActivity != null) {
            mainActivity.toolbar.setVisibility(View.GONE);
        }
        running = true;
    }

    @Override
    public void stopAsyncTask() {
        if (mainActivity != null) {
            mainActivity.toolbar.setVisibility(View.VISIBLE);
        }
        running = false;
    }

    private void getBackText() {
        // The request runs on its own thread. Only the first line of the response is read, and a
        // null or empty line leaves the label unchanged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlObject = new URL(backTextURL);
                    HttpURLConnection conn = (HttpURLConnection) urlObject.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(Application1.getInstance().connectTimeout);
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    final String backText = in.readLine();
                    if (backText != null && !backText.equals("")) {
                        // Posted to the main looper because the label is a view, and views must be
                        // changed on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showBackText(backText);
                            }
                        });
                    }
                    in.close();
                } catch (Throwable e) {
                    // Any failure is only printed, and the label keeps its previous text.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void showBackText(String backText) {
        try {
            if (mainActivity != null) {
                // The label is looked up on the activity rather than rootView, and the text gets a
                // leading space; if the label is missing, the resulting exception is caught and
                // printed.
                String showText = " " + backText;
                ((TextView) mainActivity.findViewById(R.id.trade_back_text)).setText(showText);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
