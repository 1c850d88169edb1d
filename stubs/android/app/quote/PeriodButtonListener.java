package app.quote;

/**
 * Library case of the merged ClickDispatcher/FocusDispatcher (kind 1): the drop-down end icon of a text field.
 * Only the members those cases use.
 */
public abstract class PeriodButtonListener {
    public boolean focused;
    public boolean armed;

    public abstract void handleClick();

    public abstract void refresh();

    public abstract void setState(boolean open);
}
