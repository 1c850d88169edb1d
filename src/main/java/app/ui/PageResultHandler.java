/*
 * Serves as ForexFragment's ResponseHandler. buildParams asks for menu 1, showError hides one view
 * and shows the message, and handleStream hands the response stream to a QuoteParseTask thread in
 * mode 2. The three row adapters and the selection pairs are kept here beside pendingState, which
 * reset() sets back to 0.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;
import java.util.HashMap;

import app.util.FormatUtil;

public final class PageResultHandler implements ResponseHandler {
    public final View view;
    public final ForexFragment activity;
    public int pendingState = 0;
    public final TableRowAdapter firstList;
    public final TableRowAdapter secondList;
    public final TableRowAdapter thirdList;
    public int selectedA = 0;
    /**
     * Each lastSelected starts at -1, a value no list position takes, while each selected starts
     * at 0.
     */
    public int lastSelectedA = -1;
    public int selectedB = 0;
    public int lastSelectedB = -1;
    public int selectedC = 0;
    public int lastSelectedC = -1;

    public PageResultHandler(ForexFragment activity, View view, TableRowAdapter firstList, TableRowAdapter secondList, TableRowAdapter thirdList) {
        this.activity = activity;
        this.view = view;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    @Override
    public final void showError(String message) {
        View root = view;
        // 8 is View.GONE, which removes the view from the layout before the message is shown.
        root.findViewById(2131296669).setVisibility(8);
        FormatUtil.showMessage((TextView)root.findViewById(2131296615), message, root, 2131296660, 0);
    }

    @Override
    public final HashMap buildParams() {
        HashMap map = new HashMap();
        map.put("menu", "1");
        return map;
    }

    @Override
    public final void reset() {
        pendingState = 0;
    }

    @Override
    public final void handleStream(RetryingPostTask task, DataInputStream stream, boolean useSecure) {
        (new Thread(new QuoteParseTask(this, stream, task, useSecure, 2))).start();
    }
}
