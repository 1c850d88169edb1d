/*
 * Feeds a list view with price rows: each row shows a price, its volume and frequency as
 * preformatted percent strings, and two bars whose widths are proportional to the raw volume and
 * frequency. The public records map supplies rows in insertion order through getItem, and getView
 * binds one record to a new or recycled row whose child views sit in a Holder tag. The price and
 * volume text cells get fixed widths measured from the record's maxPrice and maxStr so rows line
 * up. Bars are sized in Runnables posted to their containers once those have a width; the volume
 * one also left-pads the screen's volume/frequency title to center it over the bars.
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

//========================================================
// 체결별 거래량 테이블 Adapter Class
//========================================================
public class PriceVolFreqAdapter extends BaseAdapter {

    private Activity activity;
    private int layoutResourceId;

    /**
     * Up/down colors from resources, indexed by a record's priceC code (default 2).
     */
    private int[] up_dn_colors;

    /**
     * Row order is insertion order; putting an existing key again keeps its position.
     */
    public LinkedHashMap<String, PriceVolFreqRecord> records = new LinkedHashMap<String, PriceVolFreqRecord>();

    PriceVolFreqAdapter(Activity activity, int layoutResourceId) {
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
        PriceVolFreqRecord record = null;

        try {
            // The array is rebuilt on every call; an out-of-range index throws inside the try and
            // yields null.
            Object[] values = records.values().toArray(new PriceVolFreqRecord[0]);
            record = (PriceVolFreqRecord)values[i];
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

        // Only a freshly inflated row needs its children looked up; a recycled row gets its Holder
        // back from the tag.
        if(row == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId, viewGroup, false);

            holder = new Holder();
            holder.priceView = (LinearLayout) row.findViewById(R.id.pvf_price_view);
            holder.price = (TextView) row.findViewById(R.id.pvf_price);
            holder.vol = (TextView) row.findViewById(R.id.pvf_vol);
            holder.freq = (TextView) row.findViewById(R.id.pvf_freq);
            holder.vol_img_view = (LinearLayout)row.findViewById(R.id.pvf_vol_img_view);
            holder.freq_img_view = (LinearLayout)row.findViewById(R.id.pvf_freq_img_view);
            holder.vol_img = (TextView)row.findViewById(R.id.pvf_vol_img);
            holder.freq_img = (TextView)row.findViewById(R.id.pvf_freq_img);

            row.setTag(holder);
        }
        else {
            holder = (Holder)row.getTag();
        }

        final PriceVolFreqRecord record = (PriceVolFreqRecord)getItem(i);

        if(record != null) {
            // Prices are always shown, including 0; vol and freq show the percent strings, not the
            // raw counts the bars use.
            holder.price.setText(String.valueOf(record.price));
            holder.vol.setText(record.volPct);
            holder.freq.setText(record.freqPct);

            // The row at the last price is inverted to white on its up/down color; every other row
            // gets colored text on the main background. Both colors are set each time so recycled
            // rows lose their old ones.
            if(record.price == record.last) {
                holder.price.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.white));
                holder.price.setBackgroundColor(up_dn_colors[record.priceC]);
            }
            else {
                holder.price.setTextColor(up_dn_colors[record.priceC]);
                holder.price.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.main_bg));
            }

            // View 간격을 맞추기 위해서
            Rect bounds = new Rect();
            String temp = "";
            {
                // Price cell width is the measured width of maxPrice with one extra digit
                // appended, so 9870 is measured as "98709"; the cell is also centered vertically.
                temp = record.maxPrice + "9";
                holder.price.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_params.gravity = Gravity.CENTER_VERTICAL;
                holder.priceView.setLayoutParams(layout_params);
            }
            {
                // The volume text width comes from maxStr plus a digit, so it fits the longest
                // percent string; the frequency text gets no fixed width here.
                temp = record.maxStr + "9";
                holder.vol.getPaint().getTextBounds(temp, 0, temp.length(), bounds);
                holder.vol.setLayoutParams(new TableRow.LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
            }

            final Holder finalHolder = holder;

            // 거래량 이미지의 크기가 정해진 후 표시 되도록 하기 위함.
            finalHolder.vol_img_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A width of 0 means the bar area has not been laid out; the bar then
                        // stays unchanged until the row is bound again.
                        final int pixels2 = finalHolder.vol_img_view.getWidth();
                        if(pixels2 <= 0) return;
                        {
                            // The title is found in the activity, outside this row; if the screen
                            // lacks it, only the bar is sized.
                            LinearLayout vol_freq_title = (LinearLayout)activity.findViewById(R.id.price_vol_freq_title);
                            TextView vol_title = new TextView(activity); // 글자 폭 측정용
                            if(vol_freq_title != null) {
                                Rect bounds = new Rect();
                                String title = activity.getString(R.string.pvf_vol) + "/" + activity.getString(R.string.pvf_freq);
                                int padding = 0;
                                vol_title.getPaint().getTextBounds(title, 0, title.length(), bounds);
                                // Left padding centers the title over the bar area: 240 pixels of
                                // area and a 100-pixel title give (240 - 100) / 2 = 70; a title at
                                // least as wide as the area gets the width of "99" instead.
                                if(pixels2 > bounds.width()) {
                                    padding = (pixels2 - bounds.width()) / 2;
                                }
                                else {
                                    vol_title.getPaint().getTextBounds("99", 0, 2, bounds);
                                    padding = bounds.width();
                                }
                                // 제목의 좌우 Padding 값을 넣어서 가운데 정렬 되는 것처럼 보이도록 한다.
                                vol_freq_title.setPadding(padding, 0, 0, 0);

                                LinearLayout.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.START;
                                vol_freq_title.setLayoutParams(layoutParams);
                            }
                        }
                        // Bar width is the area width times vol / maxVol, rounded half up: 240
                        // pixels with vol 50 of maxVol 400 gives 30.5, truncated to 30. A nonzero
                        // vol that rounds below 2 pixels is raised to 2; zero stays 0.
                        int process = (int) ((double)pixels2 * (double)record.vol / (double)record.maxVol + 0.5);
                        if(record.vol > 0 && process < 2) process = 2; // 1픽셀로 하면 이미지가 없는 것처럼 보인다.
                        finalHolder.vol_img.setLayoutParams(new LinearLayout.LayoutParams(process, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    catch (Throwable e) {
                        // Failures are only logged, and the bar keeps its earlier width.
                        e.printStackTrace();
                    }
                }
            });

            // 빈도 이미지의 크기가 정해진 후 표시 되도록 하기 위함.
            finalHolder.freq_img_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pixels2 = finalHolder.freq_img_view.getWidth();
                        if(pixels2 <= 0) return;
                        // The frequency bar scales freq by maxFreq the same way and leaves the
                        // title alone.
                        int process = (int) ((double)pixels2 * (double)record.freq / (double)record.maxFreq + 0.5);
                        if(record.freq > 0 && process < 2) process = 2; // 1픽셀로 하면 이미지가 없는 것처럼 보인다.
                        finalHolder.freq_img.setLayoutParams(new LinearLayout.LayoutParams(process, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return row;
    }

    private class Holder {
        LinearLayout priceView;
        TextView price;
        TextView vol;
        TextView freq;
        LinearLayout vol_img_view;
        LinearLayout freq_img_view;
        TextView vol_img;
        TextView freq_img;
    }
}
