/*
 * Shows and refreshes a single reusable popup with one calendar day's closing price, change and
 * optional note, for either an index record or a stock record. The constructor inflates the
 * content view once; each showToolTip call reconfigures the same PopupWindow, fills the view from
 * the record lists at the anchor's tag index, remembers that index in index_at, places the popup
 * over the anchor and dims the screen behind it. The realtime update methods later rewrite the
 * price texts for the remembered index, so they rely on an earlier showToolTip. If inflation
 * yields no view, showing and updating do nothing.
 */
package com.lornevex.diary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevex.queryTask.IndexDiaryRecord;
import com.lornevex.queryTask.StockDiaryRecord;

import java.util.Locale;

import rti.business.R;

public class TooltipWindow {
    /**
     * Flat position of the day last shown, kept so the realtime updates refresh the same day.
     */
    public int index_at = 0;
    /**
     * One popup reused for every showing.
     */
    private PopupWindow tipWindow;
    /**
     * Inflated once and reused; stays null if no inflater was available, which turns the show and
     * update methods into no-ops.
     */
    private View contentView;

    TooltipWindow(Context context) {
        tipWindow = new PopupWindow(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a new LinearLayout as root attaches the layout to it and returns that
        // LinearLayout, so contentView is the wrapper holding the tooltip layout.
        if(inflater != null)
            contentView = inflater.inflate(R.layout.diary_tooltip_layout,
                new LinearLayout(context));
    }

    /*
     * Sets up the ToolTip window and displays it over the anchor view,
     * filled with the data of the record at the anchor's tag index.
     */
    void showToolTip(View anchor, IndexDiaryRecord idr) {
        if (contentView == null) return;

        // The popup is reconfigured on every call; with a background set and outside touches
        // enabled, a touch outside dismisses it, and it never takes focus.
        tipWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(false);
        tipWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tipWindow.setContentView(contentView);

		/* populate contentView with fields and data */
        LinearLayout tv = (LinearLayout) contentView.findViewById(R.id.tooltip_close);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tooltip_market);
        // Start in the price view; the note text stays hidden unless this day appears in the
        // tooltip index list below.
        tv.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.GONE);
        TextView priceText = (TextView) contentView.findViewById(R.id.tooltip_price);
        TextView changeText = (TextView) contentView.findViewById(R.id.tooltip_change);
        index_at = (Integer) anchor.getTag();
        // Index records are shown with three decimals, unlike the whole numbers of the stock
        // overload.
        priceText.setText(String.format(Locale.getDefault(), "%.3f",
            idr.getClosingPrice().get((Integer) anchor.getTag())));
        changeText.setText(String.format(Locale.getDefault(), "%.3f",
            idr.getChangePrice().get((Integer) anchor.getTag())));
        changeText.append(" (" + String.format(Locale.getDefault(), "%.2f",
            idr.getChangePercent().get((Integer) anchor.getTag())) + "%)");
        priceText.setTextColor(Color.parseColor(idr.getDateColor().get((Integer) anchor.getTag())));
        changeText.setTextColor(Color.parseColor(idr.getDateColor().get((Integer) anchor.getTag())));
        // Swaps the price view for the note text; if the day is listed twice, the last matching
        // text wins.
        for (int i = 0; i < idr.getTooltipIndex().size(); i++) {
            if (idr.getTooltipIndex().get(i) == index_at) {
                tv.setVisibility(View.GONE);
                tv2.setVisibility(View.VISIBLE);
                tv2.setTextColor(Color.parseColor(idr.getDateColor().get(index_at)));
                tv2.setText(idr.getTooltipText().get(i));

                // The note is given the measured height of the hidden price view so the popup
                // keeps the same height with either content.
                tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv2.getLayoutParams();
                params.height = tv.getMeasuredHeight();
                tv2.setLayoutParams(params);
            }
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
            + anchor.getWidth(), location[1] + anchor.getHeight());

		/* show the popup centered on the anchor view */

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        int contentViewWidth = contentView.getMeasuredWidth();
        // Centres the popup horizontally on the anchor and puts its top at the anchor's middle,
        // e.g. anchor left 100, width 160 and content width 300 give x = 180 - 150 = 30; top 500
        // and height 97 give y = 597 - 48 = 549.
        int x = anchorRect.centerX() - (contentViewWidth / 2);
        int y = anchorRect.bottom - (anchorRect.height() / 2);
        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // Runs after showAtLocation, once the popup is attached, so its root view carries window
        // layout params.
        dimBehind(tipWindow);
    }

    /**
     * Same steps as the index overload, but price and change are formatted as whole numbers from
     * the stock record.
     */
    void showToolTip(View anchor, StockDiaryRecord sdr) {
        if (contentView == null) return;

        tipWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(false);
        tipWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        tipWindow.setContentView(contentView);

		/* populate contentView with fields and data */
        LinearLayout tv = (LinearLayout) contentView.findViewById(R.id.tooltip_close);
        TextView tv2 = (TextView) contentView.findViewById(R.id.tooltip_market);
        tv.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.GONE);
        TextView priceText = (TextView) contentView.findViewById(R.id.tooltip_price);
        TextView changeText = (TextView) contentView.findViewById(R.id.tooltip_change);
        // Stored before use so a later realtime update refreshes this same day.
        index_at = (Integer) anchor.getTag();
        priceText.setText(String.format(Locale.getDefault(),
            "%d", sdr.getClosingPrice().get(index_at)));
        changeText.setText(String.format(Locale.getDefault(),
            "%d", sdr.getChangePrice().get(index_at)));
        changeText.append(" (" + String.format(Locale.getDefault(), "%.2f",
            sdr.getChangePercent().get(index_at)) + "%)");
        priceText.setTextColor(Color.parseColor(sdr.getDateColor().get(index_at)));
        changeText.setTextColor(Color.parseColor(sdr.getDateColor().get(index_at)));
        for (int i = 0; i < sdr.getTooltipIndex().size(); i++) {
            if (sdr.getTooltipIndex().get(i) == index_at) {
                tv.setVisibility(View.GONE);
                tv2.setVisibility(View.VISIBLE);
                tv2.setTextColor(Color.parseColor(sdr.getDateColor().get(index_at)));
                tv2.setText(sdr.getTooltipText().get(i));

                tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv2.getLayoutParams();
                params.height = tv.getMeasuredHeight();
                tv2.setLayoutParams(params);
            }
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
            + anchor.getWidth(), location[1] + anchor.getHeight());

		/* show the popup centered on the anchor view */

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        int contentViewWidth = contentView.getMeasuredWidth();
        int x = anchorRect.centerX() - (contentViewWidth / 2);
        int y = anchorRect.bottom - (anchorRect.height() / 2);
        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        dimBehind(tipWindow);
    }

    /* dims the background of the PopupWindow */
    private void dimBehind(PopupWindow popupWindow) {
        View container = popupWindow.getContentView().getRootView();
        final WindowManager wm = (WindowManager) popupWindow.getContentView()
                .getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container
                .getLayoutParams();
        // Adds the dim flag to the popup window's existing params and applies them; 0.1 darkens
        // the screen behind only slightly.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.1f;
        if (wm != null) wm.updateViewLayout(container, p);
    }

    /**
     * Rewrites price and change for the day at index_at without reshowing; colour follows the sign
     * of the change, with zero counted as down, whereas showToolTip uses the day colour.
     */
    public void update_index_realtime_popup(IndexDiaryRecord idr) {
        if (contentView == null) return;
        TextView priceText = (TextView) contentView.findViewById(R.id.tooltip_price);
        TextView changeText = (TextView) contentView.findViewById(R.id.tooltip_change);
        priceText.setText(String.format(Locale.getDefault(), "%.3f",
                idr.getClosingPrice().get(index_at)));
        changeText.setText(String.format(Locale.getDefault(), "%.3f",
                idr.getChangePrice().get(index_at)));
        changeText.append(" (" + String.format(Locale.getDefault(), "%.2f",
                idr.getChangePercent().get(index_at)) + "%)");
        String color;
        if (idr.getChangePrice().get(index_at) > 0) color = idr.getUpColor();
        else color = idr.getDownColor();
        priceText.setTextColor(Color.parseColor(color));
        changeText.setTextColor(Color.parseColor(color));
    }

    /**
     * Whole-number counterpart for stock records, with the same sign rule for the colour.
     */
    public void update_stock_realtime_popup(StockDiaryRecord sdr) {
        if (contentView == null) return;
        TextView priceText = (TextView) contentView.findViewById(R.id.tooltip_price);
        TextView changeText = (TextView) contentView.findViewById(R.id.tooltip_change);
        priceText.setText(String.format(Locale.getDefault(),
                "%d", sdr.getClosingPrice().get(index_at)));
        changeText.setText(String.format(Locale.getDefault(),
                "%d", sdr.getChangePrice().get(index_at)));
        changeText.append(" (" + String.format(Locale.getDefault(), "%.2f",
                sdr.getChangePercent().get(index_at)) + "%)");
        String color;
        if (sdr.getChangePrice().get(index_at) > 0) color = sdr.getUpColor();
        else color = sdr.getDownColor();
        priceText.setTextColor(Color.parseColor(color));
        changeText.setTextColor(Color.parseColor(color));
    }

    /**
     * False when the popup has not been shown or was dismissed, including by an outside touch.
     */
    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    /*
     * the method to dismiss the tool tip
     */
    void dismissTooltip() {
        // Skips dismiss when the popup is already closed.
        if (isTooltipShown()) tipWindow.dismiss();
    }
}
