// Stand-in for Firebase Performance Monitoring's SessionManager (com.google.firebase:firebase-perf), which no
// registry reachable here serves. Only the member app/task/TaskRunnable (its library kind 1) names: the R8-named
// static b(manager, context, callback) that starts gauge collection for a session. No gauges are collected here.
package com.google.firebase.perf.session;

import android.content.Context;

public class SessionManager {
    public static void b(SessionManager manager, Context context, Object callback) {
    }
}
