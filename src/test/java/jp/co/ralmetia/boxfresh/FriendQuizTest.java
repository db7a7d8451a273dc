/*
 * Tests the friend quiz tab and button. Selecting the tab, or tapping its logo, starts an outside
 * view intent to the partner site. The quiz page's friend quiz button instead loads the quiz in an
 * in-app WebView and starts nothing.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the friend quiz. */
public class FriendQuizTest extends ServerTest {

    static Intent nextStarted() {
        // Reads and removes the next intent started on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabAndLogoOpenThePartnerSiteAndTheQuizPageButtonShowsFriendQuizInItsWebView() throws Exception {
        signUp("りく");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idleUntil(() -> activity.bQuizOK);

        activity.findViewById(R.id.navigation_frdquiz).performClick();
        idleUntil(() -> activity.findViewById(R.id.logoBtn) != null);
        // Selecting the tab already starts the site, before the logo is tapped.
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://partner-app.example", site.getDataString());
        activity.findViewById(R.id.logoBtn).performClick();
        assertEquals("https://partner-app.example", nextStarted().getDataString());

        activity.findViewById(R.id.navigation_quiz).performClick();
        idleUntil(() -> activity.findViewById(R.id.frdqzBtn) != null);
        activity.findViewById(R.id.frdqzBtn).performClick();
        idleUntil(() -> activity.findViewById(R.id.webview) != null);
        assertEquals("https://friendquiz.me", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Nothing was started, so the friend quiz opened inside the WebView rather than in an
        // outside app.
        assertEquals(null, nextStarted());
    }
}
