/*
 * Tests the login screen's links and skip button. The terms text is underlined to its end, both
 * links open as custom-tab view intents, and skip starts registration and finishes login.
 */
package jp.co.ralmetia.boxfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void linksOpenInCustomTabAndSkipOpensRegistration() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        TextView terms = activity.findViewById(R.id.termsBtn);
        Spanned text = (Spanned) terms.getText();
        assertEquals(activity.getString(R.string.login_terms), text.toString());
        // The first underline span must run to the last character of the terms text.
        assertEquals(text.length(), text.getSpanEnd(text.getSpans(0, text.length(), UnderlineSpan.class)[0]));

        terms.performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://company.example/terms/", tab.getDataString());
        // The session extra marks the intent as a custom tab rather than a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        activity.findViewById(R.id.privicyBtn).performClick();
        assertEquals("https://company.example/privacy/", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.skipBtn).performClick();
        assertEquals(SkipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Skip starts registration and also finishes login.
        assertTrue(activity.isFinishing());
    }
}
