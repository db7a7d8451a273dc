/*
 * Drives the settings screen, reached from the profile tab, under Robolectric against the local
 * server. The tests type into the form, press save, then check both the server's stored user and
 * what the reloaded profile shows. One test saves a new name, description and picked picture and
 * checks the stored fields and the avatar's pixels. One recreates the activity while a save may
 * still be pending. One covers the empty-name dialog, a server error followed by a retry, and the
 * skip-versus-logout layout.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.BoxServer;

/** Job 14: the settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends ServerTest {

    /**
     * Idles the main looper after the click, so the settings fields are filled before the caller
     * reads them. The activity returned is the one the profile was opened in, so the settings
     * views are looked up in its window.
     */
    static BaseActivity openSettings() throws Exception {
        BaseActivity activity = ProfileTabTest.openProfile();
        activity.findViewById(R.id.settingBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The return type is inferred at the call site, so callers need no cast. An id whose view is
     * not a TextView fails with ClassCastException.
     */
    static TextView field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void savesNameDescriptionAndNewAvatarThenTheProfileShowsThemFromTheServer() throws Exception {
        JSONObject user = signUp("はると");
        ProfileTabTest.reply(server, user, "好きな本は？", "図鑑");
        BaseActivity activity = openSettings();
        assertEquals("はると", field(activity, R.id.inputName).getText().toString());
        assertEquals("何でも質問してね！", field(activity, R.id.inputInfo).getText().toString());

        activity.findViewById(R.id.profileImg).performClick(); // a file that is no image is not taken
        pickNonImage(activity);
        activity.findViewById(R.id.profileImg).performClick();
        pickImage(activity, 300, 400, Color.BLUE);
        // The & and the backslash test the round trip. renewlink undoes the app's escapes (＆jms＆
        // to &, a doubled backslash to one) before storing, so the stored text must equal what was
        // typed.
        field(activity, R.id.inputName).setText("はると&ハル");
        field(activity, R.id.inputInfo).setText("絵が好き\\です\nよろしく");
        activity.findViewById(R.id.btn_renew).performClick();

        // This is fetched before the save is answered. renew changes this same User object in
        // place, so the asserts below see the new values once the profile shows the new name.
        BoxServer.User stored = server.users.get(user.getString("id"));
        idleUntil(() -> activity.findViewById(R.id.account_name) != null
                && "はると&ハル".equals(field(activity, R.id.account_name).getText().toString()));
        assertEquals("絵が好き\\です\nよろしく", stored.description);
        // Accepts only assert_ followed by 14 digits and .jpg, so the default_profile.png a new
        // user starts with fails here.
        assertTrue(stored.avatar.matches("assert_\\d{14}\\.jpg"));
        assertEquals("絵が好き\\です\nよろしく", field(activity, R.id.user_desp).getText().toString());
        ImageView avatar = activity.findViewById(R.id.profileImg);
        idleUntil(() -> { // Picasso batches its results 200 ms apart: let the device's clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return avatar.getDrawable() instanceof BitmapDrawable;
        });
        // The point (80, 80) lies inside the picked 300 by 400 blue picture. A strong blue and
        // little red there show that the new picture was loaded.
        int pixel = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(80, 80);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        // The one answer posted before settings was opened is still listed after the profile
        // reloads.
        assertEquals(1, ((ListView) activity.findViewById(R.id.answer_viewpager)).getAdapter().getCount());
    }

    @Test
    public void turningThePhoneWhileSavingKeepsTheAppRunning() throws Exception {
        signUp("かい");
        // The activity is built here rather than inside openProfile(), so the test holds the
        // controller and can recreate the activity.
        ActivityController<BaseActivity> phone = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = ProfileTabTest.openProfile(phone.get());
        activity.findViewById(R.id.settingBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        field(activity, R.id.inputName).setText("かいと");
        activity.findViewById(R.id.btn_renew).performClick();
        // Destroys and rebuilds the activity, as turning the phone does, while the save's request
        // may still be out. From here on, phone.get() returns the new instance.
        phone.recreate();
        idleUntil(() -> phone.get().mine != null); // the app's requests answer in turn: the renew's came first
        assertEquals("かいと", phone.get().mine.name);
    }

    @Test
    public void emptyNameOrABadReplyShowsADialogSkipUsersCannotLogOutOthersCan() throws Exception {
        JSONObject user = signUp("そら");
        BaseActivity activity = openSettings();
        // A user made by signUp counts as skip: the info line shows and logout is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_logout).getVisibility());
        field(activity, R.id.inputName).setText("");
        activity.findViewById(R.id.btn_renew).performClick();
        // The empty name is caught on the phone. The dialog is read at once, with no waiting for
        // the server.
        assertEquals(activity.getString(R.string.need_name), dialogMessage());

        // From here on, the server sends this body for renewlink instead of saving, so the app
        // gets an error status.
        server.replies.put("renewlink", "{\"status\":\"error\"}");
        field(activity, R.id.inputName).setText("そらまめ");
        activity.findViewById(R.id.btn_renew).performClick();
        idleUntil(() -> activity.getString(R.string.notice_server_request_error).equals(dialogMessage()));
        server.replies.clear(); // the button works again
        activity.findViewById(R.id.btn_renew).performClick();
        idleUntil(() -> activity.findViewById(R.id.account_name) != null
                && "そらまめ".equals(field(activity, R.id.account_name).getText().toString()));

        // The slug that register hands out starts with boxfresh_. Giving the stored user a
        // different one changes what the next settings screen, opened from a fresh profile, shows.
        server.users.get(user.getString("id")).slug = "sora_since_2019";
        BaseActivity other = openSettings();
        assertEquals(View.GONE, other.findViewById(R.id.skip_info).getVisibility());
        while (peekStarted() != null) shadowOf(other.getApplication()).getNextStartedActivity();
        other.findViewById(R.id.btn_logout).performClick();
        assertTrue(prefs("userData").getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), peekStarted().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
