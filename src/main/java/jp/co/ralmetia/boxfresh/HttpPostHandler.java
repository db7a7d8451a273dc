/*
 * Base for handlers that receive a POST outcome as a Message. Its data bundle carries a success
 * flag under http_post_success and the response under http_response, and the handler dispatches to
 * onPostCompleted or onPostFailed.
 */
package jp.co.ralmetia.boxfresh;

import android.os.Handler;
import android.os.Message;

public abstract class HttpPostHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        boolean is_success = msg.getData().getBoolean("http_post_success");
        String result = msg.getData().get("http_response").toString();

        if (is_success == true) {
            onPostCompleted(result);
        } else {
            onPostFailed(result);
        }
    }

    public abstract void onPostCompleted(String result);
    public abstract void onPostFailed(String error);
}
