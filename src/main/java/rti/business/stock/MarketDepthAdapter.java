/*
 * Feeds a list view with order-book rows: each row shows a bid and an ask price with their
 * remaining volumes, plus one horizontal bar per side whose width is proportional to that volume.
 * Callers fill the public records map, and getCount and getItem read it in insertion order.
 * getView inflates or reuses a row, caches its child views in a Holder stored as the row tag, and
 * gives the price and volume cells fixed pixel widths measured from the record's maxPrice and
 * maxVol so every row lines up. Bar widths depend on the container's laid-out width, so they are
 * set in Runnables posted to the views; the bid one also pads the screen's depth title to sit over
 * the bars.
 */
package rti.business.stock;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;

import rti.business.R;

public class MarketDepthAdapter extends BaseAdapter {

    private Activity activity;
    private int layoutResourceId;

    /**
     * Colors from the up_dn_colors array resource, indexed by a record's bidC or askC code
     * (MarketDepthRecord defaults both to 2), so those codes must be valid indexes into this
     * array.
     */
    private int[] up_dn_colors;

    /**
     * Rows keyed by string in insertion order; list position i is the i-th key put here, and
     * putting an existing key again replaces its record without moving it.
     */
    public LinkedHashMap<String, MarketDepthRecord> records = new LinkedHashMap<String, MarketDepthRecord>();

    MarketDepthAdapter(Activity activity, int layoutResourceId) {
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;

        Resources resources = activity.getResources();
        up_dn_colors = resources.getIntArray(R.array.up_dn_colors);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        MarketDepthRecord record = null;

        try {
            // Copies all values into a new array on every call, so lookup time grows with the map
            // size; an out-of-range index throws, and the empty catch turns that into a null
            // return.
            Object[] values = records.values().toArray(new MarketDepthRecord[0]);
            record = (MarketDepthRecord)values[i];
        }
        catch (Throwable e) {
        }

        return record;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        Holder holder = null;

        // A null view means there is no row to recycle, so a new one is inflated and its children
        // looked up once; a recycled row brings its Holder back through the tag, which is why
        // setTag must happen here.
        if(row == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, viewGroup, false);

            holder = new Holder();
            holder.bidView = (LinearLayout) row.findViewById(R.id.bid_view);
            holder.askView = (LinearLayout) row.findViewById(R.id.ask_view);
            holder.bid = (TextView) row.findViewById(R.id.bid);
            holder.ask = (TextView) row.findViewById(R.id.ask);
            holder.bid_vol = (TextView) row.findViewById(R.id.bid_vol);
            holder.ask_vol = (TextView) row.findViewById(R.id.ask_vol);
            holder.bid_vol_img_view = (LinearLayout) row.findViewById(R.id.bid_vol_img_view);
            holder.ask_vol_img_view = (LinearLayout) row.findViewById(R.id.ask_vol_img_view);
            holder.bid_vol_img = (TextView) row.findViewById(R.id.bid_vol_img);
            holder.ask_vol_img = (TextView) row.findViewById(R.id.ask_vol_img);

            row.setTag(holder);
        }
        else {
            holder = (Holder)row.getTag();
        }

        final MarketDepthRecord record = (MarketDepthRecord)getItem(i);

        // A null record leaves a recycled row showing whatever it last displayed; zero or negative
        // prices and volumes below are shown as blank text.
        if(record != null) {
            // 매수호가
            if(record.bid > 0) holder.bid.setText(String.valueOf(record.bid));
            else                holder.bid.setText("");
            // 매도호가
            if(record.ask > 0) holder.ask.setText(String.valueOf(record.ask));
            else                holder.ask.setText("");
            // 매수잔량
            if(record.bid_vol > 0) holder.bid_vol.setText(String.valueOf(record.bid_vol));
            else                    holder.bid_vol.setText("");
            // 매도잔량
            if(record.ask_vol > 0) holder.ask_vol.setText(String.valueOf(record.ask_vol));
            else                    holder.ask_vol.setText("");

            // 매수
            if(record.bid == record.last) {
                // The level equal to the last price is drawn inverted, white text on the level's
                // up/down color; other levels get colored text on the main background. Both
                // branches set text and background color because a recycled row keeps the previous
                // row's colors.
                holder.bid.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                holder.bid.setBackgroundColor(up_dn_colors[record.bidC]);
            }
            else {
                holder.bid.setTextColor(up_dn_colors[record.bidC]);
                holder.bid.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
            }
            // 매도
            if(record.ask == record.last) {
                holder.ask.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                holder.ask.setBackgroundColor(up_dn_colors[record.askC]);
            }
            else {
                holder.ask.setTextColor(up_dn_colors[record.askC]);
                holder.ask.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
            }

            // View 간격을 맞추기 위해서
            Rect bounds = new Rect();
            String temp = "";
            {
                // Measures the record's maxPrice with one extra digit appended: maxPrice 12345
                // gives "123459", and that pixel width becomes the price cell width on both sides,
                // so all rows share one column width.
                temp = record.maxPrice + "9";
                holder.bid.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.bidView.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.askView.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            {
                // Same sizing for the volume cells from maxVol; the third argument is a layout
                // weight of 0, so each cell stays at the measured width instead of taking a share
                // of leftover row space.
                temp = record.maxVol + "9";
                holder.bid_vol.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.bid_vol.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
                holder.ask_vol.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            }

            // The anonymous Runnables below need an effectively final reference to the holder.
            final Holder finalHolder = holder;

            // 잔량 이미지의 크기가 정해진 후 표시 되도록 하기 위함.
            finalHolder.bid_vol_img_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after the current UI message, when the bar container normally has
                        // its laid-out width; a width of 0 means layout has not happened yet and
                        // the bar is left as is, with no retry.
                        final int widthPixels = finalHolder.bid_vol_img_view.getWidth();
                        if(widthPixels <= 0) return;
                        {
                            // The title is looked up in the whole activity, outside this row, and
                            // is left alone if the screen has none.
                            LinearLayout market_depth_title = (LinearLayout) activity.findViewById(R.id.market_depth_title);
                            // Never shown; its Paint is used only to measure the title text.
                            TextView vol_title = new TextView(activity); // 글자 폭 측정용
                            if(market_depth_title != null) {
                                Rect bounds = new Rect();
                                String title = activity.getString(R.string.market_depth_vol) + activity.getString(R.string.market_depth_bid) + "/" + activity.getString(R.string.market_depth_ask);
                                int padding = 0;
                                vol_title.getPaint().getTextBounds(title, 0, title.length(), bounds);
                                // Centers the title over the bar area with left padding: a
                                // 300-pixel area and a 120-pixel title give (300 - 120) / 2 = 90.
                                // If the title is as wide as the area or wider, the padding falls
                                // back to the width of "99".
                                if(widthPixels > bounds.width()) {
                                    padding = (widthPixels - bounds.width()) / 2;
                                }
                                else {
                                    vol_title.getPaint().getTextBounds("99", 0, 2, bounds);
                                    padding = bounds.width();
                                }
                                // 제목의 좌우 Padding 값을 넣어서 가운데 정렬 되는 것처럼 보이도록 한다.
                                market_depth_title.setPadding(padding, 0, 0, 0);

                                // TableRow.LayoutParams extends LinearLayout.LayoutParams, so it
                                // can carry START gravity; with a wrap-content width the left
                                // padding shifts the title text rather than stretching it.
                                LinearLayout.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.START;
                                market_depth_title.setLayoutParams(layoutParams);
                            }
                        }
                        // 매수잔량
                        int process = (int) ((double)widthPixels * (double)record.bid_vol / (double)record.maxVol + 0.5);
                        // The bar width above is the area width scaled by bid_vol / maxVol and
                        // rounded half up: 200 pixels with 30 of 1000 gives 6.5, truncated to 6. A
                        // nonzero volume that rounds below 2, such as 1 of 1000 giving 0, is
                        // raised to 2 so it stays visible; zero volume keeps width 0.
                        if(record.bid_vol > 0 && process < 2) process = 2; // 1픽셀로 하면 이미지가 없는 것처럼 보인다.
                        finalHolder.bid_vol_img.setLayoutParams(new LinearLayout.LayoutParams(process, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    catch (Throwable e) {
                        // Any failure while sizing only prints a stack trace, so the row keeps its
                        // previous bar width.
                        e.printStackTrace();
                    }
                }
            });

            // 잔량 이미지의 크기가 정해진 후 표시 되도록 하기 위함.
            finalHolder.ask_vol_img_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The ask bar follows the bid bar's rules but does not touch the title,
                        // which the bid Runnable already pads.
                        final int widthPixels = finalHolder.ask_vol_img_view.getWidth();
                        if(widthPixels <= 0) return;
                        // 매도잔량
                        int process = (int) ((double)widthPixels * (double)record.ask_vol / (double)record.maxVol + 0.5);
                        if(record.ask_vol > 0 && process < 2) process = 2; // 1픽셀로 하면 이미지가 없는 것처럼 보인다.
                        finalHolder.ask_vol_img.setLayoutParams(new LinearLayout.LayoutParams(process, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The row is returned before the posted Runnables run, so bar widths change on a later
        // pass of the UI thread.
        return row;
    }

    private class Holder {
        LinearLayout bidView;
        LinearLayout askView;
        TextView bid;
        TextView ask;
        TextView bid_vol;
        TextView ask_vol;
        LinearLayout bid_vol_img_view;
        LinearLayout ask_vol_img_view;
        TextView bid_vol_img;
        TextView ask_vol_img;
    }
}
