/*
 * Shows the news list for the current stock, fetched through DataRequest on a 60-second timer,
 * with a StockNewsResponse filling a NewsAdapter. Three numeric cursors decide which paging
 * parameter getParameter sends: MoreNews, lastUniqueNo and firstUniqueNo. MoreNews and
 * firstUniqueNo are cleared as soon as they are sent. A footer link asks for items after the last
 * one shown. Stopping, or returning from the story screen, records the last item so the next
 * request starts from it. The no-argument start and stop methods are listener hooks that pause or
 * resume polling, while the private overloads create or cancel requests.
 */
package rti.business.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import rti.business.Application1;
import rti.business.AsyncTaskListener;
import rti.business.DataRequest;
import rti.business.HeaderViewAdapter;
import rti.business.NewsAdapter;
import rti.business.NewsRecord;
import rti.business.NewsStoryActivity;
import rti.business.R;

/*
 *********************************************************************************
 *
 *                                  News Fragment
 *
 *********************************************************************************
 */
public class StockNewsFragment extends Fragment implements AsyncTaskListener {
    /**
     * Argument key whose value is sent as the "type" parameter.
     */
    public static final String TYPE = "type";
    private View rootView;
    private NewsAdapter adapter;
    private StockActivity stockActive;
    private DataRequest asyncTask = null;
    /**
     * Interval in milliseconds passed to each new DataRequest.
     */
    private int timer = 60 * 1000;//60 seconds
    /**
     * Public so it can be set outside this class. When positive and no MoreNews is pending, it is
     * sent as "lno" on every request until loadingFinished clears it while polling is off.
     */
    public long lastUniqueNo = 0l;
    private long firstUniqueNo = 0l;
    private long MoreNews = 0l;
    public boolean EndNews = false;
    /**
     * Whether polling should be active; it is passed to each new DataRequest and updated only by
     * the listener hooks.
     */
    private boolean running = false;
    private String type="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host activity to be a StockActivity, or it throws.
        stockActive = (StockActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bn = getArguments();
        if (bn != null) {
            type = bn.getString(TYPE);
        }

        rootView = inflater.inflate(R.layout.fragment_stock_news, container, false);
        adapter = new NewsAdapter(stockActive,R.layout.news_item);

        final ListView listView =  rootView.findViewById(R.id.stock_news_view);
        final View footerView = inflater.inflate(R.layout.news_footer, listView, false);

        TextView tv = footerView.findViewById(R.id.news_more);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the current request before paging, so an in-flight poll cannot race the
                // "more" request.
                stopAsyncTask(false);

                rootView.findViewById(R.id.news_more).setVisibility(View.GONE);
                rootView.findViewById(R.id.news_more_progress).setVisibility(View.VISIBLE);

                NewsRecord ns;
                // The uniqueNo of the last listed item becomes the "more" cursor; a null item
                // leaves it at 0, so no "more" parameter is sent.
                ns = (NewsRecord) adapter.getItem(adapter.getCount() - 1);
                if (ns != null) {
                    MoreNews = ns.uniqueNo;
                } else {
                    MoreNews = 0;
                }

                // The new request is posted after 100 ms and keeps the current polling flag.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAsyncTask(running);
                    }
                }, 100);
            }
        });
        // Passing false makes the footer row unselectable, so only its TextView reacts to taps.
        listView.addFooterView(footerView, null, false);

        // scroll to TOP
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(0, 0);
            }
        });

        listView.setAdapter(new HeaderViewAdapter(null, null, adapter));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(stockActive, NewsStoryActivity.class);

                intent.putExtra("type", "STOCK");
                intent.putExtra("title", stockActive.getTitle().toString());

                // Every loaded id is passed in list order, with the tapped position, so the story
                // screen can page through the same list.
                ArrayList<String> list = new ArrayList<>();
                for (NewsRecord record : adapter.records) {
                    list.add("" + record.uniqueNo);
                }
                intent.putStringArrayListExtra("uniqueNoList", list);
                intent.putExtra("position", position);

                // Request code 2 is the case onActivityResult handles.
                startActivityForResult(intent, 2);

                stockActive.log_activity("News Story");
            }
        });

        TextView ev = (TextView) rootView.findViewById(R.id.error_message);
        // Tapping the error text hides the error panel, shows the progress bar and sends a fresh
        // request.
        ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.stock_news_progress).setVisibility(View.VISIBLE);

                TextView ev = (TextView) rootView.findViewById(R.id.error_message);
                ev.setText("");

                rootView.findViewById(R.id.stock_news_errMsg).setVisibility(View.GONE);

                startAsyncTask(running);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start builds a new request with the current polling flag, so after a stop it
        // resumes from the cursor that getUniqueNo recorded.
        startAsyncTask(running);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAsyncTask(false);
        // Records the last item after cancelling, so the next start asks for items from it with
        // "fno".
        getUniqueNo();
    }

    @Override
    public void startAsyncTask() {
        // A finished request is replaced with a new, running one; an unfinished one is only
        // flagged to keep running.
        if (asyncTask != null) {
            if (asyncTask.finish)
                startAsyncTask(true);
            else
                asyncTask.running = true;
        }

        running = true;
    }

    @Override
    public void stopAsyncTask() {
        // Cancels the request and marks polling off before recording the cursor.
        stopAsyncTask(false);
        running = false;
        getUniqueNo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case (2): {
                // Same cursor reset as getUniqueNo: it drops lastUniqueNo and remembers the last
                // listed item as firstUniqueNo.
                if (adapter.getCount() > 0) {
                    lastUniqueNo = 0;
                    NewsRecord ns;
                    ns = (NewsRecord) adapter.getItem(adapter.getCount() - 1);
                    if (ns != null)
                        firstUniqueNo = ns.uniqueNo;
                    else
                        firstUniqueNo = 0;
                }
            }
        }
    }

    /*
    ***************************************************************************
    *
    *                          Asynchronous Task
    *
    ***************************************************************************
    */
    private void startAsyncTask(boolean running) {
        StockNewsResponse response = new StockNewsResponse(this, rootView, adapter);

        // Each call builds a fresh response bound to the current root view and adapter.
        asyncTask = DataRequest.newInstance(getURLs(), response, timer, running);
    }

    private void stopAsyncTask(boolean running) {
        if (asyncTask != null) {
            asyncTask.running = running;
            asyncTask.cancel(true);
        }
    }

    private void getUniqueNo()
    {
        if (adapter.getCount() > 0) {
            lastUniqueNo = 0;
            NewsRecord ns;
            ns = (NewsRecord) adapter.getItem(adapter.getCount() - 1);
            if (ns != null)
                firstUniqueNo = ns.uniqueNo;
            else
                firstUniqueNo = 0;
        }
    }

    //Get news server
    private String getURLs()
    {
        String serviceUrl="";

        // While the fragment is not attached, getString cannot be used, so an empty URL is
        // returned.
        if (isAdded()==true){
            Application1 app = Application1.getInstance();

            serviceUrl= app.baseUrl+"/"+getString(R.string.stock_news);
        }
        return serviceUrl;
    }

    public HashMap<String, String> getParameter (){
        HashMap<String, String> postParam = new HashMap<>();

        // "CA" is sent as "RTI"; any other type is sent unchanged.
        postParam.put("type", type.equals("CA") ? "RTI" : type);
        postParam.put("code", stockActive.getStock());

        // Priority is MoreNews, then lastUniqueNo, then firstUniqueNo. For example, MoreNews = 500
        // sends lno=500 and more=Y, then resets to 0 so the next poll does not repeat the page.
        // lastUniqueNo is not reset here.
        if (MoreNews > 0) {
            postParam.put("lno", "" + MoreNews);
            postParam.put("more", "Y");
            MoreNews = 0;
        } else if (lastUniqueNo > 0)
            postParam.put("lno", ""+lastUniqueNo);
        else if (firstUniqueNo > 0) {
            postParam.put("fno", "" + firstUniqueNo);
            firstUniqueNo = 0;
        }

        return postParam;
    }

    public void loadingFinished(View parentView)
    {
        // When polling is off, the lastUniqueNo cursor is dropped once a load completes.
        if (!running)
            lastUniqueNo = 0;

        parentView.findViewById(R.id.stock_news_progress).setVisibility(View.GONE);
        parentView.findViewById(R.id.news_more_progress).setVisibility(View.GONE);
        parentView.findViewById(R.id.stock_news_errMsg).setVisibility(View.GONE);
    }

    public void requestError(View parentView,String errMsg)
    {
        parentView.findViewById(R.id.stock_news_progress).setVisibility(View.GONE);
        parentView.findViewById(R.id.news_more_progress).setVisibility(View.GONE);

        // The message shown here is also the tap target that retries the request.
        TextView tv = (TextView) parentView.findViewById(R.id.error_message);
        tv.setText(errMsg);

        parentView.findViewById(R.id.stock_news_errMsg).setVisibility(View.VISIBLE);
    }
}
