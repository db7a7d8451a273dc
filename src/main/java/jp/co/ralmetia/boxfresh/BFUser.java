/*
 * Builds a user profile from a server JSON object, starting from defaults and overwriting each
 * field whose key is present. Names and the profile text arrive URL-encoded and are decoded as
 * UTF-8, while numeric flags and counters arrive as strings and are parsed. bInited marks an
 * object that was read fully, and the getters expose the counters and flags to the rest of the
 * app.
 */
package jp.co.ralmetia.boxfresh;

import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BFUser {
    public String id = null;
    public String name = null;
    public String slug = null;
    public String avatar = null;
    /**
     * Default profile text, which is also restored when the server sends an empty description.
     */
    public String info = "何でも質問してね！";
    public String mail = null;
    public boolean sendMail = false;
    public int answer_cnt = 0;
    /**
     * These defaults stay in use until the server supplies asw_cnt and insta_cnt.
     */
    public int answer_ad_cnt = 3;
    public int insta_ad_cnt = 10;
    public boolean bInited = false;
    public boolean bNew = false;
    public boolean bAdUser = false;
    public boolean skip_user = false;

    /**
     * With null JSON the object keeps all defaults and bInited stays false.
     */
    public BFUser(JSONObject json)
    {
        if(json == null) {
        }
        else {
            try {
                if (json.has("id")) {
                    id = json.getString("id");
                }
                if (json.has("name")) {
                    name = json.getString("name");
                    try {
                        // If decoding fails, name keeps the raw string from the server.
                        name = URLDecoder.decode(name, "UTF-8");
                    } catch (Exception e) {
                    }
                }
                if (json.has("slug")) {
                    slug = json.getString("slug");
                    // Matches only slugs of exactly 21 characters; the prefix takes 9 of them, so
                    // exactly 12 characters must follow it.
                    if (slug.length()==21 && slug.startsWith("boxfresh_")) {
                        skip_user = true;
                    }
                }
                if (json.has("avatar")) {
                    avatar = json.getString("avatar");
                }
                if (json.has("email")) {
                    mail = json.getString("email");
                }
                if (json.has("newuse")) {
                    // Only the value 1 sets the flag; 0, 2 or any other number leaves it false.
                    if( Integer.parseInt(json.getString("newuse")) == 1 ){
                        bNew = true;
                    }
                }
                if (json.has("ad_user")) {
                    if( Integer.parseInt(json.getString("ad_user")) == 1 ){
                        bAdUser = true;
                    }
                }
                if (json.has("insta_cnt")) {
                    insta_ad_cnt = Integer.parseInt(json.getString("insta_cnt"));
                }
                if (json.has("asw_cnt")) {
                    answer_ad_cnt = Integer.parseInt(json.getString("asw_cnt"));
                }
                if (json.has("answer_cnt")) {
                    answer_cnt = Integer.parseInt(json.getString("answer_cnt"));
                }
                if (json.has("description")) {
                    info = json.getString("description");
                    // An empty description falls back to the default text instead of being
                    // decoded.
                    if(isNullOrZeroLength(info)) {
                        info = "何でも質問してね！";
                    }
                    else {
                        try {
                            info = URLDecoder.decode(info, "UTF-8");
                        } catch (Exception e) {
                        }
                        // The <br> replacement also runs when URL decoding failed, in which case
                        // it works on the raw text.
                        info = info.replace("<br>", "\n");
                    }
                }
                if( json.has("email_notify") ) {
                    // Compared as a string, so only exactly "1" turns mail sending on.
                    if( "1".equals(json.getString("email_notify"))) {
                        sendMail = true;
                    }
                }
                // Set only when every present key was read without a JSONException.
                bInited = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public boolean isNullOrZeroLength(String str) {
        return TextUtils.isEmpty(str);
    }

    public void clearAnswerCnt()
    {
        answer_cnt = 0;
    }
    public int getAnswerCnt()
    {
        return answer_cnt;
    }
    public int getAnswerAdCnt()
    {
        return answer_ad_cnt;
    }
    public int getInstaAdCnt() { return insta_ad_cnt; }
    public String getAnswerCntStr()
    {
        // Formats the count in decimal, so 12 becomes "12".
        return( String.format("%d", answer_cnt));
    }
    public boolean isNewUser()
    {
        return bNew;
    }
    public boolean isSkipUser() {
        return skip_user;
    }
    public boolean isAdUser() { return bAdUser; }
}
