// Replacement for the result of a query: the metadata of the files found, in order.
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
    private final List<Metadata> metadata;

    MetadataBuffer(List<Metadata> metadata) {
        this.metadata = metadata;
    }

    public Metadata get(int index) {
        return metadata.get(index);
    }
}
