package com.lorvoza.dussehraphotoframes2018.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lorvoza.dussehraphotoframes2018.R;
import com.lorvoza.dussehraphotoframes2018.classes.AppItem;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6 and 7: the more-apps list from the list server, and the exit dialog that shows it. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest
{
    /**
     * Parallel arrays: slot i of the exit dialog shows its name in NAMES[i] and its icon in
     * ICONS[i].
     */
    private static final int[] NAMES = {R.id.frstText, R.id.secndText, R.id.thirdText, R.id.fourText};
    private static final int[] ICONS = {R.id.frstImage, R.id.secndImage, R.id.thirdImage, R.id.fourImage};
    /**
     * Null when no server was started, or when a test stopped it itself, so stop() skips it.
     */
    private HttpServer server;
    /**
     * Atomic because the handler counts on the server's thread while the test reads on its own.
     */
    private final AtomicInteger requests = new AtomicInteger();

    private void serve(String json) throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress for the URL; backlog
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/apps.json", exchange -> {
            requests.incrementAndGet();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("apps.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/apps.json");
    }

    private static String stubList() throws Exception {
        // The path is relative to the working directory, so tests must run from the folder holding
        // stubs; the first test expects this list to give five entries.
        return new String(Files.readAllBytes(Paths.get("stubs/ads/apps.json")), StandardCharsets.UTF_8);
    }

    private static String entry(int i) {
        return "{\"app_name\":\"App " + i + "\",\"app_url\":\"https://play.google.com/store/apps/details?id=com.example.app" + i
                + "\",\"app_icon\":\"http://127.0.0.1:1/icon" + i + ".png\"}";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * Gives up after 250 passes of 20 ms, about five seconds, without failing, so a timeout shows
     * in the assertions that follow.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<AppItem> appList(Home_Activity activity) {
        return ReflectionHelpers.getField(activity, "appList");
    }

    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Home_Activity startOnline() throws InterruptedException {
        Home_Activity activity = Home_ActivityTest.start();
        // Waits for five entries, the size of the stub list; a shorter list makes it wait the full
        // five seconds.
        idleUntil(() -> appList(activity).size() >= 5);
        return activity;
    }

    @Test
    public void listFillsAppListAndLeavesInstalledAppsOutOfMoreApps() throws Exception {
        serve(stubList());
        // One package is installed as a user app and one with FLAG_SYSTEM; of the five list
        // entries the test expects four in moreApps, in list order.
        install("com.example.holiframes", 0);
        install("com.example.natureframes", ApplicationInfo.FLAG_SYSTEM);
        Home_Activity activity = startOnline();
        assertEquals(5, appList(activity).size());
        assertEquals("Diwali Frames", appList(activity).get(0).getApp_name());
        List<String> more = new ArrayList<>();
        for (AppItem item : Home_Activity.moreApps) more.add(item.getApp_name());
        assertEquals(List.of("Diwali Frames", "Birthday Frames", "Nature Frames", "Love Frames"), more);
    }

    @Test
    public void entryMissingAKeyKeepsTheEntriesBeforeIt() throws Exception {
        // The third entry has only a name; the test expects the two entries before it kept and the
        // fourth dropped.
        serve("{\"sample\":[" + entry(1) + "," + entry(2) + ",{\"app_name\":\"No url\"}," + entry(4) + "]}");
        Home_Activity activity = Home_ActivityTest.start();
        idleUntil(() -> requests.get() > 0 && appList(activity).size() >= 2);
        // An extra idle after the wait runs any further posted work, so the size check is exact
        // rather than taken too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, appList(activity).size());
        assertEquals("App 2", appList(activity).get(1).getApp_name());
    }

    @Test
    public void refusedConnectionShowsTheErrorInAToast() throws Exception {
        serve(stubList());
        // Starting then stopping the server leaves a port with nothing listening, and clearing the
        // field keeps stop() from stopping it twice.
        server.stop(0);
        server = null;
        Home_ActivityTest.start();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void offlineStartMakesNoRequestAndBackFinishesAtOnce() throws Exception {
        serve(stubList());
        Home_ActivityTest.goOffline();
        Home_Activity activity = Home_ActivityTest.start();
        // A real 300 ms pause gives a background fetch time to reach the server before requests is
        // checked for zero.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogShowsFourAppsThatOpenTheirStorePages() throws Exception {
        serve(stubList());
        Home_Activity activity = startOnline();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back and touches outside do not close it.
        assertFalse(shadowOf(dialog).isCancelable());
        for (int i = 0; i < 4; i++) {
            AppItem item = appList(activity).get(i);
            assertEquals(item.getApp_name(), ((TextView) dialog.findViewById(NAMES[i])).getText().toString());
            assertNotNull(dialog.findViewById(ICONS[i]).getAnimation());
            dialog.findViewById(ICONS[i]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(item.getApp_url(), opened.getDataString());
        }
        // The close button only dismisses; the exit button on a second dialog also finishes the
        // activity.
        dialog.findViewById(R.id.exit_close_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.exit_button).performClick();
        assertFalse(second.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogWithFewerThanFourAppsStaysAsInflated() throws Exception {
        serve("{\"sample\":[" + entry(1) + "," + entry(2) + "," + entry(3) + "]}");
        Home_Activity activity = Home_ActivityTest.start();
        idleUntil(() -> appList(activity).size() >= 3);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With three entries the dialog shows but is not filled: the first slot keeps its inflated
        // empty text and its icon opens nothing.
        assertEquals("", ((TextView) dialog.findViewById(R.id.frstText)).getText().toString());
        dialog.findViewById(R.id.frstImage).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
