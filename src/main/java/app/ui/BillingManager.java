/*
 * Turns a list of corporate-action records into Android list rows, with one row section per action
 * type, picked by the text currently selected in a Spinner. The variant given to the constructor
 * sets the row layout and, in getView, which binding path runs. Variant 0 goes through buildView
 * and reads CorporateActionItem records; any other variant binds CorporateActionDetailItem records
 * inline. Both paths inflate the layout, show only the section matching the selected type, and
 * cache that type's TextViews in an EventRowHolder stored as the view's tag. A recycled view is
 * reused only while its cached type still equals the spinner selection, and many record fields
 * carry a one-character marker that sets the text color and is stripped before display.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.stock.ui.CorporateActionDetailItem;

import java.util.LinkedList;

/**
 * The adapter's state is fixed at construction, and nothing in this class adds to or removes from
 * items, so getCount and getItem read whatever the list holds at the moment the list widget asks.
 */
public final class BillingManager extends BaseAdapter {

  /**
   * Supplies the layout inflater, the resources that hold the list of action types, and the
   * application context used to resolve colors.
   */
  public final Activity activity;
  /**
   * A raw list whose elements must be CorporateActionItem when variant is 0 and
   * CorporateActionDetailItem otherwise, because getView casts getItem's result outside any try
   * block.
   */
  public final LinkedList items;
  /**
   * Its selected item is read on every getView call, so changing the selection makes each recycled
   * row re-inflate the next time it is bound.
   */
  public final Spinner spinner;
  /**
   * Layout inflated for every new or re-typed row; chosen once in the constructor from the
   * variant.
   */
  public final int layoutRes;
  /**
   * 0 routes getView to buildView; any other value uses the inline detail path. The constructor
   * only checks for 1 when choosing the layout.
   */
  public final int variant;

  public BillingManager(final Activity activity, final Spinner spinner, final int variant) {
    this.variant = variant;
    // Only variant 1 gets the first layout id; every other value gets the second. For example,
    // variant 0 pairs the second layout with buildView, and variant 2 pairs the second layout with
    // the detail path in getView.
    switch (variant) {
      case 1:
        items = new LinkedList();
        this.activity = activity;
        layoutRes = 2131493068;
        this.spinner = spinner;
        break;
      default:
        items = new LinkedList();
        this.activity = activity;
        layoutRes = 2131492929;
        this.spinner = spinner;
        break;
    }
  }

  @Override
  public final View getView(final int position, View v, ViewGroup parent) {
    // Variant 0 delegates completely to buildView. Every other variant binds detail records here,
    // using holder fields that start at text1 and have no title slot.
    switch (variant) {
      case 0:
        return buildView(position, v, parent);
      default:
        // This fresh holder only matters when v is null. Its type is then never read, because the
        // null check below short-circuits first.
        EventRowHolder row = new EventRowHolder();
        if (v != null) {
          // Assumes every convertView was produced by this adapter, which always tags the views it
          // inflates with an EventRowHolder.
          row = (EventRowHolder) v.getTag();
        }
        final Spinner selected = spinner;
        // The stored type is compared with the selected item object itself, so a recycled view is
        // kept only when that object is a String equal to the type the view was built for.
        // Otherwise a new layout is inflated.
        if ((v == null) || (!row.type.equals(selected.getSelectedItem()))) {
          // attachToRoot is false because the list widget adds the returned row to parent itself.
          v = activity.getLayoutInflater().inflate(layoutRes, parent, false);
          final String[] corporateActionSpinnerItems =
              activity.getResources().getStringArray(2130903040);
          // Each entry of the string array names one section of the inflated layout. The loop
          // shows the selected one and hides every other, so only one type's views take up space.
          for (String corpAction : corporateActionSpinnerItems) {
            // this layout has no IPO section
            if (!corpAction.equals("IPO")) {
              // Spaces are removed so the display names match the switch keys in getFilterResId.
              // For example, "Tender Offer" becomes "TenderOffer", and that maps to its own id
              // rather than the default.
              corpAction = corpAction.replace(" ", "");
              // The spinner text is stripped of spaces the same way, so "Right Issue" selected in
              // the spinner matches the array entry "Right Issue" once both are "RightIssue".
              if (corpAction.equals(selected.getSelectedItem().toString().replaceAll(" ", ""))) {
                v.findViewById(BillingManager.getFilterResId(corpAction)).setVisibility(View.VISIBLE);
              } else {
                v.findViewById(BillingManager.getFilterResId(corpAction)).setVisibility(View.GONE);
              }
            }
          }
          // A new holder replaces the recycled one, so TextViews looked up in the old layout are
          // never reused with the new one.
          row = new EventRowHolder();
          row.type = selected.getSelectedItem().toString();
          // Keys here keep their spaces, unlike the visibility loop. A selected type not listed
          // leaves every text field of the holder null, and the binding below then has no matching
          // branch, so the row shows the inflated layout unchanged.
          switch (row.type) {
            case "Bonus":
              row.text1 = (TextView) v.findViewById(2131296419);
              row.text2 = (TextView) v.findViewById(2131296416);
              row.text3 = (TextView) v.findViewById(2131296417);
              row.text4 = (TextView) v.findViewById(2131296420);
              row.text5 = (TextView) v.findViewById(2131296418);
              break;
            case "Dividend":
              row.text1 = (TextView) v.findViewById(2131296510);
              row.text2 = (TextView) v.findViewById(2131296507);
              row.text3 = (TextView) v.findViewById(2131296508);
              row.text4 = (TextView) v.findViewById(2131296511);
              row.text5 = (TextView) v.findViewById(2131296509);
              row.text6 = (TextView) v.findViewById(2131296513);
              row.text7 = (TextView) v.findViewById(2131296512);
              break;
            case "Tender Offer":
              row.text1 = (TextView) v.findViewById(2131297655);
              row.text2 = (TextView) v.findViewById(2131297660);
              row.text3 = (TextView) v.findViewById(2131297659);
              row.text4 = (TextView) v.findViewById(2131297657);
              row.text5 = (TextView) v.findViewById(2131297656);
              row.text6 = (TextView) v.findViewById(2131297658);
              break;
            case "RUPS":
              row.text1 = (TextView) v.findViewById(2131297330);
              row.text2 = (TextView) v.findViewById(2131297331);
              row.text3 = (TextView) v.findViewById(2131297332);
              row.text4 = (TextView) v.findViewById(2131297333);
              break;
            case "Reverse Stock":
              row.text1 = (TextView) v.findViewById(2131297309);
              row.text2 = (TextView) v.findViewById(2131297307);
              row.text3 = (TextView) v.findViewById(2131297308);
              row.text4 = (TextView) v.findViewById(2131297310);
              row.text5 = (TextView) v.findViewById(2131297311);
              break;
            case "Right Issue":
              row.text1 = (TextView) v.findViewById(2131297317);
              row.text2 = (TextView) v.findViewById(2131297316);
              row.text3 = (TextView) v.findViewById(2131297314);
              row.text4 = (TextView) v.findViewById(2131297315);
              row.text5 = (TextView) v.findViewById(2131297318);
              row.text6 = (TextView) v.findViewById(2131297322);
              row.text7 = (TextView) v.findViewById(2131297321);
              row.text8 = (TextView) v.findViewById(2131297320);
              row.text9 = (TextView) v.findViewById(2131297319);
              break;
            case "Stock Split":
              row.text1 = (TextView) v.findViewById(2131297435);
              row.text2 = (TextView) v.findViewById(2131297433);
              row.text3 = (TextView) v.findViewById(2131297434);
              row.text4 = (TextView) v.findViewById(2131297436);
              row.text5 = (TextView) v.findViewById(2131297437);
              break;
            case "Warrant":
              row.text1 = (TextView) v.findViewById(2131297772);
              row.text2 = (TextView) v.findViewById(2131297771);
              row.text3 = (TextView) v.findViewById(2131297777);
              row.text4 = (TextView) v.findViewById(2131297776);
              row.text5 = (TextView) v.findViewById(2131297775);
              row.text6 = (TextView) v.findViewById(2131297774);
              row.text7 = (TextView) v.findViewById(2131297770);
              row.text8 = (TextView) v.findViewById(2131297773);
              break;
          }
          // Storing the holder lets later calls skip both inflation and findViewById while the
          // selected type stays the same.
          v.setTag(row);
        }

        // getItem yields null for a position outside the list, in which case no fields are bound
        // and the view is returned as it is.
        final CorporateActionDetailItem item = (CorporateActionDetailItem) getItem(position);
        if (item != null) {
          // For Bonus, field1 is shown as is, and field2 to field5 are marked values. For example,
          // "h2.5" shows "2.5" in the first color, while any other first character gives the
          // second color.
          if (row.type.equals("Bonus")) {
            try {
              row.text1.setText(item.field1);
              row.text2.setText(item.field2.substring(1));
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));

              row.text2.setTextColor(getColorForSign(item.field2.substring(0, 1)));
              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Dividend")) {
            try {
              // The unmarked fields field1, field6 and field7 are set before any substring call,
              // so they are still filled when a later marked field is empty and throws.
              row.text1.setText(item.field1);
              row.text6.setText(item.field6);
              row.text7.setText(item.field7);
              row.text2.setText(item.field2.substring(1));
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));

              row.text2.setTextColor(getColorForSign(item.field2.substring(0, 1)));
              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Tender Offer")) {
            try {
              // An empty field1 hides text1 and clears it. Both branches set visibility because a
              // recycled row may have been hidden by an earlier record.
              if (item.field1.equals("")) {
                row.text1.setVisibility(View.GONE);
                row.text1.setText("");
              } else {
                row.text1.setVisibility(View.VISIBLE);
                row.text1.setText(item.field1);
              }

              String sharesResiduePercent;
              // Only a single space counts as "no percentage". For example, field3 "500" with
              // field4 " " gives "500 Shares", and with field4 "12.5" it gives "500 Shares ( 12.5%
              // )". An empty field4 takes the second branch and shows "500 Shares ( % )".
              if (item.field4.equals(" ")) {
                sharesResiduePercent = item.field3 + " Shares";
              } else {
                sharesResiduePercent = item.field3 + " Shares ( " + item.field4 + "% )";
              }

              row.text2.setText(sharesResiduePercent);
              row.text3.setText(item.field2);
              // field5 to field7 are marked values, stripped here and colored below. field2 is
              // shown as is in text3.
              row.text4.setText(item.field5.substring(1));
              row.text5.setText(item.field6.substring(1));
              row.text6.setText(item.field7.substring(1));

              row.text4.setTextColor(getColorForSign(item.field5.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field6.substring(0, 1)));
              row.text6.setTextColor(getColorForSign(item.field7.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("RUPS")) {
            try {
              // For RUPS the marked fields come first: field1 and field2 are stripped and colored,
              // and field3 and field4 are plain text.
              row.text1.setText(item.field1.substring(1));
              row.text2.setText(item.field2.substring(1));
              row.text3.setText(item.field3);
              row.text4.setText(item.field4);

              row.text1.setTextColor(getColorForSign(item.field1.substring(0, 1)));
              row.text2.setTextColor(getColorForSign(item.field2.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Reverse Stock")) {
            try {
              // Reverse Stock uses the same field layout as Bonus: one plain field, then four
              // marked ones.
              row.text1.setText(item.field1);
              row.text2.setText(item.field2.substring(1));
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));

              row.text2.setTextColor(getColorForSign(item.field2.substring(0, 1)));
              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Right Issue")) {
            try {
              // For Right Issue, field1 and field2 are plain, field3 to field8 are marked, and
              // field9 is optional.
              row.text1.setText(item.field1);
              row.text2.setText(item.field2);
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));
              row.text6.setText(item.field6.substring(1));
              row.text7.setText(item.field7.substring(1));
              row.text8.setText(item.field8.substring(1));
              // Because this check comes after the substring calls, an empty marked field earlier
              // in the block leaves text9's visibility and text from the previous record.
              if (item.field9.equals("")) {
                row.text9.setVisibility(View.GONE);
                row.text9.setText("");
              } else {
                row.text9.setVisibility(View.VISIBLE);
                row.text9.setText(item.field9);
              }

              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
              row.text6.setTextColor(getColorForSign(item.field6.substring(0, 1)));
              row.text7.setTextColor(getColorForSign(item.field7.substring(0, 1)));
              row.text8.setTextColor(getColorForSign(item.field8.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Stock Split")) {
            try {
              // Stock Split uses the same field layout as Bonus and Reverse Stock.
              row.text1.setText(item.field1);
              row.text2.setText(item.field2.substring(1));
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));

              row.text2.setTextColor(getColorForSign(item.field2.substring(0, 1)));
              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          } else if (row.type.equals("Warrant")) {
            try {
              // For Warrant, field1 and field2 are plain, field3 to field7 are marked, and field8
              // is optional.
              row.text1.setText(item.field1);
              row.text2.setText(item.field2);
              row.text3.setText(item.field3.substring(1));
              row.text4.setText(item.field4.substring(1));
              row.text5.setText(item.field5.substring(1));
              row.text6.setText(item.field6.substring(1));
              row.text7.setText(item.field7.substring(1));
              // An empty field8 hides text8 and clears it; any other value shows it again. This
              // resets visibility on recycled rows.
              if (item.field8.equals("")) {
                row.text8.setVisibility(View.GONE);
                row.text8.setText("");
              } else {
                row.text8.setVisibility(View.VISIBLE);
                row.text8.setText(item.field8);
              }

              row.text3.setTextColor(getColorForSign(item.field3.substring(0, 1)));
              row.text4.setTextColor(getColorForSign(item.field4.substring(0, 1)));
              row.text5.setTextColor(getColorForSign(item.field5.substring(0, 1)));
              row.text6.setTextColor(getColorForSign(item.field6.substring(0, 1)));
              row.text7.setTextColor(getColorForSign(item.field7.substring(0, 1)));
            } catch (final Throwable e) {
              e.printStackTrace();
            }
          }
        }
        // The same view object is returned whether it was reused or newly inflated, as the adapter
        // contract requires.
        return v;
    }
  }

  @Override
  public final int getCount() {
    // Both variants return the list size. An empty list gives 0, and getView is then not asked for
    // any row.
    switch (variant) {
      case 0:
        return items.size();
      default:
        return items.size();
    }
  }

  @Override
  public final Object getItem(final int position) {
    // Both branches behave the same. An IndexOutOfBoundsException from the list is swallowed, so
    // any bad position, negative included, yields null instead of throwing.
    switch (variant) {
      case 0:
        Object event = null;
        try {
          // LinkedList.get walks the list from the nearer end, so each lookup costs time in
          // proportion to the distance from that end.
          event = items.get(position);
        } catch (final Throwable e) {
        }
        return event;
      default:
        Object item = null;
        try {
          item = items.get(position);
        } catch (final Throwable e) {
        }
        return item;
    }
  }

  @Override
  public final long getItemId(final int position) {
    // The id is just the position, so ids are not stable when items are inserted or removed ahead
    // of a row.
    switch (variant) {
      case 0:
        return position;
      default:
        return position;
    }
  }

  // Values carry a one-character marker in front; "h" selects the first color, anything else the second.
  public final int getColorForSign(final String aString) {
    // Both branches are identical, so the variant does not affect colors. Every caller passes
    // substring(0, 1), never null, so equals is always called on a real one-character string.
    switch (variant) {
      case 0:
        return aString.equals("h")
            ? androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), 2131099682)
            : androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), 2131100201);
      default:
        return aString.equals("h")
            ? androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), 2131099682)
            : androidx.core.content.ContextCompat.getColor(activity.getApplicationContext(), 2131100201);
    }
  }

  /**
   * Keys have no spaces because callers strip them first. Any other name, for example
   * "UpcomingEvents" after stripping, falls to the default id, so the matching view must exist in
   * the inflated layout for findViewById to return it.
   */
  public static int getSpinnerResId(final String name) {
    int id;
    switch (name) {
      case "Dividend":
        id = 2131296261;
        break;
      case "RUPS":
        id = 2131296266;
        break;
      case "TenderOffer":
        id = 2131296277;
        break;
      case "Warrant":
        id = 2131296279;
        break;
      case "RightIssue":
        id = 2131296268;
        break;
      case "IPO":
        id = 2131296263;
        break;
      case "StockSplit":
        id = 2131296274;
        break;
      case "ReverseStock":
        id = 2131296267;
        break;
      case "Bonus":
        id = 2131296259;
        break;
      default:
        id = 2131296278;
    }
    return id;
  }

  /**
   * Returns the same id as getSpinnerResId for every name, the default included. The detail path
   * uses this one, and buildView uses the other.
   */
  public static int getFilterResId(final String name) {
    switch (name) {
      case "Dividend":
        return 2131296261;
      case "RUPS":
        return 2131296266;
      case "TenderOffer":
        return 2131296277;
      case "Warrant":
        return 2131296279;
      case "RightIssue":
        return 2131296268;
      case "IPO":
        return 2131296263;
      case "StockSplit":
        return 2131296274;
      case "ReverseStock":
        return 2131296267;
      case "Bonus":
        return 2131296259;
      default:
        return 2131296278;
    }
  }

  /**
   * Binding path for variant 0. It differs from the detail path in three ways: it keeps the IPO
   * section in the visibility loop, it also handles "Upcoming Events" and "IPO", and its holder
   * puts the record's title in text1, so every later field moves one slot.
   */
  private View buildView(final int position, View v, ViewGroup parent) {
    EventRowHolder row = new EventRowHolder();
    if (v != null) {
      row = (EventRowHolder) v.getTag();
    }
    final Spinner selected = spinner;
    // Same reuse rule as the detail path: a recycled view is kept only while its tagged type
    // equals the current spinner selection.
    if ((v == null) || (!row.type.equals(selected.getSelectedItem()))) {
      v = activity.getLayoutInflater().inflate(layoutRes, parent, false);
      final String[] corporateActionSpinnerItems =
          activity.getResources().getStringArray(2130903040);
      // Unlike the detail path, no entry is skipped here, so the IPO section is shown or hidden
      // like the others.
      for (String corpAction : corporateActionSpinnerItems) {
        corpAction = corpAction.replace(" ", "");
        if (corpAction.equals(selected.getSelectedItem().toString().replaceAll(" ", ""))) {
          v.findViewById(BillingManager.getSpinnerResId(corpAction)).setVisibility(View.VISIBLE);
        } else {
          v.findViewById(BillingManager.getSpinnerResId(corpAction)).setVisibility(View.GONE);
        }
      }
      row = new EventRowHolder();
      row.type = selected.getSelectedItem().toString();
      // Type names keep their spaces here. A selection not listed leaves the holder's text fields
      // null and matches no binding branch below.
      switch (row.type) {
        case "Bonus":
          row.text1 = (TextView) v.findViewById(2131296415);
          row.text2 = (TextView) v.findViewById(2131296419);
          row.text3 = (TextView) v.findViewById(2131296416);
          row.text4 = (TextView) v.findViewById(2131296417);
          row.text5 = (TextView) v.findViewById(2131296420);
          row.text6 = (TextView) v.findViewById(2131296418);
          break;
        case "Dividend":
          row.text1 = (TextView) v.findViewById(2131296506);
          row.text2 = (TextView) v.findViewById(2131296510);
          row.text3 = (TextView) v.findViewById(2131296507);
          row.text4 = (TextView) v.findViewById(2131296508);
          row.text5 = (TextView) v.findViewById(2131296511);
          row.text6 = (TextView) v.findViewById(2131296509);
          row.text7 = (TextView) v.findViewById(2131296513);
          row.text8 = (TextView) v.findViewById(2131296512);
          break;
        case "Upcoming Events":
          row.text1 = (TextView) v.findViewById(2131297737);
          row.text2 = (TextView) v.findViewById(2131297739);
          row.text3 = (TextView) v.findViewById(2131297740);
          row.text4 = (TextView) v.findViewById(2131297738);
          break;
        case "IPO":
          row.text1 = (TextView) v.findViewById(2131296769);
          row.text2 = (TextView) v.findViewById(2131296775);
          row.text3 = (TextView) v.findViewById(2131296773);
          row.text4 = (TextView) v.findViewById(2131296772);
          row.text5 = (TextView) v.findViewById(2131296771);
          row.text6 = (TextView) v.findViewById(2131296768);
          row.text7 = (TextView) v.findViewById(2131296774);
          row.text8 = (TextView) v.findViewById(2131296770);
          break;
        case "Tender Offer":
          row.text1 = (TextView) v.findViewById(2131297654);
          row.text2 = (TextView) v.findViewById(2131297655);
          row.text3 = (TextView) v.findViewById(2131297660);
          row.text4 = (TextView) v.findViewById(2131297659);
          row.text5 = (TextView) v.findViewById(2131297657);
          row.text6 = (TextView) v.findViewById(2131297656);
          row.text7 = (TextView) v.findViewById(2131297658);
          break;
        case "RUPS":
          row.text1 = (TextView) v.findViewById(2131297329);
          row.text2 = (TextView) v.findViewById(2131297330);
          row.text3 = (TextView) v.findViewById(2131297331);
          row.text4 = (TextView) v.findViewById(2131297332);
          row.text5 = (TextView) v.findViewById(2131297333);
          break;
        case "Reverse Stock":
          row.text1 = (TextView) v.findViewById(2131297306);
          row.text2 = (TextView) v.findViewById(2131297309);
          row.text3 = (TextView) v.findViewById(2131297307);
          row.text4 = (TextView) v.findViewById(2131297308);
          row.text5 = (TextView) v.findViewById(2131297310);
          row.text6 = (TextView) v.findViewById(2131297311);
          break;
        case "Right Issue":
          row.text1 = (TextView) v.findViewById(2131297313);
          row.text2 = (TextView) v.findViewById(2131297317);
          row.text3 = (TextView) v.findViewById(2131297316);
          row.text4 = (TextView) v.findViewById(2131297314);
          row.text5 = (TextView) v.findViewById(2131297315);
          row.text6 = (TextView) v.findViewById(2131297318);
          row.text7 = (TextView) v.findViewById(2131297322);
          row.text8 = (TextView) v.findViewById(2131297321);
          row.text9 = (TextView) v.findViewById(2131297320);
          row.text10 = (TextView) v.findViewById(2131297319);
          break;
        case "Stock Split":
          row.text1 = (TextView) v.findViewById(2131297432);
          row.text2 = (TextView) v.findViewById(2131297435);
          row.text3 = (TextView) v.findViewById(2131297433);
          row.text4 = (TextView) v.findViewById(2131297434);
          row.text5 = (TextView) v.findViewById(2131297436);
          row.text6 = (TextView) v.findViewById(2131297437);
          break;
        case "Warrant":
          row.text1 = (TextView) v.findViewById(2131297769);
          row.text2 = (TextView) v.findViewById(2131297772);
          row.text3 = (TextView) v.findViewById(2131297771);
          row.text4 = (TextView) v.findViewById(2131297777);
          row.text5 = (TextView) v.findViewById(2131297776);
          row.text6 = (TextView) v.findViewById(2131297775);
          row.text7 = (TextView) v.findViewById(2131297774);
          row.text8 = (TextView) v.findViewById(2131297770);
          row.text9 = (TextView) v.findViewById(2131297773);
          break;
      }
      v.setTag(row);
    }

    // The cast requires items to hold CorporateActionItem records for this variant. A null from an
    // out-of-range position skips binding.
    final CorporateActionItem corporateActionItem = (CorporateActionItem) getItem(position);
    if (corporateActionItem != null) {
      if (row.type.equals("Upcoming Events")) {
        try {
          // An entry whose field3 is "IPO" and whose title is a single space shows "IPO" as its
          // heading in normal weight, puts field4 in text3 and blanks text4. Every other entry
          // shows its title in bold.
          if (corporateActionItem.field3.equals("IPO") && corporateActionItem.title.equals(" ")) {
            row.text1.setText(corporateActionItem.field3);
            row.text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Size and typeface are set in both branches because rows of the same type are
            // recycled, and a bold heading would otherwise carry over to an IPO entry, or the
            // reverse.
            row.text1.setTypeface(null, Typeface.NORMAL);

            row.text2.setText(corporateActionItem.field2);

            row.text3.setText(corporateActionItem.field4);
            // A single space is set so text4 is overwritten instead of keeping a previous entry's
            // field4.
            row.text4.setText(" ");
          } else {
            row.text1.setText(corporateActionItem.title);
            row.text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.text1.setTypeface(null, Typeface.BOLD);

            row.text2.setText(corporateActionItem.field2);

            row.text3.setText(corporateActionItem.field3);
            row.text4.setText(corporateActionItem.field4);
          }
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Dividend")) {
        try {
          // Title, field7 and field8 are plain and set first, so they survive an exception from a
          // later empty marked field. field2 is also plain, and field3 to field6 are marked.
          row.text1.setText(corporateActionItem.title);
          row.text7.setText(corporateActionItem.field7);
          row.text8.setText(corporateActionItem.field8);

          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3.substring(1));
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));

          row.text3.setTextColor(getColorForSign(corporateActionItem.field3.substring(0, 1)));
          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Bonus")) {
        try {
          // For Bonus the title and field2 are plain, and field3 to field6 carry the color marker.
          row.text1.setText(corporateActionItem.title);
          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3.substring(1));
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));

          row.text3.setTextColor(getColorForSign(corporateActionItem.field3.substring(0, 1)));
          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("RUPS")) {
        try {
          row.text1.setText(corporateActionItem.title);
          // For RUPS, field2 and field3 are marked, and field4 and field5 are shown as is.
          row.text2.setText(corporateActionItem.field2.substring(1));
          row.text3.setText(corporateActionItem.field3.substring(1));
          row.text4.setText(corporateActionItem.field4);
          row.text5.setText(corporateActionItem.field5);

          row.text2.setTextColor(getColorForSign(corporateActionItem.field2.substring(0, 1)));
          row.text3.setTextColor(getColorForSign(corporateActionItem.field3.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("IPO")) {
        try {
          // For IPO, field3 and field4 build the share text, field2 is plain, and field5 to field9
          // are marked values.
          row.text1.setText(corporateActionItem.title);

          String sharesResiduePercent;
          if (corporateActionItem.field4.equals(" ")) {
            // For example, field3 "1000" with field4 " " gives "1000  Shares", and field4 "20"
            // gives "1000  Shares  ( 20% )", with two spaces, unlike the detail path.
            sharesResiduePercent = corporateActionItem.field3 + "  Shares";
          } else {
            sharesResiduePercent = corporateActionItem.field3 + "  Shares  ( " + corporateActionItem.field4 + "% )";
          }

          row.text2.setText(sharesResiduePercent);
          row.text3.setText(corporateActionItem.field2);
          row.text4.setText(corporateActionItem.field5.substring(1));
          row.text5.setText(corporateActionItem.field6.substring(1));
          row.text6.setText(corporateActionItem.field7.substring(1));
          row.text7.setText(corporateActionItem.field8.substring(1));
          row.text8.setText(corporateActionItem.field9.substring(1));

          row.text4.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field7.substring(0, 1)));
          row.text7.setTextColor(getColorForSign(corporateActionItem.field8.substring(0, 1)));
          row.text8.setTextColor(getColorForSign(corporateActionItem.field9.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Warrant")) {
        try {
          // For Warrant the title, field2 and field3 are plain, field4 to field8 are marked, and
          // field9 is optional.
          row.text1.setText(corporateActionItem.title);
          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3);
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));
          row.text7.setText(corporateActionItem.field7.substring(1));
          row.text8.setText(corporateActionItem.field8.substring(1));
          // An empty field9 hides text9. This runs only when all the substring calls above
          // succeeded.
          if (corporateActionItem.field9.equals("")) {
            row.text9.setVisibility(View.GONE);
            row.text9.setText("");
          } else {
            row.text9.setVisibility(View.VISIBLE);
            row.text9.setText(corporateActionItem.field9);
          }

          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
          row.text7.setTextColor(getColorForSign(corporateActionItem.field7.substring(0, 1)));
          row.text8.setTextColor(getColorForSign(corporateActionItem.field8.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Stock Split")) {
        try {
          // Stock Split and Reverse Stock share this layout: title and field2 plain, then four
          // marked fields.
          row.text1.setText(corporateActionItem.title);
          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3.substring(1));
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));

          row.text3.setTextColor(getColorForSign(corporateActionItem.field3.substring(0, 1)));
          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Reverse Stock")) {
        try {
          // Same field layout as Stock Split, bound to the Reverse Stock section's views.
          row.text1.setText(corporateActionItem.title);
          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3.substring(1));
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));

          row.text3.setTextColor(getColorForSign(corporateActionItem.field3.substring(0, 1)));
          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Right Issue")) {
        try {
          // For Right Issue the title, field2 and field3 are plain, field4 to field9 are marked,
          // and field10 is optional.
          row.text1.setText(corporateActionItem.title);
          row.text2.setText(corporateActionItem.field2);
          row.text3.setText(corporateActionItem.field3);
          row.text4.setText(corporateActionItem.field4.substring(1));
          row.text5.setText(corporateActionItem.field5.substring(1));
          row.text6.setText(corporateActionItem.field6.substring(1));
          row.text7.setText(corporateActionItem.field7.substring(1));
          row.text8.setText(corporateActionItem.field8.substring(1));
          row.text9.setText(corporateActionItem.field9.substring(1));
          // An empty field10 hides text10 and clears it; any other value shows it again, so
          // recycled rows don't stay hidden.
          if (corporateActionItem.field10.equals("")) {
            row.text10.setVisibility(View.GONE);
            row.text10.setText("");
          } else {
            row.text10.setVisibility(View.VISIBLE);
            row.text10.setText(corporateActionItem.field10);
          }

          row.text4.setTextColor(getColorForSign(corporateActionItem.field4.substring(0, 1)));
          row.text5.setTextColor(getColorForSign(corporateActionItem.field5.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
          row.text7.setTextColor(getColorForSign(corporateActionItem.field7.substring(0, 1)));
          row.text8.setTextColor(getColorForSign(corporateActionItem.field8.substring(0, 1)));
          row.text9.setTextColor(getColorForSign(corporateActionItem.field9.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      } else if (row.type.equals("Tender Offer")) {
        try {
          // For Tender Offer, field2 is optional, field4 and field5 form the share text, field3 is
          // plain, and field6 to field8 are marked.
          row.text1.setText(corporateActionItem.title);
          // An empty field2 hides text2. Both branches set visibility so a recycled row shows it
          // again when the next record has a value.
          if (corporateActionItem.field2.equals("")) {
            row.text2.setVisibility(View.GONE);
            row.text2.setText("");
          } else {
            row.text2.setVisibility(View.VISIBLE);
            row.text2.setText(corporateActionItem.field2);
          }

          String sharesResiduePercent;
          // Only a single-space field5 drops the percentage. For example, field4 "750" with field5
          // "5" gives "750  Shares  ( 5% )".
          if (corporateActionItem.field5.equals(" ")) {
            sharesResiduePercent = corporateActionItem.field4 + "  Shares";
          } else {
            sharesResiduePercent = corporateActionItem.field4 + "  Shares  ( " + corporateActionItem.field5 + "% )";
          }

          row.text3.setText(sharesResiduePercent);
          row.text4.setText(corporateActionItem.field3);
          row.text5.setText(corporateActionItem.field6.substring(1));
          row.text6.setText(corporateActionItem.field7.substring(1));
          row.text7.setText(corporateActionItem.field8.substring(1));

          row.text5.setTextColor(getColorForSign(corporateActionItem.field6.substring(0, 1)));
          row.text6.setTextColor(getColorForSign(corporateActionItem.field7.substring(0, 1)));
          row.text7.setTextColor(getColorForSign(corporateActionItem.field8.substring(0, 1)));
        } catch (final Throwable e) {
          e.printStackTrace();
        }
      }
    }
    // Returns the reused or newly inflated view, bound if the record was found and its type
    // matched a branch.
    return v;
  }

}
