/*
 * Drives the path from a tapped list row to StopDetail and on to a maps app under Robolectric.
 * openSecondRow stores two stops, lays out MainActivity's list, clicks the second row, checks that
 * the recorded intent targets StopDetail and builds StopDetail from that same intent. The tests
 * then check the detail texts and that the map button starts a geo VIEW intent only once some
 * activity can handle one.
 */
package at.telratix.wi13b058.stationlist;

import static at.telratix.wi13b058.stationlist.Stops.rows;
import static at.telratix.wi13b058.stationlist.Stops.stop;
import static at.telratix.wi13b058.stationlist.Stops.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DetailMapJobTest {
    /** Taps MainActivity's second row and opens the StopDetail that the tap started. */
    private static StopDetail openSecondRow() {
        store(stop("Burggasse", "48A"), stop("Karlsplatz", "U1, U2, U4"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called for its side effect: idling the looper and laying the list out creates the row
        // views that getChildAt(1) needs.
        rows(main);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StopDetail.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so the views read in the tests are already
        // filled.
        return Robolectric.buildActivity(StopDetail.class, open).setup().get();
    }

    private static String text(StopDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensStopDetailWithThatStop() {
        StopDetail detail = openSecondRow();
        assertEquals("Karlsplatz", text(detail, R.id.details_stop_name));
        // Stops.stop gives every stop these coordinates, so only name and lines tell the rows
        // apart.
        assertEquals("48.2", text(detail, R.id.details_stop_lat));
        assertEquals("16.37", text(detail, R.id.details_stop_lon));
        assertEquals("U1, U2, U4", text(detail, R.id.details_stop_lines));
    }

    @Test
    public void mapButtonOpensTheStopInAMapsAppOnlyWhenOneIsThere() throws Exception {
        StopDetail detail = openSecondRow();
        detail.findViewById(R.id.details_button_map).performClick();
        // With no activity able to handle the geo intent, the click starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapActivity");
        ShadowPackageManager packageManager = shadowOf(detail.getPackageManager());
        packageManager.addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity intents carry the DEFAULT category, so a filter without it would
        // not match.
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        packageManager.addIntentFilterForActivity(maps, geo);

        detail.findViewById(R.id.details_button_map).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Expected shape: geo:LAT,LON?q=LAT,LON(NAME), here 48.2 and 16.37 for Karlsplatz.
        assertEquals("geo:48.2,16.37?q=48.2,16.37(Karlsplatz)", view.getDataString());
    }
}
