package app.ui;

import android.view.View;
import android.widget.TextView;

import rti.business.Application1;

public final class PanelClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment3 panel;

    public PanelClickListener(HomeFragment3 panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        Application1 app;
        switch(this.mode) {
            case 0: {
                app = Application1.instance;
                app.openAccountScreen(panel.parentActivity);
                break;
            }
            default: {
                panel.rootView.findViewById(2131296432).setVisibility(0);
                TextView errorText = (TextView)panel.rootView.findViewById(2131296615);
                errorText.setText("");
                panel.rootView.findViewById(2131296430).setVisibility(8);
                panel.requestData();
            }
        }
    }
}
