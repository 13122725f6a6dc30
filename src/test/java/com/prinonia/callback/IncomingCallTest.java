/*
 * Robolectric tests that drive CallbackService from a phone-state broadcast. The started service
 * shows an overlay at the stored gravity, and its call-back button starts a countdown that ends in
 * an ACTION_CALL and a database record. Cancel, an ended call, a missing CALL_PHONE grant or a
 * restart with no intent each end it in their own way. Helpers ring through the shadow
 * TelephonyManager, read the shadow window manager's views and advance the main looper's clock,
 * and the nested provider answers the contact lookup with one name.
 */
package com.prinonia.callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prinonia.callback.db.CallbackDbHelper;
import com.prinonia.callback.model.CallRecord;
import com.prinonia.callback.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The main job, from the PHONE_STATE broadcast to the call back and its record.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    static final String NUMBER = "5551234567";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Rings with NUMBER and sends the broadcast; returns the service start that it asks for. */
    static Intent ring(Context context, int state) {
        // Sets the call state and incoming number that the shadow TelephonyManager reports.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, NUMBER);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The broadcast is delivered only once the main looper runs, so the started service is
        // read after idling.
        shadowOf(getMainLooper()).idle();
        // Consumes the next recorded service start; null when the broadcast started none.
        return shadowOf((Application) context).getNextStartedService();
    }

    static ServiceController<CallbackService> startService(Application app) {
        // Flags 0 and start id 1, as for a first ordinary start.
        return Robolectric.buildService(CallbackService.class, ring(app, TelephonyManager.CALL_STATE_RINGING))
                .create().startCommand(0, 1);
    }

    private List<View> overlays() {
        // The window manager's shadow lists the views added to it, which here are the overlays.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** Taps call back and lets the countdown run out; returns the call it placed, if any. */
    private Intent callBack(CallbackService service) {
        // Clicking starts the countdown, which runOut then lets expire.
        service.overlayView.findViewById(R.id.callBackBtn).performClick();
        return runOut();
    }

    private Intent runOut() {
        // 21 seconds outlasts the 20-second countdown seen when no count is stored (15 left after
        // 5 seconds below).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ringingStartsTheServiceWithItsOverlayAtTheStoredGravity() {
        // The key SettingsActivity writes for the overlay position.
        PreferenceStore.saveInt(app, "postion_on_screen", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        Intent started = ring(app, TelephonyManager.CALL_STATE_RINGING);
        assertEquals(CallbackService.class.getName(), started.getComponent().getClassName());
        assertEquals(NUMBER, started.getStringExtra("phone"));

        CallbackService service = Robolectric.buildService(CallbackService.class, started).create().startCommand(0, 1).get();
        assertTrue(overlays().contains(service.overlayView));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.overlayView.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
    }

    @Test
    public void countdownCallsBackAndRecordsTheContact() {
        // Registers the provider under the contacts authority so the number resolves to a name.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceController<CallbackService> controller = startService(app);
        CallbackService service = controller.get();

        service.overlayView.findViewById(R.id.callBackBtn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, service.overlayView.findViewById(R.id.callBackBtn).getVisibility());
        assertEquals(View.VISIBLE, service.overlayView.findViewById(R.id.cancel_action).getVisibility());
        assertEquals(app.getString(R.string.callbackmessage, 15), service.counterText.getText().toString());

        Intent call = runOut();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + NUMBER, call.getDataString());
        List<CallRecord> records = new CallbackDbHelper(app).getCallRecords(0);
        assertEquals(1, records.size());
        assertEquals(NUMBER, records.get(0).getUserPhone());
        assertEquals("Ada Lovelace", records.get(0).getUserName());
        // Month abbreviation, two-digit day, comma, two more digits, then hours:minutes and an AM
        // or PM marker.
        assertTrue(records.get(0).getFormattedTime().matches("[A-Z][a-z]{2} \\d{2}, \\d{2} \\d{2}:\\d{2} [AP]M"));

        assertTrue(shadowOf(service).isStoppedBySelf());
        // The overlay has to be gone once the service is destroyed, not merely stopped.
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void anUnknownNumberIsRecordedAsUnknown() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // No contacts provider is registered here, so the lookup finds no name.
        callBack(startService(app).get());
        assertEquals("Unknown", new CallbackDbHelper(app).getCallRecords(0).get(0).getUserName());
    }

    @Test
    public void withoutCallPhoneNothingIsCalledNorRecorded() {
        CallbackService service = startService(app).get();
        // Without the CALL_PHONE grant the countdown still ends the service but starts no call and
        // stores no record.
        assertNull(callBack(service));
        assertTrue(new CallbackDbHelper(app).getCallRecords(0).isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cancelStopsTheServiceAndRemovesTheOverlay() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ServiceController<CallbackService> controller = startService(app);
        CallbackService service = controller.get();
        service.overlayView.findViewById(R.id.callBackBtn).performClick();
        service.overlayView.findViewById(R.id.cancel_action).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(overlays().isEmpty());

        // Letting the full countdown time pass afterwards must still start no call.
        assertNull(runOut());
        assertTrue(new CallbackDbHelper(app).getCallRecords(0).isEmpty());
    }

    @Test
    public void anEndedCallStopsTheServiceOnlyWhilePending() {
        startService(app);
        for (int call = 0; call < 2; call++) {
            ring(app, TelephonyManager.CALL_STATE_IDLE);
            // The last broadcast's listener hears the change, the new one the state; no older one is left.
            assertEquals(2, stops());
        }

        // Once call back has been pressed, an ended call requests no stop.
        CallbackService service = startService(app).get();
        service.overlayView.findViewById(R.id.callBackBtn).performClick();
        ring(app, TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, stops());
    }

    private int stops() {
        int stops = 0;
        // Drains every recorded stop request, each of which has to target CallbackService.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; stops++) {
            assertEquals(CallbackService.class.getName(), stop.getComponent().getClassName());
        }
        return stops;
    }

    @Test
    public void aStickyRestartWithoutIntentStopsWithoutOverlay() {
        // Created but not started, so the test passes a null intent itself, as a sticky restart
        // does.
        CallbackService service = Robolectric.buildService(CallbackService.class).create().get();
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(overlays().isEmpty());
    }

    /** The contacts provider of the phone, knowing one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, but each row holds one value, the display
            // name, added only when the URI's last segment is NUMBER.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (NUMBER.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Ada Lovelace"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not needed by the lookup and do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
