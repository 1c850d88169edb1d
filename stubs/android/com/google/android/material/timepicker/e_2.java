package com.google.android.material.timepicker;

// Library code (material time picker, as R8 named it): the view update app.ui.TaskRunnable kind 6 posts.
public interface e_2 {
    void m();
}
