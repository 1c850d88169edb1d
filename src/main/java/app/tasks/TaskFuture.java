/*
 * A Future that can also run a given Runnable on a supplied Executor.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface TaskFuture extends Future {
	void dispatch(Runnable runnable, Executor execution);
}
