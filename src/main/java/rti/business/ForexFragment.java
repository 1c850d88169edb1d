/*
 * Shows three currency rate lists (USD, IDR and cross rates), fed by a repeating DataRequest. Its
 * ForexResponse fills the three ForexAdapter instances and calls back loadingFinished or
 * requestError with the root view. onCreateView must run before a request starts, because
 * startAsyncTask(boolean) hands rootView and the adapters to the response. The lifecycle callbacks
 * and the AsyncTaskListener methods share the running flag: onStart builds a new request with the
 * flag's current value, and onStop cancels the request without clearing the flag. Tapping a row
 * opens ForexDetailActivity with that list's codes, and the three header buttons open
 * ForexActivity on tab 0, 1 or 2.
 */
package rti.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import rti.business.ifx.ForexDetailActivity;

public class ForexFragment extends Fragment implements AsyncTaskListener
{
    /**
     * Cast from getActivity() in onCreate, so the host must be a MainActivity. It is the Context
     * for the adapters and intents and takes the log calls made on row taps.
     */
    private MainActivity mainActivity = null;
    View rootView = null;
    private DataRequest asyncTask = null;
    /**
     * Passed unchanged to every DataRequest.newInstance call.
     */
    int timer = 3000;
    /**
     * Set true by startAsyncTask() and false by stopAsyncTask(). onStart and the retry tap pass it
     * to each new request.
     */
    private boolean running = false;
    private ForexAdapter USDadapter = null;
    private ForexAdapter IDRadapter = null;
    private ForexAdapter Crossadapter = null;
    /**
     * Code lists that ForexResponse fills only while they are empty, then sends to the detail
     * screen. The tapped row's position in them comes from indexOf, which gives -1 when the code
     * is absent.
     */
    public ArrayList<String> USDRateList = new ArrayList<>();
    public ArrayList<String> IDRRateList = new ArrayList<>();
    public ArrayList<String> CrossRateList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_forex, container, false);

        USDadapter = new ForexAdapter(mainActivity, R.layout.forex_item);
        ListView forex_usd_view = rootView.findViewById(R.id.forex_usd_view);
        forex_usd_view.setFocusable(false);
        // Wrapped with no headers or footers, so that HeaderViewAdapter.isEnabled makes every row
        // clickable.
        forex_usd_view.setAdapter(new HeaderViewAdapter(null, null, USDadapter));

        IDRadapter = new ForexAdapter(mainActivity, R.layout.forex_item);
        ListView forex_idr_view = rootView.findViewById(R.id.forex_idr_view);
        forex_idr_view.setFocusable(false);
        forex_idr_view.setAdapter(new HeaderViewAdapter(null, null, IDRadapter));

        Crossadapter = new ForexAdapter(mainActivity, R.layout.forex_item);
        ListView forex_cross_view = rootView.findViewById(R.id.forex_cross_view);
        forex_cross_view.setFocusable(false);
        forex_cross_view.setAdapter(new HeaderViewAdapter(null, null, Crossadapter));

        forex_usd_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // arg2 is the tapped position. getItem gives null for a position outside the
                // adapter's records, and the tap is then ignored.
                ForexRecord record = (ForexRecord) USDadapter.getItem(arg2);

                if(record != null)
                {
                    // "a" marks the USD list in the usdidr extra; the IDR list sends "b" and the
                    // cross list an empty string.
                    OpenForexDetail("a", getResources().getString(R.string.forex_usd), USDRateList, USDRateList.indexOf(record.code));
                    mainActivity.log_activity("Currency Overview");
                    mainActivity.log_stock_view(record.code);
                }
            }
        });
        forex_idr_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                ForexRecord record = (ForexRecord) IDRadapter.getItem(arg2);

                if(record != null)
                {
                    OpenForexDetail("b", getResources().getString(R.string.forex_idr), IDRRateList, IDRRateList.indexOf(record.code));
                    mainActivity.log_activity("Currency Overview");
                    mainActivity.log_stock_view(record.code);
                }
            }
        });
        forex_cross_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                ForexRecord record = (ForexRecord) Crossadapter.getItem(arg2);

                if(record != null)
                {
                    OpenForexDetail("", getResources().getString(R.string.forex_cross), CrossRateList, CrossRateList.indexOf(record.code));
                    mainActivity.log_activity("Currency Overview");
                    mainActivity.log_stock_view(record.code);
                }
            }
        });

        rootView.findViewById(R.id.show_usd).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OpenForex(0);
            }
        });

        rootView.findViewById(R.id.show_idr).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OpenForex(1);
            }
        });

        rootView.findViewById(R.id.show_cross).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                OpenForex(2);
            }
        });

        // Tapping the error text retries: the progress view comes back, the message and error
        // panel are cleared, and a fresh request replaces the old one.
        rootView.findViewById(R.id.error_message).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                rootView.findViewById(R.id.forex_progress).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.error_message)).setText("");
                rootView.findViewById(R.id.forex_errMsg).setVisibility(View.GONE);
                startAsyncTask(running);
            }
        });

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Builds a new DataRequest each time the fragment starts; the previous one was cancelled
        // in onStop.
        startAsyncTask(running);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Passing false marks the task as not running before it is cancelled, while the fragment's
        // own running flag is kept for the next onStart.
        stopAsyncTask(false);
    }

    /**
     * If the current task has finished, a new one is created already running; otherwise the
     * existing task is switched to running. With no task yet, only the flag is set, and onStart
     * uses it later.
     */
    @Override
    public void startAsyncTask()
    {
        if(asyncTask != null)
        {
            if(asyncTask.finish)
            {
                startAsyncTask(true);
            }
            else
            {
                asyncTask.running = true;
            }
        }
        running = true;
    }

    @Override
    public void stopAsyncTask()
    {
        stopAsyncTask(false);
        running = false;
    }

    /**
     * The parameter shadows the field, so each caller chooses the new task's running state. Each
     * call replaces asyncTask.
     */
    private void startAsyncTask(boolean running)
    {
        asyncTask = DataRequest.newInstance(getURLs(), new ForexResponse(this, rootView, USDadapter, IDRadapter, Crossadapter), timer, running);
    }

    /**
     * The parameter also shadows the field here: only the task's own flag is set before
     * cancel(true).
     */
    private void stopAsyncTask(boolean running)
    {
        if(asyncTask != null)
        {
            asyncTask.running = running;
            asyncTask.cancel(true);
        }
    }

    private void OpenForexDetail(String USD_IDR, String title, ArrayList<String> symbolList, int pos)
    {
        Intent intent = new Intent(mainActivity, ForexDetailActivity.class);
        intent.putStringArrayListExtra("symbolList", symbolList);
        intent.putExtra("position", pos);
        intent.putExtra("title", title);
        intent.putExtra("usdidr", USD_IDR);
        startActivity(intent);
    }

    private void OpenForex(int tab)
    {
        Intent intent = new Intent(mainActivity, ForexActivity.class);
        intent.putExtra("tab", tab);
        startActivity(intent);
    }

    /**
     * Returns an empty string when the fragment is not attached, because getString would throw
     * without a host.
     */
    private String getURLs()
    {
        if(isAdded())
            return Application1.getInstance().baseUrl + "/" + getString(R.string.forex);

        return "";
    }

    /**
     * Request parameters read through ForexResponse.getParameter: a fresh map on each call, with
     * only menu set to "1".
     */
    public HashMap<String, String> getParameter()
    {
        HashMap<String, String> param = new HashMap<>();

        param.put("menu", "1");

        return param;
    }

    /**
     * Called by ForexResponse after a full (non-incremental) response, whether or not parsing
     * succeeded.
     */
    public void loadingFinished(View root)
    {
        root.findViewById(R.id.forex_progress).setVisibility(View.GONE);
        root.findViewById(R.id.forex_errMsg).setVisibility(View.GONE);
    }

    /**
     * Hides the progress view and shows errMsg in the error panel, where a tap retries the
     * request.
     */
    public void requestError(View root, String errMsg)
    {
        root.findViewById(R.id.forex_progress).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.error_message)).setText(errMsg);
        root.findViewById(R.id.forex_errMsg).setVisibility(View.VISIBLE);
    }
}
