package subscription;

import android.view.View;
import android.widget.RelativeLayout;

// A tap on a plan's radio button selects the plan as a tap on its row does (kind: 0 added row, 1/2 first/second row).
public final class PeriodButtonListener implements View.OnClickListener {
    public final RelativeLayout optionLayout;
    public final int kind;

    public PeriodButtonListener(RelativeLayout optionLayout, int kind) {
        this.optionLayout = optionLayout;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        optionLayout.performClick();
    }
}
