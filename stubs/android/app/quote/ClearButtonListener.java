package app.quote;

import android.widget.EditText;

/**
 * Library case of the merged ClickDispatcher/FocusDispatcher (kind 0): the clear-text end icon of a text field.
 * Only the members those cases use.
 */
public abstract class ClearButtonListener {
    public EditText editText;

    public abstract void refresh();

    public abstract boolean getState();

    public abstract void setState(boolean visible);
}
