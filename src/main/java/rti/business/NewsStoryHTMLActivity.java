/*
 * Shows a swipeable reader for a list of news stories, starting at the position given in the
 * launching intent. onCreate reads the story id lists and the text preferences, and builds the
 * text-size dialog. It then places the chosen story and its neighbours into a ViewPager, each page
 * starting a background fetch through fetchStory. The public fields hold state shared with the
 * listener, adapter and task objects that receive this activity. applyTextSize and
 * applyLineSpacing push setting changes into every page already built.
 */
package rti.business;

import app.task.DelayedAction;

import androidx.core.content.ContextCompat;

import androidx.viewpager.widget.ViewPager;


import app.task.TaskRunnable;

import app.ui.ActivityLongClickListener;
import app.ui.BaseActivity;
import app.ui.DatabaseHelper;
import app.ui.DetailPagerAdapter;
import app.ui.NewsWebViewClient;
import app.ui.OrientationChangeListener;
import app.ui.PageScrollListener;
import app.ui.ReaderSettingsClickListener;
import app.ui.RotateHintClickListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class NewsStoryHTMLActivity extends BaseActivity {
    /**
     * Story index used when the intent has no position. A story at this index counts as the first
     * one, which disables the previous arrow.
     */
    public static final int DEFAULT_POSITION = 0;
    public String type = "";
    /**
     * Parallel arrays indexed by story position. fetchStory reads both at the same index, so
     * viewList must be at least as long as uniqueNoList. They start empty so that length checks
     * still work when the intent lacks the lists.
     */
    public String[] uniqueNoList = new String[0];
    public String[] viewList = new String[0];
    /**
     * fontSize is in sp and defaults to 18. lineSpacingLevel runs from 1 to 3 and indexes
     * spacingMultipliers after one is subtracted.
     */
    public int currentPosition, fontSize, lineSpacingLevel;
    public boolean fromSearch;
    public DetailPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Set only in onCreate from the starting position; onCreateOptionsMenu turns them into
     * disabled arrows.
     */
    public boolean isFirst = false, isLast = false;
    public Dialog sizeDialog;
    /**
     * Line spacing multipliers for levels 1, 2 and 3. Plain text pages use these values directly,
     * while HTML pages get each value plus 0.4.
     */
    public final float[] spacingMultipliers = {1.0f, 1.2f, 1.4f};
    /**
     * Cleared whenever the previous or next arrow is used.
     */
    public String lastQuery = "";
    public DatabaseHelper databaseHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // Rotation is only requested when the system auto-rotate setting is on; otherwise the
        // activity keeps its default orientation. Stories from source RTI are held to landscape,
        // either way round, and get an orientation listener. All other stories may follow the
        // sensor freely.
        if(Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            String source = intent.getStringExtra("source");
            if (source != null && source.equals("RTI")) {
                orientationListener = new OrientationChangeListener(this, this, 1);
                orientationListener.enable();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_news_story);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_full));
        // Show the up button if there is an action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // type must be present, because fetchStory calls equals on it and would throw on null.
        type = intent.getStringExtra("type");
        setTitle(intent.getStringExtra("title"));

        databaseHelper = new DatabaseHelper(this, 1);
        fromSearch = intent.getBooleanExtra("search", false);

        final ArrayList<String> uniqueNoList0 = intent.getStringArrayListExtra("uniqueNoList");
        if (uniqueNoList0 != null) uniqueNoList = uniqueNoList0.toArray(new String[0]);

        final ArrayList<String> viewList0 = intent.getStringArrayListExtra("viewList");
        if (viewList0 != null) viewList = viewList0.toArray(new String[0]);

        // Example: with three stories and position 2, isFirst is false and isLast is true, so only
        // a previous page is built below. With an empty list and position 0, isFirst is true and
        // isLast stays false because the last index is -1. A next page is still added, but
        // fetchStory skips both positions, since neither is below the length 0.
        currentPosition = intent.getIntExtra("position", DEFAULT_POSITION);
        if (currentPosition == DEFAULT_POSITION) isFirst = true;

        if (currentPosition == uniqueNoList.length - 1) isLast = true;

        // Rebuilds the menu so that the arrows reflect the isFirst and isLast values just set.
        invalidateOptionsMenu();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings_file_name),
                Context.MODE_PRIVATE);

        // Read text settings from preferences
        fontSize = readFontSize(sharedPreferences);

        // The helper is opened and closed around each preference read. Level 2 is the default,
        // which matches the medium icon.
        databaseHelper.open();
        lineSpacingLevel = databaseHelper.loadInt(sharedPreferences, getString(R.string.key_line_spacing), 2);
        databaseHelper.close();

        // Create dialog to set font sizes
        sizeDialog = new Dialog(this);
        sizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizeDialog.setContentView(R.layout.dialog_font_sizes);

        // Mark the current line spacing
        databaseHelper.open();
        int selectedSpacingLevel = databaseHelper.loadInt(sharedPreferences, getString(R.string.key_line_spacing), 2);
        databaseHelper.close();
        // Example: a stored level of 3 shows the large spacing icon as on and the other two as
        // off.
        updateSizeIcons(sizeDialog, selectedSpacingLevel);

        // Set click listeners for dialog
        ImageView fontSmall = sizeDialog.findViewById(R.id.font_small);
        // The five controls get listeners that differ only by this index: 0 and 1 for the font
        // buttons, and 2 to 4 for the spacing buttons.
        fontSmall.setOnClickListener(new ReaderSettingsClickListener(this, sharedPreferences, 0));
        ImageView fontLarge = sizeDialog.findViewById(R.id.font_large);
        fontLarge.setOnClickListener(new ReaderSettingsClickListener(this, sharedPreferences, 1));
        ImageView spacingSmall = sizeDialog.findViewById(R.id.spacing_line_small);
        spacingSmall.setOnClickListener(new ReaderSettingsClickListener(this, sharedPreferences, 2));
        ImageView spacingMedium = sizeDialog.findViewById(R.id.spacing_line_medium);
        spacingMedium.setOnClickListener(new ReaderSettingsClickListener(this, sharedPreferences, 3));
        ImageView spacingLarge = sizeDialog.findViewById(R.id.spacing_line_large);
        spacingLarge.setOnClickListener(new ReaderSettingsClickListener(this, sharedPreferences, 4));

        // Getting the layout params of the Dialog's window
        Window sizeWindow = sizeDialog.getWindow();
        if (sizeWindow != null) {
            WindowManager.LayoutParams layoutParams = sizeWindow.getAttributes();

            // No background color and no dimming of the rest of the screen
            sizeWindow.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            layoutParams.dimAmount = 0f;

            // Setting the position of the dialog to be on the right edge
            // The Gravity.END|Gravity.TOP values below create it on the right - at the top
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            // The vertical offset pushes the dialog down from the top edge by the
            // size_dialog_space dimension.
            layoutParams.y = getResources().getDimensionPixelSize(R.dimen.size_dialog_space);

            // Applying the updated layout params to the dialog
            sizeWindow.setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
        }

        pagerAdapter = new DetailPagerAdapter(this);
        viewPager = findViewById(R.id.detail_pager);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            // Pager swipes are reported to PageScrollListener, which receives this activity and so
            // can reach its public fields.
            viewPager.addOnPageChangeListener(new PageScrollListener(this));
        }

        // Create detail pages for the item selected and also for the preceding and following pages
        // The neighbouring pages use their position as page title
        LinearLayout pageLayout = createPageLayout("");
        // Each page is built with the current fontSize and lineSpacingLevel, so both must be
        // loaded before this point.
        pagerAdapter.addPage(pageLayout, currentPosition, pagerAdapter.pageViews.size());
        fetchStory(currentPosition);

        // The previous page is inserted at index 0, ahead of the chosen page, while the next page
        // is appended after it. The pager therefore ends up ordered previous, current, next. The
        // chosen page sits at pager index 1 when a previous page exists and at 0 otherwise. That
        // is why the pager index is later looked up from the adapter rather than taken from
        // currentPosition.
        if (!isFirst) {
            LinearLayout previousLayout = createPageLayout("" + (currentPosition - 1));
            pagerAdapter.addPage(previousLayout, currentPosition - 1, 0);
            fetchStory(currentPosition - 1);
       }

        if (!isLast) {
            LinearLayout nextLayout = createPageLayout("" + (currentPosition + 1));
            pagerAdapter.addPage(nextLayout, currentPosition + 1, pagerAdapter.pageViews.size());
            fetchStory(currentPosition + 1);
        }

        // Set correct page in view
        viewPager.setCurrentItem(pagerAdapter.getItemPosition(pageLayout));

        // Now add the pages prepared by the adapter to the UI
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_full, menu);

        // At either end of the list, the matching arrow is disabled and given the shared greyed
        // icon.
        MenuItem previous = menu.findItem(R.id.action_previous);
        if (isFirst) {
            previous.setIcon(R.drawable.ic_arrow_disabled);
            previous.setEnabled(false);
        }
        else {
            previous.setIcon(R.drawable.ic_arrow_previous);
            previous.setEnabled(true);
        }

        MenuItem next = menu.findItem(R.id.action_next);
        if (isLast) {
            next.setIcon(R.drawable.ic_arrow_disabled);
            next.setEnabled(false);
        }
        else {
            next.setIcon(R.drawable.ic_arrow_next);
            next.setEnabled(true);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_size:
                // Show the dialog without focus first, then make it focusable
                if (sizeDialog.getWindow() != null) {
                    // requireNonNull on the second getWindow call throws if the dialog has no
                    // window, even though the first call is guarded.
                    sizeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                sizeDialog.show();
                Objects.requireNonNull(sizeDialog.getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                return true;

            case R.id.action_previous:
                lastQuery = "";
                // currentPosition is refreshed from the page now on screen, since swiping may have
                // moved away from the starting story. The pager moves by one index, but the bound
                // is checked on story numbers, so at story 0 nothing happens.
                final int currentViewIndex = viewPager.getCurrentItem();
                currentPosition = pagerAdapter.getPageNumber(currentViewIndex);
                if (currentPosition > 0) {
                    viewPager.setCurrentItem(currentViewIndex - 1);
                }
                return true;

            case R.id.action_next:
                lastQuery = "";
                final int currentViewIndex0 = viewPager.getCurrentItem();
                currentPosition = pagerAdapter.getPageNumber(currentViewIndex0);
                // Example: with 5 stories, story 4 is the last and the arrow does nothing; from
                // story 3, the pager moves to the next index.
                if (currentPosition < uniqueNoList.length - 1) {
                    viewPager.setCurrentItem(currentViewIndex0 + 1);
                }
                return true;

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A Handler created on the main thread posts the action, so it runs after onStart returns
        // rather than inside it.
        new Handler().post(new DelayedAction(24, this));
    }

    @Override
    public final void onConfigurationChanged(android.content.res.Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        android.content.res.Configuration configuration = getResources().getConfiguration();
        // Landscape hides the status bar and sets the window to fullscreen; any other orientation
        // restores both.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Static, so it needs only the dialog. Levels 1 and 3 map to the small and large views, and
     * any other value maps to the medium one.
     */
    public static void updateSizeIcons(Dialog dialog, int selectedSpacingLevel) {
        // Show the off icon for every level that is not selected
        for (int i = 1; i <= 3; i++) {
            // In this pass each key ends in _off, so only the three off branches can match.
            if (i != selectedSpacingLevel) {
                int id = (i == 1) ? R.id.spacing_line_small :
                        ((i == 3) ? R.id.spacing_line_large : R.id.spacing_line_medium);
                ImageView imgView = dialog.findViewById(id);
                int res;
                switch (i + "_off") {
                    case "1_on":
                        res = R.drawable.spacing_1_on;
                        break;
                    case "3_on":
                        res = R.drawable.spacing_3_on;
                        break;
                    case "1_off":
                        res = R.drawable.spacing_1_off;
                        break;
                    case "2_off":
                        res = R.drawable.spacing_2_off;
                        break;
                    case "3_off":
                        res = R.drawable.spacing_3_off;
                        break;
                    default:
                        res = R.drawable.spacing_2_on;
                        break;
                }
                imgView.setImageResource(res);
            }
        }
        // Set relevant *_on icon
        int id = (selectedSpacingLevel == 1) ? R.id.spacing_line_small :
                ((selectedSpacingLevel == 3) ? R.id.spacing_line_large : R.id.spacing_line_medium);
        ImageView imgView = dialog.findViewById(id);
        int res;
        // Example: selectedSpacingLevel 3 leaves small and medium with spacing_1_off and
        // spacing_2_off, then sets large to spacing_3_on. A value outside 1 to 3, such as 5, turns
        // all three off in the loop, then falls to the default branch and marks medium with
        // spacing_2_on.
        switch (selectedSpacingLevel + "_on") {
            case "1_on":
                res = R.drawable.spacing_1_on;
                break;
            case "3_on":
                res = R.drawable.spacing_3_on;
                break;
            case "1_off":
                res = R.drawable.spacing_1_off;
                break;
            case "2_off":
                res = R.drawable.spacing_2_off;
                break;
            case "3_off":
                res = R.drawable.spacing_3_off;
                break;
            default:
                res = R.drawable.spacing_2_on;
                break;
        }
        imgView.setImageResource(res);
    }

    /**
     * Starts a background request for the story at position, sending its ids together with the
     * reader's colour and text settings. Positions at or past the end of uniqueNoList are ignored.
     */
    public final void fetchStory(int position) {
        if (position < uniqueNoList.length) {
            // Color as #RRGGBB
            final String colorHex = "000000" + Integer.toHexString(ContextCompat.getColor(getApplicationContext(), R.color.rtiWarningBackground));
            // toHexString gives up to eight digits including alpha and drops leading zeros, so six
            // zeros are prepended and the last six are kept. Example: 0xFFFFE0B2 gives ffffe0b2,
            // which is padded to 000000ffffe0b2 and yields #ffe0b2. Likewise, 0x0000FF gives ff
            // and yields #0000ff.
            final String color = "#" + colorHex.substring(colorHex.length() - 6);
            final String url;
            final HashMap<String, String> paramList = new HashMap<>();
            paramList.put("type", type);
            paramList.put("no", uniqueNoList[position]);
            paramList.put("vw", viewList[position]);
            paramList.put("pos", position + "");
            paramList.put("color", color);
            // Font size is sent two above the stored sp value, so 18 becomes 20. Spacing is sent
            // as the multiplier plus 0.4, so level 2 gives 1.6. applyTextSize and applyLineSpacing
            // use the same offsets, so live changes match a fresh load.
            paramList.put("size", (fontSize + 2) + "");
            paramList.put("spacing", (spacingMultipliers[lineSpacingLevel - 1] + 0.4F) + "");
            // Any type other than ALL adds ?T to the single-story address. Search results use a
            // different address with the same parameters.
            String newsType = (type.equals("ALL")) ? "" : "?T";
            if (fromSearch) {
                url = Application1.instance.baseUrl + "/" + getString(R.string.news_html_help_url);
                // Each call starts its own thread, so building three pages starts three concurrent
                // requests.
                new Thread(new TaskRunnable(this, url, paramList, 3)).start();
            }
            else {
                url = Application1.instance.baseUrl + "/" + getString(R.string.news_html_single_url) + newsType;
                new Thread(new TaskRunnable(this, url, paramList, 3)).start();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final LinearLayout createPageLayout(String pageNumber){
        LayoutInflater inflater = getLayoutInflater();
        // Because a root is passed with no attach flag, inflate attaches the layout to that new
        // LinearLayout and returns the wrapper. pageLayout is therefore the wrapper that contains
        // the inflated views.
        LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.detail_text_layout, new LinearLayout(this));
        TextView pageNumberView = pageLayout.findViewById(R.id.page_title);
        // Empty for the chosen story and the position number for its neighbours, as passed by
        // onCreate.
        pageNumberView.setText(pageNumber);

        LinearLayout image_error_view = pageLayout.findViewById(R.id.image_error_view);
        image_error_view.setOnClickListener(new RotateHintClickListener(1));

        WebView webView = pageLayout.findViewById(R.id.webview);

        // Settings for WebView
        WebSettings settings = webView.getSettings();
        // JavaScript must stay on, because applyTextSize and applyLineSpacing call set_text_size
        // and set_line_spacing inside the loaded page. LOAD_NO_CACHE makes every load go to the
        // network.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Enable built-in zoom controls
        settings.setTextZoom(100);
        // Text zoom is pinned at 100 percent, which leaves text size to the size value sent with
        // the request.
        settings.setBuiltInZoomControls(true);
        // Disable the on-screen zoom controls
        settings.setDisplayZoomControls(false);

        // Create the long-click listeners
        webView.setOnLongClickListener(new ActivityLongClickListener(2));
        // setOnLongClickListener makes the view long-clickable, so this call must come after it to
        // turn long presses off again.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new NewsWebViewClient(this, pageLayout, webView));

        TextView textView = pageLayout.findViewById(R.id.news_item_detail);
        // Set the font size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Convert line spacing level to line spacing multiplier
        float lineSpacingMultiplier = spacingMultipliers[lineSpacingLevel - 1];
        // The plain text view uses the raw multiplier with no 0.4 offset. A lineSpacingLevel
        // outside 1 to 3 would throw on the array access above.
        textView.setLineSpacing(0, lineSpacingMultiplier);
        return pageLayout;
    }

    /**
     * Opens the helper only around the read, and returns 18 sp when no value is stored.
     */
    public final int readFontSize(SharedPreferences sharedPreferences) {
        databaseHelper.open();
        // Default to 18 if there is no key
        int fontSize = databaseHelper.loadInt(sharedPreferences, getString(R.string.key_font_size), 18);
        databaseHelper.close();
        return fontSize;
    }

    /**
     * Stores the level under the same key that onCreate reads, so a later onCreate picks it up.
     */
    public final void saveLineSpacing(SharedPreferences sharedPreferences, int lineSpacingLevel) {
        databaseHelper.open();
        // Save value in preferences
        databaseHelper.saveInt(sharedPreferences, getString(R.string.key_line_spacing), lineSpacingLevel, true);
        databaseHelper.close();
    }

    /**
     * Updates every page already in the adapter. A page whose view_mode text is HTML gets
     * set_line_spacing with the multiplier plus 0.4; any other page changes its TextView spacing
     * directly. Example: level 3 sends 1.8 to HTML pages and 1.4 to text pages.
     */
    public final void applyLineSpacing(int lineSpacingLevel) {
        for (View view : pagerAdapter.pageViews) {
            CharSequence viewMode = ((TextView) view.findViewById(R.id.view_mode)).getText();
            if (viewMode.equals("HTML")) {
                ((WebView) view.findViewById(R.id.webview)).evaluateJavascript("set_line_spacing(" +
                        (spacingMultipliers[lineSpacingLevel - 1] + 0.4F) + ")", null);
            }
            else {
                // Apply the line spacing dynamically
                TextView textView = view.findViewById(R.id.news_item_detail);
                textView.setLineSpacing(0, spacingMultipliers[lineSpacingLevel - 1]);
            }
        }
    }

    /**
     * Splits pages the same way as applyLineSpacing. HTML pages get set_text_size with the size
     * plus 2, plain pages from source RTI get the size minus 2, and all others get the size
     * itself. Example: 18 gives 20 in HTML, 16 for RTI text and 18 otherwise.
     */
    public final void applyTextSize(int fontSize) {
        for (View view : pagerAdapter.pageViews) {
            CharSequence viewMode = ((TextView) view.findViewById(R.id.view_mode)).getText();
            if (viewMode.equals("HTML")) {
                ((WebView) view.findViewById(R.id.webview)).evaluateJavascript("set_text_size(" +
                        (fontSize + 2) + ")", null);
            }
            else if (((TextView) view.findViewById(R.id.news_item_source)).getText().equals("RTI")) {
                // RTI news are shown two sizes smaller
                ((TextView) view.findViewById(R.id.news_item_detail)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 2);
            }
            else {
                ((TextView) view.findViewById(R.id.news_item_detail)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
    }
}
