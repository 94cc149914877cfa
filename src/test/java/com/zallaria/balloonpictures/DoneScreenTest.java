/*
 * Checks difficult, the screen opened after a picture is saved or set as wallpaper. It covers
 * which text and buttons appear given counters in preferences, where the primary button sends the
 * user, and how the start and return rules (vegetables31 and vegetables32) load, preload and show
 * interstitials. Each test first launches havish so that default settings are stored, then opens
 * difficult through start, which also drains queued work before the assertions. storeRules swaps
 * in the rules and the zero setting, which the button's text and target depend on.
 */
package com.zallaria.balloonpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The done screen. */
@RunWith(RobolectricTestRunner.class)
public class DoneScreenTest {

    /**
     * Launching havish first stores the default settings that the assertions in every test below
     * expect.
     */
    @Before
    public void storeSettings() {
        Robolectric.buildActivity(havish.class).setup();
    }

    /**
     * Builds a fresh difficult through create, start and resume, then idles so that any ad loaded
     * on start has been handled.
     */
    private static ActivityController<difficult> start() {
        ActivityController<difficult> controller = Robolectric.buildActivity(difficult.class).setup();
        Support.idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Copies the local defaults and overrides only zero and the two done-screen rules; an empty
     * rule string parses to all zeros, which the tests use to mean no ad.
     */
    private static void storeRules(String zero, String startRule, String returnRule) {
        RemoteSettings config = Support.localConfig();
        config.zero = zero;
        config.vegetables31 = startRule;
        config.vegetables32 = returnRule;
        Support.storeBeds(config, 10);
    }

    /**
     * The discs message becomes the shipment text. With superpages at 4, the secondary button is
     * gone, the primary button is centred (-1 is RelativeLayout's TRUE in the rules array, and 0
     * means the rule is off), and skating rises to 1. Once algeria is 1, the rate prompt turns
     * into a thank-you and objection is hidden.
     */
    @Test
    public void showsRatePromptOrThanksByRules() {
        Support.prefs().edit().putString("discs", "Saved to Download/x.png").commit();
        difficult done = start().get();
        assertEquals("Done!", text(done, R.id.collateral));
        assertEquals("Saved to Download/x.png", text(done, R.id.shipment));
        assertEquals("Do you like these balloons? Rate us!", text(done, R.id.mock));
        assertEquals("Rate us", text(done, R.id.morton));
        assertEquals(View.VISIBLE, done.findViewById(R.id.objection).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.bernardino).getVisibility());

        // Past "earliest" actions with matching seam, the primary button stands alone.
        Support.prefs().edit().putLong("superpages", 4).commit();
        done = start().get();
        assertEquals(View.GONE, done.findViewById(R.id.bernardino).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) done.findViewById(R.id.morton)
                .getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(-1, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1L, Support.prefs().getLong("skating", 0));

        Support.prefs().edit().putLong("algeria", 1).commit();
        done = start().get();
        assertEquals("Thank you for using Balloon Pictures!", text(done, R.id.mock));
        assertEquals(View.GONE, done.findViewById(R.id.objection).getVisibility());
    }

    /**
     * With no store app installed, the first press opens the web details page and records algeria
     * as 1; the second press finds that flag and opens the more-apps screen instead.
     */
    @Test
    public void primaryButtonAsksForRatingOnceThenOpensMoreApps() {
        difficult done = start().get();
        done.findViewById(R.id.morton).performClick();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.zallaria.balloonpictures",
                store.getDataString());
        assertEquals(1L, Support.prefs().getLong("algeria", 0));

        done.findViewById(R.id.morton).performClick();
        assertEquals(firm.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With the Play Store app installed, the details page opens in com.android.vending with the
     * task flags. Setting zero to Link switches to a web search link started with only
     * FLAG_ACTIVITY_NEW_TASK, and curtis records weblink.
     */
    @Test
    public void primaryButtonPrefersStoreAppThenFollowsLinkSetting() {
        Store.install("com.zallaria.balloonpictures");
        difficult done = start().get();
        done.findViewById(R.id.morton).performClick();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(Store.TASK_FLAGS, store.getFlags() & Store.TASK_FLAGS);

        storeRules("Link", "", "");
        done = start().get();
        done.findViewById(R.id.morton).performClick();
        Intent link = shadowOf(done).getNextStartedActivity();
        assertEquals("https://play.google.com/store/search?q=balloonpictures", link.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags());
        assertEquals("weblink", Support.prefs().getString("curtis", ""));
    }

    /**
     * A return rule with a 300 ms countdown makes bernardino start the countdown with rising set
     * to 300 and count the doneback show at once. The ad is shown only when RESULT_OK comes back,
     * and the screen stays open. With empty rules, both bernardino and alignment just finish the
     * screen.
     */
    @Test
    public void secondaryButtonShowsPreloadedAdThroughCountdownElseCloses() {
        storeRules("more", "", "5, 300, 3, 0, 1, 11, admob, unit-doneback");
        difficult done = start().get();
        done.findViewById(R.id.bernardino).performClick();
        Intent countdown = shadowOf(done).getNextStartedActivityForResult().intent;
        assertEquals(300L, countdown.getLongExtra("rising", 0));
        assertEquals(1L, Interstitials.dailyShows(done, "doneback"));
        shadowOf(done).receiveResult(countdown, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowLog.getLogsForTag("AdMob").get(0).msg.contains("unit-doneback"));
        assertFalse(done.isFinishing());

        storeRules("more", "", "");
        done = start().get();
        done.findViewById(R.id.bernardino).performClick();
        assertTrue(done.isFinishing());
        done = start().get();
        done.findViewById(R.id.alignment).performClick();
        assertTrue(done.isFinishing());
    }

    /**
     * A start rule with countdown 0 shows unit-done as soon as the screen starts, while the return
     * rule is preloaded into admobAdAlt. With zero set to more, the message is the thank-you text.
     */
    @Test
    public void startLoadsAndPreloadsAndOnlyRecognisedReturnsStay() {
        storeRules("more", "5, 0, 3, 0, 1, 11, admob, unit-done",
                "5, 0, 3, 0, 1, 11, admob, unit-doneback");
        ActivityController<difficult> controller = start();
        difficult done = controller.get();
        assertEquals("Thank you for using Balloon Pictures!", text(done, R.id.mock));
        assertTrue(ShadowLog.getLogsForTag("AdMob").get(0).msg.contains("unit-done"));
        assertEquals(1L, Interstitials.dailyShows(done, "done"));
        InterstitialAd preloaded = Interstitials.admobAdAlt;
        assertTrue(preloaded.isLoaded());

        // Back from the ad it showed: the screen stays and keeps the ready preload.
        controller.pause().resume();
        assertFalse(done.isFinishing());
        assertSame(preloaded, Interstitials.admobAdAlt);

        // Back from the countdown with nothing ready: it preloads again.
        Interstitials.admobAdAlt = null;
        Support.prefs().edit().putString("curtis", "countdown").commit();
        controller.pause().resume();
        assertFalse(done.isFinishing());
        assertNotNull(Interstitials.admobAdAlt);

        // With curtis set to gallery, the resume closes the screen instead of keeping it.
        Support.prefs().edit().putString("curtis", "gallery").commit();
        controller.pause().resume();
        assertTrue(done.isFinishing());
    }
}
