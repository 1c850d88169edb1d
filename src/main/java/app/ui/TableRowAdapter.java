/*
 * Binds the values of an insertion-ordered map to list rows, and each adapter instance serves one
 * of eight row styles fixed by the integer given at construction. The constructor picks the layout
 * resource and loads a colour palette. getView then inflates or recycles a row, caches its child
 * views in a holder kept as the view's tag, fills them from the item at that position, and sizes
 * columns by measuring sample text with the row's own paint. Callers fill itemMap directly, and
 * its values must all be of the class getItem expects for the view type.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.tasks2.FocusRunnable;
import app.stock.ui.ColumnHolderA;
import app.stock.ui.ColumnSizeA;
import app.stock.ui.ColumnSizeB;
import app.stock.ui.OrderRowHolder;
import app.stock.ui.QuoteItem;
import app.stock.ui.QuoteRowHolder;
import app.stock.ui.SummaryRowHolder;
import app.stock.ui.TradeRowHolder;
import app.tasks.NumberFormatter;
import app.task.TaskRunnable;
import androidx.core.content.ContextCompat;
import app.util.FormatUtil;

import java.util.LinkedHashMap;
import java.util.Locale;

public final class TableRowAdapter extends BaseAdapter {
    /**
     * Chooses the row layout, the item class getItem casts to and the holder getView builds. It is
     * set once in the constructor, so every row of one adapter has the same shape and a recycled
     * view always carries the holder type this adapter expects.
     */
    public final int viewType;
    /**
     * Rows follow the map's insertion order. Keys are never read here, only values, and an empty
     * map means zero rows.
     */
    public final LinkedHashMap itemMap;
    /**
     * Supplies the layout inflater, the resources for the dp conversion, and the application
     * context used to resolve the fixed colours.
     */
    public final Activity activity;
    /**
     * Layout inflated for every new row, chosen from the view type in the constructor.
     */
    public final int layoutResId;
    /**
     * Palette loaded from an integer-array resource. Items hold indexes into it, so every stored
     * colour index must lie between 0 and colors.length - 1 or binding throws.
     */
    public final int[] colors;

    /**
     * Every branch creates an empty map and loads the same palette; only the layout resource
     * differs. Types 1 to 7 each have their own layout, while 0 and any other value take the
     * default one. Type 7 has its own layout here but is bound by getView's default branch.
     */
    public TableRowAdapter(Activity activity, int i) {
        this.viewType = i;
        switch (i) {
            case 1:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131492982;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 2:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131493003;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 3:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131492988;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 4:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131493051;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 5:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131493052;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 6:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131493053;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            case 7:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131493054;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
            default:
                this.itemMap = new LinkedHashMap();
                this.activity = activity;
                this.layoutResId = 2131492952;
                this.colors = activity.getResources().getIntArray(2130903057);
                return;
        }
    }

    /**
     * All branches return the map size, so the count is the same whatever the view type and is 0
     * for an empty map.
     */
    @Override
    public final int getCount() {
        switch (this.viewType) {
            case 0:
                return this.itemMap.size();
            case 1:
                return this.itemMap.size();
            case 2:
                return this.itemMap.size();
            case 3:
                return this.itemMap.size();
            case 4:
                return this.itemMap.size();
            case 5:
                return this.itemMap.size();
            case 6:
                return this.itemMap.size();
            default:
                return this.itemMap.size();
        }
    }

    /**
     * Copies the map values into a new array of the type's item class on each call and indexes it
     * by position. Any throwable is swallowed and null returned. For example, with three entries
     * position 3 fails the array bound and yields null, and a value of another class makes toArray
     * throw, which also yields null. Types 4 and 6 share one class, as do type 5 and the default.
     */
    @Override
    public final Object getItem(int i) {
        switch (this.viewType) {
            case 0:
                CurrencyItem currencyItem = null;
                try {
                    currencyItem = ((CurrencyItem[]) this.itemMap.values().toArray(new CurrencyItem[0]))[i];
                } catch (Throwable e) {
                }
                return currencyItem;
            case 1:
                SettingsHolder settingsItem = null;
                try {
                    settingsItem = ((SettingsHolder[]) this.itemMap.values().toArray(new SettingsHolder[0]))[i];
                } catch (Throwable e) {
                }
                return settingsItem;
            case 2:
                MetalItem metalItem = null;
                try {
                    metalItem = ((MetalItem[]) this.itemMap.values().toArray(new MetalItem[0]))[i];
                } catch (Throwable e) {
                }
                return metalItem;
            case 3:
                ColumnSizeA sizeA = null;
                try {
                    sizeA = ((ColumnSizeA[]) this.itemMap.values().toArray(new ColumnSizeA[0]))[i];
                } catch (Throwable e) {
                }
                return sizeA;
            case 4:
                ColumnSizeB tradeItem = null;
                try {
                    tradeItem = ((ColumnSizeB[]) this.itemMap.values().toArray(new ColumnSizeB[0]))[i];
                } catch (Throwable e) {
                }
                return tradeItem;
            case 5:
                QuoteItem summaryItem = null;
                try {
                    summaryItem = ((QuoteItem[]) this.itemMap.values().toArray(new QuoteItem[0]))[i];
                } catch (Throwable e) {
                }
                return summaryItem;
            case 6:
                ColumnSizeB orderItem = null;
                try {
                    orderItem = ((ColumnSizeB[]) this.itemMap.values().toArray(new ColumnSizeB[0]))[i];
                } catch (Throwable e) {
                }
                return orderItem;
            default:
                QuoteItem quoteItem = null;
                try {
                    quoteItem = ((QuoteItem[]) this.itemMap.values().toArray(new QuoteItem[0]))[i];
                } catch (Throwable e) {
                }
                return quoteItem;
        }
    }

    /**
     * The position itself is the id for every type, so ids shift when entries are added or removed
     * ahead of a row.
     */
    @Override
    public final long getItemId(int i) {
        switch (this.viewType) {
            case 0:
                return (long) i;
            case 1:
                return (long) i;
            case 2:
                return (long) i;
            case 3:
                return (long) i;
            case 4:
                return (long) i;
            case 5:
                return (long) i;
            case 6:
                return (long) i;
            default:
                return (long) i;
        }
    }

    /**
     * Each branch follows the same order: reuse or inflate the row, fetch the item, fill the views
     * only when it is non-null, then size columns. Sizing uses text measured with a view's paint,
     * so a change of text size or typeface in the layout changes the computed widths.
     */
    @Override
    public final View getView(int i, View inflate, ViewGroup viewGroup) {
        int width;
        switch (this.viewType) {
            case 0:
                TableRowHolder tableRowHolder;
                Activity activity = this.activity;
                // A null convertView means there is no row to recycle, so the layout is inflated
                // and its child views are looked up once.
                if (inflate == null) {
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    // The parent is passed so the layout params suit the list, but attaching is
                    // left to the list, which adds the returned view itself.
                    inflate = layoutInflater.inflate(this.layoutResId, viewGroup, false);
                    tableRowHolder = new TableRowHolder();
                    tableRowHolder.table = (TableLayout) inflate.findViewById(2131296670);
                    tableRowHolder.labelView = (TextView) inflate.findViewById(2131296658);
                    tableRowHolder.valueView = (TextView) inflate.findViewById(2131296665);
                    tableRowHolder.dateView = (TextView) inflate.findViewById(2131296663);
                    tableRowHolder.timeView = (TextView) inflate.findViewById(2131296656);
                    tableRowHolder.countView = (TextView) inflate.findViewById(2131296667);
                    tableRowHolder.container = (LinearLayout) inflate.findViewById(2131296657);
                    inflate.setTag(tableRowHolder);
                } else {
                    // A recycled row already holds its views in the tag set when it was first
                    // inflated, so no lookups are repeated.
                    tableRowHolder = (TableRowHolder) inflate.getTag();
                }
                // Fetched through getItem, so an out-of-range position or a mismatched map value
                // arrives here as null.
                CurrencyItem currencyItem = (CurrencyItem) getItem(i);
                // A null item skips only the text and colour updates; the badge sizing below still
                // runs.
                if (currencyItem != null) {
                    tableRowHolder.labelView.setText(currencyItem.code);
                    tableRowHolder.valueView.setText(currencyItem.name);
                    tableRowHolder.dateView.setText(currencyItem.color);
                    tableRowHolder.timeView.setText(currencyItem.symbol);
                    tableRowHolder.countView.setText(currencyItem.unit);
                    ((GradientDrawable) tableRowHolder.container.getBackground().mutate()).setColor(this.colors[currencyItem.decimals]);
                    tableRowHolder.dateView.setTextColor(this.colors[currencyItem.decimals]);
                }
                // Size the badge to fit the widest expected value
                String str = "+" + String.format(Locale.ENGLISH, "%.3f", new Object[]{Double.valueOf(9999.999d)});
                Rect rect = new Rect();
                // The sample is always "+9999.999". Locale.ENGLISH keeps the dot separator, so the
                // width measured with the time view's paint does not vary with the device locale.
                tableRowHolder.timeView.getPaint().getTextBounds(str, 0, str.length(), rect);
                int margin = NumberFormatter.dpToPx(activity.getResources(), 5);
                // Badge width is the text width, plus the converted 5 dp margin on both sides,
                // plus 4 px. For example, text 90 px wide with a margin of 10 px gives 90 + 10 +
                // 10 + 4 = 114.
                width = rect.width() + margin + margin + 4;
                ((RelativeLayout.LayoutParams) tableRowHolder.container.getLayoutParams()).width = width;
                // The table is padded on the right by the badge width plus one more margin, so its
                // text stops short of the badge; in the example above the padding is 124.
                tableRowHolder.table.setPadding(0, 0, width + margin, 0);
                return inflate;
            // Same steps as type 0 with another set of view ids and item fields. Here the item's
            // type value indexes the palette for the container fill and the change text.
            case 1:
                DetailRowViews detailRowViews;
                Activity activity2 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater2 = activity2.getLayoutInflater();
                    inflate = layoutInflater2.inflate(this.layoutResId, viewGroup, false);
                    detailRowViews = new DetailRowViews();
                    detailRowViews.table = (TableLayout) inflate.findViewById(2131296752);
                    detailRowViews.titleView = (TextView) inflate.findViewById(2131296739);
                    detailRowViews.valueView = (TextView) inflate.findViewById(2131296746);
                    detailRowViews.changeView = (TextView) inflate.findViewById(2131296744);
                    detailRowViews.highView = (TextView) inflate.findViewById(2131296737);
                    detailRowViews.lowView = (TextView) inflate.findViewById(2131296748);
                    detailRowViews.container = (LinearLayout) inflate.findViewById(2131296738);
                    inflate.setTag(detailRowViews);
                } else {
                    detailRowViews = (DetailRowViews) inflate.getTag();
                }
                SettingsHolder settingsItem = (SettingsHolder) getItem(i);
                if (settingsItem != null) {
                    detailRowViews.titleView.setText(settingsItem.name);
                    detailRowViews.valueView.setText(settingsItem.symbol);
                    detailRowViews.changeView.setText(settingsItem.category);
                    detailRowViews.highView.setText(settingsItem.label);
                    detailRowViews.lowView.setText(settingsItem.note);
                    ((GradientDrawable) detailRowViews.container.getBackground().mutate()).setColor(this.colors[settingsItem.type]);
                    detailRowViews.changeView.setTextColor(this.colors[settingsItem.type]);
                }
                String str2 = "+" + String.format(Locale.ENGLISH, "%.3f", new Object[]{Double.valueOf(9999.999d)});
                Rect rect2 = new Rect();
                detailRowViews.highView.getPaint().getTextBounds(str2, 0, str2.length(), rect2);
                int margin2 = NumberFormatter.dpToPx(activity2.getResources(), 5);
                // Width formula matches type 0, here measured with the high view's paint.
                width = rect2.width() + margin2 + margin2 + 4;
                ((RelativeLayout.LayoutParams) detailRowViews.container.getLayoutParams()).width = width;
                detailRowViews.table.setPadding(0, 0, width + margin2, 0);
                return inflate;
            // Same steps again for metal items, whose rank value indexes the palette for the row
            // background and the change text.
            case 2:
                QuoteRowViews quoteRowViews;
                Activity activity3 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater3 = activity3.getLayoutInflater();
                    inflate = layoutInflater3.inflate(this.layoutResId, viewGroup, false);
                    quoteRowViews = new QuoteRowViews();
                    quoteRowViews.table = (TableLayout) inflate.findViewById(2131296995);
                    quoteRowViews.headerView = (TextView) inflate.findViewById(2131296984);
                    quoteRowViews.priceView = (TextView) inflate.findViewById(2131296990);
                    quoteRowViews.changeView = (TextView) inflate.findViewById(2131296988);
                    quoteRowViews.percentView = (TextView) inflate.findViewById(2131296982);
                    quoteRowViews.volumeView = (TextView) inflate.findViewById(2131296992);
                    quoteRowViews.rowLayout = (LinearLayout) inflate.findViewById(2131296983);
                    inflate.setTag(quoteRowViews);
                } else {
                    quoteRowViews = (QuoteRowViews) inflate.getTag();
                }
                MetalItem metalItem = (MetalItem) getItem(i);
                if (metalItem != null) {
                    quoteRowViews.headerView.setText(metalItem.symbol);
                    quoteRowViews.priceView.setText(metalItem.companyName);
                    quoteRowViews.changeView.setText(metalItem.category);
                    quoteRowViews.percentView.setText(metalItem.source);
                    quoteRowViews.volumeView.setText(metalItem.url);
                    ((GradientDrawable) quoteRowViews.rowLayout.getBackground().mutate()).setColor(this.colors[metalItem.rank]);
                    quoteRowViews.changeView.setTextColor(this.colors[metalItem.rank]);
                }
                String str3 = "+" + String.format(Locale.ENGLISH, "%.3f", new Object[]{Double.valueOf(9999.999d)});
                Rect rect3 = new Rect();
                quoteRowViews.percentView.getPaint().getTextBounds(str3, 0, str3.length(), rect3);
                int margin3 = NumberFormatter.dpToPx(activity3.getResources(), 5);
                width = rect3.width() + margin3 + margin3 + 4;
                ((RelativeLayout.LayoutParams) quoteRowViews.rowLayout.getLayoutParams()).width = width;
                quoteRowViews.table.setPadding(0, 0, width + margin3, 0);
                return inflate;
            // Four numeric columns, two of which can be highlighted as the selected value. Their
            // widths are taken from the item's sample strings rather than from the values
            // themselves.
            case 3:
                ColumnHolderA holder;
                Activity activity4 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater4 = activity4.getLayoutInflater();
                    inflate = layoutInflater4.inflate(this.layoutResId, viewGroup, false);
                    holder = new ColumnHolderA();
                    holder.firstCell = (LinearLayout) inflate.findViewById(2131296410);
                    holder.firstBar = (LinearLayout) inflate.findViewById(2131296393);
                    holder.firstValue = (TextView) inflate.findViewById(2131296409);
                    holder.secondValue = (TextView) inflate.findViewById(2131296392);
                    holder.thirdValue = (TextView) inflate.findViewById(2131296411);
                    holder.fourthValue = (TextView) inflate.findViewById(2131296394);
                    holder.thirdCell = (LinearLayout) inflate.findViewById(2131296413);
                    holder.fourthCell = (LinearLayout) inflate.findViewById(2131296396);
                    holder.thirdLabel = (TextView) inflate.findViewById(2131296412);
                    holder.fourthLabel = (TextView) inflate.findViewById(2131296395);
                    inflate.setTag(holder);
                } else {
                    holder = (ColumnHolderA) inflate.getTag();
                }
                // The cast matches getItem's array type for this view type, so any non-null result
                // is already a ColumnSizeA.
                ColumnSizeA sizeA = (ColumnSizeA) getItem(i);
                if (sizeA != null) {
                    // Only positive values are printed; 0 or a negative number leaves the cell
                    // empty. For example, firstValue 0 shows nothing while 12 shows "12".
                    if (sizeA.firstValue > 0) {
                        holder.firstValue.setText(String.valueOf(sizeA.firstValue));
                    } else {
                        holder.firstValue.setText("");
                    }
                    if (sizeA.secondValue > 0) {
                        holder.secondValue.setText(String.valueOf(sizeA.secondValue));
                    } else {
                        holder.secondValue.setText("");
                    }
                    if (sizeA.thirdValue > 0) {
                        holder.thirdValue.setText(String.valueOf(sizeA.thirdValue));
                    } else {
                        holder.thirdValue.setText("");
                    }
                    if (sizeA.fourthValue > 0) {
                        holder.fourthValue.setText(String.valueOf(sizeA.fourthValue));
                    } else {
                        holder.fourthValue.setText("");
                    }
                    // The cell equal to the selected value is drawn inverted: a fixed resource
                    // colour on a palette background, instead of palette text on another fixed
                    // background. Only the first two cells get this treatment, and if both equal
                    // the selected value, both are highlighted.
                    if (sizeA.firstValue == sizeA.selectedValue) {
                        holder.firstValue.setTextColor(ContextCompat.getColor(activity4.getApplicationContext(), 2131100451));
                        holder.firstValue.setBackgroundColor(this.colors[sizeA.firstColor]);
                    } else {
                        holder.firstValue.setTextColor(this.colors[sizeA.firstColor]);
                        holder.firstValue.setBackgroundColor(ContextCompat.getColor(activity4.getApplicationContext(), 2131100200));
                    }
                    if (sizeA.secondValue == sizeA.selectedValue) {
                        holder.secondValue.setTextColor(ContextCompat.getColor(activity4.getApplicationContext(), 2131100451));
                        holder.secondValue.setBackgroundColor(this.colors[sizeA.secondColor]);
                    } else {
                        holder.secondValue.setTextColor(this.colors[sizeA.secondColor]);
                        holder.secondValue.setBackgroundColor(ContextCompat.getColor(activity4.getApplicationContext(), 2131100200));
                    }
                    Rect rect4 = new Rect();
                    // The width comes from the string FormatUtil.concat builds from the item's
                    // first sample and "9", not from the value shown, so rows with the same sample
                    // get the same width.
                    String str4 = FormatUtil.concat(new StringBuilder(), sizeA.firstSample, "9");
                    holder.firstValue.getPaint().getTextBounds(str4, 0, str4.length(), rect4);
                    // The first cell and its bar share that width.
                    holder.firstCell.setLayoutParams(new TableRow.LayoutParams(rect4.width(), -2));
                    holder.firstBar.setLayoutParams(new TableRow.LayoutParams(rect4.width(), -2));
                    String str5 = FormatUtil.concat(new StringBuilder(), sizeA.secondSample, "9");
                    // rect4 is reused, and getTextBounds overwrites it, so these widths come from
                    // the second sample only.
                    holder.thirdValue.getPaint().getTextBounds(str5, 0, str5.length(), rect4);
                    // Weight 0 keeps the measured width from being stretched by spare table-row
                    // space; the third and fourth values get the same width.
                    holder.thirdValue.setLayoutParams(new TableRow.LayoutParams(rect4.width(), -2, 0.0f));
                    holder.fourthValue.setLayoutParams(new TableRow.LayoutParams(rect4.width(), -2, 0.0f));
                    // Both runnables are queued on their cells' message queues, so they run after
                    // getView returns, with this holder and item captured now.
                    holder.thirdCell.post(new TaskRunnable(this, holder, sizeA, 13));
                    holder.fourthCell.post(new FocusRunnable(holder, 27, sizeA));
                }
                return inflate;
            // Trade rows: the value column is highlighted as in type 3, and the price and change
            // texts are shown as given.
            case 4:
                TradeRowHolder tradeRowHolder;
                Activity activity5 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater5 = activity5.getLayoutInflater();
                    inflate = layoutInflater5.inflate(this.layoutResId, viewGroup, false);
                    tradeRowHolder = new TradeRowHolder();
                    tradeRowHolder.container = (LinearLayout) inflate.findViewById(2131297292);
                    tradeRowHolder.title = (TextView) inflate.findViewById(2131297291);
                    tradeRowHolder.subtitle = (TextView) inflate.findViewById(2131297293);
                    tradeRowHolder.value = (TextView) inflate.findViewById(2131297268);
                    tradeRowHolder.detailRow = (LinearLayout) inflate.findViewById(2131297295);
                    tradeRowHolder.footerRow = (LinearLayout) inflate.findViewById(2131297270);
                    tradeRowHolder.footerTitle = (TextView) inflate.findViewById(2131297294);
                    tradeRowHolder.footerValue = (TextView) inflate.findViewById(2131297269);
                    inflate.setTag(tradeRowHolder);
                } else {
                    tradeRowHolder = (TradeRowHolder) inflate.getTag();
                }
                // Types 4 and 6 both read ColumnSizeB items, but through different layouts and
                // holders.
                ColumnSizeB tradeItem = (ColumnSizeB) getItem(i);
                if (tradeItem != null) {
                    tradeRowHolder.title.setText(String.valueOf(tradeItem.value));
                    tradeRowHolder.subtitle.setText(tradeItem.priceText);
                    tradeRowHolder.value.setText(tradeItem.changeText);
                    // Same inverted highlight as type 3, applied to the title only.
                    if (tradeItem.value == tradeItem.selectedValue) {
                        tradeRowHolder.title.setTextColor(ContextCompat.getColor(activity5.getApplicationContext(), 2131100451));
                        tradeRowHolder.title.setBackgroundColor(this.colors[tradeItem.colorIndex]);
                    } else {
                        tradeRowHolder.title.setTextColor(this.colors[tradeItem.colorIndex]);
                        tradeRowHolder.title.setBackgroundColor(ContextCompat.getColor(activity5.getApplicationContext(), 2131100200));
                    }
                    Rect rect5 = new Rect();
                    String str6 = FormatUtil.concat(new StringBuilder(), tradeItem.sample, "9");
                    tradeRowHolder.title.getPaint().getTextBounds(str6, 0, str6.length(), rect5);
                    // Unlike the table-row cases, the container gets LinearLayout params, with its
                    // width taken from the item's sample plus "9" and gravity 16.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rect5.width(), -2);
                    layoutParams.gravity = 16;
                    tradeRowHolder.container.setLayoutParams(layoutParams);
                    // The subtitle width comes from the volume string, not from the price text it
                    // displays.
                    String str7 = app.util.FormatUtil.concat(new StringBuilder(), tradeItem.volume, "9");
                    tradeRowHolder.subtitle.getPaint().getTextBounds(str7, 0, str7.length(), rect5);
                    tradeRowHolder.subtitle.setLayoutParams(new TableRow.LayoutParams(rect5.width(), -2, 0.0f));
                    // Queued like the type 3 runnables, here with 14 and 28 and this item.
                    tradeRowHolder.detailRow.post(new TaskRunnable(this, tradeRowHolder, tradeItem, 14));
                    tradeRowHolder.footerRow.post(new FocusRunnable(tradeRowHolder, 28, tradeItem));
                }
                return inflate;
            // Summary rows print all three numbers, including zero and negatives, unlike type 3,
            // and size each column from its own sample.
            case 5:
                SummaryRowHolder summaryRowHolder;
                Activity activity6 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater6 = activity6.getLayoutInflater();
                    inflate = layoutInflater6.inflate(this.layoutResId, viewGroup, false);
                    summaryRowHolder = new SummaryRowHolder();
                    summaryRowHolder.container = (LinearLayout) inflate.findViewById(2131297292);
                    summaryRowHolder.title = (TextView) inflate.findViewById(2131297291);
                    summaryRowHolder.subtitle = (TextView) inflate.findViewById(2131297293);
                    summaryRowHolder.value = (TextView) inflate.findViewById(2131297268);
                    inflate.setTag(summaryRowHolder);
                } else {
                    summaryRowHolder = (SummaryRowHolder) inflate.getTag();
                }
                QuoteItem quoteItem = (QuoteItem) getItem(i);
                if (quoteItem != null) {
                    summaryRowHolder.title.setText(String.valueOf(quoteItem.value));
                    summaryRowHolder.subtitle.setText(String.valueOf(quoteItem.secondValue));
                    summaryRowHolder.value.setText(String.valueOf(quoteItem.thirdValue));
                    // Only the first number is compared with the selected value for the inverted
                    // highlight.
                    if (quoteItem.value == quoteItem.selectedValue) {
                        summaryRowHolder.title.setTextColor(ContextCompat.getColor(activity6.getApplicationContext(), 2131100451));
                        summaryRowHolder.title.setBackgroundColor(this.colors[quoteItem.colorIndex]);
                    } else {
                        summaryRowHolder.title.setTextColor(this.colors[quoteItem.colorIndex]);
                        summaryRowHolder.title.setBackgroundColor(ContextCompat.getColor(activity6.getApplicationContext(), 2131100200));
                    }
                    // One Rect is reused for the three measurements; each getTextBounds call
                    // replaces its bounds before the width is read.
                    Rect rect6 = new Rect();
                    String str8 = FormatUtil.concat(new StringBuilder(), quoteItem.firstSample, "9");
                    summaryRowHolder.title.getPaint().getTextBounds(str8, 0, str8.length(), rect6);
                    // The title's container, not the title itself, receives the first width.
                    summaryRowHolder.container.setLayoutParams(new TableRow.LayoutParams(rect6.width(), -2, 0.0f));
                    String str9 = FormatUtil.concat(new StringBuilder(), quoteItem.secondSample, "9");
                    summaryRowHolder.subtitle.getPaint().getTextBounds(str9, 0, str9.length(), rect6);
                    summaryRowHolder.subtitle.setLayoutParams(new TableRow.LayoutParams(rect6.width(), -2, 0.0f));
                    String str10 = FormatUtil.concat(new StringBuilder(), quoteItem.thirdSample, "9");
                    summaryRowHolder.value.getPaint().getTextBounds(str10, 0, str10.length(), rect6);
                    summaryRowHolder.value.setLayoutParams(new TableRow.LayoutParams(rect6.width(), -2, 0.0f));
                }
                return inflate;
            // Order rows mirror type 4 step for step, using this layout's view ids and passing 15
            // and 29 to the queued runnables.
            case 6:
                OrderRowHolder orderRowHolder;
                Activity activity7 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater7 = activity7.getLayoutInflater();
                    inflate = layoutInflater7.inflate(this.layoutResId, viewGroup, false);
                    orderRowHolder = new OrderRowHolder();
                    orderRowHolder.container = (LinearLayout) inflate.findViewById(2131297287);
                    orderRowHolder.title = (TextView) inflate.findViewById(2131297286);
                    orderRowHolder.subtitle = (TextView) inflate.findViewById(2131297288);
                    orderRowHolder.value = (TextView) inflate.findViewById(2131297277);
                    orderRowHolder.detailRow = (LinearLayout) inflate.findViewById(2131297290);
                    orderRowHolder.footerRow = (LinearLayout) inflate.findViewById(2131297279);
                    orderRowHolder.footerTitle = (TextView) inflate.findViewById(2131297289);
                    orderRowHolder.footerValue = (TextView) inflate.findViewById(2131297278);
                    inflate.setTag(orderRowHolder);
                } else {
                    orderRowHolder = (OrderRowHolder) inflate.getTag();
                }
                ColumnSizeB orderItem = (ColumnSizeB) getItem(i);
                if (orderItem != null) {
                    orderRowHolder.title.setText(String.valueOf(orderItem.value));
                    orderRowHolder.subtitle.setText(orderItem.priceText);
                    orderRowHolder.value.setText(orderItem.changeText);
                    if (orderItem.value == orderItem.selectedValue) {
                        orderRowHolder.title.setTextColor(ContextCompat.getColor(activity7.getApplicationContext(), 2131100451));
                        orderRowHolder.title.setBackgroundColor(this.colors[orderItem.colorIndex]);
                    } else {
                        orderRowHolder.title.setTextColor(this.colors[orderItem.colorIndex]);
                        orderRowHolder.title.setBackgroundColor(ContextCompat.getColor(activity7.getApplicationContext(), 2131100200));
                    }
                    Rect rect7 = new Rect();
                    // As in type 4, the container width comes from the sample with "9", and the
                    // subtitle width from the volume string.
                    String str11 = FormatUtil.concat(new StringBuilder(), orderItem.sample, "9");
                    orderRowHolder.title.getPaint().getTextBounds(str11, 0, str11.length(), rect7);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(rect7.width(), -2);
                    layoutParams2.gravity = 16;
                    orderRowHolder.container.setLayoutParams(layoutParams2);
                    String str12 = app.util.FormatUtil.concat(new StringBuilder(), orderItem.volume, "9");
                    orderRowHolder.subtitle.getPaint().getTextBounds(str12, 0, str12.length(), rect7);
                    orderRowHolder.subtitle.setLayoutParams(new TableRow.LayoutParams(rect7.width(), -2, 0.0f));
                    orderRowHolder.detailRow.post(new TaskRunnable(this, orderRowHolder, orderItem, 15));
                    orderRowHolder.footerRow.post(new FocusRunnable(orderRowHolder, 29, orderItem));
                }
                return inflate;
            // Reached for type 7 and any value outside 0 to 6. It binds QuoteItem rows as type 5
            // does, but looks up the same view ids as type 6, so the inflated layout must contain
            // them.
            default:
                QuoteRowHolder quoteRowHolder;
                Activity activity8 = this.activity;
                if (inflate == null) {
                    LayoutInflater layoutInflater8 = activity8.getLayoutInflater();
                    inflate = layoutInflater8.inflate(this.layoutResId, viewGroup, false);
                    quoteRowHolder = new QuoteRowHolder();
                    quoteRowHolder.container = (LinearLayout) inflate.findViewById(2131297287);
                    quoteRowHolder.title = (TextView) inflate.findViewById(2131297286);
                    quoteRowHolder.subtitle = (TextView) inflate.findViewById(2131297288);
                    quoteRowHolder.value = (TextView) inflate.findViewById(2131297277);
                    inflate.setTag(quoteRowHolder);
                } else {
                    quoteRowHolder = (QuoteRowHolder) inflate.getTag();
                }
                QuoteItem quoteItem2 = (QuoteItem) getItem(i);
                if (quoteItem2 != null) {
                    quoteRowHolder.title.setText(String.valueOf(quoteItem2.value));
                    quoteRowHolder.subtitle.setText(String.valueOf(quoteItem2.secondValue));
                    quoteRowHolder.value.setText(String.valueOf(quoteItem2.thirdValue));
                    // Same highlight rule as type 5: only the first number decides.
                    if (quoteItem2.value == quoteItem2.selectedValue) {
                        quoteRowHolder.title.setTextColor(ContextCompat.getColor(activity8.getApplicationContext(), 2131100451));
                        quoteRowHolder.title.setBackgroundColor(this.colors[quoteItem2.colorIndex]);
                    } else {
                        quoteRowHolder.title.setTextColor(this.colors[quoteItem2.colorIndex]);
                        quoteRowHolder.title.setBackgroundColor(ContextCompat.getColor(activity8.getApplicationContext(), 2131100200));
                    }
                    Rect rect8 = new Rect();
                    String str13 = FormatUtil.concat(new StringBuilder(), quoteItem2.firstSample, "9");
                    quoteRowHolder.title.getPaint().getTextBounds(str13, 0, str13.length(), rect8);
                    quoteRowHolder.container.setLayoutParams(new TableRow.LayoutParams(rect8.width(), -2, 0.0f));
                    String str14 = FormatUtil.concat(new StringBuilder(), quoteItem2.secondSample, "9");
                    quoteRowHolder.subtitle.getPaint().getTextBounds(str14, 0, str14.length(), rect8);
                    quoteRowHolder.subtitle.setLayoutParams(new TableRow.LayoutParams(rect8.width(), -2, 0.0f));
                    String str15 = FormatUtil.concat(new StringBuilder(), quoteItem2.thirdSample, "9");
                    quoteRowHolder.value.getPaint().getTextBounds(str15, 0, str15.length(), rect8);
                    // Each column uses weight 0, so its measured width holds inside the table row.
                    quoteRowHolder.value.setLayoutParams(new TableRow.LayoutParams(rect8.width(), -2, 0.0f));
                }
                return inflate;
        }
    }
}
