/*
 * A tab fragment that hosts a WebView stored on MainActivity, so the page and its state outlive
 * each view this fragment builds. onCreateView creates and configures that WebView once, attaches
 * this fragment's chrome and page clients and adds it to the layout. It then either loads the home
 * page with header tokens or reloads the page when it is already the home page. onDestroyView
 * detaches the WebView again. JavaScript is turned off in onPause and onTabHidden and turned back
 * on in onResume and onTabShown.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import results.ResultCallback;
import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;

public class TradeBrokerFragment extends Fragment implements TabLifecycle
{
	/**
	 * Static, so one list is shared by every instance. WebAppBridge.open_link adds entries to it
	 * without duplicates.
	 */
	public static final ArrayList openLinks = new ArrayList();
	public MainActivity activity;
	public View rootView;
	public ValueCallback filePathCallback;
	public ActivityResultLauncher launcher;
	public String homeUrl = "";
	public String backUrl = "";
	/**
	 * True only between creating a fresh WebView and its first loadUrl, so the bridge is added
	 * only by the fragment that built the WebView.
	 */
	public boolean pendingLoad = false;
	/**
	 * Set true by onTabShown and false by onTabHidden. While it is true, refresh calls onTabShown
	 * again.
	 */
	public boolean webHidden = false;
	/**
	 * When set, the next onResume clears it and posts a mode-0 RemoteFetchTask after 500 ms
	 * instead of calling refresh.
	 */
	public boolean reloadOnResume = false;

	public TradeBrokerFragment()
	{
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.activity = (MainActivity) getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Both URLs are rebuilt from Application1's baseUrl each time the view is created.
		homeUrl = Application1.instance.baseUrl + "/ol_trade_broker.jsp";
		backUrl = Application1.instance.baseUrl + "/ol_trade_broker_back.txt";

		rootView = inflater.inflate(R.layout.fragment_trade_broker, container, false);

		this.launcher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ResultCallback(13, this));

		// the WebView is kept on the activity and shared across fragment instances
		if (this.activity.webView == null)
		{
			// Marks that this new WebView still needs its first page load and its JavaScript
			// bridge.
			pendingLoad = true;
			try
			{
				this.activity.webView = new WebView(this.activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				this.activity.webView.setLayoutParams(lp);
				this.activity.webView.getSettings().setJavaScriptEnabled(true);
				this.activity.webView.getSettings().setDomStorageEnabled(true);
				// LOAD_NO_CACHE sends every load to the network. Text zoom is fixed at 100% so the
				// system font scale does not resize the page, and pinch zoom works while the
				// on-screen zoom buttons stay hidden.
				this.activity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				this.activity.webView.getSettings().setTextZoom(100);
				this.activity.webView.getSettings().setBuiltInZoomControls(true);
				this.activity.webView.getSettings().setDisplayZoomControls(false);
				this.activity.webView.setOnLongClickListener(new ActivityLongClickListener(6));
				// Long-click is turned off and haptic feedback is disabled, so long presses on the
				// page give no response.
				this.activity.webView.setLongClickable(false);
				this.activity.webView.setHapticFeedbackEnabled(false);
				this.activity.webView.setOnKeyListener(new WebBackKeyListener());
			}
			catch (Exception e)
			{
			}
		}
		// If construction threw, webView stays null and the fragment returns its layout without
		// any web content.
		if (this.activity.webView != null)
		{
			WebView activeWeb = this.activity.webView;
			activeWeb.setWebChromeClient(new FileChooserClient(this));
			activeWeb.setWebViewClient(new PageWebClient(5, this));

			LinearLayout webContainer = (LinearLayout) rootView.findViewById(R.id.tradeBrokerWebView);
			// addView throws when the child already has a parent. onDestroyView removes the
			// WebView from the old container so a later onCreateView can add it again.
			webContainer.addView(this.activity.webView);

			rootView.findViewById(R.id.tradeBrokerBackLayout).setVisibility(this.activity.backNavVisibility);

			final HashMap headers = new HashMap();
			headers.put("auth",
					Base64.encodeToString((System.currentTimeMillis() + "").getBytes(), 2));
			headers.put("di", Application1.instance.generateToken());
			// "st" is "0" only when premiumGate and subscribed are both true, and "1" in every
			// other case.
			headers.put("st", Application1.instance.premiumGate == true
					&& Application1.instance.subscribed == true ? "0" : "1");

			// The back control gets the same headers map, built once per view creation, so its
			// auth time is the one from that moment.
			rootView.findViewById(R.id.tradeBrokerBackLayout).setOnClickListener(new ClickDispatcher(this, 4, headers));

			Drawable arrowDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.arrowleft1);
			if (arrowDrawable != null) {
				arrowDrawable.setColorFilter(Color.parseColor("#222222"), PorterDuff.Mode.SRC_ATOP);
			}

			((ImageView) rootView.findViewById(R.id.tradeBrokerBackIcon)).setImageDrawable(arrowDrawable);
			if (pendingLoad)
			{
				this.activity.webView.loadUrl(homeUrl, headers);
				this.activity.webView.addJavascriptInterface(new WebAppBridge(this, this.activity), Application1.instance.platform);
				pendingLoad = false;
			}
			else if ((this.activity.webView != null) && (this.activity.webView.getUrl() != null))
			{
				// Reloads only when the current URL contains the last path segment of homeUrl,
				// "ol_trade_broker.jsp"; other pages are left untouched.
				if (this.activity.webView.getUrl().contains(homeUrl.substring(homeUrl.lastIndexOf("/") + 1)))
				{
					this.activity.webView.reload();
				}
			}
		}

		return rootView;
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();

		if (this.activity.webView != null)
		{
			((LinearLayout) this.rootView.findViewById(R.id.tradeBrokerWebView)).removeView(this.activity.webView);
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		if (reloadOnResume)
		{
			reloadOnResume = false;
			// The fetch runs on the main thread after a 500 ms delay, unlike refresh, which starts
			// a mode-1 fetch on its own thread.
			new Handler().postDelayed(new RemoteFetchTask(this, 0), 500L);
		}
		else
		{
			refresh();
		}
		if (activity != null && activity.webView != null)
		{
			activity.webView.getSettings().setJavaScriptEnabled(true);
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (activity != null && activity.webView != null)
		{
			activity.webView.getSettings().setJavaScriptEnabled(false);
		}
	}

	public final void refresh()
	{
		new Thread(new RemoteFetchTask(this, 1)).start();
		// popupShown is used up once: it shows the popup layout, clears the flag and reloads the
		// page.
		if (activity.popupShown)
		{
			rootView.findViewById(R.id.tradeBrokerPopupLayout).setVisibility(0);
			activity.popupShown = false;
			if (activity.webView != null)
				activity.webView.reload();
		}
		if (webHidden)
			onTabShown();
	}

	@Override
	public final void onTabHidden()
	{
		if (activity != null)
		{
			// The toolbar is made visible (0) when this tab is hidden and gone (8) when it is
			// shown, so the web page gets the full screen only while it is on view.
			activity.toolbar.setVisibility(0);
			activity.scheduleUpdate(true);
		}
		if (activity != null && activity.webView != null)
		{
			activity.webView.getSettings().setJavaScriptEnabled(false);
		}
		webHidden = false;
	}

	@Override
	public final void onTabShown()
	{
		if (activity != null)
		{
			activity.toolbar.setVisibility(8);
			activity.scheduleUpdate(false);
		}
		if (this.activity != null && this.activity.webView != null)
		{
			activity.webView.getSettings().setJavaScriptEnabled(true);
		}
		webHidden = true;
	}
}
