/*
 * Hosts one PreferenceFragment filling the activity's content area, whose preferences come
 * entirely from the pref_settings XML resource.
 */
package at.telratix.wi13b058.stationlist;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Lets the user choose which kinds of stops MainActivity lists; the checkboxes write the default
 * SharedPreferences.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment itself; replacing
        // again only on a first start keeps one fragment in the content area.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // No change listeners are attached here, so the preference views save their own
            // values.
            addPreferencesFromResource(R.xml.pref_settings);
        }
    }
}
