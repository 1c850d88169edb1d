/*
 * Walks the keys of a ParcelableBundle's bundle through its key set iterator. Each key is returned
 * as a String, and removal is refused.
 */
package app.analytics;

import java.util.Iterator;

public final class BundleKeyIterator implements Iterator {
    public final Iterator keys;

    public BundleKeyIterator(ParcelableBundle parcelableBundle) {
        this.keys = parcelableBundle.bundle.keySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.keys.hasNext();
    }

    @Override
    public final Object next() {
        return (String)this.keys.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
