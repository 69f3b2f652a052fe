/*
 * Checks two MainActivity menu actions under Robolectric. The first opens SettingsActivity through
 * the settings item, takes its three checkboxes and, combination by combination, expects
 * MainActivity's rows to change without MainActivity being resumed. The second checks that reload
 * empties the list at once and records a new StationSyncService start.
 */
package at.telratix.wi13b058.stationlist;

import static at.telratix.wi13b058.stationlist.Stops.rows;
import static at.telratix.wi13b058.stationlist.Stops.stop;
import static at.telratix.wi13b058.stationlist.Stops.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterReloadJobTest {
    /**
     * The four stops in the order store writes them, which is also the order the list shows when
     * no filter narrows it.
     */
    private static final List<String> ALL = Arrays.asList("Karlsplatz", "Praterstern", "Rennweg", "am Spitz");

    /**
     * s, u and o set boxes 0, 1 and 2, which hold the keys display_sbahn, display_ubahn and
     * display_other filled in below.
     */
    private static List<String> tick(MainActivity main, CheckBoxPreference[] boxes, boolean s, boolean u, boolean o) {
        boxes[0].setChecked(s);
        boxes[1].setChecked(u);
        boxes[2].setChecked(o);
        // Setting a box persists it to SharedPreferences; rows then idles the looper before
        // reading the list.
        return rows(main);
    }

    @Test
    public void settingsCheckboxesChooseTheKindsThatMainActivityShows() {
        store(stop("Karlsplatz", "U1, U2"), stop("Praterstern", "S1, U1"), stop("Rennweg", "S7"),
                stop("am Spitz", "30, 31"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        PreferenceFragment fragment =
                (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference[] boxes = new CheckBoxPreference[3];
        String[] keys = {"display_sbahn", "display_ubahn", "display_other"};
        for (int i = 0; i < 3; i++) {
            boxes[i] = (CheckBoxPreference) fragment.findPreference(keys[i]);
            // Each box starts checked, which is why the first read at 311 expects all four stops.
            assertTrue(keys[i], boxes[i].isChecked());
        }

        assertEquals(ALL, rows(main));
        // S only: Praterstern (S1, U1) and Rennweg (S7) carry an S line; Karlsplatz and am Spitz
        // do not.
        assertEquals(Arrays.asList("Praterstern", "Rennweg"), tick(main, boxes, true, false, false));
        assertEquals(Arrays.asList("Karlsplatz", "Praterstern"), tick(main, boxes, false, true, false));
        assertEquals(Arrays.asList("am Spitz"), tick(main, boxes, false, false, true));
        // With every box cleared the list shows all stops, not none.
        assertEquals(ALL, tick(main, boxes, false, false, false));
        assertEquals(Arrays.asList("Karlsplatz", "Praterstern", "Rennweg"), tick(main, boxes, true, true, false));
        // U plus other: Karlsplatz and Praterstern through U1, am Spitz through its tram lines;
        // Rennweg (S7) drops out.
        assertEquals(Arrays.asList("Karlsplatz", "Praterstern", "am Spitz"), tick(main, boxes, false, true, true));
        assertEquals(ALL, tick(main, boxes, true, true, true));
    }

    @Test
    public void reloadEmptiesTheListAndStartsTheSyncAgain() {
        store(stop("Karlsplatz", "U1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Discards the sync start that creating MainActivity recorded, so the check at 331 sees
        // only the start made by reload.
        app.getNextStartedService();
        assertEquals(Arrays.asList("Karlsplatz"), rows(main));

        shadowOf(main).clickMenuItem(R.id.action_reload);
        // The list is already empty on the next read, before any sync has stored anything.
        assertEquals(Collections.emptyList(), rows(main));
        assertEquals(StationSyncService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
