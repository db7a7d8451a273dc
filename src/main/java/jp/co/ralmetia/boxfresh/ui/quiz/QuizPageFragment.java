/*
 * Shows the quiz inbox held in the host BaseActivity's quizList as an unread or a read list, and
 * lets the user act on each quiz: share it as a drawn image to an Instagram story or the system
 * share sheet, answer it, reply privately, block its asker or report it. Share images are painted
 * on a Canvas from the quiz text, written as PNG to the external cache and exposed through a
 * FileProvider URI. Server changes go through HttpPostTask, and the reply handlers update or
 * remove the matching Quiz locally, close the shared progress dialog and redraw the list through
 * showAgain. The inLoad, blockQuiz, instaIntent, selList and bInShareSheet fields carry state from
 * a user action to its request and on to the reply, so a block or report target chosen in a dialog
 * is still known when the reply arrives.
 */
package jp.co.ralmetia.boxfresh.ui.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.five_corp.ad.FiveAdInterstitial;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.Quiz;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the quiz tab; the host must be a BaseActivity, since onCreateView and most
 * methods cast getActivity() to it and read its quizList, mine and user data.
 */
public class QuizPageFragment extends Fragment{
    //region const
    private static final String TAG = "jp.co.ralmetia.boxfresh.ui.quiz.QuizPageFragment";
    final static public int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    final static public int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    final static public int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    final static public int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;
    final static public int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    final static public int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;
    final static public int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;
    /**
     * Result code from ServerCompletionTask.done meaning the request itself went through; every
     * other code leads to the input-error dialog in the three exec_post methods.
     */
    static public final int RESULT_NO_ERROR = 0;
    /**
     * Keys and values of the JSON reply: status is ok or error, and message carries the server
     * text shown for error.
     */
    static public final String JSON_RESPONSE_STATUS = "status";
    static public final String JSON_RESPONSE_STATUS_OK = "ok";
    static public final String JSON_RESPONSE_STATUS_ERROR = "error";
    static public final String JSON_RESPONSE_RESPONSE = "response";
    static public final String JSON_RESPONSE_ERROR_CODE = "code";
    static public final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    //endregion
    //region field
    public SAProgressDialog progress = null;
    /**
     * Quizzes chosen for the system share sheet, held from shareImageSheet until afterShareSheet
     * posts their read status and sets this back to null.
     */
    public ArrayList<Quiz> selList = null;
    HttpURLConnection urlCon = null;
    InputStream in = null;
    /**
     * True from the moment a request is posted until closeProcess or a showDialog button clears
     * it; doBlock and changeStatus return without posting while it is set, while changeInstaStatus
     * does not look at it.
     */
    Boolean inLoad = false;
    /**
     * Chooses the list prepareShow builds: true for unread quizzes, false for read ones; the two
     * tab buttons and showAgain keep the tab styling in step with it.
     */
    public boolean bShowUnread = true;
    public TextView unreadBtn = null;
    public TextView readedBtn = null;
    public ImageView instaBtn = null;
    public ImageView sheetBtn = null;
    public ImageView bkBtn = null;
    public ImageView frdqzBtn = null;
    public LinearLayout quizRequest = null;
    /**
     * Quiz picked in the makeBlock menu. blockQuizer, blockQuiz and doBlock read its id without a
     * null check, getWarnDataFromSrvRoot applies the reply's op to it, and afterBlock removes it
     * from the list and clears it; the cancel item and the no buttons clear it as well.
     */
    public Quiz blockQuiz = null;

    private View view;
    private ListView viewPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    public  TextView listTitleView;
    /**
     * Filtered view of the activity's quizList handed to QuizListAdapter; prepareShow clears and
     * refills it on every call.
     */
    protected ArrayList<Quiz> currentList = new ArrayList<>();
    /**
     * Instagram story intent waiting to be launched. getInstaDataFromSrvRoot starts it after a
     * successful read-status reply, so shareImage only builds it; paths that must not open a story
     * set it to null before posting.
     */
    protected Intent instaIntent = null;
    public Bitmap tmpBmp = null;
    /**
     * Unread quizzes seen by the last prepareShow pass, counted whichever tab is shown; the
     * pull-to-refresh listener uses it to pick the getQuiz argument.
     */
    private int unreadQuizCnt = 0;
    /**
     * Set while the share-sheet chooser is in use, until afterShareSheet clears it; shareImage and
     * changeStatus return at once while it is true.
     */
    public boolean bInShareSheet = false;
    /**
     * Host activity stored in onCreateView and used as the fallback wherever getActivity() returns
     * null.
     */
    private BaseActivity oya = null;
    private InterstitialAd mInterstitialAd;
    private FiveAdInterstitial adInterstitial;
    public AdView firstAdMobView = null;
    public boolean bHaveFirstAdMob = false;
    public boolean bInAdmobReq = false;
    //endregion

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Binds every view, including the direct-share banner fields declared further down, wires
        // the tab, share, navigation and banner buttons, then fills the list with prepareShow.
        view = inflater.inflate(R.layout.fragment_quiz, container, false);
        viewPager = view.findViewById(R.id.quiz_viewpager);
        unreadBtn = view.findViewById(R.id.unread);
        readedBtn = view.findViewById(R.id.readed);
        instaBtn = view.findViewById(R.id.instaBtn);
        bkBtn = view.findViewById(R.id.bkBtn);
        frdqzBtn = view.findViewById(R.id.frdqzBtn);
        sheetBtn = view.findViewById(R.id.shareSheetBtn);
        listTitleView = view.findViewById(R.id.list_title);
        quizRequest = view.findViewById(R.id.quiz_request);
        directText = view.findViewById(R.id.direct_text);
        directToInsta = view.findViewById(R.id.direct_to_insta);
        directToTwitter = view.findViewById(R.id.direct_to_twitter);
        swipeRefreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(OnQuizRefreshListener);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(android.R.color.holo_blue_bright),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
        quizRequest.setVisibility(View.GONE);
        // Registers this fragment on the activity as quizFg; the cast throws ClassCastException if
        // the host is not a BaseActivity.
        oya=(BaseActivity)getActivity();
        oya.quizFg=this;

        // Both tab buttons move the yellow highlight, set the title and bShowUnread, and rebuild
        // the list; showAgain applies the same styling from bShowUnread.
        unreadBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                unreadBtn.setTextColor(Color.parseColor("#FFFFFF"));
                unreadBtn.setBackgroundResource(R.drawable.shape_rounded_corners_yellow);
                readedBtn.setTextColor(Color.parseColor("#9B9B9B"));
                readedBtn.setBackgroundResource(R.drawable.shape_rounded_corners);
                listTitleView.setText(R.string.unread_title);
                bShowUnread = true;
                prepareShow();
            }
        });
        readedBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                unreadBtn.setTextColor(Color.parseColor("#9B9B9B"));
                unreadBtn.setBackgroundResource(R.drawable.shape_rounded_corners);
                readedBtn.setTextColor(Color.parseColor("#FFFFFF"));
                readedBtn.setBackgroundResource(R.drawable.shape_rounded_corners_yellow);
                listTitleView.setText(R.string.readed_title);
                bShowUnread = false;
                prepareShow();
            }
        });
        instaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                makeGroupShare();
            }
        });

        sheetBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                makeGroupShareSheet();
            }
        });

        bkBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationBk();
                Navigation.findNavController(view).navigate(action);
            }
        });
        frdqzBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationFrdqz();
                Navigation.findNavController(view).navigate(action);
            }
        });
        // The banner text follows directTo: mode 2 opens the Twitter flow, modes 0 and 1 the
        // Instagram story flow.
        directText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(directTo==2){
                    directTwitter();
                }
                else{
                    directInsta();
                }
            }
        });
        // In mode 0 (no signed-in user, or a skip user) a tap shares to Instagram. In any other
        // mode the tap does not share; it switches the banner to Twitter, stores "1" under
        // direct_show_twitter so prepareShow restores this mode later, and counts the tap through
        // afterShare.
        directToInsta.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(directTo==0){
                    directInsta();
                }
                else {
                    directToTwitter.setVisibility(View.VISIBLE);
                    directToInsta.setVisibility(View.GONE);
                    directTo = 2;
                    BaseActivity oya = (BaseActivity) getActivity();
                    oya.saveUserData("direct_show_twitter", "1");
                    afterShare();
                }
            }
        });
        // The reverse switch: stores "0" so prepareShow shows the Instagram banner next time, sets
        // mode 1 and counts the tap through afterShare as well.
        directToTwitter.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                directTo=1;
                directToTwitter.setVisibility(View.GONE);
                directToInsta.setVisibility(View.VISIBLE);
                BaseActivity oya = (BaseActivity) getActivity();
                oya.saveUserData("direct_show_twitter", "0");
                afterShare();
            }
        });

        // The list is built before the coach mark is anchored to instaBtn.
        prepareShow();
        oya.showGroupShareCoachMark(instaBtn);
        return view;
    }

    /**
     * Viewが消えるとき处理
     */
    @Override
    public void onDestroyView() {
        // Clears the first AdMob view and its flag together with the view, so a recreated view
        // starts without them.
        super.onDestroyView();
        bHaveFirstAdMob = false;
        firstAdMobView = null;
    }

    /**
     * 获取BaseActivity
     */
    public BaseActivity getBaseActivity() {
        // Prefers the currently attached activity and falls back to the stored oya; null comes
        // back only when both are missing. The cast throws if the attached activity is not a
        // BaseActivity.
        Activity tmp;
        tmp = getActivity();
        BaseActivity baseAct = null;
        if (tmp == null) {
            if (oya == null) {
                return null;
            }
            baseAct = oya;
        }
        else {
            baseAct = (BaseActivity)tmp;
        }
        if (baseAct == null) {
            return null;
        }
        return baseAct;
    }

    private SwipeRefreshLayout.OnRefreshListener OnQuizRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Quizzes are requested only when canRenewQuizAgain allows it. Fewer than 5 unread
            // quizzes pass "1", otherwise "0" is passed; with none unread, bDoFresh is set as
            // well. unreadQuizCnt is the value prepareShow last counted. The spinner is stopped
            // even when no request was made.
            BaseActivity oya = (BaseActivity) getActivity();
            oya.logEvent("Question_Request_by_Loading");
            if(oya.canRenewQuizAgain()){
                if(unreadQuizCnt<5){
                    if(unreadQuizCnt==0){
                        bDoFresh=true;
                    }
                    oya.getQuiz("1");
                }else{
                    oya.getQuiz("0");
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Keeps a per-day share counter in the InstagramData preferences. A stored day other than
     * today restarts the count at 1; on the same day the count rises by one and wraps from 3 to 0.
     * Example: a stored 2 for today becomes 3 and is saved as 0, while a stored 2 for an earlier
     * day is saved as 1.
     */
    private void afterShare() {
        String now = QuizPageFragment.getNowDate();
        BaseActivity act = getBaseActivity();
        if (act == null) {
            return;
        }

        SharedPreferences prefs = act.getSharedPreferences("InstagramData", Context.MODE_PRIVATE);
        int cnt = prefs.getInt("shareCnt", 0); // 第二引数は保存されていない場合に返される初期値

        String day = prefs.getString("shareDay", ""); // 第二引数は保存されていない場合に返される初期値

        cnt++;
        if(!now.equals(day)){
            cnt=1;
        }
        else{
            if(cnt==3){
                cnt=0;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("shareCnt", cnt);
        editor.putString("shareDay", now);
        // commit writes synchronously and its boolean result is ignored, so a failed write leaves
        // the old count and day in place.
        editor.commit();

        return;
    }

    private boolean bDoFresh= false;
    /**
     * Today's date as yyyy/MM/dd in the default time zone and locale; afterShare compares these
     * strings, so any two calls on the same calendar day give equal text.
     */
    public static String getNowDate(){
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        final Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    /**
     * Same pattern extended with _HH, so the value changes once per hour.
     */
    public static String getNowTime(){
        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd_HH");
        final Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    private long startTime = 0;

    private boolean mHasShowDownloadActive;

    /**
     * Instagram banner tap; the image variant is the one used.
     */
    public void directInsta(){
        directInstaImage();
    }
    /**
     * Writes a bundled drawable to the external cache and hands it to the Instagram story intent
     * through this app's FileProvider authority, the package name plus .provider. Read permission
     * is granted to the Instagram package, and the intent starts only when some activity resolves
     * it; a failed save shows the insta_err dialog instead. The intent also stays in instaIntent,
     * so a later successful read-status reply launches it again unless another share replaces or
     * clears it first.
     */
    public void directInstaImage() {
        BaseActivity oya=(BaseActivity)getActivity();
        oya.logEvent("Call_Question_From_Banner");

        Bitmap photoBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.instagram_boxfresh2);
        File f = saveItemImage(photoBitmap);
        if (f == null) {
            showDialog(getResStr(R.string.confirm), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            return;

        }

        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider",  f);
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(uri, "image/png");

        Activity activity = getActivity();
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            activity.startActivityForResult(instaIntent, 0);
        }
        return;
    }

    /**
     * Video variant of the story share: no file is written, the intent points at a fixed content
     * URI served by a provider, with the same permission grant and resolve check as the image
     * share.
     */
    public void directInstaVideo() {
        BaseActivity oya=(BaseActivity)getActivity();
        oya.logEvent("Call_Question_From_Banner");

        Uri uri = Uri.parse("content://jp.co.ralmetia.boxfresh.AssetFile/compress.mp4");
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(uri, "video/mp4");

        Activity activity = getActivity();
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            activity.startActivityForResult(instaIntent, 0);
        }
    }


    /**
     * Logs the same banner event as the Instagram path and hands over to the activity's tweet().
     */
    public void directTwitter(){
        BaseActivity oya=(BaseActivity)getActivity();
        oya.logEvent("Call_Question_From_Banner");
        oya.tweet();
    }

    /**
     * Re-applies the tab styling from bShowUnread, rebuilds the list and re-shows the coach mark;
     * the reply handlers call it after a status change. It returns early while the tab buttons are
     * unbound, that is before onCreateView has run.
     */
    public void showAgain() {
        if(unreadBtn==null){
            return;
        }
        if(readedBtn==null){
            return;
        }
        if(bShowUnread){
            unreadBtn.setTextColor(Color.parseColor("#FFFFFF"));
            unreadBtn.setBackgroundResource(R.drawable.shape_rounded_corners_yellow);
            readedBtn.setTextColor(Color.parseColor("#9B9B9B"));
            readedBtn.setBackgroundResource(R.drawable.shape_rounded_corners);
            listTitleView.setText(R.string.unread_title);
        }
        else{
            unreadBtn.setTextColor(Color.parseColor("#9B9B9B"));
            unreadBtn.setBackgroundResource(R.drawable.shape_rounded_corners);
            readedBtn.setTextColor(Color.parseColor("#FFFFFF"));
            readedBtn.setBackgroundResource(R.drawable.shape_rounded_corners_yellow);
            listTitleView.setText(R.string.readed_title);
        }
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        prepareShow();
        if(oya!=null){
            if(instaBtn!=null){
                oya.showGroupShareCoachMark(instaBtn);
            }
        }
    }

    /**
     * Instagram and Twitter banner images; prepareShow shows one of them according to the user's
     * saved choice, and their click handlers swap them.
     */
    public ImageView directToInsta = null;
    public ImageView directToTwitter = null;
    public int directTo = 0; // 0:insta only 1:insta 2:twitter
    public TextView directText = null;
    /**
     * 显示画面
     */
    public void prepareShow(){
        // Sets the banner first, then rebuilds the visible list. A signed-in user who is not a
        // skip user gets mode 1 (Instagram banner) when direct_show_twitter is "0" and mode 2
        // (Twitter banner) otherwise; everyone else gets mode 0 with the Twitter banner hidden and
        // the Instagram banner left as it was.
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }

        if ((oya != null) && (oya.mine != null) && !(oya.mine.isSkipUser())) {
            if(oya.getUserData("direct_show_twitter","0").equals("0")){
                directToTwitter.setVisibility(View.GONE);
                directToInsta.setVisibility(View.VISIBLE);
                directTo=1;
            }
            else{
                directToTwitter.setVisibility(View.VISIBLE);
                directToInsta.setVisibility(View.GONE);
                directTo=2;
            }
        }
        else{
            directToTwitter.setVisibility(View.GONE);
            directTo=0;
        }
        // The request area becomes visible here even when the list below is not rebuilt.
        quizRequest.setVisibility(View.VISIBLE);

        Activity tmp;
        tmp = getActivity();
        if(tmp==null){
            tmp=this.oya;
        }
        if(tmp==null){
            return;
        }
        BaseActivity baseAct = (BaseActivity)tmp;
        if(baseAct==null){
            return;
        }
        // Until the activity reports bQuizOK, the old adapter and unreadQuizCnt stay as they were.
        if(!baseAct.bQuizOK){
            return;
        }

        // Read quizzes go only to the read tab; unread ones are counted whichever tab is shown but
        // added only to the unread tab; a quiz that is neither is skipped. Example: [unread, read,
        // unread] on the unread tab gives two entries and unreadQuizCnt 2, and on the read tab one
        // entry with unreadQuizCnt still 2.
        currentList.clear();
        unreadQuizCnt=0;
        int size = baseAct.quizList != null ? baseAct.quizList.size() : 0;
        for(int i=0;i< size;i++){
                Quiz one = baseAct.quizList.get(i);
                if(one.isReadedQuiz()){
                    if(!bShowUnread){
                        currentList.add(one);
                    }
                }
                else
                if(one.isUnReadQuiz()){
                    unreadQuizCnt++;
                    if(bShowUnread){
                        currentList.add(one);
                    }
                }
        }
        // A new adapter is made on each call; oya_ gives it a reference back to this fragment.
        QuizListAdapter adapter = new QuizListAdapter(baseAct, R.layout.item_quiz, currentList);
        adapter.oya_=this;
        viewPager.setAdapter(adapter);



        baseAct.chkAnsweredcount();

        // A stored Dylink value sends the user on to the baton screen and skips the private-reply
        // prompt; otherwise a pending sentSecret is cleared before the prompt, so the prompt
        // appears once per flag.
        if(baseAct.getUserData("Dylink","")!=""){
            goBaton();
        }
        else{
            if(baseAct.sentSecret){
                baseAct.sentSecret=false;
                chkShareSecret();
            }
        }
    }

    /**
     * Asks whether to announce a private reply on Instagram; only the positive button acts,
     * calling shareNotice.
     */
    public void chkShareSecret(){
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(oya);
        builder.setTitle("質問者だけに返信しました");
        builder.setMessage("返信したことをInstagramでお知らせますか？");
        builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareNotice();
            }
        });
        builder.show();
    }

    /**
     * Same save-and-share steps as directInstaImage with the notice drawable and no event logging;
     * its intent also stays in instaIntent.
     */
    public void shareNotice(){
        BaseActivity oya=(BaseActivity)getActivity();
        Bitmap photoBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.notice_boxfresh);
        File f = saveItemImage(photoBitmap);
        if (f == null) {
            showDialog(getResStr(R.string.confirm), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            return;

        }

        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider",  f);
        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(uri, "image/png");

        Activity activity = getActivity();
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            activity.startActivityForResult(instaIntent, 0);
        }
        return;
    }

    /**
     * Counts the activity's full quizList, not the filtered currentList; 0 when no activity or
     * list is available.
     */
    public Integer getQuizCount(){
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return 0;
        }
        if (oya.quizList == null) {
            return 0;
        }
        return oya.quizList.size();
    }
    /**
     * Indexes the full quizList, not currentList; an index outside the list throws
     * IndexOutOfBoundsException from ArrayList.get, and null comes back only when no activity or
     * list is available.
     */
    public Quiz getQuiz(Integer i){
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return null;
        }
        if (oya.quizList == null) {
            return null;
        }
        return oya.quizList.get(i);
    }
    /**
     * Stores q as blockQuiz before showing the menu, since the block and report confirmations read
     * it later. Items by position: 0 shares to Instagram, 1 private reply, 2 block the asker, 3
     * report, 4 cancel; only cancel clears blockQuiz here, and items 0 and 1 leave it set.
     */
    public void makeBlock(final Quiz q) {
        blockQuiz=q;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("この質問へのアクションを選択");
        builder.setItems(new CharSequence[]{"Instagramにシェアする", "質問者だけに返信する", "質問者をブロックする", "質問を通報する", "キャンセル"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:
                        share_to_instagram(q);
                        break;
                    case 1:
                        secret_answer(q);
                        break;
                    case 2:
                        showBlockQuizerDialog();
                        break;
                    case 3:
                        showBlockQuizDialog();
                        break;
                    case 4:
                        blockQuiz=null;
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 显示blockQuizerDialog
     */
    public void showBlockQuizerDialog() {
        // Confirming posts status 3 for blockQuiz through blockQuizer; declining clears blockQuiz.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage("この質問者をブロックしますか？ブロックすると今後この質問者はあなたに質問できなくなります。");
        builder.setPositiveButton("はい",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blockQuizer();
            }
        });
        builder.setNegativeButton("いいえ",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blockQuiz =null;
            }
        });
        builder.show();
    }

    /**
     * 显示blockQuizDialog
     */
    public void showBlockQuizDialog() {
        // Report confirmation: yes posts status 4 through blockQuiz(), no clears blockQuiz.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage("この質問を通報しますか？");
        builder.setPositiveButton("はい",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blockQuiz();
            }
        });
        builder.setNegativeButton("いいえ",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blockQuiz=null;
            }
        });
        builder.show();

    }
    /**
     * fill status = 3
     */
    public void blockQuizer() {
        // Requires blockQuiz to be set; the reply to this post writes the server's op onto that
        // quiz locally.
        changeStatus(blockQuiz.id , "3");
    }
    /**
     * fill status = 4
     */
    public void blockQuiz() {
        // Same as blockQuizer with status 4; blockQuiz must be set.
        changeStatus(blockQuiz.id , "4");
    }


    /**
     * 执行IP block to 服务器
     */
    public void doBlock(){
        // Posts the user id, blockQuiz's id and its asker_ip to the blocklink address; blockQuiz
        // and the activity's mine must be set, and nothing happens while another request is
        // running. The progress dialog is shown after the task is started and closed by the reply
        // handler.
        if(inLoad){
            return;
        }
        BaseActivity oya=(BaseActivity)getActivity();
        ArrayList<PostParaInfo> postData = new ArrayList<PostParaInfo>();
        postData.add(new PostParaInfo("chk", "YOUR_API_CHECK_KEY"));
        postData.add(new PostParaInfo("uid", oya.mine.id));
        postData.add(new PostParaInfo("qid", blockQuiz.id));
        postData.add(new PostParaInfo("ip", blockQuiz.asker_ip));
        inLoad=true;
        exec_post_block(getResStr(R.string.blocklink), postData);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }


    /**
     * fill status = s
     */
    public void changeStatus(String id , String s) {
        // Posts status s for quiz id to chgstatuslink, unless the share sheet is in use or a
        // request is running. For "0" and "1" blockQuiz is cleared first, so
        // getWarnDataFromSrvRoot updates no local quiz for them; for "3" and "4" it stays set and
        // receives the reply's op.
        if(bInShareSheet){
            return;
        }
        if(inLoad){
            return;
        }
        if(s.equals("0")||s.equals("1")){
            blockQuiz=null;
        }
        ArrayList<PostParaInfo> postData = new ArrayList<PostParaInfo>();
        postData.add(new PostParaInfo("chk", "YOUR_API_CHECK_KEY"));
        postData.add(new PostParaInfo("status", s));
        postData.add(new PostParaInfo("id", id));
        inLoad=true;
        exec_post(getResStr(R.string.chgstatuslink), postData);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Post Http Request
     */
    public void exec_post(String link,ArrayList<PostParaInfo> postData){
        // A later entry with the same key replaces an earlier one in the form body. An "error"
        // status shows the server message, any other non-"ok" status or an unreadable reply shows
        // a generic error, and a failed request shows the input error; each of these closes the
        // progress dialog.
        Map<String, String> body = new HashMap<>();
        if(postData!=null) {
            for (int i = 0; i < postData.size(); i++) {
                PostParaInfo pp = postData.get(i);
                body.put(pp.getKey(), pp.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(link, body);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int resultCode, String data) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if (!isAdded()) {
                    closeProcess();
                    return;
                }
                if (resultCode == QuizPageFragment.RESULT_NO_ERROR) {
                    try {
                        JSONObject responseobject = new JSONObject(data);
                        String status = responseobject.getString(JSON_RESPONSE_STATUS);
                        if(status.equals(JSON_RESPONSE_STATUS_OK)){
                            // The ok branch leaves closing the progress dialog to
                            // getWarnDataFromSrvRoot.
                            getWarnDataFromSrvRoot(responseobject);
                        }
                        else{
                            if(status.equals(JSON_RESPONSE_STATUS_ERROR)){
                                String message = responseobject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), message, getResStr(R.string.ok), null, null);
                            }
                            else{
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.input_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * Server Response 处理
     */
    public void getWarnDataFromSrvRoot(
            JSONObject responseobject) {
        // Handles an ok reply from exec_post. With an op field, the op is written to blockQuiz's
        // local copy, the list is redrawn and a message chosen by op is shown: "0", "2" and "3"
        // have their own text, and any other op, including "1" and "4", falls back to the default.
        // Without op the list is only redrawn. A non-ok status shows the server message.
        try {
            String status = responseobject.getString("status");
            if(status.equals("ok")) {
                Boolean bOK = true;
                if (responseobject.has("op")) {
                    String op= responseobject.getString("op");
                    if(blockQuiz!=null) {
                        // blockQuiz is not cleared here, so it still names this quiz afterwards.
                        this.changeQuizStatus(blockQuiz.id, op);
                    }
                    closeProcess();
                    showAgain();
                    String msg="既読に変更しました。";
                    if(op.equals("0")){
                        msg="未読に変更しました。";
                    }
                    else if(op.equals("2")){
                        msg="質問を削除しました。";
                    }
                    else if(op.equals("3")){
                        msg="この質問者をブロックしました。";
                    }
                    showDialog("",msg, getResStr(R.string.close), null, null);
                } else {
                    closeProcess();
                    showAgain();
                }
            }else {
                String message = responseobject.getString("message");
                closeProcess();
                showDialog(getResStr(R.string.confirm), message, getResStr(R.string.close), null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 选中的质问(最多5个)改为既读 to 服务器
     */
    public void changeInstaStatus(ArrayList<Quiz> sel){
        // Marks up to five quizzes read on the server. q1 to q5 are always sent: the first five
        // ids of sel in order, and "0" for empty slots. Example: two quizzes give q1 and q2 their
        // ids and q3, q4 and q5 "0"; a sixth quiz would be left out. An empty sel, or a missing
        // activity or user, returns without a request.
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        if(oya.mine==null){
            return;
        }
        int size = sel.size();
        if(size<1){
            return;
        }
        ArrayList<PostParaInfo> postData = new ArrayList<PostParaInfo>();
        postData.add(new PostParaInfo("chk", "YOUR_API_CHECK_KEY"));
        postData.add(new PostParaInfo("uid", oya.mine.id));
        for (int i = 0; i < 5; i++) {
            String key = "q" + (i + 1);
            if (i < size) {
                postData.add(new PostParaInfo(key, sel.get(i).id));
            }
            else {
                postData.add(new PostParaInfo(key, "0"));
            }
        }
        // Unlike changeStatus, nothing here checks inLoad or bInShareSheet before posting.
        inLoad=true;
        exec_post_insta(getResStr(R.string.chgInstastatuslink), postData);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    /**
     * Post Http Request
     */
    public void exec_post_insta(String link,ArrayList<PostParaInfo> postData){
        // Same request and error handling as exec_post; an ok reply goes to
        // getInstaDataFromSrvRoot, which closes the progress dialog.
        Map<String, String> body = new HashMap<>();
        if(postData!=null) {
            for (int i = 0; i < postData.size(); i++) {
                PostParaInfo pp = postData.get(i);
                body.put(pp.getKey(), pp.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(link, body);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int resultCode, String data) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if (!isAdded()) {
                    closeProcess();
                    return;
                }
                if (resultCode == QuizPageFragment.RESULT_NO_ERROR) {
                    try {
                        JSONObject responseobject = new JSONObject(data);
                        String status = responseobject.getString(JSON_RESPONSE_STATUS);
                        if(status.equals(JSON_RESPONSE_STATUS_OK)){
                            getInstaDataFromSrvRoot(responseobject);
                        }
                        else{
                            if(status.equals(JSON_RESPONSE_STATUS_ERROR)){
                                String message = responseobject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), message, getResStr(R.string.ok), null, null);
                            }
                            else{
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.input_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * Server Response 处理
     */
    public void getInstaDataFromSrvRoot(
            JSONObject responseobject) {
        // Each qN field the server returns marks that quiz read ("1") locally; the presence of q2
        // means more than one quiz was shared and picks the bundle event. After the redraw a
        // pending instaIntent is started from the activity, which is how shareImage's story
        // finally opens; with instaIntent null no story opens. A non-ok status only closes the
        // progress dialog, without a message.
        try {
            String status = responseobject.getString("status");
            if(status.equals("ok")) {
                if (responseobject.has("q1")) {
                    changeQuizStatus(responseobject.getString("q1"), "1");
                }
                boolean bBundle = false;
                if (responseobject.has("q2")) {
                    changeQuizStatus(responseobject.getString("q2"), "1");
                    bBundle = true;
                }
                if (responseobject.has("q3")) {
                    changeQuizStatus(responseobject.getString("q3"), "1");
                }
                if (responseobject.has("q4")) {
                    changeQuizStatus(responseobject.getString("q4"), "1");
                }
                if (responseobject.has("q5")) {
                    changeQuizStatus(responseobject.getString("q5"), "1");
                }
                closeProcess();
                showAgain();
                if(instaIntent!=null){
                    BaseActivity oya=(BaseActivity)getActivity();
                    if(bBundle){
                        oya.logEvent("Instagram_Bundle_Share");
                    }
                    else{
                        oya.logEvent("Instagram_question_share");
                    }
                    oya.logEvent("Instagram_Action");
                    oya.startActivityForResult(instaIntent, 0);
                }
            }else {
                String message = responseobject.getString("message");
                closeProcess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地质问的status
     */
    public void changeQuizStatus(String id, String status){
        // Sets the status on the first quiz in quizList whose id equals id and stops there; an
        // unknown id changes nothing, and a null id throws.
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        if (oya.quizList == null) {
            return;
        }
        int size = oya.quizList.size();
        for(int i=0;i< size;i++){
            Quiz one = oya.quizList.get(i);
            if(id.equals(one.id)){
                one.setStatus(status);
                break;
            }
        }
    }

    /**
     * Chooses the mode for the who screen from the quiz's IP state: iPStatus 3 with an ipStr other
     * than "" gives ipshow, iPStatus 3 with ipStr equal to "" gives getting, anything else gives
     * checking; a null ipStr also counts as different and gives ipshow. The quiz is left in the
     * activity's dealQ for the next screen.
     */
    public void searchQuizWho(Quiz dealQ) {
        BaseActivity oya = getBaseActivity();
        if(oya == null){
            return;
        }

        if (oya.mine == null) {
            return;
        }
        if (!oya.mine.bInited) {
            return;
        }
        String mode;
        if(dealQ.iPStatus==3){
            if(!Objects.equals(dealQ.ipStr, "")){
                mode="ipshow";
            }
            else{
                mode="getting";
            }
        }
        else{
            mode="checking";
        }
        oya.dealQ=dealQ;
        NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationWho(dealQ.id, mode);
        Navigation.findNavController(view).navigate(action);
    }

    /**
     * Skip users go to the in-app answer screen. Others get a tweet compose intent carrying the
     * quiz slug, after which the quiz is marked read with no story to follow and the share is
     * counted. Any exception, such as no app handling the VIEW intent, ends the branch silently
     * before the status post.
     */
    public void answerQuiz(String quizId, String imageUrl, String slug, Quiz q) {
        BaseActivity oya = getBaseActivity();
        if(oya == null){
            return;
        }

        if (oya.mine == null) {
            return;
        }
        if (!oya.mine.bInited) {
            return;
        }
        if(oya.mine.isSkipUser()){
            NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationAnswer(quizId, imageUrl, slug);
            Navigation.findNavController(view).navigate(action);
        }
        else{
            try {
                String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(String.format("#BoxFresh http://boxfresh.example/questions/%s", slug));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                ArrayList<Quiz> sel = new ArrayList<>();
                sel.add(q);
                instaIntent = null; // no story to open after the status change
                changeInstaStatus(sel);
                afterShare();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示 信息
     */
    public void showDialog(String title,String message,String okStr,String skipStr,String ngStr){
        // Adds a button only for each non-empty label, so null or "" leaves that button out; each
        // button clears inLoad, while closing the dialog without a button leaves it as it was.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());
        alertDlg.setTitle(title);
        alertDlg.setMessage(message);
        if (!isNullOrZeroLength(okStr)){
            alertDlg.setPositiveButton(okStr,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK ボタンクリック処理
                            onDialogClickOK();
                        }
                    });
        }
        if (!isNullOrZeroLength(skipStr)){
            alertDlg.setNeutralButton(skipStr,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Skip ボタンクリック処理
                            onDialogClickSkip();
                        }
                    });
        }
        if (!isNullOrZeroLength(ngStr)){
            alertDlg.setNegativeButton(ngStr,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel ボタンクリック処理
                            onDialogClickNG();
                        }
                    });
        }
        alertDlg.show();
    }
    // null か空文字なら true
    public boolean isNullOrZeroLength(String src) {
        return TextUtils.isEmpty(src);
    }
    /**
     * dialog ok處理
     */
    public void onDialogClickOK() {
        inLoad=false;
    }
    /**
     * dialog skip處理
     */
    public void onDialogClickSkip() {
        inLoad=false;
    }
    /**
     * dialog cancel處理
     */
    public void onDialogClickNG() {
        inLoad=false;
    }
    /**
     * 获取资源文字
     */
    public String getResStr(int res){
        // Resolves through the fragment's resources, which throws IllegalStateException when the
        // fragment is not attached; the reply handlers check isAdded before reaching it.
        return getResources().getString(res);
    }

    /**
     * token取得
     */
    public String getRandomString() {
        // Ten characters, each drawn independently and uniformly by SecureRandom from the
        // 65-character table of letters, digits and .-_, giving 65^10 possible values.
        char[] table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-_".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random rnd = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            sb.append(table[rnd.nextInt(table.length)]);
        }
        return sb.toString();
    }

    //region block处理

    /**
     * Post Http Request
     */
    public void exec_post_block(String link,ArrayList<PostParaInfo> postData){
        // Block variant of exec_post; an ok reply goes to getBlockDataFromSrvRoot, which closes
        // the progress dialog.
        Map<String, String> body = new HashMap<>();
        if(postData!=null) {
            for (int i = 0; i < postData.size(); i++) {
                PostParaInfo pp = postData.get(i);
                body.put(pp.getKey(), pp.getValue());
            }
        }
        HttpPostTask task = new HttpPostTask(link, body);
        task.execute(new ServerCompletionTask() {
            @Override
            public void done(int resultCode, String data) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if (!isAdded()) {
                    closeProcess();
                    return;
                }
                if (resultCode == QuizPageFragment.RESULT_NO_ERROR) {
                    try {
                        JSONObject responseobject = new JSONObject(data);
                        String status = responseobject.getString(JSON_RESPONSE_STATUS);
                        if(status.equals(JSON_RESPONSE_STATUS_OK)){
                            getBlockDataFromSrvRoot(responseobject);
                        }
                        else{
                            if(status.equals(JSON_RESPONSE_STATUS_ERROR)){
                                String message = responseobject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), message, getResStr(R.string.ok), null, null);
                            }
                            else{
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.input_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * Server Response 处理
     */
    public void getBlockDataFromSrvRoot(
            JSONObject responseobject) {
        // On ok the progress dialog is closed before afterBlock shows its own dialog; otherwise
        // the server message is shown.
        try {
            String status = responseobject.getString("status");
            if(status.equals("ok")) {
                closeProcess();
                afterBlock();
            }else {
                String message = responseobject.getString("message");
                closeProcess();
                showDialog(getResStr(R.string.confirm), message, getResStr(R.string.close), null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * blok成功后处理
     */
    public void afterBlock(){
        // Removes the blocked quiz from the activity's quizList, stopping after the first removal,
        // clears blockQuiz and shows the notice; the list is redrawn only when its OK button is
        // pressed. quizList and blockQuiz must both be set when this runs.
        BaseActivity oya=(BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        int iQuizcnt =oya.quizList.size();
        for(int i=0;i< iQuizcnt;i++){
            if(oya.quizList.get(i).id== blockQuiz.id){
                oya.quizList.remove(i);
                break;
            }
        }
        blockQuiz=null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("ユーザーをブロックしました");
        builder.setMessage("この質問を送信したユーザーのIPをブロックしました\n\n今後このIPから質問を送ることはできなくなります\n\nIPの開示についてはプロバイダ責任制限法に則り対応していますのでご確認ください\n\n※いたずらブロック防止のため一度ブロックしたIPは解除できません");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAgain();
            }
        });
        builder.show();
    }
    /**
     * 关闭dialog
     */
    public void closeProcess(){
        // Dismisses the shared progress dialog if one was shown and releases inLoad; the reply
        // handlers finish through here.
        if(progress!=null){
            progress.dismiss();
        }
        inLoad=false;
    }
    //endregion



    public void secret_answer(Quiz q) {
        // Opens the private-reply screen with the quiz id, its image URL and slug once the user
        // record is loaded.
        BaseActivity oya = getBaseActivity();
        if(oya == null){
            return;
        }

        if (oya.mine == null) {
            return;
        }
        if (!oya.mine.bInited) {
            return;
        }
        NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationSecret(q.id, q.getImageURL(), q.slug);
        Navigation.findNavController(view).navigate(action);
    }

    /**
     * The share sheet uses the card alone, sized to its text; the Instagram path below uses the
     * card centred on a full 600×1162 story image.
     */
    public void share_to_sheet(Quiz q) {
        Bitmap bmp = makeQuizBitmapOnly(q.content);
        ArrayList<Quiz> sel = new ArrayList<>();
        sel.add(q);
        shareImageSheet(bmp,sel);
    }
    public void share_to_instagram(Quiz q) {
        Bitmap bmp = makeQuizBitmap(q.content);
        ArrayList<Quiz> sel = new ArrayList<>();
        sel.add(q);
        shareImage(bmp,sel);
    }

    /**
     * Builds and keeps the story intent but does not start it: when Instagram resolves it, the
     * read-status post goes out and getInstaDataFromSrvRoot starts instaIntent after an ok reply.
     * When nothing resolves, no post is made and no message appears. The call is ignored while the
     * share sheet is in use.
     */
    public void shareImage(Bitmap bmp,final ArrayList<Quiz> sel) {
        if(bInShareSheet){
            return;
        }

        File f = saveItemImage(bmp);
        if (f == null) {
            showDialog(getResStr(R.string.error), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            return;
        }
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider",  f);

        instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        instaIntent.putExtra("source_application", "YOUR_FACEBOOK_APP_ID");
        instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        instaIntent.setDataAndType(uri, "image/png");
        Activity activity = getActivity();
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(instaIntent, 0) != null) {
            changeInstaStatus(sel);
            afterShare();
        }
        return;
    }

    /**
     * Ends a share-sheet share: clears bInShareSheet and, when selList is still set, posts its
     * read status, clears it and counts the share.
     */
    public void afterShareSheet(){
        bInShareSheet=false;
        if(selList==null){
            return;
        }
        changeInstaStatus(selList);
        selList=null;
        afterShare();
    }

    public void shareImageSheet(Bitmap bmp,final ArrayList<Quiz> sel) {
        File f = saveItemImage(bmp);
        if (f == null) {
            showDialog(getResStr(R.string.error), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            return;
        }
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider",  f);

        // selList and bInShareSheet are set before the chooser starts, and bInShareSheet stays set
        // until afterShareSheet clears it. No story opens after this share's status change.
        instaIntent=null;
        selList=sel;
        bInShareSheet=true;

        Intent shareIntent = new Intent();
        shareIntent.setAction(android.content.Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");
        // Started from the fragment with BaseActivity.RESULT_SHARE_SHEET as the request code.
        Intent chooser = Intent.createChooser(shareIntent, getResources().getText(R.string.send_to));
        startActivityForResult(chooser, BaseActivity.RESULT_SHARE_SHEET);


        // Read permission also goes to the Instagram package, and when the chooser resolves, the
        // read status for sel is posted and the share counted straight away.
        Activity activity = getActivity();
        activity.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(chooser, 0) != null) {
            changeInstaStatus(sel);
            afterShare();
        }
    }

    /**
     * Writes a PNG named from the current millisecond into the external cache directory and
     * returns the file, or null when external storage is not mounted or writing throws. PNG is
     * lossless, so the quality argument 100 has no effect; two saves in the same millisecond use
     * the same name.
     */
    private File saveItemImage(Bitmap bitmap) {
        String strFileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".png";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File outputFile = new File(getActivity().getExternalCacheDir(), strFileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(outputFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return outputFile;
        }

        return null;
    }


    /**
     * Size of the default display in pixels, filled into a new Point.
     */
    public Point getDisplaySize(Activity act) {
        Display dis = act.getWindowManager().getDefaultDisplay();
        Point retVal = new Point();
        dis.getSize(retVal);
        return retVal;
    }

    /**
     * Pixel size of the story images drawn here; makeQuizBitmapOnly uses only the width.
     */
    final int insta_width = 600;
    final int insta_height = 1162;


    /**
     * Scales torikomi to fit inside 600×1162 without changing its aspect ratio and centres it on a
     * peach background; comparing width×1162 with height×600 tells which side limits. Example:
     * 1200×1000 gives 1394400 against 600000, so the width limits: the height becomes 600000/1200
     * = 500 and the top offset (1162−500)/2 = 331.
     */
    public Bitmap makeInstagramBitmap(Bitmap torikomi) {
        int cWidth = torikomi.getWidth();
        int cHeight = torikomi.getHeight();
        int dwWidth = insta_width;
        int dwHeight = insta_height;
        int iTop = 0;
        int iLeft = 0;


        int iSourceLog = cWidth * dwHeight;
        int iDistLog = cHeight * dwWidth;

        // 縦横比を保って中央に配置
        if (iDistLog < iSourceLog) {
            cHeight = iDistLog / cWidth;
            iTop = (dwHeight - cHeight) / 2;
            cWidth = dwWidth;
        } else if (iDistLog > iSourceLog) {
            cWidth = iSourceLog / cHeight;
            iLeft = (dwWidth - cWidth) / 2;
            cHeight = dwHeight;
        } else {
            cWidth = dwWidth;
            cHeight = dwHeight;
        }

        Bitmap retVal = Bitmap.createBitmap(insta_width, insta_height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        c.drawColor(Color.rgb(245, 209, 178));
        Rect rect = new Rect(iLeft, iTop, iLeft + cWidth, iTop + cHeight);
        Rect src = new Rect(0, 0, torikomi.getWidth(), torikomi.getHeight());
        c.drawBitmap(torikomi, src, rect, null);


        return retVal;
    }


    /**
     * Plain 720×1280 background, not the 600×1162 story size.
     */
    public Bitmap makeInstagramTestBitmap() {
        Bitmap retVal = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        c.drawColor(Color.rgb(245, 209, 178));
        return retVal;
    }

    /**
     * Counts drawn lines: each newline-separated piece is wrapped with breakText at width pixels,
     * measured forwards. Empty pieces add no line, and split drops trailing empty pieces, matching
     * the drawing loops, which draw nothing for them either. Example: "ab\n\ncd", short enough to
     * fit, gives 2.
     */
    private int getQuizLineCount(String answer,Paint txt,int width) {
        int cnt=0;
        String[] arr = answer.split("\\n");
        for (String str : arr) {
            int len = str.length();
            int start = 0;
            int lines = 0;
            while (start < len) {
                start += txt.breakText(str, start, len, true, width, null);
                lines++;
            }
            cnt += lines;
        }
        return cnt;
    }

    /**
     * Draws a standalone quiz card 600 px wide whose height follows the text: orange fill, a white
     * rounded panel inset 5 px, centred lines and the question_bottom footer.
     */
    public Bitmap makeQuizBitmapOnly(String answer) {

        Paint paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Paint pForm = new Paint();
        pForm.setStyle(Paint.Style.FILL);
        pForm.setColor(Color.rgb(253, 162, 87));

        Paint txt = new Paint();
        txt.setColor(Color.rgb(0, 0, 0));
        txt.setTextSize(25);
        txt.setAntiAlias(true);
        txt.setStrokeJoin(Paint.Join.ROUND);
        txt.setStrokeCap(Paint.Cap.ROUND);
        txt.setStyle(Paint.Style.FILL_AND_STROKE);
        txt.setTextAlign(Paint.Align.CENTER);
        // getFont needs API 26; below it the default typeface is used, which changes breakText
        // results and so the card height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txt.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));
        }

        int gap = 4;
        final int txt_max_wide = 492;
        int cnt = getQuizLineCount(answer, txt, txt_max_wide);
        int height = 0;
        Rect bound = new Rect();
        String jp = "あ";
        txt.getTextBounds(jp, 0, jp.length(), bound);
        // Line height is taken from one glyph's bounds; every line position is a multiple of it
        // plus the 4 px gap.
        int gyo = bound.height();

        // Text block height, then card height. Example with a glyph height of 22: three lines give
        // 3·22 + 4·2 = 74, under 98, so the card is 300 tall with BoxTop (196−74)/2 = 61; five
        // lines give 126, so the card is 126+202 = 328 tall with BoxTop 49.
        height = cnt * gyo + gap * (cnt - 1);
        int BoxTop;
        if (height < 98) {
            BoxTop = (196 - height) / 2;
            height = 300;
        } else {
            height += 202;
            BoxTop = 49;
        }

        Bitmap torikomi = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int cWidth = torikomi.getWidth();
        int cHeight = torikomi.getHeight();

        Bitmap retVal = Bitmap.createBitmap(insta_width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        c.drawColor(Color.rgb(245, 209, 178));
        c.drawRoundRect(0, 0, insta_width, height, 0, 0, pForm);
        int formBottom = height - 5;
        c.drawRoundRect(5, 5, insta_width - 5, formBottom, 49, 49, paint);

        String[] aryQuiz = answer.split("\\n");
        int lineCnt = 1;
        for (String str : aryQuiz) {
            int len = str.length();
            int end;
            for (int start = 0; start < len; start = end) {
                end = txt.breakText(str, start, len, true, txt_max_wide, null) + start;
                // Baseline of line n is BoxTop + 5 + n·gyo + (n−1)·gap, so with the numbers above
                // the first line sits at 61+5+22 = 88.
                c.drawText(str.substring(start, end), insta_width / 2, BoxTop + 5 + lineCnt * gyo + (lineCnt - 1) * gap, txt);
                lineCnt++;
            }
        }
        // The footer image fills x 204–396 and the 92 px just above the white panel's bottom edge.
        Rect rect = new Rect(204, height - 92 - 5, 396, formBottom);
        Rect src = new Rect(0, 0, cWidth, cHeight);
        c.drawBitmap(torikomi, src, rect, null);
        return retVal;
    }

    /**
     * Same card as makeQuizBitmapOnly, centred vertically on a full 600×1162 story image.
     */
    public Bitmap makeQuizBitmap(String answer) {

        Paint paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Paint pForm = new Paint();
        pForm.setStyle(Paint.Style.FILL);
        pForm.setColor(Color.rgb(253, 162, 87));

        Paint txt = new Paint();
        txt.setColor(Color.rgb(0, 0, 0));
        txt.setTextSize(25);
        txt.setAntiAlias(true);
        txt.setStrokeJoin(Paint.Join.ROUND);
        txt.setStrokeCap(Paint.Cap.ROUND);
        txt.setStyle(Paint.Style.FILL_AND_STROKE);
        txt.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txt.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));
        }

        int gap = 4;
        final int txt_max_wide = 492;
        int cnt = getQuizLineCount(answer, txt, txt_max_wide);
        int height = 0;
        Rect bound = new Rect();
        String jp = "あ";
        txt.getTextBounds(jp, 0, jp.length(), bound);
        int gyo = bound.height();

        height = cnt * gyo + gap * (cnt - 1);
        int BoxTop;
        if (height < 98) {
            BoxTop = (196 - height) / 2;
            height = 300;
        } else {
            height += 202;
            BoxTop = 49;
        }
        // 画面の縦中央に配置
        int formTop = (insta_height - height) / 2;

        Bitmap torikomi = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.question_bottom);
        int cWidth = torikomi.getWidth();
        int cHeight = torikomi.getHeight();

        Bitmap retVal = Bitmap.createBitmap(insta_width, insta_height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        c.drawColor(Color.rgb(245, 209, 178));
        int boxBottom = height + formTop;
        c.drawRoundRect(0, formTop, insta_width, boxBottom, 0, 0, pForm);
        int formBottom = boxBottom - 5;
        c.drawRoundRect(5, formTop + 5, insta_width - 5, formBottom, 49, 49, paint);

        String[] aryQuiz = answer.split("\\n");
        int lineCnt = 1;
        for (String str : aryQuiz) {
            int len = str.length();
            int end;
            for (int start = 0; start < len; start = end) {
                end = txt.breakText(str, start, len, true, txt_max_wide, null) + start;
                c.drawText(str.substring(start, end), insta_width / 2, formTop + BoxTop + 5 + lineCnt * gyo + (lineCnt - 1) * gap, txt);
                lineCnt++;
            }
        }
        Rect rect = new Rect(204, boxBottom - 92 - 5, 396, formBottom);
        Rect src = new Rect(0, 0, cWidth, cHeight);
        c.drawBitmap(torikomi, src, rect, null);
        return retVal;
    }

    /**
     * Stretches the instagram_boxfresh drawable over the whole 600×1162 image, ignoring its aspect
     * ratio, and writes a fixed caption centred at baseline 862 in 40 px text.
     */
    public Bitmap makeQuizBitmapEx(String answer){

        Paint txt = new Paint();
        txt.setColor(Color.rgb(0, 0, 0));
        txt.setTextSize(40);
        txt.setAntiAlias(true);
        txt.setStrokeJoin(Paint.Join.ROUND);
        txt.setStrokeCap(Paint.Cap.ROUND);
        txt.setStyle(Paint.Style.FILL_AND_STROKE);
        txt.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txt.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));
        }
        Bitmap torikomi = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.instagram_boxfresh);
        int cWidth = torikomi.getWidth();
        int cHeight = torikomi.getHeight();
        int iTop = 0;
        int iLeft = 0;

        Bitmap retVal = Bitmap.createBitmap(insta_width, insta_height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        Rect rect = new Rect(iLeft, iTop, iLeft + insta_width, iTop + insta_height);
        Rect src = new Rect(0, 0, cWidth, cHeight);
        c.drawBitmap(torikomi, src, rect, null);
        c.drawText("質問募集中", insta_width / 2, 862, txt);
        return retVal;
    }




    /**
     * Picks the unread quizzes that fit one story image and shares them through shareImage; at
     * least two unread quizzes must exist in the whole list, otherwise a dialog explains this and
     * nothing is shared.
     */
    public void makeGroupShare(){
        BaseActivity oya= (BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        if (oya.quizList == null) {
            return;
        }



        // This paint and gyo are passed on to makeGroupQuizBitmap, so line counts here and there
        // come from the same font, size and 552 px width.
        Paint txt = new Paint();
        txt.setColor(Color.rgb(0, 0, 0));
        txt.setTextSize(24);
        txt.setAntiAlias(true);
        txt.setStrokeJoin(Paint.Join.ROUND);
        txt.setStrokeCap(Paint.Cap.ROUND);
        txt.setStyle(Paint.Style.FILL_AND_STROKE);
        txt.setTextAlign(Paint.Align.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txt.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));
        }

        final int txt_max_wide = 552;

        Rect bound = new Rect();
        String jp = "あ";
        txt.getTextBounds(jp, 0, jp.length(), bound);
        int gyo = bound.height();

        int size = oya.quizList.size();
        Quiz one = null;
        ArrayList<Quiz> sel = new ArrayList<>();
        final int insta_quiz_max_height = 836;
        int nSize = 0;
        int unreadCnt=0;
        for (int i = 0; i < size; i++) {
            if(oya.quizList.get(i).isUnReadQuiz()){
                unreadCnt++;
            }
        }
        // The card height here is the text height, at least 56, plus 114. It must match the height
        // makeGroupQuizBitmap draws, or the chosen cards overflow or leave empty space. Cards are
        // taken in list order, and selection stops at the first unread quiz whose card brings the
        // total to 851 or more; that card is not counted. With 170 px one-line cards, five fit
        // (850) and a sixth does not.
        for (int i = 0; i < size; i++) {
            one = oya.quizList.get(i);
            if(!one.isUnReadQuiz()){
                continue;
            }
            int lineCnt = getQuizLineCount(one.content, txt, txt_max_wide);

            int bHeight = gyo* lineCnt + 4 * (lineCnt - 1);

            if (bHeight < 56) {
                bHeight = 56;
            }
            bHeight += 114;
            nSize += bHeight;
            if (nSize >= 851) {
                nSize -= bHeight;
                break;
            }
            sel.add(one);
        }
        // The two-quiz check counts all unread quizzes, not the selected ones; if the first unread
        // card alone reaches 851, sel is empty and the image shows only the footer.
        if(unreadCnt<2) {
            String msg = getResStr(R.string.need_two_message);
            showDialog(getResStr(R.string.need_two_title), msg, getResStr(R.string.ok), null, null);
        }
        else {
            // The 14 px after the last card is not drawn, so nSize−14 is the drawn height, centred
            // in the 836 px band that starts at y 100. Example: two 170 px cards give 340−14 =
            // 326, so the first card starts at (836−326)/2 + 100 = 355; five give 836 and start at
            // 100.
            nSize-=14;
            int iTBBias = 0;
            if (nSize < insta_quiz_max_height) {
                iTBBias = insta_quiz_max_height - nSize;
                iTBBias /= 2;
                iTBBias += 100;
            } else {
                iTBBias = 100;
            }
            Bitmap bmp = makeGroupQuizBitmap(sel, txt, iTBBias, gyo);
            shareImage(bmp, sel);
        }
    }
    /**
     * Share-sheet twin of makeGroupShare with identical selection and layout numbers, which must
     * stay in step with makeGroupQuizBitmap as well; only the final share call differs.
     */
    public void makeGroupShareSheet(){

        BaseActivity oya= (BaseActivity)getActivity();
        if(oya==null){
            oya=this.oya;
        }
        if(oya==null){
            return;
        }
        if (oya.quizList == null) {
            return;
        }



        Paint txt = new Paint();
        txt.setColor(Color.rgb(0, 0, 0));
        txt.setTextSize(24);
        txt.setAntiAlias(true);
        txt.setStrokeJoin(Paint.Join.ROUND);
        txt.setStrokeCap(Paint.Cap.ROUND);
        txt.setStyle(Paint.Style.FILL_AND_STROKE);
        txt.setTextAlign(Paint.Align.LEFT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            txt.setTypeface(getActivity().getResources().getFont(R.font.hiragino_w4));
        }

        final int txt_max_wide = 552;

        Rect bound = new Rect();
        String jp = "あ";
        txt.getTextBounds(jp, 0, jp.length(), bound);
        int gyo = bound.height();

        int size = oya.quizList.size();
        Quiz one = null;
        ArrayList<Quiz> sel = new ArrayList<>();
        final int insta_quiz_max_height = 836;
        int nSize = 0;
        int unreadCnt=0;
        for (int i = 0; i < size; i++) {
            if(oya.quizList.get(i).isUnReadQuiz()){
                unreadCnt++;
            }
        }
        for (int i = 0; i < size; i++) {
            one = oya.quizList.get(i);
            if(!one.isUnReadQuiz()){
                continue;
            }
            int lineCnt = getQuizLineCount(one.content, txt, txt_max_wide);

            int bHeight = gyo* lineCnt + 4 * (lineCnt - 1);

            if (bHeight < 56) {
                bHeight = 56;
            }
            bHeight += 114;
            nSize += bHeight;
            if (nSize >= 851) {
                nSize -= bHeight;
                break;
            }
            sel.add(one);
        }
        if(unreadCnt<2) {
            String msg = getResStr(R.string.need_two_message);
            showDialog(getResStr(R.string.need_two_title), msg, getResStr(R.string.ok), null, null);
        }
        else {
            nSize-=14;
            int iTBBias = 0;
            if (nSize < insta_quiz_max_height) {
                iTBBias = insta_quiz_max_height - nSize;
                iTBBias /= 2;
                iTBBias += 100;
            } else {
                iTBBias = 100;
            }
            Bitmap bmp = makeGroupQuizBitmap(sel, txt, iTBBias, gyo);
            shareImageSheet(bmp, sel);
        }

    }

    /**
     * Paints the selected cards top-down from iTBBias on a white 600×1162 image, then the footer
     * icon and label. txt must be left-aligned and gyo measured with it, as makeGroupShare does.
     */
    public Bitmap makeGroupQuizBitmap(ArrayList<Quiz> sel,Paint txt,int iTBBias,int gyo){
        Paint pForm = new Paint();
        pForm.setStyle(Paint.Style.FILL);
        pForm.setColor(Color.rgb(253, 162, 87));

        Paint paint = new Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        Paint p = new Paint();
        p.setColor(Color.rgb(253, 162, 87));
        p.setTextSize(22);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.maru_icon);
        int cWidth = icon.getWidth();
        int cHeight = icon.getHeight();

        Bitmap retVal = Bitmap.createBitmap(insta_width, insta_height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(retVal);
        c.drawColor(Color.WHITE);
        final int txt_max_wide = 552;

        int sel_size = sel.size();
        for (int i = 0; i < sel_size; i++) {
            Quiz one = sel.get(i);
            int lineCnt = getQuizLineCount(one.content, txt, txt_max_wide);
            // Short text is centred in the 56 px minimum. Example: one line with gyo 22 gives
            // nYBias (56−22)/2 = 17.
            int bHeight = gyo * lineCnt + 4 * (lineCnt - 1);
            int nYBias = 0;
            if (bHeight < 56) {
                nYBias = (56 - bHeight) / 2;
                bHeight = 56;
            }
            int iBottom = iTBBias + bHeight;
            // The orange outer rectangle spans x 6–594 and the text height plus 100; the white one
            // is inset 3 px, leaving a 3 px orange border.
            c.drawRoundRect(6, iTBBias, 594, iBottom + 100, 28, 28, pForm);
            c.drawRoundRect(9, iTBBias + 3, 591, iBottom + 97, 28, 28, paint);
            String[] aryQuiz = one.content.split("\\n");
            lineCnt = 1;
            for (String str : aryQuiz) {
                int len = str.length();
                int end;
                for (int start = 0; start < len; start = end) {
                    end = txt.breakText(str, start, len, true, txt_max_wide, null) + start;
                    // Lines start at x 24; the baseline of line n is top + 50 + nYBias + n·gyo +
                    // (n−1)·4.
                    c.drawText(str.substring(start, end), 24, nYBias + iTBBias + 50 + lineCnt * gyo + (lineCnt - 1) * 4, txt);
                    lineCnt++;
                }
            }
            // The next card starts bHeight + 114 below this one's top, 14 px below its bottom
            // edge, the same step makeGroupShare added up.
            bHeight += 114;
            iTBBias += bHeight;
        }
        // Footer: a 60×60 icon centred on x 300 between y 976 and 1036 and the label baseline at
        // 1062, both below the 936 px end of the card band.
        Rect rect = new Rect(270, 976, 330, 1036);
        Rect src = new Rect(0, 0, cWidth, cHeight);
        c.drawBitmap(icon, src, rect, null);
        c.drawText("Boxfresh", 300, 1062, p);
        return retVal;
    }

    /**
     * Needs an attached activity with an initialised user; navigates through the activity's nav
     * host rather than this fragment's view.
     */
    public void goBaton(){
        BaseActivity oya= (BaseActivity)getActivity();
        if(oya==null){
            return;
        }
        if(oya.mine ==null){
            return;
        }else if (!oya.mine.bInited) {
            return;
        }

        NavDirections action = QuizPageFragmentDirections.actionNavigationQuizToNavigationBaton();
        Navigation.findNavController(oya, R.id.nav_host_fragment_activity_base).navigate(action);
    }

    /**
     * Hands over to the activity's friend-quiz screen when an activity is attached.
     */
    public void showPayOK(){
        BaseActivity oya = (BaseActivity) getActivity();
        if(oya!=null){
            oya.gotoFriendQuiz();
        }
    }




}
