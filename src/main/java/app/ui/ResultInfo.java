/*
 * Pairs a numeric result code with a message string.
 */
package app.ui;

public final class ResultInfo {
    public int code;
    public String message;
}
