/*
 * Fetches a bitmap over HTTP in the background from the URL set in the constructor, then reports
 * it through the callback passed to execute. The callback runs on the UI thread in onPostExecute
 * and receives null on any I/O failure or undecodable data.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapGetTask extends AsyncTask<ServerBitmapCompletionTask, Void, Bitmap> {
    private ServerBitmapCompletionTask mCallback;
    private String mURLString;

    public BitmapGetTask(String urlstring) {
        this.mURLString = urlstring;
    }

    @Override
    protected Bitmap doInBackground(ServerBitmapCompletionTask... callback) {
        // Only the first callback argument is kept; any others are ignored.
        this.mCallback = callback[0];
        try {
            URL url = new URL(this.mURLString);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.connect();
            try (InputStream is = http.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            } finally {
                // Disconnect runs after the stream is closed, whether decoding returned or threw.
                http.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap response) {
        if (this.mCallback != null) {
            this.mCallback.done(response);
        }
    }
}
