/*
 * Caches the title and subtitle TextViews of one list row.
 */
package app.ui;

import android.widget.TextView;

public final class TextViewHolder {
    public TextView title;
    public TextView subtitle;
}
