/*
 * Plain holder for one parsed currency row, filled by ForexResponse.
 */
package rti.business;

public class ForexRecord
{
    public String code = "";
    public String name = "";
    public String last = "";
    public int lastC = 2;
    public String chg = "";
    public String pct = "";
}
