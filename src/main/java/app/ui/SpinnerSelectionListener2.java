package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.stock.ui.SpinnerPageFragment;
import app.messenger.MessengerIpcClient;
import rti.business.alert.AlertSetActivity;
import app.task.DelayedAction;
import widget.ListPopup;
import widget.PopupOwner;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public SpinnerSelectionListener2(int n, Object o) {
        mode = n;
        target = o;
    }

    private final void onSelectionOne(AdapterView adapterView) {}

    private final void onSelectionTwo(AdapterView adapterView) {}

    private final void onSelectionThree(AdapterView adapterView) {}

    private final void onSelectionFour(AdapterView adapterView) {}

    private final void onSelectionFive(AdapterView adapterView) {}

    private final void onSelectionSix(AdapterView adapterView) {}

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int n, long l) {
        switch(mode) {
            default: {
                if (n != -1) {
                    ListPopup p;
                    p = ((PopupOwner)target).list;
                    if (p == null) {
                    } else {
                        p.setListSelectionHidden(false);
                    }
                }
                return;
            }
            case 0: {
                HomeFragment3 frag = (HomeFragment3) target;
                if (frag.selectedIndex != n) {
                    frag.listAdapter.items.clear();
                    frag.listAdapter.notifyDataSetChanged();
                    frag.rootView.findViewById(2131296433).setVisibility(0);
                    frag.selectedIndex = n;
                    frag.requestData();
                }
                return;
            }
            case 1: {
                IpoSearchFragment ipo = (IpoSearchFragment) target;
                if (ipo.selectedIndex != n) {
                    ipo.adapterHolder.selection = "";
                    ipo.adapterHolder.items.clear();
                    ipo.adapterHolder.notifyDataSetChanged();
                    ipo.rootView.findViewById(2131296581).setVisibility(0);
                    ipo.selectedIndex = n;
                    ipo.loadIpoList();
                    TextView searchInput = ipo.searchInput;
                    if (searchInput != null) {
                        searchInput.setText("");
                        ipo.hideKeyboard();
                        ipo.searchInput.clearFocus();
                    }
                }
                return;
            }
            case 2: {
                WatchlistFragment watchlist = (WatchlistFragment) target;
                if (watchlist.selectedCategoryPos != n) {
                    watchlist.cancelRefresh();
                    watchlist.saveSymbolPosition();
                    watchlist.needsRefresh = true;
                    watchlist.symbolAdapter.rates.clear();
                    watchlist.symbolAdapter.notifyDataSetChanged();
                    watchlist.rootView.findViewById(2131297823).setVisibility(0);
                    watchlist.rootView.findViewById(2131297810).setVisibility(8);
                    watchlist.selectedCategoryPos = n;
                    Handler h = new Handler();
                    DelayedAction r = new DelayedAction(29, this);
                    h.postDelayed(r, 100);
                }
                return;
            }
            case 3: {
                AlertSetActivity alert = (AlertSetActivity) target;
                if (alert.selectedIndex != n) {
                    String thres = alert.threshold;
                    String empty = "";
                    if (thres.equals(empty)) {
                        alert.selectedIndex = n;
                        return;
                    }
                    empty = alert.threshold;
                    int value = Integer.parseInt(empty);
                    int step = AlertSetActivity.getStepForValue(value);
                    int newValue = n == 0 ? 5 * step + value : value - 5 * step;
                    StringBuilder sb = new StringBuilder();
                    sb.append(newValue);
                    empty = sb.toString();
                    alert.valueText.setText(empty);
                    alert.valueText.setError(null);
                    alert.valueText.setHint(empty);
                    alert.valueText.setEnabled(true);
                    alert.noteText.setEnabled(true);
                    alert.directionSpinner.setEnabled(true);
                    alert.selectedIndex = n;
                }
                return;
            }
            case 4: {
                SpinnerPageFragment page = (SpinnerPageFragment) target;
                if (page.selectedPosition != n) {
                    page.adapterHelper.items.clear();
                    page.adapterHelper.notifyDataSetChanged();
                    page.rootView.findViewById(2131297482).setVisibility(0);
                    page.selectedPosition = n;
                    String url = page.getDataUrl();
                    View view2 = page.rootView;
                    BillingManager adapter = page.adapterHelper;
                    MessengerIpcClient task = new MessengerIpcClient(page, view2, adapter, 13);
                    new RetryingPostTask(0, task, url, false);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int n = mode;
    }
}
