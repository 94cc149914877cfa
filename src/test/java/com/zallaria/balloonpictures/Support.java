package com.zallaria.balloonpictures;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

/** Shared arrangements of the tests: the app's preferences, its stored rules, the main looper. */
final class Support {
    private Support() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("beanie", 0);
    }

    /** The record that havish builds from the shipped settings, ready for rules to be added. */
    static RemoteSettings localConfig() {
        RemoteSettings config = new RemoteSettings();
        config.mozambique = 10;
        config.passing = 10;
        config.william = 10;
        config.earliest = 3;
        config.seam = "centre";
        config.zero = "more";
        config.tangible = "balloonpictures";
        config.defendants = "live";
        return config;
    }

    /** Stores the settings record under "beds" with its count, as a sync would have left it. */
    static void storeBeds(RemoteSettings config, long count) {
        prefs().edit().putString("beds", new Gson().toJson(config)).putLong("coventry", count)
                .commit();
    }

    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs what is due on the main looper: the stand-ins' callbacks and posted results. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
