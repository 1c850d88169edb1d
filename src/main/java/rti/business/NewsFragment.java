/*
 * Shows a scrolling list of news headlines loaded through DataRequest, with a footer link that
 * fetches older items and an error line that retries when tapped. NewsResponse fills the shared
 * adapter and calls back loadingFinished or requestError. Each request takes its query from
 * getParameter, which picks one of three cursor fields: MoreNews, lastUniqueNo or firstUniqueNo.
 * The running flag is passed as the request's background mode. onStop cancels the request and
 * saves the last shown item's number so the next start can send it.
 */
package rti.business;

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

public class NewsFragment extends Fragment implements AsyncTaskListener {
    private NewsAdapter adapter;
    private DataRequest asyncTask = null;
    private MainActivity mainActivity;
    View rootView;
    /**
     * Passed unchanged to every DataRequest created in startAsyncTask(boolean).
     */
    int timer = 60000;
    /**
     * Written by NewsResponse after a load; while positive, getParameter sends it as lno and
     * NewsResponse puts newer records at the top.
     */
    public long lastUniqueNo = 0;
    /**
     * One-shot cursor set by getUniqueNo and cleared by getParameter after it is sent as fno.
     */
    private long firstUniqueNo = 0;
    /**
     * One-shot cursor set by the footer tap and cleared by getParameter once sent with more=Y.
     */
    private long MoreNews = 0;
    /**
     * Set by NewsResponse when the server says MORE=Y but returns no records.
     */
    public boolean EndNews = false;
    /**
     * Toggled only by the public start/stop methods; when false, loadingFinished clears
     * lastUniqueNo.
     */
    private boolean running = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        adapter = new NewsAdapter(mainActivity, R.layout.news_item);
        final ListView listView = (ListView) rootView.findViewById(R.id.news_view);

        final View footerView = inflater.inflate(R.layout.news_footer, listView, false);
        TextView moreNews = (TextView) footerView.findViewById(R.id.news_more);
        moreNews.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps on an empty list are ignored, because the cursor below needs a last item.
                if(adapter.getCount() > 0) {
                    // Cancels the current request while keeping its running flag true; the
                    // progress spinner then replaces the link.
                    stopAsyncTask(true);
                    rootView.findViewById(R.id.news_more).setVisibility(View.GONE);
                    rootView.findViewById(R.id.news_more_progress).setVisibility(View.VISIBLE);

                    // Two steps, each delayed 100 ms: first cancel again with running false and
                    // record the cursor, then start a fresh request.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            stopAsyncTask(false);
                            // Request the records older than the last one shown
                            NewsRecord newsRecord = (NewsRecord) adapter.getItem(adapter.getCount()-1);
                            if (newsRecord != null) {
                                // For example, if the bottom item is number 1040, the next request
                                // sends lno=1040 and more=Y.
                                MoreNews = newsRecord.uniqueNo;
                            } else {
                                MoreNews = 0;
                            }
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    startAsyncTask(running);
                                }
                            }, 100);
                        }
                    }, 100);
                }
            }
        });
        // The footer is added as not selectable, so taps reach only its own link listener.
        listView.addFooterView(footerView, null, false);

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(0, 0);
            }
        });
        listView.setAdapter(new HeaderViewAdapter(null, null, adapter));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The story screen gets every shown number as a string and the tapped position; no
                // header view is added, so position equals the adapter index.
                Intent intent = new Intent(mainActivity, NewsStoryActivity.class);
                intent.putExtra("type", "ALL");
                intent.putExtra("title", "ALL News");

                ArrayList<String> uniqueNoList = new ArrayList<>();
                for (NewsRecord newsRecord : adapter.records) {
                    uniqueNoList.add("" + newsRecord.uniqueNo);
                }
                intent.putStringArrayListExtra("uniqueNoList", uniqueNoList);
                intent.putExtra("position", position);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(intent, 2);
                mainActivity.log_activity("News Story");
            }
        });

        rootView.findViewById(R.id.show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, NewsActivity.class);
                intent.putExtra("tab", 0);
                startActivity(intent);
            }
        });
        // Tapping the error text clears it, shows the spinner and retries with the current mode.
        rootView.findViewById(R.id.error_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.news_progress).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.error_message)).setText("");
                rootView.findViewById(R.id.news_errMsg).setVisibility(View.GONE);
                startAsyncTask(running);
            }
        });
        return rootView;
    }

    public void onStart() {
        super.onStart();
        // Starts in background mode only if the public startAsyncTask ran earlier.
        startAsyncTask(running);
    }

    public void onStop() {
        super.onStop();
        stopAsyncTask(false);
        // Saves the bottom item's number so the restart sends it as fno.
        getUniqueNo();
    }

    /**
     * If a finished task exists, a new background request is created; if one is still active, only
     * its flag changes; with no task, only the field is set.
     */
    public void startAsyncTask() {
        if (asyncTask != null) {
            if (asyncTask.finish) {
                startAsyncTask(true);
            } else {
                asyncTask.running = true;
            }
        }
        running = true;
    }

    public void stopAsyncTask() {
        stopAsyncTask(false);
        running = false;
        getUniqueNo();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 2 is the story screen started from an item click.
        if (requestCode == 2) {
            getUniqueNo();
        }
    }

    private void startAsyncTask(boolean background) {
        // Each call replaces the stored task; getURLs gives an empty string when the fragment is
        // detached.
        asyncTask = DataRequest.newInstance(getURLs(), new NewsResponse(this, rootView, adapter), timer, background);
    }

    private void stopAsyncTask(boolean background) {
        if (asyncTask != null) {
            // The task's running flag is written before cancel(true) is called.
            asyncTask.running = background;
            asyncTask.cancel(true);
        }
    }

    /**
     * Runs only on a non-empty adapter: clears lastUniqueNo and stores the bottom item's number,
     * so the next getParameter sends fno instead of lno.
     */
    private void getUniqueNo() {
        if (adapter != null && adapter.getCount() > 0) {
            lastUniqueNo = 0;
            NewsRecord newsRecord = (NewsRecord) adapter.getItem(adapter.getCount() - 1);
            if (newsRecord != null) {
                firstUniqueNo = newsRecord.uniqueNo;
            } else {
                firstUniqueNo = 0;
            }
        }
    }

    private String getURLs() {
        // getString needs an attached fragment and would throw IllegalStateException otherwise.
        if (isAdded()) {
            return (Application1.getInstance().baseUrl + "/" + getString(R.string.news));
        }
        return "";
    }

    public HashMap<String, String> getParameter() {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "ALL");
        // Order of precedence: MoreNews, then lastUniqueNo, then firstUniqueNo. For example,
        // MoreNews 0, lastUniqueNo 0 and firstUniqueNo 900 give type=ALL and fno=900, and
        // firstUniqueNo is then reset to 0.
        if (MoreNews > 0) {
            param.put("lno",  "" + MoreNews);
            param.put("more", "Y");
            MoreNews = 0;
        } else if (lastUniqueNo > 0) {
            param.put("lno",  "" + lastUniqueNo);
        } else if (firstUniqueNo > 0) {
            param.put("fno",  "" + firstUniqueNo);
            firstUniqueNo = 0;
        }
        return param;
    }

    public void loadingFinished(View rootView) {
        // Outside background mode the next request starts with no lno cursor.
        if (!running) {
            lastUniqueNo = 0;
        }
        rootView.findViewById(R.id.news_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.news_more_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.news_errMsg).setVisibility(View.GONE);
    }

    public void requestError(View rootView, String errMsg) {
        rootView.findViewById(R.id.news_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.news_more_progress).setVisibility(View.GONE);
        ((TextView)rootView.findViewById(R.id.error_message)).setText(errMsg);
        rootView.findViewById(R.id.news_errMsg).setVisibility(View.VISIBLE);
    }
}
