package app.alert.list;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

import app.ui.ServiceCallTask;
import rti.business.Application1;
import rti.business.R;
import rti.business.stock.StockActivity;

// Controls of an alert row: 0 the on/off switch (alert_onoff, answer handled by AlertListAdapter.onAlert),
// 1 the executed alert's icon (opens the stock), 2 the selection box.
public final class RowClickListener implements View.OnClickListener {
   public final AlertListAdapter adapter;
   public final int kind;

   public RowClickListener(AlertListAdapter adapter, int kind) {
      this.adapter = adapter;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      AlertListAdapter adapter = this.adapter;
      switch (this.kind) {
         case 0: {
            HashMap params = new HashMap();
            params.put("email", Application1.instance.userId);
            params.put("id", (String) view.getTag(R.string.alert_uid));
            params.put("position", String.valueOf(view.getTag(R.string.alert_pos)));
            String url = Application1.instance.fallbackUrl + "/" + adapter.activity.getString(R.string.alert_onoff);
            new ServiceCallTask(url, adapter, params);
            break;
         }
         case 1: {
            Intent intent = new Intent(adapter.activity, StockActivity.class);
            intent.putExtra("symbol", (String) view.getTag());
            adapter.activity.startActivity(intent);
            break;
         }
         default: {
            if (((CheckBox) view).isChecked()) adapter.selectedCount++;
            else adapter.selectedCount--;
            if (adapter.actionMode != null) adapter.updateTitle();
            adapter.allSelected = adapter.selectedCount >= adapter.getCount();
            if (adapter.selectAllCheckBox != null) adapter.selectAllCheckBox.setChecked(adapter.allSelected);
            break;
         }
      }
   }
}
