/*
 * Activity that only shows the activity_base layout when created.
 */
package jp.co.ralmetia.boxfresh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InputActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }
}
