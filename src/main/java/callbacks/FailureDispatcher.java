package callbacks;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

import app.ui.BooleanCallback;
import app.ui.LocationHelper;

/**
 * Failure listener of a play-services Task; {@code kind} says what runs on {@code owner}.
 * 5: the location settings check failed (LocationHelper.checkLocationSettings). When the helper may ask the user
 * ({@code connected}) and the failure can be resolved, the system dialog to turn location on is shown (request
 * 1001, handled in BaseActivity.onActivityResult); otherwise the callback gets false.
 */
public final class FailureDispatcher implements OnFailureListener {
    public final Object owner;
    public final int kind;
    public final Object callback;

    public FailureDispatcher(Object owner, int kind, Object callback) {
        this.owner = owner;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (kind) {
            case 5: {
                LocationHelper helper = (LocationHelper) owner;
                if (helper.connected && e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult((Activity) helper.context, 1001);
                        return;
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
                ((BooleanCallback) callback).onResult(false);
                break;
            }
        }
    }
}
