/*
 * Describes one background image choice: a null JSON makes the built-in default, while an object
 * with an id makes a downloadable entry keyed by that id. Callers supply the default bitmap to
 * getMyBitmap and store a downloaded one in imgBmp. addUserCnt counts uses only for non-default
 * entries.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class Bk {
    public String key;
    public boolean bDefault = true;
    public String bid;
    public String name;
    public boolean bInited = false;
    public int use_cnt = 0;
    public Bitmap imgBmp = null;
    public Bk(JSONObject json)
    {
        if(json == null) {
            bDefault = true;
            bInited = true;

        }
        else {
            try {
                if( json.has("id")) {
                    bid = json.getString("id");
                    // For id "7" the key is "BF#BK_7".
                    key = String.format("BF#BK_%s", bid);
                    bDefault = false;
                    if( json.has("name")) {
                        name = json.getString("name");
                        // An object with an id but no name is non-default yet stays uninitialized.
                        bInited = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public String getImgURL() {
        return( String.format("http://api.photo-app.example/app/images/%s", name) );
    }
    /**
     * Default entries return the bitmap passed in; others return imgBmp, which is null until it is
     * set.
     */
    public Bitmap getMyBitmap(Bitmap bmp) {
        Bitmap    bitmap;
        if( bDefault) {
            bitmap = bmp;
        } else {
            bitmap = imgBmp;
        }
        return( bitmap );
    }

    public int getUserCnt() {
        return use_cnt;
    }
    public int addUserCnt() {
        // Default entries never count uses and always report 0.
        if(bDefault) {
            return( 0 );
        }
        else {
            use_cnt++;
        }
        return( use_cnt );
    }

    public boolean isDefault() {
        return bDefault;
    }
}
