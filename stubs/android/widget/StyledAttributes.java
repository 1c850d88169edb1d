package widget;

import android.content.res.TypedArray;

/**
 * Styled-attribute wrapper read by the library case (mode 0) of app.quote.QuoteResponseHandler:
 * only the wrapped TypedArray is used.
 */
public final class StyledAttributes {
    public TypedArray typedArray;
}
