/*
 * Binds an ordered map of CardStyle entries to recycled list rows. The map's insertion order is
 * the row order: getCount is its size, and getItem indexes its values. getView inflates each row
 * once and caches the row's child views in an IpoRowHolder kept as the view tag. It then fills
 * every field from the entry, taking colors by index from a palette the constructor loads from
 * resources. Rows are reused, so each branch sets a view's shown and hidden state both ways, and
 * values from an earlier entry never carry over.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Locale;

import app.tasks.NumberFormatter;

import rti.business.Application1;
import rti.business.R;

public final class IpoListAdapter extends BaseAdapter {
    public final Activity activity;
    // Only used to measure the badge width for the widest expected change text.
    public double percentChange = 99.99d;
    /**
     * Fields such as textSize, lineSpacing, padding and a numeric borderColor are indexes into
     * this palette, and an index past its length throws during binding. Index 0 colors a net buy
     * and index 1 colors a net sell.
     */
    public final int[] codes;
    /**
     * Putting an existing key again replaces its entry in place without changing its row position.
     */
    public final LinkedHashMap<String, CardStyle> items = new LinkedHashMap<>();
    public final int layoutResId;

    public IpoListAdapter(Activity activity) {
        this.activity = activity;
        layoutResId = R.layout.ipo_listing_item;
        this.codes = activity.getResources().getIntArray(R.array.ipo_colors);
    }

    /**
     * Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text added later at either edge is not styled.
     * StyleSpan(1) is Typeface.BOLD.
     */
    public static SpannableString styledColorText(String str, int i) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(i), 0, spannableString.length(), 33);
        spannableString.setSpan(new StyleSpan(1), 0, spannableString.length(), 33);
        return spannableString;
    }

    public static SpannableString coloredText(String str, int i) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(i), 0, spannableString.length(), 33);
        return spannableString;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        try {
            // Position i is the i-th value in insertion order: with entries A, B, C, position 1
            // gives B.
            return this.items.values().toArray(new CardStyle[0])[i];
        } catch (Throwable th) {
            // Any failure, such as a position past the end, gives null, and getView then leaves
            // the row's views as they were.
            return null;
        }
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View row;
        IpoRowHolder holder;
        // Only a fresh row looks up its children. A recycled row reuses the holder in its tag.
        if (view == null) {
            row = this.activity.getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            holder = new IpoRowHolder();
            holder.text = row.findViewById(R.id.char_text);
            holder.name = row.findViewById(R.id.ipo_name);
            holder.price = row.findViewById(R.id.price_text);
            holder.note = row.findViewById(R.id.price_note);
            holder.tip = row.findViewById(R.id.price_tip);
            holder.caption = row.findViewById(R.id.price_summary);
            holder.summary = row.findViewById(R.id.listing_gain);
            holder.hint = row.findViewById(R.id.price_hint);
            holder.badge = row.findViewById(R.id.char_container);
            holder.divider = row.findViewById(R.id.divider);
            holder.changeRow = row.findViewById(R.id.percent_change_container);
            holder.changeLabel = row.findViewById(R.id.percent_change_text);
            holder.changeValue = row.findViewById(R.id.percent_change_value);
            holder.container = row.findViewById(R.id.ipo_container);
            holder.extraRow = row.findViewById(R.id.bos);
            holder.extra1 = row.findViewById(R.id.bos_buy);
            holder.extra2 = row.findViewById(R.id.bos_sell);
            holder.iepPrice = row.findViewById(R.id.iep_price);
            holder.percentText = row.findViewById(R.id.percent_text);
            holder.iev = row.findViewById(R.id.iev);
            holder.countText = row.findViewById(R.id.count_text);
            row.setTag(holder);
        } else {
            holder = (IpoRowHolder) view.getTag();
            row = view;
        }
        CardStyle item = (CardStyle) this.getItem(i);
        if (item != null) {
            holder.text.setText(item.text);
            // The name comes from the application cache, keyed by the entry's text. A missing key
            // shows an empty name.
            String str = Application1.instance.cache.get(item.text);
            if (str == null) {
                str = "";
            }
            holder.name.setText(str);
            holder.price.setText(String.valueOf(item.textAlign));
            holder.note.setText(item.note);
            holder.tip.setText(item.tip);
            holder.caption.setText(item.caption);
            holder.summary.setText(item.summary);
            holder.hint.setText(item.hint);
            ((GradientDrawable) holder.badge.getBackground().mutate()).setColor(this.codes[item.textSize]);
            holder.price.setTextColor(this.codes[item.textSize]);
            // Width is measured from the fixed sample "+99.99%" with the tip view's paint, so
            // every badge gets the same width. Example: text 60 px wide, with 5 dp equal to 10 px,
            // gives 60 + 10 + 10 + 4 = 84 px.
            String str2 = "+" + String.format(Locale.ENGLISH, "%.2f", this.percentChange) + "%";
            Rect rect = new Rect();
            holder.tip.getPaint().getTextBounds(str2, 0, str2.length(), rect);
            int gap = NumberFormatter.dpToPx(this.activity.getResources(), 5);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.badge.getLayoutParams();
            params.width = rect.width() + gap + gap + 4;
            // detail must not be null. An empty string hides the change row and shows the divider
            // instead, so exactly one of the two is visible.
            if (!item.detail.equals("")) {
                // A leading minus marks a net sell.
                if (item.detail.startsWith("-")) {
                    holder.changeLabel.setText("NFS:");
                    // Example: "-1.5M" shows NFS: and "1.5M" in palette color 1; "1.5M" shows NFB:
                    // and the unchanged text in palette color 0.
                    holder.changeValue.setText(item.detail.substring(1));
                    holder.changeLabel.setTextColor(this.codes[1]);
                    holder.changeValue.setTextColor(this.codes[1]);
                } else {
                    holder.changeLabel.setText("NFB:");
                    holder.changeValue.setText(item.detail);
                    holder.changeLabel.setTextColor(this.codes[0]);
                    holder.changeValue.setTextColor(this.codes[0]);
                }
                holder.changeRow.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.changeRow.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Bold entries show the extra row and use tighter vertical padding (5 dp top, 3 dp
            // bottom). Other entries hide that row and use 10 dp on every side.
            if (item.bold) {
                // Each filled branch clears the text before appending, because append alone would
                // add to whatever a recycled row already held.
                if (item.rowCount > 0) {
                    holder.extra1.setText("");
                    // Example: rowCount 5 and marginLeft 1200 give "5 x 1200", where 5 is bold in
                    // palette color lineSpacing, " x " is black and 1200 is in fillColor.
                    // fillColor must be a string Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    holder.extra1.append(styledColorText(item.rowCount + "", this.codes[item.lineSpacing]));
                    holder.extra1.append(coloredText(" x ", androidx.core.content.ContextCompat.getColor(this.activity, R.color.black)));
                    holder.extra1.append(coloredText(item.marginLeft + "", Color.parseColor(item.fillColor)));
                } else {
                    holder.extra1.setText("");
                }
                if (item.marginTop > 0) {
                    holder.extra2.setText("");
                    holder.extra2.append(styledColorText(item.marginTop + "", this.codes[item.padding]));
                    holder.extra2.append(coloredText(" x ", androidx.core.content.ContextCompat.getColor(this.activity, R.color.black)));
                    holder.extra2.append(coloredText(item.paddingLeft + "", Color.parseColor(item.fillColor)));
                } else {
                    holder.extra2.setText("");
                }
                if (!item.icon.equals("")) {
                    // The smaller size covers index 3 up to two before the end. Example: icon "A"
                    // gives "IEP(A): " of length 8, so indexes 3 to 6, "(A)", are drawn at 10 sp
                    // converted to pixels.
                    SpannableString spannableString = new SpannableString(("IEP(" + item.icon) + "): ");
                    spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 10.0f, this.activity.getResources().getDisplayMetrics())), 3, spannableString.length() - 2, 0);
                    holder.iepPrice.setText(spannableString);
                    holder.iepPrice.setTextColor(Color.parseColor(item.iconColor));
                    SpannableString spannableString2 = new SpannableString(("IEV(" + item.icon) + "): ");
                    spannableString2.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 10.0f, this.activity.getResources().getDisplayMetrics())), 3, spannableString2.length() - 2, 0);
                    holder.iev.setText(spannableString2);
                    holder.iev.setTextColor(Color.parseColor(item.iconColor));
                } else {
                    holder.iepPrice.setText("IEP: ");
                    // -16777216 is opaque black, which resets any color a recycled row kept.
                    holder.iepPrice.setTextColor(-16777216);
                    holder.iev.setText("IEV: ");
                    holder.iev.setTextColor(-16777216);
                }
                if (item.iconSize > 0) {
                    String iepText = item.iconSize + "";
                    holder.percentText.setText(iepText);
                    // Either a literal color or an index into the color array.
                    if (item.borderColor.contains("#")) {
                        holder.percentText.setTypeface(null, Typeface.NORMAL);
                        holder.percentText.setTextColor(Color.parseColor(item.borderColor));
                    } else {
                        holder.percentText.setTypeface(null, Typeface.BOLD);
                        // Example: "#1E88E5" shows in that color at normal weight, while "2" shows
                        // bold in palette color 2. A value that is neither throws
                        // NumberFormatException.
                        holder.percentText.setTextColor(this.codes[Integer.parseInt(item.borderColor)]);
                    }
                } else {
                    holder.percentText.setText("");
                }
                if (item.borderWidth > 0) {
                    String ievText = item.borderWidth + "";
                    holder.countText.setText(ievText);
                    holder.countText.setTextColor(Color.parseColor(item.fillColor));
                } else {
                    holder.countText.setText("");
                }
                int sidePadding = NumberFormatter.dpToPx(this.activity.getResources(), 10);
                holder.container.setPadding(sidePadding, NumberFormatter.dpToPx(this.activity.getResources(), 5), sidePadding, NumberFormatter.dpToPx(this.activity.getResources(), 3));
                holder.extraRow.setVisibility(View.VISIBLE);
            } else {
                int padding = NumberFormatter.dpToPx(this.activity.getResources(), 10);
                holder.container.setPadding(padding, padding, padding, padding);
                holder.extraRow.setVisibility(View.GONE);
            }
        }
        return row;
    }
}
