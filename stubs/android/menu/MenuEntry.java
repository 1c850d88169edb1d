package menu;

import androidx.appcompat.view.menu.MenuBuilder;

// Library code (androidx.appcompat CascadingMenuPopup, as R8 merged it into app/ui/ServiceCallTask kind 1): one
// open (sub)menu of the cascade.
public class MenuEntry {
    public MenuBuilder menu;
}
