/*
 * Runs one of several unrelated jobs chosen by kind, casting target and payload to the types that
 * branch expects. Branches 0 to 4 update stock screens from JSON or text: the activity title, a
 * trade row, spinner categories, a paged news list and a text view's leading spaces. The other
 * branches do one of these: run a task and then call its executor, hand a value or provider to a
 * holder under its lock, apply thread settings before a task, complete a TaskCompletionSource,
 * store a changed string and schedule work, or call the sender's transport and count down a latch.
 * Each instance fixes its three fields at construction and shares no state with other instances.
 */
package app.stock.ui;

import app.messenger.MessengerIpcClient;
import app.ui.NewsItem;
import app.ui.RecordListAdapter;
import app.ui.TaskRunnable;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONArray;
import org.json.JSONObject;

import rti.business.R;
import rti.business.stock.StockActivity;

/**
 * Runnable that performs one of several small tasks, selected by kind.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; 0 to 12 each have a case, and any other value takes the default
     * branch.
     */
    public final int kind;
    /**
     * Object the branch acts on; its required class depends on kind, and a mismatch fails with
     * ClassCastException at the cast in run.
     */
    public final Object target;
    /**
     * Data for the branch, such as a JSONObject, a JSON string, a Runnable or a CountDownLatch,
     * cast in run according to kind.
     */
    public final Object payload;

    /**
     * Builds a news-list job: kind is fixed at 3, so run parses json into the adapter held by
     * client.
     */
    public DispatchRunnable(MessengerIpcClient client, String json, boolean flag) {
        kind = 3;
        target = client;
        payload = json;
    }

    /**
     * The caller must pair kind with a target and payload of the classes the matching branch casts
     * to; nothing is checked until run.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                JSONObject jsonString = (JSONObject) payload;
                StockActivity activity = (StockActivity) target;
                // The title is the symbol, two spaces, then LAST, CHG and PCT in parentheses: for
                // symbol ABC, LAST "100", CHG "5" and PCT "5.26%" it reads "ABC  100 5 (5.26%)". A
                // missing key throws JSONException, which is printed and leaves the title
                // unchanged.
                try {
                    StringBuilder obj = new StringBuilder();
                    obj.append( (jsonString.getString("LAST")));
                    obj.append(" ");
                    obj.append( jsonString.getString("CHG") );
                    obj.append(" (");
                    obj.append( jsonString.getString("PCT") );
                    obj.append( ")" );
                    activity.setTitle(activity.symbol + "  " + obj.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                JSONObject jsonString = (JSONObject) payload;
                s_2Holder: {
                }
                androidx.fragment.app.Fragment t = (androidx.fragment.app.Fragment) target;
                // LAST, CHG and FREQ must be readable as integers, and PCT loses its last
                // character before parsing, so "-0.75%" becomes -0.75; an empty PCT makes
                // substring throw, and any failure is printed and skips the row update.
                try {
                    ((ChartPeriodFragment) t).updateTradeRow(
                            jsonString.getInt("LAST"),
                            jsonString.getInt("CHG"),
                            Double.parseDouble(
                                    jsonString.getString("PCT").substring(0,
                                            jsonString.getString("PCT").length() - 1)),
                            jsonString.getInt("FREQ"),
                            jsonString.getString("VOL"),
                            jsonString.getString("VAL"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 2: {
                String jsonString = (String) payload;
                SpinnerPageFragment t = (SpinnerPageFragment) target;
                try {
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) t.spinner.getAdapter();
                    JSONArray jsonArray = new JSONArray(jsonString);

                    // Each element's Category is appended to whatever the adapter already holds.
                    for( int i = 0; i < jsonArray.length(); i++ ) {
                        adapter.add( jsonArray.getJSONObject(i).getString("Category"));
                    }

                    if (adapter.getCount() > 0) {
                        adapter.notifyDataSetChanged();

                        // A selectedPosition of -1 means no pending choice, so the first item is
                        // picked; it is reset to -1 after use, so a stored choice applies to one
                        // load only.
                        int selectedPosition = t.selectedPosition;
                        if( selectedPosition == -1 ) {
                            selectedPosition = 0;
                        }
                        t.selectedPosition = -1;
                        t.spinner.setSelection( selectedPosition);
                    } else {
                        // With no categories a placeholder entry is shown, and the spinner layout
                        // plus two other views are hidden.
                        adapter.add("No Data Available");
                        adapter.notifyDataSetChanged();
                        t.selectedPosition = 0;
                        View rootView = t.rootView;
                        rootView.findViewById(R.id.linearLayoutSpinner).setVisibility(View.GONE);
                        rootView.findViewById(2131297482).setVisibility(View.GONE);
                        rootView.findViewById(2131297480).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                MessengerIpcClient client = (MessengerIpcClient) target;
                String jsonString = (String) payload;

                // The parse and the reset below both run while holding the client's monitor, so
                // code that also synchronizes on the client never sees a half-filled list.
                synchronized (client) {
                    try {
                        JSONObject obj = new JSONObject(jsonString);
                        String more = obj.getString("MORE");
                        // MORE equal to "N" replaces the list; any other value keeps the existing
                        // records and appends this batch after them.
                        if (more.equals("N")) {
                            ((LinkedList) ((RecordListAdapter) client.data).records).clear();
                        }

                        JSONArray jsonArray = obj.getJSONArray("DATA");

                        // id and views end up holding the NO and VW of the last item in DATA; with
                        // an empty DATA they keep 0 and a single space.
                        long id = 0;
                        String views = " ";
                        int i = 0;
                        while( i < jsonArray.length()) {

                            JSONObject pObj = jsonArray.getJSONObject(i);

                            NewsItem newsItem = new NewsItem();
                            newsItem.number = pObj.getLong("NO");
                            newsItem.headline = pObj.getString("HEAD");
                            newsItem.date = pObj.getString("DATE");
                            newsItem.source = pObj.getString("SRC");
                            // A null VW leaves viewType at whatever value NewsItem starts with.
                            if (!pObj.isNull("VW")) {
                                newsItem.viewType = pObj.getString("VW");
                            }
                            id = newsItem.number;
                            views = newsItem.viewType;
                            ((LinkedList) ((RecordListAdapter) client.data).records).add(newsItem);
                            i++;
                        }

                        ((RecordListAdapter) client.data).notifyDataSetChanged();

                        // The list container's visibility depends only on this response's item
                        // count, not on records kept from earlier pages.
                        if (jsonArray.length() > 0 ) {
                            ((View) client.target).findViewById(R.id.linearLayoutList).setVisibility(View.VISIBLE);
                        } else {
                            ((View) client.target).findViewById(R.id.linearLayoutList).setVisibility(View.GONE);
                        }

                        // Whenever the list is non-empty, the last item's number is stored as
                        // decimal text, so a last NO of 5123 gives sortKey "5123"; an empty batch
                        // with earlier records kept gives "0".
                        if( !((LinkedList) ((RecordListAdapter) client.data).records).isEmpty() ) {
                            StockListFragment listFragment = (StockListFragment) client.owner;
                            listFragment.sortKey = "" + id;
                            listFragment.sortOrder = views;
                        }

                    } catch (Exception e) {
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer));
                        e.printStackTrace();
                    }

                    // Runs whether parsing succeeded or failed: it clears the filter fields, sets
                    // selectedGroup to "N" and hides three views.
                    StockListFragment stockListFragment = (StockListFragment) client.owner;
                    View view = (View) client.target;
                    stockListFragment.filterKey = "";
                    stockListFragment.filterOrder = " ";
                    stockListFragment.selectedGroup = "N";

                    view.findViewById(2131297552).setVisibility(View.GONE);
                    view.findViewById(2131297080).setVisibility(View.GONE);
                    view.findViewById(R.id.linearLayoutList2 ).setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                TextView t = (TextView) target;

                int viewWidth = t.getWidth();
                Rect boundsRect = new Rect();
                Paint paint = t.getPaint();
                String jsonString = (String) payload;
                // The width measured is that of the payload string, not of the view's current
                // text.
                paint.getTextBounds(jsonString, 0, jsonString.length(), boundsRect);
                // Prefix the first two lines with spaces derived from the free width
                int n4 = (viewWidth - boundsRect.width()) / 10 / 2 - 2;
                if (n4 > 0) {
                    String spaces = String.join("", Collections.nCopies(n4, " "));
                    StringBuilder str = new StringBuilder(t.getText().toString());
                    if (str.toString().contains("\n")) {
                        String str2 = str.toString();
                        // Limit -1 keeps empty trailing pieces, and the text contains a newline,
                        // so index 1 always exists; lines from the third onward are appended
                        // without padding.
                        String[] splitsArr = str2.split("\n", -1);
                        StringBuilder sb2 = new StringBuilder(spaces + splitsArr[0] + "\n" + spaces + splitsArr[1]);
                        for (int line = 2; line < splitsArr.length; line++) {
                            sb2.append("\n").append(splitsArr[line]);
                        }
                        t.setText(sb2.toString());
                    } else {
                        str.insert(0, spaces);
                        t.setText(str.toString());
                    }
                }
                break;
            }

            case 5: {
                // executor.a() sits in finally, so it runs after the task whether the task returns
                // or throws; a thrown exception still propagates out of run.
                Runnable task = (Runnable) payload;
                g.r_2 executor = (g.r_2) target;
                try {
                    task.run();
                } finally {
                    executor.a();
                }
                break;
            }
            case 6: {
                i2.l_2 provider = (i2.l_2) target;
                I2.b_2 value = (I2.b_2) payload;
                // The value is accepted only while provider.b still equals i2.l_2.d; once b has
                // been replaced, another call throws IllegalStateException.
                if (provider.b == i2.l_2.d) {
                    I2.a_2 handler;
                    // The handler is taken and the value stored under the provider's lock, and
                    // handler.f is then called outside the lock.
                    synchronized (provider) {
                        handler = provider.a;
                        provider.a = null;
                        provider.b = value;
                    }
                    handler.f(value);
                } else {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                break;
            }
            case 7: {
                i2.k_2 set = (i2.k_2) target;
                I2.b_2 provider = (I2.b_2) payload;
                // Under the set's lock, while b is null the provider itself is queued in a; once b
                // exists, provider.get() is called at once and its result added to b.
                synchronized (set) {
                    if (set.b == null) {

                        set.a.add(provider);
                    } else {

                        set.b.add(provider.get());
                    }
                }
                break;
            }
            case 8: {
                j2.a_2 factory = (j2.a_2) target;
                // factory.c becomes this thread's priority and, when present, factory.d its
                // StrictMode policy before the task runs; both settings stay on the thread after
                // the task ends.
                android.os.Process.setThreadPriority(factory.c);
                StrictMode.ThreadPolicy policy = factory.d;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                Runnable task = (Runnable) payload;
                task.run();
                break;
            }
            case 9: {
                Callable callable = (Callable) target;
                com.google.android.gms.tasks.TaskCompletionSource completion =
                        (com.google.android.gms.tasks.TaskCompletionSource) payload;
                // Any exception from call, checked or unchecked, fails the completion source
                // instead of escaping run; any returned result, null included, completes it
                // successfully.
                try {
                    Object result = callable.call();
                    completion.setResult(result);
                } catch (Exception e) {
                    completion.setException(e);
                }
                break;
            }
            case 10: {
                o2.n_2 receiver = (o2.n_2) target;
                receiver.c((String) payload, Boolean.FALSE);
                break;
            }
            case 11: {
                o2.r_2 controller = (o2.r_2) target;
                String value = (String) payload;
                u2.c_2 metadata = controller.g.d;
                // The payload is passed through q2.d_2.a with 1024, and the result is compared
                // with the stored reference under that reference's lock.
                String truncatedString = q2.d_2.a(value, 1024);
                AtomicMarkableReference ref = (AtomicMarkableReference) metadata.g;
                synchronized (ref) {
                    String current = (String) ((AtomicMarkableReference) metadata.g).getReference();
                    // Equal values, or both null, return from run at once, so nothing is marked or
                    // scheduled; otherwise the value is stored with its mark set to true, and
                    // TaskRunnable 24 is scheduled after the lock is released.
                    if (truncatedString == null ? current == null : truncatedString.equals(current)) {
                        return;
                    }
                    ((AtomicMarkableReference) metadata.g).set(truncatedString, true);
                }
                ((p2.c_2) metadata.c).b.a(new TaskRunnable(24, metadata));
                break;
            }
            case 12: {
                u2.c_2 metadata = (u2.c_2) target;
                ((q2.g_2) metadata.b).h(metadata.a, (List) payload);
                break;
            }
            default: {
                // Taken for every kind not matched above.
                v2.c_2 sender = (v2.c_2) target;
                try {
                    H0.u_2 transport = sender.h;
                    E0.d_2 priority = E0.d_2.HIGHEST;
                    // transport is declared as H0.u_2, so this check fails only when sender.h is
                    // null; a warning is then logged if the tag is enabled at level 5, which is
                    // Log.WARN.
                    if (transport instanceof H0.u_2) {
                        H0.j_2 transportContext = transport.a.b(priority);
                        H0.v_2.a().d.a(transportContext, 1);
                    } else {
                        String tag = e.a_2.k("ForcedSender");
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `" + transport + "`.");
                        }
                    }
                } catch (Exception ex) {
                }
                // The latch is counted down after the try, so a waiting thread is released even
                // when the call above throws.
                CountDownLatch countDownLatch = (CountDownLatch) payload;
                countDownLatch.countDown();
                break;
            }
        }
    }
}
