/*
 * Tests PrivacyPolicyMainFragment inside a FragmentActivity that implements its listener. It
 * checks the texts per device language, the accept button's width, how the button's background
 * reacts to touches, and which listener calls the screen makes.
 */
package io.pelradex.sdk.utils.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.pelradex.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyMainFragmentTest {

    /**
     * Host activity that records listener calls in order, so accept and settings can be asserted
     * as one list.
     */
    public static class HostActivity extends FragmentActivity implements PrivacyPolicyMainFragment.OnPrivacyPolicyMainListener {

        final List<String> calls = new ArrayList<>();

        @Override
        public void OnPrivacyPolicyAccepted() {
            calls.add("accepted");
        }

        @Override
        public void OnShowSettingsScreen() {
            calls.add("settings");
        }
    }

    private HostActivity host;
    private View screen;

    private void open(boolean openedSettings) {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PrivacyPolicyMainFragment fragment = PrivacyPolicyMainFragment.newInstance(openedSettings);
        // commitNow attaches the fragment synchronously, so requireView returns its view right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        screen = fragment.requireView();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int acceptButtonWidth() {
        return screen.findViewById(R.id.privacyPolicyAcceptButtonLayout).getLayoutParams().width;
    }

    /**
     * Sends a touch at (1, 1) with zero times and meta state. Down and up must be dispatched
     * separately to see both background changes.
     */
    private void touchAcceptButton(int action) {
        screen.findViewById(R.id.privacyPolicyAcceptButtonLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void englishScreenTellsTheHostOfAcceptAndSettings() {
        open(false);
        assertTrue(text(R.id.privacyPolicyDescription).startsWith("We and our partners use your data"));
        assertEquals("Accept all", text(R.id.privacyPolicyAcceptButton));
        assertEquals("Settings", text(R.id.privacyPolicySettings));
        // The expected width is 18 per label character: "Accept all" has 10 characters, giving
        // 180.
        assertEquals(10 * 18, acceptButtonWidth());
        assertTrue(((CheckBox) screen.findViewById(R.id.privacyPolicyAcceptCheckBox)).isChecked());

        touchAcceptButton(MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.accept_button_highlight, shadowOf(screen.findViewById(R.id.privacyPolicyAcceptButtonLayout).getBackground()).getCreatedFromResId());
        // Releasing restores the plain background and also reports accepted, which is why
        // "accepted" precedes "settings".
        touchAcceptButton(MotionEvent.ACTION_UP);
        assertEquals(R.drawable.accept_button, shadowOf(screen.findViewById(R.id.privacyPolicyAcceptButtonLayout).getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.privacyPolicySettings).performClick();
        assertEquals(Arrays.asList("accepted", "settings"), host.calls);
    }

    @Test
    @Config(qualifiers = "de")
    public void germanDeviceGetsTheGermanTextsAndAButtonAsWideAsItsLabel() {
        open(true);
        assertEquals("Akzeptieren", text(R.id.privacyPolicyAcceptButton));
        assertEquals("Einstellungen", text(R.id.privacyPolicySettings));
        // "Akzeptieren" has 11 characters, so the width expected is 198.
        assertEquals(11 * 18, acceptButtonWidth());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageWithoutAPolicyGetsTheEnglishTexts() {
        open(true);
        assertEquals("Accept", text(R.id.privacyPolicyAcceptButton));
        assertEquals(110, acceptButtonWidth());
    }
}
