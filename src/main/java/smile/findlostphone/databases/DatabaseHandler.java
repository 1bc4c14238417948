/*
 * Keeps one row per phone number in an SQLite table, holding the latest latitude and longitude
 * that number reported. saveLocation upserts a LocationDataModel, and getAllLocations reads every
 * row back as models. Each call opens the database and closes it before returning, so no
 * connection is held between calls.
 */
package smile.findlostphone.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import smile.findlostphone.models.LocationDataModel;

/**
 * The last location that each contact sent by SMS, one row per phone number.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "locations.db";
    private static final String TABLE_LOCATIONS = "locations";

    public DatabaseHandler(Context context) {
        // Schema version 1. Raising it runs onUpgrade, which drops the table and every stored
        // location with it.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, latitude REAL, longitude REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    /**
     * Stores the number's new location, updating its row when the number is known.
     */
    public void saveLocation(LocationDataModel location) {
        ContentValues values = new ContentValues();
        values.put("number", location.getNumber());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the count of changed rows. A result of 0 means the number has no row yet,
        // so a new row is inserted. An existing row keeps its id, so in getAllLocations it stays
        // where it first appeared.
        if (db.update(TABLE_LOCATIONS, values, "number = ?", new String[]{location.getNumber()}) == 0) {
            db.insert(TABLE_LOCATIONS, null, values);
        }
        db.close();
    }

    /**
     * All contacts in the order they first sent a location.
     */
    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_LOCATIONS, new String[]{"number", "latitude", "longitude"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // Column indexes follow the projection above: 0 is number, 1 is latitude, 2 is
            // longitude.
            locations.add(new LocationDataModel(cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2)));
        }
        cursor.close();
        db.close();
        return locations;
    }
}
