/*
 * Holds one intraday index point: integer date, time and index value, all starting at zero.
 */
package rti.business.graphics;

public class IndicesIntraDayRecord {
	public int date;
	public int time;
	public long index;
	
	public IndicesIntraDayRecord() {
		date = 0;
		time = 0;
		index = 0;
	}
}
