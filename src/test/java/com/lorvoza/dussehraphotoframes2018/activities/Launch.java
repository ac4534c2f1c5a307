/*
 * Makes no assertions, so it passes unless the activity throws.
 */
package com.lorvoza.dussehraphotoframes2018.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app with Robolectric as its host and runs it for about ten seconds, its log on stdout. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(Home_Activity.class).setup();
        // Each pass sleeps 100 ms of real time so work on other threads can advance, then moves
        // the main looper's clock by the same 100 ms; 100 passes keep both clocks near ten
        // seconds.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
