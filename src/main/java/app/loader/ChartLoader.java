package app.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.DataInputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stock.ui.StockNewsFragment;
import app.tasks.NumberFormatter;
import app.ui.QuoteParseTask;
import app.ui.ResponseHandler;
import app.ui.RetryingPostTask;
import app.util.FormatUtil;
import rti.business.R;

/**
 * Company profile of the stock detail screen (kind 0, StockNewsFragment): requests the profile of the
 * activity's stock and shows company data, IPO data, shareholders, directors and subsidiaries.
 */
public final class ChartLoader implements ResponseHandler {
    public int kind;
    public Fragment fragment;
    public Object view;
    public int retryCount;

    @Override
    public HashMap buildParams() {
        StockNewsFragment owner = (StockNewsFragment) fragment;
        HashMap hashMap = new HashMap<>();
        hashMap.put("code", owner.activity.symbol);
        return hashMap;
    }

    @Override
    public void reset() {
        this.retryCount = 0;
    }

    @Override
    public void handleStream(RetryingPostTask task, DataInputStream in, boolean newRequest) {
        new Thread(new QuoteParseTask(this, in, task, newRequest, 21)).start();
    }

    @Override
    public void showError(String msg) {
        View root = (View) view;
        FormatUtil.setVisibilities(root, 2131297605, 8, 2131297604, 8);
        FormatUtil.showMessage((TextView) root.findViewById(R.id.retry_text), msg, root, R.id.RetryLay, 0);
    }

    private static TextView text(Context context, String value, boolean bold) {
        TextView textView = new TextView(context);
        textView.setText(value);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return textView;
    }

    private static void header(LinearLayout content, String title) {
        TextView textView = text(content.getContext(), title, true);
        int pad = NumberFormatter.dpToPx(content.getResources(), 10);
        textView.setPadding(0, pad, 0, pad / 2);
        content.addView(textView);
    }

    private static void row(TableLayout table, boolean bold, String... cells) {
        TableRow tableRow = new TableRow(table.getContext());
        table.setShrinkAllColumns(cells.length > 2);
        int pad = NumberFormatter.dpToPx(table.getResources(), 4);
        for (String cell : cells) {
            TextView textView = text(table.getContext(), cell, bold);
            textView.setPadding(0, 0, pad, pad / 2);
            tableRow.addView(textView);
        }
        table.addView(tableRow);
    }

    private static TableLayout table(LinearLayout content) {
        TableLayout table = new TableLayout(content.getContext());
        table.setColumnShrinkable(1, true);
        content.addView(table);
        return table;
    }

    private static void notes(LinearLayout content, JSONArray notes) throws Exception {
        for (int i = 0; i < notes.length(); i++) {
            content.addView(text(content.getContext(), notes.getString(i), false));
        }
    }

    public void handleResponse(String json, boolean refresh) {
        View root = (View) view;
        try {
            LinearLayout content = (LinearLayout) root.findViewById(R.id.stock_profile_content);
            content.removeAllViews();
            Context context = root.getContext();
            JSONArray sections = new JSONArray(json);
            for (int s = 0; s < sections.length(); s++) {
                JSONObject section = sections.getJSONObject(s);
                if (section.has("Board")) {
                    header(content, "Company");
                    TableLayout table = table(content);
                    TextView board = text(context, section.getString("Board"), true);
                    if (section.has("Board_bg")) {
                        board.setBackgroundColor(Color.parseColor(section.getString("Board_bg")));
                        board.setTextColor(Color.parseColor(section.getString("Board_fg")));
                    }
                    TableRow boardRow = new TableRow(context);
                    boardRow.addView(text(context, "Board", false));
                    boardRow.addView(board);
                    table.addView(boardRow);
                    if (section.has("Board2")) {
                        TextView board2 = text(context, section.getString("Board2"), true);
                        board2.setBackgroundColor(Color.parseColor(section.getString("Board2_bg")));
                        board2.setTextColor(Color.parseColor(section.getString("Board2_fg")));
                        TableRow board2Row = new TableRow(context);
                        board2Row.addView(text(context, "", false));
                        board2Row.addView(board2);
                        table.addView(board2Row);
                    }
                    row(table, false, "Sector", section.getString("Sector"));
                    row(table, false, "Subsector", section.getString("Subsector"));
                    row(table, false, "Industry", section.getString("Industry"));
                    row(table, false, "Business", section.getString("Business"));
                } else if (section.has("EDate")) {
                    header(content, "Listing");
                    TableLayout table = table(content);
                    row(table, false, "Effective Date", section.getString("EDate"));
                    row(table, false, "Listing Date", section.getString("LDate"));
                    row(table, false, "IPO Price", section.getString("IPOPrice"));
                    row(table, false, "Nominal", section.getString("Nominal"));
                    row(table, false, "IPO Amount", section.getString("IPOAmount"));
                    row(table, false, "IPO Shares", section.getString("IPOShares"));
                } else if (section.has("Underwriter")) {
                    TableLayout table = table(content);
                    row(table, false, "Underwriter", section.getString("Underwriter"));
                    row(table, false, "Share Registrar", section.getString("Registrar"));
                } else if (section.has("DATA1")) {
                    header(content, section.getString("Title"));
                    TableLayout table = table(content);
                    JSONArray holders = section.getJSONArray("DATA1");
                    for (int i = 0; i < holders.length(); i++) {
                        JSONObject holder = holders.getJSONObject(i);
                        row(table, false, holder.getString("Shareholder"), holder.getString("Shares"), holder.getString("Percent") + "%");
                    }
                    if (section.has("TLabel1")) {
                        row(table, true, section.getString("TLabel1"), section.getString("TShares"), section.getString("TPercent") + "%");
                    }
                    JSONArray directors = section.getJSONArray("DATA2");
                    JSONArray titles = section.getJSONArray("TLabel2");
                    if (titles.length() > 0) {
                        header(content, titles.getString(0));
                        table = table(content);
                        for (int i = 0; i < directors.length(); i++) {
                            JSONObject director = directors.getJSONObject(i);
                            row(table, false, director.getString("Name"), director.getString("Position"), director.getString("Shares"), director.getString("Percent") + "%");
                        }
                    }
                    JSONArray counts = section.getJSONArray("DATA3");
                    titles = section.getJSONArray("TLabel3");
                    if (titles.length() > 0) {
                        header(content, titles.getString(0));
                        table = table(content);
                        for (int i = 0; i < counts.length(); i++) {
                            JSONObject count = counts.getJSONObject(i);
                            row(table, false, count.getString("Date"), count.getString("Total"), count.getString("Change"));
                        }
                    }
                    notes(content, section.getJSONArray("Note"));
                } else if (section.has("Title")) {
                    header(content, section.getString("Title"));
                    TableLayout table = table(content);
                    JSONArray people = section.getJSONArray("DATA");
                    for (int i = 0; i < people.length(); i++) {
                        JSONObject person = people.getJSONObject(i);
                        row(table, false, person.getString("Name"), person.getString("Position"));
                    }
                    notes(content, section.getJSONArray("Note"));
                } else if (section.has("curr")) {
                    JSONArray assets = section.getJSONArray("DATA");
                    header(content, "Subsidiaries (" + section.getJSONArray("curr").getString(0) + " " + section.getJSONArray("unit").getString(0) + ")");
                    if (assets.length() == 0) {
                        notes(content, section.getJSONArray("empty"));
                    }
                    TableLayout table = table(content);
                    for (int i = 0; i < assets.length(); i++) {
                        JSONObject asset = assets.getJSONObject(i);
                        row(table, false, asset.getString("Name"), asset.getString("Type"), asset.getString("Percent") + "%", asset.getString("Asset"));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!refresh) {
            ((StockNewsFragment) fragment).hideAlertBanner(root);
        }
    }
}
