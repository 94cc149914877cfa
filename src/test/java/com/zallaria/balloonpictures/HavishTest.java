package com.zallaria.balloonpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HavishTest {

    @Test
    public void launchStoresSettingsAndShowsGallery() {
        havish activity = Robolectric.buildActivity(havish.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("beanie", 0);
        assertEquals("10", prefs.getString("tamonash", null));
        assertNotNull(prefs.getString("beds", null));
        Gallery gallery = activity.findViewById(R.id.caves);
        assertEquals(3, gallery.getAdapter().getCount());
    }
}
