/*
 * Robolectric tests of the launcher screen (Splash_Activity) and the exit screen it opens on back.
 * Before each test, a local HTTP server on a free loopback port serves an eight-app JSON list,
 * AppData.appListUrl is pointed at it, and the static featuredApps and shuffledApps lists are
 * cleared. Going offline or online is done through the shadow ConnectivityManager, by swapping the
 * network captured in setup for null and back. The tests drive the screens through the Screens
 * helpers and check grid contents, saved lists, started intents, toasts, permission requests and
 * how many times the list was fetched.
 */
package top.soldenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    HttpServer server;
    /**
     * Counts requests to /apps.json; the server's handler runs on its own thread, not the test
     * thread, hence the atomic counter.
     */
    AtomicInteger fetches = new AtomicInteger();
    ConnectivityManager connectivity;
    /**
     * The active network seen at setup, kept so setOnline(true) can restore it after going
     * offline.
     */
    NetworkInfo network;

    @Before
    public void serveAppList() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            apps.append(i > 1 ? "," : "").append("{\"app_name\":\"App ").append(i)
                    .append("\",\"app_link\":\"market://details?id=app").append(i)
                    .append("\",\"app_icon\":\"\",\"account_link\":\"\"}");
        }
        byte[] body = ("{\"data\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is then read back to build the list URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps.json", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppData.appListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
        // Static lists live on between tests, so they are emptied here so that one test's fetch
        // cannot fill another's grid.
        Splash_Activity.featuredApps.clear();
        Splash_Activity.shuffledApps.clear();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void setOnline(boolean online) {
        // A null active network is how these tests make the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** The launcher's screen once the app list has arrived. */
    Activity onlineSplash() throws Exception {
        Activity splash = Screens.launch();
        GridView grid = splash.findViewById(R.id.gridView1);
        // The list arrives asynchronously, so the adapter is set later; the test waits for it
        // rather than reading the grid at once.
        Screens.waitFor(() -> grid.getAdapter() != null);
        return splash;
    }

    static String nameAt(GridView grid, int position) {
        // Builds a fresh row view from the adapter and reads its app_name text, so no layout pass
        // is needed.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.app_name))
                .getText().toString();
    }

    @Test
    public void splashAsksForThePermissionsAndToastsWhenAllAreGranted() throws Exception {
        Activity splash = Screens.launch();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Request code 1 with one permission denied gives no toast; only when all three are
        // granted does the toast appear.
        splash.onRequestPermissionsResult(1, asked, new int[]{granted, granted, denied});
        assertNull(ShadowToast.getLatestToast());
        splash.onRequestPermissionsResult(1, asked, new int[]{granted, granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());

        // With the permissions already held, a new launch makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        assertNull(shadowOf(Screens.launch()).getLastRequestedPermission());
    }

    @Test
    public void onlineTheFirstSixAppsFillTheGridAndTheRestAreSavedShuffled() throws Exception {
        Activity splash = onlineSplash();
        GridView grid = splash.findViewById(R.id.gridView1);
        // Eight fetched apps split as six shown and saved under "applistmain", and the remaining
        // two saved under "appgridback".
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("App 6", nameAt(grid, 5));
        assertEquals(6, Splash_Activity.readAppList(splash, "applistmain").size());
        assertEquals(2, Splash_Activity.readAppList(splash, "appgridback").size());

        // Position 2 is the third item, so the intent carries app3's link.
        grid.performItemClick(null, 2, 2);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=app3", opened.getDataString());
    }

    @Test
    public void offlineTheSavedListShowsAndTheNetworksReturnFetchesAfterFourSeconds() throws Exception {
        Splash_Activity first = (Splash_Activity) onlineSplash();
        // Leaves only the second screen's receiver registered for the connectivity broadcast sent
        // below.
        first.unregisterReceiver(first.networkReceiver); // as its onDestroy does
        // Emptied so that the later wait for six apps can only be met by a new fetch.
        Splash_Activity.featuredApps.clear();
        setOnline(false);
        Activity splash = Screens.launch();
        GridView grid = splash.findViewById(R.id.gridView1);
        // While offline, the grid is filled from the list saved by the first launch.
        assertEquals("App 1", nameAt(grid, 0));
        grid.performItemClick(null, 0, 0);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        setOnline(true);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At 3900 ms of main-looper time, the delayed refetch has not run yet; the real 300 ms
        // sleep gives any stray request time to reach the server, so the count stays at 1 from the
        // first launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        Thread.sleep(300);
        assertEquals(1, fetches.get());
        // The extra 100 ms reaches the four-second mark, the refetch runs, and the count becomes
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.waitFor(() -> Splash_Activity.featuredApps.size() == 6);
        assertEquals(2, fetches.get());
    }

    @Test
    public void rateOpensTheMarketOrToastsWithoutOne() throws Exception {
        Activity splash = Screens.launch();
        splash.findViewById(R.id.ivrate).performClick();
        assertEquals("market://details?id=top.soldenor",
                shadowOf(splash).getNextStartedActivity().getDataString());

        // From here on, startActivity fails when no activity resolves the intent, so the app falls
        // back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.findViewById(R.id.ivrate).performClick();
        // The expected toast text starts with a space and must match exactly.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAndAlbumOpenTheirScreens() throws Exception {
        Activity splash = Screens.launch();
        splash.findViewById(R.id.ivstart).performClick();
        assertTrue(Screens.next(splash) instanceof MainActivity);
        splash.findViewById(R.id.ivalbum).performClick();
        assertTrue(Screens.next(splash) instanceof Gridview_Folder_Activity);
    }

    @Test
    public void backOpensExitWhoseGridOpensLinksAndWhoseButtonsClose() throws Exception {
        Activity splash = onlineSplash();
        splash.onBackPressed();
        // Back does not finish the launcher; it opens the exit screen instead.
        assertFalse(splash.isFinishing());
        Activity exit = Screens.next(splash);
        GridView grid = exit.findViewById(R.id.list_exit);
        // The exit grid shows the two leftover apps.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        // Item 1 maps to index 1 of the in-memory shuffled list.
        assertEquals(Splash_Activity.shuffledApps.get(1).getAppLink(),
                shadowOf(exit).getNextStartedActivity().getDataString());
        setOnline(false);
        // While offline, a click gives the toast and starts nothing.
        grid.performItemClick(null, 1, 1);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());

        // With the in-memory list emptied, the exit screen still shows two apps, taken from the
        // saved "appgridback" list.
        Splash_Activity.shuffledApps.clear();
        splash.onBackPressed();
        exit = Screens.next(splash);
        grid = exit.findViewById(R.id.list_exit);
        assertEquals(2, grid.getAdapter().getCount());
        setOnline(true);
        grid.performItemClick(null, 1, 1);
        assertEquals(Splash_Activity.readAppList(exit, "appgridback").get(1).getAppLink(),
                shadowOf(exit).getNextStartedActivity().getDataString());
        // Both the yes and the no button finish the exit screen.
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
    }
}
