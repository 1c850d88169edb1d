package app.ui;

/**
 * Single boolean result callback. LocationHelper reports location availability through it.
 */
public interface BooleanCallback {
    /**
     * Called with the location availability status.
     *
     * @param isAvailable true if location is available and the user has enabled it.
     */
    void onResult(boolean isAvailable);
}
