/*
 * Runs on the main thread after a subscription check and applies the shared flags to the UI. On
 * MainActivity it sets whether the realtime-chart menu item is visible, and it opens personal
 * details when a profile update is flagged. For subscribed users with the reminder flag, it shows
 * a non-cancelable payment reminder built from the server's message templates.
 */
package subscription;

import app.stock.ui.DialogDismissListener;
import app.tasks.NumberFormatter;
import app.ui.DialogButtonClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import org.json.JSONObject;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.R;
import rti.business.user.PersonalDetailsActivity;

public final class ReminderRunnable implements Runnable {
  public final SubscriptionCheckThread checker;
  public final boolean reminder;
  public final JSONObject info;
  public final int remaining;
  public final String expiry;

  public ReminderRunnable(SubscriptionCheckThread checker, boolean reminder, JSONObject info, int remaining, String expiry) {
    this.checker = checker;
    this.reminder = reminder;
    this.info = info;
    this.remaining = remaining;
    this.expiry = expiry;
  }

  @Override
  public final void run() {
    JSONObject info = this.info;
    String expiryDate = this.expiry;
    SubscriptionCheckThread outer = this.checker;
    Context a = outer.activity;
    if (a instanceof MainActivity) {
      if (Application1.instance.subscribed) {
        ((MainActivity)a).navigationView.getMenu().findItem(R.id.realtimeChartCheckbox).setVisible(Application1.instance.cstEnabled);
      } else {
        ((MainActivity)a).navigationView.getMenu().findItem(R.id.realtimeChartCheckbox).setVisible(false);
      }
    }
    if (Application1.instance.updateProfile) a.startActivity(new Intent(a, PersonalDetailsActivity.class));
    // Unsubscribed users stop here, so the reminder can appear only for subscribed users; the
    // profile screen above opens either way.
    if (!Application1.instance.subscribed) return;
    if (this.reminder) {
      try {
        String amount = info.getString("amount");
        String msg1_en = info.getString("msg1_en");
        String msg1_id = info.getString("msg1_id");
        String msg2_en = info.getString("msg2_en");
        String msg2_id = info.getString("msg2_id");
        // The first configured locale picks the language: a country of "id", in any case, swaps
        // both templates for their _id variants.
        String countryCode = a.getResources().getConfiguration().getLocales().get(0).getCountry();
        if (countryCode.equalsIgnoreCase("id")) {
          msg1_en = msg1_id;
          msg2_en = msg2_id;
        }
        int remaining = this.remaining;
        String message;
        // A remaining count of zero or more uses the first template, with the amount (grouped by
        // the #,##0 pattern) and the expiry date filled in. A negative count uses the second
        // template with the amount only.
        if (remaining >= 0)
          message = msg1_en.replaceAll("<amt>", NumberFormatter.format("#,##0", Long.parseLong(amount)))
              .replaceAll("<dt>", expiryDate);
        else
          message = msg2_en.replaceAll("<amt>", NumberFormatter.format("#,##0", Long.parseLong(amount)));
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setCancelable(false);
        builder.setTitle("Reminder");
        // Wrapping the text in <br> puts a blank line above and below it once rendered as HTML.
        message = "<br>" + message + "<br>";
        builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |
            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM |
            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_MODE_COMPACT));
        builder.setPositiveButton("Pay now", new DialogButtonClickListener(12, outer));
        builder.setNegativeButton("Remind me later", new DialogDismissListener(1));
        builder.show();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }
}
