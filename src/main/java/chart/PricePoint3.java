package chart;

public final class PricePoint3 {
    public String period = "";
    public String date = "";
    public int close = 0;
    public int volume = 0;
}
