package app.diary.data;

import java.util.ArrayList;

/**
 * 30-day diary of the composite index (idx_30days_diary2.jsp), filled by
 * {@link app.diary.DiaryTableBuilder} mode 0. Field names as the builder uses them; the JSON key of each is noted.
 */
public final class StockDiaryData {
    public ArrayList<Integer> a; // dates (day of month, 0 = no trading day)
    public ArrayList<Double> b;  // prices (closing index)
    public ArrayList<Double> c;  // changes
    public ArrayList<Double> d;  // chg_pct
    public ArrayList<String> e;  // date_color
    public ArrayList<String> f;  // freq
    public ArrayList<String> g;  // vol
    public ArrayList<String> h;  // val
    public ArrayList<Integer> i; // tooltip_index
    public ArrayList<String> j;  // tooltip_text
    public ArrayList<String> k;  // months
    public ArrayList<Integer> l; // week_counts
    public int m;                // up_days
    public double n;             // up_total
    public double o;             // up_pct
    public String p;             // up_color
    public int q;                // down_days
    public double r;             // down_total
    public double s;             // down_pct
    public String t;             // down_color
    public String u;             // unchg_color
    public double v;             // cumulative
    public double w;             // cum_pct
    public int x;                // realtime_index (today's cell)
    public int y;                // sum of week_counts
}
