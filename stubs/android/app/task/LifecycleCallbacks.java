package app.task;

import android.content.Intent;

// Firebase Messaging's lifecycle callbacks as app/tasks2/FocusRunnable (library kind 2) calls them
public interface LifecycleCallbacks {
    void handleIntent(Intent intent);
}
