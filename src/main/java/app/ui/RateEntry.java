package app.ui;

// One watchlist quote row (prev_close_url answer, parsed by QuoteParser kind 3 and
// QuoteListUpdater kind 3), shown by ForexRateAdapter.
public final class RateEntry {
    public long id;                  // row index in the answer
    public String symbol = "";       // CODE
    public int rate;                 // LAST
    public int colorIndex;           // LASTc
    public int buyAmount;            // BID
    public int buyColorIndex;        // BIDc
    public int buyFraction;          // bVOL
    public int sellAmount;           // OFFER
    public int sellColorIndex;       // OFFERc
    public int sellFraction;         // oVOL
    public String spread = "";       // FREQ
    public String leftLabel = "";    // VOL
    public String midLabel = "";     // VAL
    public String description = "";  // CHG
    public String title = "";        // PCT
    public String netFlow = "";      // NFBS
    public String iepText = "";      // IEPV_label
    public String iepColorHex = "";  // IEPV_label_c
    public int pctValue;             // IEP
    public String pctColor = "";     // IEP_c
    public int volume;               // IEV
    public String colorHex = "";     // IEV_c
}
