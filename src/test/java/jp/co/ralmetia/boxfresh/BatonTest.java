/*
 * Tests the baton page reached when the app is started from a link. openFromLink launches the
 * launcher with a view intent and follows the intent it started into the main activity. Before
 * that activity is set up, it records the share button's visibility each time a baton page view is
 * made and has the host lay out pages. The tests then check drawing, the story share, passing the
 * baton on and the clipboard, and that sharing stays hidden when no baton can be drawn.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralmetia.boxfresh.ui.baton.BatonPageFragment;
import host.AppHost;
import server.BoxServer;

/** Job 12: the baton, opened when the app was started from its link. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatonTest extends ServerTest {
    /** The share button's visibility each time the baton page was made. */
    final List<Integer> shareAtStart = new ArrayList<>();

    /**
     * Starts the app from https://applink.example/SLUG as a registered user and follows it to the main screen,
     * whose pages the host lays out as a phone does.
     */
    BaseActivity openFromLink(String slug) {
        // With notifications already granted, the launcher does not stop at the permission prompt
        // before starting the next screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.example/" + slug))).setup();
        // The main activity is built from the intent the launcher started, so it receives the
        // link's slug as the app passes it.
        ActivityController<BaseActivity> main = Robolectric.buildActivity(BaseActivity.class, peekStarted());
        // The callback is registered before setup so the very first baton page view is recorded.
        // The recursive flag also covers child fragments.
        main.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof BatonPageFragment) shareAtStart.add(v.findViewById(R.id.shareBtn).getVisibility());
            }
        }, true);
        // The page layout has to be set up before the activity goes through setup.
        AppHost.layOutPages(main.get());
        return main.setup().get();
    }

    @Test
    public void linkedBatonIsDrawnSharedToAStoryAndPassedOn() throws Exception {
        // The owner is created through the skip-registration request and is a different user from
        // the one who opens the link.
        JSONObject owner = post("skiplink", "name", "あおい", "token", "1111");
        post("ask", "slug", owner.getString("slug"), "text", "最近ハマってることは？");
        BoxServer.Question question = server.questions.get(0);
        // An answer with a fixed aid is attached to the question directly, so there is a baton to
        // draw and the share can be checked by that aid.
        BoxServer.Answer answer = new BoxServer.Answer();
        answer.aid = "5001";
        answer.qid = question.qid;
        server.answers.add(answer);
        BoxServer.User me = server.users.get(signUp("はると").getString("id"));

        BaseActivity activity = openFromLink(question.slug);
        installStoryApp();
        // The share button only becomes visible once drawing is done, so the test waits on it.
        idleUntil(() -> activity.findViewById(R.id.shareBtn) != null && activity.findViewById(R.id.shareBtn).getVisibility() == View.VISIBLE);
        // Exactly one baton page view was made, and the share button was invisible at that moment.
        assertEquals(List.of(View.INVISIBLE), shareAtStart);
        // The stored link slug is reset to an empty string once it has been used.
        assertEquals("", prefs("userData").getString("Dylink", null));
        ImageView drawn = activity.findViewById(R.id.quizImg);
        // The drawn bitmap is as wide as the window's decor view.
        assertEquals(activity.getWindow().getDecorView().getWidth(), ((BitmapDrawable) drawn.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.shareBtn).performClick();
        assertEquals(STORY, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The server records the share under the answer's aid.
        idleUntil(() -> me.batonShares.contains("5001"));
        activity.findViewById(R.id.batonBtn).performClick();
        idleUntil(() -> activity.getString(R.string.baton_share_body).equals(dialogMessage()));
        assertEquals(List.of(question.slug), me.batonPasses);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copied URL is the share address built from the question's slug.
        assertEquals("https://share.example/" + question.slug, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareStaysHiddenWhileNoBatonIsDrawn() throws Exception {
        signUp("みお");
        BaseActivity activity = openFromLink("nosuchslug");
        // Waits until the baton page has been made and the last dialog has closed, so the checks
        // below run after loading has failed.
        idleUntil(() -> !shareAtStart.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.shareBtn).getVisibility());
        assertNull(((ImageView) activity.findViewById(R.id.quizImg)).getDrawable());
    }
}
