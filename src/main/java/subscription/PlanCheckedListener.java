package subscription;

import android.widget.CompoundButton;
import android.widget.RadioButton;

// Shows the checked plan radio button in bold (kind: 0 added row, 1/2 first/second row).
public final class PlanCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioButton button;
    public final int kind;

    public PlanCheckedListener(RadioButton button, int kind) {
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        button.setTypeface(null, isChecked ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }
}
