// Replacement for a file's contents: new contents are written to memory until createFile stores
// them; opened contents are read from the file.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final InputStream input;

    DriveContents(InputStream input) {
        this.input = input;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public InputStream getInputStream() {
        return input;
    }

    byte[] toByteArray() {
        return output.toByteArray();
    }
}
