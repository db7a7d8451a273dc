/*
 * Shows a prompt asking the user to screenshot this screen and share it to a story, then offers to
 * copy a my-page URL to the clipboard. onCreate reads the "slug" and "uid" extras. When a short
 * URL is cached in "userData" under "share_short_url_2nd", it shows the prompt after 500 ms;
 * otherwise getShortCut posts the uid through HttpPostTask under a progress dialog. The response
 * callback caches any returned short URL and shows the prompt after closeProcess. Each positive
 * button calls showCopy, which uses bCopy_ and bCopyed_ to step from a question, to a copy and
 * confirmation, to no action.
 */
package jp.co.ralmetia.boxfresh;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstagramActivity extends AppCompatActivity {
    public static final int RESULT_NO_ERROR = 0;
    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;     // リクエストエラー
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;      // ログインエラー
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;   // アカウント登録エラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;// ソーシャルログイントークンエラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;    // ソーシャルアカウント登録エラー

    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_RESPONSE = "response";

    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";

    /**
     * Both come from the launching intent and may be null; my_uid is posted as "uid", and my_slug
     * fills the fallback URL when no short URL is known.
     */
    String my_uid;
    String my_slug;

    /**
     * Set the first time showCopy runs, so the next OK press takes the copy branch instead of
     * asking again.
     */
    public boolean bCopy_ = false;
    /**
     * Set only after the clipboard write succeeds; once it is true, further OK presses do nothing.
     */
    public boolean bCopyed_ = false;

    HttpURLConnection urlCon = null;
    InputStream in = null;
    public SAProgressDialog progress = null;

    /**
     * Makes getShortCut return early while a request is in flight; closeProcess clears it.
     */
    Boolean inLoad = false;
    /**
     * Loaded from preferences in onCreate or replaced by the server's "short_url"; when it is null
     * or empty, the fallback URL is copied instead.
     */
    String short_cut;

    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_instagram );

        Intent intent = getIntent();
        my_slug = intent.getStringExtra("slug");
        my_uid = intent.getStringExtra("uid");
        // 閉じるボタン
        findViewById( R.id.closeBtn ).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v ){
                finish();
            }
        });

        short_cut = getUserData("share_short_url_2nd", "");
        if( !isNullOrZeroLength(short_cut) ){
            // With a cached URL no request is made, and the prompt is posted to run 500 ms after
            // onCreate returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScreenShot();
                }
            }, 500);
        }
        else{
            getShortCut();
        }
    }

    /**
     * commit writes synchronously, so the URL is stored before the prompt appears; its boolean
     * result is ignored.
     */
    public void saveUserData( String par, String data ){
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString( par, data );
        editor.commit();
    }

    public String getUserData( String par, String defolt ) {
        SharedPreferences prefs=getSharedPreferences("userData",
                MODE_PRIVATE);
        return prefs.getString( par, defolt );
    }

    /**
     * Every outcome of the short URL request ends here while the screen is open, so the prompt is
     * shown whether or not a URL was obtained.
     */
    public void showScreenShot() {
        String title = "";
        String mes = "この画像をスクリーンショットしてInstagram Storyにシェアして下さい。";
        String btn1 = "OK";
        String btn2 = "";

        showDialog( title, mes, btn1, btn2 );
    }

    /**
     * Example: OK on the prompt makes the first call, which shows the yes/no question. "Yes" makes
     * the second call, which copies and confirms. OK on the confirmation makes a third call, which
     * finds both flags true and returns. "No" ends the chain because onDialogClickNG does nothing.
     */
    public void showCopy(){
        if( !bCopy_ ){
            bCopy_ = true;
            String title = "";
            String mes = "マイページのURLもコピーしますか。";
            String btn1 = "はい";
            String btn2 = "いいえ";

            showDialog( title, mes, btn1, btn2 );
        }
        else{
            if( !bCopyed_ ){
                String url = short_cut;
                if( isNullOrZeroLength(url) ){
                    url = String.format("http://mypage.example/%s", my_slug);
                }
                // If the clipboard write fails, no dialog appears and bCopyed_ stays false, so a
                // later OK would retry the copy.
                if( SetClipData( url ) ){
                    bCopyed_ = true;
                    String title = "";
                    String mes = "マイページのURLをコピーしました。";
                    String btn1 = "OK";
                    String btn2 = "";

                    showDialog( title, mes, btn1, btn2 );
                }
            }
        }
    }

    public boolean isNullOrZeroLength(String value) {
        return TextUtils.isEmpty(value);
    }

    // ダイアログ表示
    public void showDialog( String title, String m, String btn1, String btn2 ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(m);
        // An empty label omits its button, so the prompt and the confirmation show only a positive
        // button.
        if( !isNullOrZeroLength(btn1) ){
            builder.setPositiveButton( btn1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // okが押された
                    onDialogClickOK();
                }
            });
        }

        if( !isNullOrZeroLength(btn2) ){
            builder.setNegativeButton( btn2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // NGが押された
                    onDialogClickNG();
                }
            });
        }
        builder.show();
    }

    public void onDialogClickOK(){
        showCopy();
    }

    public void onDialogClickNG(){
        return;
    }

    // クリップボードに格納する項目を作成
    private boolean SetClipData(String str) {
        boolean rslt = false;
        try {
            ClipData.Item item = new ClipData.Item(str);

            // Labels the clip as a URI list rather than plain text.
            String[] mimeType = new String[1];
            mimeType[0] = ClipDescription.MIMETYPE_TEXT_URILIST;

            ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setPrimaryClip(cd);
            rslt = true;
        }
        catch(Exception e) {
        }
        // Any exception while building or setting the clip leaves rslt false.
        return rslt;
    }

    public void getShortCut(){
        if( inLoad ){
            return;
        }

        ArrayList<PostParaInfo> paras = new ArrayList<>();
        paras.add(new PostParaInfo("chk", "YOUR_CHECK_KEY" ));
        paras.add(new PostParaInfo("uid", my_uid));

        // Set before the request starts, so repeated calls return early until closeProcess runs.
        inLoad = true;
        exec_post( getResStr(R.string.shortcutlink), paras);
        // The progress dialog opens after execute is called; the callback dismisses it through
        // closeProcess.
        progress = SAProgressDialog.getSharedObject(this);
        progress.show( R.string.progress_title, R.string.downloading, false );
    }

    public String getResStr( int id ){
        return getResources().getString( id );
    }

    public void exec_post( String url, ArrayList<PostParaInfo> paras ){
        // Pairs are copied into a map, so a repeated key keeps only its last value.
        Map<String, String> dicObj = new HashMap<>();
        String key, value;
        if ( null != paras ){
            for ( int ii = 0; ii < paras.size(); ii++ ){
                PostParaInfo info = paras.get( ii );
                key = info.getKey();
                value = info.getValue();
                dicObj.put( key, value);

            }
        }
        HttpPostTask task = new HttpPostTask( url, dicObj );
        task.execute( new ServerCompletionTask() {
            @Override
            public void done( int resultCode, String postRsltStr ){
                // A non-zero result code, a status other than "ok", a missing status or
                // unparseable JSON all close the progress and still show the prompt. A screen
                // closed meanwhile only closes the progress.
                if( isFinishing() ){
                    closeProcess();
                    return;
                }
                switch ( resultCode ) {
                    case RESULT_NO_ERROR:
                        try {
                            // getString throws JSONException when "status" is missing, which
                            // reaches the catch below.
                            JSONObject rslt = new JSONObject( postRsltStr );
                            if ( rslt.getString( JSON_RESPONSE_STATUS ).equals( JSON_RESPONSE_STATUS_OK ) ) {
                                // JSON で疵無し
                                getDataFromSrvRoot(rslt );
                            }
                            else {
                                // エラー
                                closeProcess();
                                showScreenShot();
                            }
                        }
                        catch ( JSONException e ) {
                            closeProcess();
                            showScreenShot();
                        }
                        break;
                    default:
                        closeProcess();
                        showScreenShot();
                        break;
                }
            }
        } );
    }

    /**
     * Re-checks "status". A missing "short_url" throws, which leaves short_cut and the stored
     * value unchanged, but the prompt is still shown.
     */
    public void getDataFromSrvRoot(JSONObject rslt){
        try {
            String status = rslt.getString("status");
            if( status.equals("ok")){
                short_cut = rslt.getString( "short_url" );
                saveUserData("share_short_url_2nd", short_cut);
            }
        }
        catch(JSONException e ){
        }

        closeProcess();
        showScreenShot();
    }

    /**
     * Skips dismissal when no progress dialog exists; resetting inLoad lets getShortCut run again.
     */
    public void closeProcess() {
        if ( null != progress ) {
            progress.dismiss();
        }
        inLoad = false;

    }
}
