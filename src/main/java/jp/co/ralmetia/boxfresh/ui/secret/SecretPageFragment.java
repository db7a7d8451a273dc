/*
 * Shows one quiz's image next to the user's avatar, takes a typed answer and posts it to the
 * server, then leaves the screen once the server replies "ok". onCreateView reads the quiz id,
 * image and slug from the arguments and the user from the hosting BaseActivity, then wires the
 * send button to sendAnswer. sendAnswer strips surrogate characters, builds the POST fields and
 * calls exec_post. The reply callback in exec_post parses the JSON and either hands it to
 * getWarnDataFromSrvRoot or shows a dialog through showDialog. The inLoad flag is shared by all of
 * these steps and by the dialogs, and it stops a second answer from being sent while one is
 * pending. The progress dialog opened after posting is dismissed through closeProcess when the
 * reply is handled.
 */
package jp.co.ralmetia.boxfresh.ui.secret;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.ralmetia.boxfresh.BaseActivity;
import jp.co.ralmetia.boxfresh.CropSquareTransformation;
import jp.co.ralmetia.boxfresh.HttpPostTask;
import jp.co.ralmetia.boxfresh.ImageGetTask;
import jp.co.ralmetia.boxfresh.PostParaInfo;
import jp.co.ralmetia.boxfresh.R;
import jp.co.ralmetia.boxfresh.SAProgressDialog;
import jp.co.ralmetia.boxfresh.ServerCompletionTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretPageFragment extends Fragment {

    /**
     * Quiz id and image address taken from the arguments. my_qid is posted as the "id" field and
     * my_image is passed to getQuizImg.
     */
    String my_qid,my_image;
    private EditText inputEdit;
    /**
     * my_avatar keeps the literal default_profile.png unless the logged-in user has an avatar.
     * onCreateView fetches an avatar image only when the value differs from that literal.
     */
    String inputStr,my_uid,my_avatar="default_profile.png",my_quiz_slug;
    private ImageView quizImg,profileImg;
    /**
     * The activity cached while attached. getBaseActivity falls back to it when getActivity()
     * returns null.
     */
    BaseActivity oya=null;
    Boolean my_skip_user=false;
    public LinearLayout google_container;
    /**
     * Shared progress dialog from SAProgressDialog.getSharedObject. It stays null until the first
     * send, which is why closeProcess checks it.
     */
    public SAProgressDialog progress=null;
    HttpURLConnection urlCon=null;
    InputStream in=null;

    /**
     * Guards against double sends. sendAnswer describes who sets and clears it.
     */
    Boolean inLoad=false;
    private View view;

    public SecretPageFragment() {
    }

    /**
     * Order matters here: views are looked up before getQuizImg, the avatar load and showAdMob use
     * them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_secret, container, false);


        Toolbar toolbar = view.findViewById(R.id.my_toolbar);
        TextView back=view.findViewById(R.id.back_button);
        back.setClickable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argView) {
                getActivity().onBackPressed();
            }
        });
        // A null argument bundle throws here. A missing key just leaves the field null.
        // SecretPageFragmentArgs uses the same three keys.
        my_qid = getArguments().getString("qid");
        my_image = getArguments().getString("qimage");
        my_quiz_slug = getArguments().getString("qslug");

        // With no user on the activity, checkLogin is called and this screen keeps its defaults:
        // no uid, the default avatar and skip_user false.
        BaseActivity b=(BaseActivity)getActivity();
        if(b!=null){
            oya=b;
            if(b.mine!=null){
                my_uid=b.mine.id;
                if(b.mine.avatar!=null){
                    my_avatar=b.mine.avatar;
                }
                my_skip_user=b.mine.skip_user;
            }else{
                b.checkLogin();
            }
        }

        inputEdit = view.findViewById(R.id.inputText);
        profileImg = view.findViewById(R.id.profileImg);
        quizImg = view.findViewById(R.id.quizImg);//画像情報

        inputEdit.setFocusable(true);
        inputEdit.requestFocusFromTouch();
        inputEdit.addTextChangedListener(watchHandler);

        google_container=view.findViewById(R.id.ad_layout);

        getQuizImg(my_image);

        // Only a custom avatar is fetched. Picasso loads it from a server path built from the uid
        // and the file name, crops it square and puts it in profileImg; otherwise profileImg is
        // left as inflated.
        if(!my_avatar.equals("default_profile.png")){
            String url = String.format("http://app-host.example/uploads/user/avatar/%s/%s", my_uid,my_avatar);
            Picasso.with(getActivity()).load(url).transform(new CropSquareTransformation()).into(profileImg);
        }
        // Asks for the soft keyboard to be shown whenever this window gets input focus, so the
        // answer field is ready for typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View sendbtn = view.findViewById(R.id.btn_send);
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer();
            }
        });
        showAdMob();
        return view;

    }

    /**
     * Hands the address to an ImageGetTask bound to quizImg. The task, started with execute, fills
     * that view itself.
     */
    public void getQuizImg(String imgUrl){
        ImageGetTask task = new ImageGetTask(quizImg);
        task.execute(imgUrl);
    }

    /**
     * ここからは各種リスナー処理
     */
    private TextWatcher watchHandler = new TextWatcher(){
        public void afterTextChanged(Editable s) {

        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };  //End TextWatcher

    /**
     * Reached only after an "ok" reply. It clears inLoad, asks the activity to reload quizzes with
     * "0", dismisses the progress dialog and then pops this screen. It goes through getActivity(),
     * so it needs the fragment attached; the reply callback checks isAdded before any path that
     * leads here.
     */
    public void backToQuizPage(){
        inLoad=false;
       ((BaseActivity)getActivity()).getQuiz("0");
        closeProcess();
        getActivity().onBackPressed();
    }

    /**
     * TextUtils.isEmpty is true both for null and for "", so showDialog treats both as "no
     * button".
     */
    public boolean isNullOrZeroLength(String str){
        if(TextUtils.isEmpty(str)){
            return true;
        }
        return false;
    }
    /**
     * A null or empty label leaves that button out. Every button clears inLoad, as does closing the
     * dialog with the back key or a tap outside it, so any failure dialog re-enables sending once
     * it is dismissed.
     */
    public void showDialog(String title, String msg, String btnOkLabel, String btnSkipLabel, String btnNgLabel) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        dlg.setTitle(title);
        dlg.setMessage(msg);
        if(!isNullOrZeroLength(btnOkLabel)){
            dlg.setPositiveButton(btnOkLabel, (dialog, which) -> onDialogClickOK());
        }
        if(!isNullOrZeroLength(btnSkipLabel)){
            dlg.setNeutralButton(btnSkipLabel, (dialog, which) -> onDialogClickSkip());
        }
        if(!isNullOrZeroLength(btnNgLabel)){
            dlg.setNegativeButton(btnNgLabel, (dialog, which) -> onDialogClickNG());
        }
        dlg.setOnCancelListener(dialog -> inLoad=false);
        dlg.show();
    }
    public void onDialogClickOK() {
        // OkButton was clicked!
        inLoad=false;
    }
    public void onDialogClickSkip() {
        inLoad=false;
    }
    public void onDialogClickNG() {
        inLoad=false;
    }


    /**
     * Ignores taps while a request is pending, because inLoad is set just before the post and
     * cleared only by closing a dialog, a JSON error or backToQuizPage.
     */
    public void sendAnswer() {
        if(inLoad)return;
        inputStr = inputEdit.getText().toString();
        // removeSurrogate drops every UTF-16 surrogate, so characters outside the Basic
        // Multilingual Plane, such as most emoji, vanish: "ok😀" becomes "ok".
        String answer=removeSurrogate(inputStr);

        // An answer made only of such characters ends up empty and is refused with the onlyEmoji
        // message. inLoad is still false at this point, so the user can retry.
        if(answer.length()==0){
            String msg=getResStr(R.string.onlyEmoji);
            showDialog(getResStr(R.string.confirm), msg, getResStr(R.string.ok), null, null);
            return;
        }

        try{
            // Re-decodes the bytes as UTF-8. If UnsupportedEncodingException is thrown, answer is
            // left as it was.
            answer=new String(answer.getBytes(),"UTF-8");
        }
        catch(UnsupportedEncodingException e){

        }

        /* POSTさせるDataPairのインスタンスを生成 */
        ArrayList<PostParaInfo> nameValuePair = new ArrayList<PostParaInfo>();
        nameValuePair.add(new PostParaInfo("chk", "YOUR_CHK_TOKEN"));
        // The answer is sent twice: once as text passed through urlEncode, and once in "special"
        // as Base64 of its UTF-8 bytes.
        nameValuePair.add(new PostParaInfo("answer", urlEncode(answer)));
        nameValuePair.add(new PostParaInfo("id", my_qid));
        try{
            // Base64.DEFAULT output wraps at 76 characters and ends with a newline. urlEncode
            // leaves it unchanged, because Base64 text has no & and no backslash. Any exception
            // here just leaves out the "special" field.
            byte[] b64= Base64.encode(answer.getBytes("UTF-8"), Base64.DEFAULT);
            nameValuePair.add(new PostParaInfo("special", urlEncode(new String(b64))));
        }
        catch(Exception e){}

        //送信開始
        inLoad=true;
        // inLoad is set before the request starts, so taps during the request are ignored.
        // progress is assigned right after the task starts, and closeProcess in the reply
        // dismisses whatever it holds.
        exec_post(getResStr(R.string.secretlink), nameValuePair);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
        //エラー処理どうする？
    }

    /**
     * Does no percent-encoding. It makes two literal substitutions: each & becomes ＆jms＆ and each
     * backslash is doubled, so a&b\c becomes a＆jms＆b\\c. The inserted text has no backslash, so
     * the order of the two replacements does not change the result.
     */
    public String urlEncode(String org){
        org=org.replace("&", "＆jms＆");
        return org.replace("\\", "\\\\");
    }

    public String getResStr(int id){
        return getResources().getString(id);
    }
    /**
     * Builds a 10-character string. Each character is picked uniformly from the 65-character
     * alphabet below (26 + 26 + 10 + 3) by a fresh java.util.Random.
     */
    public String getRandomString() {
        final String CHAR_LIST =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-_";
        final int RANDOM_STRING_LENGTH = 10;
        StringBuffer randStr = new StringBuffer();
        char [] ca=CHAR_LIST.toCharArray();
        Random random = new Random();
        for(int i = 0; i < RANDOM_STRING_LENGTH; i++) {
            int num = random.nextInt(ca.length);
            char ch = ca[num];
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * ＜note＞
     * HttpPostTaskで非同期にPOST通信を行い、
     * 結果はServerCompletionTaskのdoneメソッドで受け取る
     * @param org_url : String
     * @param pair : ArrayList<PostParaInfo>
     */
    public void exec_post(String org_url,ArrayList<PostParaInfo> pair){
        // Pairs are copied into a HashMap, so a repeated key keeps only its last value and field
        // order is not kept. A null list sends no fields.
        Map<String, String> params = new HashMap<String, String>();
        if(pair!=null){
            for(int i=0;i<pair.size();i++){
                PostParaInfo one=pair.get(i);
                params.put(one.getKey(),one.getValue());
            }
        }

        HttpPostTask task = new HttpPostTask(org_url, params);
        task.execute(new ServerCompletionTask() {
            public void done(int result_code, String raw_data) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if(!isAdded()){
                    closeProcess();
                    return;
                }
                JSONObject after_parse;

                // 結果によって処理を分ける
                switch (result_code) {
                    // Only code 0 means the request went through. Its body must be JSON with a
                    // "status" key; otherwise the JSONException branch shows a generic error.
                    case SecretPageFragment.RESULT_NO_ERROR:
                        // result_codeが0の時は通信成功時のみ
                        try {
                            after_parse = new JSONObject(raw_data);
                            String status = after_parse.getString(SecretPageFragment.JSON_RESPONSE_STATUS);
                            // statusがokの時
                            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                                // getWarnDataFromSrvRoot checks status again and, on ok, dismisses
                                // the progress dialog itself through backToQuizPage. That is why
                                // closeProcess is not called on this branch.
                                getWarnDataFromSrvRoot(after_parse);
                            }
                            else {
                                // statusがerrorの時
                                if (status.equals(JSON_RESPONSE_STATUS_ERROR)) {
                                    // An "error" status carries its own text under "message". If
                                    // that key is missing, the code falls into the JSONException
                                    // branch.
                                    String errorMsg = after_parse.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                    showDialog(getResStr(R.string.confirm), errorMsg, getResStr(R.string.ok), null,null);
                                }
                                // statusがそれ以外の場合
                                else {
                                    // Any other status value gets the generic request-error text.
                                    showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null,null);
                                }
                                closeProcess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // inLoad is cleared directly here as well as by the dialog, so sending
                            // is re-enabled before the dialog is dismissed.
                            inLoad=false;
                            showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null,null);
                            closeProcess();
                        }
                        break;
                    // Any non-zero code shows input_error. In this case inLoad is cleared only
                    // when that dialog closes.
                    default:
                        // リクエストに失敗した時
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.input_error), getResStr(R.string.close), null,null);
                        closeProcess();
                        break;
                }
            }

        });
    }
    /**
     * ＜note＞
     * サーバーから返ってきたデータのうち、必要なデータのみ取り出して結果を処理する
     * @param after_parse : JSONObject
     */
    public void getWarnDataFromSrvRoot(JSONObject after_parse) {
        // On ok, sets sentSecret on the activity (when one is found), lowers the stored answer
        // counter and leaves the page. On any other status it dismisses the progress dialog and
        // shows the server's message.
        try {
            String status = after_parse.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                BaseActivity b=getBaseActivity();
                if(b!=null){
                    b.sentSecret=true;
                }
                countAnswered();

                backToQuizPage();
            }
            else{
                //エラーメッセージだけ出す
                String errorMsg = after_parse.getString(JSON_RESPONSE_ERROR_MESSAGE);
                closeProcess();
                showDialog(getResStr(R.string.confirm), errorMsg, getResStr(R.string.close), null,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            inLoad=false;
        }
    }
    /**
     * Does nothing until sendAnswer has created progress.
     */
    public void closeProcess(){
        if(progress!=null)progress.dismiss();
    }


    /**
     * UTF-16 surrogate ranges: high (leading) D800–DBFF and low (trailing) DC00–DFFF. Together
     * they cover D800–DFFF.
     */
    public static final char MIN_HIGH_SURROGATE = '\uD800';
    public static final char MAX_HIGH_SURROGATE = '\uDBFF';

    public static final char MIN_LOW_SURROGATE = '\uDC00';
    public static final char MAX_LOW_SURROGATE = '\uDFFF';
    public static boolean isHighSurrogate(char c) {
        return (MIN_HIGH_SURROGATE <= c && MAX_HIGH_SURROGATE >= c);
    }

    public static boolean isLowSurrogate(char c) {
        return (MIN_LOW_SURROGATE <= c && MAX_LOW_SURROGATE >= c);
    }

    /**
     * Returns def when the key is absent.
     */
    public String getUserData(String index,String def){
        // Reads the activity's private "userData" preferences, so the fragment must be attached.
        SharedPreferences prefs=getActivity().getSharedPreferences("userData", getActivity().MODE_PRIVATE);
        return prefs.getString(index, def);
    }

    /**
     * Returns getActivity(), or the activity cached in onCreateView when that is null.
     */
    public BaseActivity getBaseActivity(){
        BaseActivity b=(BaseActivity)getActivity();
        if(b==null && oya!=null){
            b=oya;
        }
        return b;
    }


    /**
     * Counts down a value stored under "answerCnt" in the "AnswerData" preferences. When nothing
     * is stored yet, the start is 3 or 4 (nextInt(2) gives 0 or 1, plus 3), so the first call
     * stores 2 or 3. Each later call lowers it by one until 0, where it stays. commit writes
     * synchronously.
     */
    public void countAnswered(){
        Random r=new Random();
        int max=r.nextInt(2)+3;
        SharedPreferences prefs=getActivity().getSharedPreferences("AnswerData", getActivity().MODE_PRIVATE);
        int answerCnt=prefs.getInt("answerCnt", max);
        if(answerCnt>0){
            answerCnt--;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("answerCnt", answerCnt);
            editor.commit();
        }
    }


    /**
     * Returns true as soon as any char lies in D800–DFFF, so "a😀" is true while "abc" and "" are
     * false.
     */
    public static boolean isSurrogate(String str) {
        for(int i=0; i < str.length(); i++){
            char c = str.charAt(i);
            if((isHighSurrogate(c) || isLowSurrogate(c))){
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps every char outside D800–DFFF in its original order, including the halves of unpaired
     * surrogates being dropped. A string made only of surrogates returns "".
     */
    public static String removeSurrogate(String str){
        StringBuilder builder = new StringBuilder();
        Character ch = null;
        for(int i=0; i < str.length(); i++){
            ch = str.charAt(i);
            if(isHighSurrogate(ch) || isLowSurrogate(ch)){
                continue;
            }
            builder.append(ch);
        }
        return new String(builder);
    }
    /**
     * Makes the ad area visible, adds a new banner AdView to it and requests an ad. If loading
     * fails, the whole area is hidden so no empty slot remains.
     */
    public void showAdMob(){
        google_container.setVisibility(View.VISIBLE);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        adView.setAdUnitId(adUnitId);
        google_container.addView(adView);
        // リクエストを生成してバナー広告を読み込む
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // 読み込まれたときの処理
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                // 読み込み失敗時の処理
                google_container.setVisibility(View.GONE);
            }
        });
    }
    public static final int ACCOUNT_RESPONSE_CODE_LOGIN_ERROR = 1001;            // ログインエラー
    public static final int ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN  = 1002;          // ログインしていない
    public static final int ACCOUNT_RESPONSE_CODE_REGISTER_ERROR = 1101;         // 登録エラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR = 1102;     // ソーシャルアカウントトークンエラー
    public static final int ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR = 1103;  // ソーシャルアカウント登録エラー
    public static final int ACCOUNT_RESPONSE_CODE_REQUEST_ERROR = 400;           // Access Error (Mis Request)
    public static final int ACCOUNT_RESPONSE_CODE_NOT_FOUND = 404;              // Not Found




    //---------------------------------------------------------------------------
    // ServerCompletionTaskに渡すjsonObjectをどう解釈するかのためのconst配列
    //---------------------------------------------------------------------------
    // statusに相当するもの
    public static final String  JSON_RESPONSE_STATUS = "status";
    /**
     * Status values are matched with equals, so case must match exactly.
     */
    public static final String  JSON_RESPONSE_STATUS_OK = "ok";
    public static final String  JSON_RESPONSE_STATUS_ERROR = "error";
    //---------------------------------------------------------------------------
    // responseに相当するもの
    public static final String  JSON_RESPONSE_RESPONSE = "response";
    //---------------------------------------------------------------------------
    // messageに相当するもの
    public static final String  JSON_RESPONSE_ERROR_CODE      = "code";
    /**
     * Key of the error text shown to the user when status is not ok.
     */
    public static final String  JSON_RESPONSE_ERROR_MESSAGE     = "message";
    //---------------------------------------------------------------------------
    // result_codeに相当するもの
    public static final int RESULT_NO_ERROR = 0;
}
