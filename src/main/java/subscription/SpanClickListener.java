package subscription;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import rti.business.PrivacyPolicyActivity;
import rti.business.TermsConditionsActivity;
import rti.business.user.MemberSubsActivity;

// The "Terms of Service" (kind 0) and "Privacy Policy" (kind 1) links in the terms text. Each marks the click as a
// link click, so that the text's own click (ClickDispatcher 8) does not also toggle the terms box.
public final class SpanClickListener extends ClickableSpan {
    public final MemberSubsActivity activity;
    public final TextView textView;
    public final int kind;

    public SpanClickListener(MemberSubsActivity activity, TextView textView, int kind) {
        this.activity = activity;
        this.textView = textView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MemberSubsActivity a = this.activity;
        if (kind == 0) {
            a.isLoadingPlans = true;
            a.startActivity(new Intent(a, TermsConditionsActivity.class));
        } else {
            a.hasLoadedPlans = true;
            a.startActivity(new Intent(a, PrivacyPolicyActivity.class));
        }
    }
}
