package app.ui;

import android.widget.TextView;

public final class TextViewPair {
    public TextView primary;
    public TextView secondary;
}
