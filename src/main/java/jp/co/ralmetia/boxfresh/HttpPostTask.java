/*
 * Sends a form-encoded POST to one URL in the background and reports the outcome to a completion
 * callback on the UI thread. The constructor takes the URL and parameters, and execute takes the
 * callback. doInBackground writes the encoded body and reads the whole response into
 * mJSONResponse, then onPostExecute passes the status code and that text to the callback. The
 * status is 0 on success and -1 on any URL or I/O failure, in which case the response text stays
 * null.
 */
package jp.co.ralmetia.boxfresh;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpPostTask extends AsyncTask<ServerCompletionTask, Void, Integer> {
    private Context mContext;
    private String mURLString;
    private Map<String,String> mParams;
    private ServerCompletionTask mCallback;
    /**
     * Filled only after a complete successful read; otherwise null.
     */
    private String mJSONResponse;

    public static final int RESULT_SERVER_API_INITIAL = 0;
    public static final int RESULT_SERVER_API_COMM_FAIL = -1;
    public static final int RESULT_SERVER_API_TIMEOUT = -2;

    public final static int TIMEOUT_CONNECTION = 5000;
    //5sec
    public final static int TIMEOUT_SOCKET = 5000;

    private Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            try {
                HttpPostTask.this.get(TIMEOUT_SOCKET, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                //Handle interrupt
                Log.e("HttpPostTask", null, e);
            } catch (ExecutionException e) {
                //Handle execution error
                Log.e("HttpPostTask", null, e);
            } catch (TimeoutException e) {
                Log.i("HttpPostTask", "Running task has timed out!!", e);
                if(HttpPostTask.this.isCancelled() && HttpPostTask.this.getStatus() == Status.RUNNING) {
                    HttpPostTask.this.cancel(true);
                }
            }
        }
    };

    public HttpPostTask(String urlstring, Map<String, String> paramsQuery) {
        mURLString = urlstring;
        mParams = paramsQuery;
    }

    @Override
    protected Integer doInBackground(ServerCompletionTask... callback) {
        // Stays 0 unless an exception sets the failure code.
        int result = RESULT_SERVER_API_INITIAL;
        mCallback = callback[0];
        HttpURLConnection connection = null;

        try {
            URL url = new URL( mURLString );
            connection = (HttpURLConnection) url.openConnection();
            // enable output (http body) data
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // connection method
            connection.setRequestMethod("POST");
            // timeout msec
            connection.setConnectTimeout(TIMEOUT_CONNECTION);
            connection.setUseCaches(false);
            // All settings above must be made before this call, since an HttpURLConnection cannot
            // be reconfigured once connected.
            connection.connect();

            //Send POST request data
            DataOutputStream outputStream =
                    new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, which is enough because URL
            // encoding leaves only ASCII characters.
            outputStream.writeBytes(makePostDataString(mParams));
            outputStream.close();


            //Get response data
            InputStream inputStream = connection.getInputStream();
            // Getting the input stream throws an IOException for HTTP error statuses, so a 4xx or
            // 5xx response ends in the failure code instead of a body.
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();

            // readLine drops line breaks, so a multi-line response is joined into one line.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }

            mJSONResponse = sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = RESULT_SERVER_API_COMM_FAIL;
        } catch (IOException e) {
            e.printStackTrace();
            result = RESULT_SERVER_API_COMM_FAIL;
        } finally {
            // Runs on success and failure alike; connection is null only if building the URL or
            // opening the connection failed first.
            if(connection != null) connection.disconnect();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mCallback != null) {
           // The callback gets the status code and the response text, which is null after a
           // failure.
           mCallback.done(result, mJSONResponse);
        }
    }

    /**
     * Generate Http data query string
     * @param params
     * @return Http data query string
     * @throws UnsupportedEncodingException
     */
    private String makePostDataString(Map<String,String> params) throws UnsupportedEncodingException
    {
        // Joins entries as key=value pairs separated by &, with each side URL-encoded as UTF-8.
        // For a then b with values "1 2" and null, the result is "a=1+2&b=". An empty map gives an
        // empty string, and the pair order follows the map's iteration order.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String,String> entry:params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            if( entry.getValue() != null ) {
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return result.toString();
    }
}
