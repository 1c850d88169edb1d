/*
 * One data point for the historical chart: period code, date, close and week.
 */
package rti.business.graphics;

public class IDXHistoricalRecord {
	public String period = "";
	public String date = "";
	public int close = 0;
	public int week = 0;
}
