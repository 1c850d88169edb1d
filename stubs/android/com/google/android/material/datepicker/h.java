package com.google.android.material.datepicker;

// Library code (androidx.appcompat CascadingMenuPopup, as R8 merged it into app/ui/ServiceCallTask kind 1): the
// submenu hover listener, as R8 named it; p is its cascading popup.
public class h {
    public Object p;
}
