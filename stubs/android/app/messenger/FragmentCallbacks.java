package app.messenger;

import com.google.android.gms.tasks.TaskCompletionSource;

// One request queued through MessengerIpcClient.enqueue (library kind 0); its task completes with the answer
public class FragmentCallbacks {
    public final TaskCompletionSource completion = new TaskCompletionSource();
}
