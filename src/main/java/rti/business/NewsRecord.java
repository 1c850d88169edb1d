/*
 * Holds one headline's number, text and date from the news reply.
 */
package rti.business;

public class NewsRecord {
    public long uniqueNo = 0;
    public String headline = "";
    public String date = "";
}
