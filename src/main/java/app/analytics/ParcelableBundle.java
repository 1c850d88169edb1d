/*
 * Wraps an Android Bundle so it can be parceled and iterated by key. Writing it to a parcel puts a
 * copy of the bundle into field 2 of a framed object.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import creators.ParcelCreator;
import parcelable.BaseParcelable;
import parcelio.ParcelWriter;

import java.util.Iterator;

public final class ParcelableBundle extends BaseParcelable
implements Iterable {
    public static final Parcelable.Creator<ParcelableBundle> CREATOR = new ParcelCreator(11);
    public final Bundle bundle;

    public ParcelableBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Bundle.getDouble returns 0.0 when there is no "value" entry, so a missing value reads as
     * 0.0.
     */
    public final Double getValue() {
        return Double.valueOf(this.bundle.getDouble("value"));
    }

    public final Bundle copyBundle() {
        // The new Bundle has its own key mappings, so adding or removing keys on the copy leaves
        // the wrapped bundle unchanged.
        return new Bundle(this.bundle);
    }

    public final Iterator iterator() {
        return new BundleKeyIterator(this);
    }

    public final String toString() {
        return this.bundle.toString();
    }

    public final void writeToParcel(Parcel parcel, int n) {
        n = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeBundle(parcel, 2, this.copyBundle());
        ParcelWriter.endObject(parcel, n);
    }
}
