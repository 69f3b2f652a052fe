package at.telratix.wi13b058.stationlist;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import at.telratix.wi13b058.stationlist.data.StationDataSource;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service that downloads the stops as JSON, merges entries with the same name, writes them
 * to the DB and then broadcasts INTENT_ACTION_STATIONS_UPDATED.
 */
public class StationSyncService extends Service {
    final String JSON_URL = System.getProperty("stations.url", "http://data.wien.gv.at/daten/geo?service=WFS&request=GetFeature&version=1.1.0&typeName=ogdwien:OEFFHALTESTOGD&srsName=EPSG:4326&outputFormat=json");
    RequestQueue requestQueue;

    public StationSyncService() {
    }

    /**
     * This service is only started, never bound; binding to it throws.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request queue is created on the first start command and reused by later ones, and
        // each start queues exactly one download.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        downloadJson();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Takes care of downloading the JSON file which is necessary to extract the informations about the stations
     */
    void downloadJson() {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, JSON_URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onResponse(JSONObject response) {
                        // Volley delivers responses on the main thread, so parsing and DB writes
                        // are moved onto an AsyncTask.
                        ProcessJsonTask task = new ProcessJsonTask();
                        task.execute(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download writes nothing and sends no broadcast, so the activity
                        // keeps showing the stored list.
                        return;
                    }
                });
        requestQueue.add(jsObjRequest);
    }

    /**
     * Updates the list of stops in the local SQlite DB
     * @param list this has to be the list of stops which should be added
     */
    void updateListInDb(List<ListItem> list){
        StationDataSource ds = new StationDataSource(this);
        ds.open();
        ds.addAllStops(list);
        ds.close();
    }

    /**
     * The AsyncTask which is responsible for processing the JSON file and pass it, bit by bit to the List
     */
    private class ProcessJsonTask extends AsyncTask<JSONObject, Void, Boolean> {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected Boolean doInBackground(JSONObject... jsonObjects) {
            // Only the first object passed to execute is processed.
            JSONObject response = jsonObjects[0];
            List<ListItem> itemList = new ArrayList<ListItem>();
            try {
                String haltType = response.getString("type");
                JSONArray halts = response.getJSONArray("features");
                for (int i = 0; i < halts.length(); i++) {
                    JSONObject jsonObject = halts.getJSONObject(i);
                    String type = jsonObject.getString("type");
                    String id = jsonObject.getString("id");
                    JSONObject jsonHalt = jsonObject.getJSONObject("properties");
                    String haltName = jsonHalt.getString("HTXTK");
                    String haltLines = jsonHalt.getString("HLINIEN");
                    JSONObject jsonHaltGeo = jsonObject.getJSONObject("geometry");
                    String geometryType = jsonHaltGeo.getString("type");
                    JSONArray jsonHaltGeoCoordinates = jsonHaltGeo.getJSONArray("coordinates");
                    // Coordinates are ordered longitude, latitude, so index 1 holds latitude and
                    // index 0 longitude.
                    String haltLat = jsonHaltGeoCoordinates.getString(1);
                    String haltLon = jsonHaltGeoCoordinates.getString(0);

                    // Check whether the stop is already in the list (same stop but different lines), if yes -> combine and delete old entry
                    ListIterator<ListItem> iter = itemList.listIterator();

                    // Entries with the same name are merged into one, for example lines "U1, 13A"
                    // and "13A, U2" give "U1, 13A, U2". Coordinates come from the earlier entry.
                    // The old entry is removed and the merged one appended, so each name occurs at
                    // most once.
                    while (iter.hasNext()) {
                        ListItem element = iter.next();
                        if (Objects.equals(element.getName(), haltName)) {
                            String oldLine = element.getLine();
                            // Limit -1 keeps trailing empty parts; empty parts are skipped when
                            // the string is rebuilt.
                            String[] oldLineParts = oldLine.split("\\, ",-1);
                            String[] newLineParts = haltLines.split("\\, ",-1);

                            // LinkedHashSet drops duplicate lines but keeps first-seen order.
                            Set<String> lineSet = new LinkedHashSet<String>();
                            lineSet.addAll(Arrays.asList(oldLineParts));
                            lineSet.addAll(Arrays.asList(newLineParts));
                            String[] uniqueLines = lineSet.toArray(new String[lineSet.size()]);

                            StringBuilder builder = new StringBuilder();
                            for (String line : uniqueLines) {
                                if (line.length() > 0) {
                                    builder.append(line).append(", ");
                                }
                            }

                            String temp = builder.toString();
                            // Removes the trailing ", " left after the last appended line; with
                            // no lines at all there is none.
                            temp = temp.isEmpty() ? temp : temp.substring(0, temp.length() - 2);
                            haltLines = temp;
                            haltLat = element.getLat();
                            haltLon = element.getLon();
                            iter.remove();
                        }
                    }
                    itemList.add(new ListItem(haltName, haltLat, haltLon, haltLines, 0));
                }

                // Sort list alphabetically
                Collections.sort(itemList, new Comparator<ListItem>() {
                    @Override
                    public int compare(ListItem obj1, ListItem obj2) {
                        // Case-insensitive order by the Name field.
                        return obj1.Name.compareToIgnoreCase(obj2.Name);
                    }
                });

                // Update content of the DB with the current list
                updateListInDb(itemList);

                return true;

            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error nothing is written to the DB.
                return false;
            }
        }

        /**
         * Actions that are execute after the AsycnTask has finished to refresh the main list
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // Send an intent that the list was processed, use listeners to refresh view
            Intent intent = new Intent(MainActivity.INTENT_ACTION_STATIONS_UPDATED);
            // Sent whatever the result was, so the activity rereads the DB even after a parse
            // failure.
            sendBroadcast(intent);
        }
    }
}
