package app.ui;

import android.widget.TextView;

// The views of one corporate-action row (app.ui.BillingManager, both variants); type is the category shown.
public final class EventRowHolder {
  public String type = "";
  public TextView text1;
  public TextView text2;
  public TextView text3;
  public TextView text4;
  public TextView text5;
  public TextView text6;
  public TextView text7;
  public TextView text8;
  public TextView text9;
  public TextView text10;
}
