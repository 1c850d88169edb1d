/*
 * Plain holder for one chart sample: a timestamp string and its integer index value.
 */
package rti.business.graphics;

public class IDXRealTimeRecord {
    public String time = "";
    public int index = 0;
}
