// Stand-in for Firebase Performance Monitoring's TransportManager (com.google.firebase:firebase-perf), which no
// registry reachable here serves. Only log(metric, appState), named through AppStartTrace.p by
// app/tasks2/FocusRunnable (its library kind 6). Nothing is sent anywhere.
package com.google.firebase.perf.transport;

public class TransportManager {
    public void log(Object metric, Object appState) {
    }
}
