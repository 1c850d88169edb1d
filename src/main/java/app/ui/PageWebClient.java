/*
 * Drives the progress indicators and link routing for many web screens from one WebViewClient. The
 * kind number picks the screen, and each callback casts target to that screen's type, so a
 * mismatch throws ClassCastException. For most kinds, onPageStarted shows a progress view and
 * onPageFinished hides it. Kind 2 instead reveals the login button, kind 5 updates back navigation
 * against its home URL, kind 6 sets flags on a stock fragment, and kind 12 hands wallet links to
 * other apps.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.stock.ui.StockDetailFragment;
import app.stock.ui.WebChartFragment;
import rti.business.Application1;
import rti.business.DisclaimersActivity;
import rti.business.PrivacyPolicyActivity;
import rti.business.R;
import rti.business.StartScreenActivity;
import rti.business.TermsConditionsActivity;
import rti.business.user.DeleteAccountActivity;
import rti.business.user.ForgotPwdActivity;
import rti.business.user.MyProfileActivity;
import rti.business.user.MySubscriptionActivity;
import rti.business.user.PaymentActivity;
import rti.business.user.PersonalDetailsActivity;
import rti.business.user.RegisterActivity;

public final class PageWebClient extends WebViewClient {
    // Selects the screen this client serves; target is that screen.
    public final int kind;
    public final Object target;

    public PageWebClient(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // Any kind not listed here, 14 and above included, treats the target as RegisterActivity.
        // onPageStarted sends kinds above 14 to the superclass instead.
        switch (this.kind) {
            case 0:
                ((DisclaimersActivity) this.target).findViewById(R.id.disclaimers_progress).setVisibility(8);
                break;
            case 1:
                ((PrivacyPolicyActivity) this.target).findViewById(R.id.privacy_policy_progress).setVisibility(8);
                break;
            case 2:
                StartScreenActivity startScreenActivity = (StartScreenActivity) this.target;
                startScreenActivity.findViewById(R.id.login_button).setVisibility(View.VISIBLE);
                // The login button appears and pageLoading clears only once the start page has
                // finished.
                startScreenActivity.pageLoading = false;
                break;
            case 3:
                ((WebPageFragment) this.target).rootView.findViewById(R.id.web_page_progress).setVisibility(8);
                break;
            case 4:
                ((TermsConditionsActivity) this.target).findViewById(R.id.terms_progress).setVisibility(8);
                break;
            case 5:
                TradeBrokerFragment tradeBrokerFragment = (TradeBrokerFragment) this.target;
                tradeBrokerFragment.rootView.findViewById(R.id.trade_broker_progress).setVisibility(8);
                // When the WebView or its URL is missing, only the progress view is hidden.
                if (tradeBrokerFragment.activity.webView != null && tradeBrokerFragment.activity.webView.getUrl() != null) {
                    String substring = tradeBrokerFragment.homeUrl.substring(tradeBrokerFragment.homeUrl.lastIndexOf("/") + 1);
                    // Back navigation is hidden while the home page is shown.
                    if (tradeBrokerFragment.activity.webView.getUrl().contains(substring)) {
                        // On the home page, back navigation is hidden, history is cleared so back
                        // cannot leave home, and the external link set is emptied.
                        tradeBrokerFragment.activity.backNavVisibility = View.GONE;
                        tradeBrokerFragment.rootView.findViewById(R.id.trade_broker_back_nav_panel).setVisibility(tradeBrokerFragment.activity.backNavVisibility);
                        tradeBrokerFragment.activity.webView.clearHistory();
                        TradeBrokerFragment.openLinks.clear();
                        break;
                    }
                    // Any other page shows back navigation, and the activity stores the state as
                    // well as applying it.
                    tradeBrokerFragment.activity.backNavVisibility = View.VISIBLE;
                    tradeBrokerFragment.rootView.findViewById(R.id.trade_broker_back_nav_panel).setVisibility(tradeBrokerFragment.activity.backNavVisibility);
                    break;
                }
                break;
            case 6:
                ((StockDetailFragment) this.target).watchlistBusy = true;
                break;
            case 7:
                ((WebChartFragment) this.target).rootView.findViewById(R.id.web_chart_progress).setVisibility(8);
                break;
            case 8:
                ((DeleteAccountActivity) this.target).findViewById(R.id.delete_account_progress).setVisibility(8);
                break;
            case 9:
                ((ForgotPwdActivity) this.target).findViewById(R.id.forgot_pwd_progress).setVisibility(8);
                break;
            case 10:
                ((MyProfileActivity) this.target).findViewById(R.id.my_profile_progress).setVisibility(8);
                break;
            case 11:
                ((MySubscriptionActivity) this.target).findViewById(R.id.my_subscription_progress).setVisibility(8);
                break;
            case 12:
                ((PaymentActivity) this.target).findViewById(R.id.payment_progress).setVisibility(8);
                break;
            case 13:
                ((PersonalDetailsActivity) this.target).findViewById(R.id.personal_details_progress).setVisibility(8);
                break;
            default:
                ((RegisterActivity) this.target).findViewById(R.id.register_progress).setVisibility(8);
                break;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.kind) {
            case 0:
                ((DisclaimersActivity) this.target).findViewById(R.id.disclaimers_progress).setVisibility(0);
                return;
            case 1:
                ((PrivacyPolicyActivity) this.target).findViewById(R.id.privacy_policy_progress).setVisibility(0);
                return;
            case 2:
                // Kinds 2 and 6 show nothing when a page starts.
                super.onPageStarted(webView, str, bitmap);
                return;
            case 3:
                ((WebPageFragment) this.target).rootView.findViewById(R.id.web_page_progress).setVisibility(0);
                return;
            case 4:
                ((TermsConditionsActivity) this.target).findViewById(R.id.terms_progress).setVisibility(0);
                return;
            case 5:
                ((TradeBrokerFragment) this.target).rootView.findViewById(R.id.trade_broker_progress).setVisibility(0);
                return;
            case 6:
                super.onPageStarted(webView, str, bitmap);
                return;
            case 7:
                ((WebChartFragment) this.target).rootView.findViewById(R.id.web_chart_progress).setVisibility(0);
                return;
            case 8:
                ((DeleteAccountActivity) this.target).findViewById(R.id.delete_account_progress).setVisibility(0);
                return;
            case 9:
                ((ForgotPwdActivity) this.target).findViewById(R.id.forgot_pwd_progress).setVisibility(0);
                return;
            case 10:
                ((MyProfileActivity) this.target).findViewById(R.id.my_profile_progress).setVisibility(0);
                return;
            case 11:
                ((MySubscriptionActivity) this.target).findViewById(R.id.my_subscription_progress).setVisibility(0);
                return;
            case 12:
                ((PaymentActivity) this.target).findViewById(R.id.payment_progress).setVisibility(0);
                return;
            case 13:
                ((PersonalDetailsActivity) this.target).findViewById(R.id.personal_details_progress).setVisibility(0);
                return;
            case 14:
                ((RegisterActivity) this.target).findViewById(R.id.register_progress).setVisibility(0);
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (this.kind) {
            // These kinds, and 7 to 14 below, do nothing on a load error.
            case 0:
            case 1:
            case 3:
            case 4:
                return;
            case 5:
                // This overload also reports failed subresources such as images, so any failed
                // request can set loadError, not just the main page.
                String uri = webResourceRequest.getUrl().toString();
                TradeBrokerFragment tradeBrokerFragment = (TradeBrokerFragment) this.target;
                String substring = tradeBrokerFragment.homeUrl.substring(tradeBrokerFragment.homeUrl.lastIndexOf("/") + 1);
                // A failure away from home shows back navigation; a failure on the home URL leaves
                // it unchanged.
                if (!uri.contains(substring)) {
                    tradeBrokerFragment.activity.backNavVisibility = View.VISIBLE;
                    tradeBrokerFragment.rootView.findViewById(R.id.trade_broker_back_nav_panel).setVisibility(tradeBrokerFragment.activity.backNavVisibility);
                }
                tradeBrokerFragment.activity.loadError = true;
                return;
            case 6:
                ((StockDetailFragment) this.target).tabsReady = true;
                return;
            // Where default sits among the cases does not change matching; only kind 2 and kinds
            // above 14 reach the superclass here.
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                return;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            // Returning true means the WebView never navigates on its own: each link either opens
            // outside or is loaded again explicitly.
            case 5:
                // Links already marked as external open outside the app.
                if (TradeBrokerFragment.openLinks.contains(webResourceRequest.getUrl().toString())) {
                    try {
                        ((TradeBrokerFragment) this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString())));
                    } catch (Exception ignored) {
                    }
                } else {
                    webView.loadUrl(webResourceRequest.getUrl().toString());
                }
                return true;
            case 6:
                String uri = webResourceRequest.getUrl().toString();
                // Links containing the app's base URL stay in the WebView; any other link opens
                // externally.
                if (uri.contains(Application1.instance.baseUrl)) {
                    webView.loadUrl(webResourceRequest.getUrl().toString());
                } else {
                    StockDetailFragment stockDetailFragment = (StockDetailFragment) this.target;
                    // startActivity needs the fragment attached, so a link tapped after detach is
                    // dropped.
                    if (stockDetailFragment.isAdded()) {
                        stockDetailFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
                    }
                }
                return true;
            case 12:
                Uri url = webResourceRequest.getUrl();
                String link = url.toString();
                // Payment app links are handed to the installed wallet apps.
                if (link.contains("gojek://") || link.contains("gopay://") || link.contains("//gojek.link") || link.contains("//gopay.co.id") || link.contains("shopeeid://") || link.contains("//wsa.wallet.airpay.co.id") || link.contains("//tmrwbyuobid.page.link")) {
                    PaymentActivity paymentActivity = (PaymentActivity) this.target;
                    paymentActivity.startActivity(new Intent("android.intent.action.VIEW", url));
                    // pageRedirected records that the payment flow handed off to another app.
                    paymentActivity.pageRedirected = true;
                    return true;
                }
                // false lets the WebView load every other payment page itself.
                return false;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
