package rti.business;

/* example JSON string { "CODE": "string", "LAST": number, "LASTc": number, "BID": number,
    "bVOL": number, "OFFER": number, "oVOL": number, "FREQ": "string", "VOL": "string",
    "VAL": "string", "CHG": "string", "PCT": "string" } */
public class WatchlistRecord {
    public String code = "";
    public int last = 0;
    public int lastC = 2;
    public int bid = 0;
    public int bVol = 0;
    public int offer = 0;
    public int oVol = 0;
    public String freq = "";
    public String vol = "";
    public String val = "";
    public String chg = "";
    public String pct = "";
    /**
     * Index of this record in the most recently parsed JSON array.
     */
    public int pos = 0;
}
