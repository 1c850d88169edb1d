/*
 * View holder that keeps an icon, a title and a subtitle text view.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class IconHeaderHolder {
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
}
