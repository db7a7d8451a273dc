/*
 * Robolectric tests of answering a question. Each test signs a user up on the test server, posts
 * questions to that user, taps a listed question to reach the answer page, then types and sends
 * text. mainScreen seeds the questions and opens the activity, shown finds the page the navigation
 * host currently displays, and send types into that page and taps send. Results are checked on the
 * screen, in the server's stored answers and questions, and in the app's shared preferences.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralmetia.boxfresh.ui.answer.AnswerPageFragment;
import jp.co.ralmetia.boxfresh.ui.quiz.QuizPageFragment;
import server.BoxServer;

/** Job 8: answering a question. */
public class AnswerTest extends ServerTest {

    /** The main screen for a registered user who was asked these questions, once they are listed. */
    static BaseActivity mainScreen(String... questions) throws Exception {
        JSONObject user = signUp("あおい");
        // Every question is asked before the screen opens, so the count handed to open matches the
        // rows the list should end up with.
        for (String q : questions) post("ask", "slug", user.getString("slug"), "text", q);
        return open(questions.length);
    }

    static Fragment shown(BaseActivity activity) {
        // The page on screen is the primary navigation fragment of the nav host's child manager,
        // not a fragment of the activity itself, so the lookup has to go through the host
        // fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_base)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Types the text on the page shown and sends it. */
    static void send(BaseActivity activity, String text) {
        // The page is looked up when send is called, so callers must first wait until the page
        // they expect is the one shown.
        View page = shown(activity).getView();
        ((EditText) page.findViewById(R.id.inputText)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void tappedQuestionIsAnsweredStoredAndTheReloadedListNoLongerHasItUnread() throws Exception {
        BaseActivity activity = mainScreen("好きな色は？");
        // Tapping the question text in the first row is what opens the answer page.
        row(activity, 0, R.id.quiz_text).performClick();
        idleUntil(() -> shown(activity) instanceof AnswerPageFragment);
        View page = shown(activity).getView();
        ((EditText) page.findViewById(R.id.inputText)).setText("青 & 緑");
        // The five typed characters leave 85 of the 90 allowed. The counter is already updated by
        // setText, before anything is sent.
        assertEquals("残り85文字", ((TextView) page.findViewById(R.id.restCnt)).getText().toString());
        page.findViewById(R.id.btn_send).performClick();
        // Both conditions are needed. Getting back to the quiz page alone does not show the list
        // was reloaded, but zero rows shows the answered question is gone from it.
        idleUntil(() -> shown(activity) instanceof QuizPageFragment && rows(activity) == 0);
        BoxServer.Answer answer = server.answers.get(0);
        assertEquals("青 & 緑", answer.text);
        assertFalse(answer.secret);
        assertEquals(server.questions.get(0).qid, answer.qid);
        // The server's stored question must have its status set to 1 once the answer is stored.
        assertEquals(1, server.questions.get(0).status);
        int count = prefs("AnswerData").getInt("answerCnt", -1);
        // The stored answer count may be 2 or 3, but the -1 default must not come back, so the app
        // has to have written the key.
        assertTrue(count == 2 || count == 3);
    }

    @Test
    public void moreThan90CharactersOrOnlyEmojiAreRefusedWithTheirDialogs() throws Exception {
        BaseActivity activity = mainScreen("特技は？");
        row(activity, 0, R.id.quiz_text).performClick();
        idleUntil(() -> shown(activity) instanceof AnswerPageFragment);

        // 91 characters is one over the limit. The counter stops at 0 rather than going negative,
        // and the over-size dialog is shown instead of a request.
        send(activity, "あ".repeat(91));
        assertEquals("残り0文字", ((TextView) shown(activity).getView().findViewById(R.id.restCnt)).getText().toString());
        assertEquals(activity.getString(R.string.overSize), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // Text made only of emoji is refused with a dialog of its own, separate from the length
        // check.
        send(activity, "😀🎉");
        assertEquals(activity.getString(R.string.onlyEmoji), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        send(activity, "あ".repeat(90) + "😀");
        idleUntil(() -> shown(activity) instanceof QuizPageFragment);
        // 90 characters plus one emoji is accepted, and the stored text is the 90 characters
        // alone, so the emoji is stripped before sending. A single stored answer shows neither
        // refused attempt reached the server.
        assertEquals("あ".repeat(90), server.answers.get(0).text);
        assertEquals(1, server.answers.size());
    }

    /**
     * A user asked one question opens the page that the row's button leads to, sends the text, and
     * the phone is turned before the reply comes.
     */
    static void sendAndTurn(String question, int button, Class<? extends Fragment> page, String text) throws Exception {
        JSONObject user = signUp("あおい");
        post("ask", "slug", user.getString("slug"), "text", question);
        // A controller is kept instead of only the activity, so the test can recreate it later.
        ActivityController<BaseActivity> phone = Robolectric.buildActivity(BaseActivity.class).setup();
        // The user data, the quiz-ready flag and the one asked question must all be present before
        // the row can be tapped.
        idleUntil(() -> phone.get().mine != null && phone.get().bQuizOK && rows(phone.get()) == 1);
        row(phone.get(), 0, button).performClick();
        idleUntil(() -> page.isInstance(shown(phone.get())));
        send(phone.get(), text);
        // recreate rebuilds the activity right after the send, so the reply can arrive after the
        // page that sent it is gone.
        phone.recreate();
    }

    /** Whether the app's progress dialog still covers the screen. */
    static boolean busy() {
        // The check is true only if a ProgressDialog among the shown dialogs is still showing; one
        // that was dismissed does not count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Waits for a dialog with that message on the screen, with the progress dialog gone. */
    static void dialogShows(String message) throws InterruptedException {
        // The message alone is not enough, since an old dialog can keep its text. The latest alert
        // must also be showing.
        idleUntil(() -> message.equals(dialogMessage()) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The error dialog has to replace the progress dialog, not sit under it.
        assertFalse(busy());
    }

    @Test
    public void anUnreadableReplyOrAnErrorWithoutMessageClosesTheProgressWithTheServerNotice() throws Exception {
        BaseActivity activity = mainScreen("好きな色は？");
        row(activity, 0, R.id.quiz_text).performClick();
        idleUntil(() -> shown(activity) instanceof AnswerPageFragment);
        // An HTML body that is not JSON, and a JSON error with no message, must both end in the
        // generic server notice.
        for (String reply : new String[] {"<html>502 Bad Gateway</html>", "{\"status\":\"error\"}"}) {
            // Each bad body is set in turn as the reply to the answer request.
            server.replies.put("answerlink", reply);
            send(activity, "青");
            dialogShows(activity.getString(R.string.notice_server_request_error));
            press(AlertDialog.BUTTON_POSITIVE);
        }
        // Clearing the set replies lets the server answer normally, which shows the page still
        // sends after both errors.
        server.replies.clear();
        send(activity, "青");
        idleUntil(() -> shown(activity) instanceof QuizPageFragment && rows(activity) == 0);
    }

    @Test
    public void anAnswerWhosePageIsGoneWhenTheReplyComesIsStoredWithoutACrash() throws Exception {
        sendAndTurn("好きな色は？", R.id.quiz_text, AnswerPageFragment.class, "青");
        // Waiting for the progress dialog to be gone as well as for the stored answer checks that
        // the rebuilt activity is not left covered.
        idleUntil(() -> server.answers.size() == 1 && !busy());
    }
}
