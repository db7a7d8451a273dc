/*
 * Stand-in for the Firebase Cloud Storage SDK's StorageReference (stubs/). putBytes writes the
 * bytes to <dir>/<path> on a background thread, <dir> being the system property stub.storage.dir
 * (default "target/storage"), read when putBytes is called. An empty property or any IOException
 * fails the upload.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StorageReference {
    private static final String STORAGE_DIR_PROPERTY = "stub.storage.dir";
    private static final String DEFAULT_STORAGE_DIR = "target/storage";
    private static final Executor UPLOADS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "storage-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    /**
     * Unlike the real SDK, which uploads the bytes to the Cloud Storage bucket, this stub ignores
     * the bucket and writes a local file only, so nothing ever reaches the bucket.
     */
    public UploadTask putBytes(byte[] bytes) {
        String dirName = System.getProperty(STORAGE_DIR_PROPERTY, DEFAULT_STORAGE_DIR);
        byte[] data = bytes.clone();
        TaskCompletionSource<UploadTask.TaskSnapshot> upload = new TaskCompletionSource<>();
        UPLOADS.execute(() -> {
            try {
                upload.setResult(write(dirName, path, data));
            } catch (IOException | RuntimeException e) {
                upload.setException(e);
            }
        });
        return new UploadTask(upload.getTask());
    }

    private static UploadTask.TaskSnapshot write(String dirName, String path, byte[] data)
            throws IOException {
        if (dirName.trim().isEmpty()) {
            throw new IOException("No storage directory: system property " + STORAGE_DIR_PROPERTY + " is empty");
        }
        File file = new File(dirName, path);
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), data);
        return new UploadTask.TaskSnapshot();
    }

    @Override
    public String toString() {
        return storage + "/" + path;
    }
}
