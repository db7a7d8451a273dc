/*
 * Stand-in for the Firebase Cloud Storage SDK's UploadTask (stubs/): wraps a play-services Task,
 * so listeners added here run on the main thread once the upload ends.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public final class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    /** What a finished upload reports; the app only receives it. */
    public static final class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
