/*
 * Caches a row's CheckedTextView and the adapter position it currently shows.
 */
package app.ui;

import android.widget.CheckedTextView;

public final class CheckViewHolder {
    public CheckedTextView checkedText;
    public int position;
}
