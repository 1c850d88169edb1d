package app.ui;

// One row of the special-notation list (SearchFragment3 / RecordListAdapter2): a stock (code, name and
// its notation keys as a JSON array text in services), or a notation (code = key, label in English,
// localizedLabel in Indonesian, color as RGB, category "MON" for the monitoring board).
public final class RecordItem {
    public String code = "";
    public String name = "";
    public String services = "[]";
    public String label = "";
    public String localizedLabel = "";
    public int color;
    public String category = "";
}
