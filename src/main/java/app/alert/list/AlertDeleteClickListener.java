package app.alert.list;

import android.content.DialogInterface;

import java.util.HashMap;

import app.ui.ServiceCallTask;
import rti.business.Application1;
import rti.business.R;

// "Delete" in the confirmation for the selected alerts (kind 1): alert_delete with their ids; the answer is handled
// by AlertListAdapter.onAlert.
public final class AlertDeleteClickListener implements DialogInterface.OnClickListener {
   public final AlertListAdapter adapter;
   public final int kind;

   public AlertDeleteClickListener(AlertListAdapter adapter, int kind) {
      this.adapter = adapter;
      this.kind = kind;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      AlertListAdapter adapter = this.adapter;
      StringBuilder ids = new StringBuilder();
      for (Object o : adapter.items) {
         AlertItem item = (AlertItem) o;
         if (!item.checked) continue;
         if (ids.length() > 0) ids.append(",");
         ids.append(item.id);
      }
      HashMap params = new HashMap();
      params.put("email", Application1.instance.userId);
      params.put("id", ids.toString());
      adapter.activity.findViewById(R.id.progressBar).setVisibility(0);
      String url = Application1.instance.fallbackUrl + "/" + adapter.activity.getString(R.string.alert_delete);
      new ServiceCallTask(url, adapter, params);
   }
}
