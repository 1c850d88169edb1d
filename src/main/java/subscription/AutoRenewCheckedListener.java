package subscription;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

// Ticking the terms box takes back the red warning colour the Subscribe button gave the terms text.
public final class AutoRenewCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final TextView termsText;

    public AutoRenewCheckedListener(CheckBox checkBox, TextView termsText) {
        this.checkBox = checkBox;
        this.termsText = termsText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            termsText.setTextColor(-16777216);
        }
    }
}
