package at.telratix.wi13b058.stationlist.data;

import android.net.Uri;

/**
 * Holds the base content URI that StopsTable builds on; the app queries no provider.
 */
public class ItemContentProvider {
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://at.telratix.wi13b058.stationlist");
}
