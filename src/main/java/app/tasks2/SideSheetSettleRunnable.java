/*
 * Runs one deferred call on its target. Case 0 passes the stored state to a view delegate's
 * deliverCode. Any other case gets a view from the side sheet behavior and, when that view is not
 * null, calls the behavior with the view and the stored state.
 */
package app.tasks2;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSettleRunnable implements Runnable {
    public final int caseId;
    public final Object target;
    public final int state;

    /**
     * The second parameter is the state and the third is the case, which is the reverse of the
     * field order.
     */
    public SideSheetSettleRunnable(Object obj, int i, int i2) {
        this.caseId = i2;
        this.target = obj;
        this.state = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                ((ViewDelegate) this.target).deliverCode(this.state);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
                View view = (View) sideSheetBehavior.D.get();
                if (view != null) {
                    sideSheetBehavior.z(view, this.state, false);
                    return;
                }
                return;
        }
    }
}
