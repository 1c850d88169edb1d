package app.stock.ui;

/** One financial report drawn by chart.ReportChartView: up to three left series, a right series and net change. */
public final class ReportData {
    public String title, unit, type;
    public int count, seriesCount, rightSeriesCount;
    public String[] periodLabels, subPeriodLabels;
    public String firstLabel, secondLabel, thirdLabel, rightLabel;
    public int firstColor, secondColor, thirdColor, rightColor, netChangeColor;
    public double[] firstValues, secondValues, thirdValues, rightValues, netChangeValues;
    public boolean wrapRightLegend, wrapThirdLegend;
}
