package widget;

/**
 * Library case of app.ui.SpinnerSelectionListener2: the list pop-up that owns the drop-down {@link #list}.
 */
public class PopupOwner {
    public ListPopup list;
}
