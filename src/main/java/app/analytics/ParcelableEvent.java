/*
 * Parcelable holder of an event name, a timestamp and an integer code, written as fields 1 to 3 of
 * one framed object.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import creators.ParcelCreator;
import parcelable.BaseParcelable;
import parcelio.ParcelWriter;

public final class ParcelableEvent extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableEvent> CREATOR = new ParcelCreator(13);

    public final int code;
    public final long timestamp;
    public final String name;

    public ParcelableEvent(int i2, long j2, String str) {
        this.name = str;
        this.timestamp = j2;
        this.code = i2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i2) {
        int i3 = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        // Each header gives a field number and the byte size of the fixed-width value that
        // follows: 8 for the long and 4 for the int.
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeLong(this.timestamp);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.code);
        ParcelWriter.endObject(parcel, i3);
    }
}
