/*
 * One chart sample: a date, an HHmm time and a bid.
 */
package rti.business.graphics;

public class MetalIntraDayRecord {
    public int date = 0, time = 0; //time 格式:HHmm
    public long bid = 0;
}
