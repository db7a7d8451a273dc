/*
 * Robolectric tests of sharing questions, either as an Instagram story image or through the system
 * share chooser, against the BoxServer from ServerTest. A story app is installed before each test
 * so the story intent has a handler. Each test starts a share, catches the intent the app
 * launches, decodes the PNG it points at, and then checks which questions the server marked read
 * and what the stored share counter holds. Both share paths send a 600 by 1162 image and mark the
 * shared questions read.
 */
package jp.co.ralmetia.boxfresh;

import static jp.co.ralmetia.boxfresh.AnswerTest.busy;
import static jp.co.ralmetia.boxfresh.AnswerTest.dialogShows;
import static jp.co.ralmetia.boxfresh.QuestionListTest.question;
import static jp.co.ralmetia.boxfresh.QuestionListTest.shown;
import static jp.co.ralmetia.boxfresh.QuestionListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.List;

import server.BoxServer;

/** Job 7: sharing questions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionShareTest extends ServerTest {
    @Before
    public void phone() throws Exception {
        // JUnit runs ServerTest's @Before first, so the server is already up when the story app is
        // installed.
        installStoryApp();
    }

    static Intent started(String action) throws InterruptedException {
        // Peeks rather than pops, so waiting consumes nothing. Only the head of the queue is
        // checked, so an earlier intent with another action at the head makes this wait time out.
        idleUntil(() -> peekStarted() != null && action.equals(peekStarted().getAction()));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Bitmap image(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static int shareCount() {
        // -1 means no counter has been stored yet.
        return prefs("InstagramData").getInt("shareCnt", -1);
    }

    @Test
    public void sharesOneQuestionToAnInstagramStory() throws Exception {
        JSONObject user = signUp("さくら");
        post("ask", "slug", user.getString("slug"), "text", "好きな色は？");
        BaseActivity activity = open(1);

        row(activity, 0, R.id.instaBtn).performClick();
        Intent story = started(STORY);
        assertEquals("image/png", story.getType());
        // The image is served through the app's FileProvider authority, so it is read back through
        // the content resolver.
        assertEquals("jp.co.ralmetia.boxfresh.provider", story.getData().getAuthority());
        Bitmap bmp = image(story.getData());
        assertEquals(600, bmp.getWidth());
        assertEquals(1162, bmp.getHeight());
        // Sharing a single question marks it read and removes it from the unread tab.
        assertEquals(1, question(server, "好きな色は？").status);
        assertEquals(1, shareCount());
        assertEquals(List.of(), shown(activity));
    }

    @Test
    public void groupSharesTakeTheUnreadQuestionsThatFitAndNeedTwo() throws Exception {
        String slug = signUp("さくら").getString("slug");
        for (String text : new String[] {"u1", "u2", "u3", "u4", "既読", "u5", "u6", "u7"}) server.ask(slug, text, "10.0.0.1");
        question(server, "既読").status = 1;
        // Seven of the eight questions are unread, and open(7) waits until all of them show.
        BaseActivity activity = open(7);

        activity.findViewById(R.id.shareSheetBtn).performClick();
        // The screen's share sheet button starts a chooser for result; the SEND intent inside it
        // carries the image as EXTRA_STREAM.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(1162, image(send.getParcelableExtra(Intent.EXTRA_STREAM)).getHeight());
        // Even a cancelled chooser counts as shared. The five newest unread questions, u3 to u7,
        // become read, and u2 and u1 stay.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> shown(activity).size() == 2);
        for (String text : new String[] {"u3", "u4", "u5", "u6", "u7"}) assertEquals(1, question(server, text).status);
        assertEquals(List.of("u2", "u1"), shown(activity));

        activity.findViewById(R.id.instaBtn).performClick();
        started(STORY);
        assertEquals(List.of(), shown(activity));
        assertEquals(1, question(server, "u1").status);

        tab(activity, R.id.readed);
        // Marking the one read row unread again leaves a single unread question, and both group
        // buttons then refuse with the need-two notice.
        row(activity, 0, R.id.toreadText).performClick();
        idleUntil(() -> "未読に変更しました。".equals(dialogMessage()));
        // Drops the intents already queued, so the assertNull checks below see only what the next
        // clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.instaBtn).performClick();
        assertEquals(activity.getString(R.string.need_two_message), dialogMessage());
        assertNull(peekStarted());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.findViewById(R.id.shareSheetBtn).performClick();
        assertEquals(activity.getString(R.string.need_two_message), dialogMessage());
        assertNull(peekStarted());
    }

    @Test
    public void aShareSheetAfterAStoryOpensNoStoryAgain() throws Exception {
        String slug = signUp("さくら").getString("slug");
        for (String text : new String[] {"u1", "u2", "u3"}) server.ask(slug, text, "10.0.0.1");
        BaseActivity activity = open(3);
        row(activity, 0, R.id.instaBtn).performClick();
        started(STORY);
        idleUntil(() -> shown(activity).size() == 2);

        activity.findViewById(R.id.shareSheetBtn).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idleUntil(() -> question(server, "u1").status == 1 && question(server, "u2").status == 1 && !busy());
        // Pops every queued started activity until the queue is empty, so no story intent can slip
        // through after the share sheet.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(STORY, i.getAction());
        }
    }

    @Test
    public void shareCounterStartsEachDayAtOneAndWrapsAfterTwo() throws Exception {
        String slug = signUp("さくら").getString("slug");
        server.ask(slug, "好きな色は？", "10.0.0.1");
        // An old share day with a count of 2 stored shows that the first share on a new day
        // restarts the counter at 1 rather than going on to 3.
        prefs("InstagramData").edit().putString("shareDay", "2000/01/01").putInt("shareCnt", 2).commit();
        BaseActivity activity = open(1);

        row(activity, 0, R.id.instaBtn).performClick();
        started(STORY);
        assertEquals(1, shareCount());
        tab(activity, R.id.readed);
        // Item 0 of a read row's menu shares it again as a story, and the counter goes 2, 0, 1,
        // wrapping back to 0 after 2.
        for (int expected : new int[] {2, 0, 1}) {
            row(activity, 0, R.id.blockBtn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            started(STORY);
            assertEquals(expected, shareCount());
        }
    }

    @Test
    public void directBannerSharesTheStoryImageOrTweetsTheMyPageText() throws Exception {
        signUp("さくら");
        BaseActivity activity = open(0);
        assertEquals(View.GONE, activity.findViewById(R.id.direct_to_twitter).getVisibility());
        activity.findViewById(R.id.direct_to_insta).performClick();
        Bitmap banner = BitmapFactory.decodeResource(activity.getResources(), R.drawable.instagram_boxfresh2);
        // The direct banner's story image has the width of the instagram_boxfresh2 drawable.
        assertEquals(banner.getWidth(), image(started(STORY).getData()).getWidth());

        BoxServer.User other = new BoxServer.User();
        other.id = "77";
        other.slug = "sakura_ig";
        other.name = "さくら";
        server.users.put(other.id, other);
        // Pointing uid and account at user 77 makes the next opened screen log in as that user,
        // with slug sakura_ig.
        prefs("userData").edit().putString("uid", "77").putString("account", "sakura_ig").commit();
        BaseActivity twitterUser = open(0);
        twitterUser.findViewById(R.id.direct_to_insta).performClick();
        assertEquals(View.VISIBLE, twitterUser.findViewById(R.id.direct_to_twitter).getVisibility());
        assertEquals("1", prefs("userData").getString("direct_show_twitter", null));
        // The tweet text carries the user's name, the profile address built from the slug and two
        // hashtags, and is checked after decoding the query parameter.
        twitterUser.findViewById(R.id.direct_text).performClick();
        Uri tweet = started(Intent.ACTION_VIEW).getData();
        assertTrue(tweet.toString().startsWith("https://twitter.com/intent/tweet?text="));
        assertEquals("さくらのBoxFreshです。何でも質問してね！ | BoxFresh http://profile-site.example/sakura_ig #BoxFresh_sakura_ig #BoxFresh",
                tweet.getQueryParameter("text"));
    }

    @Test
    public void anUnreadableShareReplyShowsTheServerNoticeInsteadOfTheStory() throws Exception {
        String slug = signUp("さくら").getString("slug");
        server.ask(slug, "好きな色は？", "10.0.0.1");
        BaseActivity activity = open(1);
        // A non-JSON HTML reply for this path shows the server-error notice, and no story is
        // started.
        server.replies.put("chgInstastatuslink", "<html>502 Bad Gateway</html>");
        row(activity, 0, R.id.instaBtn).performClick();
        dialogShows(activity.getString(R.string.notice_server_request_error));
        assertNull(peekStarted());
    }
}
