/*
 * Renders rate rows for a ListView from the rates map, whose values are RateEntry objects read by
 * position in insertion order. getView inflates the rate_item layout only when no recycled view is
 * given, and keeps the child views in a RateViewHolder stored as the view tag. It then fills them
 * from the entry: symbol, cached name, rate, buy and sell quantities, spread labels, a net flow
 * box, IEP and IEV labels, a percentage and a volume. Colors come either from the color_def
 * resource array, indexed by fields of the entry, or from hex strings in the entry. The color
 * bar's width comes from changePercent rendered as text, not from the row's own data.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import app.tasks.NumberFormatter;
import rti.business.Application1;
import rti.business.R;

public final class ForexRateAdapter extends BaseAdapter {
    public final Activity activity;
    public final int[] colors;
    public final int layoutId;
    /**
     * Raw map. getItem casts its values to RateEntry, so any other value type makes lookups return
     * null.
     */
    public final LinkedHashMap rates = new LinkedHashMap<>();
    /**
     * Only used to size the color bar. The default 99.99 measures the text "+99.99%".
     */
    public double changePercent = 99.99d;

    public ForexRateAdapter(Activity activity) {
        this.activity = activity;
        this.layoutId = rti.business.R.layout.rate_item;
        // Palette indexed by the RateEntry color fields. getView also uses index 0 for net buy and
        // index 1 for net sell.
        this.colors = activity.getResources().getIntArray(rti.business.R.array.color_def);
    }

    /**
     * Colors and bolds the whole string and is used for the buy and sell amounts. coloredText
     * below applies the color only.
     */
    public static SpannableString boldColoredText(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 33);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 33);
        return spannable;
    }

    public static SpannableString coloredText(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 33);
        return spannable;
    }

    @Override
    public final int getCount() {
        return this.rates.size();
    }

    @Override
    public final Object getItem(int position) {
        RateEntry entry = null;
        try {
            // Copies all values into a new array on every call, so a lookup costs time linear in
            // the map size. A bad position or a value that is not a RateEntry throws, and the
            // catch turns that into null.
            RateEntry[] values = (RateEntry[]) this.rates.values().toArray(new RateEntry[0]);
            return values[position];
        } catch (Throwable th) {
            return entry;
        }
    }

    @Override
    public final long getItemId(int position) {
        // Returns -1 for a position outside the map or a null item, and otherwise the entry's id.
        long itemId = -1;
        if (position >= 0 && position < this.rates.size()) {
            RateEntry item = (RateEntry) getItem(position);
            if (item != null) {
                itemId = item.id;
            }
            return itemId;
        }
        return -1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        RateViewHolder holder;
        Activity activity = this.activity;
        // A recycled view brings its holder back through getTag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(this.layoutId, parent, false);
            holder = new RateViewHolder();
            holder.codeView = (TextView) v.findViewById(R.id.rate_item_tv1);
            holder.nameView = (TextView) v.findViewById(R.id.rate_item_tv17);
            holder.rateView = (TextView) v.findViewById(R.id.rate_item_tv3);
            holder.descView = (TextView) v.findViewById(R.id.rate_item_tv9);
            holder.titleView = (TextView) v.findViewById(R.id.rate_item_tv14);
            holder.buyView = (TextView) v.findViewById(R.id.rate_item_tv8);
            holder.sellView = (TextView) v.findViewById(R.id.rate_item_tv13);
            holder.leftLabel = (TextView) v.findViewById(R.id.rate_item_tv23);
            holder.midLabel = (TextView) v.findViewById(R.id.rate_item_tv21);
            holder.spreadView = (TextView) v.findViewById(R.id.rate_item_tv2);
            holder.colorBar = (LinearLayout) v.findViewById(R.id.rate_item_blind_area_linear_layout);
            holder.emptyView = v.findViewById(R.id.rate_item_view2);
            holder.changeBox = (LinearLayout) v.findViewById(R.id.rate_item_linear_layout4);
            holder.changeTitle = (TextView) v.findViewById(R.id.rate_item_tv11);
            holder.changeValue = (TextView) v.findViewById(R.id.rate_item_tv12);
            holder.iepView = (TextView) v.findViewById(R.id.rate_item_tv5);
            holder.pctView = (TextView) v.findViewById(R.id.rate_item_tv4);
            holder.ievView = (TextView) v.findViewById(R.id.rate_item_tv7);
            holder.volView = (TextView) v.findViewById(R.id.rate_item_tv6);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (RateViewHolder) v.getTag();
        }
        RateEntry entry = (RateEntry) getItem(position);
        if (entry != null) {
            holder.codeView.setText(entry.symbol);
            // The name text comes from the shared application cache, keyed by symbol. A missing
            // key shows as blank text.
            String description = (String) Application1.instance.cache.get(entry.symbol);
            if (description == null) {
                description = "";
            }
            holder.nameView.setText(description);
            TextView textView = holder.rateView;
            textView.setText(String.valueOf(entry.rate));
            holder.descView.setText(entry.description);
            holder.titleView.setText(entry.title);
            if (entry.buyAmount > 0) {
                // The text is cleared before appending because a recycled view still holds the
                // previous row's spans. The result reads amount, " x ", fraction: amount 120 and
                // fraction 5 show "120 x 5", with 120 bold in the palette color.
                holder.buyView.setText("");
                holder.buyView.append(boldColoredText(entry.buyAmount + "", this.colors[entry.buyColorIndex]));
                holder.buyView.append(coloredText(" x ", ContextCompat.getColor(activity, R.color.black)));
                holder.buyView.append(coloredText(entry.buyFraction + "", Color.parseColor(entry.colorHex)));
            } else {
                holder.buyView.setText("");
            }
            if (entry.sellAmount > 0) {
                holder.sellView.setText("");
                holder.sellView.append(boldColoredText(entry.sellAmount + "", this.colors[entry.sellColorIndex]));
                holder.sellView.append(coloredText(" x ", ContextCompat.getColor(activity, R.color.black)));
                holder.sellView.append(coloredText(entry.sellFraction + "", Color.parseColor(entry.colorHex)));
            } else {
                holder.sellView.setText("");
            }
            // A spread of exactly "0" blanks both labels and the spread value, and further down it
            // also hides the net flow box.
            if (entry.spread.equals("0")) {
                holder.leftLabel.setText("");
                holder.midLabel.setText("");
                holder.spreadView.setText("");
            } else {
                holder.leftLabel.setText(entry.leftLabel);
                holder.midLabel.setText(entry.midLabel);
                TextView spreadTextView = holder.spreadView;
                String spreadStr = entry.spread;
                spreadTextView.setText(spreadStr);
            }
            LinearLayout linearLayout = holder.colorBar;
            // mutate gives this view's background its own state, so setting the color does not
            // spread to other views that share the same drawable.
            Drawable drawable = linearLayout.getBackground().mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(this.colors[entry.colorIndex]);
            holder.rateView.setTextColor(this.colors[entry.colorIndex]);
            // The net flow box shows only when netFlow is non-empty and spread is not "0".
            // Otherwise the placeholder view takes its place.
            if (entry.netFlow.equals("") || entry.spread.equals("0")) {
                holder.changeBox.setVisibility(8);
                holder.emptyView.setVisibility(0);
            } else {
                // A leading minus marks net selling. "-1500" shows "NFS:" and "1500" in palette
                // color 1, while "1500" shows "NFB:" and "1500" in color 0.
                if (entry.netFlow.startsWith("-")) {
                    holder.changeTitle.setText("NFS:");
                    holder.changeValue.setText(entry.netFlow.substring(1));
                    holder.changeTitle.setTextColor(this.colors[1]);
                    holder.changeValue.setTextColor(this.colors[1]);
                } else {
                    holder.changeTitle.setText("NFB:");
                    holder.changeValue.setText(entry.netFlow);
                    holder.changeTitle.setTextColor(this.colors[0]);
                    holder.changeValue.setTextColor(this.colors[0]);
                }
                holder.changeBox.setVisibility(0);
                holder.emptyView.setVisibility(8);
            }
            // With no iepText, both labels revert to their bare prefixes in a fixed color.
            if (entry.iepText.equals("")) {
                holder.iepView.setText("IEP: ");
                holder.iepView.setTextColor(-16777216);
                holder.ievView.setText("IEV: ");
                holder.ievView.setTextColor(-16777216);
            } else {
                String sb = "IEP(" +
                        entry.iepText +
                        "): ";
                SpannableString spannableString = new SpannableString(sb);
                // The size span runs from index 3 to length minus 2, which covers the part in
                // parentheses. For iepText "X", the text "IEP(X): " has length 8 and the span
                // covers "(X)", sized from 10 through the display metrics.
                spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 10.0f, activity.getResources().getDisplayMetrics())), 3, sb.length() - 2, 0);
                holder.iepView.setText(spannableString);
                holder.iepView.setTextColor(Color.parseColor(entry.iepColorHex));
                String sb2 = "IEV(" +
                        entry.iepText +
                        "): ";
                SpannableString spannableString2 = new SpannableString(sb2);
                spannableString2.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 10.0f, activity.getResources().getDisplayMetrics())), 3, sb2.length() - 2, 0);
                holder.ievView.setText(spannableString2);
                holder.ievView.setTextColor(Color.parseColor(entry.iepColorHex));
            }
            // Zero or negative values leave the field blank. Volume below follows the same rule.
            if (entry.pctValue > 0) {
                TextView textView2 = holder.pctView;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(entry.pctValue);
                sb3.append("");
                textView2.setText(sb3.toString());
                // pctColor is either a hex color, shown in normal weight, or an integer index into
                // the palette, shown bold. For example, "2" uses colors[2].
                if (entry.pctColor.contains("#")) {
                    holder.pctView.setTypeface(null, Typeface.NORMAL);
                    holder.pctView.setTextColor(Color.parseColor(entry.pctColor));
                } else {
                    holder.pctView.setTypeface(null, Typeface.BOLD);
                    holder.pctView.setTextColor(this.colors[Integer.parseInt(entry.pctColor)]);
                }
            } else {
                holder.pctView.setText("");
            }
            if (entry.volume > 0) {
                TextView textView3 = holder.volView;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(entry.volume);
                sb3.append("");
                textView3.setText(sb3.toString());
                holder.volView.setTextColor(Color.parseColor(entry.colorHex));
            } else {
                holder.volView.setText("");
            }
        }
        TextView titleTextView = holder.titleView;
        double pct = this.changePercent;
        // Locale.ENGLISH keeps the decimal separator a dot, so 99.99 always formats as "+99.99%".
        String pctText = "+" + String.format(Locale.ENGLISH, "%.2f", new Object[]{Double.valueOf(pct)}) + "%";
        Rect bounds = new Rect();
        titleTextView.getPaint().getTextBounds(pctText, 0, pctText.length(), bounds);
        // The bar width is the measured text width, plus twice the pixels dpToPx returns for 5,
        // plus 4. Text 60 pixels wide with 5 converting to 10 pixels gives 84.
        int padding = NumberFormatter.dpToPx(activity.getResources(), 5);
        ((RelativeLayout.LayoutParams) holder.colorBar.getLayoutParams()).width = bounds.width() + padding + padding + 4;
        return v;
    }
}
