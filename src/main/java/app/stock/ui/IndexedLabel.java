package app.stock.ui;

/**
 * Mutable index/label pair.
 */
public final class IndexedLabel {
    /**
     * Defaults to index 0 and an empty label, not null.
     */
    public int index = 0;
    public String label = "";
}
