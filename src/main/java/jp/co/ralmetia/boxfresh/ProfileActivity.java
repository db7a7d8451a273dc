/*
 * Lets a user pick an image, crops and scales it to a 256x256 square, uploads it as a JPEG to
 * Firebase Storage, and then posts the file name to the server. Control runs from the picker
 * result in onActivityResult, which fills selBmp, to saveToServer. The upload's success callback
 * calls sendRenew, which builds the POST parameters for exec_postRenew. That request's callback
 * hands an ok response to getRenewDataFromSrvRoot, which leaves for BaseActivity through goTop,
 * and the skip and close buttons go straight to goTop. The user id and account slug are read from
 * the "userData" preferences, and closeProcess dismisses the shared progress dialog as uploads and
 * requests finish.
 */
package jp.co.ralmetia.boxfresh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private ImageView profileImg;
    /**
     * Request code passed with the picker intent; onActivityResult acts only on results that carry
     * it.
     */
    private static final int RESULT_PICK_IMAGEFILE = 1001;
    private StorageReference mStorageRef;

    /**
     * Set by startProcess and cleared by closeProcess, so a non-null value means this screen has
     * the shared progress dialog showing.
     */
    public  SAProgressDialog progress_=null;

    public static final String JSON_RESPONSE_RESPONSE = "response";

    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;

    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";

    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";    // error の時、メッセージで帰ってくる。

    public static final int RESULT_NO_ERROR = 0;

    // 通信インスタンスを取っておく
    HttpURLConnection urlCon = null;
    InputStream in = null;

    /**
     * Cropped 256x256 image from the last successful pick; saveToServer refuses to upload while it
     * is null.
     */
    public Bitmap selBmp = null;

    /**
     * Set by saveToServer before the upload starts and read again in the success callback, so the
     * name sent to the server is the one used for the uploaded file.
     */
    public String newImageName = "";
    Boolean isChangeImg = false;

    Boolean inLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileImg = findViewById(R.id.profileImg);
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraRoll();
            }
        });

        findViewById(R.id.add_profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraRoll();
            }
        });

        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipProfile();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToServer();
            }
        });

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipProfile();
            }
        });


        // Root reference of the storage bucket; saveToServer derives each upload path from it.
        mStorageRef = FirebaseStorage.getInstance( "gs://YOUR_STORAGE_BUCKET" ).getReference();
    }

    /**
     * Opens the system document picker limited to openable images; the choice comes back through
     * onActivityResult under RESULT_PICK_IMAGEFILE.
     */
    public void openCameraRoll() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
    }

    public void skipProfile() {
        goTop();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Anything else, such as a cancelled pick or a file that is not an image, leaves selBmp
        // and the current image as they were.
        if (requestCode == RESULT_PICK_IMAGEFILE && resultCode == RESULT_OK && resultData.getData() != null) {
            ParcelFileDescriptor pfDescriptor = null;
            try {
                Uri uri = resultData.getData();

                // Opened read-only from the content URI so BitmapFactory can decode straight from
                // the descriptor; the finally block closes it, including after the early return
                // when decoding fails.
                pfDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                if (pfDescriptor != null) {
                    // ファイルデータをビットマップに取得
                    FileDescriptor fileDescriptor = pfDescriptor.getFileDescriptor();
                    Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    if (image == null) {
                        return;
                    }
                    // Stored already cropped and scaled, so the preview and the uploaded JPEG are
                    // both 256x256.
                    selBmp = getResizedBitmap(image);
                    pfDescriptor.close();

                    // イメージの表示
                    profileImg.setImageBitmap(selBmp);

                    isChangeImg = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (pfDescriptor != null) {
                    try {
                        pfDescriptor.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void saveToServer() {
        // Without a picked image the user only gets a notice and nothing is uploaded.
        if(selBmp==null) {
            showDialog(getResStr(R.string.confirm),getResStr(R.string.need_profile), getResStr(R.string.ok), null, null);
            return;
        }

        // Falls back to "0" when no uid is stored, so the file then goes under the 0 folder.
        String userId = getUserData("uid", "0");

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp runs to the second, giving a name of assert_ followed by fourteen digits
        // and .jpg.
        newImageName = "assert_"+sdf.format(date)+".jpg";
        newImageName = newImageName.replace(" ", "");
        // The path is uploads/user/avatar/<uid>/<name>; sendRenew later sends only the name, not
        // the path.
        String savePath = String.format("uploads/user/avatar/%s/%s",userId, newImageName);

        // Create a storage reference from our app
        StorageReference riversRef = mStorageRef.child(savePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; the whole encoded image is held in memory as
        // one byte array for putBytes.
        selBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = riversRef.putBytes(data);
        // On failure the progress dialog is closed and an error dialog is shown; selBmp stays set,
        // so pressing next again retries the upload.
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                closeProcess();
                String strErr = getResStr(R.string.upload_err);
                showDialog("", strErr, getResStr(R.string.ok), null, null);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The server is told about the new image only after the upload has succeeded.
                sendRenew(newImageName);
            }
        });
    }

    /// お客さんのプロフィール画像をサーバーへ登録する
    public void sendRenew(String imageName) {
        // お客さんのIDを取得
        String userId = getUserData("uid", "0");
        // Both values come from the "userData" preferences and default to "0" when absent.
        String slug = getUserData("account", "0");

        // データ
        ArrayList<PostParaInfo> paras = new ArrayList<PostParaInfo>();

        // chk
        PostParaInfo newPara = new PostParaInfo("chk", "YOUR_CHK_VALUE");
        paras.add(newPara);

        // ID
        newPara = new PostParaInfo("id", userId);
        paras.add(newPara);

        // slug
        newPara = new PostParaInfo("slug", slug);
        paras.add(newPara);

        // photo
        newPara = new PostParaInfo("avatar", imageName);
        // avatar carries only the file name, not the storage path.
        paras.add(newPara);

        inLoad = true;

        // The endpoint URL is read from a string resource.
        exec_postRenew(getResStr(R.string.renewProfilelink), paras);
    }

    // 中央を正方形に切り抜き、256x256に縮小する
    public Bitmap getResizedBitmap(Bitmap bm){

        int height = bm.getHeight();
        int width = bm.getWidth();

        int new_height = 256;
        int new_width = 256;

        // ビットマップの作成
        Bitmap b = Bitmap.createBitmap(new_width,  new_height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        Rect paint_src = null;
        Rect paint_dst_amend = null;

        // 正方形のサイズ
        int min = 0;	//元画像の左右位置：左基準
        int wp = width;	//切り抜き後の幅
        int hp = height; //切り抜き後の高さ

        // 正方形化
        if(width > height){
            // Landscape example: 400x300 gives min = (400-300)/2 = 50 and a 300x300 square from x
            // 50 to 350, so both sides are trimmed equally.
            min = (width - height) / 2;	//元画像の左右位置：中央基準
            wp = height;				//切り抜き後の幅：元画像の高さ基準
            hp = height;				//切り抜き後の高さ
        }else if(width < height){
            // Portrait images keep min and the top edge at 0, so a 300x400 picture yields its top
            // 300x300 square; a square input is used whole.
            wp = width;
            hp = width;
        }

        // 元画像から指定サイズを切り抜く
        paint_src = new Rect(min, 0, min + wp, 0 + hp);

        // 元画像を描写するサイズ
        paint_dst_amend = new Rect(0, 0, new_width, new_height);

        // 元画像を描写
        c.drawBitmap(bm, paint_src, paint_dst_amend, null);

        return b;
    }

    ////////// 共通関数
    public void showDialog(String title, String message, String button1, String button2, String button3) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // タイトル設定
        builder.setTitle(title);

        // メッセージ設定
        builder.setMessage(message);

        // A button is added only when its label is non-empty, and callers pass null for unused
        // ones; the listeners do nothing, so any button simply closes the dialog.
        if(isNullOrZeroLength(button1)==false) {
            // ポジティブボタンを設定
            builder.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        if(isNullOrZeroLength(button2)==false) {
            // ニュートラルボタンを設定
            builder.setNeutralButton(button2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        if(isNullOrZeroLength(button3)==false) {
            // ネガティブボタンを設定
            builder.setNegativeButton(button3, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        // ダイアログを表示
        builder.show();
    }

    public boolean isNullOrZeroLength(String inStr) {
        return TextUtils.isEmpty(inStr);
    }

    public String getResStr(int id) {
        return getResources().getString(id);
    }

    // 共有のプロセスダイヤログを見せる
    public void startProcess() {
        // The null check keeps repeated calls from reopening the dialog while one is showing; the
        // false argument makes it non-cancelable.
        if(progress_==null) {
            progress_ = SAProgressDialog.getSharedObject(this);
            progress_.show(R.string.progress_title, R.string.dealing, false);
        }
    }

    // 共有のプロセスダイヤログを閉じる
    public void closeProcess() {
        // Clearing the field after dismissing lets a later startProcess show a fresh dialog.
        if(progress_!=null){
            progress_.dismiss();
            progress_ = null;
        }
    }

    // データを保存する
    public void saveUserData(String key, String saveString) {
        SharedPreferences dataStore = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = dataStore.edit();
        editor.putString(key, saveString);
        // commit writes synchronously, so a getUserData call right after sees the new value.
        editor.commit();
    }

    // データを取得する。
    public String getUserData(String key, String defVal) {
        SharedPreferences dataStore = getSharedPreferences("userData", MODE_PRIVATE);
        return dataStore.getString(key, defVal);
    }

    /////////////// 共通の関数
    // URLエンコード
    public String urlEncode(String orgStr) {
        // Swaps each ampersand for a fixed marker string and doubles each backslash; no other
        // characters are changed.
        String newStr = orgStr;
        newStr = newStr.replace("&", "＆jms＆");
        newStr = newStr.replace("\\", "\\\\");
        return  newStr;
    }

    ///////////////// サーバーへPOSTをする
    public void exec_postRenew(String urlStr, ArrayList<PostParaInfo> postInfo) {
        // パラメータ
        Map<String, String> params = new HashMap<String, String>();
        if(postInfo!=null) {
            // A null list sends no parameters; a repeated key overwrites the earlier value in the
            // map.
            for(int i=0; i<postInfo.size(); i++) {
                PostParaInfo newPostPara = postInfo.get(i);
                params.put(newPostPara.getKey(), newPostPara.getValue());
            }
        }

        ServerCompletionTask sTask = new ServerCompletionTask() {
            @Override
            public void done(int errCode, String result) {
                // RESULT_NO_ERROR is taken to mean the request reached the server and result holds
                // the response body.
                if(errCode==RESULT_NO_ERROR) {
                    try {
                        JSONObject jsonResponse = new JSONObject(result);

                        // resultを取得
                        String status_result = jsonResponse.getString(JSON_RESPONSE_STATUS);
                        // On ok the return skips the closeProcess below, because
                        // getRenewDataFromSrvRoot closes the dialog itself.
                        if(status_result.equals(JSON_RESPONSE_STATUS_OK)) {
                            getRenewDataFromSrvRoot(jsonResponse);

                            return;
                        } else if(status_result.equals(JSON_RESPONSE_STATUS_ERROR)) {
                            String msgResult = jsonResponse.getString(JSON_RESPONSE_ERROR_MESSAGE);
                            showDialog(getResStr(R.string.confirm), msgResult, getResStr(R.string.ok), null, null);
                        } else {
                            // A status other than ok or error gets a generic request-error notice.
                            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        }

                        // プロセスダイヤログを閉じる
                        closeProcess();

                    } catch (JSONException e) {
                        // Reached when the body is not JSON, lacks status, or is an error reply
                        // without message.
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    // Any non-zero errCode is reported with the update error notice.
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.update_err), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        };

        HttpPostTask task = new HttpPostTask(urlStr, params);

        // sTask is handed to the task, and its done call drives all of the dialogs above.
        task.execute(sTask);
    }

    public void getRenewDataFromSrvRoot(JSONObject jsResponse) {
        try {
            // resultを取得
            String status_result = jsResponse.getString(JSON_RESPONSE_STATUS);
            // exec_postRenew calls this only for responses whose status is ok; the else branch
            // shows the message for any other status.
            if(status_result.equals(JSON_RESPONSE_STATUS_OK)) {

                closeProcess();

                // 一番目に移す
                goTop();

            } else {
                // エラーの場合
                String errStr = jsResponse.getString(JSON_RESPONSE_ERROR_MESSAGE);

                closeProcess();

                showDialog(getResStr(R.string.confirm), errStr, getResStr(R.string.close), null, null);
            }

        } catch (JSONException e) {
            // A JSONException here is only logged, leaving the progress dialog as it was.
            e.printStackTrace();
        }
    }

    // 第一番目に戻る
    public void goTop() {
        // The skip extra is true on every exit from this screen, whether after saving or after
        // skipping.
        Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
        intent.putExtra("skip",true);
        startActivity(intent);
        // finish removes this screen, so going back does not return to it.
        finish();
    }
}
