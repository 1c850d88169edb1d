package app.alert.list;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;

// The views of one alert row (AlertListAdapter).
public final class AlertViewHolder {
   public TextView symbolText;
   public TextView descriptionText;
   public TextView conditionText;
   public TextView dateText;
   public TextView execTimeText;
   public SwitchCompat activeSwitch;
   public ImageView actionIcon;
   public CheckBox selectBox;
   public ViewSwitcher selectionSwitcher;
}
