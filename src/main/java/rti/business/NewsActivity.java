package rti.business;

import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;
import app.ui.TabPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.Timer;

import rti.business.tab.SlidingTabLayout;

// News by category: one app.ui.SearchFragment per entry of R.array.news_tab_labels (TabPagerAdapter mode 1).
public class NewsActivity extends BaseActivity
{
    public int pendingTab;
    public SlidingTabLayout tabLayout;
    public Timer refreshTimer;

    public NewsActivity() {
        super();
        this.pendingTab = -1;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_news);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Application1.instance.restartPending) {
            final Intent launchIntentForPackage = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(268468224);
                this.startActivity(launchIntentForPackage);
                Application1.instance.finishActivities();
                this.overridePendingTransition(0, 0);
            }
        }
        final int intExtra = this.getIntent().getIntExtra("tab", 0);
        this.setTitle("News");
        final ViewPager viewPager = (ViewPager)this.findViewById(R.id.view_pager);
        if (viewPager != null) {
            viewPager.setAdapter(new TabPagerAdapter(this, this.getSupportFragmentManager()));
            viewPager.setCurrentItem(intExtra);
        }
        this.tabLayout = (SlidingTabLayout)this.findViewById(R.id.sliding_tabs);
        if (this.tabLayout != null) {
            this.tabLayout.setViewPager(viewPager);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
