/*
 * Handles clicks on the start screen's terms controls, and mode picks the action. Mode 0 hides a
 * view, saves the terms web view's Integer tag to SharedPreferences through a DatabaseHelper, and
 * then continues startup. Any other mode enables the accept button, and changes its text colour,
 * only while the check box is ticked.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import rti.business.StartScreenActivity;

public final class TermsButtonListener implements View.OnClickListener {
    public final int mode;
    public final StartScreenActivity activity;

    public TermsButtonListener(StartScreenActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StartScreenActivity screen = this.activity;
        switch (mode) {
            case 0: {
                int i = StartScreenActivity.state;
                screen.findViewById(2131296343).setVisibility(8);
                DatabaseHelper db = new DatabaseHelper(screen, "_check_termCond");
                db.open();
                // The preference file name and the key are the same string resource. The web
                // view's tag is cast to Integer, so any other tag type throws ClassCastException.
                db.saveInt(screen.getSharedPreferences(screen.getString(2131886434), 0), screen.getString(2131886434), (Integer) screen.termsWebView.getTag(), true);
                db.close();
                // Startup continues only after the helper has been closed.
                screen.continueAfterTerms();
                return;
            }
            default:
                // the accept button is usable only while the check box is ticked
                if (screen.acceptCheckBox.isChecked()) {
                    // Text colour and enabled state always change together, so a disabled button
                    // is greyed out.
                    screen.acceptButton.setTextColor(-16777216);
                    screen.acceptButton.setEnabled(true);
                } else {
                    screen.acceptButton.setTextColor(Color.parseColor("#999999"));
                    screen.acceptButton.setEnabled(false);
                }
                return;
        }
    }
}
