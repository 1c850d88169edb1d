package app.quote;

import android.widget.EditText;

/**
 * Library case of the merged ClickDispatcher (kind 2): the password-toggle end icon of a text field.
 * Only the members that case uses.
 */
public abstract class SubscribeClickListener {
    public EditText passwordView;

    public abstract void refresh();
}
