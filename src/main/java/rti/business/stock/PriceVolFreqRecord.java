package rti.business.stock;

/**
 * One price row. volPct, freqPct and maxStr are display strings, while vol, freq and their maxima
 * are raw counts used to scale the bars.
 */
public class PriceVolFreqRecord {
    /**
     * 현재가
     */
    public int last = 0;
    /**
     * 가격
     */
    public int price = 0;
    /**
     * 색상
     */
    public int priceC = 2;
    /**
     * 가격 최대값
     */
    public int maxPrice = 0;
    /**
     * 거래량 최대값
     */
    public int maxVol = 0;
    /**
     * 빈도 최대값
     */
    public int maxFreq = 0;
    /**
     * 거래량
     */
    public int vol = 0;
    /**
     * 빈도
     */
    public int freq = 0;
    /**
     * VolPct 비교용
     */
    public String maxStr = "";
    /**
     * 거래량 퍼센트(소수점 1자리 숫자)
     */
    public String volPct = "";
    /**
     * 빈도 퍼센트(소수점 1자리 숫자)
     */
    public String freqPct = "";

    public PriceVolFreqRecord() {
    }
}
