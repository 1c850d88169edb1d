package app.activity;

// Library code (androidx.activity ComponentActivity.ReportFullyDrawnExecutor, as R8 merged it): the runnable to run
// once on the next frame (app.ui.TaskRunnable kind 4).
public final class RunnableHolder {
    public Runnable runnable;
}
