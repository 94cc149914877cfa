/*
 * Checks firm, the more-apps screen: its title and listed apps, how each app button opens either
 * the installed Play Store app or a web page, the share menu, and the more-apps interstitial it
 * shows on start. Each test first launches havish to store default settings, and one test removes
 * them to prove the screen still opens.
 */
package com.zallaria.balloonpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The more-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class FirmTest {

    @Before
    public void storeSettings() {
        Robolectric.buildActivity(havish.class).setup();
    }

    private static String text(firm activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only com.balloons.blue is registered through Store.install. The red app's button therefore
     * falls back to a web details URL, while the blue one's opens a market URI in
     * com.android.vending with the task flags. crest closes the screen.
     */
    @Test
    public void showsAppsAndOpensTheirStorePages() {
        Store.install("com.balloons.blue");
        firm activity = Robolectric.buildActivity(firm.class).setup().get();
        assertEquals("More apps", text(activity, R.id.creek));
        assertEquals("Red Balloons", text(activity, R.id.musica));
        assertEquals("Balloon Clock", text(activity, R.id.basis));
        assertEquals("Get it", text(activity, R.id.fund));
        assertEquals(Color.BLACK,
                ((ColorDrawable) activity.findViewById(R.id.mainLL).getBackground()).getColor());

        activity.findViewById(R.id.versace).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.balloons.red",
                web.getDataString());

        activity.findViewById(R.id.wrapped).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.balloons.blue", store.getDataString());
        assertEquals(Store.TASK_FLAGS, store.getFlags() & Store.TASK_FLAGS);

        activity.findViewById(R.id.crest).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * With the beds setting removed, the screen must still open and show its title.
     */
    @Test
    public void opensWithoutStoredSettings() {
        Support.prefs().edit().remove("beds").commit();
        firm activity = Robolectric.buildActivity(firm.class).setup().get();
        assertEquals("More apps", text(activity, R.id.creek));
    }

    /**
     * The share menu item sends the app's web details link as plain text through ACTION_SEND.
     */
    @Test
    public void menuSharesTheAppLink() {
        firm activity = Robolectric.buildActivity(firm.class).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.zallaria.balloonpictures",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A more-apps rule with countdown 0 is shown as soon as firm starts, and today's more show
     * count becomes 1.
     */
    @Test
    public void startShowsTheMoreAppsInterstitial() {
        RemoteSettings config = Support.localConfig();
        config.vegetables41 = "2, 0, 2, 0, 1, 11, admob, unit-more";
        Support.storeBeds(config, 10);
        firm activity = Robolectric.buildActivity(firm.class).setup().get();
        Support.idle();
        assertTrue(ShadowLog.getLogsForTag("AdMob").get(0).msg.contains("unit-more"));
        assertEquals(1L, Interstitials.dailyShows(activity, "more"));
    }
}
