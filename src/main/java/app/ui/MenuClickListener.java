package app.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.Application1;

public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment owner;

    public MenuClickListener(HomeFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                HomeFragment owner = this.owner;
                Application1.instance.openAccountScreen(owner.activity);
                return;
            default:
                owner = this.owner;
                owner.rootView.findViewById(2131297029).setVisibility(View.VISIBLE);
                ((TextView) owner.rootView.findViewById(2131296615)).setText("");
                owner.rootView.findViewById(2131297016).setVisibility(View.GONE);
                owner.startRefresh(owner.loading);
                return;
        }
    }
}
