/*
 * Downloads one image off the UI thread from the URL given as the first execute argument and hands
 * the decoded bitmap to the activity's saveToServer. A failed connection or undecodable data gives
 * null, which is still passed on.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BaseImageGetTask extends AsyncTask<String, Void, Bitmap> {
    private BaseActivity activity;

    public BaseImageGetTask(BaseActivity activity) {
        this.activity = activity;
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
        activity.saveToServer(result);
    }
}
