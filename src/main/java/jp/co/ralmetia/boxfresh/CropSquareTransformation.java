/*
 * Picasso transformation that scales an image so its longer side is 160 pixels while keeping its
 * aspect ratio. For example, 400x200 becomes 160x80, and integer division rounds the short side
 * down.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropSquareTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int width;
        int height;
        if (source.getWidth() > source.getHeight()) {
            width = 160;
            height = 160 * source.getHeight() / source.getWidth();
        } else {
            width = 160 * source.getWidth() / source.getHeight();
            height = 160;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
        if (result != source) {
            // The source is recycled only when a new bitmap was made, because Picasso expects the
            // input to be released once a different output is returned.
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this string in the cache key for the transformed image.
        return "square()";
    }
}
