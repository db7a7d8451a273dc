package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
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
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        File photo = File.createTempFile("photo", ".png");
        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profileImg)).getDrawable()).getBitmap();
        assertEquals(256, shown.getWidth());
        assertEquals(256, shown.getHeight());

        activity.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> peekStarted() != null && peekStarted().getComponent() != null);

        Intent top = peekStarted();
        assertEquals(BaseActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("skip", false));
        String avatar = server.users.get(user.getString("id")).avatar;
        assertTrue(avatar.matches("assert_\\d{14}\\.jpg"));
        File stored = new File(System.getProperty("stub.storage.dir"), "uploads/user/avatar/" + user.getString("id") + "/" + avatar);
        byte[] served = read(new URL("http://media.example/uploads/user/avatar/" + user.getString("id") + "/" + avatar).openStream());
        assertArrayEquals(Files.readAllBytes(stored.toPath()), served);
    }

    @Test
    public void nextWithoutPhotoAsksForOneAndSkipGoesOn() throws Exception {
        signUp("じろう");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(activity.getString(R.string.need_profile), dialogMessage());
        assertNull(peekStarted());

        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(BaseActivity.class.getName(), peekStarted().getComponent().getClassName());
        assertTrue(peekStarted().getBooleanExtra("skip", false));
    }
}
