/*
 * Robolectric tests of the main screen's question list, each run against the BoxServer that
 * ServerTest starts. They add questions on the server, open the screen, click controls inside
 * laid-out rows and wait for the app's result dialog. Then they compare each question's status on
 * the server with the rows each tab shows. The tests expect status 0 for unread, 1 for read and 3
 * for a blocked asker, with rows listed newest first.
 */
package jp.co.ralmetia.boxfresh;

import static jp.co.ralmetia.boxfresh.AnswerTest.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.BoxServer;

/** Job 6: the question list. */
public class QuestionListTest extends ServerTest {

    /** The texts of the rows the list shows. */
    static List<String> shown(BaseActivity activity) {
        ListView list = activity.findViewById(R.id.quiz_viewpager);
        List<String> texts = new ArrayList<>();
        // The adapter is checked on every pass, so a list that has not loaded yet gives an empty
        // result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((Quiz) list.getAdapter().getItem(i)).content);
        }
        return texts;
    }

    static void tab(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static BoxServer.Question question(BoxServer server, String text) {
        // Takes the first question with exactly that text; get() throws NoSuchElementException
        // when none matches, which fails the test.
        return server.questions.stream().filter(q -> q.content.equals(text)).findFirst().get();
    }

    static void pullToRefresh(BaseActivity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.pull_to_refresh_layout);
        // Reads the layout's private mListener field by reflection and calls onRefresh directly,
        // so the app's refresh runs without a simulated swipe; this stops working if the library
        // renames that field.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    @Test
    public void marksReadAndUnreadOnTheTabsAndPullBringsNewQuestions() throws Exception {
        JSONObject user = signUp("さくら");
        post("ask", "slug", user.getString("slug"), "text", "好きな色は？");
        post("ask", "slug", user.getString("slug"), "text", "好きな食べ物は？");
        BaseActivity activity = open(2);
        assertEquals("既読にする", ((TextView) row(activity, 0, R.id.toreadText)).getText().toString());

        // Row 0 is the later question, so marking it read leaves only the earlier one on the
        // unread tab and moves it to the read tab.
        row(activity, 0, R.id.toreadText).performClick();
        idleUntil(() -> "既読に変更しました。".equals(dialogMessage()));
        assertEquals(1, question(server, "好きな食べ物は？").status);
        assertEquals(List.of("好きな色は？"), shown(activity));
        tab(activity, R.id.readed);
        assertEquals(List.of("好きな食べ物は？"), shown(activity));

        // On the read tab the same control sets the status back to 0, which empties that tab and
        // puts both rows back on the unread one.
        row(activity, 0, R.id.toreadText).performClick();
        idleUntil(() -> "未読に変更しました。".equals(dialogMessage()));
        assertEquals(0, question(server, "好きな食べ物は？").status);
        assertEquals(List.of(), shown(activity));
        tab(activity, R.id.unread);
        assertEquals(List.of("好きな食べ物は？", "好きな色は？"), shown(activity));

        // A question asked after the list has loaded shows only after a pull, and at the top.
        post("ask", "slug", user.getString("slug"), "text", "週末の予定は？");
        pullToRefresh(activity);
        idleUntil(() -> shown(activity).size() == 3);
        assertEquals("週末の予定は？", shown(activity).get(0));
    }

    /** Picks an item of the row's action menu, then answers its question with "はい". */
    static void menu(BaseActivity activity, int n, int item) {
        // The item is a position in the row's action menu: the tests use 2 to block the asker and
        // 3 to report the question.
        row(activity, n, R.id.blockBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void blockAndReportTakeQuestionsAwayAndTheBlockedAddressCannotAskAgain() throws Exception {
        JSONObject user = signUp("さくら");
        String slug = user.getString("slug");
        // Each question is asked straight on the server from a given address, and two share
        // 10.0.0.3. One is marked read before the screen loads, so open(3) waits for the three
        // unread ones.
        server.ask(slug, "ブロックされる質問", "10.0.0.1");
        server.ask(slug, "通報される質問", "10.0.0.2");
        server.ask(slug, "既読の質問", "10.0.0.3");
        server.ask(slug, "未読の質問", "10.0.0.3");
        question(server, "既読の質問").status = 1;
        BaseActivity activity = open(3);
        assertEquals(List.of("未読の質問", "通報される質問", "ブロックされる質問"), shown(activity));

        // Row 2 is the oldest unread question. Blocking it sets status 3, and the server then
        // refuses new questions from its address while other addresses can still ask.
        menu(activity, 2, 2);
        idleUntil(() -> "この質問者をブロックしました。".equals(dialogMessage()));
        assertEquals(3, question(server, "ブロックされる質問").status);
        assertEquals("error", server.ask(slug, "また質問", "10.0.0.1").getString("status"));
        assertEquals("ok", server.ask(slug, "別の人の質問", "10.0.0.4").getString("status"));

        // Reporting sets the reported flag and, together with the block, leaves only the unread
        // question on screen.
        menu(activity, 1, 3);
        idleUntil(() -> "質問を削除しました。".equals(dialogMessage()));
        assertEquals(true, question(server, "通報される質問").reported);
        assertEquals(List.of("未読の質問"), shown(activity));

        // Reloaded, the server's statuses 3 and 2 show in neither tab.
        pullToRefresh(activity);
        idleUntil(() -> shown(activity).size() == 2);
        assertEquals(List.of("別の人の質問", "未読の質問"), shown(activity));
        tab(activity, R.id.readed);
        assertEquals(List.of("既読の質問"), shown(activity));
    }

    @Test
    public void anUnreadableStatusReplyShowsTheServerNoticeAndTheNextChangeGoesThrough() throws Exception {
        JSONObject user = signUp("さくら");
        post("ask", "slug", user.getString("slug"), "text", "好きな色は？");
        BaseActivity activity = open(1);
        // Makes this path answer with non-JSON HTML, so the status change shows the generic
        // server-error notice; once cleared, the row is still there and the same click succeeds.
        server.replies.put("chgstatuslink", "<html>502 Bad Gateway</html>");
        row(activity, 0, R.id.toreadText).performClick();
        dialogShows(activity.getString(R.string.notice_server_request_error));
        press(AlertDialog.BUTTON_POSITIVE);
        server.replies.clear();
        row(activity, 0, R.id.toreadText).performClick();
        idleUntil(() -> "既読に変更しました。".equals(dialogMessage()));
        assertEquals(1, question(server, "好きな色は？").status);
    }
}
