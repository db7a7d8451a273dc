/*
 * Tests the launcher activity with Robolectric alone, without the test server. A link launch
 * creates the notification channel, logs to the messaging tag, stores the link's slug, asks for
 * notification permission, and goes on to login even when permission is denied. With permission
 * granted, the stored account string decides whether the main screen or login opens.
 * nextAppActivity skips started intents that have no component.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 1: the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /** The next activity of the app's own that was started (the permission prompt is the host's). */
    static Intent nextAppActivity() {
        Intent next;
        // Intents without a component are skipped; the permission prompt is such an intent.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    @Test
    public void deepLinkLaunchAsksForNotificationsThenOpensLogin() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.example/bt_abc123"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("boxfresh"));
        // The messaging log only has to mention the channel name somewhere.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.contains("boxfresh")));
        // The link's last path segment is stored as the pending slug.
        assertEquals("bt_abc123", userData().getString("Dylink", null));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Denying the permission is answered the same way as granting it: the launcher still moves
        // on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(LoginActivity.class.getName(), nextAppActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedAccountDecidesBetweenMainScreenAndLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The account is the prefix followed by 12 letters, and a stale pending slug is set
        // beforehand.
        userData().edit().putString("Dylink", "old").putString("uid", "1001")
                .putString("account", "boxfresh_abcdefghijkl").commit();
        launch();
        assertEquals(BaseActivity.class.getName(), nextAppActivity().getComponent().getClassName());
        // Opening the main screen resets the pending slug to an empty string.
        assertEquals("", userData().getString("Dylink", null));

        // Only 11 letters after the prefix sends the launch to login.
        userData().edit().putString("account", "boxfresh_abcdefghijk").commit();
        launch();
        assertEquals(LoginActivity.class.getName(), nextAppActivity().getComponent().getClassName());

        // A different prefix also leads to login, even though the string is longer.
        userData().edit().putString("account", "other_xyzabcdefghijkl").commit();
        launch();
        assertEquals(LoginActivity.class.getName(), nextAppActivity().getComponent().getClassName());
    }

    private static Activity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
