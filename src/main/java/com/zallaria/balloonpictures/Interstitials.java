/*
 * Loads and shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking the
 * network by comparing the name given to setNetwork with three names that init reads from the
 * "beanie" preferences. There are two slots. loadAndShow fills the load slot and shows the ad once
 * it loads, and preload fills the alt slot, which isPreloaded checks and showPreloaded shows. Both
 * show paths raise per-day show counters, may first open the facilities countdown activity, and
 * reach show either directly or through onCountdownResult; fromLoad tells show which slot to use.
 * Ad listeners raise per-day click counters keyed by date and tag. All state is static and shared,
 * and init and setNetwork must run before the rest, because every path reads adNetwork, the
 * network names and dateSeparator.
 */
package com.zallaria.balloonpictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so one set of ads, tags and counters is shared by all activities in the
 * process, and each call overwrites what the previous call left.
 */
public class Interstitials {

    /**
     * Facebook ad in the alt slot, created by preload. isPreloaded reads it, show displays it when
     * fromLoad is false, and releaseAds destroys it.
     */
    private static com.facebook.ads.InterstitialAd fbAdAlt;
    /**
     * Facebook ad in the load slot, created by loadAndShow. Its own onAdLoaded shows it.
     */
    private static com.facebook.ads.InterstitialAd fbAd;
    /**
     * AdMob ad in the load slot, created by loadAndShow and shown by show when fromLoad is true.
     */
    private static com.google.android.gms.ads.InterstitialAd admobAd;
    /**
     * AdMob ad in the alt slot, created by preload and shown by show when fromLoad is false.
     */
    public static com.google.android.gms.ads.InterstitialAd admobAdAlt;
    /**
     * Unity placement and game id for the load path, split from loadAndShow's key. Both are reset
     * to empty before each split.
     */
    public static String unityPlacement = "";
    public static String unityGameId = "";
    /**
     * Unity placement and game id for the alt slot, split from preload's key. isPreloaded checks
     * this placement.
     */
    public static String unityPlacementAlt = "";
    public static String unityGameIdAlt = "";
    /**
     * Set only by showPreloaded and used for toasts in isPreloaded and show. It is null until
     * showPreloaded has run.
     */
    private static Context appContext;
    /**
     * Activity passed to showPreloaded. It starts the countdown activity for the preload path.
     */
    private static Activity sourceActivity;
    /**
     * Activity from the latest loadAndShow or preload call. It is used for the class-name checks,
     * for reloading prefs in listeners, for Unity shows and for the load path's countdown.
     */
    private static Activity hostActivity;
    private static AdRequest adRequest;
    /**
     * Context for toasts raised by the loaders and their listeners, set by loadAndShow and
     * preload.
     */
    private static Context toastContext;
    /**
     * Reassigned by nearly every method and listener, so it always points at the "beanie" file of
     * whichever activity touched it last.
     */
    private static SharedPreferences prefs;
    private static String emptyString;
    /**
     * Appended to AdMob error codes and to log lines before they are printed or toasted.
     */
    private static String errorSuffix;
    private static String adNetwork;
    private static String builderValue;
    /**
     * Network names read by init and compared against adNetwork. fbNetwork also works as init's
     * run-once guard.
     */
    private static String fbNetwork;
    private static String admobNetwork;
    private static String unityNetwork;
    /**
     * Tells show which slot to use: true after showLoaded, false after showPreloaded.
     */
    private static boolean fromLoad;
    /**
     * Removed from java.sql.Date's yyyy-mm-dd text, so counter keys carry the local day as
     * yyyymmdd.
     */
    private static String dateSeparator;
    /**
     * Number of loadAndShow and preload calls since init first ran. isPreloaded treats zero as
     * nothing loaded.
     */
    private static int requestCount;
    /**
     * Request code for the countdown activity. onCountdownResult compares its argument with it.
     */
    private static int requestCode;

    /**
     * The lowercased name must equal one of the stored network names exactly, so names stored with
     * capitals never match. A null argument throws here, outside any try.
     */
    public static void setNetwork(String network) {
        adNetwork = network.toLowerCase();
    }

    /**
     * Runs only once per process. After the first call fbNetwork is non-null, because getString
     * falls back to emptyString, so later calls return at once.
     */
    public static void init(Activity activity) {
        if (fbNetwork != null)
            return;
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        requestCount = 0;
        emptyString = "";
        // Each read falls back to the empty string. If all three network names are missing they
        // are all empty, so setNetwork("") matches AdMob, the first network compared.
        errorSuffix = prefs.getString("corn", emptyString);
        builderValue = prefs.getString("builder", emptyString);
        fbNetwork = prefs.getString("frontpage", emptyString);
        admobNetwork = prefs.getString("presenting", emptyString);
        unityNetwork = prefs.getString("purple", emptyString);
        // The stored "boiler" text, or the "builder" value when that key is absent, must be a
        // decimal integer. With both missing, the empty string is parsed and NumberFormatException
        // propagates to the caller.
        requestCode = Integer.parseInt(prefs.getString("boiler", builderValue));
        dateSeparator = "-";
    }


    /**
     * Reads today's show count for tag t. The key is "wellbutrin" plus the date as yyyymmdd plus
     * t, so the count starts again from zero when the local day changes.
     */
    public static long dailyShows(Activity activity, String t) {
        String s = "wellbutrin" + new Date(System.currentTimeMillis()).
                toString().replace(dateSeparator, emptyString) + t;
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        // This is 0 when nothing was recorded for that day and tag. The key is the one
        // showPreloaded and showLoaded raise before each show.
        return prefs.getLong(s, 0);
    }

    /**
     * Reads today's click count for tag t under "rushed" plus yyyymmdd plus t. The ad listeners
     * raise this count on clicks, on leaving the app, and when a Unity ad finishes as completed or
     * with an error.
     */
    public static long dailyClicks(Activity activity, String t) {
        String s = "rushed" + new Date(System.currentTimeMillis()).
                toString().replace(dateSeparator, emptyString) + t;
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        return prefs.getLong(s, 0);
    }

    // Counts a request for the placement and tells whether an ad is due on this one.
    public static Boolean isDue(Activity activity, String placementId, Long loadOffset,
                                Long modAmount, Long cap) {
        // The "officials" counter is raised and saved on every call, even when no ad turns out to
        // be due. A null argument throws on unboxing, and modAmount 0 throws ArithmeticException,
        // because nothing here catches.
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String t = "officials" + placementId;
        // This local shadows the static requestCount, which stays unchanged.
        Long requestCount = prefs.getLong(t, 0) + 1;
        editor.putLong(t, requestCount);
        editor.apply();

        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        Long displayCount = prefs.getLong("halt" + placementId, 0);
        // Example with loadOffset 2 and modAmount 3: the 1st and 2nd requests are not due, the 3rd
        // gives val 0 and is due, the 4th and 5th are not, and the 6th gives val 3 and is due.
        Long val = requestCount - loadOffset - 1;
        // An ad is due only while the "halt" count for this placement is below cap. This
        // method only reads that count and never raises it.
        if (requestCount > loadOffset && val % modAmount == 0 &&
                displayCount < cap)
            return true;
        return false;
    }

    // Loads an interstitial on the configured network and shows it as soon as it is loaded.
    public static void loadAndShow(final String key, final Activity activity,
                                   final Long countdownMillis, final String tag) {
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        // Any exception thrown here, such as a NullPointerException when setNetwork or init never
        // ran, is caught below. It is printed and is toasted only when "extracts" is true.
        try {
            hostActivity = activity;
            toastContext = activity;
            // loadTag and lastTag are static, so a later call retags clicks from an ad that is
            // still showing. Clicks from that ad are then counted under the newer tag.
            loadTag = tag;
            lastTag = tag;
            // isPreloaded reports nothing ready until this count is above zero.
            requestCount += 1;
            // Networks are compared in the order AdMob, Facebook, Unity, and the first match wins.
            // When no name matches, this method loads nothing and reports nothing.
            if (adNetwork.equals(admobNetwork)) {
                // A fresh ad replaces admobAd on every call. The older ad's listener still reads
                // the shared statics, such as loadTag and hostActivity.
                admobAd = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAd.setAdUnitId(key);
                adRequest = new AdRequest.Builder().build();
                admobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Going through showLoaded records the daily show count and may open the
                        // countdown screen before admobAd is shown.
                        if (admobAd != null) {
                            showLoaded(hostActivity, countdownMillis, tag);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts a click twice for today: once under loadTag, and once under the
                        // string stored in "installs", so every tag also adds to that second key.
                        SharedPreferences.Editor editor = prefs.edit();
                        String placementDate = new Date(System.currentTimeMillis()).
                                toString();
                        String t = "rushed" + placementDate.replace(dateSeparator, emptyString)
                                + loadTag;
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                prefs.getString("installs", emptyString);
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        editor.apply();
                        // Reloads prefs from the current hostActivity, which a later loadAndShow
                        // or preload call may have replaced.
                        prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // The "extracts" flag gates every toast in this class. Without it, errors
                        // reach only standard output or the log.
                        if (prefs.getBoolean("extracts", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                });
                admobAd.loadAd(adRequest);
            } else if (adNetwork.equals(fbNetwork)) {
                // Like admobAd, fbAd is replaced on every call.
                fbAd = new com.facebook.ads.InterstitialAd(activity, key);
                fbAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("extracts", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The Facebook load path shows straight away. It bypasses showLoaded, so
                        // no "wellbutrin" show count, no countdown and no change to fromLoad.
                        if (fbAd != null)
                            fbAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String placementDate = new Date(System.currentTimeMillis()).toString();
                        String t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                loadTag;
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                prefs.getString("installs", emptyString);
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                fbAd.loadAd();
            } else if (adNetwork.equals(unityNetwork)) {
                // Unity keys come as "gameId#placementId".
                String[] placements = key.split("#");
                // Cleared first, so after a bad key both values stay empty.
                unityGameId = "";
                unityPlacement = "";
                if (placements.length == 2) {
                    unityGameId = placements[0];
                    unityPlacement = placements[1];
                    // When the placement is already ready, this call neither initializes nor
                    // shows. Showing happens only in the ready callback of the listener given to
                    // initialize.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The fourth argument is the SDK's test-mode flag, taken from the same
                        // "extracts" preference that gates toasts.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // The ready callback fires for every placement of the game. Only
                                // the one named by the current value of unityPlacement is shown.
                                if (s.equals(unityPlacement)) {
                                    UnityAds.show(hostActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Completed and errored Unity ads raise the same two "rushed"
                                // counters as clicks on the other networks. Skipped ads raise
                                // nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String placementDate = new Date(System.currentTimeMillis()).
                                            toString();
                                    String t = "rushed" + placementDate.replace(dateSeparator, emptyString)
                                            + loadTag;
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                            prefs.getString("installs", emptyString);
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String placementDate = new Date(System.currentTimeMillis()).
                                            toString();
                                    String t = "rushed" + placementDate.replace(dateSeparator, emptyString)
                                            + loadTag;
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                            prefs.getString("installs", emptyString);
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("extracts", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("extracts", false));
                    }
                } else if (prefs.getBoolean("extracts", false)) {
                    // A Unity key that does not split into exactly two parts shows the string
                    // stored under "peeing".
                    Toast.makeText(toastContext, prefs.getString("peeing", emptyString),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // getMessage can be null, in which case the text printed is "null".
            System.out.println(e.getMessage());
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Tag from the most recent loadAndShow or preload call.
     */
    public static String lastTag;
    /**
     * The load path's listeners build click keys from loadTag, and the preload listeners from
     * preloadTag.
     */
    public static String loadTag;
    public static String preloadTag;
    /**
     * Placement id given to the latest showPreloaded or showLoaded call.
     */
    public static String shownPlacement;

    // Preloads an interstitial that is shown later through showPreloaded.
    public static void preload(final String key, final Activity activity,
                               final String tag) {
        // Mirrors loadAndShow but fills the alt slot and shows nothing on load. The ad waits until
        // showPreloaded or show displays it.
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        try {
            hostActivity = activity;
            toastContext = activity;
            // preloadTag tags the clicks of the preloaded ad separately from loadAndShow's loadTag.
            preloadTag = tag;
            lastTag = tag;
            requestCount += 1;
            // Unlike loadAndShow, an unmatched network here falls through to the "peeing" toast at
            // the end of this chain.
            if (adNetwork.equals(admobNetwork)) {
                // Replacing admobAdAlt discards any ad preloaded earlier, whether or not it was
                // shown.
                admobAdAlt = new com.google.android.gms.ads.InterstitialAd(activity);
                admobAdAlt.setAdUnitId(key);
                adRequest = new AdRequest.Builder().build();
                admobAdAlt.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Clicks on the preloaded ad add to the "rushed" counters under preloadTag
                        // and under the "installs" string.
                        SharedPreferences.Editor editor = prefs.edit();
                        String placementDate = new Date(System.currentTimeMillis()).toString();
                        String t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                preloadTag;
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                prefs.getString("installs", emptyString);
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("dave", errorCode + errorSuffix);
                        if (prefs.getBoolean("extracts", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                });
                // Nothing happens on success, because onAdLoaded above is empty; isPreloaded polls
                // isLoaded instead.
                admobAdAlt.loadAd(adRequest);
            } else if (adNetwork.equals(fbNetwork)) {
                fbAdAlt = new com.facebook.ads.InterstitialAd(activity, key);
                fbAdAlt.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("dave", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("extracts", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String placementDate = new Date(System.currentTimeMillis()).toString();
                        String t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                preloadTag;
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                prefs.getString("installs", emptyString);
                        editor.putLong(t, prefs.getLong(t, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                    }
                });
                fbAdAlt.loadAd();
            } else if (adNetwork.equals(unityNetwork)) {
                // A malformed Unity key here fails silently, since this branch has no else.
                String[] placements = key.split("#");
                unityGameIdAlt = "";
                unityPlacementAlt = "";
                if (placements.length == 2) {
                    unityGameIdAlt = placements[0];
                    unityPlacementAlt = placements[1];
                    if (!UnityAds.isReady(unityPlacementAlt)) {
                        UnityAds.initialize(hostActivity, unityGameIdAlt, new IUnityAdsListener() {
                            // Empty, so a preloaded Unity ad only appears when show calls
                            // UnityAds.show.
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String placementDate = new Date(System.currentTimeMillis()).
                                            toString();
                                    String t = "rushed" + placementDate.replace(dateSeparator, emptyString)
                                            + preloadTag;
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                            prefs.getString("installs", emptyString);
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String placementDate = new Date(System.currentTimeMillis()).
                                            toString();
                                    String t = "rushed" + placementDate.replace(dateSeparator, emptyString)
                                            + preloadTag;
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    t = "rushed" + placementDate.replace(dateSeparator, emptyString) +
                                            prefs.getString("installs", emptyString);
                                    editor.putLong(t, prefs.getLong(t, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("extracts", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("extracts", false));
                    }
                }
            } else if (prefs.getBoolean("extracts", false)) {
                // Reads "peeing" through toastContext's own preferences rather than the shared
                // prefs field.
                Toast.makeText(toastContext, toastContext.getSharedPreferences("beanie",
                        Context.MODE_PRIVATE).getString("peeing", emptyString),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("dave", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns false unless a loader ran in an activity of the same class as the caller. For
     * example, an ad preloaded from one activity class reports false when asked from another.
     */
    public static boolean isPreloaded(Activity activity) {
        if (hostActivity == null)
            return false;
        if (activity == null)
            return false;
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            // requestCount also counts loadAndShow calls, so after only loadAndShow the check
            // reaches the slot tests, and the alt slot is still null for AdMob and Facebook.
            if (requestCount == 0) {
                return false;
            } else if (adNetwork.equals(admobNetwork)) {
                if (admobAdAlt == null)
                    return false;
                return admobAdAlt.isLoaded();
            } else if (adNetwork.equals(fbNetwork)) {
                if (fbAdAlt == null)
                    return false;
                return fbAdAlt.isAdLoaded();
            } else if (adNetwork.equals(unityNetwork)) {
                // Readiness is checked for unityPlacementAlt, the placement that preload loads, not
                // the one loadAndShow shows.
                return UnityAds.isReady(unityPlacementAlt);
            } else if (prefs.getBoolean("extracts", false)) {
                // Uses appContext, which only showPreloaded sets.
                Toast.makeText(appContext, prefs.getString("peeing", emptyString),
                        Toast.LENGTH_LONG).show();
            }
            return false;
        } catch (Exception e) {
            Log.e("dave", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    // Shows the preloaded ad, going through the countdown screen first when countdownMillis is set.
    public static void showPreloaded(
            Activity activity, long countdownMillis,
            String placementId) {
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        // Cleared before anything else, so show uses the alt slot even if this call ends early.
        fromLoad = false;
        try {
            sourceActivity = activity;
            appContext = activity.getApplicationContext();
            // hostActivity is null when neither loader has run, and that NullPointerException is
            // caught below. A class mismatch shows the "madhukanta" string and returns before any
            // count is raised.
            if (!hostActivity.getLocalClassName().equals(sourceActivity.getLocalClassName())) {
                if (prefs.getBoolean("extracts", false)) {
                    Toast.makeText(appContext, prefs.getString("madhukanta", emptyString),
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
            // A zero countdown shows the ad on the spot. Otherwise facilities receives the
            // duration as "rising" and the "quasim" string, and is started for a result under
            // requestCode.
            shownPlacement = placementId;
            SharedPreferences.Editor editor = prefs.edit();
            String placementDate = new Date(System.currentTimeMillis()).toString();
            String t = "wellbutrin" + placementDate.replace(dateSeparator, emptyString)
                    + placementId;
            // The daily show count is raised here, before show runs and before the countdown
            // screen. It counts even if no ad ends up being shown.
            editor.putLong(t, prefs.getLong(t, 0) + 1);
            t = "wellbutrin" + placementDate.replace(dateSeparator, emptyString) +
                    prefs.getString("installs", emptyString);
            editor.putLong(t, prefs.getLong(t, 0) + 1);
            editor.apply();

            prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
            // countdownMillis 0 shows the ad at once. Any other value first opens facilities, and
            // the ad is shown only when onCountdownResult sees RESULT_OK for requestCode.
            if (countdownMillis == 0) {
                show();
            } else {
                Intent intent = new Intent(appContext, facilities.class);
                intent.putExtra("rising", countdownMillis);
                intent.putExtra("quasim", prefs.getString("quasim", emptyString));
                // The result arrives at sourceActivity's onActivityResult. The ad appears only if
                // that activity passes the result on to onCountdownResult.
                sourceActivity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Log.e("dave", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This is the load-path twin of showPreloaded. It skips the activity-class check and uses
     * hostActivity and toastContext from the latest loadAndShow call.
     */
    static void showLoaded(Activity activity, long countdownMillis, String placementId) {
        // The activity argument only supplies prefs here. The countdown intent uses toastContext
        // and is started from hostActivity, both set by loadAndShow.
        prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);
        // Set before counting, so a show reached later through onCountdownResult uses the load
        // slot.
        fromLoad = true;
        try {
            shownPlacement = placementId;
            SharedPreferences.Editor editor = prefs.edit();
            String placementDate = new Date(System.currentTimeMillis()).toString();
            String t = "wellbutrin" + placementDate.replace(dateSeparator, emptyString)
                    + placementId;
            // Raises the same two "wellbutrin" counters as showPreloaded: one under placementId
            // and one under the "installs" string.
            editor.putLong(t, prefs.getLong(t, 0) + 1);
            t = "wellbutrin" + placementDate.replace(dateSeparator, emptyString) +
                    prefs.getString("installs", emptyString);
            editor.putLong(t, prefs.getLong(t, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("beanie", Context.MODE_PRIVATE);

            if (countdownMillis == 0) {
                show();
            } else {
                // Only the load path writes "curtis" from "suhrit" before the countdown. show then
                // replaces it with "accessory" right before showing.
                prefs.edit().putString("curtis", prefs.getString("suhrit", emptyString)).
                        apply();
                Intent intent = new Intent(toastContext, facilities.class);
                intent.putExtra("rising", countdownMillis);
                intent.putExtra("quasim", prefs.getString("quasim", emptyString));
                // As on the preload path, the result must come back through onCountdownResult for
                // show to run.
                hostActivity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob slots are only set to null. Facebook ads are destroyed but the fields keep their
     * references. Unity has nothing to release, and nothing happens when setNetwork never ran.
     */
    public static void releaseAds(Activity activity) {
        try {
            if (adNetwork != null) {
                if (adNetwork.equals(admobNetwork)) {
                    if (admobAdAlt != null)
                        admobAdAlt = null;
                    if (admobAd != null)
                        admobAd = null;
                } else if (adNetwork.equals(fbNetwork)) {
                    if (fbAdAlt != null)
                        fbAdAlt.destroy();
                    if (fbAd != null)
                        fbAd.destroy();
                } else if (adNetwork.equals(unityNetwork)) {
                } else if (prefs.getBoolean("extracts", false)) {
                    // The activity argument is used only as the context for toasts.
                    Toast.makeText(activity, prefs.getString("peeing", emptyString),
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("dave", e.getMessage());
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Shows the ad once the countdown screen has returned successfully.
    static void onCountdownResult(int requestCode, int resultCode, Intent data) {
        // The parameter shadows the static field, hence the class-qualified name. Any other
        // request code or result, such as RESULT_CANCELED, leaves the ad unshown.
        if (requestCode == Interstitials.requestCode && resultCode == Activity.RESULT_OK) {
            show();
        }
    }

    /**
     * Shows whichever slot fromLoad selects. It relies on prefs, adNetwork and the slots left by
     * earlier calls, and takes no arguments.
     */
    static void show() {
        try {
            // Read once, then copied into "curtis" right before each show call. For AdMob and
            // Facebook the copy happens only when the chosen slot is non-null.
            String accessory = prefs.getString("accessory", emptyString);
            if (adNetwork.equals(admobNetwork)) {
                // fromLoad picks the slot. It is true after loadAndShow's load path (showLoaded) and
                // false after the preload path (showPreloaded). Calling this without either uses
                // whatever slot the last call left.
                if (fromLoad) {
                    if (admobAd != null) {
                        prefs.edit().putString("curtis", accessory).apply();
                        admobAd.show();
                    }
                } else {
                    if (admobAdAlt != null) {
                        prefs.edit().putString("curtis", accessory).apply();
                        admobAdAlt.show();
                    }
                }
            } else if (adNetwork.equals(fbNetwork)) {
                if (fromLoad) {
                    if (fbAd != null) {
                        prefs.edit().putString("curtis", accessory).apply();
                        fbAd.show();
                    }
                } else {
                    if (fbAdAlt != null) {
                        prefs.edit().putString("curtis", accessory).apply();
                        fbAdAlt.show();
                    }
                }
            } else if (adNetwork.equals(unityNetwork)) {
                if (fromLoad) {
                    prefs.edit().putString("curtis", accessory).apply();
                    // Unity ads always show on hostActivity, whichever path led here.
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("curtis", accessory).apply();
                    UnityAds.show(hostActivity, unityPlacementAlt);
                }
            } else if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(appContext, prefs.getString("peeing", emptyString),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("dave", e.getMessage());
            if (prefs.getBoolean("extracts", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
