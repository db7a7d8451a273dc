/*
 * Shows the signed-in user's profile screen: name, description, avatar and a list of answers
 * loaded from the server, with buttons to copy a share link, share to Instagram stories, or open
 * settings. onCreateView binds the views and calls showAgain, which fills the header from the
 * hosting BaseActivity's mine object and then loads the list through prepareShow, getSecrets,
 * exec_list_post, getSecretDataFromSrvRoot and makeShowing. Copying runs dealCopy, then
 * getShortCut and exec_post when no link is cached, then getDataFromSrvRoot and saveCopy. A
 * "showCopyDialog" user-data value picks which follow-up dialog appears. The inLoad flag and the
 * shared progress dialog are the state these flows share, and closeProcess resets both.
 */
package jp.co.ralmetia.boxfresh.ui.profile;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetia.boxfresh.Answer;
import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.CropSquareTransformation;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods cast getActivity() to BaseActivity, so the fragment has to be hosted by one;
 * onCreateView also registers this instance on that activity.
 */
public class ProfilePageFragment extends Fragment {

    private static final String TAG = ProfilePageFragment.class.getCanonicalName();

    private View view;
    private ImageView profileImgView;
    private TextView accountView;
    private TextView answerView;
    private ListView viewPager;
    private TextView editProfileView;
    private TextView userDespView;

    /**
     * HttpPostTask callbacks compare their result code against this value; any other code is
     * handled as a failed request and gets the generic error path.
     */
    public static final int RESULT_NO_ERROR = 0;

    // json response error
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_RESPONSE = "response";

    //account response error code
    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;

    /**
     * Obtained from SAProgressDialog.getSharedObject, so it is a shared instance rather than one
     * owned by this fragment; closeProcess dismisses it whenever it is non-null.
     */
    public SAProgressDialog progress = null;
    HttpURLConnection urlCon = null;
    InputStream in = null;
    /**
     * Guards getShortCut against a second short-link request while one is pending; it is set
     * before posting and cleared by closeProcess or any of the dialog button handlers.
     */
    Boolean inLoad = false;
    /**
     * Holds the most recent story-share intent; directInstaImage and shareVideo each replace it
     * with a fresh one.
     */
    protected Intent instaIntent = null;

    /**
     * Backing list for the AnswerListAdapter built in makeShowing. The list and remove requests
     * clear it before they send, and a successful list response refills it.
     */
    public ArrayList<Answer> answerList = new ArrayList<Answer>();
    /**
     * False from the moment a list or remove request starts; only a successfully parsed list
     * response sets it to true.
     */
    Boolean bAnswerOK = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        accountView = view.findViewById(R.id.account_name);

        answerView = view.findViewById(R.id.answer_cnt);

        profileImgView = view.findViewById(R.id.profileImg);

        viewPager = view.findViewById(R.id.answer_viewpager);

        editProfileView = view.findViewById(R.id.edit_profile);
        // The settings button and the edit-profile label share one handler, so both go through
        // goSetting and its profile-loaded guards.
        view.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSetting();
            }
        });
        editProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSetting();
            }
        });

        userDespView = view.findViewById(R.id.user_desp);
        view.findViewById(R.id.copyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealCopy();
            }
        });
        view.findViewById(R.id.instagramBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directInstaImage();
            }
        });

        // The activity is attached during onCreateView, so this cast and the activity access
        // inside showAgain have a non-null activity here.
        BaseActivity parent = (BaseActivity)getActivity();
        // Fills the header and starts the answer-list request every time the view is created,
        // including when the user returns from another destination.
        showAgain();

        // Exposes this instance to the activity through its profileFg field so the activity can
        // call into the fragment later.
        parent.profileFg = this;
        return view;
    }

    /**
     * Decodes a bundled drawable, writes it as a PNG through saveItemImage, wraps the file in a
     * FileProvider content URI, and launches Instagram's story-share action for that image.
     */
    public void directInstaImage(){

        BaseActivity parent = (BaseActivity)getActivity();

        Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.instagram_boxfresh2);
        File file = saveItemImage(bmp);
        // Without a written file (storage not mounted, or the write failed) nothing is shared.
        if (file == null) {
            return;
        }
        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared for the app; getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                file);

        String fileMimeType = "image/png";
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");

        instaIntent.putExtra("source_application","YOUR_FACEBOOK_APP_ID");
        // setFlags replaces any existing flags; read permission lets the receiving app open the
        // content URI.
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(uri, fileMimeType);
        // Grants the Instagram package read access explicitly, in addition to the permission flag
        // carried on the intent.
        getActivity().grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles this action, so nothing
        // starts and no ActivityNotFoundException is raised.
        if (getActivity().getPackageManager().resolveActivity(instaIntent, 0) != null) {
            // Started from the activity, so any result goes to the activity's onActivityResult
            // with request code 0 rather than to this fragment.
            getActivity().startActivityForResult(instaIntent, 0);
        }
    }

    /**
     * Same story-share flow as directInstaImage, but it points at a fixed mp4 content URI served
     * by the app's AssetFile authority, so no file is written first.
     */
    public void shareVideo(){

        String asset = "content://jp.co.ralmetia.boxfresh.AssetFile/compress.mp4";
        Uri assetUri = Uri.parse(asset);

        String fileMimeType = "video/mp4";
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");

        instaIntent.putExtra("source_application","YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(assetUri, fileMimeType);
        getActivity().grantUriPermission("com.instagram.android", assetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (getActivity().getPackageManager().resolveActivity(instaIntent, 0) != null) {
            getActivity().startActivityForResult(instaIntent, 0);
        }
    }

    /**
     * A cached second-tier short URL is copied at once; otherwise the copy happens later, in the
     * response path of the short-link request.
     */
    public void dealCopy(){


        BaseActivity parent = (BaseActivity)getActivity();
        String data =parent.getUserData("share_short_url_2nd", "");
        if(isNullOrZeroLength(data)){
            getShortCut();
            return;
        }
        saveCopy();
    }

    /**
     * Fragment.getResources needs an attached context and throws IllegalStateException when the
     * fragment is detached, so callers must run while the fragment is attached.
     */
    public String getResStr(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Does nothing while a request is already pending or before the profile has loaded, so
     * repeated taps send at most one request.
     */
    public void getShortCut(){
        if( inLoad ){
            return;
        }
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent.mine == null ){
            return;
        }
        ArrayList<PostParaInfo>list = new ArrayList<PostParaInfo>();
        list.add( new PostParaInfo( "chk", "YOUR_SHORTCUT_CHECK_TOKEN" ) );
        list.add( new PostParaInfo( "uid", parent.mine.id ) );

        // Set before posting so any tap that arrives before closeProcess runs is ignored by the
        // guard above.
        inLoad = true;
        exec_post( getResStr(R.string.shortcut2ndlink) , list );

        // The progress dialog stays up until closeProcess dismisses it on every response path of
        // exec_post.
        progress = SAProgressDialog.getSharedObject(this.getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Flattens the parameter list into a map; with a duplicate key HashMap.put keeps the later
     * value, and a null list sends no parameters.
     */
    public void exec_post(String url, ArrayList<PostParaInfo> paraLists) {
        Map<String,String> para = new HashMap<>();
        // 追加したい Parament
        if( paraLists != null ) {
            for (int i = 0; i < paraLists.size(); i++) {
                PostParaInfo pi = paraLists.get(i);
                para.put(pi.getKey(), pi.getValue());
            }
        }
        // Every outcome ends in closeProcess() then saveCopy(), so a failed or malformed response
        // still copies a link through the fallback chain. A response that arrives after the
        // fragment has left its activity is dropped.
        new HttpPostTask(url, para).execute( new ServerCompletionTask() {
            @Override
            public void done(int result, String ret) {
                if (getActivity() == null) {
                    return;
                }
                if (result == ProfilePageFragment.RESULT_NO_ERROR) {
                    // success
                    try {
                        // json データ
                        JSONObject retjson = new JSONObject(ret);
                        // server からの返信文字列が　"ok" のとき以外の処理
                        String status = retjson.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            getDataFromSrvRoot(retjson);
                        }else{
                            closeProcess();
                            saveCopy();

                        }
                    } catch (JSONException e) {
                        closeProcess();
                        saveCopy();
                    }
                } else {
                    closeProcess();
                    saveCopy();
                }
            }
        });
    }

    /**
     * getDataFromSrvRoot checks the status again because it is public and may be called with any
     * object, not only one exec_post has already checked.
     */
    public void getDataFromSrvRoot(JSONObject json){


        try {
            // server からの返信文字列が　"ok" のとき以外の処理
            String status = json.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                BaseActivity parent = (BaseActivity)getActivity();
                // Caching the link under "share_short_url_2nd" lets later dealCopy calls skip the
                // network entirely. A response without "short_url" throws, nothing is stored, and
                // saveCopy falls back to the older link.
                parent.saveUserData("share_short_url_2nd", json.getString("short_url"));
            }
        } catch (JSONException e) {

        }
        closeProcess();
        saveCopy();
    }

    /**
     * Clears inLoad even when no progress dialog exists, so the short-link guard is always
     * released.
     */
    public void closeProcess() {
        if (progress != null) {
            progress.dismiss();
        }
        inLoad = false;
    }

    /**
     * Copies the best link available and then shows the follow-up dialog for the current
     * first-copy state.
     */
    public void saveCopy(){
        BaseActivity parent = (BaseActivity)getActivity();
        // 2ndの短縮URLがなければ1st、それもなければ既定のURLをコピーする
        String shortUrl= parent.getUserData("share_short_url_2nd", "");
        if(isNullOrZeroLength(shortUrl)){
            shortUrl= parent.getUserData("share_short_url", "");
            if(isNullOrZeroLength(shortUrl)){
                shortUrl = String.format("http://share.example/index.php?id=%s", parent.mine.slug);
            }
        }

        // Dialogs appear only when the clipboard write succeeded; on a failed write saveCopy ends
        // silently.
        if( SetClipData(shortUrl)){
            String data =parent.getUserData("showCopyDialog", "0");
            // "2" is written only when the user accepts showFstDialog, so the first copy after
            // that prompt gets showFstCopiedDialog; every other value gets showCopiedDialog.
            if("2".equals(data)){
                showFstCopiedDialog();
            }else{
                showCopiedDialog();
            }
        }
    }

    /**
     * Returns true for both null and "", which lets callers treat a missing user-data value and an
     * empty one alike.
     */
    public boolean isNullOrZeroLength(String s){
        return TextUtils.isEmpty(s);
    }


    /**
     * A button is added only when its label is non-empty, so passing null or "" for both labels
     * builds a dialog with no buttons.
     */
    public void showDialog(String _title, String _message, String _positiveButtonText, String _negativeButtonText){
        AlertDialog.Builder ad = new AlertDialog.Builder(this.getActivity());
        ad.setTitle(_title);//タイトル
        ad.setMessage(_message);//内容

        if( !isNullOrZeroLength(_positiveButtonText) ){
            ad.setPositiveButton(_positiveButtonText,new DialogInterface.OnClickListener() {//肯定ボタンとリスナー
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickOK();
                }
            });
        }
        if( !isNullOrZeroLength(_negativeButtonText) ){
            ad.setNegativeButton(_negativeButtonText,new DialogInterface.OnClickListener() {//否定ボタンとリスナー
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickNG();
                }
            });
        }


        ad.show();//表示
    }

    /**
     * Each of these handlers only clears inLoad, so any button press releases the pending-request
     * guard.
     */
    public void onDialogClickOK(){
        inLoad = false;
    }

    public void onDialogClickSkip(){
        inLoad = false;
    }

    public void onDialogClickNG(){
        inLoad = false;
    }
    /**
     * Builds a single-item clip labelled "text_data" with MIME type text/uri-list. Any exception,
     * including a failed system-service lookup, is caught and reported as false.
     */
    private boolean SetClipData(String snipText)
    {
        try{
            // クリップボードにテキストをセット
            ClipData.Item clipItem =
                    new ClipData.Item(snipText);

            String[] mimeType={"text/uri-list"};
            ClipDescription mDesc = new ClipDescription("text_data", mimeType );
            ClipData cd = new ClipData(mDesc ,clipItem);

            ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(cd);

            return true;
        }
        catch(Exception ex){
            return false;
        }
    }

    /**
     * Builds a 600 by 1162 ARGB_8888 bitmap filled with one colour; at 4 bytes per pixel that is
     * 600 × 1162 × 4 = 2,788,800 bytes, about 2.7 MB.
     */
    public Bitmap makeInstagramTestBitmap(){
        int width = 600;
        int height = 1162;
        Bitmap dstAll = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstAll);

        canvas.drawColor(Color.rgb(245, 209, 178));

        return dstAll;
    }
    /**
     * Delegates to the activity and does nothing when the fragment is detached.
     */
    public void share_to_instagram() {
        BaseActivity parent = (BaseActivity)getActivity();
        if(parent != null){
            parent.go_to_instagram( );
        }
    }

    /**
     * Wrapping the send intent in a chooser lets the user pick the target app instead of relying
     * on a default handler.
     */
    private void createInstagramIntent(String type, Uri mediaPath) {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, mediaPath);

        // Show the chooser.
        startActivity(Intent.createChooser(share, "Share to"));
    }

    private File saveItemImage(Bitmap bitmap){
        // File names use the current time in milliseconds, giving a name such as img_<millis>.png,
        // so calls made at different times do not overwrite each other.
        String fileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File outFile = null;
        // Returns null when external storage is not mounted, or when opening, compressing or
        // closing throws; directInstaImage treats null as "do nothing".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            outFile = new File(getActivity().getExternalCacheDir(), fileName);
            try {
                FileOutputStream fos = new FileOutputStream(outFile);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                outFile = null;
            }
        }
        return outFile;
    }

    public void prepareShow(){
        getSecrets();
    }
    /**
     * Builds a new adapter over answerList on every successful load and gives it a reference to
     * this fragment through oya_.
     */
    public void makeShowing(){
        BaseActivity parent = (BaseActivity)getActivity();
        AnswerListAdapter adapter = new AnswerListAdapter(parent, R.layout.item_secret, answerList);
        adapter.oya_=this;
        viewPager.setAdapter(adapter);
        String data =parent.getUserData("showCopyDialog", "0");
        // "1" triggers the first-time copy prompt. Otherwise a non-empty "Dylink" value navigates
        // straight to the baton screen, and an empty one leaves the user here.
        if("1".equals(data)){
            showFstDialog();

        }else{
            data =parent.getUserData("Dylink", "");
            if(!"".equals(data)) {
                goBaton();
            }
        }
    }

    public void getSecrets(){
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null ){
            return;
        }
        // A missing uid defaults to "0", which is treated as not signed in, so no request is sent.
        String uid = parent.getUserData("uid", "0");
        if( uid.equals("0") ){
            return;
        }
        ArrayList<PostParaInfo>list = new ArrayList<PostParaInfo>();
        list.add( new PostParaInfo( "chk", "YOUR_SECRETS_CHECK_TOKEN" ) );
        list.add( new PostParaInfo( "uid", uid ) );

        exec_list_post( getResStr(R.string.secretAnswerslink), list);
    }

    public void exec_list_post( String url ,ArrayList<PostParaInfo> paraLists){
        // Reset before sending, so until a successful response arrives the list is empty and
        // bAnswerOK is false.
        answerList.clear();
        bAnswerOK = false;

        Map<String,String> para = new HashMap<>();
        // 追加したい Parament
        if( paraLists != null ) {
            for (int i = 0; i < paraLists.size(); i++) {
                PostParaInfo pi = paraLists.get(i);
                para.put(pi.getKey(), pi.getValue());
            }
        }
        new HttpPostTask(url, para).execute( new ServerCompletionTask() {
            @Override
            public void done(int result, String ret) {
                BaseActivity parent = (BaseActivity)getActivity();
                if (parent == null) {
                    return;
                }

                if (result == ProfilePageFragment.RESULT_NO_ERROR) {
                    // success
                    try {
                        // json データ
                        JSONObject retjson = new JSONObject(ret);
                        // server からの返信文字列が　"ok" のとき以外の処理
                        String status = retjson.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            getSecretDataFromSrvRoot(retjson);
                        } else {
                            // For an "error" status the server's own message is shown with an OK
                            // button. If that status arrives without a "message" key, getString
                            // throws and the generic error dialog from the catch block is shown
                            // instead.
                            if(status.equals("error")){
                                String message = retjson.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                // This is the activity's five-argument showDialog, not the
                                // fragment's four-argument one, so these buttons do not reach this
                                // fragment's handlers.
                                parent.showDialog(parent.getResStr(R.string.confirm)
                                                , message
                                                , parent.getResStr(R.string.ok)
                                                , null
                                                , null);
                            }else{
                                parent.showDialog(parent.getResStr(R.string.confirm)
                                        , parent.getResStr(R.string.notice_server_request_error)
                                        , parent.getResStr(R.string.close)
                                        , null
                                        , null);
                            }
                            closeProcess();

                        }
                    } catch (JSONException e) {
                        parent.showDialog(parent.getResStr(R.string.confirm)
                                , parent.getResStr(R.string.notice_server_request_error)
                                , parent.getResStr(R.string.close)
                                , null
                                , null);

                        closeProcess();
                    }
                } else {
                    parent.showDialog(parent.getResStr(R.string.confirm)
                            , parent.getResStr(R.string.notice_server_request_error)
                            , parent.getResStr(R.string.close)
                            , null
                            , null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * Rebuilds answerList from the "list" array, then closes the progress state and shows the
     * list; any other status shows the generic error dialog.
     */
    public void getSecretDataFromSrvRoot(JSONObject json){

        BaseActivity parent = (BaseActivity)getActivity();
        if (parent == null) {
            return;
        }

        try {
            // server からの返信文字列が　"ok" のとき以外の処理
            String status = json.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                // A missing "list" key counts as success with an empty list.
                // Cleared again here: two loads can overlap (back from settings, logging in again).
                answerList.clear();
                if (json.has("list")) {
                    JSONArray array = json.getJSONArray("list");

                    // 返却したデータのはいったjsonArrayをループ
                    int len = array.length();
                    if (len > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);

                            Answer ansItem = new Answer(item);
                            // Items whose Answer did not finish initialising (bInited false) are
                            // skipped without any error, so the shown count can be lower than the
                            // array length.
                            if (ansItem.bInited) {
                                answerList.add(ansItem);
                            }
                        }
                    }
                }
                bAnswerOK = true;
                closeProcess();
                // closeProcess runs first, so inLoad is already clear when makeShowing may open
                // the copy prompt, which can lead to dealCopy and getShortCut.
                makeShowing();
            } else {
                closeProcess();
                parent.showDialog(parent.getResStr(R.string.confirm)
                        , parent.getResStr(R.string.notice_server_request_error)
                        , parent.getResStr(R.string.close)
                        , null
                        , null);
            }
        }catch(JSONException e){
            // An exception part-way through the array keeps the items already added in answerList,
            // but makeShowing is not called, so no adapter is set from this response.
            e.printStackTrace();
            closeProcess();
            parent.showDialog(parent.getResStr(R.string.confirm)
                    , parent.getResStr(R.string.notice_server_request_error)
                    , parent.getResStr(R.string.close)
                    , null
                    , null);
        }
    }

    /**
     * Trace: "No" writes "0", so makeShowing never offers the prompt again. "Yes" writes "2" and
     * calls dealCopy, so the saveCopy that follows shows showFstCopiedDialog. Returns false only
     * when detached; true means the dialog was shown, not that the user answered.
     */
    public boolean showFstDialog(){
        final BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null )
        {
            return false;
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        ad.setTitle(getResStr(R.string.copy_link_title));//タイトル
        ad.setMessage( getResStr(R.string.copy_link_body));//内容

        ad.setNegativeButton(getResStr(R.string.no),new DialogInterface.OnClickListener() {//否定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {
                parent.saveUserData("showCopyDialog", "0");
            }
        });
        ad.setPositiveButton(getResStr(R.string.yes),new DialogInterface.OnClickListener() {//肯定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {

                parent.saveUserData("showCopyDialog", "2");
                dealCopy();
            }
        });

        ad.show();//表示

        return true;
    }

    /**
     * Both buttons write "0", so this first-copy dialog appears at most once per prompt; later
     * copies get showCopiedDialog. "Yes" additionally hands off to the activity's Instagram flow.
     */
    public boolean showFstCopiedDialog(){
        final BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null )
        {
            return false;
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        ad.setTitle( getResStr( R.string.link_first_copied_title ) );//タイトル
        ad.setMessage( getResStr( R.string.link_first_copied_body ) );//内容

        ad.setNegativeButton(getResStr(R.string.no),new DialogInterface.OnClickListener() {//否定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {
                parent.saveUserData("showCopyDialog", "0");
            }
        });
        ad.setPositiveButton(getResStr(R.string.yes),new DialogInterface.OnClickListener() {//肯定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {

                parent.saveUserData("showCopyDialog", "0");
                share_to_instagram();
            }
        });

        ad.show();//表示

        return true;
    }

    /**
     * A single OK button that always chains into showShareDialog, so every normal copy ends with
     * the Instagram prompt.
     */
    public boolean showCopiedDialog(){
        final BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null )
        {
            return false;
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        ad.setTitle( getResStr( R.string.link_copied_title ) );//タイトル
        ad.setMessage( getResStr( R.string.link_copied_body ) );//内容

        ad.setPositiveButton(getResStr(R.string.ok),new DialogInterface.OnClickListener() {//肯定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showShareDialog();
            }
        });

        ad.show();//表示

        return true;
    }

    /**
     * "No" only closes the dialog; "Yes" calls share_to_instagram, which needs the fragment still
     * attached.
     */
    public boolean showShareDialog(){
        final BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null )
        {
            return false;
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(parent);
        ad.setTitle( getResStr( R.string.open_insta_title ) );//タイトル
        ad.setMessage( getResStr( R.string.open_insta_body ) );//内容

        ad.setNegativeButton(getResStr(R.string.no),new DialogInterface.OnClickListener() {//否定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.setPositiveButton(getResStr(R.string.yes),new DialogInterface.OnClickListener() {//肯定ボタンとリスナー
            @Override
            public void onClick(DialogInterface dialog, int which) {

                share_to_instagram();
            }
        });

        ad.show();//表示

        return true;
    }

    /**
     * Unlike most methods here it does not null-check the activity, so it must only run while
     * attached, as it is in onCreateView and getSecretRemoveFromSrvRoot.
     */
    public void showAgain(){
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent.mine == null ){
            return;
        }
        // While the profile is missing or not yet initialised, the views keep their layout
        // defaults and no answer list is requested.
        if(!parent.mine.bInited){
            return;
        }

        accountView.setText(parent.mine.name);

        userDespView.setText(parent.mine.info);

        String avatar = parent.mine.avatar;
        // An empty avatar value leaves the image view untouched; the value "default_profile.png"
        // loads the bundled drawable without any network request.
        if(!parent.isNullOrZeroLength( avatar  )){
            if(avatar.equals("default_profile.png")) {
                // ダウンロードせずresourceから読み込む
                profileImgView.setImageResource(R.drawable.default_avatar);
            }
            else {
                String imgUrl = String.format("http://media.example/uploads/user/avatar/%s/%s", parent.mine.id, parent.mine.avatar);
                Picasso.with(this.getActivity()).load(imgUrl)
                        .transform(new CropSquareTransformation())
                        .into(profileImgView);
            }
        }


        // Refreshing the header always also reloads the answer list.
        prepareShow();
    }

    //    回答の削除
    public void removeAnswer(Answer answer){
        // Sends uid together with the answer's qid and aid; a uid of "0" means not signed in and
        // stops here without a request.
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null ){
            return;
        }
        String uid = parent.getUserData("uid", "0");
        if( uid.equals("0") ){
            return;
        }
        ArrayList<PostParaInfo>list = new ArrayList<PostParaInfo>();
        list.add( new PostParaInfo( "chk", "YOUR_SECRETS_CHECK_TOKEN" ) );
        list.add( new PostParaInfo( "uid", uid ) );
        list.add( new PostParaInfo( "qid", answer.qid ) );
        list.add( new PostParaInfo( "aid", answer.aid ) );

        exec_remove_post( getResStr(R.string.removeSecretlink), list);
    }

    /**
     * Response handling mirrors exec_list_post, but a successful response goes to
     * getSecretRemoveFromSrvRoot. answerList is cleared before the server answers, so after a
     * failure it stays empty until the next successful load.
     */
    public void exec_remove_post( String url ,ArrayList<PostParaInfo> paraLists){
        answerList.clear();
        bAnswerOK = false;

        Map<String,String> para = new HashMap<>();
        // 追加したい Parament
        if( paraLists != null ) {
            for (int i = 0; i < paraLists.size(); i++) {
                PostParaInfo pi = paraLists.get(i);
                para.put(pi.getKey(), pi.getValue());
            }
        }
        new HttpPostTask(url, para).execute( new ServerCompletionTask() {
            @Override
            public void done(int result, String ret) {
                BaseActivity parent = (BaseActivity)getActivity();
                if (parent == null) {
                    return;
                }

                if (result == ProfilePageFragment.RESULT_NO_ERROR) {
                    // success
                    try {
                        // json データ
                        JSONObject retjson = new JSONObject(ret);
                        // server からの返信文字列が　"ok" のとき以外の処理
                        String status = retjson.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            getSecretRemoveFromSrvRoot(retjson);
                        } else {
                            if(status.equals("error")){
                                String message = retjson.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                parent.showDialog(parent.getResStr(R.string.confirm)
                                        , message
                                        , parent.getResStr(R.string.ok)
                                        , null
                                        , null);
                            }else{
                                parent.showDialog(parent.getResStr(R.string.confirm)
                                        , parent.getResStr(R.string.notice_server_request_error)
                                        , parent.getResStr(R.string.close)
                                        , null
                                        , null);
                            }
                            closeProcess();

                        }
                    } catch (JSONException e) {
                        parent.showDialog(parent.getResStr(R.string.confirm)
                                , parent.getResStr(R.string.notice_server_request_error)
                                , parent.getResStr(R.string.close)
                                , null
                                , null);

                        closeProcess();
                    }
                } else {
                    parent.showDialog(parent.getResStr(R.string.confirm)
                            , parent.getResStr(R.string.notice_server_request_error)
                            , parent.getResStr(R.string.close)
                            , null
                            , null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * After an "ok" status the whole profile is rebuilt through showAgain. A response without a
     * "status" key is only logged, with no dialog and no closeProcess call.
     */
    public void getSecretRemoveFromSrvRoot(JSONObject json){

        BaseActivity parent = (BaseActivity)getActivity();
        if (parent == null) {
            return;
        }

        try {
            // server からの返信文字列が　"ok" のとき以外の処理
            String status = json.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                closeProcess();

                // Success reloads the profile, and through prepareShow() the answer list, since
                // the local list was cleared before the request.
                showAgain();

            } else {
                closeProcess();
                parent.showDialog(parent.getResStr(R.string.confirm)
                        , parent.getResStr(R.string.notice_server_request_error)
                        , parent.getResStr(R.string.close)
                        , null
                        , null);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Goes to the baton destination only for an attached fragment with a loaded, initialised
     * profile; findNavController throws IllegalStateException if the view is not inside a NavHost.
     */
    public void goBaton() {
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null ){
            return;
        }
        if( parent.mine == null ){
            return;
        }
        if( !parent.mine.bInited ){
            return;
        }
        NavDirections actionProfileToBaton = ProfilePageFragmentDirections.actionNavigationProfileToNavigationBaton();
        Navigation.findNavController(view).navigate(actionProfileToBaton);
    }

    /**
     * Same guards as goBaton, so the settings and edit-profile taps are ignored until the profile
     * has loaded.
     */
    public void goSetting() {
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent == null ){
            return;
        }
        if( parent.mine == null ){
            return;
        }
        if( !parent.mine.bInited ){
            return;
        }
        NavDirections nextPage = ProfilePageFragmentDirections.actionNavigationProfileToNavigationSetting();
        Navigation.findNavController(view).navigate(nextPage);
    }

    /**
     * Returns "" instead of null while the profile is missing or not initialised, so callers can
     * use the result without a null check.
     */
    public String getMySlug(){
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent.mine == null ){
            return "";
        }
        if(!parent.mine.bInited){
            return "";
        }
        return parent.mine.slug;
    }

    /**
     * Same contract as getMySlug: the name when the profile is loaded, "" otherwise.
     */
    public String getMyName(){
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent.mine == null ){
            return "";
        }
        if(!parent.mine.bInited){
            return "";
        }
        return parent.mine.name;
    }
    /**
     * Returns the literal "default_profile.png" for a missing profile, an empty avatar or the
     * default avatar, and a full URL otherwise, so callers compare against that literal to pick
     * the bundled image.
     */
    public String getMyAvatarLink(){
        BaseActivity parent = (BaseActivity)getActivity();
        if( parent.mine == null ){
            return "default_profile.png";
        }
        if(!parent.mine.bInited){
            return "default_profile.png";
        }

        String avatar = parent.mine.avatar;
        if(parent.isNullOrZeroLength(avatar)){
            return "default_profile.png";
        }
        if("default_profile.png".equals(avatar)){
            return "default_profile.png";
        }
        return  String.format("http://media.example/uploads/user/avatar/%s/%s", parent.mine.id, parent.mine.avatar);
    }
}
