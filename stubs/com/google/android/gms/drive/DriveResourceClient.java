// Replacement for the drive's resource client: the app folder is files/drive/appfolder in the
// app's own storage. Each created file gets a numbered folder of its own, named after the last one
// plus one, and lies there under its title, so that files with one title can stand side by side.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class DriveResourceClient {
    private final File appFolder;

    DriveResourceClient(Context context) {
        appFolder = new File(context.getFilesDir(), "drive/appfolder");
    }

    public Task<DriveFolder> getAppFolder() {
        return run(() -> {
            if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
                throw new IOException("Cannot create " + appFolder);
            }
            return new DriveFolder(appFolder);
        });
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null));
    }

    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        return run(() -> {
            List<Integer> numbers = numbers(folder.getFolder());
            int next = numbers.isEmpty() ? 1 : numbers.get(0) + 1;
            File directory = new File(folder.getFolder(), String.valueOf(next));
            if (!directory.mkdirs()) {
                throw new IOException("Cannot create " + directory);
            }
            File file = new File(directory, changeSet.getTitle());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(contents.toByteArray());
            }
            return new DriveFile(file);
        });
    }

    /**
     * The files of the app folder that the query matches, oldest first: like the drive, it
     * promises no order.
     */
    public Task<MetadataBuffer> query(Query query) {
        return run(() -> {
            List<Metadata> found = new ArrayList<>();
            List<Integer> numbers = numbers(appFolder);
            Collections.reverse(numbers);
            for (int number : numbers) {
                File[] files = new File(appFolder, String.valueOf(number)).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (query.matches(file.getName())) {
                        found.add(new Metadata(new DriveId(file)));
                    }
                }
            }
            return new MetadataBuffer(found);
        });
    }

    public Task<DriveContents> openFile(DriveFile file, int openMode) {
        return run(() -> new DriveContents(new FileInputStream(file.getFile())));
    }

    /**
     * The numbers of the file folders, highest first.
     */
    private static List<Integer> numbers(File folder) {
        List<Integer> numbers = new ArrayList<>();
        String[] names = folder.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.matches("[0-9]+")) {
                numbers.add(Integer.valueOf(name));
            }
        }
        Collections.sort(numbers, Collections.reverseOrder());
        return numbers;
    }

    private static <T> Task<T> run(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
