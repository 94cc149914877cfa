/*
 * Drives the gallery, done and more-apps screens under Robolectric and checks how interstitial
 * rules saved with Support.storeBeds decide which ad is loaded, preloaded or shown, and how the
 * daily show and click counters in preferences change. Each rule string is the comma list that
 * AdRule parses: max daily shows, countdown milliseconds, max daily clicks, load offset,
 * every-nth, cap, network and ad unit. An ad counts as shown when its unit appears in the log
 * under that network's tag, so the assertions read ShadowLog rather than views. Counters live in
 * shared preferences, so a later launch within a test sees what an earlier one wrote.
 */
package com.zallaria.balloonpictures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The interstitials, the countdown screen and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Builds the date part of the per-day counter keys: java.sql.Date prints year-month-day with
     * dashes in the local zone, and dropping the dashes leaves eight digits.
     */
    private static String today() {
        return new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    /**
     * Returns true when any message logged under tag contains unit; the tests treat a logged unit
     * under a network's tag as the sign that its ad was shown.
     */
    private static boolean shown(String tag, String unit) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(unit)) {
                return true;
            }
        }
        return false;
    }

    /** Starts havish with the given load rule (vegetables21) and preload rule (vegetables22). */
    private static ActivityController<havish> startGallery(String loadRule, String preloadRule) {
        // Starts from Support.localConfig, zeroes passing and fills only the two gallery slots
        // before saving, so the launch below sees these rules; Support.idle then lets queued load
        // and show work finish before the caller asserts.
        RemoteSettings config = Support.localConfig();
        config.passing = 0;
        config.vegetables21 = loadRule;
        config.vegetables22 = preloadRule;
        Support.storeBeds(config, 10);
        ActivityController<havish> controller = Robolectric.buildActivity(havish.class).setup();
        Support.idle();
        return controller;
    }

    /**
     * The rule's second field, 500, routes a loaded AdMob ad through the facilities countdown
     * screen. The start and all show counters rise as soon as the countdown is launched, the
     * screen finishes with RESULT_OK after 500 ms of looper time, and the ad is logged only once
     * that result is handed back to havish.
     */
    @Test
    public void admobLoadWithCountdownShowsAfterTheCountdownScreen() {
        havish activity = startGallery("5, 500, 3, 0, 1, 11, admob, unit-count", "").get();
        Intent countdown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(facilities.class.getName(), countdown.getComponent().getClassName());
        assertEquals(1L, Interstitials.dailyShows(activity, "start"));
        assertEquals(1L, Interstitials.dailyShows(activity, "all"));

        facilities screen = Robolectric.buildActivity(facilities.class, countdown).setup().get();
        ViewGroup root = (ViewGroup) screen.findViewById(android.R.id.content);
        TextView message = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("Advertisement", message.getText().toString());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(shown("AdMob", "unit-count"));

        shadowOf(activity).receiveResult(countdown, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertTrue(shown("AdMob", "unit-count"));
    }

    /**
     * A facilities screen launched without the countdown extra finishes on no timer, so even
     * thirty seconds of looper time leave it open.
     */
    @Test
    public void countdownScreenWithoutExtrasStaysOpen() {
        facilities screen = Robolectric.buildActivity(facilities.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(screen.isFinishing());
    }

    /**
     * With countdown 0 the loaded ad is shown at once; network names match regardless of case
     * (Facebook, unity), and the Unity unit string contains a '#', so the log check looks only for
     * the text after it.
     */
    @Test
    public void facebookAndUnityShowTheLoadedAd() {
        havish activity = startGallery("5, 0, 3, 0, 1, 11, Facebook, fb-start", "").get();
        assertTrue(shown("AudienceNetwork", "fb-start"));

        // A second gallery launch replaces the stored rule; the click count below can be read
        // through the first activity because the counters sit in shared preferences.
        startGallery("5, 0, 3, 0, 1, 11, unity, game#unity-start", "");
        assertTrue(shown("UnityAds", "unity-start"));
        // A finished Unity show counts as a click of the placement.
        assertEquals(1L, Interstitials.dailyClicks(activity, "start"));

        // Asking after the preload slot must not drop a placement that is still loading.
        Interstitials.loadAndShow("game#unity-again", activity, 0L, "start");
        // Right after loadAndShow nothing is preloaded yet, and the ad only appears once queued
        // work has run.
        assertFalse(Interstitials.isPreloaded(activity));
        Support.idle();
        assertTrue(shown("UnityAds", "unity-again"));
    }

    /**
     * With only a preload rule, the browse ad is loaded ahead of time into
     * Interstitials.admobAdAlt. A resume while it is still loaded keeps the same object.
     * Requesting eleven adapter views, the same count as the rule's cap field, shows it and counts
     * one browse show. The resume after that show replaces it with a newly loaded ad.
     */
    @Test
    public void galleryShowsPreloadedAdAndReturnPreloadsAgainUnlessReady() {
        ActivityController<havish> controller =
                startGallery("", "5, 0, 3, 0, 1, 11, admob, unit-browse");
        havish activity = controller.get();
        InterstitialAd preloaded = Interstitials.admobAdAlt;
        assertTrue(preloaded.isLoaded());
        controller.pause().resume();
        assertSame(preloaded, Interstitials.admobAdAlt);

        Gallery gallery = activity.findViewById(R.id.caves);
        for (int i = 0; i < 11; i++) {
            gallery.getAdapter().getView(0, null, gallery);
        }
        assertTrue(shown("AdMob", "unit-browse"));
        assertEquals(1L, Interstitials.dailyShows(activity, "browse"));

        controller.pause().resume();
        Support.idle();
        assertNotSame(preloaded, Interstitials.admobAdAlt);
        assertTrue(Interstitials.admobAdAlt.isLoaded());
    }

    /**
     * Each pass clears preferences, relaunches havish and restores the more-apps rule (2 shows and
     * 2 clicks per day), then plants exactly one blocking value: today's shows at 2, today's
     * clicks at 2, algeria at 1, or aviv stored as false. Opening firm must then log no unit-more,
     * so each limit alone is enough to stop the placement.
     */
    @Test
    public void capsStopAPlacementUntilAllLimitsAllowIt() {
        Robolectric.buildActivity(havish.class).setup();
        RemoteSettings config = Support.localConfig();
        config.vegetables41 = "2, 0, 2, 0, 1, 11, admob, unit-more";
        Support.storeBeds(config, 10);
        // Per-day keys join a prefix, the eight-digit date and the placement name, so every day
        // starts with its own counter.
        String shows = "wellbutrin" + today() + "more";
        String clicks = "rushed" + today() + "more";
        String[][] blocks = {{shows, "2"}, {clicks, "2"}, {"algeria", "1"}, {"aviv", null}};
        for (String[] block : blocks) {
            Support.prefs().edit().clear().commit();
            Robolectric.buildActivity(havish.class).setup();
            Support.storeBeds(config, 10);
            if (block[1] == null) {
                Support.prefs().edit().putBoolean(block[0], false).commit();
            } else {
                Support.prefs().edit().putLong(block[0], Long.parseLong(block[1])).commit();
            }
            Robolectric.buildActivity(firm.class).setup();
            Support.idle();
            assertFalse(block[0], shown("AdMob", "unit-more"));
        }
    }

    /**
     * With the stored haltcadence counter at 3, eight isDue calls return true only on the third
     * and sixth, a period of three. Setting haltcadence to 5, the same as the last argument, makes
     * the next call return false.
     */
    @Test
    public void isDueLetsEveryNthRequestThroughAfterOffsetBelowCap() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Support.prefs().edit().putLong("haltcadence", 3).commit();
        boolean[] due = new boolean[8];
        for (int i = 0; i < due.length; i++) {
            due[i] = Interstitials.isDue(activity, "cadence", 2L, 3L, 5L);
        }
        assertArrayEquals(new boolean[] {false, false, true, false, false, true, false, false}, due);
        Support.prefs().edit().putLong("haltcadence", 5).commit();
        assertFalse(Interstitials.isDue(activity, "cadence", 2L, 3L, 5L));
    }

    /**
     * onAdLeftApplication is reached through InterstitialAd's private listener field to simulate a
     * user leaving the app from the ad; it must raise both the browse placement counter and the
     * shared all counter.
     */
    @Test
    public void clicksRaiseThePlacementAndAllCounters() throws Exception {
        havish gallery = startGallery("", "5, 0, 3, 0, 1, 11, admob, unit-left").get();
        Field listener = InterstitialAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdListener) listener.get(Interstitials.admobAdAlt)).onAdLeftApplication();
        assertEquals(1L, Interstitials.dailyClicks(gallery, "browse"));
        assertEquals(1L, Interstitials.dailyClicks(gallery, "all"));

        // A preloaded Unity ad finished from the done screen counts under its own placement.
        RemoteSettings config = Support.localConfig();
        config.vegetables32 = "5, 0, 3, 0, 1, 11, unity, game#unity-doneback";
        Support.storeBeds(config, 10);
        // The done screen preloads its return rule when it starts; clicking bernardino shows that
        // Unity ad, and its finish counts as a doneback click, so together with the earlier browse
        // click the all counter reaches 2.
        difficult done = Robolectric.buildActivity(difficult.class).setup().get();
        Support.idle();
        done.findViewById(R.id.bernardino).performClick();
        assertTrue(shown("UnityAds", "unity-doneback"));
        assertEquals(1L, Interstitials.dailyClicks(done, "doneback"));
        assertEquals(2L, Interstitials.dailyClicks(done, "all"));
    }

    /**
     * AdRule turns a rule string into six longs and two strings: an everyNth of 0 is raised to 1,
     * the network is lower-cased, and fields after the eighth are ignored. A rule with fewer than
     * eight fields, or with a decimal in a numeric field, gives all zeros and empty strings
     * instead of a partial result.
     */
    @Test
    public void ruleParsingFallsBackToZerosAndRaisesRepeat() {
        AdRule rule = new AdRule("5, 60, 3, 2, 0, 10, Foo, bar, ignored");
        assertArrayEquals(new long[] {5, 60, 3, 2, 1, 10}, new long[] {rule.maxDailyShows, rule.countdownMillis,
                rule.maxDailyClicks, rule.loadOffset, rule.everyNth, rule.cap});
        assertEquals("foo", rule.network);
        assertEquals("bar", rule.adUnit);

        for (String bad : new String[] {"5, 60, 3, 2, 0, 10, foo", "5, 6.5, 3, 2, 0, 10, foo, bar",
                "5, 60, 3, 2, 0, 1.5, foo, bar"}) {
            AdRule empty = new AdRule(bad);
            assertArrayEquals(new long[6], new long[] {empty.maxDailyShows, empty.countdownMillis, empty.maxDailyClicks,
                    empty.loadOffset, empty.everyNth, empty.cap});
            assertEquals("", empty.network);
            assertEquals("", empty.adUnit);
        }
    }
}
