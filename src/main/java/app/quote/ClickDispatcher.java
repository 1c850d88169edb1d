/*
 * Routes one View click to one of many screen-specific behaviors, chosen by the integer kind given
 * at construction, with target holding the object that behavior acts on. onClick casts target to
 * the type its kind expects, so a mismatched pair throws ClassCastException only when the view is
 * clicked. Many kinds repeat one retry pattern: show a loading view, blank the retry text, hide a
 * retry panel, then restart that screen's load. Other kinds clear an input, toggle password
 * masking, keep selection counts in step, dismiss a first-run sheet and record that in
 * preferences, or open a chart-point popup filled from parallel diary lists.
 */
package app.quote;

import app.ui.BillingManager;
import app.ui.IpoSearchFragment;
import app.ui.MetalOverviewFragment;
import app.ui.ModalSheetFragment;
import app.ui.NotificationAdapter;
import app.ui.NotificationViewHolder;
import app.ui.RetryingPostTask;
import app.ui.RowAdapter;
import app.ui.SearchFragment3;
import app.ui.SymbolListAdapter;
import app.ui.WatchlistFragment;
import app.ui.CheckViewHolder;
import app.ui.QuoteListViews;
import app.ui.WebPageFragment;
import app.ui.DatabaseHelper;
import app.messenger.MessengerIpcClient;
import app.stock.ui.ChartPeriodFragment;
import app.stock.ui.SpinnerPageFragment;
import app.stock.ui.SpinnerSettingsFragment;
import app.stock.ui.StockNewsFragment;
import app.stock.ui.StockRowFragment;
import app.stock.ui.WebChartFragment;
import app.diary.DiaryTableBuilder;
import app.chart.ChartLoader;
import androidx.fragment.app.Fragment;
import app.diary.data.StockDiaryData;
import app.diary.data.IndexDiaryData;
import rti.business.Application1;
import rti.business.R;
import rti.business.alert.AlertActivity;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

/**
 * Each instance serves one listener slot, and kind and target are final, so a different behavior
 * needs a new dispatcher.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 20 each have a case, and any other value falls to the
     * default branch, which treats target as a DiaryTableBuilder holding IndexDiaryData.
     */
    public final int kind;
    /**
     * Must be an instance of the type that kind's branch casts to; for example, kinds 0, 1 and 2
     * expect ClearButtonListener, PeriodButtonListener and SubscribeClickListener.
     */
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Clears the field in place through its Editable and then calls refresh so the
                // listener can react to the empty field; with no EditText attached, the click does
                // nothing.
                ClearButtonListener clearListener = (ClearButtonListener) this.target;
                EditText editText = clearListener.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearListener.refresh();
                    return;
                }
                return;
            case 1:
                ((PeriodButtonListener) this.target).handleClick();
                return;
            case 2:
                // Toggles passwordView between masked and plain text. The cursor position is read
                // before the transformation method is swapped and put back afterward, so the
                // cursor stays where it was; getSelectionEnd gives -1 when there is no selection,
                // which the >= 0 check skips.
                SubscribeClickListener subscribeListener = (SubscribeClickListener) this.target;
                TextView passwordView = subscribeListener.passwordView;
                if (passwordView != null) {
                    int selectionEnd = passwordView.getSelectionEnd();
                    TextView currentView = subscribeListener.passwordView;
                    // A view whose current method is anything other than
                    // PasswordTransformationMethod, including null, becomes masked; a masked view
                    // becomes plain.
                    if (currentView != null && (currentView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        subscribeListener.passwordView.setTransformationMethod(null);
                    } else {
                        subscribeListener.passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        subscribeListener.passwordView.setSelection(selectionEnd);
                    }
                    subscribeListener.refresh();
                    return;
                }
                return;
            case 3:
                // Retry handler: makes Error_box visible (visibility 0 is VISIBLE, 8 is GONE),
                // blanks retry_text, hides the retry panel and reloads with pendingLoad. The same
                // show, clear, hide, reload order recurs in kinds 4, 5, 7, 11, 13 and 15 to 18,
                // each with its own view ids and load call.
                QuoteListViews quotelistviews = (QuoteListViews) this.target;
                quotelistviews.rootView.findViewById(R.id.Error_box).setVisibility(0);
                ((TextView) quotelistviews.rootView.findViewById(R.id.retry_text)).setText("");
                quotelistviews.rootView.findViewById(2131296660).setVisibility(8);
                quotelistviews.loadItems(quotelistviews.pendingLoad);
                return;
            case 4:
                IpoSearchFragment ipoSearchFragment = (IpoSearchFragment) this.target;
                ipoSearchFragment.rootView.findViewById(2131296580).setVisibility(0);
                ((TextView) ipoSearchFragment.rootView.findViewById(R.id.retry_text)).setText("");
                ipoSearchFragment.rootView.findViewById(2131296553).setVisibility(8);
                ipoSearchFragment.loadIpoList();
                return;
            case 5:
                MetalOverviewFragment metalOverviewFragment = (MetalOverviewFragment) this.target;
                metalOverviewFragment.rootView.findViewById(R.id.lblLoading).setVisibility(0);
                ((TextView) metalOverviewFragment.rootView.findViewById(R.id.textViewErr)).setText("");
                metalOverviewFragment.rootView.findViewById(2131296985).setVisibility(8);
                metalOverviewFragment.startLoad(metalOverviewFragment.pendingLoad);
                return;
            case 6:
                // Keeps selectedCount in step with the tapped checkbox. view must be the CheckBox
                // itself; a CheckBox toggles before its click listener runs, so isChecked already
                // gives the new state.
                NotificationViewHolder notificationviewholder = (NotificationViewHolder) this.target;
                NotificationAdapter notificationadapter = notificationviewholder.adapter;
                if (((CheckBox) view).isChecked()) {
                    notificationadapter.selectedCount++;
                } else {
                    notificationadapter.selectedCount--;
                }
                // The title is refreshed only while an action mode exists and expanded is true.
                if (notificationadapter.actionMode != null && notificationadapter.expanded) {
                    notificationadapter.updateTitle();
                }
                boolean notAllSelected = true;
                int selected = notificationadapter.selectedCount;
                NotificationAdapter holderAdapter = notificationviewholder.adapter;
                // Select-all is checked once selectedCount reaches items.size() minus unreadCount.
                // With 10 items and unreadCount 3, checking a 7th row checks the box, and going
                // back to 6 unchecks it.
                if (selected >= holderAdapter.items.size() - holderAdapter.activity.unreadCount) {
                    notAllSelected = false;
                }
                notificationadapter.selectAllBox.setChecked(!notAllSelected);
                return;
            case 7:
                SearchFragment3 searchFragment3 = (SearchFragment3) this.target;
                searchFragment3.rootView.findViewById(R.id.Search_progressbar).setVisibility(0);
                ((TextView) searchFragment3.rootView.findViewById(R.id.retry_text)).setText("");
                searchFragment3.rootView.findViewById(R.id.Retry_button).setVisibility(8);
                searchFragment3.fetchSearchData();
                return;
            case 8:
                // Acts only when the host's childFragment exists and is visible. It dismisses that
                // fragment, uses a DatabaseHelper opened just for this call to run saveBoolean on
                // the private Shared_Pref_App_Default preferences with the
                // Shared_Pref_IsAppFirstTime key, and clears started. In any other state nothing
                // changes.
                ModalSheetFragment modalSheetFragment = (ModalSheetFragment) this.target;
                WebPageFragment webPageFragment = modalSheetFragment.host;
                if (webPageFragment != null) {
                    Fragment baseFragment = webPageFragment.childFragment;
                    if (baseFragment != null && baseFragment.isVisible()) {
                        webPageFragment.childFragment.dismiss();
                        DatabaseHelper dbHelper = new DatabaseHelper(webPageFragment.activity, 1);
                        // open comes before saveBoolean and close right after it, so the helper is
                        // held only for this one write.
                        dbHelper.open();
                        dbHelper.saveBoolean(webPageFragment.activity.getSharedPreferences(modalSheetFragment.getString(R.string.Shared_Pref_App_Default), 0), modalSheetFragment.getString(R.string.Shared_Pref_IsAppFirstTime), false, true);
                        dbHelper.close();
                        webPageFragment.started = false;
                        return;
                    }
                    return;
                }
                return;
            case 9:
                WebPageFragment pageFragment = (WebPageFragment) this.target;
                Application1.instance.openAccountScreen(pageFragment.activity);
                return;
            case 10:
                // Forwards a tap on a child view to the list as a row click. The row view and its
                // position come from the R.id.tagRow and R.id.tagPos tags on the tapped view, and
                // the position also serves as the item id. A missing tagPos tag makes the unboxing
                // throw, and selection must be a ListView or the cast fails.
                RowAdapter rowadapter = (RowAdapter) this.target;
                View rowView = (View) view.getTag(R.id.tagRow);
                int position = ((Integer) view.getTag(R.id.tagPos)).intValue();
                ((ListView) rowadapter.selection).performItemClick(rowView, position, position);
                return;
            case 11:
                WatchlistFragment watchlistFragment = (WatchlistFragment) this.target;
                watchlistFragment.rootView.findViewById(R.id.wl_dataloading_view).setVisibility(0);
                ((TextView) watchlistFragment.rootView.findViewById(R.id.retry_text)).setText("");
                watchlistFragment.rootView.findViewById(2131297804).setVisibility(8);
                watchlistFragment.startRefreshTask(watchlistFragment.refreshPending);
                return;
            case 12:
                // Takes the row position from the CheckViewHolder stored as the view's tag, then
                // notifies the adapter so every row redraws against the new selectedPosition.
                SymbolListAdapter symbollistadapter = (SymbolListAdapter) this.target;
                symbollistadapter.selectedPosition = ((CheckViewHolder) view.getTag()).position;
                symbollistadapter.notifyDataSetChanged();
                return;
            case 13:
                int defaultTab = AlertActivity.defaultTab;
                AlertActivity alertActivity = (AlertActivity) this.target;
                alertActivity.findViewById(2131296362).setVisibility(0);
                ((TextView) alertActivity.findViewById(R.id.retry_text)).setText("");
                alertActivity.findViewById(2131296351).setVisibility(8);
                alertActivity.loadAlerts();
                return;
            case 14:
                ((com.google.android.material.datepicker.MaterialDatePicker) this.target).dismiss();
                return;
            case 15:
                // The diary table is optional here: its data is requested again only when
                // tableController is set, while reloadChart always runs.
                ChartPeriodFragment chartPeriodFragment = (ChartPeriodFragment) this.target;
                chartPeriodFragment.rootView.findViewById(R.id.Chart_loading_progress).setVisibility(0);
                ((TextView) chartPeriodFragment.rootView.findViewById(R.id.retry_text)).setText("");
                chartPeriodFragment.rootView.findViewById(2131297464).setVisibility(8);
                DiaryTableBuilder diarytablebuilder = chartPeriodFragment.tableController;
                if (diarytablebuilder != null) {
                    diarytablebuilder.requestData();
                }
                chartPeriodFragment.reloadChart(chartPeriodFragment.refreshPending);
                return;
            case 16:
                // Instead of a fragment load method, this kind reloads by constructing a
                // RetryingPostTask with getDataUrl and a MessengerIpcClient that wraps the
                // fragment, its root view and adapterHelper.
                SpinnerPageFragment spinnerPageFragment = (SpinnerPageFragment) this.target;
                spinnerPageFragment.rootView.findViewById(R.id.Recent_loading_progress).setVisibility(0);
                ((TextView) spinnerPageFragment.rootView.findViewById(R.id.retry_text)).setText("");
                spinnerPageFragment.rootView.findViewById(2131297480).setVisibility(8);
                String dataUrl = spinnerPageFragment.getDataUrl();
                View rootView = spinnerPageFragment.rootView;
                BillingManager eventAdapter = spinnerPageFragment.adapterHelper;
                new RetryingPostTask(0, new MessengerIpcClient(spinnerPageFragment, rootView, eventAdapter, 13), dataUrl, false);
                return;
            case 17:
                SpinnerSettingsFragment spinnerSettingsFragment = (SpinnerSettingsFragment) this.target;
                spinnerSettingsFragment.rootView.findViewById(R.id.Settings_loading_progress).setVisibility(0);
                ((TextView) spinnerSettingsFragment.rootView.findViewById(R.id.retry_text)).setText("");
                spinnerSettingsFragment.rootView.findViewById(2131297488).setVisibility(8);
                spinnerSettingsFragment.loadData();
                return;
            case 18:
                StockNewsFragment stockNewsFragment = (StockNewsFragment) this.target;
                stockNewsFragment.rootView.findViewById(R.id.DescriptionLoading).setVisibility(0);
                ((TextView) stockNewsFragment.rootView.findViewById(R.id.retry_text)).setText("");
                stockNewsFragment.rootView.findViewById(R.id.RetryLay).setVisibility(8);
                stockNewsFragment.loadDetails();
                return;
            case 19:
                // The same first-run dismissal as kind 8, for the stock screen: it uses
                // rowHelper's childPage and the Shared_Pref_IsAppFirstTime_Stock key, and it
                // clears chartEnabled.
                StockRowFragment stockRowFragment = (StockRowFragment) this.target;
                WebChartFragment webChartFragment = stockRowFragment.rowHelper;
                if (webChartFragment != null) {
                    Fragment childPage = webChartFragment.childPage;
                    if (childPage != null && childPage.isVisible()) {
                        webChartFragment.childPage.dismiss();
                        DatabaseHelper stockDbHelper = new DatabaseHelper(webChartFragment.activity, 1);
                        stockDbHelper.open();
                        stockDbHelper.saveBoolean(webChartFragment.activity.getSharedPreferences(stockRowFragment.getString(R.string.Shared_Pref_App_Default), 0), stockRowFragment.getString(R.string.Shared_Pref_IsAppFirstTime_Stock), false, true);
                        stockDbHelper.close();
                        webChartFragment.chartEnabled = false;
                        return;
                    }
                    return;
                }
                return;
            case 20: {
                // Opens a detail popup for one point of a stock diary chart. The view's tag is the
                // point's index into the parallel lists of StockDiaryData. Nothing opens if a
                // popup is already showing or if list a holds 0 at that index.
                DiaryTableBuilder tableBuilder = (DiaryTableBuilder) this.target;
                ChartLoader chartLoader = tableBuilder.chartView;
                if (!chartLoader.isShowing() && ((Integer) ((StockDiaryData) tableBuilder.data).a.get(((Integer) view.getTag()).intValue())).intValue() != 0) {
                    StockDiaryData stockDiaryData = (StockDiaryData) tableBuilder.data;
                    View popupView = (View) chartLoader.contentView;
                    if (popupView != null) {
                        PopupWindow popupWindow = (PopupWindow) chartLoader.popupWindow;
                        // -2 is WRAP_CONTENT, so the window takes its content's size; the popup is
                        // not focusable, so it does not take key input from the screen beneath.
                        popupWindow.setHeight(-2);
                        popupWindow.setWidth(-2);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(false);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popupWindow.setContentView(popupView);
                        LinearLayout upperLayout = (LinearLayout) popupView.findViewById(R.id.ChartPopupUpper);
                        TextView eventText = (TextView) popupView.findViewById(R.id.ChartPopupEvent);
                        // Resets to the price layout each time because contentView is reused, and
                        // an earlier event popup may have left upperLayout gone and eventText
                        // visible.
                        upperLayout.setVisibility(0);
                        eventText.setVisibility(8);
                        TextView openText = (TextView) popupView.findViewById(R.id.ChartPopupOpen);
                        TextView volumeText = (TextView) popupView.findViewById(R.id.ChartPopupVolume);
                        TextView highText = (TextView) popupView.findViewById(R.id.ChartPopupHigh);
                        TextView lowText = (TextView) popupView.findViewById(R.id.ChartPopupLow);
                        TextView highLabelText = (TextView) popupView.findViewById(R.id.ChartPopupEventHLable);
                        TextView closeText = (TextView) popupView.findViewById(R.id.ChartPopupClose);
                        TextView closeLabelText = (TextView) popupView.findViewById(R.id.ChartPopupEventCLable);
                        TextView lowValueText = (TextView) popupView.findViewById(2131297690);
                        // The index is stored on chartLoader so the rest of the fill uses the same
                        // point. b and c are shown with three decimals and d with two inside a
                        // percentage, so c 12.5 and d 1.234 give 12.500 (1.23%). List e holds
                        // color strings for Color.parseColor, which throws on a malformed value.
                        chartLoader.selectedIndex = (Integer) view.getTag();
                        openText.setText(String.format(Locale.ENGLISH, "%.3f", stockDiaryData.b.get(((Integer) view.getTag()).intValue())));
                        volumeText.setText(String.format(Locale.ENGLISH, "%.3f", stockDiaryData.c.get(((Integer) view.getTag()).intValue())));
                        volumeText.append(" (" + String.format(Locale.ENGLISH, "%.2f", stockDiaryData.d.get(((Integer) view.getTag()).intValue())) + "%)");
                        openText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(((Integer) view.getTag()).intValue())));
                        volumeText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(((Integer) view.getTag()).intValue())));
                        // f, g and h already hold text and are shown as they are; every value
                        // label takes the same color from e.
                        closeText.setText((CharSequence) stockDiaryData.f.get(chartLoader.selectedIndex));
                        closeLabelText.setText((CharSequence) stockDiaryData.g.get(chartLoader.selectedIndex));
                        lowValueText.setText((CharSequence) stockDiaryData.h.get(chartLoader.selectedIndex));
                        highText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        lowText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        highLabelText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        closeText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        closeLabelText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        lowValueText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                        // Each entry of list i is a point index that has an event. On a match, the
                        // price layout is replaced by eventText showing the entry of j at the same
                        // position. upperLayout is measured even though it is now gone, and its
                        // measured height is copied onto eventText, so the popup keeps one height
                        // whether it shows prices or an event. The loop does not stop at a match,
                        // so the last matching entry is the one shown.
                        for (int i = 0; i < stockDiaryData.i.size(); i++) {
                            if (((Integer) stockDiaryData.i.get(i)).intValue() == chartLoader.selectedIndex) {
                                upperLayout.setVisibility(8);
                                eventText.setVisibility(0);
                                eventText.setTextColor(Color.parseColor((String) stockDiaryData.e.get(chartLoader.selectedIndex)));
                                eventText.setText((CharSequence) stockDiaryData.j.get(i));
                                upperLayout.measure(-2, -2);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventText.getLayoutParams();
                                layoutParams.height = upperLayout.getMeasuredHeight();
                                eventText.setLayoutParams(layoutParams);
                            }
                        }
                        // Places the popup centred across the tapped view, with its top at the
                        // view's vertical middle, in screen coordinates (gravity 0 is
                        // Gravity.NO_GRAVITY). For a view at (100, 500) sized 80 by 40 and a popup
                        // 200 wide: centerX 140 minus 100 gives x 40, and bottom 540 minus 20
                        // gives y 520.
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                        // The content is measured before showing so its width is known; otherwise
                        // getMeasuredWidth could be 0 or left over from an earlier layout.
                        popupView.measure(-2, -2);
                        int measuredWidth = popupView.getMeasuredWidth();
                        popupWindow.showAtLocation(view, 0, rect.centerX() - (measuredWidth / 2), rect.bottom - (rect.height() / 2));
                        ChartLoader.configurePopup(popupWindow);
                    }
                    return;
                }
                return;
            }
            default: {
                // Index diary version of kind 20, reading IndexDiaryData. Here b and c are
                // formatted with %d, so they must be integral boxed values, or String.format
                // throws IllegalFormatConversionException; d keeps two decimals. The event swap
                // and placement are the same as in kind 20.
                DiaryTableBuilder tableBuilder = (DiaryTableBuilder) this.target;
                ChartLoader chartLoader = tableBuilder.chartView;
                if (!chartLoader.isShowing() && ((Integer) ((IndexDiaryData) tableBuilder.data).a.get(((Integer) view.getTag()).intValue())).intValue() != 0) {
                    IndexDiaryData indexDiaryData = (IndexDiaryData) tableBuilder.data;
                    View popupView = (View) chartLoader.contentView;
                    if (popupView != null) {
                        PopupWindow popupWindow = (PopupWindow) chartLoader.popupWindow;
                        popupWindow.setHeight(-2);
                        popupWindow.setWidth(-2);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(false);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popupWindow.setContentView(popupView);
                        LinearLayout upperLayout = (LinearLayout) popupView.findViewById(R.id.ChartPopupUpper);
                        TextView eventText = (TextView) popupView.findViewById(R.id.ChartPopupEvent);
                        upperLayout.setVisibility(0);
                        eventText.setVisibility(8);
                        TextView openText = (TextView) popupView.findViewById(R.id.ChartPopupOpen);
                        TextView volumeText = (TextView) popupView.findViewById(R.id.ChartPopupVolume);
                        TextView highText = (TextView) popupView.findViewById(R.id.ChartPopupHigh);
                        TextView lowText = (TextView) popupView.findViewById(R.id.ChartPopupLow);
                        TextView highLabelText = (TextView) popupView.findViewById(R.id.ChartPopupEventHLable);
                        TextView closeText = (TextView) popupView.findViewById(R.id.ChartPopupClose);
                        TextView closeLabelText = (TextView) popupView.findViewById(R.id.ChartPopupEventCLable);
                        TextView lowValueText = (TextView) popupView.findViewById(2131297690);
                        chartLoader.selectedIndex = ((Integer) view.getTag()).intValue();
                        // Locale.ENGLISH fixes the digits and the decimal point whatever the
                        // device locale is, so d 1.5 always shows as 1.50.
                        Locale locale = Locale.ENGLISH;
                        openText.setText(String.format(locale, "%d", indexDiaryData.b.get(chartLoader.selectedIndex)));
                        volumeText.setText(String.format(locale, "%d", indexDiaryData.c.get(chartLoader.selectedIndex)));
                        volumeText.append(" (" + String.format(locale, "%.2f", indexDiaryData.d.get(chartLoader.selectedIndex)) + "%)");
                        openText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        volumeText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        closeText.setText((CharSequence) indexDiaryData.f.get(chartLoader.selectedIndex));
                        closeLabelText.setText((CharSequence) indexDiaryData.g.get(chartLoader.selectedIndex));
                        lowValueText.setText((CharSequence) indexDiaryData.h.get(chartLoader.selectedIndex));
                        highText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        lowText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        highLabelText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        closeText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        closeLabelText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        lowValueText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                        for (int i = 0; i < indexDiaryData.i.size(); i++) {
                            if (((Integer) indexDiaryData.i.get(i)).intValue() == chartLoader.selectedIndex) {
                                upperLayout.setVisibility(8);
                                eventText.setVisibility(0);
                                eventText.setTextColor(Color.parseColor((String) indexDiaryData.e.get(chartLoader.selectedIndex)));
                                eventText.setText((CharSequence) indexDiaryData.j.get(i));
                                upperLayout.measure(-2, -2);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventText.getLayoutParams();
                                layoutParams.height = upperLayout.getMeasuredHeight();
                                eventText.setLayoutParams(layoutParams);
                            }
                        }
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                        popupView.measure(-2, -2);
                        int measuredWidth = popupView.getMeasuredWidth();
                        popupWindow.showAtLocation(view, 0, rect.centerX() - (measuredWidth / 2), rect.bottom - (rect.height() / 2));
                        ChartLoader.configurePopup(popupWindow);
                    }
                    return;
                }
                return;
            }
        }
    }
}
