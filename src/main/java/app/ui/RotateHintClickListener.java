package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import rti.business.MarketChartActivity;
import rti.business.NewsStoryHTMLActivity;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;

public final class RotateHintClickListener implements View.OnClickListener {
    public final int mode;

    public RotateHintClickListener(int n) {
        mode = n;
    }

    @Override
    public final void onClick(View view) {
        switch(mode) {
            case 0:
                showRotateHint(view, MarketChartActivity.UNUSED_FLAG);
                break;
            case 1:
                showRotateHint(view, NewsStoryHTMLActivity.DEFAULT_POSITION);
                break;
            case 2:
                ItemViewHolder3 holder = (ItemViewHolder3) view.getTag();
                holder.checkBox.performClick();
                break;
            case 3:
                showRotateHint(view, ForexChartActivity.UNUSED_FLAG);
                break;
            case 4:
                showRotateHint(view, IndicesChartActivity.UNUSED_FLAG);
                break;
            case 5:
                showRotateHint(view, MetalChartActivity.UNUSED_FLAG);
                break;
            case 6:
                showRotateHint(view, StockChartActivity.UNUSED_FLAG);
                break;
            default:
                showRotateHint(view, StockNumOfShareChartActivity.UNUSED_FLAG);
        }
    }

    // Shows the rotation hint centred on the view; below it when the view sits too close to the top.
    private static void showRotateHint(View view, int unusedFlag) {
        int[] location = new int[2];
        Rect frame = new Rect();
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(frame);
        Context context = view.getContext();
        int width = view.getWidth();
        int height = view.getHeight();
        int left = location[0];
        int centerX = width / 2 + left;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int offset = (int) (48 * context.getResources().getDisplayMetrics().density);
        Toast toast = Toast.makeText(context,
                "Rotate your phone,\nportrait / landscape view depends on orientation mode", 1);
        int top = location[1];
        if (top < offset) {
            toast.setGravity(49, centerX - screenWidth / 2, top - frame.top + height);
        } else {
            toast.setGravity(49, centerX - screenWidth / 2, top - frame.top - offset);
        }
        toast.show();
    }
}
