package subscription;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.stock.ui.ScrollRunnable;
import rti.business.R;
import rti.business.user.MemberSubsActivity;

// A click on the first (index 0) or second (index 1) plan row of the layout: selects that plan, shows the
// auto-renewal notice and the Subscribe button. Rows added for further plans use ChartTabClickListener.
public final class PlanClickListener implements View.OnClickListener {
    public final MemberSubsActivity activity;
    public final RelativeLayout optionLayout1;
    public final RelativeLayout optionLayout2;
    public final RadioButton radio1;
    public final RadioButton radio2;
    public final TextView noticeText;
    public final Button subscribeButton;
    public final LinearLayout noticeLayout;
    public final ScrollView scrollView;
    public final int index;

    public PlanClickListener(MemberSubsActivity activity, RelativeLayout optionLayout1, RelativeLayout optionLayout2,
            RadioButton radio1, RadioButton radio2, TextView noticeText, Button subscribeButton, LinearLayout noticeLayout,
            ScrollView scrollView, int index) {
        this.activity = activity;
        this.optionLayout1 = optionLayout1;
        this.optionLayout2 = optionLayout2;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.noticeText = noticeText;
        this.subscribeButton = subscribeButton;
        this.noticeLayout = noticeLayout;
        this.scrollView = scrollView;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        MemberSubsActivity a = this.activity;
        optionLayout1.setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_black));
        optionLayout2.setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_black));
        if (a.planCount >= 3) a.optionLayout3.setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_black));
        if (a.planCount >= 4) a.optionLayout4.setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_black));
        if (a.planCount >= 5) a.optionLayout5.setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_black));
        (index == 0 ? optionLayout1 : optionLayout2).setBackground(ContextCompat.getDrawable(a, R.drawable.plan_border_blue));
        radio1.setChecked(index == 0);
        radio2.setChecked(index == 1);
        if (a.planCount >= 3) a.optionRadio3.setChecked(false);
        if (a.planCount >= 4) a.optionRadio4.setChecked(false);
        if (a.planCount >= 5) a.optionRadio5.setChecked(false);
        noticeText.setText(Html.fromHtml(a.renewalNotice, Html.FROM_HTML_MODE_COMPACT));
        noticeLayout.setVisibility(View.VISIBLE);
        subscribeButton.setVisibility(View.VISIBLE);
        a.selectedPlan = index + 1;
        if (!a.isPlansVisible) {
            scrollView.post(new ScrollRunnable(scrollView, 4));
            a.isPlansVisible = true;
        }
    }
}
