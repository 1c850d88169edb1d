package app.stock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.quote.ClickDispatcher;

public class StockRowFragment extends C1.n_2 {
    public WebChartFragment rowHelper;

    public StockRowFragment() {
    }

    @Override
    public final View F(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131493083, container, false);
        ((Button) view.findViewById(2131297653)).setOnClickListener(new ClickDispatcher(19, this));
        return view;
    }

    public StockRowFragment(int i) {
    }
}
