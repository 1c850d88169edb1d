package menu;

// Library code (androidx.appcompat CascadingMenuPopup, as R8 merged it into app/ui/ServiceCallTask kind 1): the
// cascading popup, flagged while it closes a submenu at once.
public class CascadingPopup {
    public boolean closingImmediately;
}
