/*
 * Tests the sync that havish runs when it starts, with the Firebase node, the "beds" and
 * "coventry" preferences, Play services and the network arranged beforehand. Each start builds a
 * fresh havish and idles the main looper. That runs the database stub's posted answer and the ad
 * stubs' callbacks before "extracts", the count and the stored settings are checked. Starts within
 * one test share the preferences and the in-memory tree, so later arrangements overwrite what
 * earlier starts left.
 */
package com.zallaria.balloonpictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** havish's start-up sync with the remote settings and how it applies them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final String NODE = "settings/balloonpictures";

    /**
     * Differs from the shipped settings only in defendants, so that one stored field shows which
     * copy a start kept.
     */
    private static RemoteSettings debugConfig() {
        RemoteSettings config = Support.localConfig();
        config.defendants = "debug";
        return config;
    }

    /**
     * A null count writes a null record: the stub's setValue stores JSON null, which a later read
     * reports as absent.
     */
    private static void storeRemote(Long count, RemoteSettings config) {
        SettingsRecord record = null;
        if (count != null) {
            record = new SettingsRecord();
            record.costumes = count;
            record.gateway = config;
        }
        FirebaseDatabase.getInstance().getReference(NODE).setValue(record);
    }

    /**
     * The stub posts its answer to the main looper, so idle must run onDataChange before the
     * one-element array is read; an absent node yields null.
     */
    private static SettingsRecord readRemote() {
        final SettingsRecord[] read = new SettingsRecord[1];
        FirebaseDatabase.getInstance().getReference(NODE).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        read[0] = snapshot.getValue(SettingsRecord.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        Support.idle();
        return read[0];
    }

    /** Starts havish and lets the database answer; true when the settings were applied. */
    private static boolean startApplies() {
        // setup takes havish through its start; idle then delivers the posted database answer and
        // the stubs' callbacks, and only after that is "extracts" read.
        Robolectric.buildActivity(havish.class).setup();
        Support.idle();
        return Support.prefs().getBoolean("extracts", false);
    }

    private static String storedDefendants() {
        return new Gson().fromJson(Support.prefs().getString("beds", ""), RemoteSettings.class).defendants;
    }

    @Test
    public void absentRecordIsUploadedAndStoredSettingsApplied() {
        Support.installPlayServices();
        storeRemote(null, null);
        Support.storeBeds(debugConfig(), 10);

        assertTrue(startApplies());
        SettingsRecord uploaded = readRemote();
        // The upload is the shipped settings with count 10: defendants is "live" although the
        // stored copy says "debug", and that stored copy stays.
        assertEquals(10L, uploaded.costumes);
        assertEquals("centre", uploaded.gateway.seam);
        assertEquals("live", uploaded.gateway.defendants);
        assertEquals(3L, uploaded.gateway.earliest);
        assertEquals("debug", storedDefendants());
    }

    @Test
    public void remoteCountDecidesBetweenStoredAndDownloadedSettings() {
        Support.installPlayServices();

        // Equal counts: the stored settings stay and are applied.
        storeRemote(10L, Support.localConfig());
        Support.storeBeds(debugConfig(), 10);
        assertTrue(startApplies());
        assertEquals("debug", storedDefendants());

        // 999 with the local count at the threshold: the same.
        storeRemote(999L, Support.localConfig());
        Support.storeBeds(debugConfig(), 10);
        assertTrue(startApplies());
        assertEquals("debug", storedDefendants());

        // 999 below the threshold: the remote record is downloaded and applied.
        storeRemote(999L, debugConfig());
        Support.storeBeds(Support.localConfig(), 5);
        assertTrue(startApplies());
        // The downloaded count 999 replaces the local 5.
        assertEquals(999L, Support.prefs().getLong("coventry", 0));

        // Any other count: downloaded and applied.
        storeRemote(7L, debugConfig());
        Support.storeBeds(Support.localConfig(), 10);
        assertTrue(startApplies());
        // Remote 7 against local 10: both the count and the debug settings come from the remote
        // record.
        assertEquals(7L, Support.prefs().getLong("coventry", 0));
        assertEquals("debug", storedDefendants());
    }

    @Test
    public void withoutPlayServicesOrNetworkStoredSettingsApplyOnlyAtThreshold() {
        // Play services is absent here, so the remote 7 is not used: local count 10 applies, local
        // 5 does not.
        storeRemote(7L, Support.localConfig());
        Support.storeBeds(debugConfig(), 10);
        assertTrue(startApplies());
        Support.storeBeds(debugConfig(), 5);
        assertFalse(startApplies());

        Support.installPlayServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sync is skipped the same way, even with Play services
        // present.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Support.storeBeds(debugConfig(), 10);
        assertTrue(startApplies());
        Support.storeBeds(debugConfig(), 5);
        assertFalse(startApplies());
        // The local count stays 5 although the remote holds 7, so nothing was downloaded.
        assertEquals(5L, Support.prefs().getLong("coventry", 0));
    }

    @Test
    public void applyingLoadsAndPreloadsByRulesUnlessDebugOrPastTheDraw() {
        RemoteSettings config = Support.localConfig();
        config.vegetables21 = "5, 0, 3, 0, 1, 11, AdMob, unit-start";
        config.vegetables22 = "5, 0, 3, 0, 1, 11, admob, unit-browse";
        Support.storeBeds(config, 10);
        // The activity is kept so that dailyShows can be read for it after the later starts.
        havish activity = Robolectric.buildActivity(havish.class).setup().get();
        Support.idle();
        assertEquals(1L, Interstitials.dailyShows(activity, "start"));
        // The AdMob stub logs its ad unit id when it shows, so unit-start here ties the show to
        // vegetables21.
        assertTrue(ShadowLog.getLogsForTag("AdMob").get(0).msg.contains("unit-start"));
        // The AdMob stub marks an ad loaded only when its posted load runs, so this needs the idle
        // above.
        assertTrue(Interstitials.admobAdAlt.isLoaded());

        // Debug settings turn on the toasts and skip the rules.
        config.defendants = "debug";
        Support.storeBeds(config, 10);
        assertTrue(startApplies());
        // A debug start adds no show: the count of "start" stays 1.
        assertEquals(1L, Interstitials.dailyShows(activity, "start"));

        // A draw above mozambique turns the ads off for this start.
        config.defendants = "live";
        config.mozambique = 0;
        Support.storeBeds(config, 10);
        // With mozambique 0 the settings are not applied, "aviv" is stored false, and the show
        // count stays 1.
        assertFalse(startApplies());
        assertFalse(Support.prefs().getBoolean("aviv", true));
        assertEquals(1L, Interstitials.dailyShows(activity, "start"));
    }
}
