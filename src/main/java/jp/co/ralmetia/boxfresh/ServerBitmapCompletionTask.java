/*
 * Single-method callback that receives a Bitmap through done.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;

public interface ServerBitmapCompletionTask {
    public void done(Bitmap resultImage);
}
