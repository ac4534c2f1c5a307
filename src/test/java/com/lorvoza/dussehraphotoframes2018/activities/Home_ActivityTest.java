/*
 * Robolectric tests that drive Home_Activity through its buttons, options menu, permission results
 * and lifecycle. They then check which intent it started, which dialog it showed, or its private
 * bannerIndex field. Every test builds a fresh activity with start(), and tests of the offline
 * paths call goOffline first. Each read of the started-intent queue removes one intent, so a test
 * that causes several launches reads them in order.
 */
package com.lorvoza.dussehraphotoframes2018.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorvoza.dussehraphotoframes2018.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Home_ActivityTest
{
    /**
     * Runs before each test so the list URL does not carry over from MoreAppsTest, whose serve()
     * sets the same system property to its own port; nothing in this class listens on port 9.
     */
    @Before
    public void pointListAtThisMachine() {
        System.setProperty("apps.url", "http://127.0.0.1:9/ads/apps.json");
    }

    /**
     * With no active network, NetworkChecker.isConnectingToInternet sees a null NetworkInfo and
     * returns false; tests call this before start() so the activity is built offline.
     */
    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views, action
     * bar and menu exist when the test touches them.
     */
    static Home_Activity start() {
        return Robolectric.buildActivity(Home_Activity.class).setup().get();
    }

    /**
     * Pops the next recorded intent; throws NullPointerException if nothing was started or the
     * intent names no component.
     */
    private static String startedClass(Home_Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String startedData(Home_Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * getNextStartedActivity returning null means the queue is empty, so nothing was launched.
     */
    private static void assertNoInternetDialog(Home_Activity activity) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeScreenOpensWithTitleAndSquareButtons() {
        Home_Activity activity = start();
        assertEquals("Photo Frames", activity.getSupportActionBar().getTitle().toString());
        // Buttons are expected to be square at 20% of the display width; multiplying before
        // dividing keeps the fraction, e.g. 321 px gives 6420 / 100 = 64.
        int side = activity.getResources().getDisplayMetrics().widthPixels * 20 / 100;
        for (int id : new int[]{R.id.start, R.id.viewfiles, R.id.rate_us}) {
            View button = activity.findViewById(id);
            assertEquals(side, button.getLayoutParams().width);
            assertEquals(side, button.getLayoutParams().height);
        }
        View top = activity.findViewById(R.id.top_lay);
        // 16 dp converted with the system density, e.g. 16 px at density 1.0 and 32 px at 2.0,
        // truncated by the int cast.
        int padding = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
        assertEquals(padding, top.getPaddingLeft());
        assertEquals(padding, top.getPaddingRight());
    }

    @Test
    public void startOpensFrames() {
        Home_Activity activity = start();
        activity.findViewById(R.id.start_lay).performClick();
        assertEquals(Frames_Activity.class.getName(), startedClass(activity));
    }

    @Test
    public void albumsOpensWithStoragePermissionsAndRequestsThemOtherwise() {
        Home_Activity activity = start();
        activity.findViewById(R.id.viewfiles_lay).performClick();
        // With no storage permission granted, the click is expected to request both with code 102
        // instead of opening albums.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS intent;
        // reading it here empties the queue so startedClass below sees the albums launch.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.viewfiles_lay).performClick();
        assertEquals(Albums_Activity.class.getName(), startedClass(activity));
    }

    @Test
    public void permissionResultOpensAlbumsOrShowsTheStorageDialog() {
        Home_Activity activity = start();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(102, storage, new int[]{granted, granted});
        assertEquals(Albums_Activity.class.getName(), startedClass(activity));

        // One denial out of two is enough for the storage dialog; the later call denies the other
        // permission to cover both orders.
        activity.onRequestPermissionsResult(102, storage, new int[]{granted, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are delivered through a Handler message, so the main looper
        // must run before the listener's intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        activity.onRequestPermissionsResult(102, storage, new int[]{PackageManager.PERMISSION_DENIED, granted});
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button is expected only to dismiss: the activity keeps running and nothing
        // is launched.
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateUsOpensTheStoreAppOrTheWebPage() {
        Home_Activity activity = start();
        activity.findViewById(R.id.rate_us_lay).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), startedData(activity));

        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // With activity checking on, an intent that no installed activity resolves is refused
        // instead of recorded, so the next click is expected to start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate_us_lay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver only for the web link leaves the market intent failing, so the
        // click is expected to fall back to the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        activity.findViewById(R.id.rate_us_lay).performClick();
        assertEquals(web, startedData(activity));
    }

    @Test
    public void rateUsOfflineShowsTheNoInternetDialog() {
        goOffline();
        Home_Activity activity = start();
        activity.findViewById(R.id.rate_us_lay).performClick();
        assertNoInternetDialog(activity);
    }

    @Test
    public void menuOpensPublisherSearchAndDetailsPage() {
        Home_Activity activity = start();
        shadowOf(activity).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Example+Studio", startedData(activity));
        shadowOf(activity).clickMenuItem(R.id.like);
        assertEquals("market://details?id=" + activity.getPackageName(), startedData(activity));
    }

    @Test
    public void menuOfflineShowsTheNoInternetDialog() {
        goOffline();
        Home_Activity activity = start();
        shadowOf(activity).clickMenuItem(R.id.more);
        assertNoInternetDialog(activity);
        // Dismissing first makes the next assertion prove that the like item shows its own dialog,
        // not that the earlier one is still open.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity).clickMenuItem(R.id.like);
        assertNoInternetDialog(activity);
    }

    @Test
    public void bannerAdShowsOnlyOnline() {
        // Each start() builds a separate activity; the second is created after goOffline, so the
        // two show the online and offline layouts.
        assertEquals(View.VISIBLE, start().findViewById(R.id.banner_ads_layout).getVisibility());
        goOffline();
        assertEquals(View.GONE, start().findViewById(R.id.banner_ads_layout).getVisibility());
    }

    @Test
    public void bannerIndexBouncesEveryThreeSecondsAndStopsWhilePaused() {
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class).setup();
        StringBuilder indexes = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            indexes.append((int) ReflectionHelpers.getField(controller.get(), "bannerIndex"));
        }
        // From 0 the index steps once every three seconds and turns at the ends: 1, 2, 3, then 2,
        // 1, 0, so it bounces between 0 and 3.
        assertEquals("123210", indexes.toString());

        controller.pause();
        // Nine seconds would be three steps if the cycle kept running; the index stays at 0, its
        // value after the sixth step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, (int) ReflectionHelpers.getField(controller.get(), "bannerIndex"));
        controller.resume();
        // idle() runs only tasks already due and does not move the clock, so the step to 1 is
        // expected at once on resume rather than after three seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) ReflectionHelpers.getField(controller.get(), "bannerIndex"));

        // A back press is expected to stop the cycle too: nine more seconds leave the index at 1.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, (int) ReflectionHelpers.getField(controller.get(), "bannerIndex"));
    }
}
