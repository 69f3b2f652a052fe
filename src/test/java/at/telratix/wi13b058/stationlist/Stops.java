/*
 * Builds test stops, writes them into the app's database and reads back the row texts
 * MainActivity's RecyclerView shows. Every helper is static and works on the Robolectric
 * application.
 */
package at.telratix.wi13b058.stationlist;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.telratix.wi13b058.stationlist.data.StationDataSource;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: stores stops through StationDataSource and reads what MainActivity shows. */
final class Stops {
    /**
     * All helper stops share these coordinates and id 0.
     */
    static ListItem stop(String name, String lines) {
        return new ListItem(name, "48.2", "16.37", lines, 0);
    }

    static void store(ListItem... stops) {
        // A fresh data source on the application context, opened and closed around the write, so
        // nothing stays open between tests.
        StationDataSource ds = new StationDataSource(RuntimeEnvironment.getApplication());
        ds.open();
        ds.addAllStops(Arrays.asList(stops));
        ds.close();
    }

    static List<String> names(List<ListItem> stops) {
        List<String> names = new ArrayList<>();
        for (ListItem stop : stops) {
            names.add(stop.getName());
        }
        return names;
    }

    /** Delivers posted work, lays the list out and returns the text of each row. */
    static List<String> rows(MainActivity activity) {
        // Runs work posted to the main thread, such as broadcast handling, before the list is
        // read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView creates child views only during layout; a 4000-pixel exact height lets
        // every row of these short lists be laid out, while rows beyond that height would not be
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The cast relies on each row being a TextView, as ItemAdapter's holder also assumes.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }
}
