/*
 * Shows one quiz's answer screen, checks the typed answer and posts it to the server. onCreateView
 * reads the qid, qimage and qslug arguments and the signed-in user from the parent BaseActivity,
 * then loads the quiz image, the avatar and a banner ad. A send tap runs sendAnswer, which filters
 * and checks the text, sets inLoad and calls exec_post; the async reply either goes through
 * getWarnDataFromSrvRoot to countAnswered and backToQuizPage, or ends in an error dialog. The
 * inLoad flag is shared by the send path, every dialog button and the reply handler, and it blocks
 * a second send while one is in flight.
 */
package jp.co.ralmetia.boxfresh.ui.answer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class AnswerPageFragment extends Fragment {
    /**
     * Parent activity kept from onCreateView, so getBaseActivity can still return it after
     * getActivity() has become null.
     */
    private BaseActivity oya = null;
    private View view;
    private ImageView quizImg;
    private ImageView profileImg;
    private EditText inputEdit;
    public TextView restView;

    public LinearLayout google_container;

    private String inputStr;
    String my_qid;
    String my_uid;
    String  my_image;
    String my_quiz_slug;
    /**
     * Stays at this default when there is no signed-in user or the user's avatar is null; that
     * default is what stops the avatar load below.
     */
    String my_avatar = "default_profile.png";
    Boolean my_skip_user = false;


    public static final int RESULT_NO_ERROR = 0;
    public static final int    ACCOUNT_RESPONSE_CODE_REQUEST_ERROR                  = 400;
    public static final int    ACCOUNT_RESPONSE_CODE_NOT_FOUND                      = 404;
    public static final int    ACCOUNT_RESPONSE_CODE_LOGIN_ERROR                    = 1001;
    public static final int    ACCOUNT_RESPONSE_CODE_NOT_LOGGED_IN                  = 1002;
    public static final int    ACCOUNT_RESPONSE_CODE_REGISTER_ERROR                 = 1101;
    public static final int    ACCOUNT_RESPONSE_CODE_SOCIAL_TOKEN_ERROR             = 1102;
    public static final int    ACCOUNT_RESPONSE_CODE_SOCIAL_REGISTER_ERROR          = 1103;

    public static final String JSON_RESPONSE_STATUS                                 = "status";
    public static final String JSON_RESPONSE_STATUS_OK                              = "ok";
    public static final String JSON_RESPONSE_STATUS_ERROR                           = "error";

    public static final String JSON_RESPONSE_ERROR_CODE                             = "code";
    public static final String JSON_RESPONSE_ERROR_MESSAGE                          = "message";

    public static final String JSON_RESPONSE_RESPONSE                               = "response";
    public SAProgressDialog progress = null;
    HttpURLConnection urlCon = null;
    InputStream in = null;

    public static final char MIN_HIGH_SURROGATE = '\uD800';
    public static final char MAX_HIGH_SURROGATE = '\uDBFF';
    public static final char MIN_LOW_SURROGATE = '\uDC00';
    public static final char MAX_LOW_SURROGATE = '\uDFFF';

    public AnswerPageFragment() {
    }

    /**
     * True from the moment a post starts until a dialog is closed, backToQuizPage runs or a JSON
     * parse fails; while it is true, sendAnswer returns at once.
     */
    Boolean inLoad = false;

    /***********************************
     * Page onCreate
     *
     * @param savedInstanceState  引き継ぐ情報
     * @return                    表示するビュー
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_answer, container, false);
        Toolbar toolbar = view.findViewById(R.id.my_toolbar);

        TextView back_button = view.findViewById(R.id.back_button);
        back_button.setClickable(true);
        back_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                BaseActivity parentAct = (BaseActivity) getActivity();
                if (parentAct != null) {
                    parentAct.onBackPressed();
                }
            }
        });


        // These keys match the ones AnswerPageFragmentArgs requires, and getArguments() must not
        // be null here or this line throws.
        my_qid = getArguments().getString("qid");
        my_image = getArguments().getString("qimage");
        my_quiz_slug = getArguments().getString("qslug");
        BaseActivity thisActivity = (BaseActivity)   getActivity();
        if(thisActivity != null){
            oya = thisActivity;

            if(thisActivity.mine != null){
                my_uid = thisActivity.mine.id;
                if(thisActivity.mine.avatar!=null){
                    my_avatar = thisActivity.mine.avatar;
                }
                my_skip_user = thisActivity.mine.skip_user;
            }else{
                thisActivity.checkLogin();
            }

        }

        restView = view.findViewById(R.id.restCnt);
        inputEdit = view.findViewById(R.id.inputText);
        profileImg = view.findViewById(R.id.profileImg);
        quizImg = view.findViewById(R.id.quizImg);


        inputEdit.setFocusable(true);
        inputEdit.requestFocusFromTouch();

        inputEdit.addTextChangedListener(watchHandler);

        google_container = view.findViewById(R.id.ad_layout);

        getQuizImg(my_image);

        // The avatar path is built from my_uid and the file name and cropped square by
        // CropSquareTransformation before it goes into profileImg.
        if (! my_avatar.equals("default_profile.png")) {
            String base_url = "http://quizapp.example/uploads/user/avatar/%s/%s";
            String request_url = String.format(base_url, my_uid, my_avatar);
            Picasso.with(getActivity()).load(request_url)
                    .transform(new CropSquareTransformation())
                    .into(profileImg);
        }

        // Asks for the soft keyboard to stay visible while this screen is up, so the user can type
        // right away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View sendButton = view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer();
            }
        });

        // For a skip user, the twitter_info view is removed from the layout instead of being
        // shown.
        if (my_skip_user) {
            view.findViewById(R.id.twitter_info).setVisibility(View.GONE);
        }

        showAdMob();

        return view;
    }

    /**
     * Loading is left to ImageGetTask, which places the image into quizImg itself, so this call
     * returns before the image arrives.
     */
    public void getQuizImg(String url){
        new ImageGetTask(quizImg).execute(url);
    }

    /**
     * Runs only after a successful post; it clears inLoad, asks the activity to fetch quizzes with
     * "0", closes the progress dialog and then pops back to the previous page.
     */
    public void backToQuizPage(){
        inLoad = false;
        ((BaseActivity) getActivity()).getQuiz("0");
        closeProcess();
        getActivity().onBackPressed();
    }


    /**
     * True for both null and "", which is why showDialog can take null to leave a button out.
     */
    public boolean isNullOrZeroLength(String str){
        return TextUtils.isEmpty(str);
    }


    /**
     * A button is added only when its label is non-null and non-empty, so passing null hides it.
     * Every button only clears inLoad, as does closing the dialog with the back key.
     */
    public void showDialog(String title, String message, String positiveText, String neutralText, String negativeText) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if(!isNullOrZeroLength(positiveText)){
            alertDialog.setPositiveButton(
                    positiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogClickOK();
                        }
                    }
            );
        }

        if(!isNullOrZeroLength(neutralText)){
            alertDialog.setNeutralButton(
                    neutralText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogClickSkip();
                        }
                    }
            );
        }

        if(!isNullOrZeroLength(negativeText)){
            alertDialog.setNegativeButton(
                    negativeText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogClickNG();
                        }
                    }
            );
        }
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                inLoad = false;
            }
        });
        alertDialog.show();
    }

    // ダイアログのボタン押下時
    public void onDialogClickOK(){
        inLoad = false;
    }

    public void onDialogClickSkip(){
        inLoad = false;
    }


    // ダイアログのボタン押下時
    public void onDialogClickNG(){
        inLoad = false;
    }


    /*
     *  残り入力文字数の表示
     */

    private TextWatcher watchHandler = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts UTF-16 units, surrogates included, so 88 letters plus one emoji (2 units)
            // shows 0 left, while sendAnswer counts only the 88 letters and lets it through.
            int rest = 90 - s.length();
            if (rest < 0) rest=0;
            String dispStr = String.format("残り%d文字", rest);
            restView.setText(dispStr);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * High surrogates lie in U+D800 to U+DBFF and low surrogates in U+DC00 to U+DFFF, the UTF-16
     * ranges held by the constants above.
     */
    public static boolean isHighSurrogate(char c) {
        return MIN_HIGH_SURROGATE <= c && MAX_HIGH_SURROGATE >= c;
    }

    public static boolean isLowSurrogate(char c) {
        return MIN_LOW_SURROGATE <= c && MAX_LOW_SURROGATE >= c;
    }

    /**
     * Returns true on the first surrogate unit it finds, high or low, using Character's own
     * checks; an empty string gives false.
     */
    public static boolean isSurrogate(String s) {
        for(int i=0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every surrogate unit, so each character outside the Basic Multilingual Plane, such as
     * most emoji, disappears whole; for example "a😀b" becomes "ab".
     */
    public static String removeSurrogate(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isHighSurrogate(c)||Character.isLowSurrogate(c)) {
                // do nothing
            }
            else {
                sb.append(c);
            }
        }
        return new String(sb);
    }

    /**
     * Sends the typed answer once; while inLoad is true, further taps do nothing. inLoad is
     * cleared by closing any dialog, by backToQuizPage, or by a JSON parse failure, so after an
     * error the user can resend only after dismissing the dialog.
     */
    public void sendAnswer(){
        if(inLoad) return;

        // Surrogates are removed before counting, so the 90 limit and the empty check below both
        // apply to the text that is actually sent.
        inputStr = inputEdit.getText().toString();
        String answerStr = removeSurrogate(inputStr);

        int count = answerStr.length();

        if(count > 90){
            String errorMessage = getResStr(R.string.overSize);
            showDialog(getResStr(R.string.confirm), errorMessage, getResStr(R.string.ok), null, null);
            return;
        }


        // Text made only of emoji is empty after filtering and gets the onlyEmoji message; a field
        // left blank gets the same message.
        if(count == 0 ){
            String errorMessage = getResStr(R.string.onlyEmoji);
            showDialog(getResStr(R.string.confirm), errorMessage, getResStr(R.string.ok), null, null);
            return;
        }

        try {
            answerStr = new String(answerStr.getBytes(), "UTF-8");
        } catch ( UnsupportedEncodingException e ) {
        }



        // Three form fields: a check value, the answer after urlEncode, and the quiz id taken from
        // the arguments.
        ArrayList<PostParaInfo> para_list = new ArrayList<>();
        para_list.add(new PostParaInfo("chk", "YOUR_CHECK_KEY"));
        para_list.add(new PostParaInfo("answer", urlEncode(answerStr)));
        para_list.add(new PostParaInfo("id", my_qid));
        // The flag is set before the post starts, so a quick second tap during the request is
        // ignored.
        inLoad = true;
        exec_post(getResStr(R.string.answerlink), para_list);
        progress = SAProgressDialog.getSharedObject(getActivity());
        progress.show(R.string.progress_title, R.string.downloading, false);
    }

    // 「&」と「\」を送信用に置き換える
    public String urlEncode(String s){
        String afterStr = s.replace("&","＆jms＆");
        afterStr = afterStr.replace("\\","\\\\");
        return  afterStr;
    }

    public String getResStr(int id){
        return this.getResources().getString(id);
    }
    /**
     * Builds 10 characters, each picked from a 65-character set of letters, digits and ".-_".
     */
    public String getRandomString(){
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-_".toCharArray();

        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Copies the pairs into a map, so when two pairs share a key the later one wins; a null list
     * sends an empty map. The callback handles the server result.
     */
    public void exec_post(String url, ArrayList<PostParaInfo> para_list) {
        Map<String, String> m = new HashMap<String, String>();
        int index = 0;
        if (para_list != null) {
            while (index < para_list.size()) {
                PostParaInfo p = para_list.get(index);
                m.put(p.getKey(), p.getValue());
                index++;
            }
        }
        HttpPostTask task = new HttpPostTask(url, m);
        task.execute(new ServerCompletionTask() {
            public void done(int result, String responseBody) {
                // A reply after the page has gone (the phone turned): only the progress is closed.
                if (!isAdded()) {
                    closeProcess();
                    return;
                }
                // A zero result means the request went through; the body must then be JSON with a
                // status of "ok", "error" or anything else.
                if (result == RESULT_NO_ERROR) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String status = jsonObject.getString(JSON_RESPONSE_STATUS);
                        if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                            getWarnDataFromSrvRoot(jsonObject);
                        }else{
                            // An "error" status shows the server's own message; any other status
                            // shows a generic request-error text. In both cases inLoad stays set
                            // until the dialog is closed.
                            if (status.equals(JSON_RESPONSE_STATUS_ERROR)){
                                    String errorMessage = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                                    showDialog(getResStr(R.string.confirm), errorMessage, getResStr(R.string.ok), null, null);
                            }else{
                                    showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                            }
                            closeProcess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        inLoad = false;
                        showDialog(getResStr(R.string.confirm), getResStr(R.string.notice_server_request_error), getResStr(R.string.close), null, null);
                        closeProcess();
                    }
                } else {
                    // A failed request leaves inLoad set as well, so sending again needs the
                    // dialog to be dismissed first.
                    showDialog(getResStr(R.string.confirm), getResStr(R.string.input_error), getResStr(R.string.close), null, null);
                    closeProcess();
                }
            }


        });

    }

    /**
     * Reached only with an "ok" status, so the else branch normally does not run; a missing key
     * there clears inLoad but shows no dialog.
     */
    public void getWarnDataFromSrvRoot(JSONObject jsonObject){
        try {
            String status = jsonObject.getString(JSON_RESPONSE_STATUS);
            if (status.equals(JSON_RESPONSE_STATUS_OK)) {
                countAnswered();
                backToQuizPage();
            } else {
                String errorMessage = jsonObject.getString(JSON_RESPONSE_ERROR_MESSAGE);
                closeProcess();
                showDialog(getResStr(R.string.confirm), errorMessage, getResStr(R.string.close), null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            inLoad = false;
        }
    }


    /**
     * Does nothing if no post has been started, because progress is only assigned in sendAnswer.
     */
    public void closeProcess(){
        if (this.progress != null) {
            this.progress.dismiss();
        }
    }

    public String getUserData(String key, String defaultValue) {
        SharedPreferences preferences = getActivity().getSharedPreferences("userData", getActivity().MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
    /**
     * Falls back to the activity saved in onCreateView when the fragment has been detached.
     */
    public BaseActivity getBaseActivity() {
        BaseActivity parentAct = (BaseActivity) getActivity();
        if (parentAct == null) {
            parentAct = oya;
        }
        return parentAct;
    }

    /**
     * Counts down a stored number of answers, stopping at 0. On first use the key is missing, so
     * the start is a random 3 or 4, and one call stores 2 or 3.
     */
    public void countAnswered() {
        Random r= new Random();
        int max= r.nextInt(2)+3;

        SharedPreferences data = getActivity().getSharedPreferences("AnswerData", getActivity().MODE_PRIVATE);
        // The random max is used only when the key has never been written; once stored, the saved
        // value always wins.
        int ans_cnt = data.getInt("answerCnt", max);
        if(ans_cnt > 0){
            ans_cnt--;
            SharedPreferences.Editor editor = data.edit();
            editor.putInt("answerCnt", ans_cnt);
            editor.commit();
        }

    }


    /**
     * The container is made visible before the load and hidden again only if loading fails.
     */
    public void showAdMob(){
        google_container.setVisibility(View.VISIBLE);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        google_container.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                google_container.setVisibility(View.GONE);

            }
        });

    }

}
