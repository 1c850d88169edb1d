package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import app.ui.BooleanCallback;

/**
 * Success listener of a play-services Task; {@code kind} says what runs on {@code target}.
 * 12: the location settings check passed (LocationHelper.checkLocationSettings): the callback gets true.
 */
public final class SuccessDispatcher implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public SuccessDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 12:
                ((BooleanCallback) target).onResult(true);
                break;
        }
    }
}
