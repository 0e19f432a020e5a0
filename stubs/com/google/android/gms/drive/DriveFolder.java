// Replacement for a drive folder: a folder of the app's own storage.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {
    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    File getFolder() {
        return folder;
    }
}
