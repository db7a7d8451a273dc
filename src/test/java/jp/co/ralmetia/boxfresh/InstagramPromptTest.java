/*
 * Tests the screen that prompts the user to screenshot an image and share it to an Instagram
 * story. On open, it fetches the user's short URL, stores it, and then leads through a chain of
 * dialogs that copy it to the clipboard; the close button finishes the screen. The second test
 * keeps the short URL request pending while the screen is closed and another screen shows its own
 * progress dialog. It then checks that the late reply puts nothing over that dialog.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: the Instagram prompt screen. */
public class InstagramPromptTest extends ServerTest {

    @Test
    public void fetchesAndKeepsTheShortUrlThenPromptsAndCopiesIt() throws Exception {
        JSONObject user = signUp("ひなた");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramActivity.class)
                .putExtra("slug", user.getString("slug")).putExtra("uid", user.getString("id"));
        InstagramActivity activity = Robolectric.buildActivity(InstagramActivity.class, intent).setup().get();
        // The first prompt appears only after the short URL has been fetched.
        idleUntil(() -> "この画像をスクリーンショットしてInstagram Storyにシェアして下さい。".equals(dialogMessage()));
        // Asking the server again returns the same short URL, which must already be stored under
        // the second-URL key.
        String shortUrl = post("shortcutlink", "uid", user.getString("id")).getString("short_url");
        assertEquals(shortUrl, prefs("userData").getString("share_short_url_2nd", ""));

        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("マイページのURLもコピーしますか。", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("マイページのURLをコピーしました。", dialogMessage());
        // The clipboard helper is shared with the profile tab tests.
        assertEquals(shortUrl, ProfileTabTest.clip(activity));

        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWhileTheShortUrlLoadsShowsNothingMoreAndTheNextProgressShows() throws Exception {
        JSONObject user = signUp("ゆうき");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramActivity.class)
                .putExtra("slug", user.getString("slug")).putExtra("uid", user.getString("id"));
        SkipActivity next = Robolectric.buildActivity(SkipActivity.class).setup().get();
        final InstagramActivity activity;
        // Holding the server object's lock keeps the short URL request pending until the block
        // ends, so everything inside happens before the reply.
        synchronized (server) { // the short URL request waits
            activity = Robolectric.buildActivity(InstagramActivity.class, intent).setup().get();
            activity.findViewById(R.id.closeBtn).performClick();
            // the phone removes the closed screen's windows, its progress among them
            activity.getWindowManager().removeViewImmediate(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // The other screen's progress dialog becomes the latest dialog.
            next.startProcess();
        }
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // After loading ends, the latest dialog must still be that progress dialog, so the closed
        // screen added no dialog of its own.
        idleUntil(() -> !activity.inLoad);
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
