/*
 * Robolectric checks that the settings screen's two spinners start on the service's defaults and
 * that changed choices are kept. Each test starts a fresh activity. The second test changes both
 * spinners, reopens the screen to read the choices back, then starts the service to see them take
 * effect in its overlay's placement and countdown text.
 */
package com.prinonia.callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Spinner;

import com.prinonia.callback.activitys.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    @Test
    public void withNothingStoredItShowsTheServiceDefaults() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // With nothing stored, each spinner must open on the entry the service uses by default.
        assertEquals("Right", spinner(activity, R.id.position).getSelectedItem());
        assertEquals("20 seconds", spinner(activity, R.id.seconds).getSelectedItem());
    }

    @Test
    public void choicesAreStoredReopenedAndUsedByTheService() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Entries are picked by index: position 2 reads back as "Top", and seconds 0 reads back as
        // "10 seconds".
        spinner(activity, R.id.position).setSelection(2);
        spinner(activity, R.id.seconds).setSelection(0);
        // Spinner selection callbacks are posted to the main looper, so the choices are only
        // stored once it runs idle.
        shadowOf(getMainLooper()).idle();

        // A new instance can only show these entries if it reads them from storage.
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Top", spinner(reopened, R.id.position).getSelectedItem());
        assertEquals("10 seconds", spinner(reopened, R.id.seconds).getSelectedItem());

        CallbackService service = IncomingCallTest.startService(app).get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.overlayView.getLayoutParams();
        // The "Top" choice becomes top, horizontally centred gravity on the overlay's window
        // parameters.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        service.overlayView.findViewById(R.id.callBackBtn).performClick();
        shadowOf(getMainLooper()).idle();
        // After the click and idle, the countdown text is formatted with the stored 10 seconds.
        assertEquals(app.getString(R.string.callbackmessage, 10), service.counterText.getText().toString());
    }
}
