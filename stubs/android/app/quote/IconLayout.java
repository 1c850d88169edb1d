package app.quote;

/**
 * Stands for the library layout handed to the library case (mode 0) of the merged QuoteResponseHandler;
 * that case only keeps a reference to it.
 */
public final class IconLayout {
}
