/*
 * Tests the screen that tells a user who asked, against the local server's word-count sentiment. A
 * friendly text is stored with ip_status 1 and its page can be closed. An unfriendly or textless
 * one is stored as 2 and shows the buy button. Buying goes through PaidClient, which wraps the
 * fragment's own billing client, reports a paid purchase and consumes it. After that the server
 * holds ip_status 3 and hands out the asker's address, which is shown and copied.
 */
package jp.co.ralmetia.boxfresh;

import static jp.co.ralmetia.boxfresh.AnswerTest.busy;
import static jp.co.ralmetia.boxfresh.AnswerTest.mainScreen;
import static jp.co.ralmetia.boxfresh.AnswerTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.ralmetia.boxfresh.ui.quiz.QuizPageFragment;
import jp.co.ralmetia.boxfresh.ui.who.WhoPageFragment;
import server.BoxServer;

/** Job 10: who asked. */
public class WhoAskedTest extends ServerTest {

    /**
     * Taps who-asked on the first row and waits until that fragment is the one shown. The returned
     * view is that fragment's, so later lookups search only its page.
     */
    static View whoPage(BaseActivity activity) throws Exception {
        row(activity, 0, R.id.whoBtn).performClick();
        idleUntil(() -> shown(activity) instanceof WhoPageFragment);
        return shown(activity).getView();
    }

    /**
     * Throws NullPointerException when the page has no view with that id.
     */
    static boolean showing(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void friendlyQuestionIsScoredSavedAsPositiveAndClosed() throws Exception {
        // The server counts 応援 and ありがとう as positive and finds nothing negative, so (2 - 0) / 2
        // gives a score of 1.00.
        BaseActivity activity = mainScreen("いつも応援してるよ、ありがとう！");
        View page = whoPage(activity);
        assertEquals(activity.getString(R.string.who_info), ((TextView) page.findViewById(R.id.who_info)).getText().toString());
        idleUntil(() -> showing(page, R.id.closeMeBtn));
        assertEquals(activity.getString(R.string.positive_info), ((TextView) page.findViewById(R.id.stResInfo)).getText().toString());
        // ipStatus on the server changes only through qslink, so this shows the app saved 1 for
        // the positive result.
        assertEquals(1, server.questions.get(0).ipStatus);

        page.findViewById(R.id.closeMeBtn).performClick();
        idleUntil(() -> shown(activity) instanceof QuizPageFragment);
    }

    @Test
    public void unfriendlyQuestionGoesToTheSearchViewAndTheUnpaidBuyStaysThere() throws Exception {
        // うざ and 嫌い are both negative words, so (0 - 2) / 2 gives -1.00.
        BaseActivity activity = mainScreen("うざい。嫌い。");
        View page = whoPage(activity);
        idleUntil(() -> showing(page, R.id.buyBtn));
        assertEquals(activity.getString(R.string.who_search), ((TextView) page.findViewById(R.id.who_info)).getText().toString());
        assertEquals(2, server.questions.get(0).ipStatus);

        // The fragment still has its own billing client and no purchase is reported, so nothing
        // past the buy button happens and the server keeps 2.
        page.findViewById(R.id.buyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("search", ((WhoPageFragment) shown(activity)).ip_status);
        assertTrue(showing(page, R.id.buyBtn));
        assertEquals(2, server.questions.get(0).ipStatus);
    }

    @Test
    public void paidSearchSavesStatus3ThenShowsAndCopiesTheAskersAddress() throws Exception {
        // No listed word occurs in this text, so its score would be 0.00. The test sets ip_status
        // itself instead.
        BaseActivity activity = mainScreen("だれでしょう？");
        BoxServer.Question q = server.questions.get(0);
        // Sets ip_status 2 directly. qilink still refuses after that: the server hands out the
        // address only at 3 and ignores the p sent with it.
        post("qslink", "q", q.qid, "s", q.slug, "u", q.userId, "p", "2");
        assertEquals("error", post("qilink", "q", q.qid, "s", q.slug, "u", q.userId, "p", "3").getString("status"));
        activity.findViewById(R.id.navigation_quiz).performClick(); // reloads: ip_status 2 goes straight to search
        // Waits for the reloaded list, so the row tapped next carries ip_status 2.
        idleUntil(() -> activity.bQuizOK && activity.quizList.get(0).iPStatus == 2);
        View page = whoPage(activity);
        idleUntil(() -> showing(page, R.id.buyBtn));

        WhoPageFragment who = (WhoPageFragment) shown(activity);
        page.findViewById(R.id.buyBtn).performClick();
        // The swap comes after the buy click but before the looper is idled. The purchase steps
        // that follow therefore run through PaidClient, which is built around the fragment's own
        // client.
        Field client = WhoPageFragment.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(who, new PaidClient((BillingClient) client.get(who)));
        idleUntil(() -> showing(page, R.id.copyBtn));
        assertEquals(3, q.ipStatus);
        // This is the address the server recorded for the asker, who posted to localhost.
        assertEquals("127.0.0.1", ((TextView) page.findViewById(R.id.ipDetailInfo)).getText().toString());

        page.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copy button put the address on the system clipboard as the first item of its clip.
        assertEquals("127.0.0.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.ip_copied), dialogMessage());

        // Google Play reports the purchase once more: the stored address is shown again.
        ((BillingClient) client.get(who)).launchBillingFlow(activity, null);
        idleUntil(() -> !busy());
        assertTrue(showing(page, R.id.copyBtn));
        assertEquals("127.0.0.1", ((TextView) page.findViewById(R.id.ipDetailInfo)).getText().toString());
    }

    @Test
    public void aQuestionWithoutTextIsTakenAsUnfriendlyInsteadOfLeavingTheSpinner() throws Exception {
        JSONObject user = signUp("あおい");
        // Asks this user a question through the server's asker entry, as an asker's web form
        // would.
        post("ask", "slug", user.getString("slug"), "text", "これ見て");
        JSONObject list = post("quizlink", "id", user.getString("id"));
        // The first question in the list loses its content key. The altered list is then pinned as
        // quizlink's answer, so the app receives a question with no text.
        list.getJSONArray("list").getJSONObject(0).remove("content");
        server.replies.put("quizlink", list.toString());
        View page = whoPage(open(1));
        idleUntil(() -> showing(page, R.id.buyBtn) && !busy());
        assertEquals(2, server.questions.get(0).ipStatus);
    }

    @Test
    public void anEmptyScoreIsTakenAsUnfriendly() throws Exception {
        BaseActivity activity = mainScreen("なに？");
        // Sends an ok status whose score is an empty string, which holds no number.
        server.replies.put("sentimentlink", "{\"status\":\"ok\",\"score\":\"\"}");
        View page = whoPage(activity);
        idleUntil(() -> showing(page, R.id.buyBtn) && !busy());
    }

    /** Google Play as a paying user meets it: the purchase goes through and is consumed. */
    static class PaidClient extends BillingClient {
        /**
         * The fragment's original client; connection and product queries are passed on to it.
         */
        final BillingClient store;
        /**
         * The listener the fragment gave its client, read out by reflection in the constructor.
         */
        final PurchasesUpdatedListener listener;

        /**
         * getDeclaredField looks only at the wrapped client's own class. A field declared in a
         * superclass would throw NoSuchFieldException.
         */
        PaidClient(BillingClient store) throws Exception {
            this.store = store;
            Field f = store.getClass().getDeclaredField("purchasesUpdatedListener");
            f.setAccessible(true);
            listener = (PurchasesUpdatedListener) f.get(store);
        }

        /**
         * A BillingResult with response code OK, used for both the purchase and the consume.
         */
        static BillingResult ok() {
            return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        }

        /**
         * Connecting and loading product details are left to the wrapped client, so the buy screen
         * gets whatever that client returns.
         */
        @Override
        public void startConnection(BillingClientStateListener l) {
            store.startConnection(l);
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
            store.queryProductDetailsAsync(params, l);
        }

        /**
         * Shows no purchase screen. On the caller's thread, it reports one purchase (purchaseState
         * 1, token t1) to the fragment's listener, then returns OK. The activity and params are
         * ignored, which is why the later call with null params works.
         */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            try {
                listener.onPurchasesUpdated(ok(), List.of(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "sig")));
            } catch (Exception e) {
                // The Purchase constructor declares JSONException, which this overriding method
                // cannot throw.
                throw new RuntimeException(e);
            }
            return ok();
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Answers OK at once, on the caller's thread, with the token it was asked to consume.
            l.onConsumeResponse(ok(), params.getPurchaseToken());
        }
    }
}
