/*
 * Stand-in for the Firebase Cloud Storage SDK's FirebaseStorage (stubs/): every bucket maps to
 * one local directory (see StorageReference), so the bucket URL is only kept for display.
 */
package com.google.firebase.storage;

public final class FirebaseStorage {
    private final String bucketUrl;

    private FirebaseStorage(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public static FirebaseStorage getInstance(String bucketUrl) {
        return new FirebaseStorage(bucketUrl);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    @Override
    public String toString() {
        return "FirebaseStorage[" + bucketUrl + "]";
    }
}
