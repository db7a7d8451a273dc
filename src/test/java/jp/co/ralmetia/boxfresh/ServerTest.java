package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.AppHost;
import server.BoxServer;

/** Runs the replacement server beside the app, as the app's users would have theirs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected BoxServer server;

    static final String STORY = "com.instagram.share.ADD_TO_STORY";

    @Before
    public void startServer() throws Exception {
        // each test is a new app process: no progress dialog or FileProvider roots left from the last one
        SAProgressDialog.sProgressDialog = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server = BoxServer.start();
    }

    /** The host's part: the phone's storage is mounted and a story app is installed. */
    static void installStoryApp() throws Exception {
        AppHost.installStoryApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The app's requests come back on the main looper: runs it until the condition holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The main screen once it has logged in and its question list shows n rows. */
    static BaseActivity open(int n) throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // onResume loads the list once and the login once more: wait for the second
        idleUntil(() -> activity.mine != null && activity.bQuizOK && rows(activity) == n);
        return activity;
    }

    static int rows(BaseActivity activity) {
        ListView list = activity.findViewById(R.id.quiz_viewpager);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The view with that id in row n of the question list, laid out as on the screen. */
    static View row(BaseActivity activity, int n, int id) {
        ListView list = activity.findViewById(R.id.quiz_viewpager);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(n).findViewById(id);
    }

    /** Presses a button of the dialog on top, then lets the app go on. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's document picker answers the app's request with an image of that size and colour. */
    static void pickImage(Activity activity, int width, int height, int color) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Bitmap picked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picked.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        pick(activity, photo);
    }

    /** The host's document picker answers the app's request with a text file, which is no image. */
    static void pickNonImage(Activity activity) throws Exception {
        File note = File.createTempFile("note", ".txt");
        Files.writeString(note.toPath(), "not an image");
        pick(activity, note);
    }

    private static void pick(Activity activity, File file) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** What the app, or an asker's web form, sends to the server. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + BoxServer.PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    /** Registers a user as SkipActivity does and stores it as the app would. */
    static JSONObject signUp(String name) throws Exception {
        JSONObject user = post("skiplink", "name", name, "token", "1111");
        prefs("userData").edit().putString("uid", user.getString("id")).putString("account", user.getString("slug")).commit();
        return user;
    }
}
