// Replacement for the drive's client: the local drive needs no syncing, so it does nothing.
package com.google.android.gms.drive;

public class DriveClient {
    DriveClient() {
    }
}
