package chart;

/**
 * day is only compared for equality with the first point's day.
 */
public final class PricePoint2 {
	public int day = 0;

	/**
	 * Time represented in military time
	 */
	public int time = 0;

	/**
	 * Price as a scaled whole number
	 */
	public long timestamp = 0L;

}
