/*
 * Bundles many small deferred actions into one Runnable. Each instance holds a case number, a
 * target and one argument, and run() switches on the case, casts both values and performs a single
 * action. The actions range from completing task sources, opening preferences and sharing text to
 * merging paged news JSON into list adapters, filling a story page, showing dialogs or the soft
 * keyboard, and sizing proportional bars. Whoever creates an instance must pair the case number
 * with a target and an argument of the matching types, or the casts in run() throw
 * ClassCastException when the action runs.
 */
package app.tasks2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.task.LifecycleCallbacks;

import app.ui.DialogButtonClickListener;
import app.ui.DialogChoiceListener;
import app.ui.DismissDialogListener;
import app.ui.DetailPagerAdapter;
import app.ui.IpoSearchFragment;
import app.ui.LoginView;
import app.ui.RecordListAdapter;
import app.ui.RecordListAdapter2;
import app.ui.RowAdapter;
import app.ui.SearchFragment;
import app.ui.SearchFragment2;
import app.ui.SearchFragment3;
import app.ui.NewsItem;
import app.ui.ServiceCallTask;
import app.ui.TradeBrokerFragment;
import app.ui.WatchlistFragment;
import app.ui.WebBridge;

import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.job.JobService;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.util.concurrent.Callable;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.AppStartTrace;

import perf.PerfMetric;
import perf.PerfSession;
import perf.ProtoCallback;

import app.tasks.NumberFormatter;
import app.messenger.MessengerIpcClient;
import app.stock.ui.ColumnHolderA;
import app.stock.ui.ColumnSizeA;
import app.stock.ui.ColumnSizeB;
import app.stock.ui.OrderRowHolder;
import app.stock.ui.TradeRowHolder;
import proto.ProtoSender;
import proto.SubscriptionArgs;
import prefs.PerfPrefsHolder;
import share.ShareController;
import app.util.FormatUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.MainActivity;
import rti.business.NewsStoryHTMLActivity;
import rti.business.R;
import rti.business.StartScreenActivity;
import rti.business.WatchlistAddActivity;
import rti.business.WatchlistEditActivity;
import rti.business.WatchlistNewActivity;
import rti.business.alert.AlertSetActivity;
import rti.business.tools.ClearAbleEditText;

public final class FocusRunnable implements Runnable {
    /**
     * Selects the branch of run(). Any value outside 0 to 28 falls into the default branch, which
     * expects an order-row holder and a size record.
     */
    public final int caseId;
    /**
     * The object the action works on. Its required type depends entirely on caseId.
     */
    public final Object target;
    /**
     * Second input for the action, cast per case. It may be a String, a view, a context, a task
     * source, a session or a size record.
     */
    public final Object argument;

    /**
     * Stores the case with a messenger client as target and a string as argument, which is the
     * shape that cases 11 and 13 read.
     */
    public FocusRunnable(int i, MessengerIpcClient parserOwner, String str, boolean z) {
        this.caseId = i;
        this.target = parserOwner;
        this.argument = str;
    }

    /**
     * Performs exactly one branch chosen by caseId and then returns. Exceptions are caught only in
     * the branches that wrap their work in a try.
     */
    @Override // java.lang.Runnable
    public final void run() {
        // In cases 11 and 13 this ends as the NO value of the last parsed news item. It stays 0 if
        // the DATA array is empty.
        long j = 0;
        // Smallest bar width in pixels that the default branch allows for a non-zero value.
        int minWidth = 2;
        switch (this.caseId) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 1:
                ((JobService) this.target).jobFinished((JobParameters) this.argument, false);
                return;
            case 2:
                ((LifecycleCallbacks) this.target).handleIntent((Intent) this.argument);
                return;
            case 3:
                // Tasks.await blocks until the messaging token task completes and throws on the
                // main thread, so this case must run on a background thread. Either the token or
                // the failure completes the caller's task source.
                TaskCompletionSource notificationTaskCallback = (TaskCompletionSource) this.argument;
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                // getClass() throws NullPointerException here if the target is null, before any
                // other work is done.
                firebaseMessaging.getClass();
                try {
                    notificationTaskCallback.setResult(Tasks.await(firebaseMessaging.getToken()));
                    return;
                } catch (Exception e) {
                    notificationTaskCallback.setException(e);
                    return;
                }
            case 4:
                // Runs the Callable and routes either its value or any Exception it throws into
                // the task source, so waiters see the task complete.
                TaskCompletionSource providerCallback = (TaskCompletionSource) this.argument;
                Callable taskResultProvider = (Callable) this.target;
                taskResultProvider.getClass();
                try {
                    providerCallback.setResult(taskResultProvider.call());
                    return;
                } catch (Exception e) {
                    providerCallback.setException(e);
                    return;
                }
            case 5:
                PerfPrefsHolder perfPrefsHolder = (PerfPrefsHolder) this.target;
                Context context = (Context) this.argument;
                // Opens the preferences at most once. An existing instance or a null context
                // leaves the holder unchanged.
                if (perfPrefsHolder.sharedPreferences == null && context != null) {
                    perfPrefsHolder.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                    return;
                }
                return;
            case 6:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                appStartTrace.getClass();
                // Builds the session into a metric and hands it to the target's logger with the
                // foreground/background callback tag.
                appStartTrace.p.log((PerfMetric) ((PerfSession) this.argument).build(), ProtoCallback.FOREGROUND_BACKGROUND);
                return;
            case 7:
                ShareController share = (ShareController) this.target;
                share.getClass();
                // Builds a plain-text ACTION_SEND intent carrying the argument and wraps it in a
                // chooser, so the user picks the receiving app.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", (String) this.argument);
                intent.setType("text/plain");
                Intent createChooser = Intent.createChooser(intent, "Share \"Acme Markets\" via");
                Context shareContext = share.context;
                shareContext.startActivity(createChooser);
                // Records the share under a fixed event name through the application singleton,
                // after the chooser has been started.
                rti.business.Application1.instance.submitAsync("Tell a Friend");
                return;
            case 8:
                ((LoginView) ((ServiceCallTask) this.target).callback).onAlert((String) this.argument);
                return;
            case 9:
                // Stores the argument as the selected row key and redraws the IPO list so the
                // highlight moves.
                RowAdapter rowAdapter = ((IpoSearchFragment) this.target).adapterHolder;
                rowAdapter.selection = (String) this.argument;
                rowAdapter.notifyDataSetChanged();
                return;
            case 10:
                MainActivity mainActivity = (MainActivity) this.target;
                // Loads the path relative to the app base URL into the popup web view. It then
                // exposes a bridge object under the application's platform name and enables
                // JavaScript.
                mainActivity.popupWebView.loadUrl(rti.business.Application1.instance.baseUrl + "/" + ((String) this.argument));
                mainActivity.popupWebView.addJavascriptInterface(new WebBridge(mainActivity), rti.business.Application1.instance.platform);
                mainActivity.popupWebView.getSettings().setJavaScriptEnabled(true);
                return;
            case 11:
                // Merges one page of news JSON into the search list. It holds the client's lock so
                // that concurrent runs for the same client do not interleave their list changes.
                MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
                String str = (String) this.argument;
                synchronized (messengerIpcClient) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        // A MORE value of "N" marks a fresh result set, so the old records are
                        // dropped first. Any other value appends, so 3 new items on a 20-item list
                        // give 23.
                        if (jSONObject.getString("MORE").equals("N")) {
                            ((LinkedList) ((RecordListAdapter) messengerIpcClient.data).records).clear();
                        }
                        JSONArray jSONArray = jSONObject.getJSONArray("DATA");
                        String lastViewType = " ";
                        for (int index = 0; index < jSONArray.length(); index++) {
                            JSONObject item = jSONArray.getJSONObject(index);
                            NewsItem newsItem = new NewsItem();
                            // A missing NO, HEAD, DATE or SRC throws into the catch below, and any
                            // items already added from this page stay in the list. VW is optional
                            // and is only read when present and not null.
                            newsItem.number = item.getLong("NO");
                            newsItem.headline = item.getString("HEAD");
                            newsItem.date = item.getString("DATE");
                            newsItem.source = item.getString("SRC");
                            if (!item.isNull("VW")) {
                                newsItem.viewType = item.getString("VW");
                            }
                            // Remembers the last item's number and view type, which become the
                            // paging cursor once the loop ends.
                            j = newsItem.number;
                            lastViewType = newsItem.viewType;
                            ((LinkedList) ((RecordListAdapter) messengerIpcClient.data).records).add(newsItem);
                        }
                        ((RecordListAdapter) messengerIpcClient.data).notifyDataSetChanged();
                        // Shows the scroll-more row (0 is VISIBLE) when this page had items, and
                        // hides it (8 is GONE) when the page was empty.
                        if (jSONArray.length() > 0) {
                            ((View) messengerIpcClient.target).findViewById(R.id.viewScrollMore).setVisibility(0);
                        } else {
                            ((View) messengerIpcClient.target).findViewById(R.id.viewScrollMore).setVisibility(8);
                        }
                        // When the list holds records, the last NO is saved as text together with
                        // its view type as the fragment's cursor for the next request. For
                        // example, items numbered 501, 500 and 499 leave queryText as "499".
                        if (!((LinkedList) ((RecordListAdapter) messengerIpcClient.data).records).isEmpty()) {
                            ((SearchFragment) messengerIpcClient.owner).queryText = "" + j;
                            ((SearchFragment) messengerIpcClient.owner).separator = lastViewType;
                        }
                    } catch (Exception e) {
                        // Parse failures are caught here so that the fragment and view reset below
                        // still runs.
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        e.printStackTrace();
                        rti.business.Application1 application1 = rti.business.Application1.instance;
                        stringWriter.toString();
                        application1.getClass();
                    }
                    // Runs whether or not parsing succeeded. It resets the fragment's prefix,
                    // delimiter and flag, and hides the navigation, new-result and loading views.
                    SearchFragment searchFragment = (SearchFragment) messengerIpcClient.owner;
                    View view = (View) messengerIpcClient.target;
                    searchFragment.prefix = "";
                    searchFragment.delimiter = " ";
                    searchFragment.flag = "N";
                    view.findViewById(R.id.viewNextPrev).setVisibility(8);
                    view.findViewById(R.id.viewNewResult).setVisibility(8);
                    view.findViewById(R.id.viewLoading).setVisibility(8);
                }
                return;
            case 12:
                View paddedView = (View) this.target;
                // Saves the original bottom padding as a text tag, then pads the view so its
                // bottom clears the argument layout by 25 px. For example, a 120 px layout gives
                // 145 px of bottom padding.
                paddedView.setTag("" + paddedView.getPaddingBottom());
                paddedView.setPadding(0, 10, 0, ((RelativeLayout) this.argument).getHeight() + 25);
                return;
            case 13:
                // Performs the same page merge as case 11 for the second search fragment. It
                // stores the cursor in sortKey and sortValue and lets the fragment reset its own
                // views.
                MessengerIpcClient sortClient = (MessengerIpcClient) this.target;
                String sortResponse = (String) this.argument;
                synchronized (sortClient) {
                    try {
                        JSONObject jSONObject = new JSONObject(sortResponse);
                        if (jSONObject.getString("MORE").equals("N")) {
                            ((LinkedList) ((RecordListAdapter) sortClient.data).records).clear();
                        }
                        JSONArray jSONArray = jSONObject.getJSONArray("DATA");
                        String lastViewType = " ";
                        for (int index = 0; index < jSONArray.length(); index++) {
                            JSONObject item = jSONArray.getJSONObject(index);
                            NewsItem newsItem = new NewsItem();
                            newsItem.number = item.getLong("NO");
                            newsItem.headline = item.getString("HEAD");
                            newsItem.date = item.getString("DATE");
                            newsItem.source = item.getString("SRC");
                            if (!item.isNull("VW")) {
                                newsItem.viewType = item.getString("VW");
                            }
                            j = newsItem.number;
                            lastViewType = newsItem.viewType;
                            ((LinkedList) ((RecordListAdapter) sortClient.data).records).add(newsItem);
                        }
                        ((RecordListAdapter) sortClient.data).notifyDataSetChanged();
                        // Shows the scroll-more row only when this page returned items.
                        if (jSONArray.length() > 0) {
                            ((View) sortClient.target).findViewById(R.id.viewScrollMore).setVisibility(0);
                        } else {
                            ((View) sortClient.target).findViewById(R.id.viewScrollMore).setVisibility(8);
                        }
                        if (!((LinkedList) ((RecordListAdapter) sortClient.data).records).isEmpty()) {
                            ((SearchFragment2) sortClient.owner).sortKey = "" + j;
                            ((SearchFragment2) sortClient.owner).sortValue = lastViewType;
                        }
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        e.printStackTrace();
                        rti.business.Application1 application1 = rti.business.Application1.instance;
                        stringWriter.toString();
                        application1.getClass();
                    }
                    ((SearchFragment2) sortClient.owner).resetSearch((View) sortClient.target);
                }
                return;
            case 14:
                // Fills one page of the story pager from a JSON object. An empty object leaves the
                // page untouched.
                String storyJson = (String) this.argument;
                int defaultPosition = NewsStoryHTMLActivity.DEFAULT_POSITION;
                NewsStoryHTMLActivity newsStoryHTMLActivity = (NewsStoryHTMLActivity) this.target;
                newsStoryHTMLActivity.getClass();
                try {
                    JSONObject jSONObject = new JSONObject(storyJson);
                    if (jSONObject.length() > 0) {
                        DetailPagerAdapter detailPagerAdapter = newsStoryHTMLActivity.pagerAdapter;
                        int position = jSONObject.getInt("POS");
                        // Looks up the page view whose key equals the POS number written as text.
                        View page = (LinearLayout) ((View) detailPagerAdapter.pageViews.get(detailPagerAdapter.pageKeys.indexOf("" + position)));
                        ((TextView) page.findViewById(R.id.page_title)).setText(jSONObject.getString("POS"));
                        ((TextView) page.findViewById(R.id.view_mode)).setText(jSONObject.getString("VW"));
                        ((TextView) page.findViewById(R.id.news_item_source)).setText(jSONObject.getString("SOURCE"));
                        ((TextView) page.findViewById(R.id.commentary_text)).setText(jSONObject.getString("URL_ATTACH"));
                        ((TextView) page.findViewById(R.id.txtHeadline)).setText(jSONObject.getString("HEAD"));
                        ((TextView) page.findViewById(R.id.txtDateTime)).setText(jSONObject.getString("DATE"));
                        // HTML stories are rendered in the web view against the app base URL. Any
                        // other view type is shown as plain text in the detail view.
                        if (jSONObject.getString("VW").equals("HTML")) {
                            ((WebView) page.findViewById(R.id.webview)).loadDataWithBaseURL(rti.business.Application1.instance.baseUrl, jSONObject.getString("STORY"), "text/html", "UTF-8", null);
                            page.findViewById(R.id.webview).setVisibility(0);
                            page.findViewById(R.id.txtFontSize).setVisibility(8);
                        } else {
                            ((TextView) page.findViewById(R.id.news_item_detail)).setText(jSONObject.getString("STORY"));
                            page.findViewById(R.id.news_item_detail).setVisibility(0);
                            // One specific SOURCE value gets a monospace face at two sp below the
                            // activity's font size, so a fontSize of 16 gives 14 sp. Other sources
                            // use the default typeface at the current size.
                            if (jSONObject.getString("SOURCE").equals("RTI")) {
                                ((TextView) page.findViewById(R.id.news_item_detail)).setTypeface(Typeface.MONOSPACE);
                                ((TextView) page.findViewById(R.id.news_item_detail)).setTextSize(2, newsStoryHTMLActivity.fontSize - 2);
                            } else {
                                ((TextView) page.findViewById(R.id.news_item_detail)).setTypeface(Typeface.DEFAULT);
                            }
                            page.findViewById(R.id.txtFontSize).setVisibility(8);
                        }
                    }
                    return;
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    // Bad JSON or a missing view lands here. The page keeps whatever fields were
                    // already set before the failure.
                    FormatUtil.printStackTrace(stringWriter, e);
                    rti.business.Application1 application1 = rti.business.Application1.instance;
                    stringWriter.toString();
                    application1.getClass();
                    return;
                }
            case 15:
                SearchFragment3 searchFragment3 = (SearchFragment3) this.target;
                // Computes the room left for the search box. For example, on a 1080 px screen at
                // 3x density, the 10 dp margin is 30 px; with a 300 px spinner and a 60 px clear
                // button, the result is 1080 - 30 - 30 - 300 - 60 + 5 = 665.
                int margin = NumberFormatter.dpToPx(searchFragment3.getResources(), 10);
                // Screen width minus both margins, the spinner and the clear button
                int available = Resources.getSystem().getDisplayMetrics().widthPixels - margin - margin - ((Spinner) this.argument).getWidth()
                        - searchFragment3.rootView.findViewById(R.id.searchClear).getWidth() + 5;
                // The width is only ever reduced. A box already narrower than the available space
                // keeps its width.
                if (searchFragment3.searchBox.getWidth() > available) {
                    searchFragment3.searchBox.setWidth(available);
                }
                return;
            case 16:
                RecordListAdapter2 recordListAdapter2 = ((SearchFragment3) this.target).listAdapter;
                // Stores the argument as the selected id and redraws the list so the selection
                // shows.
                recordListAdapter2.selectedId = (String) this.argument;
                recordListAdapter2.notifyDataSetChanged();
                return;
            case 17:
                String pendingValue = (String) this.argument;
                int screenState = StartScreenActivity.STATE;
                StartScreenActivity startScreenActivity = (StartScreenActivity) this.target;
                startScreenActivity.getClass();
                try {
                    // Asks the user to allow notifications in a dialog that cannot be dismissed by
                    // tapping outside. Allow passes the pending value to the choice listener, and
                    // Cancel goes to the button listener created with code 5.
                    AlertDialog.Builder builder = new AlertDialog.Builder(startScreenActivity.context);
                    builder.setCancelable(false);
                    builder.setMessage("Get the latest headlines/information and Stock Alert.\n\nPlease turn on Notifications");
                    builder.setPositiveButton("Allow", new DialogChoiceListener(startScreenActivity, pendingValue, 1));
                    builder.setNegativeButton("Cancel", new DialogButtonClickListener(5, startScreenActivity));
                    builder.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 18:
                String statusText = (String) this.argument;
                ArrayList openLinks = TradeBrokerFragment.openLinks;
                TradeBrokerFragment tradeBrokerFragment = (TradeBrokerFragment) this.target;
                tradeBrokerFragment.getClass();
                try {
                    // Updates the order status text only while the fragment is attached to an
                    // activity. The leading space is part of the displayed text.
                    if (tradeBrokerFragment.activity != null) {
                        ((TextView) tradeBrokerFragment.activity.findViewById(R.id.txtOrderStatusText)).setText(" " + statusText);
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            case 19:
                WatchlistAddActivity watchlistAddActivity = (WatchlistAddActivity) this.target;
                ClearAbleEditText clearAbleEditText = (ClearAbleEditText) this.argument;
                watchlistAddActivity.getClass();
                // Gives the field focus before asking for the keyboard, because showSoftInput acts
                // on the focused view. A missing input service skips the keyboard request.
                clearAbleEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) watchlistAddActivity.getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(clearAbleEditText, 0);
                    return;
                }
                return;
            case 20:
                // Requests the keyboard for the field without requesting focus first, unlike cases
                // 19, 23 and 24.
                InputMethodManager editInputManager = (InputMethodManager) ((WatchlistEditActivity) this.target).getSystemService("input_method");
                if (editInputManager != null) {
                    editInputManager.showSoftInput((EditText) this.argument, 0);
                    return;
                }
                return;
            case 21:
                // Uses the input service of the fragment's hosting activity.
                InputMethodManager fragmentInputManager = (InputMethodManager) ((WatchlistFragment) this.target).mainActivity.getSystemService("input_method");
                if (fragmentInputManager != null) {
                    fragmentInputManager.showSoftInput((EditText) this.argument, 0);
                    return;
                }
                return;
            case 22:
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
                String category = (String) this.argument;
                watchlistFragment.getClass();
                // Opens the symbol picker for the given category with an empty symbol list. The
                // fragment is marked as awaiting an edit before the launch, so the result handler
                // can see that flag.
                Intent addIntent = new Intent(watchlistFragment.mainActivity, WatchlistAddActivity.class);
                addIntent.putExtra("category", category);
                addIntent.putStringArrayListExtra("symbol", new ArrayList<>());
                watchlistFragment.awaitingEdit = true;
                watchlistFragment.symbolPickerLauncher.launch(addIntent);
                return;
            case 23:
                WatchlistNewActivity watchlistNewActivity = (WatchlistNewActivity) this.target;
                EditText editText = (EditText) this.argument;
                watchlistNewActivity.getClass();
                editText.requestFocus();
                InputMethodManager newInputManager = (InputMethodManager) watchlistNewActivity.getSystemService("input_method");
                if (newInputManager != null) {
                    newInputManager.showSoftInput(editText, 0);
                    return;
                }
                return;
            case 24:
                AlertSetActivity alertSetActivity = (AlertSetActivity) this.target;
                ClearAbleEditText alertEditText = (ClearAbleEditText) this.argument;
                alertSetActivity.getClass();
                alertEditText.requestFocus();
                InputMethodManager alertInputManager = (InputMethodManager) alertSetActivity.getSystemService("input_method");
                if (alertInputManager != null) {
                    alertInputManager.showSoftInput(alertEditText, 0);
                    return;
                }
                return;
            case 25:
                AlertSetActivity alertActivity = (AlertSetActivity) this.target;
                String errorText = (String) this.argument;
                alertActivity.getClass();
                // Keeps only the text after the first colon, trimmed, so "ERR: Price too low"
                // becomes "Price too low". With no colon, indexOf returns -1 and the whole message
                // is kept.
                String trim = errorText.substring(errorText.indexOf(":") + 1).trim();
                // Clears a window flag and stops the indeterminate progress before the message is
                // shown.
                alertActivity.getWindow().clearFlags(16);
                ((ProgressBar) alertActivity.findViewById(R.id.progressAlert)).setIndeterminate(false);
                try {
                    // Any failure while building or showing the dialog is caught and printed, so
                    // the progress has already been stopped either way.
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(alertActivity);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage(trim);
                    dialogBuilder.setPositiveButton("OK", new DismissDialogListener(27));
                    dialogBuilder.show();
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            case 26:
                ProtoSender protoSender = (ProtoSender) this.target;
                protoSender.getClass();
                SubscriptionArgs subscriptionArgs = (SubscriptionArgs) this.argument;
                // Sends the subscription's key and value through the sender.
                protoSender.send(subscriptionArgs.key, subscriptionArgs.value);
                return;
            case 27:
                ColumnHolderA columnRowHolder = (ColumnHolderA) this.target;
                ColumnSizeA columnSize = (ColumnSizeA) this.argument;
                try {
                    // A width of 0 means the cell has not been laid out yet, and in that case the
                    // bar is left unchanged.
                    int width = columnRowHolder.fourthCell.getWidth();
                    if (width > 0) {
                        long part = columnSize.fourthValue;
                        // Scales the bar to the cell width by fourthValue/maxValue, rounded to the
                        // nearest pixel. For example, width 300, part 25 and max 1000 give 7.5 +
                        // 0.5, which is 8 px.
                        int barWidth = (int) ((double) width * part / columnSize.maxValue + 0.5);
                        // Any non-zero value gets at least 2 px so it stays visible. For example,
                        // width 300, part 1 and max 1000 round to 0, which is then raised to 2.
                        if (part > 0 && barWidth < 2) {
                            barWidth = 2;
                        }
                        // The height of -2 is WRAP_CONTENT, so only the width follows the computed
                        // bar length.
                        columnRowHolder.fourthLabel.setLayoutParams(new LinearLayout.LayoutParams(barWidth, -2));
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            case 28:
                TradeRowHolder tradeRowHolder = (TradeRowHolder) this.target;
                ColumnSizeB rowSize = (ColumnSizeB) this.argument;
                try {
                    // Applies the same proportional sizing as case 27 to the trade row's footer
                    // bar, using the integer value and max from the size record.
                    int width = tradeRowHolder.footerRow.getWidth();
                    if (width > 0) {
                        int part = rowSize.value;
                        int barWidth = (int) ((double) width * part / rowSize.maxValue + 0.5);
                        if (part > 0 && barWidth < 2) {
                            barWidth = 2;
                        }
                        tradeRowHolder.footerValue.setLayoutParams(new LinearLayout.LayoutParams(barWidth, -2));
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
            default:
                // Applies the same sizing to order rows. Every caseId outside 0 to 28 also lands
                // here, so the target must be an order-row holder.
                OrderRowHolder orderRowHolder = (OrderRowHolder) this.target;
                ColumnSizeB orderRowSize = (ColumnSizeB) this.argument;
                try {
                    int width = orderRowHolder.footerRow.getWidth();
                    if (width > 0) {
                        int part = orderRowSize.value;
                        int barWidth = (int) ((double) width * part / orderRowSize.maxValue + 0.5);
                        if (part > 0 && barWidth < 2) {
                            // Raises the rounded width to the 2 px floor held in minWidth.
                            barWidth = minWidth;
                        }
                        orderRowHolder.footerValue.setLayoutParams(new LinearLayout.LayoutParams(barWidth, -2));
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
        }
    }

    public FocusRunnable(Object target, int caseId, Object argument) {
        this.caseId = caseId;
        this.target = target;
        this.argument = argument;
    }
}
