/*
 * Shows the details of one stop that the list screen passes as a parcelable extra, and offers a
 * button that opens a map app at the stop. Name, coordinates and lines are copied from the
 * ListItem into text views, and the coordinates are parsed once here and captured by the click
 * listener. If no item arrives under the key, the views stay empty and the button gets no
 * listener.
 */
package at.telratix.wi13b058.stationlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class StopDetail extends AppCompatActivity {
    /**
     * MainActivity.onListItemClick stores the clicked item under this same key.
     */
    public static final String CLICKED_STOP = "detailItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_detail);

        TextView stopNameView = findViewById(R.id.details_stop_name);
        TextView stopLatView = findViewById(R.id.details_stop_lat);
        TextView stopLonView = findViewById(R.id.details_stop_lon);
        TextView stopLinesView = findViewById(R.id.details_stop_lines);
        Button button = findViewById(R.id.details_button_map);

        Intent intent = getIntent();
        final ListItem detailItem = intent.getExtras().getParcelable(CLICKED_STOP);
        if (detailItem != null) {
            String name = detailItem.getName();
            stopNameView.setText(name);

            Log.d(StopDetail.class.getCanonicalName(), "Name: " + name);

            // A latitude that is not a number makes Double.parseDouble throw here, before any
            // listener is set.
            final Double lat = Double.parseDouble(detailItem.getLat());
            stopLatView.setText(detailItem.getLat());

            final Double lon = Double.parseDouble(detailItem.getLon());
            stopLonView.setText(detailItem.getLon());

            stopLinesView.setText(detailItem.getLine());

            /**
             * Button that sends an intent to open the maps app with a marker at location of the stop
             */
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Latitude 48.2, longitude 16.37 and name A give
                    // geo:48.2,16.37?q=48.2,16.37(A).
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("geo:" + String.valueOf(lat) + "," + String.valueOf(lon) +
                                    "?q=" + String.valueOf(lat) + "," + String.valueOf(lon)
                            + "(" + detailItem.getName() + ")"));
                    // resolveActivity returns null when no installed app handles the intent, so
                    // nothing is started.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
