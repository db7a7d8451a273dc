/*
 * Draws a string as wrapped lines inside a box on a Canvas, filling from the top until the text or
 * the box height runs out; the overloads and createTextBitmap all call the float version.
 */
package jp.co.ralmetia.boxfresh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 使用 Paint.breakText() 將字串以多行繪製到指定的Canvas
 */

public class TextDrawUtil {


    /**
     * 使用breakText的方式，將字串以多行繪製到Canvas中
     * 大致上流程如下
     * 1.設定繪製範圍和起點座標
     * 2.利用calcLineHeight計算Line Height
     * 3.在Y軸增加的同時，測試breakText能繪製在範圍內的文字量
     * 4.繪製算出的部分文字
     * 5.當Y超出範圍或文字量為0時直接結束method
     */
    public static void drawMultilineText(Canvas canvas, String text, float x, float y, float width, float height, Paint paint) {
        float lineHeight =  calcLineHeight(paint);

        // 以字串為單位，切分顯示範圍
        int offset = 0, breakIndex, strLength = text.length();

        //lx,是line y, 從lineHeight開始出發
        for (float lx = lineHeight ; offset < strLength && lx <= height ; lx += lineHeight) {
            // Counts how many characters from offset fit within width.
            breakIndex = paint.breakText(text, offset, strLength, true, width, null);
            // Zero when not even one character fits; stopping avoids looping forever at the same
            // offset.
            if( breakIndex == 0 ){
                break;
            }
            // The end argument is evaluated after the start argument, so this draws from the old
            // offset and then advances it. With text size 40 and height 100, baselines fall at
            // y+40 and y+80, and 120 ends the loop.
            canvas.drawText(text, offset, offset += breakIndex, x, y + lx, paint);
        }
    }

    public static void drawMultilineText(Canvas canvas, String text, RectF range_, Paint paint) {
        drawMultilineText(canvas,text, range_.left, range_.top, range_.width(), range_.height(), paint);
    }


    public static void drawMultilineText(Canvas canvas, String text, Rect range_, Paint paint) {
        drawMultilineText(canvas,text, range_.left, range_.top, range_.width(), range_.height(), paint);
    }

    /**
     * The text is drawn from the top-left of a new bitmap of the given size.
     */
    public static Bitmap createTextBitmap(String text, int width, int height, Paint paint) {

        Bitmap dist = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dist);

        drawMultilineText(canvas,text,0,0,width,height, paint);

        return dist;
    }

    /**
     * 計算Text的行高
     * 這邊使用getTextSize作為行高
     */
    private static float calcLineHeight(Paint paint) {
        return paint.getTextSize();
    }

}
