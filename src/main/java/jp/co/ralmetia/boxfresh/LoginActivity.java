/*
 * Login screen offering a skip path and links to the terms and privacy pages. onCreate underlines
 * the two link labels from string resources. It then wires the skip button to SkipActivity and the
 * two labels to goWeb, which opens the page in a Custom Tab. Starting the next screen finishes
 * this activity, so back does not return to it.
 */
package jp.co.ralmetia.boxfresh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

public class LoginActivity extends AppCompatActivity  {
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login );

        TextView textView1 = findViewById( R.id.termsBtn );
        TextView textView2 = findViewById( R.id.privicyBtn );

        makeUnderLine( R.string.login_terms, textView1 );
        makeUnderLine( R.string.login_privicy, textView2 );

        findViewById(R.id.skipBtn).setOnClickListener(view-> {skip_login();});
        findViewById(R.id.termsBtn).setOnClickListener(view-> {goWeb("https://company.example/terms/");});
        findViewById(R.id.privicyBtn).setOnClickListener(view-> {goWeb("https://company.example/privacy/");});
    }

    public String getResStr( int id ){
        return getResources().getString( id );
    }

    public void saveUserData( String par, String data ){
        SharedPreferences sp = getSharedPreferences("userData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString( par, data );
        editor.commit();
    }

    /**
     * Opens the page with a Custom Tabs intent while this activity stays in the stack.
     */
    void goWeb(String url)
    {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        Uri uri = Uri.parse(url);
        customTabsIntent.launchUrl( this, uri );

    }


    public void goTop(){
        Intent nextActivity = new Intent(  this.getApplicationContext(), BaseActivity.class);
        nextActivity.putExtra("skip", false);
        startActivity( nextActivity );
        finish();
    }

    // 「スキップして利用」処理
    void skip_login(){
        // SkipActivity replaces this screen, and finish removes login from the back stack.
        Intent nextActivity = new Intent(  this.getApplicationContext(), SkipActivity.class);
        startActivity( nextActivity );
        finish();
    }

    /**
     * One UnderlineSpan covers the whole string, from index 0 to its length; setting the text as
     * SPANNABLE keeps the span.
     */
    public void makeUnderLine( int resStr, TextView ctrl ){
        String src = getResStr( resStr );
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable( src );
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan( underlineSpan, 0, src.length(), spannableString.getSpanFlags( underlineSpan ) );
        ctrl.setText( spannableString, TextView.BufferType.SPANNABLE );
    }
    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
    }
}
