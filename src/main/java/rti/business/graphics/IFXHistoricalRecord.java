/*
 * Holds one chart point: period code, date string, raw close and week, defaulting to empty or
 * zero.
 */
package rti.business.graphics;

public class IFXHistoricalRecord {
	public String period;
	public String date;
	public long close;
	public int week;
	
	public IFXHistoricalRecord() {
		period = "";
		date = "";
		close = 0;
		week = 0;
	}
}
