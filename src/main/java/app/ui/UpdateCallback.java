package app.ui;

import app.async.TaskCallback;
import app.async.TaskResult;

public final class UpdateCallback implements BooleanCallback, TaskCallback {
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
	public void onResultReceived(TaskResult task) {
		StartupTasks outer = owner;
		if (task.isSuccessful()) {
			String token = (String) task.getResult();
			new Thread(new BackgroundTask(outer, token, 0)).start();
		}
	}
}
