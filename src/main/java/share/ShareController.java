package share;

import android.content.Context;

// "Tell a friend": the context that app/tasks2/FocusRunnable (kind 7) starts the share chooser from
public final class ShareController {
    public Context context;
}
