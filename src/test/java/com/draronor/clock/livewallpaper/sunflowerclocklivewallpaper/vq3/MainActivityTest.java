/*
 * Drives MainActivity under Robolectric against a local HTTP server started once for the class
 * from stubs/server. ServerConfig.baseUrl is reset to that server before each test, so a test that
 * switches to another server does not affect the next. Network answers arrive on background
 * threads and are delivered through the main looper, so tests alternate real sleeps with looper
 * idling, by hand or through waitFor. The checks cover the preview pager and its timer, the
 * set-wallpaper button with and without a network, the permission request, and the app list's
 * rows, ad slots, links and failure messages.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.ServerConfig;
import com.sun.net.httpserver.HttpServer;
import com.viewpagerindicator.CirclePageIndicator;

import appsserver.AppsServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * assertArrayEquals also compares order, so this must match the requested array element by
     * element.
     */
    private static final String[] STORAGE_AND_CAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static so the class-level setup and teardown share one server across all tests.
     */
    private static HttpServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startAppsServer() throws IOException {
        // Port 0 lets the system choose a free port.
        server = AppsServer.start(0, new File("stubs/server"));
    }

    @AfterClass
    public static void stopAppsServer() {
        server.stop(0);
    }

    @Before
    public void pointAtAppsServer() {
        // Reset before each test because some tests point baseUrl at servers of their own.
        ServerConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // The permission request starts an activity of its own.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void pagerShowsTheFourPreviewsAndMovesOnByItself() throws InterruptedException {
        MainActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager holds four preview pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(CirclePageIndicator.class, activity.findViewById(R.id.indicator).getClass());
        // Without smooth scrolling, the page changes at once.
        pager.setCurrentItem(2, false);
        // Real time must pass because the pager is moved by a timer thread. idle then runs what
        // that thread posted to the main looper.
        Thread.sleep(3200);
        idle();
        assertEquals(0, pager.getCurrentItem());
        Thread.sleep(3000);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void closingTheStartScreenStopsItsTimerAndIgnoresALateAppList() throws InterruptedException {
        // Threads that existed before the activity are excluded, so a new thread named "Timer-…"
        // is the one the screen started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Keeps the last new match. If none is found, timer stays null and the test fails at
            // join.
            timer = thread.getName().startsWith("Timer-") && !before.contains(thread) ? thread : timer;
        }
        // The apps are answered while the screen is still open, and delivered once it is gone.
        Thread.sleep(1000);
        // idle after destroy delivers the late app-list answer to a screen that is already gone,
        // which must not break anything.
        controller.destroy();
        idle();
        // join waits up to 1 s for the thread to end. isAlive being false shows its timer was
        // cancelled.
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    private static void assertOpensThePicker(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns from the recorded queue.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setWallpaperOnlineOpensThePickerOnceTheAdFails() {
        MainActivity activity = start();
        activity.findViewById(R.id.setWallpaper).performClick();
        assertEquals("Click - Set Wallpaper", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        // With a network, nothing starts at click time. idle lets the ad attempt end, after which
        // the dialog is closed and the picker started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertOpensThePicker(activity);
    }

    @Test
    public void setWallpaperOfflineOpensThePickerAtOnce() {
        MainActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the picker opens without any ad step.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.setWallpaper).performClick();
        assertOpensThePicker(activity);
    }

    @Test
    public void setWallpaperFallsBackToTheChooser() {
        MainActivity activity = start();
        // With checkActivities on, starting an intent that no activity resolves throws. The picker
        // action fails, and only the chooser registered below resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "Chooser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        // Implicit activity intents match only filters that carry the DEFAULT category, so the
        // chooser's filter needs it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.setWallpaper).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void asksForStorageAndCameraAtStart() {
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        // The request code is 1.
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE_AND_CAMERA, request.requestedPermissions);
    }

    @Test
    public void asksBehindASnackbarWhenARationaleIsDue() {
        // A rationale is due for CAMERA before the activity starts, so the request waits behind a
        // snackbar instead of going out at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = start();
        // Nothing has been requested until the snackbar action is tapped.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE_AND_CAMERA, request.requestedPermissions);
    }

    /**
     * Runs the main looper, where Volley answers, until the condition holds, for 10 s at most. Its
     * clock moves on too, for the image loader's delayed answers.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The cap is 200 × 50 ms = 10 s. On timeout it returns without failing, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the app list to show its apps or a message. */
    private static RecyclerView appsLoaded(MainActivity activity) throws InterruptedException {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        final View message = activity.findViewById(R.id.txtconnection);
        // Either outcome ends the wait: an adapter means apps arrived, a visible message means
        // they did not.
        waitFor(() -> list.getAdapter() != null || message.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Creates and binds the holder for one position through the adapter, so the row can be
     * inspected even if the list has not laid it out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listsTheAppsOfItsCategoryWithAnAdRowAfterEveryThird() throws InterruptedException {
        RecyclerView list = appsLoaded(start());
        // Nine positions: seven apps, plus ad rows at 3 and 7, after each full group of three.
        // Apps have view type 1 and ads type 2.
        String[] apps = {"Rain", "Stars", "Ocean", null, "Forest", "Fire", "Snow", null, "Leaves"};
        assertEquals(apps.length, list.getAdapter().getItemCount());
        for (int i = 0; i < apps.length; i++) {
            assertEquals(apps[i] == null ? 2 : 1, list.getAdapter().getItemViewType(i));
            if (apps[i] != null) {
                View view = row(list, i).itemView;
                assertEquals(apps[i] + " Wallpaper", ((TextView) view.findViewById(R.id.txtappname)).getText());
                // The logo loads from the server once the row is laid out.
                view.measure(0, 0);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                final NetworkImageView logo = (NetworkImageView) view.findViewById(R.id.imgcircle);
                // waitFor does not fail by itself, so the drawable is asserted after it.
                waitFor(() -> logo.getDrawable() != null);
                assertNotNull(logo.getDrawable());
            }
        }
    }

    @Test
    public void twoCategoriesAtOnceListTheirOwnApps() throws InterruptedException {
        Bundle arguments = new Bundle();
        arguments.putString("type", "games");
        AppListFragment games = new AppListFragment();
        games.setArguments(arguments);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // commitNow adds the games list synchronously into the same container as the start
        // screen's list.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.appsContent, games).commitNow();
        final RecyclerView gamesList = (RecyclerView) games.getView().findViewById(R.id.list);
        waitFor(() -> gamesList.getAdapter() != null);
        // appsLoaded finds the first list in the view tree, the start screen's one, which must
        // still hold its own nine rows while the games list holds two.
        assertEquals(9, appsLoaded(activity).getAdapter().getItemCount());
        assertEquals(2, gamesList.getAdapter().getItemCount());
    }

    @Test
    public void theAppListComesBackFromTheBackStackWithItsAppsOnce() throws InterruptedException {
        MainActivity activity = start();
        appsLoaded(activity);
        // An app list without arguments stands above it meanwhile, as a two-column grid.
        AppListFragment plain = new AppListFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.appsContent, plain).addToBackStack(null).commit();
        idle();
        // Without arguments the list falls back to two columns, unlike the four MainActivity
        // passes.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) plain.getView().findViewById(R.id.list)).getLayoutManager()).getSpanCount());
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Nine rows after returning shows the apps were listed once, not appended a second time.
        assertEquals(9, appsLoaded(activity).getAdapter().getItemCount());
    }

    @Test
    public void tappingAnAppOpensItsLink() throws InterruptedException {
        RecyclerView list = appsLoaded(start());
        // Position 4 is "Forest", the first app after the ad at position 3.
        row(list, 4).itemView.performClick();
        // The intent is recorded on the application, so it is read there instead of from the
        // activity.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.wallpaper.forest", link.getDataString());
    }

    private static String message(MainActivity activity) throws InterruptedException {
        appsLoaded(activity);
        TextView message = (TextView) activity.findViewById(R.id.txtconnection);
        assertEquals(View.VISIBLE, message.getVisibility());
        return message.getText().toString();
    }

    @Test
    public void aCategoryWithoutAppsSaysSo() throws IOException, InterruptedException {
        try (FileWriter catalogue = new FileWriter(folder.newFile("catalogue.tsv"))) {
            // The catalogue's only row is in the games category, so the livewallpaper request
            // finds no apps.
            catalogue.write("games\tcom.example.game\tGame\tmarket://details?id=com.example.game\tgame.png\n");
        }
        // The finally block stops this second server even when an assertion fails.
        HttpServer other = AppsServer.start(0, folder.getRoot());
        try {
            ServerConfig.baseUrl = "http://localhost:" + other.getAddress().getPort();
            MainActivity activity = start();
            assertEquals(activity.getString(R.string.no_releted_app), message(activity));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void anAnswerWithoutAResultEndsTheLoading() throws IOException, InterruptedException {
        // Backlog 0 makes HttpServer use the system default.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // "{}" is valid JSON with no result in it. The list must still stop loading, close its
            // dialog and show the no-apps message.
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            // The length goes in the headers before the body is written; close ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            ServerConfig.baseUrl = "http://localhost:" + other.getAddress().getPort();
            MainActivity activity = start();
            assertEquals(activity.getString(R.string.no_releted_app), message(activity));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aServerThatDoesNotAnswerAsksToCheckTheConnection() throws IOException, InterruptedException {
        // Closing the socket frees a port that nothing listens on, so requests to it fail to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServerConfig.baseUrl = "http://localhost:" + closed.getLocalPort();
        }
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.check_your_connection), message(activity));
    }
}
