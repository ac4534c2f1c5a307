package com.lorvoza.dussehraphotoframes2018.activities;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.View;

import com.lorvoza.dussehraphotoframes2018.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Home_ActivityTest
{
    @Before
    public void pointListAtThisMachine() {
        System.setProperty("apps.url", "http://127.0.0.1:9/ads/apps.json");
    }

    @Test
    public void homeScreenOpensWithTitleAndSquareButtons() {
        Home_Activity activity = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals("Photo Frames", activity.getSupportActionBar().getTitle().toString());
        int side = activity.getResources().getDisplayMetrics().widthPixels * 20 / 100;
        for (int id : new int[]{R.id.start, R.id.viewfiles, R.id.rate_us}) {
            View button = activity.findViewById(id);
            assertEquals(side, button.getLayoutParams().width);
            assertEquals(side, button.getLayoutParams().height);
        }
        View top = activity.findViewById(R.id.top_lay);
        int padding = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
        assertEquals(padding, top.getPaddingLeft());
        assertEquals(padding, top.getPaddingRight());
    }
}
