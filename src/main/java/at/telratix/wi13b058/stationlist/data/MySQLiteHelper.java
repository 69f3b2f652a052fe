/*
 * Opens and versions the SQLite database file that holds the stops table, building the table from
 * the column names in StopsTable. On first open the framework runs onCreate; when the stored
 * version is lower than DATABASE_VERSION it runs onUpgrade, which drops and recreates the table.
 */
package at.telratix.wi13b058.stationlist.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "stations.db";
    /**
     * Raising this number makes the next open call onUpgrade, which discards every stored stop.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + StopsTable.TABLE_NAME + "( "
            + StopsTable._ID + " integer primary key autoincrement, "
            + StopsTable.COLUMN_STOPNAME + " TEXT NOT NULL, "
            + StopsTable.COLUMN_STOPLAT + " TEXT NOT NULL, "
            + StopsTable.COLUMN_STOPLON + " TEXT NOT NULL, "
            + StopsTable.COLUMN_STOPLINES + " TEXT NOT NULL, "
            + StopsTable.COLUMN_UBAHN + " BOOLEAN, "
            + StopsTable.COLUMN_SBAHN + " BOOLEAN, "
            + StopsTable.COLUMN_OTHER + " BOOLEAN);";

    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The table is dropped before onCreate runs so that the create statement does not fail on
        // an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + StopsTable.TABLE_NAME);
        onCreate(db);
    }

}
