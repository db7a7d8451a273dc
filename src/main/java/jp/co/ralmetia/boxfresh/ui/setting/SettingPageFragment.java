/*
 * Shows the signed-in user's profile (name, info text and avatar) for editing and sends changes to
 * the server, using values copied from the hosting BaseActivity's user record. Picking a picture
 * goes through the system document picker into onActivityResult, which crops it to a 256×256
 * bitmap and marks the avatar as changed. The renew button then either uploads that bitmap to
 * Firebase Storage and passes the new file name to sendRenew, or calls sendRenew directly with the
 * current avatar name. sendRenew and doQuit post form parameters through HttpPostTask, and their
 * callbacks read the JSON "status" field to either finish (go back, or log out) or show a dialog.
 * The inLoad flag is set by startProcess and cleared by closeProcess, and the renew button and
 * doQuit ignore calls while it is set.
 */
package jp.co.ralmetia.boxfresh.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.CropSquareTransformation;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the profile form, its selected image and its in-flight request state; it must
 * be attached to a BaseActivity, since several methods cast getActivity() to that type.
 */
public class SettingPageFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult by the avatar click, and checked again in
     * onActivityResult to recognise the picker's reply.
     */
    private static final int RESULT_PICK_IMAGEFILE = 1001;
    private View view;
    private EditText inputName;
    private EditText inputInfo;
    private EditText inputEmail;
    private Switch sendSwitch;
    private TextView inputID;
    /**
     * The my_* fields are copied from BaseActivity.mine in onCreateView; when mine is null they
     * keep their defaults, so the form starts empty and my_skip_user stays false.
     */
    String my_uid;
    String my_name;
    String my_info;
    String my_email;
    String my_slug;
    String my_avatar;
    String str_sendMail = "0";
    Boolean my_sendmail;
    Boolean my_skip_user = false;
    HttpURLConnection urlCon = null;
    private ImageView profileImg;
    InputStream in = null;
    /**
     * Cropped 256×256 bitmap from the last successful pick; null until then, in which case
     * saveToServer skips the upload.
     */
    public Bitmap selBmp = null;
    private StorageReference mStorageRef;
    /**
     * Timestamped file name chosen by saveToServer; it becomes both the storage object name and
     * the avatar value sent to the server.
     */
    public String newImageName = "";
    /**
     * Set to true only in onActivityResult after an image decodes, and it steers the renew button
     * toward the upload path.
     */
    Boolean isChangeImg = false;
    /**
     * True while a renew or quit request is running, so repeated taps cannot start a second
     * request.
     */
    Boolean inLoad = false;

    /**
     * Keys and values of the JSON reply; both callbacks read "status" and, on "error", "message".
     */
    public static final String JSON_RESPONSE_RESPONSE = "response";
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";

    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;//不正なリクエスト
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;//リソースなし
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;//ログインエラー
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;//非ログイン状態
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;//登録エラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;//SNSトークンエラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;//SNS登録エラー

    /**
     * HttpPostTask result meaning the request itself succeeded; any other value shows the
     * input_error dialog without parsing the body.
     */
    public static final int RESULT_NO_ERROR = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_setting, container, false);
        Toolbar toolbar = view.findViewById(R.id.my_toolbar);
        TextView backBtn = view.findViewById(R.id.back_button);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPageFragment.this.getActivity().onBackPressed();
            }
        });

        // With no user record, checkLogin is called and the screen is still built, with empty
        // fields.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            if (baseActivity.mine != null) {
                my_uid = baseActivity.mine.id;
                my_slug = baseActivity.mine.slug;
                my_name = baseActivity.mine.name;
                my_info = baseActivity.mine.info;
                my_avatar = baseActivity.mine.avatar;
                my_email = baseActivity.mine.mail;
                my_sendmail = baseActivity.mine.sendMail;
                my_skip_user = baseActivity.mine.skip_user;
            } else {
                baseActivity.checkLogin();
            }
        }

        inputName = view.findViewById(R.id.inputName);
        // setText(null) shows empty text, so a missing name or info leaves the field blank.
        inputName.setText(my_name);

        inputInfo = view.findViewById(R.id.inputInfo);
        inputInfo.setText(my_info);

        profileImg = view.findViewById(R.id.profileImg);
        // The remote avatar is loaded only for a non-empty name other than the default file;
        // otherwise the layout's own image stays.
        if (!isNullOrZeroLength(my_avatar) && !my_avatar.equals("default_profile.png")) {
            // The URL is built from the user id folder plus the avatar file name, matching the
            // storage path used in saveToServer.
            String my_avatar_url = String.format("http://app-host.example/uploads/user/avatar/%s/%s", my_uid, my_avatar);
            // Picasso loads asynchronously and CropSquareTransformation trims the picture to a
            // square before it is set on the view.
            Picasso.with(getActivity()).load(my_avatar_url).transform(new CropSquareTransformation()).into(profileImg);
        }

        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, RESULT_PICK_IMAGEFILE);
            }
        });

        view.findViewById(R.id.btn_renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startProcess sets inLoad before either branch, so a second tap during the upload
                // or the post returns here.
                if (inLoad) return;
                startProcess();
                // With a new picture it is uploaded first and sendRenew runs from the upload's
                // success listener; otherwise the stored avatar name is resent.
                if (isChangeImg) saveToServer();
                else sendRenew(my_avatar);
            }
        });

        // Skip users get an explanation text instead of a logout button.
        if (my_skip_user) {
            view.findViewById(R.id.btn_logout).setVisibility(View.GONE);
            view.findViewById(R.id.skip_info).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.skip_info).setVisibility(View.GONE);
            view.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLogout();
                }
            });
        }

        // Root reference of the bucket; it is assigned before the view is returned, so it is ready
        // before any renew tap can reach saveToServer.
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");
        mStorageRef = storage.getReference();

        return view;
    }

    /**
     * Uploads selBmp as a new avatar file, then hands the new name to sendRenew; failure ends the
     * process and shows upload_err.
     */
    public void saveToServer() {
        // Without a picked bitmap there is nothing to upload, so the current avatar name is sent
        // unchanged.
        if (selBmp == null) {
            sendRenew(my_avatar);
            return;
        }
        // Compress the selected bitmap to JPEG bytes and upload it
        Date date = new Date();
        // The name comes from the current time down to the second, a 14-digit stamp, so two
        // uploads within the same second get the same name and path.
        String fileName = "assert_" + (new SimpleDateFormat("yyyyMMddHHmmss").format(date)) + ".jpg";
        newImageName = fileName.replace(" ", "");

        // Objects are stored per user under uploads/user/avatar/<uid>/, the same layout used to
        // build the avatar URL in onCreateView.
        StorageReference my_photo = mStorageRef.child(String.format("uploads/user/avatar/%s/%s", my_uid, newImageName));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; the 256×256 crop keeps the byte array small.
        selBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = my_photo.putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // The upload may finish after the fragment has left its activity, and getResStr
                // and the dialog would then have no context, so the callback stops here.
                if (getActivity() == null) return;
                closeProcess();
                showDialog("", getResStr(R.string.upload_err), getResStr(R.string.ok), null, null);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if (getActivity() == null) return;
                // my_avatar takes the new name before the post, so the field matches what is being
                // sent.
                my_avatar = newImageName;
                sendRenew(newImageName);
            }
        });
    }

    /**
     * show AlertDialog
     */
    public void showDialog(String title, String message, String positiveButtonMessage, String neutralButtonMessage, String negativeButtonMessage) {
        // Buttons are added only for non-empty labels, and each listener is empty, so any button
        // simply dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (!isNullOrZeroLength(positiveButtonMessage)) {
            builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        if (!isNullOrZeroLength(neutralButtonMessage)) {
            builder.setNeutralButton(neutralButtonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        if (!isNullOrZeroLength(negativeButtonMessage)) {
            builder.setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        builder.show();
    }

    public boolean isNullOrZeroLength(String str) {
        // True for both null and "" (TextUtils.isEmpty).
        return TextUtils.isEmpty(str);
    }

    public String getResStr(int id) {
        return getResources().getString(id);
    }

    /**
     * Marks the fragment busy and lets the activity show its progress display; closeProcess
     * reverses both, and every exit path of a request must reach it to unlock the buttons.
     */
    public void startProcess() {
        inLoad = true;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) baseActivity.startProcess();
    }

    public void closeProcess() {
        inLoad = false;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) baseActivity.closeProcess();
    }

    /**
     * Returns a new 256×256 ARGB_8888 bitmap drawn from a square region of bm; bm itself is left
     * unchanged.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();

        int width = 256;
        int height = 256;
        int sx = 0;
        int sy = 0;
        int size = 0;
        // Landscape images are cropped to a centred square, others to the top square
        if (bm_width > bm_height) {
            size = bm_height;
            // Example: a 400×300 image gives size 300 and sx 50, so the region (50,0)-(350,300) is
            // scaled to 256×256; a 300×400 image gives size 300 and sx 0, the region
            // (0,0)-(300,300).
            sx = (bm_width - size) / 2;
        } else if (bm_width < bm_height) {
            size = bm_width;
        } else size = bm_width;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, width, height);
        // sy is always 0 here, so the source square always starts at the top edge.
        final Rect rect2 = new Rect(sx, sy, size + sx, size + sy);

        // drawBitmap scales the source square to fill the destination, up or down as needed.
        canvas.drawBitmap(bm, rect2, rect, null);
        return output;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker or another request code leaves the current selection and isChangeImg
        // as they were.
        if (requestCode == RESULT_PICK_IMAGEFILE && resultCode == Activity.RESULT_OK) {
            if (resultData.getData() != null) {
                //Uri を取得
                ParcelFileDescriptor pfDescriptor = null;
                try {
                    Uri uri = resultData.getData();

                    // A URI that cannot be opened throws FileNotFoundException, an IOException,
                    // which is caught below and only printed.
                    pfDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");

                    if (pfDescriptor != null) {
                        FileDescriptor fd = pfDescriptor.getFileDescriptor();
                        // The image is decoded at full resolution before cropping.
                        Bitmap oriBmp = BitmapFactory.decodeFileDescriptor(fd);
                        // A file that is no image decodes to null and keeps the current selection.
                        if (oriBmp == null) return;
                        selBmp = getResizedBitmap(oriBmp);
                        pfDescriptor.close();
                        profileImg.setImageBitmap(selBmp);
                        isChangeImg = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block also runs after the early return for a non-image file, so
                    // the descriptor is closed on that path too.
                    if (pfDescriptor != null) {
                        try {
                            pfDescriptor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes selBmp as a JPEG at quality 80 to the external storage root and records the file name
     * in my_avatar.
     */
    public void saveToFile() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            Date date = new Date();
            String fileName = "assert_" + (new SimpleDateFormat("yyyyMMddHHmmss").format(date)) + ".jpg";
            File dest = new File(sd, fileName);

            FileOutputStream outStream = new FileOutputStream(dest);
            selBmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            outStream.close();

            // This assignment comes after the write, so any exception, which is caught and ignored
            // below, leaves my_avatar as it was.
            my_avatar = fileName;

        } catch (Exception e) {
        }
    }

    /**
     * The parameter shadows the field of the same name; the value posted as "avatar" is this
     * argument.
     */
    public void sendRenew(String newImageName) {

        String strName = inputName.getText().toString();
        // An empty name stops the request; closeProcess clears inLoad and the progress display so
        // the user can correct the field and tap again.
        if (strName.isEmpty()) {
            String alertMessage = getResStr(R.string.need_name);
            closeProcess();
            showDialog(getResStr(R.string.confirm), alertMessage, getResStr(R.string.ok), null, null);
            return;
        }

        String strInfo = inputInfo.getText().toString();
        try {
            strName = new String(strName.getBytes(), "UTF-8");
            strInfo = new String(strInfo.getBytes(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            return;
        }

        Context context = getActivity();
        SharedPreferences data = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The stored account value, or "" when absent, is sent as the slug parameter.
        String account = data.getString("account", "");

        ArrayList<PostParaInfo> arrayInfo = new ArrayList<PostParaInfo>();
        String check_param = "YOUR_RENEW_CHECK_PARAM";
        arrayInfo.add(new PostParaInfo("chk", check_param));
        arrayInfo.add(new PostParaInfo("id", my_uid));
        arrayInfo.add(new PostParaInfo("slug", account));
        // Name and info go through urlEncode before posting; the other values are sent as they
        // are.
        arrayInfo.add(new PostParaInfo("name", urlEncode(strName)));
        arrayInfo.add(new PostParaInfo("avatar", newImageName));
        arrayInfo.add(new PostParaInfo("info", urlEncode(strInfo)));

        inLoad = true;
        // The endpoint comes from the renewlink string resource.
        String strhost = getResStr(R.string.renewlink);
        exec_postRenew(strhost, arrayInfo);
    }

    /**
     * Replaces each "&" with a fixed marker string and then doubles every backslash; for example
     * a&b\c becomes a＆jms＆b\\c, and since the marker holds no backslash the order of the two steps
     * does not change the result.
     */
    public String urlEncode(String text) {
        text = text.replace("&", "＆jms＆");
        text = text.replace("\\", "\\\\");
        return text;
    }

    public void exec_postRenew(String host, ArrayList<PostParaInfo> arraypara) {
        // A repeated key would keep only its last value, since HashMap.put replaces it.
        Map<String, String> params = new HashMap<String, String>();
        if (arraypara != null) {
            for (int i = 0; i < arraypara.size(); i++) {
                PostParaInfo ppInfo = arraypara.get(i);
                String key = ppInfo.getKey();
                String value = ppInfo.getValue();
                params.put(key, value);
            }
        }
        HttpPostTask hTask = new HttpPostTask(host, params);
        hTask.execute(new ServerCompletionTask() {

            @Override
            public void done(int result, String strJson) {
                // The reply is dropped when the fragment has left its activity meanwhile.
                if (getActivity() == null) return;
                // On "ok", closing the process is left to getRenewDataFromSrvRoot; every other
                // branch calls closeProcess itself so inLoad is reset.
                if (result == RESULT_NO_ERROR) {
                    try {
                        JSONObject jObject = new JSONObject(strJson);
                        String strStatus = jObject.getString(JSON_RESPONSE_STATUS);
                        if (strStatus.equals(JSON_RESPONSE_STATUS_OK)) {
                            getRenewDataFromSrvRoot(jObject);
                        } else {
                            if (strStatus.equals(JSON_RESPONSE_STATUS_ERROR)) {
                                // getString throws when "message" is missing, and the catch below
                                // then shows the generic server error instead.
                                String strmes = jObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), strmes, getResStr(R.string.ok), null, null);
                            } else {
                                String strmes = getResStr(R.string.notice_server_request_error);
                                showDialog(getResStr(R.string.confirm), strmes, getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        //エラー
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    String strMessage = getResStr(R.string.input_error);
                    showDialog(getResStr(R.string.confirm), strMessage, getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * Rechecks the status, then on "ok" refreshes the session through the activity and leaves this
     * screen; any other status shows the server's message.
     */
    public void getRenewDataFromSrvRoot(JSONObject jsonObject) {
        try {
            String strStatus = jsonObject.getString(JSON_RESPONSE_STATUS);
            if (strStatus.equals(JSON_RESPONSE_STATUS_OK)) {

                this.closeProcess();
                BaseActivity mainCv = (BaseActivity) getActivity();
                // loginAgain receives the id from the activity's user record, not the my_uid copy.
                mainCv.loginAgain(mainCv.mine.id);
                getActivity().onBackPressed();

            } else {
                String strmes = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                String strTit = getResStr(R.string.confirm);
                closeProcess();
                showDialog(strTit, strmes, getResStr(R.string.close), null, null);
            }
        } catch (JSONException e) {
            //エラー
            e.printStackTrace();
        }
    }

    /**
     * With renewFlg true, OK leaves the screen through renewProfile; with false, OK only dismisses
     * the dialog.
     */
    public void showRenewDialog(String message, Boolean renewFlg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage(message);

        if (renewFlg) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    renewProfile();
                }
            });
        } else {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();
    }

    public void renewProfile() {
        getActivity().onBackPressed();
    }

    /**
     * Posts the user id to the quitlink endpoint; the reply is handled in exec_postQuit and, on
     * success, ends in doLogout.
     */
    public void doQuit() {
        if (inLoad) return;
        ArrayList<PostParaInfo> arrayInfo = new ArrayList<PostParaInfo>();
        String check_param = "YOUR_QUIT_CHECK_PARAM";
        arrayInfo.add(new PostParaInfo("chk", check_param));
        arrayInfo.add(new PostParaInfo("id", my_uid));

        inLoad = true;
        String strhost = getResStr(R.string.quitlink);
        exec_postQuit(strhost, arrayInfo);
        this.startProcess();
    }

    public void doLogout() {
        // Clears the stored user data before the login page opens, so the stored account is gone
        // by then.
        clearUserData();

        BaseActivity baseAc = (BaseActivity) getActivity();
        baseAc.goLoginPage();
    }

    /**
     * Removes every WebView cookie without waiting for a callback, then flush writes the emptied
     * store to disk.
     */
    public static void ClearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void clearUserData() {
        Context context = getActivity();
        SharedPreferences data = context.getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // clear() removes every key in the "userData" file, not only the account; commit() writes
        // synchronously, so the data is gone when this returns.
        editor.clear();
        editor.commit();
    }

    /**
     * Same request and reply handling as exec_postRenew, except that success is passed to
     * getQuitDataFromSrvRoot.
     */
    public void exec_postQuit(String host, ArrayList<PostParaInfo> arraypara) {
        Map<String, String> params = new HashMap<String, String>();
        if (arraypara != null) {
            for (int i = 0; i < arraypara.size(); i++) {
                PostParaInfo ppInfo = arraypara.get(i);
                String key = ppInfo.getKey();
                String value = ppInfo.getValue();
                params.put(key, value);
            }
        }
        HttpPostTask hTask = new HttpPostTask(host, params);
        hTask.execute(new ServerCompletionTask() {

            @Override
            public void done(int result, String strJson) {
                if (getActivity() == null) return;
                // As in the renew callback, closeProcess is called in each non-"ok" branch, while
                // the "ok" branch leaves it to getQuitDataFromSrvRoot.
                if (result == RESULT_NO_ERROR) {
                    try {
                        JSONObject jObject = new JSONObject(strJson);
                        String strStatus = jObject.getString(JSON_RESPONSE_STATUS);
                        if (strStatus.equals(JSON_RESPONSE_STATUS_OK)) {
                            getQuitDataFromSrvRoot(jObject);
                        } else {
                            if (strStatus.equals(JSON_RESPONSE_STATUS_ERROR)) {
                                String strmes = jObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), strmes, getResStr(R.string.ok), null, null);
                            } else {
                                String strmes = getResStr(R.string.notice_server_request_error);
                                showDialog(getResStr(R.string.confirm), strmes, getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        //エラー
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    String strMessage = getResStr(R.string.input_error);
                    showDialog(getResStr(R.string.confirm), strMessage, getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    public void getQuitDataFromSrvRoot(JSONObject jsonObject) {
        try {
            String strStatus = jsonObject.getString(JSON_RESPONSE_STATUS);
            // On "ok" the account is gone, so the stored data is cleared and the login page opens,
            // as on logout.
            if (!strStatus.equals(JSON_RESPONSE_STATUS_OK)) {
                String strmes = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                String strTit = getResStr(R.string.confirm);
                closeProcess();
                showDialog(strTit, strmes, getResStr(R.string.close), null, null);
            } else {
                // Progress is closed before doLogout so the busy state does not carry over to the
                // login page.
                closeProcess();
                doLogout();
            }
        } catch (JSONException e) {
            //エラー
            e.printStackTrace();
        }
    }
}
