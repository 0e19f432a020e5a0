// Replacement for the result of a query: the metadata of the files found, in order.
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> metadata;

    MetadataBuffer(List<Metadata> metadata) {
        this.metadata = metadata;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return metadata.iterator();
    }
}
