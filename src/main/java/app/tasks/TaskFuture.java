package app.tasks;

import app.execution.TaskExecutor;

import java.util.concurrent.Future;

public interface TaskFuture extends Future {
	void dispatch(TaskRunnable runnable, TaskExecutor execution);
}
