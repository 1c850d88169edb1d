/*
 * Parcelable saved state that adds a text field's error text and its error-enabled flag on top of
 * the parent's state.
 */
package app.quote;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.parcel.SavedStateCreator;
import app.view.ParcelState;

public final class TextInputSavedState extends ParcelState {
    public static final Parcelable.Creator<TextInputSavedState> CREATOR = new SavedStateCreator(8);
    public CharSequence error;
    public boolean errorEnabled;

    /**
     * Reads in the same order that writeToParcel writes: the parent state, then the error through
     * TextUtils' CharSequence creator, then an int where only 1 means enabled.
     */
    public TextInputSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.error = (CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.errorEnabled = parcel.readInt() == 1;
    }

    @Override
    public String toString() {
        return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + this.error + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        TextUtils.writeToParcel(this.error, parcel, flags);
        parcel.writeInt(this.errorEnabled ? 1 : 0);
    }

    /**
     * Wraps a parent state for saving; error stays null and errorEnabled stays false until they
     * are assigned.
     */
    public TextInputSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
