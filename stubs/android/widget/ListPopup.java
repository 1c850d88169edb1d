package widget;

/**
 * Library case of app.ui.SpinnerSelectionListener2 (the appcompat ListPopupWindow's item-selected listener
 * merged into it): the pop-up's drop-down list, whose selection highlight is shown again once an item is selected.
 */
public interface ListPopup {
    void setListSelectionHidden(boolean hidden);
}
