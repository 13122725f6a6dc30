/*
 * Stores call records in one SQLite table named "callback", inside a database also named
 * "callback", at schema version 1. insertRecord writes records, getCallRecords reads them back by
 * type with the newest first, and deleteRecord removes them by matching their call time. Each of
 * these opens its own database handle and closes it before returning. The column-name fields feed
 * both the table definition in onCreate and every query, so renaming one changes the schema and
 * the queries together.
 */
package com.prinonia.callback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prinonia.callback.model.CallRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CallbackDbHelper extends SQLiteOpenHelper {

    protected final String tableName = "callback";
    public String columnContactId = "contactid";
    public String columnUserName = "username";
    public String columnUserPhone = "userphone";
    public String columnType = "type";
    public String columnPhotoUri = "photoUri";
    /**
     * The call time is stored as TEXT holding decimal epoch milliseconds; getCallRecords parses it
     * as a number and deleteRecord matches it as a string.
     */
    public String columnCallTime = "calltime";

    public CallbackDbHelper(Context context) {
        super(context, "callback", null, 1);
    }

    public ArrayList<CallRecord> getCallRecords(int mode) {
        String qry = "";
        qry = qry + "SELECT * FROM " + tableName;
        // mode is an int, so concatenating it puts a plain number into the SQL, for example
        // "type=0".
        qry = qry + " WHERE " + columnType + "=" + mode;

        // The column is TEXT, so rows are ordered by string comparison; this follows numeric order
        // only while the millisecond strings all have the same length.
        qry = qry + " ORDER BY " + columnCallTime + " DESC";
        SQLiteDatabase sqlDb = getReadableDatabase();
        Cursor cursor = sqlDb.rawQuery(qry, null);

        ArrayList<CallRecord> callRecords = new ArrayList<CallRecord>();

        // One formatter and one calendar are reused for every row instead of being built per
        // record.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yy hh:mm a", Locale.US);
        Calendar calendar = Calendar.getInstance();
        if (cursor.moveToFirst()) {
            do {
                String userName = cursor.getString(cursor.getColumnIndex(columnUserName));
                String userPhone = cursor.getString(cursor.getColumnIndex(columnUserPhone));
                String photoUri = cursor.getString(cursor.getColumnIndex(columnPhotoUri));
                int type = (int) cursor.getLong(cursor.getColumnIndex(columnType));
                String callTime = cursor.getString(cursor.getColumnIndexOrThrow(columnCallTime));

                CallRecord cr = new CallRecord();
                cr.setUserPhone(userPhone);
                cr.setUserName(userName);
                cr.setPhotoUri(photoUri);
                cr.setType(type);
                cr.setCallTime(callTime);
                // Each stored call time must be decimal epoch milliseconds; a null or non-numeric
                // value makes Long.parseLong throw. The formatted text uses the device's default
                // time zone with US month names.
                calendar.setTimeInMillis(Long.parseLong(callTime));
                cr.setFormattedTime(formatter.format(calendar.getTime()));

                callRecords.add(cr);

            } while (cursor.moveToNext());
        }
        cursor.close();
        sqlDb.close();
        return callRecords;
    }


    public boolean insertRecord(CallRecord callRecord) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(columnUserName, callRecord.getUserName());
        cv.put(columnUserPhone, callRecord.getUserPhone());
        cv.put(columnPhotoUri, callRecord.getPhotoUri());
        cv.put(columnCallTime, callRecord.getCallTime());
        cv.put(columnType, callRecord.getType());

        // insert returns the new row id, or -1 on failure; the AUTOINCREMENT key starts at 1, so
        // any successful insert gives a value above zero.
        long lastId = sqLiteDatabase.insert(tableName, null, cv);
        sqLiteDatabase.close();

        if (lastId > 0) {
            return true;
        }
        return false;
    }


    public int deleteRecord(CallRecord callRecord) {
        int rowsDeleted;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // Every row whose call-time string equals the record's is removed, so two records with the
        // same time are deleted together; the count returned is 0 when nothing matched.
        rowsDeleted =
                sqLiteDatabase.delete(
                        tableName,
                        columnCallTime + " = ?",
                        new String[]{callRecord.getCallTime()}
                );
        sqLiteDatabase.close();
        return rowsDeleted;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTableQry = "";
        createTableQry +=
                "CREATE TABLE " + tableName;
        createTableQry +=
                " ( ";
        createTableQry +=
                columnContactId + " INTEGER PRIMARY KEY AUTOINCREMENT, ";

        createTableQry +=
                columnUserPhone + " TEXT, ";

        createTableQry +=
                columnPhotoUri + " TEXT, ";

        createTableQry +=
                columnType + " INTEGER, ";

        createTableQry +=
                columnUserName + " TEXT ,";

        createTableQry +=
                columnCallTime + " TEXT ";

        createTableQry +=
                " ) ";

        // Runs only when the database file is first created; the contactid column is filled by
        // SQLite and is never read back into CallRecord.
        sqLiteDatabase.execSQL(createTableQry);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table and all its records, then rebuilds it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(sqLiteDatabase);
    }
}
