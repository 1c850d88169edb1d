/*
 * Logs the current user out by clearing the login state held on the shared Application1 instance
 * and saving a logout flag in the user preferences. If the main view pager has an adapter, it then
 * visits the fragments around the current page and restarts each added one whose class declares a
 * loginUser field: onStop now, onStart 100 ms later.
 */
package rti.business.user;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import rti.business.Application1;
import rti.business.MainActivity;
import rti.business.PreferencesDataSource;
import rti.business.R;

public class LogoutUser {
    private Activity activity;
    public LogoutUser(Activity activity) {
        this.activity = activity;
    }
    public void execute() {

        Application1.getInstance().loggedIn = false;
        Application1.getInstance().userId = "";
        // After logout the account value falls back to the device id instead of being left empty.
        Application1.getInstance().user_account = Application1.getInstance().deviceId;
        PreferencesDataSource dataSource = new PreferencesDataSource(activity);
        // The preference write sits between openDB and closeDB.
        dataSource.openDB();
        dataSource.putValue(activity.getSharedPreferences(activity.getString(R.string.prefs_user), Activity.MODE_PRIVATE),
                activity.getString(R.string.prefs_user_logout), true, true);
        dataSource.closeDB();
        if (Application1.getInstance().mainViewPager != null) {
            MainActivity.TabsPagerAdapter adapter = (MainActivity.TabsPagerAdapter) Application1.getInstance().mainViewPager.getAdapter();
            if (adapter != null) {
                int totalViews = Application1.getInstance().mainViewPager.getChildCount();
                int currentPosition = Application1.getInstance().mainViewPager.getCurrentItem();
                // The window spans half the pager's child view count, rounded up, on each side.
                // For example, 3 children at page 5 gives (3+1)/2 = 2, so pages 3 to 7 before
                // clamping to the adapter's range.
                int startPosition = currentPosition - ((totalViews + 1) / 2);
                int endPosition = currentPosition + ((totalViews + 1) / 2);
                if (startPosition < 0) {
                    startPosition = 0;
                }
                if (endPosition > adapter.getCount() - 1) {
                    endPosition = adapter.getCount() - 1;
                }
                for (int i = startPosition; i <= endPosition; i++) {
                    Fragment fragment = adapter.getFragment(i);
                    if (fragment != null && fragment.isAdded()) {
                        // Only fragments that declare a "loginUser" field depend on login state and get restarted
                        Field field = null;
                        try {
                            // getDeclaredField checks only the fragment's own class, not its
                            // superclasses. The NoSuchFieldException it throws when the field is
                            // absent is swallowed, so field stays null.
                            field = fragment.getClass().getDeclaredField("loginUser");
                        } catch (Exception e) {
                        }
                        if (field != null) {
                            fragment.onStop();
                            // new Handler() binds to the calling thread's Looper, so execute must
                            // run on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.onStart();
                                }
                            }, 100);
                        }
                    }
                }
            }
        }
    }
}
