/*
 * Passes two callbacks back to a StartupTasks owner. A true boolean result asks the owner to
 * request location, and a successful Task supplies a token string that BackgroundTask job 0
 * registers on a new thread.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class UpdateCallback implements BooleanCallback, OnCompleteListener {
	public final StartupTasks owner;

	public UpdateCallback(StartupTasks owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean result) {
		StartupTasks outer = this.owner;
		if (result) {
			outer.requestLocation();
		}
	}

	@Override
	public void onComplete(Task task) {
		StartupTasks outer = owner;
		if (task.isSuccessful()) {
			// getResult is cast to String, so the task must produce a string. Failed tasks are
			// ignored.
			String token = (String) task.getResult();
			new Thread(new BackgroundTask(outer, token, 0)).start();
		}
	}
}
