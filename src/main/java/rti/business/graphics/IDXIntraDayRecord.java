/*
 * One intraday point: time as HHMM and an integer index value.
 */
package rti.business.graphics;

public class IDXIntraDayRecord {
	public int time = 0;
	public int index = 0;
}
