/*
 * A dialog-style screen that reads its texts, counters, URLs and ad rules from the "beanie"
 * preferences and from a Gson-parsed RemoteSettings stored under "beds", then wires up a primary,
 * a secondary and a close button. onCreate uses the ads shown today and the "algeria" and
 * "skating" counters to pick the message, to decide whether the rating bar appears, and to decide
 * whether the primary button is centred on its own. It may also load and show an interstitial for
 * the vegetables31 rule, and it preloads one for the vegetables32 rule. The "curtis" preference is
 * a shared marker: this screen writes avianValue on create and on destroy, facilities writes
 * suhritValue, and onResume finishes the screen when the marker holds a value it does not
 * recognise.
 */
package com.zallaria.balloonpictures;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

public class difficult extends Activity {
    String dominoValue;
    /**
     * Mirrors the "algeria" preference and goes up by one each time the store page is opened.
     * While it is 1 or more, the rating layout and the store-page branch are no longer offered,
     * and the ad paths, which read the preference itself, are skipped.
     */
    long algeriaCount;
    String cornValue;
    Button primaryButton;
    SharedPreferences.Editor prefsEditor;
    String accessoryValue;
    SharedPreferences prefs;
    /**
     * Intent flags parsed in onCreate from "apprentice", with "syntax" as the fallback, and added
     * to the intent that opens baseUrl.
     */
    int flags;
    /**
     * Mirrors "skating", which goes up each time onCreate hides the secondary button. At 5 or
     * more, the rating layout and the store-page branch are no longer offered.
     */
    long skatingCount;
    String baseUrl;
    long superpagesCount;
    long prohibitsCount;
    String pocketsValue;
    String testerValue;
    String avianValue;
    Button secondaryButton;
    String defaultFlags;
    String copiedValue;
    private InterstitialAd interstitialAd;
    RemoteSettings config;
    String practicingValue;
    String tokyoValue;
    /**
     * Counts onResume calls, so the first resume, which directly follows onCreate, skips the
     * marker check.
     */
    long resumeCount;
    String shachinValue;
    String harishankarValue;
    String suhritValue;
    String pipesValue;
    String viewPrefix;
    String installsValue;
    long viewpointCount;
    long champsCount;
    String bothValue;
    long snakesCount;
    String fallbackUrl;
    /**
     * Read from "graders". openStorePage looks for a handler with this package name before it
     * falls back to fallbackUrl.
     */
    String packageName;
    String acceptValue;
    String darknessValue;
    String pariValue;
    String subtotal;

    /**
     * Closes the screen when the close button is tapped.
     */
    class CloseClickListener implements View.OnClickListener {
        final difficult activity;

        CloseClickListener(difficult mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            this.activity.finish();
        }
    }

    class PrimaryClickListener implements View.OnClickListener {
        final difficult activity;
        /**
         * A field initialiser, so "beds" is parsed once, when onCreate builds this listener. Later
         * changes to that preference are not seen here.
         */
        RemoteSettings settings = new Gson().fromJson(difficult.this.prefs.getString("beds", ""), RemoteSettings.class);

        PrimaryClickListener(difficult mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            // This branch needs no ad shown today under installsValue, the store page never
            // opened, and fewer than 5 hidden-button layouts. It then opens this app's own store
            // page and raises "algeria" in both the preference and the field, so a second tap
            // falls through to the next branches.
            if (Interstitials.dailyShows(this.activity, difficult.this.installsValue) == 0 && this.activity.algeriaCount < 1 && this.activity.skatingCount < 5) {
                try {
                    difficult.this.openStorePage(this.activity, this.activity.getPackageName());
                    this.activity.prefsEditor = this.activity.prefs.edit();
                    this.activity.prefsEditor.putLong("algeria", this.activity.prefs.getLong("algeria", 0) + 1);
                    this.activity.prefsEditor.apply();
                    difficult.this.prefs = difficult.this.getSharedPreferences("beanie", MODE_PRIVATE);
                    this.activity.algeriaCount ++;
                } catch (ActivityNotFoundException e) {
                    this.activity.finish();
                }
            } else if ((this.activity.superpagesCount + this.activity.prohibitsCount) % 2 == 0 && this.settings.zero.toLowerCase().equals(difficult.this.copiedValue) || this.settings.zero.toLowerCase().equals(difficult.this.acceptValue)) {
                // The target is baseUrl followed by the "tray" preference, started with the flags
                // parsed in onCreate.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(difficult.this.baseUrl + this.activity.prefs.getString("tray", "")));
                intent.addFlags(difficult.this.flags);
                try {
                    // The marker is set to testerValue before leaving. Unless that value equals
                    // one the resume check accepts, returning to this screen makes onResume finish
                    // it.
                    difficult.this.getSharedPreferences("beanie", MODE_PRIVATE).edit().putString("curtis", difficult.this.testerValue).apply();
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    this.activity.finish();
                }
            } else {
                // In every other case the firm screen starts, and this screen stays open beneath
                // it.
                this.activity.startActivity(new Intent(this.activity, firm.class));
            }
        }
    }

    class SecondaryClickListener implements View.OnClickListener {
        final difficult activity;

        SecondaryClickListener(difficult mainActivity) {
            this.activity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            // Re-parsed on each tap, and a null vegetables32 becomes "" so AdRule always receives
            // a string.
            RemoteSettings settings = new Gson().fromJson(difficult.this.prefs.getString("beds", ""), RemoteSettings.class);
            if (settings.vegetables32 == null) {
                settings.vegetables32 = "";
            }
            AdRule ruleSpec = new AdRule(settings.vegetables32);
            // Every condition must hold, or the activity finishes. If isPreloaded is false it also
            // finishes, rather than calling showPreloaded.
            if (Interstitials.dailyShows(this.activity, difficult.this.tokyoValue) < ruleSpec.maxDailyShows && Interstitials.dailyClicks(this.activity, difficult.this.tokyoValue) < ruleSpec.maxDailyClicks && difficult.this.prefs.getLong("algeria", 0) < 1 && difficult.this.prefs.getBoolean("aviv", false) && Interstitials.isDue(this.activity, difficult.this.tokyoValue, ruleSpec.loadOffset, ruleSpec.everyNth, ruleSpec.cap)) {
                if (Interstitials.isPreloaded(this.activity)) {
                    // The return leaves the screen open while the preloaded ad runs under the
                    // tokyoValue placement, counting down for countdownMillis first.
                    Interstitials.showPreloaded(this.activity, ruleSpec.countdownMillis, difficult.this.tokyoValue);
                    return;
                } else {
                    this.activity.finish();
                    return;
                }
            }
            this.activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset so that the resume following this creation is treated as the first one.
        this.resumeCount = 0;
        this.config = new RemoteSettings();

        // Initialize SharedPreferences
        prefs = getSharedPreferences("beanie", MODE_PRIVATE);

        // Load preferences into fields
        avianValue = prefs.getString("avian", "");
        harishankarValue = prefs.getString("harishankar", "");
        tokyoValue = prefs.getString("tokyo", "");
        suhritValue = prefs.getString("suhrit", "");
        accessoryValue = prefs.getString("accessory", "");
        testerValue = prefs.getString("tester", "");
        installsValue = prefs.getString("installs", "");
        copiedValue = prefs.getString("copied", "");
        acceptValue = prefs.getString("accept", "");
        packageName = prefs.getString("graders", "");
        subtotal = "";
        cornValue = prefs.getString("corn", "");
        shachinValue = prefs.getString("shachin", "");
        pariValue = prefs.getString("pari", "");
        bothValue = prefs.getString("both", "");
        practicingValue = prefs.getString("practicing", "");
        dominoValue = prefs.getString("domino", "");
        darknessValue = prefs.getString("darkness", "");
        viewPrefix = prefs.getString("neel", "");
        fallbackUrl = prefs.getString("nodded", "");
        baseUrl = prefs.getString("monastery", "");
        pocketsValue = prefs.getString("pockets", "");
        defaultFlags = prefs.getString("syntax", "");
        pipesValue = prefs.getString("pipes", "");

        // If neither "apprentice" nor the "syntax" fallback holds a decimal integer, parseInt
        // throws and creation fails.
        flags = Integer.parseInt(prefs.getString("apprentice", defaultFlags));
        // The marker starts at avianValue, a value onResume accepts.
        getSharedPreferences("beanie", MODE_PRIVATE).edit().putString("curtis", avianValue).apply();

        Gson gson = new Gson();
        String json = prefs.getString("beds", "");
        // This one parse supplies both ad rules unless the rating branch below re-parses it.
        RemoteSettings savedConfig = gson.fromJson(json, RemoteSettings.class);

        // These counters are read once. The layout choices and the primary button's parity test
        // use these snapshots, not later preference values.
        superpagesCount = prefs.getLong("superpages", 0);
        prohibitsCount = prefs.getLong("prohibits", 0);
        viewpointCount = prefs.getLong("viewpoint", 0);
        champsCount = prefs.getLong("champs", 0);
        snakesCount = prefs.getLong("snakes", 0);
        algeriaCount = prefs.getLong("algeria", 0);
        skatingCount = prefs.getLong("skating", 0);
        setContentView(R.layout.actually);

        primaryButton = findViewById(R.id.morton);
        primaryButton.setText(prefs.getString("mover", ""));
        secondaryButton = findViewById(R.id.bernardino);
        secondaryButton.setText(prefs.getString("distressed", ""));
        primaryButton.setOnClickListener(new PrimaryClickListener(this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));
        Button closeButton = findViewById(R.id.alignment);
        RatingBar starRating = findViewById(R.id.objection);
        // Hidden by default and shown only in the rating layout below.
        starRating.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CloseClickListener(this));

        boolean firstAdDue = false;

        // A null vegetables31 becomes "" so AdRule always receives a string.
        if (savedConfig.vegetables31 == null) {
            savedConfig.vegetables31 = "";
        }

        // init runs before the first daily-count query against Interstitials.
        Interstitials.init(this);
        AdRule ruleSpec31 = new AdRule(savedConfig.vegetables31);

        // An ad is due under the harishankarValue placement when it is below the daily show and
        // click limits, the store page was never opened, "aviv" is on, and isDue accepts the
        // rule's offset, every-nth and cap values.
        if (Interstitials.dailyShows(this,harishankarValue) < ruleSpec31.maxDailyShows
                && Interstitials.dailyClicks(this, harishankarValue) < ruleSpec31.maxDailyClicks
                && prefs.getLong("algeria", 0) < 1
                && prefs.getBoolean("aviv", false)
                && Interstitials.isDue(this,harishankarValue, ruleSpec31.loadOffset, ruleSpec31.everyNth,ruleSpec31.cap))
        {
            firstAdDue = true;
        }

        // The "offs" text is used if any condition holds. Otherwise the rating layout shows
        // "linda" and the stars. For example, 0 shows today, no ad due, algeria 0 and skating 4
        // lead to the rating layout.
        if (Interstitials.dailyShows(this,installsValue) != 0L || firstAdDue || algeriaCount >= 1 || skatingCount >= 5) {
            TextView textView = findViewById(R.id.mock);
            textView.setText(prefs.getString("offs", ""));
        } else {
            TextView textView2 = findViewById(R.id.mock);
            textView2.setText(prefs.getString("linda", ""));
            starRating.setVisibility(View.VISIBLE);
            Gson gson2 = new Gson();
            // This replaces savedConfig, so the vegetables32 rule built further down comes from
            // this parse.
            savedConfig = gson2.fromJson(prefs.getString("beds", ""), RemoteSettings.class);
            if (savedConfig.vegetables32 == null) {
                savedConfig.vegetables32 = "";
            }
            // Centres the single remaining button when (aviv is off or dailyShows is zero) and the
            // count sum exceeds earliest and seam matches pipesValue.
            if ((!prefs.getBoolean("aviv", false) || Interstitials.dailyShows(this, installsValue) == 0)
                    && superpagesCount + prohibitsCount > savedConfig.earliest
                    && savedConfig.seam.equals(pipesValue))
            {

                // The secondary button is hidden, and the primary button moves from the right edge
                // to the centre. Passing 0 to addRule removes the ALIGN_PARENT_RIGHT rule.
                findViewById(R.id.bernardino).setVisibility(View.GONE);
                Button primaryButton = findViewById(R.id.morton);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                primaryButton.setLayoutParams(params);
                prefsEditor = prefs.edit();
                // Each use of the centred layout raises "skating". Going from 4 to 5 means the
                // next creation takes the "offs" path at the earlier check.
                prefsEditor.putLong("skating", prefs.getLong("skating", 0) + 1);
                prefsEditor.apply();
                prefs = getSharedPreferences("beanie", MODE_PRIVATE);
                skatingCount++;
            } else if ((viewpointCount + champsCount) > 15 && (superpagesCount + prohibitsCount) > 1) {
                findViewById(R.id.bernardino).setVisibility(View.GONE);
                Button primaryButton = findViewById(R.id.morton);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                primaryButton.setLayoutParams(params);
                prefsEditor = prefs.edit();
                prefsEditor.putLong("skating", prefs.getLong("skating", 0) + 1);
                prefsEditor.apply();
                prefs = getSharedPreferences("beanie", MODE_PRIVATE);
                skatingCount++;
            }
        }

        ((TextView) findViewById(R.id.collateral)).setText(prefs.getString("niagara", ""));
        ((TextView) findViewById(R.id.shipment)).setText(prefs.getString("discs", ""));

        // Runs only after the texts are set, using the vegetables31 rule's network, adUnit and
        // countdownMillis.
        if (firstAdDue) {
            // The network is set just before each load, since each rule carries its own network.
            Interstitials.setNetwork(ruleSpec31.network);
            Interstitials.loadAndShow(ruleSpec31.adUnit, this, ruleSpec31.countdownMillis, harishankarValue);
        }

        // savedConfig may be the re-parsed copy from the rating branch, so the null guard is
        // repeated here.
        if (savedConfig.vegetables32 == null) {
            savedConfig.vegetables32 = "";
        }

        AdRule ruleSpec32 = new AdRule(savedConfig.vegetables32);

        // Unlike the button and onResume paths, this startup check skips Interstitials.isDue.
        if (Interstitials.dailyShows(this,tokyoValue) < ruleSpec32.maxDailyShows
                && Interstitials.dailyClicks(this, tokyoValue) < ruleSpec32.maxDailyClicks
                && prefs.getLong("algeria", 0) < 1
                && prefs.getBoolean("aviv", false))
        {
            // This preload, tagged tokyoValue, is the one the secondary button and onResume later
            // check for.
            Interstitials.setNetwork(ruleSpec32.network);
            Interstitials.preload(ruleSpec32.adUnit, this,tokyoValue);
        }
    }

    @Override
    protected void onDestroy() {
        // The marker is restored to avianValue as the screen goes away.
        getSharedPreferences("beanie", MODE_PRIVATE).edit().putString("curtis", avianValue).apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        boolean recognised;
        super.onResume();
        // Only resumes after the first one reach the marker check below.
        this.resumeCount++;
        if (resumeCount > 1) {
            // recognised is true when "curtis" holds suhritValue (set by facilities), or
            // avianValue, or accessoryValue while shownPlacement equals harishankarValue.
            if (!getSharedPreferences("beanie", MODE_PRIVATE).getString("curtis", "").equals(suhritValue)) {
                if (getSharedPreferences("beanie", MODE_PRIVATE).getString("curtis", "").equals(accessoryValue)) {
                    if (!Interstitials.shownPlacement.equals(harishankarValue)) {
                        recognised = false;
                    } else {
                        recognised = true;
                    }
                } else if (!getSharedPreferences("beanie", MODE_PRIVATE).getString("curtis", "").equals(avianValue)) {
                    recognised = false;
                } else {
                    recognised = true;
                }
            } else {
                recognised = true;
            }
            if (recognised) {
                Gson gson2 = new Gson();
                RemoteSettings config2 = gson2.fromJson(prefs.getString("beds", ""), RemoteSettings.class);
                if (config2.vegetables32 == null) {
                    config2.vegetables32 = "";
                }
                AdRule ruleSpec32 = new AdRule(config2.vegetables32);
                // These are the same limits the secondary button uses, written in negated form.
                // When they all hold, a preload tagged tokyoValue is made sure of.
                if (!(Interstitials.dailyShows(this, tokyoValue) >= ruleSpec32.maxDailyShows || Interstitials.dailyClicks(this, tokyoValue) >= ruleSpec32.maxDailyClicks || prefs.getLong("algeria", 0) >= 1 || !prefs.getBoolean("aviv", false))) {
                    if (Interstitials.isPreloaded(this)) {
                        // When isPreloaded holds, nothing is shown if preloadTag already equals
                        // tokyoValue.
                        if (!Interstitials.preloadTag.equals(tokyoValue)) {
                            // A preload under another tag is released before one for tokyoValue
                            // replaces it.
                            Interstitials.releaseAds(this);
                            Interstitials.setNetwork(ruleSpec32.network);
                            Interstitials.preload(ruleSpec32.adUnit, this, tokyoValue);
                        }
                    } else {
                        Interstitials.setNetwork(ruleSpec32.network);
                        Interstitials.preload(ruleSpec32.adUnit, this, tokyoValue);
                    }
                }
            }
            // An unrecognised marker is reset, and then the screen closes.
            if (!recognised) {
                getSharedPreferences("beanie", MODE_PRIVATE).edit().putString("curtis", avianValue).apply();
                finish();
                return;
            }
            // A recognised marker is also reset, so the next resume again needs a fresh value from
            // facilities or from this screen.
            getSharedPreferences("beanie", MODE_PRIVATE).edit().putString("curtis", avianValue).apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to Interstitials, and super is not called.
        Interstitials.onCountdownResult(requestCode, resultCode, data);
    }

    /**
     * Builds an intent for viewPrefix plus the package and scans its handlers for one whose
     * package equals packageName. If one is found, that component is targeted directly. Otherwise
     * fallbackUrl plus the package is opened through an implicit intent. Either start can throw
     * ActivityNotFoundException, which the primary button's listener catches.
     */
    public void openStorePage(Context context, String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.viewPrefix + appPackageName));
        PackageManager pm = context.getPackageManager();
        boolean marketFound = false;
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals(this.packageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName comp = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK lets the start work from any Context and runs the handler in its own
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(comp);
                context.startActivity(intent);
                marketFound = true;
                break;
            }
        }
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.fallbackUrl + appPackageName)));
        }
    }
}
