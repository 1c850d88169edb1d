/*
 * Holds one broker's buy, sell and net figures as plain fields.
 */
package rti.business.graphics;

public class TopBrokerRecord {
    public String broker = "";
    public double buy = 0;
    public double sell = 0;
    public double net = 0;
}
