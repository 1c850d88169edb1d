/*
 * Mutable holder for one suggestion's code, name and type, each starting empty.
 */
package rti.business;

public class SuggestionRecord {
    public String code = "";
    public String name = "";
    public String type = "";
}
