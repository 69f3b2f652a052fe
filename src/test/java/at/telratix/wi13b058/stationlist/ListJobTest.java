/*
 * Checks that stored stops appear as rows and that a pause and resume rereads the store rather
 * than keeping the old rows.
 */
package at.telratix.wi13b058.stationlist;

import static at.telratix.wi13b058.stationlist.Stops.rows;
import static at.telratix.wi13b058.stationlist.Stops.stop;
import static at.telratix.wi13b058.stationlist.Stops.store;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListJobTest {
    @Test
    public void storedStopsShowAsRowsAndAreRereadOnResume() {
        store(stop("Karlsplatz", "U1, U2, U4"), stop("Praterstern", "S1, U1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("Karlsplatz", "Praterstern"), rows(controller.get()));

        // Expecting only Schwedenplatz afterwards relies on store leaving just the stops it is
        // given.
        store(stop("Schwedenplatz", "U1, U4"));
        controller.pause().resume();
        assertEquals(Arrays.asList("Schwedenplatz"), rows(controller.get()));
    }
}
