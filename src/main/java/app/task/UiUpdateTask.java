package app.task;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.market.MarketPanel;
import chart.Counter;
import chart.DataPoint2;
import chart.DayChart;
import chart.PriceChart;
import chart.PriceChart2;
import chart.PricePoint;
import chart.PricePoint2;
import chart.PricePoint3;
import chart.ShareholderChartDrawer;
import chart.ShareholderEntry;
import chart.TradeChart;
import app.stock.ui.CorporateActionDetailItem;
import app.stock.ui.FinancialChartHolder;
import app.messenger.MessengerIpcClient;
import app.loader.ChartLoader;
import app.ui.CorporateActionItem;
import app.ui.CurrencyItem;
import app.ui.MetalItem;
import app.ui.OverviewResponseHandler;
import app.ui.TableRowAdapter;
import app.ui.PageResultHandler;
import app.ui.StockListLoader;
import app.quote.QuoteResponseHandler;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.tasks.NumberFormatter;

import rti.business.Application1;
import rti.business.R;
import rti.business.alert.AlertSetActivity;
import rti.business.graphics.Chart;
import rti.business.ifx.ForexChartActivity;
import rti.business.ifx.IndicesChartActivity;
import rti.business.ifx.MetalChartActivity;
import rti.business.stock.StockNumOfShareChartActivity;

public final class UiUpdateTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    private void applyCorporateActionList() {
        MessengerIpcClient ipcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (ipcClient) {
            try {
                if (!refresh) {
                    ((app.ui.BillingManager) ipcClient.data).items.clear();
                }
                JSONArray rows = new JSONArray(json);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    CorporateActionItem corporateActionItem = new CorporateActionItem();
                    if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Upcoming Events")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Cum");
                        corporateActionItem.field3 = row.getString("Type");
                        corporateActionItem.field4 = row.getString("Content");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Dividend")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Price");
                        corporateActionItem.field3 = row.getString("Cum");
                        corporateActionItem.field4 = row.getString("Ex");
                        corporateActionItem.field5 = row.getString("Rec");
                        corporateActionItem.field6 = row.getString("Pay");
                        corporateActionItem.field7 = row.getString("Year");
                        corporateActionItem.field8 = row.getString("Type");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Bonus")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Ratio");
                        corporateActionItem.field3 = row.getString("Cum");
                        corporateActionItem.field4 = row.getString("Ex");
                        corporateActionItem.field5 = row.getString("Rec");
                        corporateActionItem.field6 = row.getString("Pay");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Right Issue")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Ratio");
                        corporateActionItem.field3 = row.getString("Price");
                        corporateActionItem.field4 = row.getString("Cum");
                        corporateActionItem.field5 = row.getString("Ex");
                        corporateActionItem.field6 = row.getString("Rec");
                        corporateActionItem.field7 = row.getString("TradeS");
                        corporateActionItem.field8 = row.getString("TradeE");
                        corporateActionItem.field9 = row.getString("Subs");
                        corporateActionItem.field10 = row.getString("Ref");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Warrant")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Ratio");
                        corporateActionItem.field3 = row.getString("Price");
                        corporateActionItem.field4 = row.getString("TradeS");
                        corporateActionItem.field5 = row.getString("TradeE");
                        corporateActionItem.field6 = row.getString("SubsS");
                        corporateActionItem.field7 = row.getString("SubsE");
                        corporateActionItem.field8 = row.getString("Maturity");
                        corporateActionItem.field9 = row.getString("Ref");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Stock Split")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Ratio");
                        corporateActionItem.field3 = row.getString("Cum");
                        corporateActionItem.field4 = row.getString("Ex");
                        corporateActionItem.field5 = row.getString("Rec");
                        corporateActionItem.field6 = row.getString("Trade");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Reverse Stock")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Ratio");
                        corporateActionItem.field3 = row.getString("Cum");
                        corporateActionItem.field4 = row.getString("Ex");
                        corporateActionItem.field5 = row.getString("Rec");
                        corporateActionItem.field6 = row.getString("Trade");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Tender Offer")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Company");
                        corporateActionItem.field3 = row.getString("Price");
                        corporateActionItem.field4 = row.getString("Shares");
                        corporateActionItem.field5 = row.getString("Percent");
                        corporateActionItem.field6 = row.getString("OfferS");
                        corporateActionItem.field7 = row.getString("OfferE");
                        corporateActionItem.field8 = row.getString("Pay");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("RUPS")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Date");
                        corporateActionItem.field3 = row.getString("Time");
                        corporateActionItem.field4 = row.getString("Type");
                        corporateActionItem.field5 = row.getString("Venue");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("IPO")) {
                        corporateActionItem.title = row.getString("Code");
                        corporateActionItem.field2 = row.getString("Price");
                        corporateActionItem.field3 = row.getString("Shares");
                        corporateActionItem.field4 = row.getString("Percent");
                        corporateActionItem.field5 = row.getString("OfferS");
                        corporateActionItem.field6 = row.getString("OfferE");
                        corporateActionItem.field7 = row.getString("Allotment");
                        corporateActionItem.field8 = row.getString("Refund");
                        corporateActionItem.field9 = row.getString("Listing");
                    }
                    ((app.ui.BillingManager) ipcClient.data).items.add(corporateActionItem);
                }
                ((app.ui.BillingManager) ipcClient.data).notifyDataSetChanged();
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                View view = (View) ipcClient.target;
                view.findViewById(2131296432).setVisibility(View.GONE);
                view.findViewById(2131296433).setVisibility(View.GONE);
                view.findViewById(2131296430).setVisibility(View.GONE);
            }
        }
    }

    private void applyPriceListSections() {
        PageResultHandler rateLoadCallback = (PageResultHandler) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (rateLoadCallback) {
            try {
                if (!refresh) {
                    rateLoadCallback.firstList.itemMap.clear();
                    rateLoadCallback.secondList.itemMap.clear();
                    rateLoadCallback.thirdList.itemMap.clear();
                }
                // Even sections hold symbol codes, odd sections hold the quote rows of a list
                JSONArray sections = new JSONArray(json);
                for (int i = 0; i < sections.length(); i++) {
                    if (i == 0) {
                        if (rateLoadCallback.activity.primarySymbols.isEmpty()) {
                            JSONArray section = sections.getJSONArray(i);
                            for (int j = 0; j < section.length(); j++) {
                                JSONObject row = section.getJSONObject(j);
                                rateLoadCallback.activity.primarySymbols.add(row.getString("CODE"));
                            }
                        }
                    }
                    else if (i == 1) {
                        JSONArray section = sections.getJSONArray(i);
                        for (int j = 0; j < section.length(); j++) {
                            JSONObject row = section.getJSONObject(j);
                            CurrencyItem currencyItem = new CurrencyItem();
                            currencyItem.code = row.getString("CODE");
                            currencyItem.name = row.getString("NAME");
                            currencyItem.color = row.getString("LAST");
                            currencyItem.decimals = row.getInt("LASTc");
                            currencyItem.symbol = row.getString("CHG");
                            currencyItem.unit = row.getString("PCT");
                            rateLoadCallback.firstList.itemMap.put("" + j, currencyItem);
                        }
                        rateLoadCallback.firstList.notifyDataSetChanged();
                        ListView listView = rateLoadCallback.view.findViewById(R.id.ir);
                        if (rateLoadCallback.selectedA == 0 && rateLoadCallback.firstList.itemMap.size() > 0) {
                            View rowView = rateLoadCallback.firstList.getView(0, null, listView);
                            rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            rateLoadCallback.selectedA = rowView.getMeasuredHeight();
                        }
                        if (rateLoadCallback.firstList.itemMap.size() > rateLoadCallback.lastSelectedA) {
                            rateLoadCallback.lastSelectedA = rateLoadCallback.firstList.itemMap.size();
                            int listHeight = (rateLoadCallback.firstList.itemMap.size() * rateLoadCallback.selectedA) + NumberFormatter.dpToPx(rateLoadCallback.view.getResources(), 10);
                            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                            layoutParams.height = listHeight;
                            listView.setLayoutParams(layoutParams);
                        }
                    }
                    else if (i == 2) {
                        if (rateLoadCallback.activity.secondarySymbols.isEmpty()) {
                            JSONArray section = sections.getJSONArray(i);
                            for (int j = 0; j < section.length(); j++) {
                                JSONObject row = section.getJSONObject(j);
                                rateLoadCallback.activity.secondarySymbols.add(row.getString("CODE"));
                            }
                        }
                    }
                    else if (i == 3) {
                        JSONArray section = sections.getJSONArray(i);
                        for (int j = 0; j < section.length(); j++) {
                            JSONObject row = section.getJSONObject(j);
                            CurrencyItem currencyItem = new CurrencyItem();
                            currencyItem.code = row.getString("CODE");
                            currencyItem.name = row.getString("NAME");
                            currencyItem.color = row.getString("LAST");
                            currencyItem.decimals = row.getInt("LASTc");
                            currencyItem.symbol = row.getString("CHG");
                            currencyItem.unit = row.getString("PCT");
                            rateLoadCallback.secondList.itemMap.put("" + j, currencyItem);
                        }
                        rateLoadCallback.secondList.notifyDataSetChanged();
                        ListView listView = rateLoadCallback.view.findViewById(R.id.is);
                        if (rateLoadCallback.selectedB == 0 && rateLoadCallback.secondList.itemMap.size() > 0) {
                            View rowView = rateLoadCallback.secondList.getView(0, null, listView);
                            rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            rateLoadCallback.selectedB = rowView.getMeasuredHeight();
                        }
                        if (rateLoadCallback.secondList.itemMap.size() > rateLoadCallback.lastSelectedB) {
                            rateLoadCallback.lastSelectedB = rateLoadCallback.secondList.itemMap.size();
                            int listHeight = (rateLoadCallback.secondList.itemMap.size() * rateLoadCallback.selectedB) + NumberFormatter.dpToPx(rateLoadCallback.view.getResources(), 10);
                            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                            layoutParams.height = listHeight;
                            listView.setLayoutParams(layoutParams);
                        }
                    }
                    else if (i == 4) {
                        if (rateLoadCallback.activity.tertiarySymbols.isEmpty()) {
                            JSONArray section = sections.getJSONArray(i);
                            for (int j = 0; j < section.length(); j++) {
                                JSONObject row = section.getJSONObject(j);
                                rateLoadCallback.activity.tertiarySymbols.add(row.getString("CODE"));
                            }
                        }
                    }
                    else if (i == 5) {
                        JSONArray section = sections.getJSONArray(i);
                        for (int j = 0; j < section.length(); j++) {
                            JSONObject row = section.getJSONObject(j);
                            CurrencyItem currencyItem = new CurrencyItem();
                            currencyItem.code = row.getString("CODE");
                            currencyItem.name = row.getString("NAME");
                            currencyItem.color = row.getString("LAST");
                            currencyItem.decimals = row.getInt("LASTc");
                            currencyItem.symbol = row.getString("CHG");
                            currencyItem.unit = row.getString("PCT");
                            rateLoadCallback.thirdList.itemMap.put("" + j, currencyItem);
                        }
                        rateLoadCallback.thirdList.notifyDataSetChanged();
                        ListView listView = rateLoadCallback.view.findViewById(R.id.ics);
                        if (rateLoadCallback.selectedC == 0 && rateLoadCallback.thirdList.itemMap.size() > 0) {
                            View rowView = rateLoadCallback.thirdList.getView(0, null, listView);
                            rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            rateLoadCallback.selectedC = rowView.getMeasuredHeight();
                        }
                        if (rateLoadCallback.thirdList.itemMap.size() > rateLoadCallback.lastSelectedC) {
                            rateLoadCallback.lastSelectedC = rateLoadCallback.thirdList.itemMap.size();
                            int listHeight = (rateLoadCallback.thirdList.itemMap.size() * rateLoadCallback.selectedC) + NumberFormatter.dpToPx(rateLoadCallback.view.getResources(), 10);
                            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                            layoutParams.height = listHeight;
                            listView.setLayoutParams(layoutParams);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                View view = rateLoadCallback.view;
                view.findViewById(R.id.iis).setVisibility(View.GONE);
                view.findViewById(R.id.ibe).setVisibility(View.GONE);
            }
        }
    }

    private void applyAlertPrices() {
        AlertSetActivity alertSetActivity = (AlertSetActivity) this.target;
        String json = (String) this.payload;
        boolean initialize = this.flag;
        int defaultIndex = AlertSetActivity.defaultIndex;
        synchronized (alertSetActivity) {
            int[] colors = alertSetActivity.getResources().getIntArray(R.array.change_colors);
            try {
                JSONObject quote = new JSONObject(json);
                alertSetActivity.threshold = quote.getString("LAST");
                alertSetActivity.change = quote.getString("CHG");
                alertSetActivity.valueDefault = quote.getString("PCT");
                String lastText = (String) Application1.instance.cache.get(alertSetActivity.symbol);
                if (lastText == null) {
                    lastText = "";
                }
                ((TextView) alertSetActivity.findViewById(R.id.last)).setText(lastText);
                ((TextView) alertSetActivity.findViewById(R.id.currentV)).setText(alertSetActivity.threshold);
                ((TextView) alertSetActivity.findViewById(R.id.currentV)).setTextColor(colors[quote.getInt("LASTc")]);
                ((TextView) alertSetActivity.findViewById(R.id.changeV)).setText(alertSetActivity.change);
                ((TextView) alertSetActivity.findViewById(R.id.valueD)).setText(alertSetActivity.valueDefault);
                ((GradientDrawable) alertSetActivity.findViewById(R.id.pointer).getBackground()).setColor(colors[quote.getInt("LASTc")]);
                if (initialize) {
                    int price = Integer.parseInt(alertSetActivity.threshold);
                    int step = AlertSetActivity.getStepForValue(price);
                    if (alertSetActivity.mode.equals("Create")) {
                        String targetValue = String.valueOf(price + (step * 5));
                        alertSetActivity.valueText.setText(targetValue);
                        alertSetActivity.valueText.setHint(targetValue);
                        alertSetActivity.directionSpinner.setSelection(0);
                    }
                    else {
                        String targetValue = String.valueOf(alertSetActivity.directionSpinner.getSelectedItemPosition() == 0 ? price + (step * 5) : price - (step * 5));
                        if (alertSetActivity.viewType.equals("executed")) {
                            alertSetActivity.valueText.setText(targetValue);
                        }
                        alertSetActivity.valueText.setHint(targetValue);
                    }
                    alertSetActivity.valueText.setError(null);
                    alertSetActivity.valueText.setEnabled(true);
                    alertSetActivity.noteText.setEnabled(true);
                    alertSetActivity.directionSpinner.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyForexChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (messengerIpcClient) {
            try {
                JSONArray sections = new JSONArray(json);
                String pattern = "#";
                double prev = 0.0d;
                int multiplier = 1;
                double last = 0.0d;
                int tradeDate = 0;
                int toGmt = 0;
                boolean reverse = false;
                for (int i = 0; i < sections.length(); i++) {
                    if (i == 0) {
                        JSONObject quote = sections.getJSONObject(i);
                        tradeDate = quote.getInt("TRADE");
                        reverse = quote.getBoolean("REVERSE");
                        prev = quote.getDouble("PREV");
                        last = quote.getDouble("LAST");
                        toGmt = quote.getInt("TOGMT");
                        // The decimals of the last price decide the scale and the display pattern
                        if (quote.getString("LAST").contains(".")) {
                            pattern = quote.getString("LAST").substring(quote.getString("LAST").indexOf(".") + 1);
                            if (!pattern.equals("")) {
                                multiplier = (int) Math.pow(10.0d, pattern.length());
                                StringBuilder sb = new StringBuilder();
                                sb.append("%");
                                sb.append(pattern.length());
                                sb.append("s");
                                pattern = "0." + String.format(sb.toString(), " ").replace(" ", "0");
                            }
                        }
                        TextView symbolView = ((View) messengerIpcClient.target).findViewById(R.id.symbol);
                        ForexChartActivity forexChartActivity = (ForexChartActivity) messengerIpcClient.owner;
                        String symbol = forexChartActivity.symbol;
                        if (!forexChartActivity.usdIdr.equals("")) {
                            symbol = symbol.replaceAll(forexChartActivity.usdIdr, "");
                        }
                        symbolView.setText(symbol);
                        TextView priceView = ((View) messengerIpcClient.target).findViewById(2131296663);
                        priceView.setText(quote.getString("LAST"));
                        priceView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                        ImageView imageView = ((View) messengerIpcClient.target).findViewById(2131296647);
                        int colorIndex = quote.getInt("LASTc");
                        imageView.setImageResource(colorIndex == 0 ? R.drawable.blueinfo : colorIndex == 1 ? R.drawable.greeninfo : R.drawable.redinfo);
                        TextView changeView = ((View) messengerIpcClient.target).findViewById(2131296656);
                        changeView.setText(quote.getString("CHG") + " (" + quote.getString("PCT") + ")");
                        changeView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                    }
                    else if (i == 1) {
                        JSONObject series = sections.getJSONObject(i);
                        String period = series.getString("PERIOD");
                        JSONArray data = series.getJSONArray("DATA");
                        Chart chart = ((View) messengerIpcClient.target).findViewById(2131296648);
                        if (period.equals("1D")) {
                            ArrayList points = new ArrayList();
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                DataPoint2 dataPoint2 = new DataPoint2();
                                dataPoint2.dayIndex = point.getInt("D");
                                dataPoint2.time = point.getInt("T");
                                dataPoint2.value = (long) (point.getDouble("B") * multiplier);
                                points.add(dataPoint2);
                            }
                            DayChart dayChart = (DayChart) chart.getTag(2131886243);
                            if (dayChart == null) {
                                dayChart = new DayChart((ForexChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886243, dayChart);
                            }
                            dayChart.currentValue = (long) (prev * multiplier);
                            dayChart.scale = toGmt;
                            dayChart.format = pattern;
                            dayChart.divisor = multiplier;
                            dayChart.isPositive = reverse;
                            dayChart.points = points;
                            dayChart.compact = true;
                            chart.setData(dayChart);
                        }
                        else if (!period.equals("")) {
                            ArrayList points = new ArrayList();
                            int lastDate = 0;
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                PricePoint pricePoint = new PricePoint();
                                pricePoint.period = period;
                                pricePoint.date = point.getString("D");
                                pricePoint.price = (long) (point.getDouble("C") * multiplier);
                                pricePoint.weekDay = point.getInt("W");
                                points.add(pricePoint);
                                lastDate = point.getInt("D");
                            }
                            boolean extended = false;
                            // A weekly chart gets the current trade day appended when the data ends before it
                            if (period.equals("1W")) {
                                if (tradeDate > lastDate) {
                                    PricePoint current = new PricePoint();
                                    current.period = period;
                                    current.date = "" + tradeDate;
                                    current.price = (long) (last * multiplier);
                                    current.weekDay = 0;
                                    points.add(current);
                                    extended = true;
                                }
                                else if (points.size() > 5) {
                                    extended = true;
                                }
                            }
                            PriceChart priceChart = (PriceChart) chart.getTag(2131886231);
                            if (priceChart == null) {
                                priceChart = new PriceChart((ForexChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886231, priceChart);
                            }
                            priceChart.setData(extended, pattern, multiplier, reverse, points, true);
                            chart.setData(priceChart);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                ((ForexChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    private void applyIndicesChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (messengerIpcClient) {
            try {
                JSONArray sections = new JSONArray(json);
                String pattern = "#";
                double prev = 0.0d;
                double high = 0.0d;
                double low = 0.0d;
                double last = 0.0d;
                int tradeDate = 0;
                int multiplier = 1;
                int closeTime = 0;
                int openTime = 0;
                int daylight = 0;
                int toGmt = 0;
                for (int i = 0; i < sections.length(); i++) {
                    if (i == 0) {
                        JSONObject quote = sections.getJSONObject(i);
                        tradeDate = quote.getInt("TRADE");
                        prev = quote.getDouble("PREV");
                        high = quote.getDouble("HIGH");
                        low = quote.getDouble("LOW");
                        last = quote.getDouble("LAST");
                        daylight = quote.getInt("DAYLIGHT");
                        toGmt = quote.getInt("TOGMT");
                        openTime = quote.getInt("OPENTIME");
                        closeTime = quote.getInt("CLOSETIME");
                        if (quote.getString("LAST").contains(".")) {
                            pattern = quote.getString("LAST").substring(quote.getString("LAST").indexOf(".") + 1);
                            if (!pattern.equals("")) {
                                multiplier = (int) Math.pow(10.0d, pattern.length());
                                StringBuilder sb = new StringBuilder();
                                sb.append("%");
                                sb.append(pattern.length());
                                sb.append("s");
                                pattern = "0." + String.format(sb.toString(), " ").replace(" ", "0");
                            }
                        }
                        ((TextView) ((View) messengerIpcClient.target).findViewById(2131296739)).setText(((IndicesChartActivity) messengerIpcClient.owner).symbol);
                        TextView priceView = ((View) messengerIpcClient.target).findViewById(2131296744);
                        priceView.setText(quote.getString("LAST"));
                        priceView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                        ImageView imageView = ((View) messengerIpcClient.target).findViewById(2131296727);
                        int colorIndex = quote.getInt("LASTc");
                        imageView.setImageResource(colorIndex == 0 ? R.drawable.blueinfo : colorIndex == 1 ? R.drawable.greeninfo : R.drawable.redinfo);
                        TextView changeView = ((View) messengerIpcClient.target).findViewById(2131296737);
                        changeView.setText(quote.getString("CHG") + " (" + quote.getString("PCT") + ")");
                        changeView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                    }
                    else if (i == 1) {
                        JSONObject series = sections.getJSONObject(i);
                        String period = series.getString("PERIOD");
                        JSONArray data = series.getJSONArray("DATA");
                        Chart chart = ((View) messengerIpcClient.target).findViewById(2131296729);
                        if (period.equals("1D")) {
                            ArrayList points = new ArrayList();
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                Counter counter = new Counter();
                                counter.count = point.getInt("D");
                                counter.index = point.getInt("T");
                                counter.stamp = (long) (point.getDouble("I") * multiplier);
                                points.add(counter);
                            }
                            TradeChart tradeChart = (TradeChart) chart.getTag(2131886243);
                            if (tradeChart == null) {
                                tradeChart = new TradeChart((IndicesChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886243, tradeChart);
                            }
                            tradeChart.symbol = ((IndicesChartActivity) messengerIpcClient.owner).symbol;
                            double factor = multiplier;
                            tradeChart.price = (long) (prev * factor);
                            tradeChart.high = (long) (high * factor);
                            tradeChart.low = (long) (low * factor);
                            tradeChart.startTime = openTime;
                            tradeChart.endTime = closeTime;
                            tradeChart.utcOffset = daylight + toGmt;
                            tradeChart.pattern = pattern;
                            tradeChart.divisor = multiplier;
                            tradeChart.quotes = points;
                            tradeChart.compact = true;
                            chart.setData(tradeChart);
                        }
                        else if (!period.equals("")) {
                            ArrayList points = new ArrayList();
                            int lastDate = 0;
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                PricePoint pricePoint = new PricePoint();
                                pricePoint.period = period;
                                pricePoint.date = point.getString("D");
                                pricePoint.price = (long) (point.getDouble("C") * multiplier);
                                pricePoint.weekDay = point.getInt("W");
                                points.add(pricePoint);
                                lastDate = point.getInt("D");
                            }
                            boolean weekly = period.equals("1W");
                            boolean extended = false;
                            if (weekly) {
                                if (tradeDate > lastDate) {
                                    PricePoint current = new PricePoint();
                                    current.period = period;
                                    current.date = "" + tradeDate;
                                    current.price = (long) (last * multiplier);
                                    current.weekDay = 0;
                                    points.add(current);
                                    extended = true;
                                }
                                else if (points.size() > 5) {
                                    extended = true;
                                }
                            }
                            PriceChart priceChart = (PriceChart) chart.getTag(2131886231);
                            if (priceChart == null) {
                                priceChart = new PriceChart((IndicesChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886231, priceChart);
                            }
                            priceChart.setData(extended, pattern, multiplier, false, points, true);
                            chart.setData(priceChart);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                ((IndicesChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    private void applyMetalChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (messengerIpcClient) {
            try {
                JSONArray sections = new JSONArray(json);
                String pattern = "#";
                double prev = 0.0d;
                int multiplier = 1;
                double last = 0.0d;
                int tradeDate = 0;
                int toGmt = 0;
                for (int i = 0; i < sections.length(); i++) {
                    if (i == 0) {
                        JSONObject quote = sections.getJSONObject(i);
                        tradeDate = quote.getInt("TRADE");
                        prev = quote.getDouble("PREV");
                        last = quote.getDouble("LAST");
                        toGmt = quote.getInt("TOGMT");
                        if (quote.getString("LAST").contains(".")) {
                            pattern = quote.getString("LAST").substring(quote.getString("LAST").indexOf(".") + 1);
                            if (!pattern.equals("")) {
                                multiplier = (int) Math.pow(10.0d, pattern.length());
                                StringBuilder sb = new StringBuilder();
                                sb.append("%");
                                sb.append(pattern.length());
                                sb.append("s");
                                pattern = "0." + String.format(sb.toString(), " ").replace(" ", "0");
                            }
                        }
                        ((TextView) ((View) messengerIpcClient.target).findViewById(2131296984)).setText(((MetalChartActivity) messengerIpcClient.owner).symbol);
                        TextView priceView = ((View) messengerIpcClient.target).findViewById(2131296988);
                        priceView.setText(quote.getString("LAST"));
                        priceView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                        ImageView imageView = ((View) messengerIpcClient.target).findViewById(2131296973);
                        int colorIndex = quote.getInt("LASTc");
                        imageView.setImageResource(colorIndex == 0 ? R.drawable.blueinfo : colorIndex == 1 ? R.drawable.greeninfo : R.drawable.redinfo);
                        TextView changeView = ((View) messengerIpcClient.target).findViewById(2131296982);
                        changeView.setText(quote.getString("CHG") + " (" + quote.getString("PCT") + ")");
                        changeView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                    }
                    else if (i == 1) {
                        JSONObject series = sections.getJSONObject(i);
                        String period = series.getString("PERIOD");
                        JSONArray data = series.getJSONArray("DATA");
                        Chart chart = ((View) messengerIpcClient.target).findViewById(2131296974);
                        if (period.equals("1D")) {
                            ArrayList points = new ArrayList();
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                PricePoint2 pricePoint2 = new PricePoint2();
                                pricePoint2.day = point.getInt("D");
                                pricePoint2.time = point.getInt("T");
                                pricePoint2.timestamp = (long) (point.getDouble("B") * multiplier);
                                points.add(pricePoint2);
                            }
                            PriceChart2 priceChart2 = (PriceChart2) chart.getTag(2131886243);
                            if (priceChart2 == null) {
                                priceChart2 = new PriceChart2((MetalChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886243, priceChart2);
                            }
                            priceChart2.currentValue = (long) (prev * multiplier);
                            priceChart2.decimals = toGmt;
                            priceChart2.unit = pattern;
                            priceChart2.scale = multiplier;
                            priceChart2.points = points;
                            priceChart2.compact = true;
                            chart.setData(priceChart2);
                        }
                        else if (!period.equals("")) {
                            ArrayList points = new ArrayList();
                            int lastDate = 0;
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject point = data.getJSONObject(j);
                                PricePoint pricePoint = new PricePoint();
                                pricePoint.period = period;
                                pricePoint.date = point.getString("D");
                                pricePoint.price = (long) (point.getDouble("C") * multiplier);
                                pricePoint.weekDay = point.getInt("W");
                                points.add(pricePoint);
                                lastDate = point.getInt("D");
                            }
                            boolean extended = false;
                            if (period.equals("1W")) {
                                if (tradeDate > lastDate) {
                                    PricePoint current = new PricePoint();
                                    current.period = period;
                                    current.date = "" + tradeDate;
                                    current.price = (long) (last * multiplier);
                                    current.weekDay = 0;
                                    points.add(current);
                                    extended = true;
                                }
                                else if (points.size() > 5) {
                                    extended = true;
                                }
                            }
                            PriceChart priceChart = (PriceChart) chart.getTag(2131886231);
                            if (priceChart == null) {
                                priceChart = new PriceChart((MetalChartActivity) messengerIpcClient.owner, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                                chart.setTag(2131886231, priceChart);
                            }
                            priceChart.setData(extended, pattern, multiplier, false, points, true);
                            chart.setData(priceChart);
                        }
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                ((MetalChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    private void applyCorporateActionDetails() {
        MessengerIpcClient ipcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (ipcClient) {
            try {
                if (!refresh) {
                    ((app.ui.BillingManager) ipcClient.data).items.clear();
                }
                JSONArray rows = new JSONArray(json);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    CorporateActionDetailItem corporateActionDetailItem = new CorporateActionDetailItem();
                    if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Dividend")) {
                        corporateActionDetailItem.field1 = row.getString("Price");
                        corporateActionDetailItem.field2 = row.getString("Cum");
                        corporateActionDetailItem.field3 = row.getString("Ex");
                        corporateActionDetailItem.field4 = row.getString("Rec");
                        corporateActionDetailItem.field5 = row.getString("Pay");
                        corporateActionDetailItem.field6 = row.getString("Year");
                        corporateActionDetailItem.field7 = row.getString("Type");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Bonus")) {
                        corporateActionDetailItem.field1 = row.getString("Ratio");
                        corporateActionDetailItem.field2 = row.getString("Cum");
                        corporateActionDetailItem.field3 = row.getString("Ex");
                        corporateActionDetailItem.field4 = row.getString("Rec");
                        corporateActionDetailItem.field5 = row.getString("Pay");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Right Issue")) {
                        corporateActionDetailItem.field1 = row.getString("Ratio");
                        corporateActionDetailItem.field2 = row.getString("Price");
                        corporateActionDetailItem.field3 = row.getString("Cum");
                        corporateActionDetailItem.field4 = row.getString("Ex");
                        corporateActionDetailItem.field5 = row.getString("Rec");
                        corporateActionDetailItem.field6 = row.getString("TradeS");
                        corporateActionDetailItem.field7 = row.getString("TradeE");
                        corporateActionDetailItem.field8 = row.getString("Subs");
                        corporateActionDetailItem.field9 = row.getString("Ref");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Warrant")) {
                        corporateActionDetailItem.field1 = row.getString("Ratio");
                        corporateActionDetailItem.field2 = row.getString("Price");
                        corporateActionDetailItem.field3 = row.getString("TradeS");
                        corporateActionDetailItem.field4 = row.getString("TradeE");
                        corporateActionDetailItem.field5 = row.getString("SubsS");
                        corporateActionDetailItem.field6 = row.getString("SubsE");
                        corporateActionDetailItem.field7 = row.getString("Maturity");
                        corporateActionDetailItem.field8 = row.getString("Ref");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Stock Split")) {
                        corporateActionDetailItem.field1 = row.getString("Ratio");
                        corporateActionDetailItem.field2 = row.getString("Cum");
                        corporateActionDetailItem.field3 = row.getString("Ex");
                        corporateActionDetailItem.field4 = row.getString("Rec");
                        corporateActionDetailItem.field5 = row.getString("Trade");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Reverse Stock")) {
                        corporateActionDetailItem.field1 = row.getString("Ratio");
                        corporateActionDetailItem.field2 = row.getString("Cum");
                        corporateActionDetailItem.field3 = row.getString("Ex");
                        corporateActionDetailItem.field4 = row.getString("Rec");
                        corporateActionDetailItem.field5 = row.getString("Trade");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("Tender Offer")) {
                        corporateActionDetailItem.field1 = row.getString("Company");
                        corporateActionDetailItem.field2 = row.getString("Price");
                        corporateActionDetailItem.field3 = row.getString("Shares");
                        corporateActionDetailItem.field4 = row.getString("Percent");
                        corporateActionDetailItem.field5 = row.getString("OfferS");
                        corporateActionDetailItem.field6 = row.getString("OfferE");
                        corporateActionDetailItem.field7 = row.getString("Pay");
                    }
                    else if (((app.ui.BillingManager) ipcClient.data).spinner.getSelectedItem().equals("RUPS")) {
                        corporateActionDetailItem.field1 = row.getString("Date");
                        corporateActionDetailItem.field2 = row.getString("Time");
                        corporateActionDetailItem.field3 = row.getString("Type");
                        corporateActionDetailItem.field4 = row.getString("Venue");
                    }
                    ((app.ui.BillingManager) ipcClient.data).items.add(corporateActionDetailItem);
                }
                ((app.ui.BillingManager) ipcClient.data).notifyDataSetChanged();
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                View view = (View) ipcClient.target;
                view.findViewById(2131297481).setVisibility(View.GONE);
                view.findViewById(2131297482).setVisibility(View.GONE);
                view.findViewById(2131297480).setVisibility(View.GONE);
            }
        }
    }

    private void applyStockShareChart() {
        MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
        String json = (String) this.payload;
        boolean refresh = this.flag;
        synchronized (messengerIpcClient) {
            try {
                JSONArray sections = new JSONArray(json);
                for (int i = 0; i < sections.length(); i++) {
                    if (i == 0) {
                        JSONObject quote = sections.getJSONObject(i);
                        quote.getInt("PREV");
                        ((TextView) ((View) messengerIpcClient.target).findViewById(2131297479)).setText(((StockNumOfShareChartActivity) messengerIpcClient.owner).symbol);
                        TextView priceView = ((View) messengerIpcClient.target).findViewById(2131297547);
                        priceView.setText(quote.getString("LAST"));
                        priceView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                        ImageView imageView = ((View) messengerIpcClient.target).findViewById(2131297466);
                        int colorIndex = quote.getInt("LASTc");
                        imageView.setImageResource(colorIndex == 0 ? R.drawable.blueinfo : colorIndex == 1 ? R.drawable.greeninfo : R.drawable.redinfo);
                        TextView changeView = ((View) messengerIpcClient.target).findViewById(2131297469);
                        changeView.setText(quote.getString("CHG") + " (" + quote.getString("PCT") + ")");
                        changeView.setTextColor(((int[]) messengerIpcClient.data)[quote.getInt("LASTc")]);
                    }
                    else if (i == 1) {
                        JSONObject series = sections.getJSONObject(i);
                        String period = series.getString("D");
                        JSONArray priceRows = series.getJSONArray("P");
                        ArrayList prices = new ArrayList();
                        for (int j = 0; j < priceRows.length(); j++) {
                            JSONObject row = priceRows.getJSONObject(j);
                            PricePoint3 pricePoint = new PricePoint3();
                            pricePoint.period = period;
                            pricePoint.date = row.getString("D");
                            pricePoint.close = row.getInt("C");
                            pricePoint.weekDay = row.getInt("W");
                            prices.add(pricePoint);
                        }
                        JSONArray shareRows = series.getJSONArray("S");
                        ArrayList shareholders = new ArrayList();
                        for (int j = 0; j < shareRows.length(); j++) {
                            JSONObject row = shareRows.getJSONObject(j);
                            ShareholderEntry shareholderEntry = new ShareholderEntry();
                            shareholderEntry.period = period;
                            shareholderEntry.date = row.getString("D");
                            shareholderEntry.shares = row.getInt("S");
                            shareholderEntry.change = row.getInt("C");
                            shareholders.add(shareholderEntry);
                        }
                        Chart chart = ((View) messengerIpcClient.target).findViewById(2131297564);
                        ShareholderChartDrawer shareholderChartDrawer = (ShareholderChartDrawer) chart.getTag(2131886402);
                        if (shareholderChartDrawer == null) {
                            shareholderChartDrawer = new ShareholderChartDrawer((View) messengerIpcClient.target, NumberFormatter.dpToPx(((View) messengerIpcClient.target).getResources(), 10));
                            chart.setTag(2131886402, shareholderChartDrawer);
                        }
                        StockNumOfShareChartActivity stockNumOfShareChartActivity = (StockNumOfShareChartActivity) messengerIpcClient.owner;
                        shareholderChartDrawer.prices = prices;
                        shareholderChartDrawer.volumes = shareholders;
                        shareholderChartDrawer.fullScreen = true;
                        shareholderChartDrawer.activity = stockNumOfShareChartActivity;
                        chart.setData(shareholderChartDrawer);
                    }
                }
            } catch (Exception e) {
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                e.printStackTrace();
            }
            if (!refresh) {
                ((StockNumOfShareChartActivity) messengerIpcClient.owner).loadingFinished((View) messengerIpcClient.target);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                TaskCompletionSource callback = (TaskCompletionSource) this.payload;
                try {
                    if (Binder.getCallingUid() != context.getApplicationInfo().uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.getPackageName());
                        return;
                    }
                    SharedPreferences.Editor edit = context.getSharedPreferences("com.google.firebase.messaging", 0).edit();
                    edit.putBoolean("proxy_notification_initialized", true);
                    edit.apply();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationManager.class);
                    boolean enable = this.flag;
                    if (enable) {
                        notificationManager.setNotificationDelegate("com.google.android.gms");
                    }
                    else if ("com.google.android.gms".equals(notificationManager.getNotificationDelegate())) {
                        notificationManager.setNotificationDelegate(null);
                    }
                } finally {
                    callback.trySetResult(null);
                }
                return;
            }
            case 1:
                applyCorporateActionList();
                return;
            case 2: {
                MessengerIpcClient ipcClient = (MessengerIpcClient) this.target;
                String json = (String) this.payload;
                boolean refresh = this.flag;
                synchronized (ipcClient) {
                    try {
                        if (!refresh) {
                            ((TableRowAdapter) ipcClient.data).itemMap.clear();
                        }

                        JSONArray rows = new JSONArray(json);
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            CurrencyItem currencyItem = new CurrencyItem();
                            currencyItem.code = row.getString("CODE");
                            currencyItem.name = row.getString("NAME");
                            currencyItem.color = row.getString("LAST");
                            currencyItem.decimals = row.getInt("LASTc");
                            currencyItem.symbol = row.getString("CHG");
                            currencyItem.unit = row.getString("PCT");
                            ((TableRowAdapter) ipcClient.data).itemMap.put("" + i, currencyItem);
                        }
                        ((TableRowAdapter) ipcClient.data).notifyDataSetChanged();
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        e.printStackTrace();
                    }
                    if (!refresh) {
                        View view = (View) ipcClient.target;
                        view.findViewById(R.id.iis).setVisibility(View.GONE);
                        view.findViewById(R.id.ibe).setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 3:
                applyPriceListSections();
                return;
            case 4:
                ((StockListLoader) this.target).parseQuoteLists((String) this.payload, this.flag);
                break;

            case 5: {
                OverviewResponseHandler metalOverviewResponseHandler = (OverviewResponseHandler) this.target;
                String json = (String) this.payload;
                boolean refresh = this.flag;
                synchronized (metalOverviewResponseHandler) {
                    try {
                        if (!refresh) {
                            metalOverviewResponseHandler.metalsList.itemMap.clear();
                            metalOverviewResponseHandler.indexList.itemMap.clear();
                        }

                        JSONArray sections = new JSONArray(json);
                        for (int i = 0; i < sections.length(); i++) {
                            if (i == 0) {
                                JSONArray section = sections.getJSONArray(i);
                                for (int j = 0; j < section.length(); j++) {
                                    JSONObject row = section.getJSONObject(j);
                                    MetalItem metalItem = new MetalItem();
                                    metalItem.symbol = row.getString("CODE");
                                    metalItem.companyName = row.getString("NAME");
                                    metalItem.category = row.getString("LAST");
                                    metalItem.rank = row.getInt("LASTc");
                                    metalItem.source = row.getString("CHG");
                                    metalItem.url = row.getString("PCT");
                                    metalOverviewResponseHandler.metalsList.itemMap.put("" + j, metalItem);
                                }
                                metalOverviewResponseHandler.metalsList.notifyDataSetChanged();
                                ListView listView = metalOverviewResponseHandler.rootView.findViewById(R.id.fds);
                                if (metalOverviewResponseHandler.progress == 0 && metalOverviewResponseHandler.metalsList.itemMap.size() > 0) {
                                    View rowView = metalOverviewResponseHandler.metalsList.getView(0, null, listView);
                                    rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    metalOverviewResponseHandler.progress = rowView.getMeasuredHeight();
                                }
                                if (metalOverviewResponseHandler.metalsList.itemMap.size() > metalOverviewResponseHandler.lastProgress) {
                                    metalOverviewResponseHandler.lastProgress = metalOverviewResponseHandler.metalsList.itemMap.size();
                                    int listHeight = (metalOverviewResponseHandler.metalsList.itemMap.size() * metalOverviewResponseHandler.progress) + NumberFormatter.dpToPx(metalOverviewResponseHandler.rootView.getResources(), 10);
                                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                                    layoutParams.height = listHeight;
                                    listView.setLayoutParams(layoutParams);
                                }
                            }
                            else if (i == 1) {
                                JSONArray section = sections.getJSONArray(i);
                                for (int j = 0; j < section.length(); j++) {
                                    JSONObject row = section.getJSONObject(j);
                                    MetalItem metalItem = new MetalItem();
                                    metalItem.symbol = row.getString("CODE");
                                    metalItem.companyName = row.getString("NAME");
                                    metalItem.category = row.getString("LAST");
                                    metalItem.rank = row.getInt("LASTc");
                                    metalItem.source = row.getString("CHG");
                                    metalItem.url = row.getString("PCT");
                                    metalOverviewResponseHandler.indexList.itemMap.put("" + j, metalItem);
                                }
                                metalOverviewResponseHandler.indexList.notifyDataSetChanged();
                                ListView listView = metalOverviewResponseHandler.rootView.findViewById(R.id.ms);
                                if (metalOverviewResponseHandler.count == 0 && metalOverviewResponseHandler.indexList.itemMap.size() > 0) {
                                    View rowView = metalOverviewResponseHandler.indexList.getView(0, null, listView);
                                    rowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                    metalOverviewResponseHandler.count = rowView.getMeasuredHeight();
                                }
                                if (metalOverviewResponseHandler.indexList.itemMap.size() > metalOverviewResponseHandler.lastCount) {
                                    metalOverviewResponseHandler.lastCount = metalOverviewResponseHandler.indexList.itemMap.size();
                                    int listHeight = (metalOverviewResponseHandler.indexList.itemMap.size() * metalOverviewResponseHandler.count) + NumberFormatter.dpToPx(metalOverviewResponseHandler.rootView.getResources(), 10);
                                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                                    layoutParams.height = listHeight;
                                    listView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    } catch (Exception e) {
                        StringWriter stringWriter = new StringWriter();
                        e.printStackTrace(new PrintWriter(stringWriter));
                        e.printStackTrace();
                    }
                    if (!refresh) {
                        View rootView = metalOverviewResponseHandler.rootView;
                        rootView.findViewById(R.id.lm).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ib).setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 6: {
                Activity activity = (Activity) this.target;
                String pathSuffix = (String) this.payload;
                while (!Application1.instance.shutdownRequested) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("reference", Application1.instance.pendingToken);
                    if (this.flag) {
                        hashMap.put("logout", "Y");
                    }
                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(Application1.instance.baseUrl
                                + "/" + activity.getString(2131886253) + pathSuffix).openConnection());
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setConnectTimeout(Application1.instance.connectTimeout);
                        httpURLConnection.setRequestProperty("userid", Application1.instance.userId);
                        httpURLConnection.setRequestMethod("POST");
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());
                        outputStreamWriter.write(Application1.buildQuery(hashMap));
                        outputStreamWriter.flush();
                        outputStreamWriter.close();
                        httpURLConnection.getInputStream().close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Tries again after a short pause when retrying is enabled
                        if (Application1.instance.inForeground) {
                            try {
                                Thread.sleep(500L);
                                continue;
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                Application1.instance.pendingToken = "";
                return;
            }
            case 7:
                applyAlertPrices();
                return;
            case 8:
                applyForexChart();
                return;
            case 9:
                ((QuoteResponseHandler) this.target).updateForexView((String) this.payload, this.flag);
                break;
            case 10:
                applyIndicesChart();
                return;
            case 11:
                ((QuoteResponseHandler) this.target).updateIndicesView((String) this.payload, this.flag);
                break;
            case 12:
                applyMetalChart();
                return;
            case 13:
                ((QuoteResponseHandler) this.target).updateMetalView((String) this.payload, this.flag);
                break;
            case 14:
                ((MarketPanel) this.target).applyBrokerJson((String) this.payload, this.flag);
                break;
            case 15:
                applyCorporateActionDetails();
                return;
            case 16:
                ((FinancialChartHolder) this.target).renderStatements((String) this.payload, this.flag);
                break;
            case 17:
                ((MessengerIpcClient) this.target).fillFundamentals((String) this.payload, this.flag);
                break;
            case 18:
                applyStockShareChart();
                return;
            default:
                ((ChartLoader) this.target).handleResponse((String) this.payload, this.flag);
                break;
        }
    }

    public UiUpdateTask(boolean flag, Activity activity, String pathSuffix) {
        this.kind = 6;
        this.flag = flag;
        this.target = activity;
        this.payload = pathSuffix;
    }

    public UiUpdateTask(int kind, Object target, String payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public UiUpdateTask(Context context, boolean enable, TaskCompletionSource notificationTaskCallback) {
        this.kind = 0;
        this.target = context;
        this.flag = enable;
        this.payload = notificationTaskCallback;
    }

}
