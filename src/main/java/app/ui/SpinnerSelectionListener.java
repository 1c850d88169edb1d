package app.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.task.DelayedAction;

public final class SpinnerSelectionListener implements
AdapterView.OnItemSelectedListener {
    public final int mode;
    public final HomeFragment owner;
    public final SharedPreferences prefs;

    public SpinnerSelectionListener(HomeFragment owner,
            SharedPreferences prefs, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.prefs = prefs;
    }

    private final void onNothingSelectedForSort(AdapterView parent) {}

    private final void onNothingSelectedForRows(AdapterView parent) {}

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position,
            long id) {
        switch (this.mode) {
            case 0:
                if (this.owner.sortIndex != position) {
                    if (owner.refreshTask != null) {
                        owner.refreshTask.repeating = false;
                        owner.refreshTask.cancelled = true;
                    }
                    owner.dataAdapter.items.clear();
                    owner.dataAdapter.notifyDataSetChanged();
                    owner.rootView.findViewById(2131297030).setVisibility(View.VISIBLE);
                    owner.sortIndex = position;
                    owner.store.open();
                    owner.store.saveInt(prefs, this.owner.getString(2131886448), owner.sortIndex, true);
                    owner.store.close();
                    new Handler().postDelayed(new DelayedAction(21, this), 100);
                }
                return;
            default:
                if (this.owner.selectedIndex != position) {
                    if (owner.refreshTask != null) {
                        owner.refreshTask.repeating = false;
                        owner.refreshTask.cancelled = true;
                    }
                    owner.dataAdapter.items.clear();
                    owner.dataAdapter.notifyDataSetChanged();
                    owner.rootView.findViewById(2131297030).setVisibility(View.VISIBLE);
                    owner.selectedIndex = position;
                    owner.store.open();
                    owner.store.saveInt(prefs, owner.getString(2131886447), owner.selectedIndex, true);
                    owner.store.close();
                    new Handler().postDelayed(new DelayedAction(22, this), 100);
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
