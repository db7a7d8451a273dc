/*
 * Hosts the bottom-navigation screen (quiz, friend quiz and profile tabs) and gives its fragments
 * shared services: server login and quiz loading over HTTP POST with JSON replies, preference
 * storage, dialogs, sharing, coach marks, ads and an in-app purchase. onCreate builds the billing
 * client and ad SDKs and wires navigation, then fetches the FCM token, stores it and calls
 * checkLogin, which either opens LoginActivity or re-posts the login. A successful login reply
 * fills mine and answerList and then calls getQuiz, whose reply fills quizList and asks quizFg to
 * redraw. A single progress dialog and the inLoad flag are shared through startProcess and
 * closeProcess, and each reply path ends by calling closeProcess.
 */
package jp.co.ralmetia.boxfresh;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmetia.boxfresh.databinding.TabIndicatorBadgeBinding;
import jp.co.ralmetia.boxfresh.ui.frdquiz.FrdQuizFragment;
import jp.co.ralmetia.boxfresh.ui.profile.ProfilePageFragment;
import jp.co.ralmetia.boxfresh.ui.quiz.QuizPageFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public fields such as mine, quizList, answerList, bQuizOK and bAnswerOK hold what the server
 * callbacks leave behind, so fragments can read them. Calls back into the fragments happen only
 * when the fragment reference is non-null and the matching navigation destination is current.
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar myToolbar;
    /**
     * Badge view inflated onto the quiz tab by showNavi. It is null until showNavi has run, so
     * showQuizBadge must not be called before that.
     */
    private TextView badgeQuiz;
    /**
     * The logged-in user, built from the login reply in getUserDataFromSrvRoot. shareMe checks it
     * for null, but tweet and saveToServer read it directly, so they need a completed login first.
     */
    public BFUser mine = null;
    /**
     * Built in onCreate with purchasesUpdatedListener attached, but it is only connected later, on
     * demand, by boughtShowIP.
     */
    private BillingClient billingClient;

    /**
     * Every server reply is read through these keys: "status" is expected to be "ok" or "error",
     * and an error reply carries a "message" to show the user.
     */
    public static final String JSON_RESPONSE_RESPONSE = "response";
    public static final String JSON_RESPONSE_STATUS = "status";
    public static final String JSON_RESPONSE_STATUS_ERROR = "error";
    public static final String JSON_RESPONSE_ERROR_MESSAGE = "message";
    public static final String JSON_RESPONSE_ERROR_CODE = "code";
    public static final String JSON_RESPONSE_STATUS_OK = "ok";

    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN = 1002;
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;//ユーザアカウント新規登録エラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;//既存のtoken更新エラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;//SNSアカウント新規登録エラー

    /**
     * Cleared at the start of each exec_quiz and refilled only from a status-ok reply, so bQuizOK
     * says whether the list is complete or still loading.
     */
    public ArrayList<Quiz> quizList = new ArrayList<>();

    public static final int RESULT_NO_ERROR = 0;
    /**
     * Used as a request code. onActivityResult sends results carrying it to
     * quizFg.afterShareSheet.
     */
    public static final int RESULT_SHARE_SHEET = 1002;

    /**
     * Root reference of the Firebase Storage bucket. saveToServer uploads avatars under a child
     * path of it.
     */
    private StorageReference mStorageRef;
    /**
     * The billing library calls this after launchBillingFlow. On OK it passes each purchase to
     * handlePurchase, a user cancel shows showPayCancel, and any other response code is only
     * logged.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int iCode = billingResult.getResponseCode();
            // The purchase list can be null even when the code is OK, so both conditions are
            // needed before the loop.
            if (iCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                //購入完了
                for (Purchase purchase : purchases) {
                    //消費
                    handlePurchase(purchase);
                }
            } else if (iCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                //ユーザーによるキャンセルの処理
                Log.i("PurchasesUpdatedListener", "ユーザーによるキャンセルの処理");
                showPayCancel();
            } else {
                //エラーの処理
                Log.i("PurchasesUpdatedListener", "エラーの処理");
            }
        }
    };
    /**
     * Becomes true once startConnection reports OK and false on disconnect, so boughtShowIP opens
     * a new connection only when none is live.
     */
    private Boolean bCanPurchase = false;

    /**
     * Both ad fields are reset on every onResume, so an ad view held from before a pause is
     * dropped.
     */
    public AdView firstAdMobView = null;
    public boolean bHaveFirstAdMob = false;

    public Boolean bQuizOK = false;
    /**
     * Filled by getUserDataFromSrvRoot. A non-empty server list is wrapped with an Answer(null)
     * entry at each end.
     */
    public ArrayList<Answer> answerList = new ArrayList<Answer>();
    Boolean bAnswerOK = false;
    public Boolean sentSecret = false;
    /**
     * Non-null exactly while startProcess's dialog is showing. closeProcess dismisses the dialog
     * and sets this back to null.
     */
    public SAProgressDialog progress_ = null;
    HttpURLConnection urlCon = null;
    InputStream in = null;
    /**
     * Set by startProcess and cleared by closeProcess and by each dialog button handler.
     */
    Boolean inLoad = false;
    Boolean bInLoadTwitterImg = false;

    /**
     * Static, so it is shared by every instance of the class. It is true between onStart/onResume
     * and onPause/onStop, and showDialog checks it so no AlertDialog is built while the activity
     * is not in the foreground.
     */
    static boolean active = false;
    public ProfilePageFragment profileFg = null;
    public QuizPageFragment quizFg = null;
    public FrdQuizFragment frdQuizFg = null;
    public Bitmap avatarBmp = null;
    protected AppBarConfiguration appBarConfiguration;
    protected NavController navController;
    /**
     * Read from the "skip" intent extra. The first successful login reply consumes it, showing the
     * profile page instead of loading quizzes.
     */
    protected Boolean bSkipFirst = false;

    private FirebaseAnalytics mFirebaseAnalytics;
    protected ShowcaseView sv = null;
    /**
     * Set true when the quiz tab is chosen and false for the other tabs. showGroupShareCoachMark
     * does nothing unless it is true.
     */
    public Boolean bShowQuiz = false;
    /**
     * initOldQuizLoad sets this one hour back, and canRenewQuizAgain compares it against a moment
     * three seconds ago.
     */
    protected Date oldQuizLoad;
    public Quiz dealQ = null;
    protected Intent instaIntent = null;
    /**
     * Decoded once in onCreate. shareBk passes it to Bk.getMyBitmap as the base image for the
     * shared picture.
     */
    public Bitmap baseBmp = null;
    /**
     * Set by getQuiz: 100 for a push-driven reload ("1") and 0 otherwise.
     */
    public int oldUnreadCnt = 0;
    /**
     * Stays null until the load callback delivers an ad, and goes back to null if loading fails.
     * showInterstitialAd skips showing while it is null.
     */
    private InterstitialAd mInterstitialAd;
    public LinearLayout oldGoogle_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before showNavi, which looks up my_toolbar, nav_view and the nav
        // host fragment in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // 購入フローが完了すると、PurchasesUpdatedListenerが Google Play Billing Libraryから呼び出される。
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        baseBmp = BitmapFactory.decodeResource(BaseActivity.this.getResources(),
                R.drawable.instagram_boxfresh3);

        // Asks the Five SDK for video-reward and custom-layout formats. The isInitialized guard
        // keeps a second creation of this activity in the same process from initializing the SDK
        // again.
        FiveAdConfig config = new FiveAdConfig("FIVE_APP_ID_PLACEHOLDER");
        config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.CUSTOM_LAYOUT);
        config.isTest = false;
        if (!FiveAd.isInitialized()) {
            FiveAd.initialize(this, config);
        }

        // Putting the last-load time an hour in the past makes the first canRenewQuizAgain call
        // return true.
        initOldQuizLoad();

        //ログイン後スキップフラグ
        Intent intent = getIntent();
        // A missing extra leaves bSkipFirst false.
        if (intent != null) {
            bSkipFirst = intent.getBooleanExtra("skip", false);
        }

        //cloudStorage
        mStorageRef = FirebaseStorage.getInstance("gs://storage-bucket.example").getReference();

        // Load an interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. Until onAdLoaded runs, showInterstitialAd finds null and shows
        // nothing.
        InterstitialAd.load(this, "AD_UNIT_ID_PLACEHOLDER", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        // Navigation is wired before login starts, so navController exists by the time the server
        // replies are checked against the current destination.
        showNavi();

        // Login waits for the token, so fcm_token is stored before checkLogin reads it. If the
        // task fails, checkLogin still runs, and login/loginAgain send whatever token was stored
        // earlier, or "1111" if none was.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);//初期化
        //FCMトクン所得
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            checkLogin();
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        saveUserData("fcm_token", token);
                        checkLogin();
                    }
                });
    }

    /**
     * Connects the toolbar and bottom bar to the NavController. Listing the three tab destinations
     * as top level means none of them shows an Up arrow.
     */
    public void showNavi(){
        //set bottom navigation
        myToolbar = findViewById(R.id.my_toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        BottomNavigationView navView = findViewById(R.id.nav_view);
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.navigation_quiz, R.id.navigation_frdquiz, R.id.navigation_profile).build();

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_base);
        if (myToolbar != null) {
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        }
        NavigationUI.setupWithNavController(navView, navController);
        // Inflates the badge layout and attaches it inside the quiz tab's item view. Only its
        // badgeTab TextView is kept.
        badgeQuiz = TabIndicatorBadgeBinding.inflate(getLayoutInflater(), navView.findViewById(R.id.navigation_quiz), true).badgeTab;

        // This listener replaces the one installed by setupWithNavController. That is why it must
        // call onNavDestinationSelected itself at the end; without that call, tapping a tab would
        // no longer navigate.
        navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.navigation_quiz:
                        //ここでquizFgのリロード
                        if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null){
                            getQuiz("0");//リロード
                        }
                        bShowQuiz = true;
                        break;
                    case R.id.navigation_profile:
                        bShowQuiz = false;
                        break;
                    case R.id.navigation_frdquiz:
                        bShowQuiz = false;
                        // Opens the external friend-quiz page and then still navigates to the
                        // frdquiz destination.
                        gotoFriendQuiz();
                        break;
                }
                NavigationUI.onNavDestinationSelected(item, navController);
                return true;
            }
        });

        //OUIDあるかチェック
        String uid = getUserData("uid", "0");
        if(uid == "0"){
            //強制的にプロフィールへ
            showMyPage();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    //クイズ更新日設定
    public void initOldQuizLoad(){
        Date current = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        cal.add(Calendar.HOUR, -1);
        oldQuizLoad = cal.getTime();
    }

    /**
     * Example: at 12:00:05 it returns 12:00:02.
     */
    public Date getDate3SecondBefore(){
        Date current = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        cal.add(Calendar.SECOND, -3);
        return cal.getTime();
    }

    //クイズ更新可能チェック
    public Boolean canRenewQuizAgain(){
        Date pp3 = getDate3SecondBefore();
        int ret = oldQuizLoad.compareTo(pp3);
        if(ret > -1){
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Each resume drops the held ad view. If the quiz tab is showing, it also reloads the
        // quizzes, so returning to the app shows fresh data.
        bHaveFirstAdMob = false;
        firstAdMobView = null;
        if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null){
            getQuiz("0");//リロード
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Forces a push-style reload ("1"), which also sets oldUnreadCnt to 100. It only runs when the
     * quiz destination is current and quizFg is set.
     */
    public void onTabQuiz(){
        if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null){
            getQuiz("1");//プッシュタイミング強制リロード
            bShowQuiz = true;
        }
    }

    /**
     * Re-posts the login for the current user, which refreshes mine and answerList and then
     * redraws profileFg through getUserDataFromSrvRoot.
     */
    public void onTabProfile(){
        if(navController.getCurrentDestination().getId() == R.id.navigation_profile && profileFg != null){
            if(mine != null) {
                loginAgain(mine.id);
            }
            bShowQuiz = false;
        }
    }

    /**
     * Zero hides the badge with INVISIBLE, so the view keeps its space in the layout. Any other
     * value is shown as text; for example, 3 is shown as "3".
     */
    public void showQuizBadge(int num){
        if(num == 0){
            badgeQuiz.setVisibility(View.INVISIBLE);
        }
        else  {
            String sc = String.format("%d", num);
            badgeQuiz.setText(sc);
            badgeQuiz.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setSelectedItemId triggers the item listener set in showNavi, which does the navigation.
     * bShowQuiz is also cleared here.
     */
    public void showMyPage() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setSelectedItemId(R.id.navigation_profile);
        bShowQuiz = false;
    }

    /**
     * Redraws the quiz page from quizList when quizFg is registered; otherwise it does nothing.
     */
    public void renewQuiz(){
        if(quizFg != null) {
            quizFg.showAgain();
        }
    }

    //文字列空チェック
    public boolean isNullOrZeroLength(String value) {
        return (TextUtils.isEmpty(value));
    }

    //ネット接続チェック
    public boolean isInternetAvailable() {
        try {
            // アクセス先ホスト
            final String ipaddress = "google.com";
            // 名前解決できるか確認
            final InetAddress address = InetAddress.getByName(ipaddress);
            return !(address.equals(""));
        } catch (Exception e) {
            return false;
        }
    }

    public String getResStr(int str_id) {
        return getResources().getString(str_id);
    }

    /**
     * With no stored uid it opens the login screen and finishes this activity. Otherwise it
     * re-authenticates in the background with the stored id.
     */
    public void checkLogin() {
        String uid = getUserData("uid", "0");
        if (uid == "0") {
            goLoginPage();
        } else {
            //アカウント自動再認証
            loginAgain(uid);
        }
    }

    /**
     * Posts the social-login fields to loginlink. id is the stored uid, or "0" when no account is
     * stored yet. Only the last path segment of avatar is sent; for example, "img/u/42.png"
     * becomes "42.png". The reply is handled by exec_post.
     */
    public void login(String account, String avatar, String name, String ouid, String otoken, String osecret) {
        String id = getUserData("uid", "0");
        String fcmToken = getUserData("fcm_token", "1111");
        String link = getResStr(R.string.loginlink);
        ArrayList<PostParaInfo> args = new ArrayList<PostParaInfo>();
        args.add(new PostParaInfo("chk", "LOGIN_CHK_PLACEHOLDER"));
        args.add(new PostParaInfo("slug", account));
        String[] temp = avatar.split("/", 0);//最後の部分だけを保存
        String avName = temp[temp.length - 1];
        args.add(new PostParaInfo("avatar", avName));
        args.add(new PostParaInfo("id", id));
        args.add(new PostParaInfo("name", name));
        args.add(new PostParaInfo("token", fcmToken));
        args.add(new PostParaInfo("ouid", ouid));
        args.add(new PostParaInfo("otoken", otoken));
        args.add(new PostParaInfo("osecret", osecret));
        exec_post(link, args);
    }

    /**
     * Sends only id, slug and token. The reply goes through the same exec_post handling as login.
     * The id "0" is rejected up front, since it means no account.
     */
    public void loginAgain(String id) {
        if (id.equals("0")) {
            return;
        }
        String account = getUserData("account", "");
        String fcmToken = getUserData("fcm_token", "1111");
        String link = getResStr(R.string.loginlink);
        ArrayList<PostParaInfo> args = new ArrayList<PostParaInfo>();
        args.add(new PostParaInfo("chk", "LOGIN_CHK_PLACEHOLDER"));
        args.add(new PostParaInfo("id", id));
        args.add(new PostParaInfo("slug", account));
        args.add(new PostParaInfo("token", fcmToken));
        exec_post(link, args);
    }

    /**
     * Clears answerList and bAnswerOK before the request, so readers never see the previous user's
     * answers as complete. When the parameter list repeats a key, the later value wins in the map.
     */
    public void exec_post(String link, ArrayList<PostParaInfo> paramsList) {
        answerList.clear();
        bAnswerOK = false;

        Map<String, String> requestParams = new HashMap<>();
        if (paramsList != null) {
            for(int i = 0 ; i < paramsList.size() ; i++) {
                PostParaInfo pa = paramsList.get(i);
                requestParams.put(pa.getKey(), pa.getValue());
            }
        }
        HttpPostTask httpPost = new HttpPostTask(link, requestParams);
        httpPost.execute(new ServerCompletionTask() {
            @Override
            public void done(int code, String sData) {
                if (code == RESULT_NO_ERROR) {
                    //データOK
                    try {
                        JSONObject json = new JSONObject(sData);
                        String status = json.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            // On "ok" the whole reply is handed to getUserDataFromSrvRoot, which
                            // closes the progress dialog itself.
                            getUserDataFromSrvRoot(json);
                        } else {
                            // closeProcess can be called more than once: once progress_ is null, a
                            // call only clears inLoad.
                            closeProcess();
                            if (status.equals(JSON_RESPONSE_STATUS_ERROR)) {
                                String msg = json.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                // For an "error" status, the server's own message is shown with an
                                // OK button.
                                showDialog(getResStr(R.string.confirm), msg, getResStr(R.string.ok), null, null);
                            } else {
                                //server data error
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException je) {
                        //server data error
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    //server data error
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * The status is checked again here so the method works on any reply root, not only one already
     * checked by exec_post.
     */
    public void getUserDataFromSrvRoot(JSONObject root) {
        try {
            String status = root.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                // Storing uid and account lets the next checkLogin or loginAgain reuse them.
                mine = new BFUser(root);
                saveUserData("uid", mine.id);
                saveUserData("account", mine.slug);

                // Compares versions as integers. Example: server "3" and stored "2" saves "3" and
                // clears share_short_url_2nd; server "2" and stored "2" changes nothing.
                if(root.has("short_ver")){
                    String sVer = root.getString("short_ver");
                    String myVer = getUserData("short_ver", "0");
                    if(Integer.parseInt(sVer) > Integer.parseInt(myVer)){
                        saveUserData("short_ver", sVer);
                        saveUserData("share_short_url_2nd", "");
                    }
                }
                // Answers and quizzes are only loaded for a user whose BFUser reports bInited.
                // Otherwise the method only closes the progress dialog.
                if(mine.bInited){
                    //回答
                    if(root.has("list")) {
                        JSONArray ary = root.getJSONArray("list");
                        if (ary.length() > 0) {
                            // The null-built Answer entries mark the first and last slots, and
                            // entries whose bInited is false are dropped. Example: 3 valid entries
                            // give a list of 5.
                            Answer a = new Answer(null);//最初
                            answerList.add(a);
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject v = ary.getJSONObject(i);
                                a = new Answer(v);
                                if (a.bInited) {
                                    answerList.add(a);
                                }
                            }
                            a = new Answer(null);//最後
                            answerList.add(a);
                        }
                    }
                    // Set even when the reply has no list, meaning the answer load finished with
                    // nothing to show.
                    bAnswerOK = true;

                    // The skip flag is consumed once. It returns to the profile page before
                    // quizzes are loaded.
                    if (bSkipFirst) {
                        bSkipFirst = false;
                        showMyPage();
                        return;
                    }
                    //画面更新
                    if(navController.getCurrentDestination().getId() == R.id.navigation_profile && profileFg != null){
                        profileFg.showAgain();
                    }
                    // A new user with a stored ProfileImg URL gets BaseImageGetTask started on it;
                    // without one, the user is sent to the profile page. Either way the method
                    // returns before getQuiz.
                    if (mine.isNewUser()) {//まだプロフィール登録していない人には画像作成
                        String url = getUserData("ProfileImg", "");
                        if(!isNullOrZeroLength(url)) {
                            new BaseImageGetTask(this).execute(url);
                        }
                        else {
                            showMyPage();//プロフィール登録画面
                        }
                        return;
                    }
                    // The quiz reply path calls closeProcess again, and that second call does no
                    // harm.
                    getQuiz("0");
                }
                closeProcess();
            } else  if (status.equals("version_up")) {
                String msg = root.getString(JSON_RESPONSE_ERROR_MESSAGE);
                closeProcess();
                showDialog(getResStr(R.string.version_up_title), msg, getResStr(R.string.close), null, null);
            } else {
                closeProcess();
                //errror
                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
            closeProcess();
        }
    }

    /**
     * Writes the single line "version=2" to the app-private file "stone". It returns early when
     * haveStoneFile already finds that line, so the file is written only once.
     */
    public void saveStoneFile() {
        if (haveStoneFile()) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = openFileOutput("stone", MODE_PRIVATE);
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            pw.append("version=2");
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if some line equals "version=2". A missing file raises FileNotFoundException,
     * which is caught, so the result is false.
     */
    public boolean haveStoneFile() {
        try (FileInputStream in = openFileInput("stone")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String s = "";
            while ((s = br.readLine()) != null) {
                if (s.equals("version=2")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The counter is set to 1 once the launch flow completes, whether or not a review card was
     * actually shown. If the request fails, the counter stays 0 and a later call tries again.
     */
    private void showReviewPage() {
        SharedPreferences sd = getSharedPreferences("AnswerData", Context.MODE_PRIVATE);
        int shcnt = sd.getInt("showReviewCnt", 0);
        if (shcnt == 0) {
            // Initializing a reviewManager
            ReviewManager reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(reviewTask -> {
                if (reviewTask.isSuccessful()) {
                    // Get response info from it
                    final ReviewInfo info = reviewTask.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(this, info);
                    // Checking if it launched
                    flow.addOnCompleteListener(task1 -> {
                        // If launched, it displays Google In-App Review Widget
                        SharedPreferences.Editor editor = sd.edit();
                        editor.putInt("showReviewCnt", 1);
                        editor.commit();
                    });
                }
            });
        }
    }

    /**
     * Triggers on multiples of 7 of shareCnt: 7 and 14 qualify, while 0 is excluded by the "> 0"
     * check. After one review flow completes, showReviewPage does nothing on later multiples.
     */
    public void chkAnsweredcount() {
        SharedPreferences sd = getSharedPreferences("InstagramData", Context.MODE_PRIVATE);
        int scnt = sd.getInt("shareCnt", 0);
        if (scnt > 0 && (scnt % 7) == 0) {
            //7,14,21回答
            showReviewPage();
        }
    }

    /**
     * fetch returns the URL's content object, which is read as an InputStream and decoded. A null
     * result from fetch, or an I/O error, gives null.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            InputStream input = (InputStream) fetch(src);
            if (input == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls get() on the AsyncTask, so the calling thread waits until the download finishes. Any
     * failure while waiting gives null.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
        try {
            return new GetContent().execute(address).get();
        } catch (Exception e) {
            Log.e("Exception",e.toString());
            return null;
        }
    }

    /**
     * Runs URL.getContent on a background thread and returns its content object, or null after
     * logging an error.
     */
    class GetContent extends AsyncTask<String, String, Object>{
        @Override
        protected Object doInBackground(String... urls) {
            Object obj = null;
            try {
                URL url = new URL(urls[0]);
                obj = url.getContent();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
            return obj;
        }
    }

    //画像のアスペクトが異なる場合に正方形にトリミングして256x256に縮小
    public Bitmap getResizedBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int startX = 0;
        int startY = 0;
        int wWidth = 0;
        int wHeight = 0;
        if (width > height) {
            wWidth = height;//左右切り
            wHeight = height;
            startY = 0;
            startX = (width - height) / 2;
        } else if (width < height) {
            wWidth = width;//上端から正方形に切る
            wHeight = width;
            startY = 0;
            startX = 0;
        } else {
            wWidth = height;//切らない
            wHeight = height;
            startY = 0;
            startX = 0;
        }
        // 最終的なターゲットのビットマップを格納する変数
        Bitmap output = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // 描画先の矩形
        Rect rect = new Rect(0, 0, 256, 256);
        // 描画元の矩形
        Rect src = new Rect(startX, startY, wWidth + startX, wHeight + startY);
        canvas.drawBitmap(bm, src, rect, null);
        return output;
    }

    //クイズを読み込む。reload=1:push
    public void getQuiz(String reload) {
        oldUnreadCnt = 0;
        if(reload == "1"){
            oldUnreadCnt = 100;
        }
        String userId = getUserData("uid", "0");
        String link = getResStr(R.string.quizlink);
        ArrayList<PostParaInfo> args = new ArrayList<PostParaInfo>();
        args.add(new PostParaInfo("chk", "QUIZ_CHK_PLACEHOLDER"));
        args.add(new PostParaInfo("id", userId));
        args.add(new PostParaInfo("rf", reload));
        exec_quiz(link, args);
    }

    /**
     * Clears quizList and bQuizOK before posting, following the same pattern as exec_post. Every
     * status other than "ok", every parse error and every transport error shows a dialog and
     * closes the progress dialog.
     */
    public void exec_quiz(String link, ArrayList<PostParaInfo> paramsList) {
        quizList.clear();
        bQuizOK = false;
        Map<String, String> requestParams = new HashMap<>();
        if (paramsList != null) {
            for(int i = 0 ; i < paramsList.size() ; i++) {
                PostParaInfo pa = paramsList.get(i);
                requestParams.put(pa.getKey(), pa.getValue());
            }
        }
        HttpPostTask httpPost = new HttpPostTask(link, requestParams);
        httpPost.execute(new ServerCompletionTask() {
            @Override
            public void done(int code, String sData) {
                if (code == RESULT_NO_ERROR) {
                    //データOK
                    try {
                        JSONObject json = new JSONObject(sData);
                        String status = json.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            getQuizDataFromSrvRoot(json);
                        } else {
                            if (status.equals(JSON_RESPONSE_STATUS_ERROR)) {
                                String msg = json.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                showDialog(getResStr(R.string.confirm), msg, getResStr(R.string.ok), null, null);
                            } else {
                                //server data error
                                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException je) {
                        //server data error
                        je.printStackTrace();
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    //server data error
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }
        });
    }

    /**
     * A reply without "list" still sets bQuizOK, leaving an empty quizList. Entries whose Quiz
     * reports bInited false are skipped.
     */
    public void getQuizDataFromSrvRoot(JSONObject root) {
        try {
            String status = root.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                if(root.has("list")) {
                    JSONArray ary = root.getJSONArray("list");
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject v = ary.getJSONObject(i);
                        Quiz q = new Quiz(v);
                        if (q.bInited) {
                            quizList.add(q);
                        }
                    }
                }
                bQuizOK = true;
                renewQuiz();//画面更新
                closeProcess();
            } else {
                closeProcess();
                //errror
                showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
            closeProcess();
        }
    }

    /**
     * Only one progress dialog exists at a time: a call made while one is already showing only
     * sets inLoad again.
     */
    public void startProcess() {
        inLoad = true;
        if (progress_ == null) {
            progress_ = SAProgressDialog.getSharedObject(this);
            progress_.show(R.string.progress_title, R.string.downloading, false);
        }
    }

    public void closeProcess() {
        inLoad = false;
        if (progress_ != null) {
            progress_.dismiss();
            progress_ = null;
        }
    }

    /**
     * Returns without showing anything when the activity is not active. A button is added only for
     * each non-empty label, so passing null for all three gives a dialog with no buttons.
     */
    public void showDialog(String title, String message, String okStr, String skipStr, String ngStr) {
        if (!active) {
            return;
        }
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(title);
        alertDlg.setMessage(message);
        if (!isNullOrZeroLength(okStr)) {
            alertDlg.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickOK();
                }
            });
        }
        if (!isNullOrZeroLength(skipStr)) {
            alertDlg.setNeutralButton(skipStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickSkip();
                }
            });
        }
        if (!isNullOrZeroLength(ngStr)) {
            alertDlg.setNegativeButton(ngStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogClickNG();
                }
            });
        }
        alertDlg.show();
    }

    /**
     * Opens the URL in a Custom Tab.
     */
    public void goWeb(String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(this, uri);
    }

    public void go_to_instagram() {
        Uri uri = Uri.parse("instagram://profile");
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(this, uri);
    }

    /**
     * Each button handler only clears inLoad. A subclass that overrides one of them replaces that
     * step.
     */
    public void onDialogClickOK() {
        inLoad = false;
    }

    public void onDialogClickSkip() {
        inLoad = false;
    }

    public void onDialogClickNG() {
        inLoad = false;
    }

    /**
     * commit writes synchronously, so a getUserData call right after this sees the new value.
     */
    public void saveUserData(String skey, String value) {
        SharedPreferences sd = getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sd.edit();
        editor.putString(skey, value);
        editor.commit();
    }

    /**
     * Returns ng when the key has never been saved.
     */
    public String getUserData(String skey, String ng) {
        SharedPreferences sd = getSharedPreferences("userData", Context.MODE_PRIVATE);
        return sd.getString(skey, ng);
    }

    /**
     * Results for the two share request codes go to quizFg.afterShareSheet. For other codes,
     * RESULT_OK with 67536 reloads quizzes and any other code refreshes the profile. Non-OK
     * results also go to afterShareSheet when the quiz page is showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 呼び出し時に指定したrequestCodeで対象Activityの判断
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SHARE_SHEET || requestCode == 66538) {
            if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null) {
                quizFg.afterShareSheet();
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 67536) {
                onTabQuiz();
            } else {
                onTabProfile();
            }
        } else if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null) {
            quizFg.afterShareSheet();
        }
    }

    /**
     * Returns silently when there is no user, the user is not initialised, or the slug is empty.
     * Otherwise it opens a plain-text share chooser with the subject plus the profile link and
     * hashtags.
     */
    public void shareMe() {
        if(mine == null) {
            return;
        }
        if(!mine.bInited) {
            return;
        }

        if( TextUtils.isEmpty(mine.slug)) {
            return;
        }
        String tweet = String.format("http://profile-site.example/%s #BoxFresh_%s #BoxFresh", mine.slug, mine.slug);

        String subject = String.format("%sのBoxFreshです。何でも質問してね！ | BoxFresh",mine.name);
        String text = subject + " " + tweet;

        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
        builder.setChooserTitle(R.string.share_chooser_title);
        builder.setSubject(subject);
        builder.setText(text);
        builder.setType("text/plain");
        builder.startChooser();
    }

    /**
     * Removes both halves of each surrogate pair, so characters outside the Basic Multilingual
     * Plane, such as most emoji, disappear entirely while all other characters stay in order.
     */
    public String removeSurrogate(String s) {
        String encoded = "";
        for (int i = 0; i < s.length(); i = i + 1) {
            char c = s.charAt(i);
            if (!Character.isHighSurrogate(c) && !Character.isLowSurrogate(c)) {
                encoded = (encoded + c);
            }
        }
        return encoded;
    }

    /**
     * Uri.encode escapes the whole text so it can go in the query of the tweet web-intent URL.
     * mine must already be set.
     */
    public void tweet(){
        String text = String.format("%sのBoxFreshです。何でも質問してね！ | BoxFresh http://profile-site.example/%s #BoxFresh_%s #BoxFresh", mine.name, mine.slug, mine.slug);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text))));
    }

	/**
	 * Logs the event to Firebase Analytics without parameters.
	 */
	public void logEvent(String event){
        mFirebaseAnalytics.logEvent(event, null);
    }

    /**
     * Runs only while the quiz tab is active. The first time, it highlights itemImg. Once that
     * showcase has been hidden and the flag saved, later calls show the attention dialog instead.
     */
    public void showGroupShareCoachMark(ImageView itemImg) {
        if(!bShowQuiz) {
            return;
        }
        SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
        Boolean bMyInsta = sd.getBoolean("AnnotationGroupInsta", false);
        if (!bMyInsta) {
            sv = new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setTarget(new ViewTarget(itemImg))
                    .hideOnTouchOutside()
                    .setContentTitle(R.string.annot_groupshare)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sd.edit();
                            editor.putBoolean("AnnotationGroupInsta", true);
                            editor.commit();
                        }
                    })
                    .build();
            // With the button hidden, a tap on the overlay hides it. Hiding fires
            // onShowcaseViewDidHide, which records that the hint was seen.
            sv.hideButton();
            sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "start action");
                    sv.hide();
                }
            });
        } else {
            showAttentionDialog();
        }
    }

    /**
     * Shown only after at least one share, and only until the user taps the positive button.
     * Dismissing it any other way leaves the flag false, so it can appear again.
     */
    private void showAttentionDialog() {
        SharedPreferences sd = getSharedPreferences("InstagramData", Context.MODE_PRIVATE);
        int scnt = sd.getInt("shareCnt", 0);
        if (scnt <= 0) {
            return;
        }
        Boolean shownAttention = sd.getBoolean("attentionDialog", false);
        if (shownAttention) {
            return;
        }
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle(getResStr(R.string.attention_title));
        alertDlg.setMessage(getResStr(R.string.attention_info));
        alertDlg.setPositiveButton("了解", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sd = getSharedPreferences("InstagramData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sd.edit();
                editor.putBoolean("attentionDialog", true);
                editor.commit();
            }
        });
        alertDlg.show();
    }

    /**
     * Same one-time showcase pattern as the group-share hint, under its own flag, and with no
     * fallback once seen.
     */
    public void showTwitterCoachMark(ImageView itemImg) {
        SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
        Boolean bMyInsta = sd.getBoolean("AnnotationTwitter", false);
        if (!bMyInsta) {
            sv = new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setTarget(new ViewTarget(itemImg))
                    .hideOnTouchOutside()
                    .setContentTitle(R.string.annot_twitter)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sd.edit();
                            editor.putBoolean("AnnotationTwitter", true);
                            editor.commit();
                        }
                    })
                    .build();
            sv.hideButton();
            sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "start action");
                    sv.hide();
                }
            });
        }
    }

    /**
     * Returns true when the hint was shown, so the caller can tell whether the skip button is
     * covered by it.
     */
    public Boolean showSkipCoachMark(TextView skipBtn) {
        SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
        Boolean bMyInsta = sd.getBoolean("AnnotationSkip", false);
        if (!bMyInsta) {
            sv = new ShowcaseView.Builder(this)
                    .withMaterialShowcase()
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setTarget(new ViewTarget(skipBtn))
                    .hideOnTouchOutside()
                    .setContentTitle(R.string.annot_skip)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            SharedPreferences sd = getSharedPreferences("AnnotData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sd.edit();
                            editor.putBoolean("AnnotationSkip", true);
                            editor.commit();
                        }
                    })
                    .build();
            sv.hideButton();
            sv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "start action");
                    sv.hide();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Writes a PNG with a millisecond-timestamped name to the external cache directory. It returns
     * null when external storage is not mounted or the write fails.
     */
    private File saveItemImage(Bitmap bmp) {
        File aFile = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //保存するファイル名
            String filename = "img_" + String.valueOf(System.currentTimeMillis()) + ".png";
            aFile = new File(getExternalCacheDir(), filename);
            // 以後この画像ファイルを使う
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(aFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                return aFile;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        return aFile;
    }

    /**
     * Stores each Bk's share count under its key in the "BkData" preferences.
     */
    public void saveBkCnt(String key, int iVal){
        SharedPreferences sd = getSharedPreferences("BkData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sd.edit();
        editor.putInt(key, iVal);
        editor.commit();
    }

    /**
     * The count is increased only after the image file exists. The FileProvider authority, package
     * name plus ".provider", must match the provider declared for the app. The Instagram package
     * gets explicit read access to the URI, and a missing Instagram app shows the same error
     * dialog as a failed save.
     */
    public void shareBk(Bk bk) {//画像をロードする
        logEvent("Call_Question_to_Instagram_from_Modal");
        Bitmap shareImg = bk.getMyBitmap(baseBmp);
        File tmpFile = saveItemImage(shareImg);
        if (tmpFile == null) {
            showDialog(getResStr(R.string.confirm), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
        } else {
            int cnt = bk.addUserCnt();
            saveBkCnt(bk.key, cnt);

            Uri shareImgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tmpFile);

            instaIntent = new Intent("com.instagram.share.ADD_TO_STORY");
            instaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instaIntent.setDataAndType(shareImgUri, "image/png");
            grantUriPermission("com.instagram.android", shareImgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(instaIntent);
            } catch (ActivityNotFoundException exception) {
                showDialog(getResStr(R.string.confirm), getResStr(R.string.insta_err), getResStr(R.string.ok), null, null);
            }
        }
    }

    /**
     * Needs a stored ProfileImg and a non-null mine. Example: id "42" with ProfileImg "a/b/c.jpg"
     * uploads to uploads/user/avatar/42/c.jpg. The bitmap is cropped to 256x256 and sent as JPEG.
     * Success and failure both close progress, redraw the profile and load quizzes, so the flow
     * goes on either way.
     */
    public void saveToServer(Bitmap bmp){
        //storage
        String profileImg = getUserData("ProfileImg", "");
        if(isNullOrZeroLength(profileImg)){
            closeProcess();
            return;
        }
        String[] temp = profileImg.split("/", 0);//最後の部分だけを保存
        String fileName = temp[temp.length - 1];
        String folder = String.format("uploads/user/avatar/%s/%s",mine.id,fileName);
        StorageReference reference = mStorageRef.child(folder);
        if(bmp == null){
            closeProcess();
            return;
        }
        Bitmap bitmap = getResizedBitmap(bmp);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = reference.putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                closeProcess();
                if(profileFg != null){
                    profileFg.showAgain();
                }
                getQuiz("0");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                closeProcess();
                if(profileFg != null) {
                    profileFg.showAgain();
                }
                getQuiz("0");
            }
        });
    }

    /**
     * finish removes this activity, so going back from the login screen does not return to it.
     */
    public void goLoginPage() {
        Intent intent = new Intent(getApplication(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the partner page with an ACTION_VIEW intent, after logging the tap.
     */
    public void gotoFriendQuiz(){
        logEvent("Tap_Friendquiz");
        Uri uri = Uri.parse("https://partner-app.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void showInterstitialAd(){
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

    /**
     * Only PURCHASED purchases are granted; pending ones are only logged. Consuming the purchase
     * lets the same in-app product be bought again. showPayOK runs only after the consume returns
     * OK.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            //保留中などは付与しない
            Log.i("handlePurchase", "purchase not completed");
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                int iCode = billingResult.getResponseCode();
                if (iCode == BillingClient.BillingResponseCode.OK) {
                    Log.i("handlePurchase", "pay ok");
                    showPayOK();
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Only the quiz page reacts, and only while it is the current destination.
     */
    public void showPayOK() {
        if(navController.getCurrentDestination().getId() == R.id.navigation_quiz && quizFg != null) {
            quizFg.showPayOK();
        }
    }

    public void showPayCancel() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setTitle("");
        alertDlg.setMessage("pay canceled.");
        alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDlg.show();
    }

    /**
     * Reuses a live connection when there is one. Otherwise it connects first and queries the
     * product only after setup returns OK; a failed setup does nothing further.
     */
    public void boughtShowIP() {
        if(bCanPurchase){
            //購入可能な場合
            purChaseShowIP();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    bCanPurchase = true;
                    purChaseShowIP();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                bCanPurchase = false;
                Log.i("boughtShowIP", "billing Service Disconnected");
            }
        });
    }

    /**
     * Queries the single in-app product "boxfreshinfo". Every returned detail starts its own
     * billing flow.
     */
    public void purChaseShowIP() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("boxfreshinfo")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int iCode = billingResult.getResponseCode();
                if (iCode == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                    for (ProductDetails productDetails : productDetailsList) {
                        processPurchase(productDetails);
                    }
                }
            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * The purchase result arrives later through purchasesUpdatedListener. A failure to launch the
     * flow is only logged.
     */
    void processPurchase(ProductDetails productDetail) {
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 購入フローの起動に成功する
        } else {
            // 購入フローの起動に失敗する
            Log.i("processPurchase", "購入フローの起動失敗");
        }
    }
}
