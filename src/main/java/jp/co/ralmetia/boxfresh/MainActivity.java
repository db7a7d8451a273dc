/*
 * Launcher that prepares notifications, records the launch deep link, asks for notification
 * permission where needed, then routes to the login or top screen. onCreate creates the
 * notification channel, initializes Firebase and subscribes to the topic named by CHANNEL_ID. It
 * writes the link into "Dylink" in "userData" before the permission step. Every path through
 * checkNotificationPermission ends in checkLogin, either directly or from the permission result
 * callback. checkLogin starts the next activity and finishes this one.
 */
package jp.co.ralmetia.boxfresh;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import jp.co.ralmetia.boxfresh.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {

    private static final String CHANNEL_ID = "boxfresh";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Registered as a field initializer so it exists before the activity starts. checkLogin runs
     * whether or not permission was granted, and only a grant is logged.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    mFirebaseAnalytics.logEvent("Yes_Push_Notification_Dialog", null);
                }
                checkLogin();
            });

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createNotificationChannel();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FirebaseApp.initializeApp(MainActivity.this);
        FirebaseMessaging.getInstance().subscribeToTopic(CHANNEL_ID);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        intent.getAction();
        Uri dataUri = intent.getData();
        SharedPreferences.Editor editor = getSharedPreferences("userData", MODE_PRIVATE).edit();
        // With no link, "Dylink" is overwritten with an empty string, so a link from an earlier
        // launch is not reused.
        if( dataUri != null ){
            String strUri = dataUri.toString();
            // Only this fixed prefix is removed; a URI without it is stored whole.
            strUri = strUri.replace("https://applink.example/", "");
            editor.putString("Dylink", strUri);
        }
        else{
            editor.putString("Dylink", "");
        }
        editor.commit();

        checkNotificationPermission();
    }

    /**
     * プッシュ通知が受信できるに許可をリクエスト(api 33 上の場合)
     */
    private void checkNotificationPermission() {
        // Below API 33 no runtime permission is needed, so the flow goes straight to checkLogin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // すでに許可されている
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                checkLogin();
            } else {
                // This branch is reached after an earlier denial. The request is relaunched only
                // from the branch that first writes "1" to askNotifCnt; the other branch continues
                // to login without asking.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    String askNotifCnt = getUserData("askNotifCnt", "0");
                    if( askNotifCnt == "0" ){
                        saveUserData("askNotifCnt", "1" );
                        mFirebaseAnalytics.logEvent("Show_Push_Notification_Dialog", null);
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                    else{
                        checkLogin();
                    }
                } else {
                    mFirebaseAnalytics.logEvent("Show_Push_Notification_Dialog", null);
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        } else {
            // otherwise, skip
            checkLogin();
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id as the topic subscription; high importance applies to notifications
            // posted on this channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Default Channel", importance);
            channel.setDescription("This is the default notification channel.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public boolean isNullOrZeroLength(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Example: "boxfresh_" is 9 characters, so a valid account has exactly 12 more. A missing
     * account defaults to "" and goes to login. A missing uid defaults to "0", which is not empty.
     */
    public void checkLogin() {
        String uid = getUserData("uid", "0");
        String account = getUserData("account", "");

        if (isNullOrZeroLength(uid) || account.length() != 21 || !account.startsWith("boxfresh_")) {
            goLogin();
        } else {
            goTop();
        }
    }

    public void saveUserData(String par, String data) {
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(par, data);
        editor.commit();
    }

    public String getUserData(String par, String defolt) {
        SharedPreferences prefs = getSharedPreferences("userData",
                MODE_PRIVATE);
        return prefs.getString(par, defolt);
    }

    public void goTop(){
        Intent nextActivity = new Intent(  this.getApplication(), BaseActivity.class);
        startActivity( nextActivity );
        finish();
    }


    /**
     * goTop and goLogin both finish this activity, so back does not return to the launcher.
     */
    public void goLogin(){
        Intent nextActivity = new Intent(  this.getApplication(), LoginActivity.class);
        startActivity( nextActivity );
        finish();
    }
}
