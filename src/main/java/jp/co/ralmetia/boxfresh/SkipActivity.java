/*
 * Lets a user register with only a name. The renew button posts the name, a fixed check value and
 * the stored FCM token through HttpPostTask to the URL in R.string.skiplink. On an "ok" reply, the
 * returned id and slug are saved to the private "userData" preferences. A second post to
 * R.string.shortcutFstlink then asks for a share short URL, saves it when present, and opens
 * ProfileActivity before this screen finishes. One progress dialog, held in progress_, spans both
 * requests, and startProcess and closeProcess use its null state so repeated calls neither stack
 * nor double-dismiss.
 */
package jp.co.ralmetia.boxfresh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipActivity extends AppCompatActivity {

    /**
     * Read by doSimpleReg, whose text is sent as the "name" parameter.
     */
    private EditText inputName;

    /**
     * The errorCode that ServerCompletionTask.done treats as a completed HTTP exchange; any other
     * value takes the request-failure branch.
     */
    public static final int RESULT_NO_ERROR = 0;
    /**
     * Non-null only while the progress dialog is showing; startProcess and closeProcess use it as
     * their flag.
     */
    public SAProgressDialog progress_ = null;
    HttpURLConnection urlCon = null;
    InputStream in = null;

    /* ** server link *** */
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    /**
     * Key and status values of the JSON reply, read by exec_postRenew; getRenewDataFromSrvRoot and
     * exec_post use the same strings as literals.
     */
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_RESPONSE = "response";

    private StorageReference mStorageRef;

    /**
     * Inflates activity_skip and wires the two buttons; nothing is sent until the renew button is
     * pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);

        inputName = findViewById(R.id.inputName);

        findViewById(R.id.btn_renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before validation, so doSimpleReg's own
                // startProcess call does nothing because progress_ is already set; an empty name
                // closes it again.
                startProcess();

                // 提交登录
                doSimpleReg();
            }
        });

        // Closing leaves without sending anything or changing saved data.
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStorageRef = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET").getReference();
    }


    /**
     * Shows an alert with up to three buttons: positive, neutral and negative, in argument order.
     * A null or empty label leaves that button out, so passing only button1 gives a single button.
     * Every handler is empty, so a press only dismisses the dialog.
     */
    public void showDialog(String title, String message, String button1, String button2, String button3) {
        // 调用构造函数
        AlertDialog.Builder builder = new AlertDialog.Builder(SkipActivity.this);

        // 标题
        builder.setTitle(title);
        // 内容
        builder.setMessage(message);
        // 左下第一个按钮
        if (!isNullOrZeroLength(button1)) {
            builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
        }
        // 中间第二个按钮
        if (!isNullOrZeroLength(button2)) {
            builder.setNeutralButton(button2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
        }
        // 右下第三个按钮
        if (!isNullOrZeroLength(button3)) {
            builder.setNegativeButton(button3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
        }
        // 显示
        builder.show();
    }

    /**
     * Null and "" give true, but " " gives false, since TextUtils.isEmpty checks length only.
     */
    public boolean isNullOrZeroLength(String para) {
        return TextUtils.isEmpty(para);
    }

    public String getResStr(int id) {
        return getResources().getString(id);
    }

    /**
     * Creates and shows the dialog only when progress_ is null; any further call before
     * closeProcess does nothing.
     */
    public void startProcess() {
        if (progress_ == null) {
            progress_ = SAProgressDialog.getSharedObject(this);
            progress_.show(R.string.progress_title, R.string.dealing, false);
        }
    }

    /**
     * Dismisses and clears progress_, so the next startProcess shows a fresh dialog and a second
     * closeProcess does nothing.
     */
    public void closeProcess() {
        if (progress_ != null) {
            progress_.dismiss();
            progress_ = null;
        }
    }

    /**
     * Validates the name, builds the three POST parameters and hands them to exec_postRenew. The
     * reply is handled asynchronously, so this returns before the server answers.
     */
    public void doSimpleReg() {

        String sname= inputName.getText().toString();
        // 验证
        if (sname.isEmpty()) {
            String msg = getResStr(R.string.need_name);
            String t1 = getResStr(R.string.confirm);
            String t2 = getResStr(R.string.ok);
            showDialog(t1, msg, t2, null, null);
            // The dialog was opened by the click handler, so it is closed here before returning
            // without a request.
            closeProcess();

            return;
        }


        String utf8Name = "";
        // Encodes with the platform default charset and decodes the bytes as UTF-8; Android's
        // default charset is UTF-8, so the text comes back unchanged.
        try {
            utf8Name = new String(sname.getBytes(),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns without sending anything.
            return;
        }

        startProcess();

        // 提交
        String _url = getResStr(R.string.skiplink);

        ArrayList<PostParaInfo> _paras = new ArrayList<>();
        // Fixed check value sent under "chk"; getShortCutFst sends its own value under the same
        // key.
        _paras.add(new PostParaInfo("chk", "YOUR_REG_CHK_KEY"));

        // Sends the token saved under "fcm_token", or "1111" if none was ever saved.
        String token = this.getUserData("fcm_token", "1111");
        _paras.add(new PostParaInfo("token", token));

        // urlEncode escapes "&" and backslashes but does no percent-encoding.
        _paras.add(new PostParaInfo("name",urlEncode(utf8Name)));

        exec_postRenew(_url, _paras);
    }

    /**
     * Writes one string into the private "userData" preferences that getUserData reads. commit
     * writes to disk before returning, so any later read sees the value.
     */
    public void saveUserData(String pkey, String pvalue) {
        SharedPreferences prefs = getSharedPreferences("userData", MODE_PRIVATE);
        // 取得一個SharedPreferences物件
        SharedPreferences.Editor edit = prefs.edit();
        // 建立一個Editor物件
        edit.putString(pkey, pvalue);
        // 修改
        edit.commit();
        // 將編輯的結果commit至SharedPreferences
    }

    /**
     * Returns defalt when pkey was never saved; for example, getShortCutFst gets "0" for a missing
     * "uid".
     */
    public String getUserData(String pkey, String defalt) {
        SharedPreferences setting = getSharedPreferences("userData", MODE_PRIVATE);
        return setting.getString(pkey, defalt);
    }



    /**
     * Writes the single line "version=2" to the private file "stone", skipping the write when
     * haveStoneFile already finds it; MODE_PRIVATE replaces older contents.
     */
    public void saveStoneFile() {
        if (haveStoneFile()) {
            return;
        }

        try {
            FileOutputStream fos = openFileOutput("stone", MODE_PRIVATE);
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
            pw.append("version=2");
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if some line of "stone" equals "version=2" exactly. A missing file raises
     * FileNotFoundException, caught as IOException, so the result is false. The try-with-resources
     * closes the stream on every path.
     */
    public boolean haveStoneFile() {
        try (FileInputStream input = openFileInput("stone")) {
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.equals("version=2")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces each "&" with the marker "＆jms＆" and doubles each backslash, so "a&b\c" becomes
     * "a＆jms＆b\\c". The marker holds no backslash, so the second replace leaves it intact.
     */
    public String urlEncode(String para) {
        String sp = para;

        sp = sp.replace("&", "＆jms＆");
        sp = sp.replace("\\", "\\\\");


        return sp;
    }

    // 提交登录
    public void exec_postRenew(String url, ArrayList<PostParaInfo> para) {

        // Copies the list into a map for HttpPostTask. A null list sends no parameters, and for a
        // repeated key the later value wins.
        Map<String, String> params = new HashMap<String, String>();
        if (para != null) {
            for (int i = 0; i < para.size(); i++) {
                PostParaInfo e = para.get(i);
                params.put(e.getKey(), e.getValue());
            }
        }
        // init HttpPostTask
        HttpPostTask task = new HttpPostTask(url, params);

        // register listener (as inner class)
        task.execute(new ServerCompletionTask() {

            // Each failing branch shows an alert and closes the progress so the user can retry.
            // The "ok" branch leaves the progress open for the follow-up request.
            @Override
            public void done(int errorCode, String result) {

                // A non-zero errorCode means the request itself failed, so the input_error text is
                // shown.
                if (errorCode == RESULT_NO_ERROR) {
                    try {
                        // Throws JSONException when the body is not a JSON object or lacks
                        // "status", and control falls to the catch below.
                        JSONObject jbSrvRoot = new JSONObject(result);
                        String status = jbSrvRoot.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            // The progress stays open here; exec_post closes it after the
                            // short-link request.
                            getRenewDataFromSrvRoot(jbSrvRoot);

                        }
                        else if (status.equals(JSON_RESPONSE_STATUS_ERROR)) {
                            // The alert text comes from the reply's "message" field.
                            String msg = jbSrvRoot.getString(JSON_RESPONSE_ERROR_MESSAGE);
                            String t1 = getResStr(R.string.confirm);
                            String t2 = getResStr(R.string.ok);
                            showDialog(t1, msg, t2, null, null);

                            closeProcess();
                        }
                        else {
                            // Any status other than "ok" or "error" is treated as a bad reply.
                            String t1 = getResStr(R.string.confirm);
                            String msg = getResStr(R.string.notice_server_request_error);
                            String t2 = getResStr(R.string.close);
                            showDialog(t1, msg, t2, null, null);

                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }

                } else {

                    String t1 = getResStr(R.string.confirm);
                    String msg = getResStr(R.string.input_error);
                    String t2 = getResStr(R.string.close);
                    showDialog(t1, msg, t2, null, null);

                    closeProcess();

                }
            }
        });

    }

    /**
     * Saves the account fields from an "ok" reply and starts the short-link request. "id" and
     * "slug" are read from the top level of the reply, not from "response". A missing field throws
     * JSONException, which closes the progress and shows the request error.
     */
    public void getRenewDataFromSrvRoot(JSONObject jbSrvRoot) {
        try {

            String status = jbSrvRoot.getString("status");
            if (status.equals("ok")) {

                String uid = jbSrvRoot.getString("id");
                String slug = jbSrvRoot.getString("slug");

                // getShortCutFst reads "uid" back right after, so it must be saved before that
                // call.
                this.saveUserData("uid", uid);
                this.saveUserData("account", slug);

                // Set to "1" on each successful registration.
                this.saveUserData("showCopyDialog", "1");

                // Must follow the saves above, since it reads "uid" from preferences.
                this.getShortCutFst();

            }
            else {
                String msg = jbSrvRoot.getString("message");
                this.closeProcess();
                String t1 = getResStr(R.string.confirm);
                String t2 = getResStr(R.string.close);
                showDialog(t1, msg, t2, null, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            this.closeProcess();
            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
        }
    }

    // 取得分享短链接
    public void getShortCutFst() {

        // Reads the value just saved by getRenewDataFromSrvRoot; "0" is used only if that save
        // never happened.
        String uid = this.getUserData("uid", "0");

        String _url = getResStr(R.string.shortcutFstlink);

        ArrayList<PostParaInfo> _paras = new ArrayList<>();
        _paras.add(new PostParaInfo("chk", "YOUR_SHORTCUT_CHK_KEY"));

        _paras.add(new PostParaInfo("uid", uid));

        exec_post(_url, _paras);
    }

    // exec POST
    public void exec_post(String url, ArrayList<PostParaInfo> para) {

        // Same list-to-map copy as exec_postRenew.
        Map<String, String> params = new HashMap<String, String>();
        if (para != null) {
            for (int i = 0; i < para.size(); i++) {
                PostParaInfo e = para.get(i);
                params.put(e.getKey(), e.getValue());
            }
        }
        // init HttpPostTask
        HttpPostTask task = new HttpPostTask(url, params);

        // register listener (as inner class)
        task.execute(new ServerCompletionTask() {

            // Unlike exec_postRenew, every outcome here ends the same way: the progress closes and
            // goProfile runs, so a failed short-link request does not stop registration.
            @Override
            public void done(int errorCode, String result) {

                if (errorCode == RESULT_NO_ERROR) {
                    try {
                        JSONObject jbSrvRoot = new JSONObject(result);
                        String status = jbSrvRoot.getString("status");
                        // Only an "ok" reply stores the URL, with short_ver fixed at "3". A failed
                        // request, bad JSON or any other status leaves earlier saved values as
                        // they were.
                        if (status.equals("ok")) {
                            String short_url = jbSrvRoot.getString("short_url");

                            saveUserData("short_ver", "3");
                            saveUserData("share_short_url", short_url);

                        }
                    } catch (JSONException e) {
                    }

                }

                // 關閉loading
                closeProcess();

                // * 進入下一頁
                goProfile();
            }
        });

    }

    /**
     * Finishes after starting ProfileActivity, so Back from the profile does not return here.
     */
    public void goProfile() {
        // 進入下一頁
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        startActivity(intent);

        finish();
    }

}
