package app.ui;

import android.app.Activity;
import android.content.Intent;

import d.a_2;
import d.b_2;

public final class ActivityResultDispatcher implements b_2 {
    public final int action;
    public final WatchlistFragment screen;

    public ActivityResultDispatcher(WatchlistFragment screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void a(Object result) {
        int action = this.action;
        a_2 activityResult = (a_2) result;
        switch (action) {
            case 0: {
                WatchlistFragment frag = screen;
                int code = activityResult.o;
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.p;
                    if (resultIntent != null) {
                        frag.onEditResult(1, resultIntent);
                    }
                }
                break;
            }
            case 1: {
                WatchlistFragment frag = screen;
                int code = activityResult.o;
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.p;
                    if (resultIntent != null) {
                        frag.onEditResult(3, resultIntent);
                    }
                }
                break;
            }
            default: {
                WatchlistFragment frag = screen;
                int code = activityResult.o;
                if (code == Activity.RESULT_OK) {
                    Intent resultIntent = activityResult.p;
                    if (resultIntent != null) {
                        frag.onEditResult(2, resultIntent);
                    }
                }
                break;
            }
        }
    }
}
