/*
 * ResponseHandler for the metal overview request. It sends menu=1, passes each response stream to
 * a QuoteParseTask on a new thread that can reach both adapters through this object, and shows
 * errors in the fragment's error text.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;
import java.util.HashMap;

import rti.business.R;
import app.util.FormatUtil;

public final class OverviewResponseHandler implements ResponseHandler {
    public final MetalOverviewFragment fragment;
    public final View rootView;
    public final TableRowAdapter metalsList;
    public final TableRowAdapter indexList;
    public int progress = 0;
    public int lastProgress = -1;
    public int count = 0;
    public int lastCount = -1;
    /**
     * Set back to 0 by reset(), which RetryingPostTask calls in its constructor.
     */
    public int startCount = 0;

    public OverviewResponseHandler(MetalOverviewFragment fragment, View rootView, TableRowAdapter metalsList, TableRowAdapter indexList) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.metalsList = metalsList;
        this.indexList = indexList;
    }

    @Override
    public void reset() {
        startCount = 0;
    }

    @Override
    public HashMap buildParams() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("menu", "1");
        return params;
    }

    @Override
    public void handleStream(RetryingPostTask task, DataInputStream in, boolean newItems) {
        // Using different thread for read and display
        new Thread(new QuoteParseTask(this, in, task, newItems, 5)).start();
    }

    @Override
    public void showError(String msg) {
        final View root = rootView;
        root.findViewById(R.id.lblLoading).setVisibility(View.GONE);
        FormatUtil.showMessage((TextView) root.findViewById(R.id.textViewErr), msg, root, 2131296985, 0);
    }
}
