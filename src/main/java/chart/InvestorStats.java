package chart;

/** Foreign/domestic buy and sell split of frequency, volume and value, shown by InvestorChart. */
public final class InvestorStats {
    public int freq, fbFreq, fsFreq, dbFreq, dsFreq;
    public String vol, val, fbVol, fbVal, fsVol, fsVal, dbVol, dbVal, dsVol, dsVal;
    public double fbFreqPct, fsFreqPct, dbFreqPct, dsFreqPct;
    public double fbVolPct, fsVolPct, dbVolPct, dsVolPct;
    public double fbValPct, fsValPct, dbValPct, dsValPct;
}
