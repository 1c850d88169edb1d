package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

import rti.business.EIPODetailActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final int mode;
    public final EIPODetailActivity activity;
    public final JSONObject linkData;

    public LinkClickListener(EIPODetailActivity activity, JSONObject linkData,
            int mode) {
        this.mode = mode;
        this.activity = activity;
        this.linkData = linkData;
    }

    @Override
    public final void onClick(View v) {
        Intent browserIntent;
        EIPODetailActivity activity = this.activity;
        JSONObject linkData = this.linkData;
        switch (this.mode) {
            case 0:
                try {
                    String url = linkData.getString("pros_link");
                    browserIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    activity.startActivity(browserIntent);
                } catch (Exception e) {}
                return;
            case 1:
                try {
                    String url = linkData.getString("pros_sum_link");
                    browserIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    activity.startActivity(browserIntent);
                } catch (Exception e) {}
                return;
            default:
                try {
                    String url = linkData.getString("website");
                    browserIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    activity.startActivity(browserIntent);
                } catch (Exception e) {}
                return;
        }
    }
}
