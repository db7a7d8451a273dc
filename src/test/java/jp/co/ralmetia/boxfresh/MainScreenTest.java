/*
 * Tests the main screen. It stores the messaging token, logs the user in with it, and lists the
 * questions asked through the server. It also covers the two ways it can fail: with no stored uid
 * it goes to login, and for an unknown user it shows the server's message.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the main screen. */
public class MainScreenTest extends ServerTest {

    @Test
    public void storesTokenLogsInAgainAndListsQuestionsAskedThroughTheServer() throws Exception {
        JSONObject user = signUp("さくら");
        post("ask", "slug", user.getString("slug"), "text", "好きな食べ物は？");
        post("ask", "slug", user.getString("slug"), "text", "休みの日は\n何してる？");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.quiz_viewpager);
        // The list counts as loaded only when its adapter holds both asked questions.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        String token = prefs("userData").getString("fcm_token", "");
        assertFalse(token.isEmpty());
        // The stored token must also have been sent to the server for this user.
        assertEquals(token, server.users.get(user.getString("id")).token);
        assertEquals("さくら", activity.mine.name);
        // Both measure specs are 0, meaning unspecified, and layout then gives the list children
        // to read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        // The later question is in the first row, so the newest comes first, and its line break is
        // kept.
        assertEquals("休みの日は\n何してる？", ((TextView) list.getChildAt(0).findViewById(R.id.quiz_text)).getText().toString());
        // Questions asked moments ago show the within-one-minute label.
        assertEquals("1分以内", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void withoutUidGoesToLoginAndAnUnknownUserGetsTheServersMessage() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        // Without a stored uid, login is started.
        idleUntil(() -> peekStarted() != null && peekStarted().getComponent() != null
                && peekStarted().getComponent().getClassName().equals(LoginActivity.class.getName()));

        // The account has the accepted format, but the server has no user with this uid.
        prefs("userData").edit().putString("uid", "999").putString("account", "boxfresh_000000000000").commit();
        Robolectric.buildActivity(BaseActivity.class).setup();
        idleUntil(() -> "ユーザーが見つかりません。".equals(dialogMessage()));
    }
}
