/*
 * Names the stops table and its columns, which both the create statement and the queries use, and
 * builds the table's content URI under the provider's base URI.
 */
package at.telratix.wi13b058.stationlist.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class StopsTable implements BaseColumns {
    /**
     * The table name offered by this provider
     */
    public static final String TABLE_NAME = "stopslist";

    public static final Uri CONTENT_URI = ItemContentProvider.BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

    public static final String COLUMN_STOPNAME = "stopName";
    public static final String COLUMN_STOPLAT = "stopLat";
    public static final String COLUMN_STOPLON = "stopLon";
    public static final String COLUMN_STOPLINES = "stopLines";
    public static final String COLUMN_UBAHN = "stopUbahn";
    public static final String COLUMN_SBAHN = "stopSbahn";
    public static final String COLUMN_OTHER = "stopOther";

    /**
     * Hides the inherited BaseColumns _ID, so the key column is named stopId rather than _id.
     */
    public static final String _ID = "stopId";

}
