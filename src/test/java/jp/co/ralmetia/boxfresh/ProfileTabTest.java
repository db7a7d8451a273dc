/*
 * Tests the profile tab of the main screen. It shows the user and their replies, copies a share
 * link with fallbacks, goes on to the story share and Instagram, and deletes an answer only after
 * confirmation. openProfile waits until the quiz page is ready, selects the tab, and returns once
 * the answer list has an adapter. reply stores a private answer on the server as the answering
 * page would. A share URL the app keeps in shared preferences, and a counter of first-copy
 * dialogs, carry state from one tap to the next.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.BoxServer;

/** Job 13: the profile tab. */
public class ProfileTabTest extends ServerTest {

    /** Opens the main screen as the launcher does for a stored account, then the profile tab. */
    static BaseActivity openProfile() throws Exception {
        return openProfile(Robolectric.buildActivity(BaseActivity.class).setup().get());
    }

    static BaseActivity openProfile(BaseActivity activity) throws Exception {
        // The tab is only selected once the quiz page is ready.
        idleUntil(() -> activity.bQuizOK);
        activity.findViewById(R.id.navigation_profile).performClick();
        idleUntil(() -> list(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    /**
     * The answer list is looked up again on each call, so the tests always get the view the tab
     * shows at that moment.
     */
    static ListView list(BaseActivity activity) {
        return activity.findViewById(R.id.answer_viewpager);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of the first item of the current primary clip.
     */
    static String clip(Context activity) {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A private reply as the answering page stores it. */
    static void reply(BoxServer server, JSONObject user, String question, String text) throws Exception {
        BoxServer.Answer a = new BoxServer.Answer();
        // The question is asked through the server, which returns its qid, and the answer's aid is
        // built from that qid.
        a.qid = post("ask", "slug", user.getString("slug"), "text", question).getString("qid");
        a.aid = "a" + a.qid;
        a.userId = user.getString("id");
        a.text = text;
        a.secret = true;
        // The answer is dated three hours back, so its row shows the three-hours-ago label.
        a.createdAt = System.currentTimeMillis() - 3 * 3600_000L;
        server.answers.add(a);
    }

    @Test
    public void showsUserAndRepliesCopiesTheLinkAndSharesToTheStory() throws Exception {
        JSONObject user = signUp("ゆうき");
        server.users.get(user.getString("id")).description = "よろしく\nね";
        reply(server, user, "好きな色は？", "青");
        reply(server, user, "朝ごはんは\nなに？", "パン");
        BaseActivity activity = openProfile();

        assertEquals("ゆうき", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
        assertEquals("よろしく\nね", ((TextView) activity.findViewById(R.id.user_desp)).getText().toString());
        assertEquals(2, list(activity).getAdapter().getCount());
        // The row comes straight from the adapter's getView, so no layout pass is needed.
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        // The second reply comes first, so the newest answer heads the list.
        assertEquals("朝ごはんは\nなに？", text(row, R.id.quiz_text));
        assertEquals("パン", text(row, R.id.answer_text));
        assertEquals("3時間前", text(row, R.id.time));

        activity.findViewById(R.id.copyBtn).performClick();
        idleUntil(() -> activity.getString(R.string.link_copied_body).equals(dialogMessage()));
        // Asking the first-link request again returns the URL just copied, and the same URL is
        // stored under the second-URL key.
        String shortUrl = post("shortcutFstlink", "uid", user.getString("id")).getString("short_url");
        assertEquals(shortUrl, clip(activity));
        assertEquals(shortUrl, prefs("userData").getString("share_short_url_2nd", ""));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.open_insta_body), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming opens the Instagram profile by its app scheme.
        assertEquals("instagram://profile", peekStarted().getDataString());

        installStoryApp();
        activity.findViewById(R.id.instagramBtn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(STORY, share.getAction());
        assertEquals("image/png", share.getType());
        // The shared image must open through the content resolver.
        assertNotNull(activity.getContentResolver().openInputStream(share.getData()));
    }

    @Test
    public void copyTakesThe2ndShortUrlThenThe1stThenTheSlugUrl() throws Exception {
        JSONObject user = signUp("みなと");
        // The slug-based share URL is the last fallback.
        String slugUrl = "http://share.example/index.php?id=" + user.getString("slug");
        prefs("userData").edit().putString("share_short_url_2nd", "http://s.example/2nd")
                .putString("share_short_url", "http://s.example/1st").commit();
        BaseActivity activity = openProfile();
        View copy = activity.findViewById(R.id.copyBtn);
        copy.performClick();
        // A stored second URL is copied straight away, without a request.
        assertEquals("http://s.example/2nd", clip(activity));

        // With the user removed, the request for a fresh second URL fails, so the stored first URL
        // is used next.
        server.users.remove(user.getString("id")); // shortcut2ndlink now fails
        prefs("userData").edit().putString("share_short_url_2nd", "").commit();
        copy.performClick();
        idleUntil(() -> clip(activity).equals("http://s.example/1st"));

        prefs("userData").edit().remove("share_short_url").commit();
        copy.performClick();
        // With neither URL stored, the copy falls back to the slug-based address.
        idleUntil(() -> clip(activity).equals(slugUrl));
    }

    @Test
    public void turningThePhoneWhileTheLinkLoadsKeepsTheAppRunning() throws Exception {
        signUp("ひなた");
        ActivityController<BaseActivity> phone = Robolectric.buildActivity(BaseActivity.class).setup();
        // The copy starts its link request, and the activity is recreated while that request is
        // still pending.
        openProfile(phone.get()).findViewById(R.id.copyBtn).performClick();
        phone.recreate();
        BaseActivity turned = phone.get();
        idleUntil(() -> turned.mine != null); // the app's requests answer in turn: the link's came first
        // A second copy from the rebuilt activity must still end in the copied dialog.
        turned.findViewById(R.id.copyBtn).performClick();
        idleUntil(() -> turned.getString(R.string.link_copied_body).equals(dialogMessage()));
    }

    @Test
    public void afterRegisteringTheCopyPromptLeadsToTheFirstCopiedDialogOnce() throws Exception {
        JSONObject user = signUp("あおい");
        // A flag value of 1 makes the tab open with the copy prompt.
        prefs("userData").edit().putString("showCopyDialog", "1").commit();
        BaseActivity activity = openProfile();
        assertEquals(activity.getString(R.string.copy_link_body), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the prompt moves the flag to 2 while the first copy runs.
        assertEquals("2", prefs("userData").getString("showCopyDialog", ""));
        idleUntil(() -> activity.getString(R.string.link_first_copied_body).equals(dialogMessage()));
        assertEquals(post("shortcut2ndlink", "uid", user.getString("id")).getString("short_url"), clip(activity));
        press(AlertDialog.BUTTON_POSITIVE);
        // Closing the first-copied dialog sets the flag to 0, so the prompt does not come back,
        // and Instagram's profile is opened.
        assertEquals("0", prefs("userData").getString("showCopyDialog", ""));
        assertEquals("instagram://profile", peekStarted().getDataString());

        activity.findViewById(R.id.copyBtn).performClick();
        // Later copies show the ordinary copied dialog.
        assertEquals(activity.getString(R.string.link_copied_body), dialogMessage());
    }

    @Test
    public void anAnswerIsDeletedOnlyAfterYes() throws Exception {
        JSONObject user = signUp("れん");
        reply(server, user, "犬派？猫派？", "猫");
        reply(server, user, "特技は？", "早起き");
        BaseActivity activity = openProfile();
        ListView list = list(activity);
        list.getAdapter().getView(0, null, list).findViewById(R.id.blockBtn).performClick();
        assertEquals("この回答を削除します。本当によろしいですか？", dialogMessage());
        // The negative button deletes nothing, and both rows stay.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.blockBtn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> server.answers.size() == 1 && list(activity).getAdapter().getCount() == 1);
        // The first row, the newer answer, is the one deleted, so the older answer is left.
        assertEquals("猫", text(list(activity).getAdapter().getView(0, null, list), R.id.answer_text));
    }
}
