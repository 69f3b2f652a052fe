/*
 * Runs StationSyncService against a local HTTP server that returns a chosen file, with the
 * stations.url system property set to that server for each test and cleared after it. Most tests
 * build MainActivity, replay the service start it recorded, then poll while idling the main looper
 * until rows appear, the request finishes or the update broadcast is found. The cases cover a full
 * merge, a failed download, a repeated start, same-named stops without lines and a body without
 * features.
 */
package at.telratix.wi13b058.stationlist;

import static android.os.Looper.getMainLooper;
import static at.telratix.wi13b058.stationlist.Stops.names;
import static at.telratix.wi13b058.stationlist.Stops.rows;
import static at.telratix.wi13b058.stationlist.Stops.stop;
import static at.telratix.wi13b058.stationlist.Stops.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.StopsServer;

/** Job 1 against the stand-in of the stops server; run alone, the first test is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    private void serve(Path file) throws Exception {
        // Port 0 lets the system pick a free port, read back just below.
        server = StopsServer.start(0, file);
        System.setProperty("stations.url", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/daten/geo?service=WFS&request=GetFeature&version=1.1.0&typeName=ogdwien:OEFFHALTESTOGD"
                + "&srsName=EPSG:4326&outputFormat=json");
    }

    @After
    public void stopServer() {
        // Stops the server and clears the property so the next test starts with no URL left over.
        server.stop(0);
        System.clearProperty("stations.url");
    }

    /** Plays the host: runs the service start that MainActivity recorded. */
    private static StationSyncService runRecordedStart() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StationSyncService.class.getName(), start.getComponent().getClassName());
        // Creates the service from the recorded intent and delivers one start with flags 0 and
        // start id 1.
        return Robolectric.buildService(StationSyncService.class, start).create().startCommand(0, 1).get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, idling the main looper each turn so posted
        // results and broadcasts get handled.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static boolean broadcastSent() {
        // Scans every broadcast sent so far, so a match from earlier in the same test also counts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MainActivity.INTENT_ACTION_STATIONS_UPDATED.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncFromStartMergesSortsStoresAndShowsStops() throws Exception {
        serve(Paths.get("stubs/stops.json"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runRecordedStart();
        // The first non-empty row list marks the end of the sync.
        waitFor(() -> !rows(main).isEmpty());

        List<ListItem> stops = main.getStopsFromDB();
        // In plain String order 'K' (75) sorts before 'a' (97), so 'am Spitz' coming first shows
        // the sort ignores case.
        assertEquals(Arrays.asList("am Spitz", "Karlsplatz", "Praterstern", "Rennweg"), names(stops));
        assertEquals(names(stops), rows(main));
        ListItem karlsplatz = stops.get(1);
        assertEquals("U1, 13A, U2", karlsplatz.getLine());
        assertEquals("48.2003", karlsplatz.getLat());
        assertEquals("16.3699", karlsplatz.getLon());
    }

    @Test
    public void failedDownloadKeepsStoredStopsAndSendsNothing() throws Exception {
        // This file is never created, so the server answers 404.
        serve(folder.getRoot().toPath().resolve("missing.json"));
        store(stop("Karlsplatz", "U1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        // The finished listener fires for a failed request too, so waiting on it does not depend
        // on a broadcast.
        runRecordedStart().requestQueue.addRequestFinishedListener(request -> finished.set(true));
        waitFor(finished::get);

        assertFalse(broadcastSent());
        assertEquals(Arrays.asList("Karlsplatz"), names(main.getStopsFromDB()));
        assertEquals(Arrays.asList("Karlsplatz"), rows(main));
    }

    @Test
    public void startingTheRunningServiceAgainKeepsItsOneRequestQueue() throws Exception {
        serve(folder.getRoot().toPath().resolve("missing.json"));
        ServiceController<StationSyncService> service =
                Robolectric.buildService(StationSyncService.class).create().startCommand(0, 1);
        RequestQueue queue = service.get().requestQueue;
        AtomicInteger finished = new AtomicInteger();
        queue.addRequestFinishedListener(request -> finished.incrementAndGet());
        // A second start on the same instance; the same queue and a count of two finished requests
        // show that both starts sent a request through it.
        service.startCommand(0, 2);
        assertSame(queue, service.get().requestQueue);
        waitFor(() -> finished.get() == 2);
    }

    @Test
    public void sameNamedStopsWithoutLinesMergeIntoOne() throws Exception {
        Path body = folder.newFile("no-lines.json").toPath();
        // GeoJSON coordinates are longitude first; %d gives the two features ids 1 and 2 with the
        // same name and empty HLINIEN.
        String feature = "{\"type\": \"Feature\", \"id\": \"OEFFHALTESTOGD.%d\", \"geometry\": {\"type\": \"Point\","
                + " \"coordinates\": [16.37, 48.2]}, \"properties\": {\"HTXTK\": \"Schleife\", \"HLINIEN\": \"\"}}";
        Files.write(body, ("{\"type\": \"FeatureCollection\", \"features\": [" + String.format(feature, 1) + ", "
                + String.format(feature, 2) + "]}").getBytes(StandardCharsets.UTF_8));
        serve(body);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runRecordedStart();
        waitFor(SyncJobTest::broadcastSent);

        List<ListItem> stops = main.getStopsFromDB();
        assertEquals(Arrays.asList("Schleife"), names(stops));
        // Merging two empty line texts gives an empty string.
        assertEquals("", stops.get(0).getLine());
    }

    @Test
    public void bodyWithoutFeaturesStoresNothingAndStillBroadcasts() throws Exception {
        Path body = folder.newFile("no-features.json").toPath();
        // The body has no features array at all.
        Files.write(body, "{\"type\": \"FeatureCollection\"}".getBytes(StandardCharsets.UTF_8));
        serve(body);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runRecordedStart();
        // Stored behind MainActivity's back: only a reread on the broadcast shows it.
        store(stop("Karlsplatz", "U1"));
        waitFor(SyncJobTest::broadcastSent);

        assertEquals(Arrays.asList("Karlsplatz"), rows(main));
    }
}
