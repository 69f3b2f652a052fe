/*
 * Stores a list of stops in the stops table and reads them back, optionally filtered by transport
 * kind. A caller builds it with a Context and calls open to obtain the writable database. It then
 * calls addAllStops to replace the table's contents or getAllStops to read them, and close when
 * done. Writing goes through getContentValues, which derives three kind flags from the line text;
 * reading goes through cursorToStop, which relies on the column order in readColumns.
 */
package at.telratix.wi13b058.stationlist.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import at.telratix.wi13b058.stationlist.ListItem;

import java.util.ArrayList;
import java.util.List;

public class StationDataSource
{
    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    /**
     * Order matters: cursorToStop reads positions 1 to 4, so reordering this array changes which
     * value lands in each field; position 0, the id, is fetched but not copied.
     */
    private String[] readColumns = new String[]{StopsTable._ID, StopsTable.COLUMN_STOPNAME, StopsTable.COLUMN_STOPLAT, StopsTable.COLUMN_STOPLON, StopsTable.COLUMN_STOPLINES};

    public StationDataSource(Context context)
    {
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Maps one stop to a row and derives the flags by case-sensitive substring search in the line
     * text: "U1 S45" gives ubahn and sbahn true and other false, while "13A" gives only other
     * true.
     */
    public ContentValues getContentValues(ListItem station)
    {
        ContentValues values = new ContentValues();
        values.put(StopsTable.COLUMN_STOPNAME, station.getName());
        values.put(StopsTable.COLUMN_STOPLAT, station.getLat());
        values.put(StopsTable.COLUMN_STOPLON, station.getLon());
        values.put(StopsTable.COLUMN_STOPLINES, station.getLine());

        Boolean ubahn = station.getLine().contains("U");
        Boolean sbahn = station.getLine().contains("S");
        Boolean other = !ubahn && !sbahn;

        values.put(StopsTable.COLUMN_UBAHN, ubahn);
        values.put(StopsTable.COLUMN_SBAHN, sbahn);
        values.put(StopsTable.COLUMN_OTHER, other);

        return values;
    }

    public void open() throws SQLException
    {
        // Every other data method uses this field, so open must run before them; until then the
        // field is null.
        database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        dbHelper.close();
    }

    public void addAllStops(List<ListItem> stationList) {
        // All existing rows are removed first, so the table ends up holding exactly the given
        // list; an empty list leaves it empty.
        database.delete(StopsTable.TABLE_NAME, null, null);
        for(ListItem station : stationList) {
            database.insert(StopsTable.TABLE_NAME, null, getContentValues(station));
        }
    }

    /**
     * Passing "1" or any unrecognised code returns every stop; "U", "S" or "O" match the rows
     * whose corresponding flag equals 1.
     */
    public List<ListItem> getAllStops(String whereStops) {
        List<ListItem> stations = new ArrayList<>();

        Cursor cursor;

        if(whereStops == "1") {
            cursor = database.query(StopsTable.TABLE_NAME, readColumns, null, null, null, null, null);
        } else {
            // A null whereStops throws NullPointerException here. Two letters select the stops of
            // either kind; any other value returns every stop.
            switch (whereStops) {
                case "U":
                    String selectionU = StopsTable.COLUMN_UBAHN + "=?";
                    String[] selectionArgsU = new String[] {
                            String.valueOf(1),
                    };
                    cursor = database.query(StopsTable.TABLE_NAME, readColumns, selectionU, selectionArgsU, null, null, null);
                    break;
                case "S":
                    String selectionS = StopsTable.COLUMN_SBAHN + "=?";
                    String[] selectionArgsS = new String[] {
                            String.valueOf(1),
                    };
                    cursor = database.query(StopsTable.TABLE_NAME, readColumns, selectionS, selectionArgsS, null, null, null);
                    break;
                case "O":
                    String selectionO = StopsTable.COLUMN_OTHER + "=?";
                    String[] selectionArgsO = new String[] {
                            String.valueOf(1),
                    };
                    cursor = database.query(StopsTable.TABLE_NAME, readColumns, selectionO, selectionArgsO, null, null, null, null);
                    break;
                case "SU":
                case "SO":
                case "UO":
                    // Builds an OR of two flags: "SU" gives sbahn or ubahn, "SO" gives sbahn or
                    // other, and "UO" gives ubahn or other.
                    String selectionTwo = (whereStops.contains("S") ? StopsTable.COLUMN_SBAHN : StopsTable.COLUMN_UBAHN)
                            + "=? OR " + (whereStops.contains("O") ? StopsTable.COLUMN_OTHER : StopsTable.COLUMN_UBAHN) + "=?";
                    String[] selectionArgsTwo = new String[] {
                            String.valueOf(1), String.valueOf(1),
                    };
                    cursor = database.query(StopsTable.TABLE_NAME, readColumns, selectionTwo, selectionArgsTwo, null, null, null);
                    break;
                default:
                    cursor = database.query(StopsTable.TABLE_NAME, readColumns, null, null, null, null, null);
                    break;
            }
        }

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            ListItem station = cursorToStop(cursor);
            stations.add(station);
            cursor.moveToNext();
        }
        cursor.close();

        return stations;
    }

    private ListItem cursorToStop(Cursor cursor) {
        ListItem station = new ListItem();
        station.setName(cursor.getString(1));
        station.setLat(cursor.getString(2));
        station.setLon(cursor.getString(3));
        station.setLine(cursor.getString(4));

        return station;
    }
}
