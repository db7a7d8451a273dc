/*
 * Holds one quiz entry parsed from a server JSON object, or an ad slot when constructed with null.
 * The constructor copies each field only when its key is present and Base64-decodes the content.
 * It also derives flags: bReaded from status through setStatus, is_answered from a positive answer
 * count, and bHaveIP from uip unless the quiz is admin-made. The other methods read these fields
 * to classify the quiz as read or unread, build its image and page URLs, and describe its age in
 * Japanese relative-time text.
 */
package jp.co.ralmetia.boxfresh;

import android.util.Base64;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Quiz {
    public LinearLayout quiz_container;
    public  String id;
    public String uid;
    public String asker_ip = "";
    public String slug;
    public String content;
    public String image;
    public String status;
    public boolean bReaded = false;
    public boolean is_answered = false;
    public  int answer_cnt = 0;
    public  String created_at;
    public  boolean be_admin = false;
    public  boolean bHaveIP = false;
    public  int iPStatus = 0;
    public String ipStr = "";

    // 広告か？
    public Boolean bAd = false;

    // 初期化は完了したか？
    public  boolean bInited = false;

    public  int tag = 0;

    // クイズデータ（nullの場合は広告枠）
    public Quiz(JSONObject newQuiz) {
        // A null object marks an ad slot: only bAd is set, every other field keeps its default,
        // and bInited stays false.
        if(newQuiz==null) {
            bAd = true;
            return;
        }

        try {
            if(newQuiz.has("qid")) {
                id = newQuiz.getString("qid");
            }

            if(newQuiz.has("user_id")) {
                uid = newQuiz.getString("user_id");
            }

            if(newQuiz.has("asker_ip")) {
                asker_ip = newQuiz.getString("asker_ip");
            }

            if(newQuiz.has("slug")) {
                slug = newQuiz.getString("slug");
            }

            if(newQuiz.has("content")) {
                content = newQuiz.getString("content");

                // 本文はBase64で送られてくる
                try {
                    // Decoded with the platform default charset, and <br> tags become newlines; if
                    // decoding throws, content keeps the raw encoded string.
                    content = new String(Base64.decode(content, Base64.DEFAULT));

                    content = content.replace("<br>", "\n");

                } catch (Exception e) {
                }
            }

            if(newQuiz.has("image")) {
                image = newQuiz.getString("image");
            }

            if(newQuiz.has("status")) {
                status = newQuiz.getString("status");
                // setStatus parses the value with Integer.parseInt; a non-numeric status throws
                // NumberFormatException, which the JSONException handler below does not catch.
                setStatus(status);
            }

            if(newQuiz.has("is_answered")) {
                // The is_answered key carries a count: 0 leaves is_answered false, and any
                // positive value sets it.
                answer_cnt = newQuiz.getInt("is_answered");
                if(answer_cnt>0) {
                    is_answered=true;
                }
            }

            if(newQuiz.has("created_at")) {
                created_at = newQuiz.getString("created_at");
            }

            if(newQuiz.has("be_admin")) {
                int adm_tmp = newQuiz.getInt("be_admin");

                if(adm_tmp>0) {
                    be_admin = true;

                    bHaveIP = false;
                }
            }

            // be_admin is read first, so an admin-made quiz never gets bHaveIP even when uip is 1.
            if(newQuiz.has("uip")) {
                int uip_tmp = newQuiz.getInt("uip");
                if(uip_tmp==1) {
                    if(!be_admin){
                        bHaveIP=true;
                    }
                }
            }

            if(newQuiz.has("ip_status")) {
                iPStatus = newQuiz.getInt("ip_status");
            }


            // Reached only when no JSONException occurred; after one, fields set before the
            // failing key stay filled but bInited stays false.
            bInited=true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStatus(String newVal) {
        status = newVal;
        int valint = Integer.parseInt(status);

        // bReaded is true for any status above zero, for example "1", "2" or "3".
        if(valint > 0) {
            bReaded = true;
        } else {
            bReaded = false;
        }
    }

    public boolean isReadedQuiz() {
        // Statuses 2 and 3 count as not read even though bReaded is true for them, so only other
        // positive statuses such as 1 report as read.
        if(status.equals("2") || status.equals("3")) {
            return false;
        }

        return bReaded;
    }

    public boolean isUnReadQuiz() {
        if(status.equals("0")) {
            return true;
        }

        return  false;
    }

    public boolean isAnsweredQuiz() {
        return  is_answered;
    }

    public  String getImageURL() {
        // Admin images are addressed by file name alone; the others sit in a folder named by the
        // quiz id.
        if(be_admin){
            return String.format("http://app-host.example/uploads/admin_question/image/%s", image);
        } else {
            return String.format("http://app-host.example/uploads/question/image/%s/%s", id, image);
        }
    }

    public  String getQuizURL() {
        return String.format("http://app-host.example/questions/%s", slug);
    }

    public String getTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        Date curDate = new Date();
        Date createAt;

        try {
            createAt = sdf.parse(created_at);

        } catch (ParseException e) {
            // When created_at does not match the pattern, the raw string is returned unchanged.
            return  created_at;
        }

        long sub_Time = curDate.getTime() - createAt.getTime();

        //　９時間を引く
        sub_Time = (sub_Time / 1000L)-(9*60*60);

        // Results under 60 seconds, including negative ones, read as within one minute; the others
        // are floored to whole minutes, hours or days.
        if(sub_Time<60){
            return "1分以内";
        } else  if(sub_Time<(60*60)){
            sub_Time/=60;
            return String.format("%d分前", sub_Time);
        } else  if(sub_Time<(60*60*24)){
            sub_Time/=(60*60);
            return String.format("%d時間前", sub_Time);
        } else {
            sub_Time/=(60*60*24);
            return String.format("%d日前", sub_Time);
        }
    }

    public boolean isAd() {
        return bAd;
    }
}
