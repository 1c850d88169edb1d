/*
 * Shows the technical chart page in a WebView on a tab of MainActivity and switches the activity
 * between a full-screen landscape mode and a normal portrait mode. doLayout builds the view for
 * the current orientation. In landscape it hides the toolbar and tabs, sets up the WebView and
 * loads the chart page; in portrait it restores the toolbar and tabs and loads nothing. The result
 * sits inside a FrameLayout, so onConfigurationChanged can swap in a fresh layout without
 * replacing the fragment's root view. The techChartViewLoaded flag on MainActivity is true from
 * onCreateView until onDestroyView.
 */
package rti.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TechChartFragment extends Fragment implements AsyncTaskListener {
    private MainActivity mainActivity;
    private FrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because later callbacks reach the toolbar, tabs and pager through it; the host
        // must be a MainActivity, or the cast throws.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootview = doLayout();
        frameLayout = new FrameLayout(mainActivity);
        frameLayout.addView(rootview);
        mainActivity.techChartViewLoaded = true;
        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the landscape changes from doLayout on each start, so coming back in landscape
        // hides the toolbar and tabs again without rebuilding the WebView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.toolbar.setVisibility(View.GONE);
            mainActivity.mSlidingTabLayout.setVisibility(View.GONE);
            // Posted rather than called directly, so the pager change runs after the current
            // lifecycle call has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mainActivity.mViewPager.setCurrentTab(false);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity.techChartViewLoaded = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (frameLayout != null) {
            // Each rebuild inflates a new layout, so a rotation discards the old WebView and, when
            // the result is landscape, loads the chart page again.
            frameLayout.removeAllViews();
        }
        View rootview = doLayout();
        if (frameLayout != null) {
            frameLayout.addView(rootview);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private View doLayout() {
        // A throwaway LinearLayout is passed only so the layout's own parameters are resolved;
        // with attachToRoot false, the view comes back unattached.
        View rootview = getLayoutInflater().inflate(R.layout.fragment_techchart, new LinearLayout(mainActivity), false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.toolbar.setVisibility(View.GONE);
            mainActivity.mSlidingTabLayout.setVisibility(View.GONE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mainActivity.mViewPager.setCurrentTab(false);
                }
            });

            WebView mWebview = rootview.findViewById(R.id.web_view);
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setDomStorageEnabled(true);
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebview.getSettings().setTextZoom(100);
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setDisplayZoomControls(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            mWebview.setWebChromeClient(new WebChromeClient());
            mWebview.setWebViewClient(new WebViewClient() {
                // Set by onReceivedError and reset at each page start, so onPageFinished knows
                // whether the page that just ended failed.
                boolean error = false;

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the base URL stay in this WebView. Any other link opens in an
                    // outside app, but only while the fragment is attached, because startActivity
                    // needs a host. Returning true in both cases stops the WebView's own
                    // navigation.
                    if (url.contains(Application1.getInstance().baseUrl)) {
                        view.loadUrl(url);
                    } else {
                        if (isAdded()) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    error = false;
                    rootview.findViewById(R.id.techchart_progress).setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    rootview.findViewById(R.id.techchart_progress).setVisibility(View.GONE);
                    // On success, the error message is hidden on a later loop pass. On failure, it
                    // is shown at once with the description set by onReceivedError.
                    if (!error) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                rootview.findViewById(R.id.techchart_errMsg).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        rootview.findViewById(R.id.techchart_errMsg).setVisibility(View.VISIBLE);
                    }
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    ((TextView) rootview.findViewById(R.id.error_message)).setText(description);
                    error = true;
                }
            });
            mWebview.loadUrl(Application1.getInstance().baseUrl + "/rtibusiness/tview_chart.jsp");
        } else {
            // Portrait undoes the landscape changes and passes true to setCurrentTab; the WebView
            // in this layout gets no settings and no URL.
            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.toolbar.setVisibility(View.VISIBLE);
            mainActivity.mSlidingTabLayout.setVisibility(View.VISIBLE);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mainActivity.mViewPager.setCurrentTab(true);
                }
            });
        }
        return rootview;
    }

    /**
     * Required by AsyncTaskListener; this fragment has nothing to start or stop.
     */
    @Override
    public void startAsyncTask() {

    }

    @Override
    public void stopAsyncTask() {

    }
}
