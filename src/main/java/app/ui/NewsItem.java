package app.ui;

// One news headline of a news list (the DATA rows of the news list answers): story number (NO), headline (HEAD),
// date (DATE), source (SRC) and view type (VW). The story screen gets the numbers and view types of the list
// ("uniqueNoList", "viewList"); "more" asks for the page after the last number and view type.
public final class NewsItem {
    public long number;
    public String headline = "";
    public String date = "";
    public String source = "";
    public String viewType = " ";
}
