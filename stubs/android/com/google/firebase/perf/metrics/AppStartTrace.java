// Stand-in for Firebase Performance Monitoring's AppStartTrace (com.google.firebase:firebase-perf), which no
// registry reachable here serves. Only the R8-named transport field p that app/tasks2/FocusRunnable (its library
// kind 6) logs through.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.transport.TransportManager;

public class AppStartTrace {
    public final TransportManager p = new TransportManager();
}
