/*
 * Tests of the secret reply page, reached from a question row's shareSheetBtn, using AnswerTest's
 * helpers to open the main screen, send text and see which page fragment shows. The server stores
 * each accepted reply flagged secret under the question's user, and the app then asks once, with
 * NOTICE, whether to announce it. The positive answer starts a story intent for result, and the
 * negative one starts nothing. Failed sends leave the page ready for the same reply to be sent
 * again.
 */
package jp.co.ralmetia.boxfresh;

import static jp.co.ralmetia.boxfresh.AnswerTest.busy;
import static jp.co.ralmetia.boxfresh.AnswerTest.dialogShows;
import static jp.co.ralmetia.boxfresh.AnswerTest.mainScreen;
import static jp.co.ralmetia.boxfresh.AnswerTest.send;
import static jp.co.ralmetia.boxfresh.AnswerTest.sendAndTurn;
import static jp.co.ralmetia.boxfresh.AnswerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralmetia.boxfresh.ui.answer.AnswerPageFragment;
import jp.co.ralmetia.boxfresh.ui.quiz.QuizPageFragment;
import jp.co.ralmetia.boxfresh.ui.secret.SecretPageFragment;
import server.BoxServer;

/** Job 9: a reply to the asker alone. */
public class SecretReplyTest extends ServerTest {
    /**
     * The tests detect the app's announcement prompt by comparing the dialog message to this text.
     */
    static final String NOTICE = "返信したことをInstagramでお知らせますか？";

    @Test
    public void secretReplyIsStoredThenTheNoticeGoesToAnInstagramStory() throws Exception {
        BaseActivity activity = mainScreen("好きな人いる？");
        installStoryApp();

        row(activity, 0, R.id.shareSheetBtn).performClick();
        idleUntil(() -> shown(activity) instanceof SecretPageFragment);
        send(activity, "ないしょ & ひみつ\n😀");
        idleUntil(() -> NOTICE.equals(dialogMessage()));
        BoxServer.Answer reply = server.answers.get(0);
        // The emoji is gone from the stored text, while the ampersand and newline are kept.
        assertEquals("ないしょ & ひみつ\n", reply.text);
        assertTrue(reply.secret);
        assertEquals(server.questions.get(0).userId, reply.userId);

        press(AlertDialog.BUTTON_POSITIVE);
        // The story intent is started for result from the activity, so it is read from the
        // activity's queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shared = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(STORY, shared.getAction());
        assertEquals("image/png", shared.getType());
    }

    @Test
    public void bothPagesCountDownToZeroAndOnlyTheSecretReplyAsksOnceToNotice() throws Exception {
        BaseActivity activity = mainScreen("趣味は？", "出身は？");
        // A stored count of 1 lets the ordinary answer count down to 0, and the secret reply then
        // leaves it at 0.
        prefs("AnswerData").edit().putInt("answerCnt", 1).commit();
        row(activity, 0, R.id.quiz_text).performClick();
        idleUntil(() -> shown(activity) instanceof AnswerPageFragment);
        send(activity, "読書");
        idleUntil(() -> shown(activity) instanceof QuizPageFragment && rows(activity) == 1);
        assertNotEquals(NOTICE, dialogMessage());
        assertEquals(0, prefs("AnswerData").getInt("answerCnt", -1));

        row(activity, 0, R.id.shareSheetBtn).performClick();
        idleUntil(() -> shown(activity) instanceof SecretPageFragment);
        send(activity, "東京");
        idleUntil(() -> NOTICE.equals(dialogMessage()));
        assertEquals(0, prefs("AnswerData").getInt("answerCnt", -1));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.navigation_quiz).performClick();
        idleUntil(() -> activity.bQuizOK);
        // After declining, going back to the quiz tab shows no new dialog and starts no activity,
        // so the prompt appears only once.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void failureDialogsClosedWithTheBackKeyLetTheReplyBeSentAgain() throws Exception {
        BaseActivity activity = mainScreen("好きな人いる？");
        row(activity, 0, R.id.shareSheetBtn).performClick();
        idleUntil(() -> shown(activity) instanceof SecretPageFragment);
        // The first send gets an HTML reply and the generic notice, and the second gets an error
        // JSON whose message is shown; both dialogs are closed with the back key.
        server.replies.put("secretlink", "<html>502 Bad Gateway</html>");
        send(activity, "ないしょ");
        dialogShows(activity.getString(R.string.notice_server_request_error));
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        server.replies.put("secretlink", "{\"status\":\"error\",\"message\":\"混み合っています。\"}");
        send(activity, "ないしょ");
        dialogShows("混み合っています。");
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        server.replies.clear();
        send(activity, "ないしょ");
        idleUntil(() -> NOTICE.equals(dialogMessage()));
        assertEquals("ないしょ", server.answers.get(0).text);
    }

    @Test
    public void aReplyWhosePageIsGoneWhenTheOkComesIsStoredWithoutACrash() throws Exception {
        sendAndTurn("好きな人いる？", R.id.shareSheetBtn, SecretPageFragment.class, "ないしょ");
        // The test passes if this wait ends, with one answer stored and the app idle, without an
        // exception from the main looper.
        idleUntil(() -> server.answers.size() == 1 && !busy());
    }
}
