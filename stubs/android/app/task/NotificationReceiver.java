package app.task;

import android.content.Intent;

// Library code (firebase-messaging EnhancedIntentService, as R8 merged it): handles one messaging intent
// (app.task.TaskRunnable kind 0).
public interface NotificationReceiver {
    void handleIntent(Intent intent);
}
