// Replacement for a file's metadata: the id of the file that a query found, and when it was last
// written.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return new Date(driveId.asDriveFile().getFile().lastModified());
    }
}
