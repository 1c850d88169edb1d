package rti.business.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.ui.RateEntry;
import app.ui.WatchlistFragment;

// Watchlist ListView whose rows can be reordered by dragging: a long press (scrollListener, set by
// WatchlistFragment while the list is in its own order) picks a row up, moving the finger carries it
// over the other rows, lifting the finger saves the new order through WatchlistFragment.addSymbol().
public class DragnDropListView extends ListView {
    private WatchlistFragment watchlistFragment;
    private int dragPosition = INVALID_POSITION;
    private boolean moved = false;

    public final AdapterView.OnItemLongClickListener scrollListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (watchlistFragment == null || position >= watchlistFragment.symbolAdapter.getCount()) {
                return false;
            }
            dragPosition = position;
            moved = false;
            return true;
        }
    };

    public DragnDropListView(Context context) {
        super(context);
    }

    public DragnDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragnDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWatchlistFragment(WatchlistFragment watchlistFragment) {
        this.watchlistFragment = watchlistFragment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int y = (int) event.getY();
                int position = pointToPosition((int) event.getX(), y);
                if (position != INVALID_POSITION && position != dragPosition
                        && position < watchlistFragment.symbolAdapter.getCount()) {
                    moveRow(dragPosition, position);
                    dragPosition = position;
                    moved = true;
                }
                int edge = getHeight() / 8;
                if (y < edge) {
                    smoothScrollBy(-edge / 2, 50);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 2, 50);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (moved) {
                    saveOrder();
                }
                dragPosition = INVALID_POSITION;
                moved = false;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            default:
                return true;
        }
    }

    // rows are kept under the keys "0", "1", ... in display order (QuoteListUpdater kind 3)
    private void moveRow(int from, int to) {
        LinkedHashMap rates = watchlistFragment.symbolAdapter.rates;
        ArrayList rows = new ArrayList(rates.values());
        rows.add(to, rows.remove(from));
        rates.clear();
        for (int i = 0; i < rows.size(); i++) {
            rates.put("" + i, rows.get(i));
        }
        watchlistFragment.symbolAdapter.notifyDataSetChanged();
    }

    private void saveOrder() {
        int position = 0;
        for (Object row : watchlistFragment.symbolAdapter.rates.values()) {
            watchlistFragment.addSymbol(((RateEntry) row).symbol, position);
            position++;
        }
    }
}
