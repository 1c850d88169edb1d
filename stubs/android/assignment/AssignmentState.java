package assignment;

import java.util.HashMap;
import java.util.Map;

// Library code (firebase-config Personalization, as R8 merged it): the analytics connector provider and the arm
// choices already logged, by key (app.task.TaskRunnable default case).
public final class AssignmentState {
    public Object analyticsProvider;
    public final Map assignments = new HashMap();
}
