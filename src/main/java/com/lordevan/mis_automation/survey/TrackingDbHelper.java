/*
 * Stores location tracking rows in a local SQLite database file, TrackerDB.db, with one table,
 * trackingdata. Rows are added one at a time, read back together as TrackingRecord objects, and
 * deleted all at once. Each method gets its database from SQLiteOpenHelper when called.
 */
package com.lordevan.mis_automation.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordevan.mis_automation.survey.model.TrackingRecord;

import java.util.ArrayList;

public class TrackingDbHelper extends SQLiteOpenHelper {

    public TrackingDbHelper(Context context) {
        // Version 1; raising it makes onUpgrade drop and recreate the table, losing the stored
        // rows.
        super(context, "TrackerDB.db", null, 1);
    }

    public void clearTrackingData(){
        SQLiteDatabase database =getWritableDatabase();
        // A null where clause deletes every row, but the table itself stays.
        database.delete("trackingdata", null, null);
    }

    /**
     * Every value is stored as text. The method returns true whatever insert reports.
     */
    public boolean insertTrackingRecord(String staffId, String lat, String lng, String onlineStatus, String source, String dateTime){
        SQLiteDatabase database =getWritableDatabase();
        ContentValues trackingData = new ContentValues();
        trackingData.put("staffid", staffId);
        trackingData.put("lat", lat);
        trackingData.put("lng",lng);
        trackingData.put("onlineStatus", onlineStatus);
        trackingData.put("source", source);
        trackingData.put("datetime", dateTime);
        database.insert("trackingdata", null, trackingData);
        return true;
    }

    /**
     * Builds one TrackingRecord per row, reading columns by name. An empty table gives an empty
     * list, because moveToFirst then leaves the cursor past the last row.
     */
    public ArrayList<TrackingRecord> getTrackingRecords(){
        ArrayList<TrackingRecord> trackingRecords = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows come back in no stated order.
        Cursor res =  db.rawQuery("select * from trackingdata",null );
        res.moveToFirst();
        while(res.isAfterLast() == false)
        {
            String staffid = res.getString(res.getColumnIndex("staffid"));
            String lat = res.getString(res.getColumnIndex("lat"));
            String lng = res.getString(res.getColumnIndex("lng"));
            String online_status =res.getString(res.getColumnIndex("onlineStatus"));
            String source =res.getString(res.getColumnIndex("source"));
            String datetime = res.getString(res.getColumnIndex("datetime"));

            trackingRecords.add(new TrackingRecord(staffid,lat,lng, online_status, source, datetime));
            res.moveToNext();
        }
        res.close();
        return trackingRecords;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // id is an integer primary key, so SQLite assigns it when an insert leaves it out, as
        // insertTrackingRecord does.
        db.execSQL(
                "create table trackingdata " +
                        "(id integer primary key, staffid text,lat text,lng text,onlineStatus text,source text, datetime text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS trackingdata");
        onCreate(db);
    }
}
