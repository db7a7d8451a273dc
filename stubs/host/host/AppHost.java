/*
 * Stand-in for the device (stubs/): starts the app under Robolectric as a phone's launcher would,
 * answers the notification-permission prompt, follows each activity that the app starts and writes
 * a screenshot of each screen it reaches under target/screens/. It starts the replacement server first,
 * mounts the storage and installs a story app. Outside apps (browser, story app,
 * share sheet, document picker) are only reported; each fragment page is laid out at the screen's size
 * as it is made. Then it takes the user's taps, and links the user opens, line by line, from standard
 * input until it ends (see README: "Starting the app").
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    static final String HELP = "commands: tap ID [N] | touch X Y | type ID TEXT | button TEXT | item N | back | open URL | pick FILE | return | shot | quit";

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private Activity current;
    private Intent pendingForResult;
    private ShadowActivity.PermissionsRequest answered;
    private int shots;

    @Test
    public void run() throws Exception {
        server.BoxServer.start();
        installStoryApp(RuntimeEnvironment.getApplication());
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        step();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; current != null && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (line.isEmpty()) continue;
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            step();
        }
    }

    /** The phone's shared storage is mounted and a story app is installed, so story intents resolve. */
    public static void installStoryApp(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName story = new ComponentName("com.instagram.android", "com.instagram.android.Story");
        IntentFilter storyFilter = new IntentFilter("com.instagram.share.ADD_TO_STORY");
        storyFilter.addCategory(Intent.CATEGORY_DEFAULT);
        storyFilter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(story);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(story, storyFilter);
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "tap":
                find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0).performClick();
                break;
            case "touch":
                touch(Float.parseFloat(w[1]), Float.parseFloat(w[2].trim()));
                break;
            case "type":
                ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                break;
            case "button":
                clickDialogButton(line.substring(7));
                break;
            case "item":
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Integer.parseInt(w[1]));
                break;
            case "back":
                current.onBackPressed();
                break;
            case "open":
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])));
                break;
            case "pick":
                if (pendingForResult == null) throw new IllegalStateException("nothing asks for a file");
                comeBack(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(line.substring(5)).getAbsoluteFile())));
                break;
            case "return":
                comeBack(Activity.RESULT_CANCELED, null);
                break;
            case "shot":
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** The phone starts the app's activity that takes this intent, as its launcher or a tapped link does. */
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        ResolveInfo taker = app.getPackageManager().resolveActivity(intent, 0);
        if (taker == null) throw new IllegalArgumentException("no screen of the app takes " + intent.toUri(0));
        start(intent.setClassName(app, taker.activityInfo.name));
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("> start " + cls.getSimpleName() + " " + intent.toUri(0));
        if (current != null && current.isFinishing()) screens.pop().pause().stop().destroy();
        else if (current != null) screens.peek().pause().stop();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
        if (screen.get() instanceof FragmentActivity) layOutPages((FragmentActivity) screen.get());
        screens.push(screen.setup());
        current = screen.get();
    }

    /**
     * Lays each fragment page out at the screen's size as it is made, as a phone does before the
     * server's answer comes back (under Robolectric the local server answers first).
     */
    public static void layOutPages(FragmentActivity activity) {
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                DisplayMetrics screen = v.getResources().getDisplayMetrics();
                v.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY));
                v.layout(0, 0, screen.widthPixels, screen.heightPixels);
            }
        }, true);
    }

    /** The user comes back from an outside app, with its result when the app asked for one. */
    private void comeBack(int resultCode, Intent data) {
        screens.peek().pause();
        if (pendingForResult != null) shadowOf(current).receiveResult(pendingForResult, resultCode, data);
        pendingForResult = null;
        screens.peek().resume();
    }

    /** Lets the app run, then does the host's part: permission prompts, started activities, a screenshot. */
    private void step() throws Exception {
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // Every permission the app requests is granted at once and reported as allowed. The
            // user is never asked, unlike on a phone, where the user can refuse.
            System.out.println("> permission prompt " + String.join(",", request.requestedPermissions) + ": allowed");
            shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            settle();
        }
        Intent next;
        while ((next = shadowOf(current.getApplication()).getNextStartedActivity()) != null) {
            // The system's permission screen is taken off the queue and never shown; the grant
            // above replaces it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                shadowOf(current).getNextStartedActivityForResult();
                continue;
            }
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                start(next);
                step();
                return;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) pendingForResult = next;
            System.out.println("> outside app: " + next.toUri(0));
        }
        if (!current.isFinishing()) {
            screenshot();
            return;
        }
        screens.pop().pause().stop().destroy();
        current = screens.isEmpty() ? null : screens.peek().restart().start().resume().get();
        if (current == null) System.out.println("> the app has no screen left");
        else step();
    }

    /** Runs the main looper until the app's background requests have come back and nothing is left to do. */
    private static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (busy) quietSince = System.currentTimeMillis();
            if (System.currentTimeMillis() - quietSince > 600) return;
            Thread.sleep(50);
        }
    }

    /** A finger on the screen at x, y (pixels), e.g. to close a coach mark. */
    private void touch(float x, float y) {
        View screen = current.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View find(String idName, int index) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, id, found);
        if (index >= found.size()) throw new IllegalArgumentException("no view " + idName + " #" + index);
        return found.get(index);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static void clickDialogButton(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof AlertDialog) || !d.isShowing()) continue;
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.isShown() && text.contentEquals(b.getText())) {
                    b.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no dialog button " + text);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    private void screenshot() throws Exception {
        List<View> roots = roots();
        View screen = roots.get(0);
        if (screen.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            canvas.clipRect(0, 0, dialog.getWidth(), dialog.getHeight());
            canvas.drawColor(Color.WHITE);
            dialog.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, String.format("%02d-%s.png", ++shots, screenName()));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("> screen " + out.getPath());
    }

    private String screenName() {
        String name = current.getClass().getSimpleName();
        if (current instanceof FragmentActivity) {
            Fragment f = ((FragmentActivity) current).getSupportFragmentManager().getPrimaryNavigationFragment();
            while (f != null && f.getChildFragmentManager().getPrimaryNavigationFragment() != null) {
                f = f.getChildFragmentManager().getPrimaryNavigationFragment();
            }
            if (f != null) name += "-" + f.getClass().getSimpleName();
        }
        return name;
    }
}
