/*
 * Robolectric tests of the list screen. Records are written through CallbackDbHelper before the
 * activity starts. The tests then check the permission requests, which rows show and in what
 * order, search filtering, the empty-list settings link, dialling on tap, the fast scroller and
 * adding or removing a row through the fragment. AsyncTasks run inline, so the list is loaded by
 * the time the looper idles.
 */
package com.prinonia.callback;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinonia.callback.activitys.SettingsActivity;
import com.prinonia.callback.db.CallbackDbHelper;
import com.prinonia.callback.fragment.SelectContactFragment;
import com.prinonia.callback.model.CallRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/**
 * The list screen, as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void loadInline() {
        // Runs AsyncTask work on the calling thread, so data loading needs no background executor
        // in the test.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    public static CallRecord record(String name, String phone, long time, int type) {
        CallRecord callRecord = new CallRecord();
        callRecord.setUserName(name);
        callRecord.setUserPhone(phone);
        // Call time is stored as the decimal string of epoch milliseconds.
        callRecord.setCallTime(Long.toString(time));
        callRecord.setType(type);
        return callRecord;
    }

    /** Stores the records, starts the app and drops the permission screens that it opens. */
    private RecyclerView start(CallRecord... records) {
        for (CallRecord callRecord : records) {
            // Inserted before launch so the first load already sees them.
            new CallbackDbHelper(app).insertRecord(callRecord);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The launch opens the overlay-permission screen; clearing it leaves
        // getNextStartedActivity with only the starts a test causes.
        shadowOf(activity).clearNextStartedActivities();
        return (RecyclerView) activity.findViewById(R.id.recyclerViewContact);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws if the row at that position has not been laid out, since the holder lookup then
        // returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void startsWithTheListAndAsksForItsPermissions() {
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectContactFragment);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void showsTheCalledBackRowsNewestFirstAndTheSearchNarrowsThem() {
        // The type-1 record is left out and only type 0 rows show, so two rows remain, newest call
        // time first.
        RecyclerView list = start(record("Ada", "5550001111", 1700000000000L, 0),
                record("Bob", "5550002222", 1700000600000L, 0),
                record("Eve", "5550003333", 1700001200000L, 1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", text(list, 0, R.id.contact_name));
        assertEquals("5550001111", text(list, 1, R.id.contact_phone));
        assertTrue(text(list, 0, R.id.contact_time).matches("[A-Z][a-z]{2} \\d{2}, \\d{2} \\d{2}:\\d{2} [AP]M"));
        assertEquals(View.GONE, activity.findViewById(R.id.settings).getVisibility());

        EditText search = (EditText) activity.findViewById(R.id.search);
        // Matching ignores case, and the count updates without idling the looper.
        search.setText("ADA");
        assertEquals(1, list.getAdapter().getItemCount());
        // This digit run occurs only inside the second record's number.
        search.setText("0002");
        shadowOf(getMainLooper()).idle();
        assertEquals("Bob", text(list, 0, R.id.contact_name));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoRowsTheSettingsLinkShowsAndOpensSettings() {
        // The only record is of type 1, so no row shows and the empty message and settings link
        // appear.
        start(record("Eve", "5550003333", 1700001200000L, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homescreen_msg).getVisibility());
        View settings = activity.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnARowDialsItOnlyWithCallPhone() {
        View row = start(record("Ada", "5550001111", 1700000000000L, 0)).findViewHolderForAdapterPosition(0).itemView;
        // Without CALL_PHONE a tap starts nothing.
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://5550001111", call.getDataString());
    }

    @Test
    public void draggingTheFastScrollerMovesTheList() {
        CallRecord[] records = new CallRecord[40];
        for (int i = 0; i < records.length; i++) {
            // Phones are 55500000 followed by the index, so each one is distinct.
            records[i] = record("Caller " + i, "55500000" + i, 1700000000000L + i, 0);
        }
        RecyclerView list = start(records);
        View scroller = activity.findViewById(R.id.fastscroller);
        View bubble = activity.findViewById(R.id.fastscroller_bubble);
        // The right-most pixel, so ACTION_DOWN lands at or right of the handle and starts a drag.
        float x = scroller.getWidth() - 1;
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
        // Dragging to the bottom maps to index 40 of 40, which is capped to the last item, 39.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, scroller.getHeight(), 0));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, scroller.getHeight(), 0));
        // Idling lets the scroll be laid out before the last visible position is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals(39, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void setContactSelectedAddsAndRemovesAShownRow() {
        RecyclerView list = start(record("Ada", "5550001111", 1700000000000L, 0));
        SelectContactFragment fragment = (SelectContactFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        CallRecord bob = record("Bob", "5550002222", 1700000600000L, 0);
        // Selecting adds the new record as a second shown row; deselecting the same record removes
        // it again.
        fragment.setContactSelected(true, bob);
        assertEquals(2, list.getAdapter().getItemCount());
        fragment.setContactSelected(false, bob);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
