package personalization;

import assignment.AssignmentState;

// Library code (firebase-config Personalization listener, as R8 merged it): logs an arm choice when a
// personalized value is read (app.task.TaskRunnable default case).
public final class ArmAssignmentTask {
    public AssignmentState assignmentState;
}
