/*
 * Removes disallowed characters from text typed into a field on one of three watchlist screens.
 * kind fixes the type of source: 0 is WatchlistEditActivity, 1 is WatchlistFragment, and 2 or any
 * other value is WatchlistNewActivity. That object's getString supplies the regular expression,
 * and apart from that host the three branches are identical.
 */
package app.ui;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

import rti.business.WatchlistEditActivity;
import rti.business.WatchlistNewActivity;

public final class SymbolInputFilter implements InputFilter {
    public final int kind;
    /**
     * Screen that owns the field; it must be of the type kind names, since each branch casts it on
     * every call.
     */
    public final Object source;

    public SymbolInputFilter(final int kind, final Object source) {
        this.kind = kind;
        this.source = source;
    }

    // Drops every character matched by the pattern from string resource 2131886624; returns null when nothing was dropped.
    @Override
    public final CharSequence filter(final CharSequence text, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // Only text[start, end) is examined; dest and the replaced range are ignored, so each
        // typed character is judged on its own. Returning null tells the framework to accept the
        // insertion as typed.
        switch (this.kind) {
            case 0: {
                final StringBuilder sb = new StringBuilder(end - start);
                CharSequence result = sb;
                int unchanged = 1;
                for (int i = start; i < end; ++i) {
                    final char ch = text.charAt(i);
                    // The pattern is compiled again for every character and tested with find on a
                    // one-character string, so a character is dropped whenever the pattern finds a
                    // match in it.
                    if (!Pattern.compile(((WatchlistEditActivity) this.source).getString(2131886624)).matcher("" + ch).find()) {
                        sb.append(ch);
                    }
                    else {
                        unchanged = 0;
                    }
                }
                // For example, if three characters are typed and only the middle one matches, the
                // result holds the first and third; if none match, null keeps the input as it was.
                if (unchanged != 0) {
                    result = null;
                } else if (text instanceof Spanned) {
                    final SpannableString spannableString = new SpannableString(result);
                    // When the typed text carries spans, they are copied onto the filtered copy
                    // from offset 0 so its styling is kept.
                    TextUtils.copySpansFrom((Spanned) text, start, sb.length(), null, spannableString, 0);
                    result = spannableString;
                }
                return result;
            }
            case 1: {
                final StringBuilder sb = new StringBuilder(end - start);
                CharSequence result = sb;
                int unchanged = 1;
                for (int i = start; i < end; ++i) {
                    final char ch = text.charAt(i);
                    // Same as kind 0, with WatchlistFragment supplying the pattern.
                    if (!Pattern.compile(((WatchlistFragment) this.source).getString(2131886624)).matcher("" + ch).find()) {
                        sb.append(ch);
                    }
                    else {
                        unchanged = 0;
                    }
                }
                if (unchanged != 0) {
                    result = null;
                } else if (text instanceof Spanned) {
                    final SpannableString spannableString = new SpannableString(result);
                    TextUtils.copySpansFrom((Spanned) text, start, sb.length(), null, spannableString, 0);
                    result = spannableString;
                }
                return result;
            }
            case 2:
            default: {
                final StringBuilder sb = new StringBuilder(end - start);
                CharSequence result = sb;
                int unchanged = 1;
                for (int i = start; i < end; ++i) {
                    final char ch = text.charAt(i);
                    // Same again, with WatchlistNewActivity supplying the pattern.
                    if (!Pattern.compile(((WatchlistNewActivity) this.source).getString(2131886624)).matcher("" + ch).find()) {
                        sb.append(ch);
                    }
                    else {
                        unchanged = 0;
                    }
                }
                if (unchanged != 0) {
                    result = null;
                } else if (text instanceof Spanned) {
                    final SpannableString spannableString = new SpannableString(result);
                    TextUtils.copySpansFrom((Spanned) text, start, sb.length(), null, spannableString, 0);
                    result = spannableString;
                }
                return result;
            }
        }
    }
}
