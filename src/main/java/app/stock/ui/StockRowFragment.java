/*
 * Bottom-sheet dialog fragment whose layout has one button, routed to ClickDispatcher type 19 with
 * this fragment.
 */
package app.stock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.quote.ClickDispatcher;

public class StockRowFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    /**
     * Neither constructor sets this, so it stays null until assigned from outside.
     */
    public WebChartFragment rowHelper;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public StockRowFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(2131493083, container, false);
        ((Button) view.findViewById(2131297653)).setOnClickListener(new ClickDispatcher(19, this));
        return view;
    }

    /**
     * The int argument is ignored.
     */
    public StockRowFragment(int i) {
    }
}
