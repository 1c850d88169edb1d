/*
 * Mutable row model for one listed metal or index, with non-null defaults.
 */
package app.ui;

public final class MetalItem {
  public String symbol = "";
  public String companyName = "";
  public String category = "";
  public int rank = 2;
  public String source = "";
  public String url = "";
}
