package rti.business.stock;

/**
 * One depth level. maxPrice and maxVol size the columns and scale the bars, and bidC and askC
 * index the up_dn_colors array.
 */
public class MarketDepthRecord {

    /**
     * 현재가
     */
    public int last = 0;
    /**
     * 매수 호가
     */
    public int bid = 0;
    /**
     * 색상
     */
    public int bidC = 2;
    /**
     * 매도 호가
     */
    public int ask = 0;
    /**
     * 색상
     */
    public int askC = 2;
    /**
     * 호가 가격 최대값
     */
    public int maxPrice = 0;
    /**
     * 잔량 최대값
     */
    public int maxVol = 0;

    /**
     * 잔량 비교용
     * 매수 잔량
     */
    public int bid_vol = 0;

    /**
     * 잔량 비교용
     * 매도 잔량
     */
    public int ask_vol = 0;

    public MarketDepthRecord() {
    }
}
