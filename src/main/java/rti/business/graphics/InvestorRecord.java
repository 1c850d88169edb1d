/*
 * Holds trading activity statistics split into f- and d-prefixed buy and sell groups. Trade
 * frequencies are integers, volumes and values are strings, and each frequency, volume and value
 * has a matching double percentage field. The constructor sets every string to empty and every
 * number to zero, so an unfilled record reads as blank rather than null.
 */
package rti.business.graphics;

public class InvestorRecord {
	public int freq;
	public int fBuyFreq;
	public int fSellFreq;
	public int dBuyFreq;
	public int dSellFreq;
	public String vol;
	public String val;
	public String fBuyVol;
	public String fBuyVal;
	public String fSellVol;
	public String fSellVal;
	public String dBuyVol;
	public String dBuyVal;
	public String dSellVol;
	public String dSellVal;
	public double fBuyFreqPct;
	public double fSellFreqPct;
	public double dBuyFreqPct;
	public double dSellFreqPct;
	public double fBuyVolPct;
	public double fSellVolPct;
	public double dBuyVolPct;
	public double dSellVolPct;
	public double fBuyValPct;
	public double fSellValPct;
	public double dBuyValPct;
	public double dSellValPct;	

	public InvestorRecord() {
		freq = 0;
		fBuyFreq = 0;
		fSellFreq = 0;
		dBuyFreq = 0;
		dSellFreq = 0;
		vol = "";
		val = "";
		fBuyVol = "";
		fBuyVal = "";
		fSellVol = "";
		fSellVal = "";
		dBuyVol = "";
		dBuyVal = "";
		dSellVol = "";
		dSellVal = "";
		fBuyFreqPct = 0;
		fSellFreqPct = 0;
		dBuyFreqPct = 0;
		dSellFreqPct = 0;
		fBuyVolPct = 0;
		fSellVolPct = 0;
		dBuyVolPct = 0;
		dSellVolPct = 0;
		fBuyValPct = 0;
		fSellValPct = 0;
		dBuyValPct = 0;
		dSellValPct = 0;
	}
}
