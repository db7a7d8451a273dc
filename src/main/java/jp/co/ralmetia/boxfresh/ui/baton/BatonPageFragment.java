/*
 * Fetches a shared quiz record, renders it into images, and lets the user pass it on. onCreateView
 * reads the stored "Dylink" slug and hands it to getBaton, which POSTs it. The reply fills qid,
 * aid, slug and content, and the decoded text is drawn twice: once at view width for quizImg and
 * once on a fixed 600x1162 canvas for sharing. The share button writes that canvas to a PNG, sends
 * it to a story-sharing intent, reveals the baton button and POSTs aid. The baton button POSTs
 * slug and, on an "ok" reply, copies a link to the clipboard. Each request shows the shared
 * progress dialog, and each completion path dismisses it through closeProcess.
 */
package jp.co.ralmetia.boxfresh.ui.baton;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BatonPageFragment extends Fragment {

    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    /**
     * Key and value that exec_post_send_baton and exec_post_baton require: the body must parse as
     * JSON whose "status" string equals "ok" before the data handler runs.
     */
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";

    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_RESPONSE = "response";

    public static final int RESULT_NO_ERROR = 0;

    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;

    private View view;

    private TextView shareBtn;
    private TextView batonBtn;

    /**
     * Filled from the fetch reply by getBatonDataFromSrvRoot; shareBaton posts aid, and sendBaton
     * posts slug and also puts it in the copied link.
     */
    public String qid;
    public String aid;
    public String slug;
    public String content;
    public SAProgressDialog progress = null;

    HttpURLConnection urlCon = null;
    InputStream in = null;
    Boolean inLoad = false;
    Boolean bShared = false;
    private BaseActivity oya = null;
    protected Intent instaIntent = null;
    private ImageView quizImg;
    /**
     * quizBmp is the on-screen rendering at view width; quizShareBmp is the fixed-size rendering
     * that shareBatonInsta writes to disk.
     */
    public Bitmap quizBmp;
    public Bitmap quizShareBmp;

    /**
     * Both action buttons start INVISIBLE. getBatonDataFromSrvRoot reveals share only after both
     * bitmaps are built, and shareBatonInsta reveals baton only after a share intent has been
     * started, so the buttons are used in that order.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_baton, container, false);
        Toolbar toolbar = view.findViewById(R.id.my_toolbar);

        TextView backBtn = view.findViewById(R.id.back_button);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        quizImg = view.findViewById(R.id.quizImg);


        shareBtn = view.findViewById(R.id.shareBtn);
        shareBtn.setVisibility(View.INVISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareBatonInsta();
            }
        });

        batonBtn = view.findViewById(R.id.batonBtn);
        batonBtn.setVisibility(View.INVISIBLE);
        batonBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendBaton();
            }
        });


        // The stored "Dylink" value is read and then overwritten with an empty string, so one
        // stored slug drives one fetch. A later onCreateView then posts the empty value instead.
        BaseActivity act = (BaseActivity)getActivity();
        if(act != null){
            String slug = act.getUserData("Dylink", "");
            getBaton(slug);
            act.saveUserData("Dylink", "");
        }

        return view;
    }

    /**
     * Returns silently when the activity has no mine object or the uid lookup yields its "0"
     * default. Otherwise it posts the current slug and uid, then shows the shared progress dialog;
     * the request callback later dismisses it through closeProcess.
     */
    public void sendBaton(){
        BaseActivity oyaAct = (BaseActivity) getActivity();

        if(oyaAct.mine == null) {
            return ;
        }
        String myuid = oyaAct.getUserData("uid", "0");
        if(myuid=="0"){
            return;
        }

        ArrayList<PostParaInfo> lists = new ArrayList<PostParaInfo>();
        lists.add(new PostParaInfo("chk", "baton20231023"));
        lists.add(new PostParaInfo("slug", slug));
        lists.add(new PostParaInfo("uid", myuid));
        inLoad = true;

        exec_post_send_baton(getResStr(R.string.doBatonlink), lists);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Copies the key/value pairs into a map; a repeated key keeps its last value. It then runs the
     * POST asynchronously. Every branch of the callback ends in closeProcess: a transport error, a
     * non-"ok" status or unparsable JSON each dismiss directly, and the success path dismisses
     * inside getSendBatonDataFromSrvRoot.
     */
    public void exec_post_send_baton(String aListURL, ArrayList<PostParaInfo> lists){
        // ポストパラメータを作成
        Map<String, String> postDataMap = new HashMap<String, String>();

        if (lists != null) {
            //データを設定する
            for (int i = 0; i < lists.size(); i++) {
                PostParaInfo paraInfo = lists.get(i);
                postDataMap.put(paraInfo.getKey(), paraInfo.getValue());
            }
        }

        // 非同期実行
        HttpPostTask execQuery = new HttpPostTask(aListURL, postDataMap);
        execQuery.execute(new ServerCompletionTask(){
            public void done(int result, final String  strBody) {
                if(result == RESULT_NO_ERROR) {
                    JSONObject jsonCategory = null;
                    try {
                        jsonCategory = new JSONObject(strBody);
                        String status = jsonCategory.getString(JSON_RESPONSE_STATUS);
                        if(status.equals(JSON_RESPONSE_STATUS_OK) == true)
                        {
                            getSendBatonDataFromSrvRoot(jsonCategory);
                        }
                        else
                        {
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        closeProcess();
                    }
                }
                else
                {
                    closeProcess();
                }
            }
        });
    }

    /**
     * The status is checked again here, so this method can also be passed any root object. The
     * link is only copied on "ok". closeProcess runs after the try block in every case, including
     * when getString throws because "status" is missing.
     */
    public void getSendBatonDataFromSrvRoot(JSONObject jsonDataRefRoot) {
        try {
            String status = jsonDataRefRoot.getString("status");
            BaseActivity oyaAct = (BaseActivity) getActivity();

            if(status.equals("ok") == true) {
                String link = String.format("https://share.example/%s", slug);
                dealCopy(link);
            }
        } catch (JSONException e) {
        }

        closeProcess();
    }

    /**
     * Needs quizShareBmp, which is set only by a successful fetch. saveItemImage returns null when
     * external storage is not mounted or the PNG write throws, and that shows the error dialog and
     * stops before any intent is built.
     */
    public void shareBatonInsta(){
        BaseActivity oyaAct = (BaseActivity) getActivity();
        if(oyaAct != null) {
            oyaAct.logEvent("Instagram_Share");
            oyaAct.logEvent("Instagram_Share_Baton");
        }
        File pictureFile = saveItemImage(quizShareBmp);
        if (pictureFile == null) {
            showDialog(getResStr(R.string.error), getResStr(R.string.insta_err), getResStr(R.string.ok));
            return;
        }
        // The authority is the package name plus ".provider". FileProvider throws if no provider
        // with that authority is declared, or if its paths do not cover the external cache
        // directory that saveItemImage writes to.
        Uri photoUri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider",
                pictureFile);
        String facebookAppId = "YOUR_FACEBOOK_APP_ID";

        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", facebookAppId);
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String type = "image/png";
        instaIntent.setDataAndType(photoUri, type);
        // The read grant is given in two ways: as a flag on the intent, and as an explicit grant
        // to the named receiving package. The receiver can then open the content URI even when it
        // is not launched through this intent.
        oyaAct.grantUriPermission("com.instagram.android", photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        /* インストールしてなければ無視する */
        PackageManager manager = oyaAct.getPackageManager();
        // When no activity resolves the intent, nothing else happens: no dialog, no state change,
        // and the share button stays visible. On success the screen switches to the baton step,
        // and shareBaton records the share on the server.
        if (manager.resolveActivity(instaIntent, 0) != null) {
            oyaAct.startActivityForResult(instaIntent, 0);
            bShared = true;
            shareBtn.setVisibility(View.GONE);
            batonBtn.setVisibility(View.VISIBLE);

            TextView infoText = view.findViewById(R.id.baton_info);
            infoText.setText(R.string.baton_info_share);

            shareBaton();
        }
    }

    /**
     * Same guards as sendBaton. It posts aid rather than slug, to the shareBatonlink resource URL,
     * and the reply is only used to dismiss the progress dialog.
     */
    public void shareBaton(){
        BaseActivity oyaAct = (BaseActivity) getActivity();
        if(oyaAct.mine == null) {
            return ;
        }
        String myuid = oyaAct.getUserData("uid", "0");
        if(myuid=="0"){
            return;
        }

        ArrayList<PostParaInfo> lists = new ArrayList<PostParaInfo>();
        lists.add(new PostParaInfo("chk", "baton20231023"));
        lists.add(new PostParaInfo("aid", aid));
        lists.add(new PostParaInfo("uid", myuid));
        inLoad = true;

        exec_post_share(getResStr(R.string.shareBatonlink), lists);
        progress = SAProgressDialog.getSharedObject(oyaAct);
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Builds the same parameter map as the other exec_post methods. The callback ignores both the
     * result code and the body and only calls closeProcess, so a failed share notice is invisible
     * to the user.
     */
    public void exec_post_share(String aListURL, ArrayList<PostParaInfo> lists){
        // ポストパラメータを作成
        Map<String, String> postDataMap = new HashMap<String, String>();

        if (lists != null) {
            //データを設定する
            for (int i = 0; i < lists.size(); i++) {
                PostParaInfo paraInfo = lists.get(i);
                postDataMap.put(paraInfo.getKey(), paraInfo.getValue());
            }
        }

        // 非同期実行
        HttpPostTask execQuery = new HttpPostTask(aListURL, postDataMap);
        execQuery.execute(new ServerCompletionTask(){
            public void done(int result, final String  strBody) {
                closeProcess();
            }
        });
    }

    /**
     * The positive button is added only when its label is non-null and non-empty. Its listener
     * does nothing, so pressing it just closes the dialog through AlertDialog's default behaviour.
     */
    public void showDialog(String atitle, String amessage, String apositive){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(atitle);
        alert.setMessage(amessage);
        if((apositive != null)&&(isNullOrZeroLength(apositive)==false)) {
            alert.setPositiveButton(apositive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
        }

        alert.show();
    }

    /**
     * Uses the same mine and uid guards as sendBaton. The slug comes in as a parameter (the stored
     * Dylink value) instead of the field, because the field is only set from this request's reply.
     */
    public void getBaton(String dylink) {
        BaseActivity oyaAct = (BaseActivity) getActivity();
        if(oyaAct.mine == null) {
            return ;
        }
        String myuid = oyaAct.getUserData("uid", "0");
        if(myuid=="0"){
            return;
        }

        ArrayList<PostParaInfo> lists = new ArrayList<PostParaInfo>();
        lists.add(new PostParaInfo("chk", "baton20231023"));
        lists.add(new PostParaInfo("slug", dylink));
        lists.add(new PostParaInfo("uid", myuid));
        inLoad = true;

        exec_post_baton(getResStr(R.string.getBatonlink), lists);
        progress = SAProgressDialog.getSharedObject(oyaAct);
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Same flow as exec_post_send_baton: an "ok" status goes to getBatonDataFromSrvRoot, and every
     * other outcome just dismisses the progress dialog.
     */
    public void exec_post_baton(String aListURL, ArrayList<PostParaInfo> lists){
        // ポストパラメータを作成
        Map<String, String> postDataMap = new HashMap<String, String>();

        if (lists != null) {
            //データを設定する
            for (int i = 0; i < lists.size(); i++) {
                PostParaInfo paraInfo = lists.get(i);
                postDataMap.put(paraInfo.getKey(), paraInfo.getValue());
            }
        }

        // 非同期実行
        HttpPostTask execQuery = new HttpPostTask(aListURL, postDataMap);
        execQuery.execute(new ServerCompletionTask(){
            public void done(int result, final String  strBody) {
                if(result == RESULT_NO_ERROR) {
                    JSONObject jsonCategory = null;
                    try {
                        jsonCategory = new JSONObject(strBody);
                        String status = jsonCategory.getString(JSON_RESPONSE_STATUS);
                        if(status.equals(JSON_RESPONSE_STATUS_OK) == true)
                        {
                            getBatonDataFromSrvRoot(jsonCategory);
                        }
                        else
                        {
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        closeProcess();
                    }
                }
                else
                {
                    closeProcess();
                }
            }
        });
    }

    public void getBatonDataFromSrvRoot(JSONObject jsonDataRefRoot) {
        try {
            String status = jsonDataRefRoot.getString("status");
            BaseActivity oyaAct = (BaseActivity) getActivity();

            if(status.equals("ok") == true) {

                // Each field is guarded by has(), so a key missing from the reply leaves the
                // previous value in place rather than clearing it.
                if(jsonDataRefRoot.has("qid"))
                    qid = jsonDataRefRoot.getString("qid");
                if(jsonDataRefRoot.has("aid"))
                    aid = jsonDataRefRoot.getString("aid");
                if(jsonDataRefRoot.has("slug"))
                    slug = jsonDataRefRoot.getString("slug");
                // bs_content is Base64 text. It is decoded to bytes, turned into a String with the
                // platform default charset (UTF-8 on Android), and "<br>" is swapped for newlines
                // so the renderers can split lines. A bad Base64 string or any drawing failure is
                // caught here, leaving the image and share button hidden.
                if(jsonDataRefRoot.has("bs_content")){
                    content = jsonDataRefRoot.getString("bs_content");
                    try {
                        byte[] data = Base64.decode(content, Base64.DEFAULT);
                        content = new String(data);
                        content = content.replace("<br>","\n");

                        // The share image is built first. If makeQuizBitmapOnly then throws, for
                        // example because view.getWidth() is still 0 and createBitmap rejects a
                        // zero width, quizShareBmp is set but nothing is shown.
                        quizShareBmp = makeQuizBitmap(content);
                        quizBmp = makeQuizBitmapOnly(content);
                        quizImg.setImageBitmap(quizBmp);
                        bShared = false;
                        quizImg.setVisibility(View.VISIBLE);
                        shareBtn.setVisibility(View.VISIBLE);
                    }catch (Exception ex) {

                    }
                }
            }
        } catch (JSONException e) {
        }

        closeProcess();
    }

    /**
     * Returns without copying when the activity has no mine object. The confirmation dialog
     * appears only when SetClipData reports success.
     */
    public void dealCopy(String link)
    {
        BaseActivity act = (BaseActivity)getActivity();
        if(act.mine == null) {
            return ;
        }

        if( SetClipData( link ) == true )
        {
            showCopiedDialog();
        }
    }

    /**
     * Puts a single item on the primary clip with the text/uri-list MIME type and the label
     * "text_data". Any exception, such as a null activity or a missing clipboard service, is
     * turned into a false return.
     */
    private boolean SetClipData(String link)
    {
        try
        {
            ClipData.Item item = new ClipData.Item(link);

            String[] mimeType = new String[1];
            mimeType[0] = ClipDescription.MIMETYPE_TEXT_URILIST;

            ClipData clipData = new ClipData(new ClipDescription("text_data", mimeType), item);
            ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clipData);
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Returns false and shows nothing when the fragment is detached. Otherwise it shows a title, a
     * body and a do-nothing OK button, and returns true.
     */
    public boolean showCopiedDialog() {
        BaseActivity oyaAct = (BaseActivity) getActivity();
        if (oyaAct == null) {
            return false;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(oyaAct);
        alert.setTitle(getResStr(R.string.baton_share_title));
        alert.setMessage(getResStr(R.string.baton_share_body));

        alert.setPositiveButton(getResStr(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        alert.show();

        return true;
    }
    /**
     * The path is URL-encoded as UTF-8 and appended to a msg/text custom-scheme URI. UTF-8 is a
     * required charset, so the encoding catch does not fire in practice, and utfString is non-null
     * whenever path is.
     */
    public void sendBatonToLine(String path){
        BaseActivity oyaAct = (BaseActivity) getActivity();
        if(oyaAct.mine == null) {
            return ;
        }

        oyaAct.logEvent("Baton_Line");

        String utfString = null;

        try {
            utfString = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Uri uri = null;

        if(utfString != null) {
            uri = Uri.parse("line://msg/text/" + utfString);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Without an app that handles the line scheme nothing opens.
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a string resource through the fragment's resources, so it must only be called while
     * the fragment is attached.
     */
    public String getResStr(int resid) {
        return getResources().getString(resid);
    }

    public Bitmap makeQuizBitmapOnly(String strText) {
        int deviceWidth = view.getWidth();
        // Every layout number below is scaled from a 600-unit design width. For a 1080px-wide
        // view, ratio is 1.8, w_new is 1080, the text wrap width w_img_r is 885 (492×1.8
        // truncated) and the line gap space is 7.
        double ratio = deviceWidth / 600.0;
        int w_new = (int)(600 * ratio);
        int w_img_r = (int)(492 * ratio);

        Paint paint = new Paint(); // ペイントオブジェクトを作成
        paint.setStyle(Paint.Style.FILL);  //塗りつぶすスタイルを設定
        paint.setColor(Color.WHITE); // 色を設定

        //四角枠
        Paint box = new Paint(); // ペイントオブジェクトを作成
        box.setStyle(Paint.Style.FILL);  //塗りつぶすスタイルを設定
        int c = Color.rgb( 253 , 162 , 87 ) ;
        box.setColor(c); // 色を設定

        // テキスト用のPaint
        int textSize = 42;
        Paint p = new Paint(); // ペイントを作成
        p.setColor(Color.rgb( 0 , 0 , 0 )) ; // テキストの色を設定
        p.setTextSize(textSize) ; // テキストのサイズを設定
        p.setAntiAlias(true); // アンチエイリアスを有効化
        p.setStrokeJoin(Paint.Join.ROUND); // 角を丸くする
        p.setStrokeCap(Paint.Cap.ROUND);         // テキストの描画形状の設定
        p.setStyle(Paint.Style.FILL_AND_STROKE); // テキストを塗ったあと枠線も塗る
        p.setTextAlign(Paint.Align.CENTER); // センタリング

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface hiragino_w4 = getActivity().getResources().getFont(R.font.hiragino_w4);
            p.setTypeface(hiragino_w4);
        }

        // Lines are first pre-wrapped on spaces by adjustContent. They are then counted with the
        // same breakText width the drawing loop uses, so nCnt matches the number of drawText
        // calls. The height of "あ" serves as the height of every line.
        String tmpStr = adjustContent(strText, p, w_img_r);
        int nCnt = getQuizLineCount(tmpStr, p, w_img_r);
        Rect tmpRect = new Rect();
        p.getTextBounds("あ", 0, 1, tmpRect);
        int space = (int)(ratio * 4);
        int heightsp = tmpRect.height();

        //本文
        int descY = (int)(49 * ratio); //上余白
        int boxHeight = (int)(300 * ratio);
        double textHeight = nCnt * heightsp + (nCnt - 1) * space;
        // Short text keeps the default box height of 300×ratio and is centred in a 196×ratio band.
        // For example, at ratio 1.8 with two lines of height 40 and space 7, textHeight is 87,
        // below 176.4, so descY = (352.8−87)/2 = 132. Taller text instead grows the box to
        // textHeight + 202×ratio.
        if ( textHeight < ratio * 98 ) {
            descY = (int)((ratio * 196 - textHeight) / 2.0);
        } else {
            boxHeight = (int) (textHeight + ratio * 202);
        }

        //下部分読み込み
        Bitmap bp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int w_bp = bp.getWidth();
        int h_bp = bp.getHeight();

        // 新しく描画するbitmapを作成
        Bitmap canvasBmp = Bitmap.createBitmap(deviceWidth,boxHeight,Bitmap.Config.ARGB_8888);
        // bitmapをキャンバスにする
        Canvas canvas = new Canvas(canvasBmp);
        //背景色
        c = Color.rgb( 245 , 209 , 178 ) ;
        canvas.drawColor(c);

        //影
        int sY = 0;
        int sX = 0;
        int rX = (int)(ratio * 50);
        int rY = (int)(ratio * 50);
        // The filled rounded rectangle drawn first becomes a border, because a white rounded
        // rectangle inset by space on every side is drawn over it with the same radii.
        canvas.drawRoundRect( sX, sY, w_new, boxHeight,
                               (float)rX, (float)rY, box);
        //影
        //RoundRect
        int roundX = space;
        int roundY = space;
        sX += roundX;
        sY += roundY;
        canvas.drawRoundRect( sX, sY, w_new - roundX, boxHeight - roundY,
                (float)rX, (float)rY, paint);
        //RoundRect
        String[] arr = tmpStr.split("\\n");
        int i = 1;
        for (String str : arr) {
            int index = 0;
            int buf = 0;
            while (buf < str.length()) {
                index = p.breakText(str, buf, str.length(), true, (float)w_img_r, null);
                String bStr = str.substring(buf, (buf + index));
                canvas.drawText(bStr, w_new / 2, descY + space + i * heightsp + space * (i - 1), p);
                buf = buf + index;
                i++;
            }
        }

        // The bottom image is scaled from its full source rectangle to a slot 192×ratio wide,
        // centred horizontally, whose bottom edge sits space pixels above the bottom of the box.
        double stampWidth = ratio * 96;
        Rect src = new Rect( 0, 0, w_bp, h_bp);
        int dx1 = (int)((w_new / 2) - (stampWidth));
        int dx2 = (int)((w_new / 2) + (stampWidth));
        int dy1 = (int)(boxHeight - ratio * 92 - space);
        int dy2 = boxHeight - space;
        Rect dst = new Rect( dx1, dy1, dx2, dy2);
        canvas.drawBitmap(bp, src, dst, null);

        return canvasBmp;
    }

    /**
     * Fixed-size variant for sharing: the canvas is always 600×1162 and text size is 25. The box
     * grows with the text as in the on-screen version and is then centred vertically. Unlike that
     * version, the text is not passed through adjustContent and wraps only where breakText breaks
     * it.
     */
    public Bitmap makeQuizBitmap(String strText){
        int textSize = 25;
        int w_new = 600;
        int h_new = 1162;
        int w_img_r = 492;

        Paint paint = new Paint(); // ペイントオブジェクトを作成
        paint.setStyle(Paint.Style.FILL);  //塗りつぶすスタイルを設定
        paint.setColor(Color.WHITE); // 色を設定

        //四角枠
        Paint box = new Paint(); // ペイントオブジェクトを作成
        box.setStyle(Paint.Style.FILL);  //塗りつぶすスタイルを設定
        int c = Color.rgb( 253 , 162 , 87 ) ;
        box.setColor(c); // 色を設定

        // テキスト用のPaint
        Paint p = new Paint(); // ペイントを作成
        p.setColor(Color.rgb( 0 , 0 , 0 )) ; // テキストの色を設定
        p.setTextSize(textSize) ; // テキストのサイズを設定
        p.setAntiAlias(true); // アンチエイリアスを有効化
        p.setStrokeJoin(Paint.Join.ROUND); // 角を丸くする
        p.setStrokeCap(Paint.Cap.ROUND);         // テキストの描画形状の設定
        p.setStyle(Paint.Style.FILL_AND_STROKE); // テキストを塗ったあと枠線も塗る
        p.setTextAlign(Paint.Align.CENTER); // センタリング

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Typeface hiragino_w4 = getActivity().getResources().getFont(R.font.hiragino_w4);
            p.setTypeface(hiragino_w4);
        }

        int nCnt = getQuizLineCount( strText, p, w_img_r );
        Rect tmpRect = new Rect();
        p.getTextBounds("あ", 0, 1, tmpRect);
        int heightsp = tmpRect.height();

        //本文
        int descY = 49; //上余白
        int boxHeight = 300;
        // The line gap is a fixed 4, so two lines of height 20 give 44, below 98, and descY =
        // (196−44)/2 = 76. If the text reached 98 or more, boxHeight would become 202 plus that
        // height.
        if( ( nCnt * heightsp + (nCnt - 1) * 4) < 98 )
        {
            descY = (int)((196 - (nCnt * heightsp + (nCnt - 1) * 4)) / 2.0 );
        }
        else
        {
            boxHeight = 202 + (nCnt * heightsp + (nCnt - 1) * 4);
        }

        // Vertical offset that centres the box: with the default 300-pixel box, y = (1162−300)/2 =
        // 431. Every later y coordinate adds this offset.
        int y = (int)( (h_new - (boxHeight)) / 2.0);

        //下部分読み込み
        Bitmap bp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int w_bp = bp.getWidth();
        int h_bp = bp.getHeight();

        // 新しく描画するbitmapを作成
        Bitmap canvasBmp = Bitmap.createBitmap(w_new,h_new,Bitmap.Config.ARGB_8888);
        // bitmapをキャンバスにする
        Canvas canvas = new Canvas(canvasBmp);
        //背景色
        c = Color.rgb( 245 , 209 , 178 ) ;
        canvas.drawColor(c);

        //影
        int sY = y;
        int sX = 0;
        int rX = 49;
        int rY = 49;
        // The outer rectangle here has zero corner radius, while the white inner one inset by 5 is
        // rounded with radius 49, so the border shows square corners.
        canvas.drawRoundRect( sX, sY, w_new, sY + boxHeight,
                0.0f, 0.0f, box);
        //影
        //RoundRect
        int roundX = 5;
        int roundY = 5;
        sX += roundX;
        sY += roundY;
        canvas.drawRoundRect( sX, sY, w_new - roundX, y + boxHeight - roundY,
                (float)rX, (float)rY, paint);
        //RoundRect
        String[] arr = strText.split("\\n");
        int i = 1;
        for (String str : arr) {
            int index = 0;
            int buf = 0;
            while (buf < str.length()) {
                index = p.breakText(str, buf, str.length(), true, (float)w_img_r, null);
                String bStr = str.substring(buf, (buf + index));
                // Same baseline formula as the on-screen version, using the fixed gap 4, a top
                // inset of 5 and the offset y, with x fixed at 300, the canvas centre.
                canvas.drawText(bStr, 300, y + descY + 5 + i * heightsp + 4 * (i - 1), p);
                buf = buf + index;
                i++;
            }
        }

        int stampWidth = 96;
        int stampHeight = 92;

        // The bottom image slot is 192×92 pixels, centred horizontally, with its bottom 5 pixels
        // above the bottom of the box.
        Rect src = new Rect( 0, 0, w_bp, h_bp);
        int dx1 = (w_new / 2) - (stampWidth);
        int dx2 = (w_new / 2) + (stampWidth);
        int dy1 = y + boxHeight - stampHeight - 5;
        int dy2 = y + boxHeight - 5;
        Rect dst = new Rect( dx1, dy1, dx2, dy2);
        canvas.drawBitmap(bp, src, dst, null);

        return canvasBmp;
    }

    /**
     * Counts the lines that will be drawn: each newline-separated segment adds one per breakText
     * step at width w. An empty segment adds none, and trailing empty segments are already dropped
     * by String.split.
     */
    private int getQuizLineCount(String strText, Paint paint, int w){

        String[] arr = strText.split("\\n");
        int nCnt = 0;
        for (String str : arr) {
            int index = 0;
            int buf = 0;
            int line = 0;
            while (buf < str.length()) {
                index = paint.breakText(str, buf, str.length(), true, w, null);
                buf += index;
                line++;
            }
            nCnt+=line;
        }
        return nCnt;
    }

    /**
     * Pre-wraps lines at spaces. A line narrower than w is kept whole. A wider line is rebuilt
     * word by word, breaking before any word that would push the measured width past w, and every
     * word keeps a trailing space. For example, if "aa bb " fits but "aa bb cc " does not, the
     * result is "aa bb \ncc \n".
     */
    private String adjustContent(String strText, Paint paint, int w){

        String[] arr = strText.split("\\n");
        String tmpStr = "";
        for (String str : arr) {
            float wid = paint.measureText(str);

            if(wid < w)
            {
                str += "\n";
                tmpStr += str;
                continue;
            }

            // 幅を超える行は空白区切りで折り返す
            String[] sp = str.split(" ");
            String tmp = "";
            for(String s : sp) {
                String tmp0 = tmp + s + " ";
                // When the first word alone is wider than w, tmp is still empty, so an empty line
                // is emitted before it. That empty line counts as zero lines and is never drawn,
                // and the long word is then split by breakText when it is drawn.
                if(paint.measureText(tmp0) > w)
                {
                    tmpStr += tmp + "\n";
                    tmp = s + " ";
                    continue;
                }
                tmp = tmp0;
            }
            tmp +="\n";
            tmpStr += tmp;
        }
        return tmpStr;
    }

    /**
     * True for both null and a zero-length string, following TextUtils.isEmpty.
     */
    public boolean isNullOrZeroLength(String str) {
        if(TextUtils.isEmpty(str))
            return true;

        return false;
    }

    /**
     * Dismisses whichever dialog the last request stored in progress. Before any request it does
     * nothing, because progress is still null.
     */
    public void closeProcess(){
        if(progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Writes the bitmap as a PNG named from the current time in milliseconds into the app's
     * external cache directory. It returns null when external storage is not mounted or when
     * creating or writing the file throws. PNG is lossless, so the quality argument 100 has no
     * effect.
     */
    private File saveItemImage(Bitmap bitmap) {
        long systemTime = System.currentTimeMillis() ;  // 現在時刻の取得
        String imageFileName = "img_" + String.valueOf(systemTime) + ".png";

        File saveItemImageDir;
        File saveItemImageFile;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        saveItemImageDir = getActivity().getExternalCacheDir();

        // ファイルを生成
        saveItemImageFile = new File(saveItemImageDir, imageFileName);

        // 保存
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(saveItemImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return saveItemImageFile;
    }

    /**
     * Forwards to the activity's logger and assumes the fragment is attached, since the activity
     * is cast and used without a null check.
     */
    public void logEvent(String eventName) {
        BaseActivity act = (BaseActivity)getActivity();
        act.logEvent(eventName);
    }

    /**
     * Clears the loading flag and dismisses any progress dialog before the back press, so no
     * dialog is left showing over the previous screen.
     */
    public void backToQuizPage(){
        inLoad = false;
        closeProcess();
        getActivity().onBackPressed();
    }

}
