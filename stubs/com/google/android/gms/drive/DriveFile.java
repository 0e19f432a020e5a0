// Replacement for a drive file: a file of the app's own storage.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {
    public static final int MODE_READ_ONLY = 1;

    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }
}
