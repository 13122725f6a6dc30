/*
 * Checks that deleting a call record removes every row with the same call time and reports how
 * many rows went.
 */
package com.prinonia.callback.db;

import static com.prinonia.callback.MainActivityTest.record;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackDbHelperTest {

    @Test
    public void deleteRecordRemovesTheRowsOfThatCallTime() {
        CallbackDbHelper db = new CallbackDbHelper(RuntimeEnvironment.getApplication());
        db.insertRecord(record("Ada", "5550001111", 1700000000000L, 0));
        db.insertRecord(record("Ada", "5550001111", 1700000000000L, 1));
        db.insertRecord(record("Bob", "5550002222", 1700000600000L, 0));
        // The two Ada rows share call time 1700000000000L, so a record holding only that time,
        // with null name and number, deletes both and returns 2, leaving Bob's row alone.
        assertEquals(2, db.deleteRecord(record(null, null, 1700000000000L, 0)));
        assertEquals("Bob", db.getCallRecords(0).get(0).getUserName());
        assertEquals(1, db.getCallRecords(0).size());
    }
}
