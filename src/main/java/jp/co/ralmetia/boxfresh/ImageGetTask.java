/*
 * Downloads one image in the background from the URL given as the first execute argument and shows
 * it in the ImageView passed to the constructor. On a failed download or undecodable data the view
 * receives null, which clears any image it showed.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageGetTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView image;

    public ImageGetTask(ImageView image) {
        this.image = image;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap img = null;

        try (InputStream is = new URL(params[0]).openStream()) {
            img = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // known error
        }

        return img;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        image.setImageBitmap(result);
    }
}
