package prefs;

import android.content.SharedPreferences;

// Firebase Performance's holder of its shared preferences, filled by app/tasks2/FocusRunnable (library kind 5)
public final class PerfPrefsHolder {
    public SharedPreferences sharedPreferences;
}
