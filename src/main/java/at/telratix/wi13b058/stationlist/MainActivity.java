package at.telratix.wi13b058.stationlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import at.telratix.wi13b058.stationlist.data.StationDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stops from the local DB. It reloads when the sync service broadcasts
 * INTENT_ACTION_STATIONS_UPDATED and when onSharedPreferenceChanged fires.
 */
public class MainActivity extends AppCompatActivity implements ItemAdapter.ListItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    RecyclerView recyclerView;
    String data = "";
    ItemAdapter adapter;
    TextView results;
    List<ListItem> itemList;

    boolean viewS, viewU, viewO;

    public static final String INTENT_ACTION_STATIONS_UPDATED = "stations_updated_intent";

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts refresh the list only
     * while the activity is in the foreground.
     */
    BroadcastReceiver listUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStops();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupSharedPreferences();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        itemList = new ArrayList<ListItem>();
    }

    /**
     * Starts the service which takes care of downloading and temporary storing the elements of the list
     */
    void startRefreshService() {
        Intent intent = new Intent(this, StationSyncService.class);
        startService(intent);
    }

    /**
     * Refreshes the list of stops to be shown on the GUI
     */
    void refreshStops() {
        itemList = getStopsFromDB();
        updateList(itemList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows what the DB already holds before the download ends. The receiver is registered
        // before the service starts, so the finished-sync broadcast cannot arrive unheard.
        refreshStops();
        // Create a new filter to listen for intents sent to this main activity from background processes
        IntentFilter listUpdatedFilter = new IntentFilter(INTENT_ACTION_STATIONS_UPDATED);
        // Then register for these intents with the filter and the listener
        registerReceiver(listUpdatedReceiver, listUpdatedFilter);

        startRefreshService();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregister the filter using the listener
        unregisterReceiver(listUpdatedReceiver);
    }

    /**
     * A new adapter is built on every call, so the view always shows exactly the list passed in.
     */
    private void updateList(List<ListItem> itemList) {
        ItemAdapter adapter = new ItemAdapter(MainActivity.this, itemList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onListItemClick(int clickedItemIndex) {
        Toast.makeText(this, "Clicked the item nr." + clickedItemIndex, Toast.LENGTH_SHORT).show();
        // The index refers to itemList, which must stay the same list that was handed to the
        // adapter; refreshStops and onSharedPreferenceChanged keep the two in step.
        ListItem detailItem = itemList.get(clickedItemIndex);
        Intent intent = new Intent(this, StopDetail.class);
        intent.putExtra(StopDetail.CLICKED_STOP, detailItem);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflate the menu_settings layout as the action bar items
        inflater.inflate(R.menu.menu_settings, menu);
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemThatWasSelected = item.getItemId();
        if (menuItemThatWasSelected == R.id.action_reload) {
            // Empties the view at once; the new entries arrive through the broadcast when the
            // service finishes.
            itemList.clear();
            updateList(itemList);
            startRefreshService();
        } else if (menuItemThatWasSelected == R.id.action_settings) {
            Intent startSettingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(startSettingsActivity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads from the preferences which kinds of stops should be displayed
     */
    private void setupSharedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each kind defaults to true, so with nothing saved every kind of stop is shown.
        viewS = sharedPreferences.getBoolean("display_sbahn",  true);
        viewU = sharedPreferences.getBoolean("display_ubahn",  true);
        viewO = sharedPreferences.getBoolean("display_other",  true);
    }

    /**
     * Returns the list of stops to be shown on the GUI from the DB
     * @return stops
     */
    List<ListItem> getStopsFromDB() {
        List<ListItem> items;
        String whereArg = "";
        // Preferences are reread on every query, so changes made in SettingsActivity apply on the
        // next refresh.
        setupSharedPreferences();
        // "1" when all three kinds are enabled. Otherwise the letters of the enabled kinds in the
        // order S, U, O, such as "SU". Empty when none is enabled.
        if(viewS && viewU && viewO){
            whereArg = "1";
        } else {
            if (viewS) {
                whereArg += "S";
            }
            if (viewU) {
                whereArg += "U";
            }
            if (viewO) {
                whereArg += "O";
            }
        }

        // The data source is opened and closed around this single query.
        StationDataSource ds = new StationDataSource(this);
        ds.open();
        items = ds.getAllStops(whereArg);
        ds.close();
        return items;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        itemList = getStopsFromDB();
        updateList(itemList);
    }
}
