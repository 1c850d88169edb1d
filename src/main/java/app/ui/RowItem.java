package app.ui;

/**
 * One e-IPO book entry (IPO tab list, RowAdapter mode 0): name, code, status and the labelled detail
 * lines shown on the card, the action button text/colour (opens {@link #link}, the e-IPO site) or a notice.
 */
public final class RowItem {
    public String code = "";
    public String name = "";
    public String status = "";
    public String statusColor = "";
    public String detailLabel = "";
    public String detailValue = "";
    public String detailExtra = "";
    public String summaryFirst = "";
    public String summarySecond = "";
    public String summaryThird = "";
    public String summaryWrapped = "";
    public String statsFirst = "";
    public String statsSecond = "";
    public String statsThird = "";
    public String statsFourth = "";
    public String firstLabel = "";
    public String firstValue = "";
    public String secondLabel = "";
    public String secondValue = "";
    public String thirdLabel = "";
    public String thirdValue = "";
    public String fourthLabel = "";
    public String fourthValue = "";
    public String fifthLabel = "";
    public String fifthValue = "";
    public String sixthLabel = "";
    public String sixthValue = "";
    public String seventhLabel = "";
    public String seventhValue = "";
    public String eighthLabel = "";
    public String eighthValue = "";
    public String extraLabel = "";
    public String extraValue = "";
    public String extraSubLabel = "";
    public String extraSubValue = "";
    public String actionText = "";
    public String actionColor = "";
    public String noticeText = "";
    public String noticeColor = "";
    public String link = "";
}
