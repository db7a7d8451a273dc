/*
 * Turns one JSON record from the server into an answer-list entry, or builds an ad placeholder
 * when handed null. The constructor copies each field only if its key is present and
 * Base64-decodes the question and answer text. It sets bInited only when no JSON read failed.
 * getTimeString later turns created_at into a relative-age label, and isAd tells list code which
 * of the two kinds an entry is.
 */
package jp.co.ralmetia.boxfresh;

import android.util.Base64;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry in the answer list. A null JSON builds an ad slot (bAd true, TYPE_ADMOB) instead of an
 * answer.
 */
public class Answer {
    public static final int TYPE_ANSWER = 0;
    public static final int TYPE_ADMOB = 1;
    public String qid = null;
    public String aid = null;
    public String asker_ip = "";
    public String quiz = null;
    public String answer = null;
    public String image = null;
    public String created_at = null;
    public boolean bInited = false;
    public Boolean bAd = false;
    public Boolean bLoadAd = false;
    public int type = 0;
    public LinearLayout answer_container;
    public LinearLayout google_container;

    /**
     * A null argument skips all parsing, so an ad entry keeps every text field at its default and
     * bInited stays false.
     */
    public Answer(JSONObject json)
    {
        if(json == null){
            bAd = true;
            type = TYPE_ADMOB;
        } else {
            try {
                if(json.has("qid")) {
                    qid = json.getString("qid");
                }
                if(json.has("aid")){
                    aid = json.getString("aid");
                }
                if(json.has("asker_ip")){
                    asker_ip = json.getString("asker_ip");
                }
                if(json.has("quiz")){
                    quiz = json.getString("quiz");
                    // If the text is not valid Base64 the decode throws before the assignment, so
                    // quiz keeps the raw server string with any <br> left in place.
                    try {
                        quiz = new String(Base64.decode(quiz, Base64.DEFAULT));
                        quiz = quiz.replace("<br>", "\n");
                    } catch(Exception e) {
                    }
                }
                if(json.has("answer")){
                    answer = json.getString("answer");
                    try {
                        answer = new String(Base64.decode(answer, Base64.DEFAULT));
                        answer = answer.replace("<br>", "\n");
                    } catch(Exception e) {
                    }
                }
                if(json.has("image")){
                    image = json.getString("image");
                }
                if(json.has("created_at")){
                    created_at = json.getString("created_at");
                }
                // Reached only when every present key was read, so bInited false means the entry
                // may be only partly filled.
                bInited = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTimeString()
    {
        // The month may be one or two digits, while the day must be two.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        Date date_now = new Date();
        String strDate = created_at;
        try {
            Date date_create = fmt.parse(strDate);
            // Elapsed seconds are then shifted back nine hours: a created_at 100 s plus nine hours
            // in the past gives 32500 - 32400 = 100, so the minutes branch prints 1.
            long diff = (date_now.getTime() - date_create.getTime()) / 1000;
            diff -= 3600*9;
            // Any difference under 60 seconds, including a negative one, gets the same fixed
            // label.
            if( diff < 60){
                strDate = "1分間前";
            }else if( diff < 3600){
                strDate = String.format("%d分前", diff/60);
            }else if( diff < (24*3600) ) {
                strDate = String.format("%d時間前", diff/3600);
            }else{
                strDate = String.format("%d日前", diff/3600/24);
            }
        } catch (ParseException e) {
        }
        // When parsing fails, the raw created_at string is returned unchanged.
        return( strDate );
    }

    public boolean isAd() {
        return bAd;
    }
}
