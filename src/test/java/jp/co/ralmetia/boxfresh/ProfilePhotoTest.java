/*
 * Tests the profile photo step of registration. A picked 400 by 300 image is cropped to a 256
 * square and shown. Next uploads it and opens the main screen with the skip flag, and the file the
 * server stored is served byte for byte over HTTP. Without a photo, next asks for one and starts
 * nothing, while skip moves on.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Job 4: the profile photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest extends ServerTest {

    @Test
    public void pickedPhotoIsCroppedUploadedServedAndRecorded() throws Exception {
        JSONObject user = signUp("はなこ");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        activity.findViewById(R.id.profileImg).performClick();
        // The picked image is wider than tall, yet a square 256 by 256 bitmap is shown, so it is
        // cropped and scaled.
        pickImage(activity, 400, 300, Color.RED);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profileImg)).getDrawable()).getBitmap();
        assertEquals(256, shown.getWidth());
        assertEquals(256, shown.getHeight());

        activity.findViewById(R.id.btn_next).performClick();
        // The main screen is started only after the upload finishes, so the test waits for any
        // started intent.
        idleUntil(() -> peekStarted() != null && peekStarted().getComponent() != null);

        Intent top = peekStarted();
        assertEquals(BaseActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("skip", false));
        String avatar = server.users.get(user.getString("id")).avatar;
        // The stored name has a fixed prefix, 14 digits and a .jpg ending.
        assertTrue(avatar.matches("assert_\\d{14}\\.jpg"));
        File stored = new File(System.getProperty("stub.storage.dir"), "uploads/user/avatar/" + user.getString("id") + "/" + avatar);
        byte[] served = read(new URL("http://media.example/uploads/user/avatar/" + user.getString("id") + "/" + avatar).openStream());
        // The bytes served over HTTP must equal the file the stub server keeps under the user's
        // folder.
        assertArrayEquals(Files.readAllBytes(stored.toPath()), served);
    }

    @Test
    public void nextWithoutPhotoAsksForOneAndSkipGoesOn() throws Exception {
        signUp("じろう");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // a picked file that is not an image leaves the screen without a photo
        activity.findViewById(R.id.profileImg).performClick();
        pickNonImage(activity);
        // Clearing the started intents means a null result below can only mean next started
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.need_profile), dialogMessage());
        assertNull(peekStarted());

        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(BaseActivity.class.getName(), peekStarted().getComponent().getClassName());
        // Skip also passes the skip flag to the main screen.
        assertTrue(peekStarted().getBooleanExtra("skip", false));
    }
}
