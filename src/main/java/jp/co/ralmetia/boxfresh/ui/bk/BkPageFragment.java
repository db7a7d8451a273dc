/*
 * Fetches a list of shareable entries from the server, turns each into a Bk, orders them by how
 * often this device has shared them, pairs them into two-per-row BkInfo items and shows them once
 * every image is loaded. Tapping an image writes a PNG to the external cache and hands it to
 * Instagram's story-share intent, raising that entry's stored use count. The reply callback, the
 * one-at-a-time image loader and the dialogs share inLoad, curDeal, progress and the two lists.
 * The sequence is: getBkInfo, then exec_post, getBkDataFromSrvRoot, prepareBkInfo, and then
 * repeated loadAllBitmap and loadTheBitmap calls until the adapter is set.
 */
package jp.co.ralmetia.boxfresh.ui.bk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.BitmapGetTask;
import jp.co.ralmetia.boxfresh.Bk;
import jp.co.ralmetia.boxfresh.BkInfo;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerBitmapCompletionTask;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkPageFragment extends Fragment {

    private ListView viewPager;

    private View view;

    public final static int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;

    public final static int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;

    public final static int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;

    public final static int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;

    public final static int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;

    public final static int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;

    public final static int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;

    /**
     * The reply callbacks compare against the same literal keys and values, "status", "ok" and
     * "error", so changing one of these constants alone changes nothing there.
     */
    public final static String JSON_RESPONSE_STATUS = "status";

    public final static String JSON_RESPONSE_STATUS_OK = "ok";

    public final static String JSON_RESPONSE_STATUS_ERROR = "error";

    public final static String JSON_RESPONSE_ERROR_CODE = "code";

    public final static String JSON_RESPONSE_ERROR_MESSAGE = "message";

    public final static String JSON_RESPONSE_RESPONSE = "response";

    /**
     * The result code from HttpPostTask that marks a reply whose body can be parsed; any other
     * value gets the input-error dialog.
     */
    public final static int RESULT_NO_ERROR = 0x00;

    /**
     * Set from SAProgressDialog.getSharedObject when a load starts; closeProcess dismisses it on
     * every path that ends the load.
     */
    public SAProgressDialog progress = null;

    HttpURLConnection urlCon = null;
    InputStream in = null;

    protected ArrayList<BkInfo> bkInfoList = new ArrayList<BkInfo>();

    protected ArrayList<Bk> bkList = new ArrayList<Bk>();

    /**
     * Set when a request is sent, so repeated getBkInfo calls send nothing until it is cleared by
     * a dialog button, a parse failure or backToQuizPage.
     */
    Boolean inLoad = false;

    /**
     * The entry whose download is pending; the bitmap callback fills or removes this entry, which
     * works only because a single load runs at a time.
     */
    protected Bk curDeal = null;

    /**
     * Kept after a share starts, so the last intent built stays reachable from the fragment.
     */
    protected Intent instaIntent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bk, container, false);

        Toolbar toolbar = view.findViewById(R.id.my_toolbar);
        TextView bb = view.findViewById(R.id.back_button);
        bb.setClickable(true);
        bb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        viewPager = view.findViewById(R.id.bk_viewpager);
        // The server request is sent each time the view is created, unless inLoad still marks one
        // as running.
        getBkInfo();

        return view;
    }

    public void getBkInfo(){
        if(inLoad)return;
        ArrayList<PostParaInfo> params = new ArrayList<PostParaInfo>();
        PostParaInfo postInfo = new PostParaInfo("chk", "YOUR_CHECK_TOKEN");
        params.add(postInfo);
        inLoad = true;
        // The progress dialog is shown after the request is sent, so the reply callback can close
        // it through the shared progress field.
        exec_post(getResStr(R.string.bklink), params);

        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    public String getResStr(int id) {
        return getResources().getString(id);
    }

    public void exec_post(String url, ArrayList<PostParaInfo> params) {
        Map<String, String> postData = new HashMap<String, String>();

        // A null list sends an empty form. For duplicate keys, the later value wins because
        // HashMap.put replaces the earlier one.
        if(params != null)
        for(int i=0; i<params.size(); i++){
            PostParaInfo info = params.get(i);
            postData.put(info.getKey(), info.getValue());
        }

        HttpPostTask task = new HttpPostTask(url, postData);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int resultCode, String result) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if (!isAdded()) {
                    closeProcess();
                    return;
                }
                if (resultCode == RESULT_NO_ERROR) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.getString("status");
                        // On "ok" the progress stays open: it closes only when loadAllBitmap has
                        // every image, or on an error inside getBkDataFromSrvRoot, which checks
                        // the status again.
                        if (status.equals("ok")) {
                            getBkDataFromSrvRoot(jsonObject);
                        } else if (status.equals("error")) {
                            // getString throws JSONException when "message" is absent, which sends
                            // the reply to the generic server-error dialog in the catch below.
                            final String message = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                            showDialog(
                                    getResStr(R.string.confirm),
                                    message,
                                    getResStr(R.string.ok),
                                    null,
                                    null
                            );
                            closeProcess();
                        } else {
                            showDialog(
                                    getResStr(R.string.confirm),
                                    getResStr(R.string.notice_server_request_error),
                                    getResStr(R.string.close),
                                    null,
                                    null
                            );
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Cleared here as well as by the dialog button, so a dismissed dialog does
                        // not leave loading blocked.
                        inLoad = false;
                        showDialog(
                                getResStr(R.string.confirm),
                                getResStr(R.string.notice_server_request_error),
                                getResStr(R.string.close),
                                null,
                                null
                        );
                        closeProcess();
                    }
                } else {
                    showDialog(
                            getResStr(R.string.confirm),
                            getResStr(R.string.input_error),
                            getResStr(R.string.close),
                            null,
                            null
                    );
                    closeProcess();
                }
            }
        });
    }

    public boolean isNullOrZeroLength(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Only buttons with a non-empty label are added; every caller in this class passes just the OK
     * label. Each button's handler clears inLoad.
     */
    public void showDialog(String title, String message, String ok_button_label, String middle_button_label, String cancel_button_label) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if (!isNullOrZeroLength(ok_button_label)) {
            alertDialog.setPositiveButton(ok_button_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickOK();
                }
            });
        }

        if (!isNullOrZeroLength(middle_button_label)) {
            alertDialog.setNeutralButton(middle_button_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickSkip();
                }
            });
        }
        if (!isNullOrZeroLength(cancel_button_label)) {
            alertDialog.setNegativeButton(cancel_button_label, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickNG();
                }
            });
        }
        alertDialog.show();
    }

    public void onDialogClickOK() {
        inLoad = false;
    }

    public void onDialogClickSkip() {
        inLoad = false;
    }

    public void onDialogClickNG() {
        inLoad = false;
    }

    public void getBkDataFromSrvRoot(JSONObject jsonObject){
        // Both lists are rebuilt from scratch on each reply, so a second response replaces the
        // first.
        bkList.clear();
        bkInfoList.clear();

        try {
            final String status = jsonObject.getString("status");
            if (status.equals("ok")) {
                if(jsonObject.has("list")) {
                    JSONArray lst = jsonObject.getJSONArray("list");
                    if(lst.length()>0) {
                        // first entry is the default (built-in) item
                        Bk curBk = new Bk(null);
                        bkList.add(curBk);

                        for(int i=0; i<lst.length(); i++){
                            JSONObject jo = lst.getJSONObject(i);
                            curBk = new Bk(jo);
                            // Entries whose Bk constructor left bInited false are skipped and
                            // never reach the list.
                            if(curBk.bInited){
                                curBk.use_cnt = getBkCnt(curBk.bid);
                                addToBkList(curBk);
                            }
                        }
                        prepareBkInfo();
                    }
                }
                // A missing or empty "list" leaves both lists empty: the progress closes on an
                // empty page.
                if(bkList.isEmpty()){
                    prepareBkInfo();
                }
            }
            else{
                // A non-ok status closes the progress before the dialog. A missing "message"
                // throws and lands in the catch instead.
                final String msg = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                closeProcess();
                showDialog(
                        getResStr(R.string.confirm),
                        msg,
                        getResStr(R.string.close),
                        null,
                        null
                );
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            inLoad = false;
            closeProcess();
            showDialog(
                    getResStr(R.string.confirm),
                    getResStr(R.string.notice_server_request_error),
                    getResStr(R.string.close),
                    null,
                    null
            );
        }
    }

    // inserts after the default entry, ordered by use count descending
    public void addToBkList(Bk bk){
        // Walks from index 1 and inserts the new entry before the first one with a lower count.
        // For example, with [default, A(5), B(2)], adding C(3) stops at B and gives [default, A,
        // C, B]. Equal counts go after the existing entry, so server order holds among ties.
        boolean bAdded = false;
        for(int i=1; i<bkList.size(); i++){
            Bk b0 = bkList.get(i);
            if(b0.use_cnt < bk.use_cnt){
                bkList.add(i,bk);
                bAdded = true;
                break;
            }
        }
        if(!bAdded)bkList.add(bk);
    }

    public void prepareBkInfo(){
        bkInfoList.clear();

        int size = bkList.size();
        // Pairs entries by index. Five entries give rows (0,1), (2,3) and (4,null); the null
        // second slot makes the adapter hide that row's right image.
        for(int i=0; i<bkList.size(); i+=2){
            Bk bk0 = bkList.get(i);
            Bk bk1 = null;
            if((i+1)<size)bk1 = bkList.get(i+1);
            BkInfo bi = new BkInfo(bk0,bk1);
            bkInfoList.add(bi);
        }
        loadAllBitmap();
    }

    // loads missing bitmaps one at a time, then shows the list
    public void loadAllBitmap(){
        // Starts one load for the first entry with no bitmap and returns at once. Each completed
        // load calls back in here, so the scan restarts. With three missing images, the fourth
        // pass finds none and falls through to show the list.
        for(int i=1; i<bkList.size(); i++){
            Bk bk = bkList.get(i);
            if(bk.imgBmp == null){
                loadTheBitmap(bk);
                return;
            }
        }

        closeProcess();

        // A new adapter is built on every completed pass, including after an entry has been
        // dropped and the rows paired again.
        BkListAdapter adapter = new BkListAdapter(getActivity(), R.layout.item_bk, bkInfoList);

        // Set before the adapter is attached, because rows call back into this fragment when they
        // are drawn and tapped.
        adapter.oya_ = this;
        viewPager.setAdapter(adapter);
    }

    public void loadTheBitmap(Bk bk){
        // Holds the entry that the pending download callback will fill. Only one load runs at a
        // time. A bundled image is set at once and the next entry follows.
        curDeal = bk;
        // These three names map to bundled drawables and are never fetched; every other name is
        // downloaded from getImgURL.
        if("boxfresh_poster1_8.jpg".equals(curDeal.name)){
            curDeal.imgBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.boxfresh_poster1_8);
        }
        else if("boxfresh_poster2_8.jpg".equals(curDeal.name)){
            curDeal.imgBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.boxfresh_poster2_8);
        }
        else if("boxfresh_poster5_8.jpg".equals(curDeal.name)) {
            curDeal.imgBmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.boxfresh_poster5_8);
        }
        if(curDeal.imgBmp != null){
            // A bundled image continues the scan straight away, without waiting for a callback.
            loadAllBitmap();
        }
        else{
            String url = bk.getImgURL();
            BitmapGetTask task = new BitmapGetTask(url);
            task.execute(new ServerBitmapCompletionTask() {
                @Override
                public void done(Bitmap bmp) {
                    // The page has gone (the phone turned): only the progress is closed.
                    if (!isAdded()) {
                        closeProcess();
                        return;
                    }
                    // An entry whose image cannot be had is dropped, as one that fails to
                    // initialise is, and the rows are paired again.
                    if(bmp == null){
                        // prepareBkInfo pairs the shortened list again and calls loadAllBitmap, so
                        // loading goes on with the next missing image.
                        bkList.remove(curDeal);
                        prepareBkInfo();
                        return;
                    }
                    curDeal.imgBmp = bmp;
                    loadAllBitmap();
                }
            });
        }
    }

    public void closeProcess() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public int getBkCnt(String bid){
        // The key is "BF#BK_" followed by the bid; an entry never shared has no key and reads as
        // 0.
        String key = String.format("BF#BK_%s", bid);
        SharedPreferences dataStore = getActivity().getSharedPreferences("BkData", Context.MODE_PRIVATE);
        return dataStore.getInt(key, 0);
    }

    public void saveBkCnt(String key, int cnt){
        SharedPreferences dataStore = getActivity().getSharedPreferences("BkData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dataStore.edit();
        editor.putInt(key, cnt);
        // commit writes synchronously, so the new count is stored before the share intent is
        // started.
        editor.commit();
    }

    private File saveItemImage(Bitmap bitmap) {
        // A millisecond timestamp names each file, so each share writes a new file instead of
        // overwriting an earlier one.
        String filename = "img_" + String.valueOf(System.currentTimeMillis()) + ".png";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getActivity().getExternalCacheDir(), filename);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null means the external storage was not mounted or the write threw; shareBk then shows
        // the share-error dialog.
        return null;
    }

    public void shareBk(Bk bk){
        // Requires the host to be a BaseActivity; the shared image comes from passing its baseBmp
        // to the entry's getMyBitmap.
        Bitmap btm = ((BaseActivity)getActivity()).baseBmp;
        File file;

        logEvent("Call_Question_to_Instagram_from_Modal");

        Bitmap bmpa = bk.getMyBitmap(btm);

        file = saveItemImage(bmpa);

        if(file == null){
            showDialog(getResStr(R.string.confirm), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            return;
        }

        // The count is raised and saved only after the file exists, so a failed save never counts
        // as a share. The list order uses the new count only on the next load.
        int addCnt = bk.addUserCnt();
        saveBkCnt(bk.key, addCnt);

        // The authority is the package name plus ".provider", and it must match a FileProvider
        // declared with that authority, or getUriForFile throws.
        Uri backgroundAssetUri = FileProvider.getUriForFile(
                getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);

        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(backgroundAssetUri, "image/png");
        Activity activity = this.getActivity();
        // Grants Instagram's package read access to the cached file, since the intent flag alone
        // covers only the activity that receives it.
        activity.grantUriPermission("com.instagram.android",backgroundAssetUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no activity handles the share action, nothing starts and no message is shown,
        // although the count has already been saved.
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            activity.startActivityForResult(instaIntent, 0);
        }
    }

    public void shareBkVideo(){
        logEvent("Call_Video_to_Instagram_from_Modal");
        // The video comes from a fixed content URI instead of a cache file, so no file is written
        // and no use count changes.
        Uri backgroundAssetUri = Uri.parse("content://jp.co.ralmetia.boxfresh.AssetFile/compress.mp4");
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(backgroundAssetUri, "video/mp4");
        Activity activity = this.getActivity();
        activity.grantUriPermission("com.instagram.android",backgroundAssetUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            activity.startActivityForResult(instaIntent, 0);
        }
    }

    public void logEvent(String name) {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        BaseActivity b = (BaseActivity)getActivity();
        b.logEvent(name);
    }

    public void backToQuizPage() {
        // Clears the load guard and the progress first, so a later visit to this page can start a
        // new request.
        inLoad = false;
        closeProcess();

        getActivity().onBackPressed();

    }
}
