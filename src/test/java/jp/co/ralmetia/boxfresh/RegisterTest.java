/*
 * Tests of SkipActivity's name form against the BoxServer: a filled name registers a user whose id
 * and slug are saved in prefs before the profile opens, while an empty name only shows a notice.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.BoxServer;

/** Job 3: registering by name. */
public class RegisterTest extends ServerTest {

    @Test
    public void nameRegistersStoresAccountAndShortUrlThenOpensProfile() throws Exception {
        SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.inputName)).setText("たろう&co\\");
        // The name contains & and a backslash, which must reach the server unchanged.
        activity.findViewById(R.id.btn_renew).performClick();
        idleUntil(() -> peekStarted() != null);

        assertEquals(ProfileActivity.class.getName(), peekStarted().getComponent().getClassName());
        BoxServer.User user = server.users.values().iterator().next();
        assertEquals("たろう&co\\", user.name);
        assertEquals(user.id, prefs("userData").getString("uid", null));
        assertEquals(user.slug, prefs("userData").getString("account", null));
        // The slug is boxfresh_ followed by 12 lowercase letters or digits, and the stored short
        // URL ends in the server's short code.
        assertTrue(user.slug.matches("boxfresh_[a-z0-9]{12}"));
        assertEquals("http://localhost:18765/s/" + user.shortCode, prefs("userData").getString("share_short_url", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameAsksForOneAndCloseLeaves() throws Exception {
        SkipActivity activity = Robolectric.buildActivity(SkipActivity.class).setup().get();
        activity.findViewById(R.id.btn_renew).performClick();
        assertEquals(activity.getString(R.string.need_name), dialogMessage());
        // With an empty name no progress dialog is created, no user is registered and nothing is
        // stored.
        assertNull(activity.progress_);
        assertTrue(server.users.isEmpty());
        assertNull(prefs("userData").getString("uid", null));

        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
