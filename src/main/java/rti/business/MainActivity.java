package rti.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Timer;

import app.task.TaskRunnable;
import app.ui.BaseActivity;
import app.ui.DatabaseHelper;
import app.ui.EventDispatcher;
import app.ui.MainActivityTask;
import app.ui.MainClickListener;
import app.ui.MainPagerAdapter;
import app.ui.WatchlistFragment;
import app.ui.StartupTasks;
import app.ui.WebPageClient;
import rti.business.alert.AlertActivity;
import rti.business.tab.SlidingTabLayout;
import rti.business.user.DeleteAccountActivity;
import rti.business.user.MySubscriptionActivity;

/**
 * The main screen: toolbar with the options menu, the tab strip over the 12 main tabs
 * ({@link MainPagerAdapter}), the nav drawer, and the promo pop-up. Starts the session work of a
 * logged-in user (session register, FCM token, location, version check: {@link StartupTasks}).
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static int defaultFlags;

    public Toolbar toolbar;
    public SlidingTabLayout tabLayout;
    public CustomViewPager viewPager;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public int currentTab = -1;
    public Timer refreshTimer;
    public StartupTasks contentHelper;

    // trade tab: the broker WebView is kept here across fragment instances
    public WebView webView;
    public int backNavVisibility = View.GONE;
    public boolean loadError = false;
    public boolean popupShown = false;

    // promo pop-up
    public PopupWindow popupWindow;
    public WebView popupWebView;
    public CheckBox popupCheckBox;
    public int popupCloseTimer = 0;
    // links the pop-up page asks to open outside the app (WebBridge.open_link)
    public ArrayList<String> pendingItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Application1.instance.restartPending) {
            Intent launch = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
                Application1.instance.finishActivities();
                overridePendingTransition(0, 0);
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        View header = navigationView.getHeaderView(0);
        header.findViewById(R.id.nav_close).setOnClickListener(new MainClickListener(this, 0));
        TextView user = header.findViewById(R.id.nav_user);
        user.setText(Application1.instance.userId);
        user.setOnClickListener(new MainClickListener(this, 1));
        header.findViewById(R.id.nav_my_profile).setOnClickListener(new MainClickListener(this, 2));
        header.findViewById(R.id.nav_logout).setOnClickListener(new MainClickListener(this, 3));

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setCurrentItem(2);
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setViewPager(viewPager);

        // back closes the drawer first
        getOnBackPressedDispatcher().addCallback(this, new EventDispatcher(this, 0));

        // promo pop-up: shown when the server names a page not yet dismissed for good
        View popupView = getLayoutInflater().inflate(R.layout.main_popup, null);
        popupWebView = popupView.findViewById(R.id.popup_web_view);
        popupCheckBox = popupView.findViewById(R.id.popup_check);
        popupCheckBox.setOnClickListener(new MainClickListener(this, 4));
        popupView.findViewById(R.id.popup_close).setOnClickListener(new MainClickListener(this, 5));
        popupWebView.setWebViewClient(new WebPageClient(this, drawerLayout, (ImageView) popupView.findViewById(R.id.popup_loading)));
        int width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
        int height = getResources().getDisplayMetrics().heightPixels * 7 / 10;
        popupWindow = new PopupWindow(popupView, width, height, true);
        new Thread(new TaskRunnable(this, Application1.instance.baseUrl + "/" + getString(R.string.popup_config_url), new DatabaseHelper(this, 1), 2)).start();

        // session register, FCM token and location; then the version check
        contentHelper = new StartupTasks(this);
        contentHelper.checkRegistrations();
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 1), 1000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options, menu);
        // the watchlist tab's "new watchlist" (its launcher is registered by app.ui.WatchlistFragment)
        menu.findItem(R.id.watchlist_new).setVisible(currentTab == 4);
        DatabaseHelper db = new DatabaseHelper(this, 1);
        db.open();
        SharedPreferences shared = getSharedPreferences(getString(R.string.notification_file_name), Context.MODE_PRIVATE);
        int badge = db.loadInt(shared, getString(R.string.notification_status_name), 0);
        db.close();
        Application1.instance.badgeDrawable = (LayerDrawable) menu.findItem(R.id.menu_notifications_badge).getIcon();
        Application1.instance.setBadgeCount(badge);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActionMenu actionMenu = new ActionMenu(this);
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            actionMenu.OpenSearch("", 0);
            return true;
        }
        if (id == R.id.menu_notifications_badge) {
            actionMenu.OpenNotification();
            return true;
        }
        if (id == R.id.watchlist_new) {
            WatchlistFragment watchlist = (WatchlistFragment) ((MainPagerAdapter) viewPager.getAdapter()).fragmentAt(4);
            watchlist.createCategoryLauncher.launch(new Intent(this, WatchlistNewActivity.class));
            return true;
        }
        if (actionMenu.itemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_subscribe) {
            Application1.instance.openAccountScreen(this);
            Application1.instance.submitAsync("Subscribe");
        } else if (id == R.id.nav_my_subscription) {
            startActivity(new Intent(this, MySubscriptionActivity.class));
            Application1.instance.submitAsync("My Subscription");
        } else if (id == R.id.nav_alerts) {
            startActivity(new Intent(this, AlertActivity.class));
            Application1.instance.submitAsync("Alerts");
        } else if (id == R.id.realtimeChartCheckbox) {
            item.setChecked(!item.isChecked());
        } else if (id == R.id.nav_delete_account) {
            startActivity(new Intent(this, DeleteAccountActivity.class));
        }
        onDelayedInit();
        return true;
    }

    // closes the drawer, a moment later (MainActivityTask 0)
    public void onDelayedInit() {
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 0), 250L);
    }

    // swiping the drawer open is allowed only while the toolbar shows (not on the full-screen web tabs)
    public void scheduleUpdate(boolean enabled) {
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    // closes the promo pop-up; when the user closes it with "don't show again" ticked, its page is saved
    // and not shown again (app.task.TaskRunnable 2 compares it)
    public void dismissPopup(boolean byUser) {
        if (byUser && popupCheckBox.isChecked()) {
            String url = popupWebView.getOriginalUrl();
            String prefix = Application1.instance.baseUrl + "/";
            if (url != null) {
                if (url.startsWith(prefix)) {
                    url = url.substring(prefix.length());
                }
                DatabaseHelper db = new DatabaseHelper(this, 1);
                db.open();
                db.saveString(getSharedPreferences("popup_save", Context.MODE_PRIVATE), "popup_save", url, true);
                db.close();
            }
        }
        popupWindow.dismiss();
    }
}
