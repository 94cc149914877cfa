/*
 * A single gallery screen shows bundled images as thumbnails with a larger preview, and lets the
 * user set the selected image as wallpaper, save it to the Downloads folder or share it. At
 * startup it decodes a raw resource into string preferences, copies many of them into fields, and
 * reconciles a locally stored RemoteSettings JSON with a Firebase Realtime Database record by
 * comparing counts. Once settings are settled, applySettings(), gallery scrolling and later
 * resumes read AdRule values to load, preload or show interstitials through Interstitials. Almost
 * all state lives in the "beanie" SharedPreferences, and the prefs field is reopened after each
 * editor.apply().
 */
package com.zallaria.balloonpictures;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class havish extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Filled by addResources(); the adapter counts galleryIds, while preview, wallpaper and share
	 * index resourceIds with the same gallery position.
	 */
	private Gallery gallery;
	private ImageView previewView;
	private ArrayList<Integer> resourceIds;
	private ArrayList<Integer> galleryIds;

	/**
	 * LoadImageTask.onPostExecute stores the decoded preview here, so the next result can recycle
	 * the bitmap it replaces.
	 */
	static void setLoadedBitmap(havish activity, Bitmap bitmap) {
		activity.loadedBitmap = bitmap;
	}

	/**
	 * onPostExecute passes null after a preview is shown, so onItemSelected and onDestroy only act
	 * on a task still in flight.
	 */
	static void setLoadTask(havish activity, LoadImageTask task) {
		activity.loadTask = task;
	}

	private Bitmap loadedBitmap;
	private LoadImageTask loadTask;
	/**
	 * config is built when writing settings out; settings is parsed from the "beds" preference
	 * whenever ad rules are read.
	 */
	RemoteSettings config;
	RemoteSettings settings;

	/**
	 * localCount comes from "coventry" and remoteCount from the database child "costumes";
	 * remoteCount stays null until the listener fires or when the database holds no value.
	 */
	Long localCount;
	Long remoteCount;
	/**
	 * Parsed from "tamonash", the same preference that gives maxValue.
	 */
	long threshold;
	long suppliersValue;
	/**
	 * Fixed once per onCreate at a random value from 1 to maxValue, and compared in
	 * applySettings() with settings.mozambique.
	 */
	long drawCount;
	/**
	 * Counts onResume calls; the first one follows onCreate directly and takes no ad action.
	 */
	long resumeCount;
	/**
	 * Stays 0 until getView first calls refreshGalleryPlan(); this chooses whether
	 * settings.passing or settings.william paces the next call.
	 */
	long scrollCount;

	/**
	 * This must build the same RemoteSettings as saveConfigLocally(), because both sides are
	 * compared through the same count. climb is always 0 and the vegetables fields always empty. It uses
	 * database, which is only assigned in onCreate's Play-services branch.
	 */
	private void pushConfig() {
		config = new RemoteSettings();
		// parseLong throws NumberFormatException unless the stored string is a decimal number, so
		// "wings", "highlights", "syrian" and "reflective" must be present as numbers.
		config.mozambique = Long.parseLong(prefs.getString("wings",
				emptyString));
		config.climb = 0;
		config.passing = Long.parseLong(prefs.getString("highlights",
				emptyString));
		config.william = Long.parseLong(prefs.getString("syrian", emptyString));
		config.earliest = Long.parseLong(prefs.getString("reflective",
				emptyString));
		config.seam = prefs.getString("pets", emptyString);

		config.zero = prefs.getString("swimwear", emptyString);
		config.tangible = prefs.getString("tray", emptyString);
		config.defendants = dragValue;
		config.vegetables11 = emptyString;
		config.vegetables12 = emptyString;
		config.vegetables21 = emptyString;
		config.vegetables22 = emptyString;
		config.vegetables31 = emptyString;
		config.vegetables32 = emptyString;
		config.vegetables41 = emptyString;
		config.vegetables42 = emptyString;

		// costumes holds the count that onCreate reads through child("costumes"); gateway holds
		// the settings object.
		SettingsRecord record = new SettingsRecord();
		record.costumes = threshold;
		record.gateway = config;

		// The path is barbValue plus the "stokes" preference, the same path fetchRemoteConfig()
		// and onCreate read.
		database.getReference(barbValue
				+ prefs.getString("stokes", emptyString)).setValue(record);
	}

	/**
	 * Writes the default settings as JSON under "beds" and threshold under "coventry", the two
	 * values onCreate reads back as the local record. It is called only when the local count is 0.
	 */
	private void saveConfigLocally() {

		config = new RemoteSettings();
		config.mozambique = Long.parseLong(prefs.getString("wings",
				emptyString));
		config.climb = 0;
		config.passing = Long.parseLong(prefs.getString("highlights",
				emptyString));
		config.william = Long.parseLong(prefs.getString("syrian", emptyString));
		config.earliest = Long.parseLong(prefs.getString("reflective",
				emptyString));
		config.seam = prefs.getString("pets", emptyString);

		config.zero = prefs.getString("swimwear", emptyString);
		config.tangible = prefs.getString("tray", emptyString);
		config.defendants = dragValue;
		config.vegetables11 = emptyString;
		config.vegetables12 = emptyString;
		config.vegetables21 = emptyString;
		config.vegetables22 = emptyString;
		config.vegetables31 = emptyString;
		config.vegetables32 = emptyString;
		config.vegetables41 = emptyString;
		config.vegetables42 = emptyString;

		Gson gson = new Gson();
		String json = gson.toJson(config);

		editor.putLong("coventry", threshold);
		editor.putString("beds", json);
		editor.apply();

		// prefs is reopened after each apply() throughout the class, and later reads go through
		// this field.
		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
	}

	SettingsRecord remoteRecord;

	/**
	 * Reads the whole record once at the shared path. When one exists, its gateway and count
	 * replace "beds" and "coventry" and applySettings() runs on them; when the snapshot is empty,
	 * nothing is written or applied.
	 */
	private void fetchRemoteConfig() {
		DatabaseReference dref = database.getReference(barbValue
				+ prefs.getString("stokes", emptyString));
		dref.addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				remoteRecord = null;

				remoteRecord = dataSnapshot.getValue(SettingsRecord.class);
				if (remoteRecord != null) {
					editor = prefs.edit();

					Gson gson = new Gson();
					String json = gson.toJson(remoteRecord.gateway);

					editor.putString("beds", json);
					editor.putLong("coventry", remoteRecord.costumes);
					editor.apply();
					prefs = getSharedPreferences("beanie",
							Context.MODE_PRIVATE);
					applySettings();
				}

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				// applySettings() is not called on this path, so interstitial rules are not
				// evaluated for this launch.
				Toast.makeText(havish.this,
						"turquoise", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * permissionRequestCode is never assigned, so the request goes out with the int default 0;
	 * onRequestPermissionsResult does not check the code.
	 */
	private void requestStoragePermissions() {
		ActivityCompat.requestPermissions(havish.this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
				permissionRequestCode);

	}

	/**
	 * Counts getView calls since the last reset and paces refreshGalleryPlan().
	 */
	int viewCounter = 0;
	String builderValue;
	String barbValue;
	String bothValue;
	String accessoryValue;
	String enronValue;
	String darknessValue;
	String deliberateValue;
	String avianValue;
	String syntaxValue;
	String tokyoValue;
	String unnatValue;
	String dragValue;
	String harishankarValue;
	String valentineValue;
	String printValue;
	String shachinValue;
	String archValue;
	String kennethValue;
	String practicingValue;
	String disconnectValue;
	String dominoValue;
	String panelsValue;
	String anytimeValue;
	/**
	 * Set false before the count is read and true in both listener callbacks.
	 */
	boolean dataLoaded;
	String ordersValue;
	String suhritValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeCount = 0;
		scrollCount = 0;

		// prefs must be open before loadSettings(), which edits through it.
		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// This must run before the reads below, because every string read there comes from the
		// pairs this method stores. emptyString is still null at this point, and loadSettings()
		// does not use it.
		loadSettings();

		// Every read below uses this as its default.
		emptyString = "";
		builderValue = prefs.getString("builder", emptyString);
		syntaxValue = prefs.getString("syntax", emptyString);
		paranormalValue = prefs.getString("paranormal", emptyString);
		unnatValue = prefs.getString("unnat", emptyString);
		enronValue = prefs.getString("enron", emptyString);
		printValue = prefs.getString("print", emptyString);
		archValue = prefs.getString("arch", emptyString);
		valentineValue = prefs.getString("valentine", emptyString);
		avianValue = prefs.getString("avian", emptyString);
		harishankarValue = prefs.getString("harishankar", emptyString);
		tokyoValue = prefs.getString("tokyo", emptyString);
		acdbentityValue = prefs.getString("acdbentity", emptyString);
		ordersValue = prefs.getString("orders", emptyString);
		kennethValue = prefs.getString("kenneth", emptyString);
		barbValue = prefs.getString("barb", emptyString);

		accessoryValue = prefs.getString("accessory", emptyString);
		suhritValue = prefs.getString("suhrit", emptyString);
		disconnectValue = prefs.getString("disconnect", emptyString);
		dragValue = prefs.getString("drag", emptyString);
		cornValue = prefs.getString("corn", emptyString);
		shachinValue = prefs.getString("shachin", emptyString);
		deliberateValue = prefs.getString("deliberate", emptyString);
		pariValue = prefs.getString("pari", emptyString);
		greetedValue = prefs.getString("greeted", emptyString);
		bothValue = prefs.getString("both", emptyString);
		practicingValue = prefs.getString("practicing", emptyString);
		dominoValue = prefs.getString("domino", emptyString);
		darknessValue = prefs.getString("darkness", emptyString);
		fingeringValue = prefs.getString("fingering", emptyString);
		annaValue = prefs.getString("anna", emptyString);
		topicalValue = prefs.getString("topical", emptyString);
		pipesValue = prefs.getString("pipes", emptyString);
		anytimeValue = prefs.getString("anytime", emptyString);
		panelsValue = prefs.getString("panels", emptyString);

		// The fallback is builderValue, itself a decoded preference. For example, "tamonash"
		// holding "10" gives threshold 10 and maxValue 10.
		threshold = Long.parseLong(prefs.getString("tamonash", builderValue));

		suppliersValue = Long.parseLong(prefs.getString("suppliers",
				builderValue));
		// maxValue must be positive, since Random.nextInt throws IllegalArgumentException for a
		// bound of zero or less; shareImage also passes it as the PNG quality.
		maxValue = Integer.parseInt(prefs.getString("tamonash",
				builderValue));

		viewCounter = 0;

		Interstitials.init(this);
		Random r = new Random();
		// nextInt(maxValue) returns 0 to maxValue - 1, so with maxValue 10 drawCount falls between
		// 1 and 10.
		drawCount = r.nextInt(maxValue) + 1;
		editor = prefs.edit();
		// onResume compares "curtis" with suhritValue. "snakes" counts launches, while
		// "superpages", "prohibits" and "skating" restart at 0 on each create.
		editor.putString("curtis", printValue);
		editor.putLong("snakes", prefs.getLong("snakes", 0) + 1);
		editor.putLong("superpages", 0);
		editor.putLong("prohibits", 0);
		editor.putLong("skating", 0);
		Random higherCounter = new Random();

		// Each of eight tag values gets its own random number from 1 to maxValue under a key made
		// of "halt" plus the tag.
		editor.putLong("halt" + unnatValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + enronValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + archValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + valentineValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + harishankarValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + tokyoValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + ordersValue, higherCounter.nextInt(maxValue) + 1);

		editor.putLong("halt" + kennethValue, higherCounter.nextInt(maxValue) + 1);

		// "aviv" true lets interstitials run until applySettings() turns it off; "extracts" false
		// keeps error toasts hidden until applySettings() turns it on.
		editor.putBoolean("aviv", true);
		editor.putBoolean("extracts", false);
		editor.putString("quasim", prefs.getString("anywhere", emptyString));
		editor.apply();

		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);

		// The views are built before the settings check, and getView reads "beds" on every call.
		setupViews();

		Gson gson2 = new Gson();

		// An absent "beds" leaves localRecord empty and localCount 0.
		String json2 = prefs.getString("beds", emptyString);

		localRecord = new SettingsRecord();
		localCount = 0L;

		if (!json2.equals(emptyString)) {
			localRecord.gateway = gson2.fromJson(json2, RemoteSettings.class);
			localCount = prefs.getLong("coventry", 0L);
			localRecord.costumes = localCount;
		}

		// On a first launch "beds" is missing, so saveConfigLocally() stores the decoded defaults
		// with count threshold, and localCount becomes threshold to match.
		if (localCount == 0) {
			saveConfigLocally();
			localCount = threshold;
		}

		// Without a network, or when Play services are missing or setup throws, the stored
		// settings are applied only when localCount is at least threshold.
		if (isNetworkConnected()) {
			try {
				boolean playAvailable = isPlayServicesAvailable(this);
				if (playAvailable) {
					remoteCount = null;

					database = FirebaseDatabase.getInstance();
					reference = database.getReference(barbValue
							+ prefs.getString("stokes", emptyString))
							.child("costumes");
					dataLoaded = false;

					DatabaseReference countRef = database
							.getReference(
									barbValue
											+ prefs.getString("stokes",
													emptyString)).child(
									"costumes");

					// A missing remote count causes the local defaults to be pushed and treated as
					// matching. Equal counts apply the local copy. 999 keeps the local copy when
					// localCount is at least threshold. Any other count fetches and applies the
					// remote record.
					ValueEventListener postListener = new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							dataLoaded = true;
							remoteCount = dataSnapshot.getValue(Long.class);

							if (remoteCount == null) {

								pushConfig();

								remoteCount = threshold;
							}

							// longValue() compares the numbers, not the boxed Long references.
							if (remoteCount.longValue() == localCount.longValue()) {

								applySettings();
							} else if (remoteCount == 999L) {
								if (localCount >= threshold) {
									applySettings();
								} else {
									fetchRemoteConfig();
								}

							} else {

								fetchRemoteConfig();
							}

						}

						@Override
						public void onCancelled(DatabaseError dbError) {
							dataLoaded = true;

							// This local prefs shadows the field and only reads the "extracts"
							// flag.
							SharedPreferences prefs = getSharedPreferences(
									"beanie", Context.MODE_PRIVATE);
							if (prefs.getBoolean("extracts", false)) {
								Toast.makeText(havish.this,
										dbError.getMessage(), Toast.LENGTH_LONG)
										.show();
							}

							if (localCount >= threshold) {
								applySettings();
							}

						}
					};
					countRef.addListenerForSingleValueEvent(postListener);

				} else {

					SharedPreferences prefs = getSharedPreferences("beanie",
							Context.MODE_PRIVATE);
					if (prefs.getBoolean("extracts", false)) {
						Toast.makeText(this, "novelty", Toast.LENGTH_LONG).show();
					}
					if (localCount >= threshold) {
						applySettings();
					}
				}
			} catch (Exception fx) {

				SharedPreferences prefs = getSharedPreferences("beanie",
						Context.MODE_PRIVATE);
				if (prefs.getBoolean("extracts", false)) {
					Toast.makeText(this, fx.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
				if (localCount >= threshold) {
					applySettings();
				}
			}
		} else {

			if (localCount >= threshold) {
				applySettings();
			}
		}

	}

	String selectedName;
	private DatabaseReference reference;
	SettingsRecord localRecord;

	FirebaseDatabase database;

	/**
	 * Reads settings from "beds", which onCreate fills through saveConfigLocally() or
	 * fetchRemoteConfig() before any call here. It may turn off "aviv", then either turns on
	 * "extracts" or runs the start rule and the preload rule.
	 */
	private void applySettings() {
		Gson gson = new Gson();
		settings = gson.fromJson(prefs.getString("beds", emptyString),
				RemoteSettings.class);

		// For example, mozambique 3 and drawCount 5 set "aviv" false, and every ad gate in this
		// class then fails for the session.
		if (drawCount > settings.mozambique) {
			editor.putBoolean("aviv", false);
			editor.apply();
			prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
		}

		// The default settings take defendants from dragValue, so with them this branch depends on
		// whether the "drag" and "disconnect" preferences match.
		if (settings.defendants.equals(disconnectValue)) {
			editor.putBoolean("extracts", true);
			editor.apply();
			prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
		}

		else {

			// Null is replaced with "" before construction, so AdRule never receives null.
			if (settings.vegetables21 == null) {
				settings.vegetables21 = "";
			}

			AdRule startRule = new AdRule(settings.vegetables21);

			// All five gates must pass: daily shows and daily clicks for archValue below the
			// rule's limits, "algeria" below 1 (read with default 0, not written here), "aviv"
			// true, and isDue for the rule's offset, interval and cap.
			if (Interstitials.dailyShows(this, archValue) < startRule.maxDailyShows) {
				if (Interstitials.dailyClicks(this, archValue) < startRule.maxDailyClicks) {
					if (prefs.getLong("algeria", 0) < 1) {
						if (prefs.getBoolean("aviv", false)) {
							if (Interstitials.isDue(this, archValue,
									startRule.loadOffset, startRule.everyNth,
									startRule.cap)) {
								Interstitials.setNetwork(startRule.network);
								Interstitials.loadAndShow(startRule.adUnit,
										this, startRule.countdownMillis, archValue);

							}
						}
					}
				}
			}

			if (settings.vegetables22 == null) {
				settings.vegetables22 = "";
			}

			// The preload rule loads an ad under valentineValue without showing it;
			// refreshGalleryPlan() and onResume later show or replace it.
			AdRule preloadRule = new AdRule(settings.vegetables22);
			if (Interstitials.dailyShows(this, valentineValue) < preloadRule.maxDailyShows) {
				if (Interstitials.dailyClicks(this, valentineValue) < preloadRule.maxDailyClicks) {
					if (prefs.getLong("algeria", 0) < 1) {
						if (prefs.getBoolean("aviv", false)) {

							Interstitials.setNetwork(preloadRule.network);
							Interstitials.preload(preloadRule.adUnit, this,
									valentineValue);
						}
					}
				}
			}

		}

	}

	String fingeringValue;

	/**
	 * Only write access is checked, and that is the permission whose result
	 * onRequestPermissionsResult reads first.
	 */
	public boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to Interstitials, which handles its countdown screen.
		Interstitials.onCountdownResult(requestCode, resultCode, data);
	}

	/**
	 * 1 means save and 2 means share. It is set before a permission request so the granted result
	 * can resume that action.
	 */
	int pendingAction;
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first result, for WRITE_EXTERNAL_STORAGE, is checked.
		if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

			if (pendingAction == 1) {
				if (saveImage(gallery.getSelectedItemPosition())) {

					showSaveDone();
				}
			}

			if (pendingAction == 2) {
				shareImage(gallery.getSelectedItemPosition());
			}
		}
	}

	private void applyWallpaper(int position) {
		// try-with-resources closes the raw stream whether setWallpaper succeeds or throws.
		try (InputStream raw = getResources().openRawResource(resourceIds.get(position))) {
			setWallpaper(raw);
			// After an IOException the result is not set and showWallpaperDone() is not called.
			setResult(RESULT_OK);
			showWallpaperDone();
		} catch (IOException e) {
			Log.e("whistler", e.getMessage());
		}
	}

	/**
	 * Called from getView when scroll thresholds are crossed. It shows the ad preloaded under
	 * valentineValue when the preload rule's gates and isDue pass and an ad is ready.
	 */
	private void refreshGalleryPlan() {
		settings = new Gson().fromJson(prefs.getString("beds", emptyString),
				RemoteSettings.class);

		if (settings.vegetables22 == null) {
			settings.vegetables22 = "";
		}

		AdRule preloadRule = new AdRule(settings.vegetables22);
		if (Interstitials.dailyShows(this, valentineValue) < preloadRule.maxDailyShows) {
			if (Interstitials.dailyClicks(this, valentineValue) < preloadRule.maxDailyClicks) {
				if (prefs.getLong("algeria", 0) < 1) {
					if (prefs.getBoolean("aviv", false)) {
						if (Interstitials.isDue(this, valentineValue,
								preloadRule.loadOffset, preloadRule.everyNth,
								preloadRule.cap)) {
							if (Interstitials.isPreloaded(this)) {

								Interstitials.showPreloaded(this,
										preloadRule.countdownMillis, valentineValue);

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each name is resolved with anytimeValue as the resource type. Names that resolve to 0 are
	 * skipped, so either list can end shorter than its array.
	 */
	private void addResources(Resources res, String packageName, int namesArrayId,
			int thumbsArrayId) {
		for (String s : res.getStringArray(namesArrayId)) {
			int id = res
					.getIdentifier(s, anytimeValue, packageName);
			if (id != 0) {
				resourceIds.add(id);
			}

		}
		for (String s : res.getStringArray(thumbsArrayId)) {
			int id = res
					.getIdentifier(s, anytimeValue, packageName);

			if (id != 0) {
				galleryIds.add(id);
			}
		}
	}

	private void loadResourceIds() {
		// 24 is only the initial capacity.
		galleryIds = new ArrayList<Integer>(24);

		resourceIds = new ArrayList<Integer>(24);
		Resources res = getResources();

		Application app = getApplication();

		String pckg = app.getPackageName();

		addResources(res, pckg, R.array.wash, R.array.biking);
	}

	/**
	 * Copies "depeche" into "discs" and counts wallpaper sets twice: "superpages" is reset on each
	 * create, while "viewpoint" keeps growing. It then opens the difficult activity.
	 */
	public void showWallpaperDone() {
		editor = prefs.edit();
		editor.putString("discs", prefs.getString("depeche", emptyString));
		editor.putLong("superpages", prefs.getLong("superpages", 0) + 1);
		editor.putLong("viewpoint", prefs.getLong("viewpoint", 0) + 1);
		editor.apply();
		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);

		Intent intent = new Intent(havish.this, difficult.class);
		startActivity(intent);
	}

	public void showSaveDone() {
		editor = prefs.edit();
		// The text joins "avail" with the same parts that end the saved file's path in saveImage.
		// selectedName is set by saveImage(), which must run first.
		editor.putString(
				"discs",
				prefs.getString("avail", emptyString)
						+ prefs.getString("arrived", emptyString)
						+ greetedValue + selectedName + pariValue
						+ darknessValue);
		editor.putLong("prohibits", prefs.getLong("prohibits", 0) + 1);
		editor.putLong("champs", prefs.getLong("champs", 0) + 1);
		editor.apply();
		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);

		Intent intent = new Intent(havish.this, difficult.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// taken shares, trans sets the wallpaper and wlan saves. On Android M and later, sharing
		// and saving first ask for storage permission when it is missing.
		switch (v.getId()) {
		case R.id.taken:
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (hasStoragePermission()) {
					shareImage(this.gallery.getSelectedItemPosition());
				} else {
					pendingAction = 2;
					requestStoragePermissions();
				}
			} else {
				shareImage(this.gallery.getSelectedItemPosition());
			}

			break;
		case R.id.trans:
			applyWallpaper(gallery.getSelectedItemPosition());
			break;
		case R.id.wlan:
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (hasStoragePermission()) {
					if (saveImage(this.gallery.getSelectedItemPosition())) {
						showSaveDone();
					}
				} else {
					pendingAction = 1;
					requestStoragePermissions();
				}
			} else {
				if (saveImage(this.gallery.getSelectedItemPosition())) {
					showSaveDone();
				}
			}
			break;
		}
	}

	private void shareImage(int position) {
		// The full-size image, not the thumbnail, is decoded and shared.
		InputStream raw = getResources().openRawResource(this.resourceIds.get(position));
		final Bitmap bitmap = BitmapFactory.decodeStream(raw);
		File cachePath = null;

		try {
			raw.close();
			cachePath = new File(getCacheDir(), deliberateValue);
			cachePath.mkdirs();
			// The file path is the directory path joined by string concatenation with
			// practicingValue. The URI below uses File(dir, name), so both point to the same file
			// only when practicingValue is a path separator.
			FileOutputStream stream = new FileOutputStream(cachePath
					+ practicingValue + shachinValue + pariValue + dominoValue);
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, this.maxValue, stream);
			stream.close();
		} catch (IOException e) {
			// Nothing is shared when the file could not be written.
			e.printStackTrace();
			return;
		}

		cachePath = new File(getCacheDir(), deliberateValue);
		// The authority must match a FileProvider declared for the app, or getUriForFile throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(this,
				"com.zallaria.balloonpictures", new File(cachePath,
						shachinValue + pariValue + dominoValue));

		if (uri != null) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			// The read grant lets the receiving app open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, getContentResolver().getType(uri));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, panelsValue));
		}
	}

	@Override
	protected void onDestroy() {
		// Ads are released before the base teardown, and a running load task is then cancelled
		// with interrupt.
		Interstitials.releaseAds(this);
		super.onDestroy();
		if ((loadTask != null)
				&& (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public void onItemSelected(AdapterView parentView, View view, int position,
			long id) {
		// A still-running decode is cancelled through cancelDecoding(), so its bitmap is recycled
		// rather than shown over the newer selection.
		if ((loadTask != null)
				&& (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask.cancelDecoding();
		}
		if (!this.paused) {
			// The selected position is passed to doInBackground as ids[0].
			loadTask = ((LoadImageTask) new LoadImageTask(this)
					.execute(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView parentView) {
	}

	boolean paused;

	boolean advisory;
	private int maxValue;

	@Override
	protected void onResume() {
		super.onResume();

		prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
		this.resumeCount++;

		boolean recognised = false;

		// The first resume, right after onCreate, is skipped.
		if (resumeCount > 1) {
			if ((resumeCount == 2) && (!prefs.getString("curtis", emptyString).equals(suhritValue))) {
				recognised = true;
			} else if (prefs.getString("curtis", emptyString)
					.equals(suhritValue)) {
				recognised = true;
			}
			if ((resumeCount > 2) && (!prefs.getString("curtis", emptyString)
					.equals(suhritValue))) {
				recognised = true;
			}

			if (recognised) {
				if (settings.vegetables22 == null) {
					settings.vegetables22 = "";
				}

				AdRule preloadRule = new AdRule(settings.vegetables22);

				if (Interstitials.dailyShows(this, valentineValue) < preloadRule.maxDailyShows) {

					if (Interstitials.dailyClicks(this, valentineValue) < preloadRule.maxDailyClicks) {
						if (prefs.getLong("algeria", 0) < 1) {
							if (prefs.getBoolean("aviv", false)) {

								if (Interstitials.isPreloaded(this)) {

									// An ad preloaded under another tag is released and replaced
									// by one for valentineValue; an existing valentineValue
									// preload is kept.
									if (!Interstitials.preloadTag.equals(valentineValue)) {
										Interstitials.releaseAds(this);
										Interstitials.setNetwork(preloadRule.network);
										Interstitials.preload(preloadRule.adUnit,
												this, valentineValue);
									}

								} else {
									Interstitials
											.setNetwork(preloadRule.network);
									Interstitials
											.preload(preloadRule.adUnit, this,
													valentineValue);
								}

							}
						}
					}
				}
			}
			if (!recognised) {
				finish();
			}

		}

	}

	String annaValue;

	private void setupViews() {
		viewCounter = 0;
		setContentView(R.layout.baahir);
		// The id lists must be filled before the adapter is set, because getCount reads
		// galleryIds.
		loadResourceIds();

		this.gallery = findViewById(R.id.caves);
		this.gallery.setAdapter(new ImageAdapter(this));
		this.gallery.setOnItemSelectedListener(this);
		// With fling callbacks off, onItemSelected fires only when a fling stops, so intermediate
		// items do not start decodes.
		this.gallery.setCallbackDuringFling(false);

		findViewById(R.id.trans).setOnClickListener(this);
		findViewById(R.id.wlan).setOnClickListener(this);

		findViewById(R.id.taken).setOnClickListener(this);

		this.previewView = findViewById(R.id.dresses);
	}

	String acdbentityValue;
	String paranormalValue;

	public void writeImage(InputStream input, File output) throws IOException {

		output.getParentFile().mkdirs();
		output.createNewFile();

		// createNewFile() leaves an existing file alone, and the stream then replaces what it held.
		// Both streams are closed also when opening, reading or writing throws.
		final byte[] buf = new byte[1024];
		int len;
		try (InputStream in = input; OutputStream out = new FileOutputStream(output)) {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
		// The written file is registered with MediaStore so gallery apps can see it.
		insertMedia(output);
	}

	String pariValue;
	String topicalValue;
	String pipesValue;
	String greetedValue;

	// Reverses encode(): each hex byte pair is XORed with the repeated key.
	private static String decode(String enc, String key) {
		StringBuilder sb = new StringBuilder();
		// Each output character takes two hex digits, so the key is doubled until it is at least
		// half the input length; 8 hex digits give 4 characters and need a 4-character key.
		while (key.length() < enc.length() / 2) {
			key = key + key;
		}
		for (int i = 0; i < enc.length(); i += 2) {
			// The input must have an even length, or substring runs past its end.
			int value = Integer.parseInt(enc.substring(i, i + 2), 16);
			sb.append(Character.toString((char) (value ^ key.charAt(i / 2))));

		}
		return sb.toString();
	}

	String emptyString;

	SharedPreferences prefs;

	// XORs each character with the repeated key and writes it as two hex digits.
	private static String encode(String tf, String key) {

		String res = "";
		// The key is doubled until it is at least as long as the text, one key character per text
		// character.
		while (key.length() < tf.length()) {
			key = key + key;
		}
		for (int counter = 0; counter < tf.length(); counter++) {
			Integer tfchar = Integer.valueOf(tf.charAt(counter));
			Integer keychar = Integer.valueOf(key.charAt(counter));
			Integer xor = tfchar ^ keychar;
			String value = Integer.toHexString(xor);
			// Single hex digits get a leading zero, so 0x7 becomes "07" and decode() can read
			// fixed pairs.
			if (value.length() < 2) {
				value = "0" + value;
			}
			if (counter == 0) {
				res = value;
			} else {
				res = res + value;
			}
		}

		return res;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network it reports offline.
		if (ni == null) {
			return false;
		} else {
			return ni.isConnected();
		}
	}

	SharedPreferences.Editor editor;


	public static boolean ensureDirectory(String path)
	{
		File dir = new File(path);
		// Returns true when the directory exists or was created, and false only when mkdirs fails.
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e("firstly :: " , "irritation");
				return false;
			}
		}
		return true;
	}

	String cornValue;
	public boolean isPlayServicesAvailable(Context context)  {

		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS, such as an update being required, counts as unavailable.
		if(resultCode == ConnectionResult.SUCCESS){
			return true;
		}

		return false;
	}

	// Decodes the raw "trend" resource and stores its quoted key/value pairs in the preferences.
	private String loadSettings() {

		String errorCorrection = "";
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;

		try {
			inputStream = getResources().openRawResource(R.raw.trend);
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream));
			char[] buffer = new char[inputStream.available()];
			bufferedReader.read(buffer);
			bufferedReader.close();
			String result = new String(buffer);

			// The key is computed at run time by encode() from two literals, and decode() repeats
			// it across the resource text.
			String decodedval = decode(
					result,
					encode("com.zallaria.balloonpicturesgoogle",
							"serutcipnoollab.repapllawnoollab.moc"));
			editor = prefs.edit();

			String[] lines = decodedval.split("\n");
			for (int counter = 0; counter < lines.length; counter++) {

				// Splitting on double quotes puts the key at index 1 and the value at index 3. A
				// line a quoted, colon, b quoted gives four parts, so key a maps to value b; lines
				// with fewer than four parts are skipped.
				String[] parts = lines[counter]
						.split("\"");
				if (parts.length > 3) {
					String key = parts[1];
					String value = parts[3];
					editor.putString(key, value);
				}
			}
			editor.apply();
			prefs = getSharedPreferences("beanie", Context.MODE_PRIVATE);
		} catch (IOException e) {
			Log.e("ContentValues", e.getMessage());

		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				Log.e("ContentValues", e.getMessage());
			}
		}

		// The result is always the empty literal, and onCreate ignores it.
		return errorCorrection;
	}

	/**
	 * Serves thumbnails by position and also paces gallery interstitials through viewCounter and
	 * scrollCount.
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter(havish activity) {
			this.activity = activity;
			this.inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return activity.galleryIds.size();
		}

		@Override
		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		havish activity;
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageView imageView = null;
			viewCounter++;

			Gson gson = new Gson();
			// "beds" is parsed again on every call, so the latest stored settings set the pacing.
			settings = gson.fromJson(prefs.getString("beds", emptyString),
					RemoteSettings.class);
			if(settings != null) {
				if(scrollCount == 0 ) {
					// The first trigger needs five views beyond passing: with passing 10 it fires
					// on the 16th view. Each later trigger fires once viewCounter exceeds william,
					// counted from the last reset.
					if(viewCounter - 5 > settings.passing) {
						refreshGalleryPlan();
						
						viewCounter = 0;
						scrollCount++;
					}
				} else if(viewCounter > settings.william) {
					refreshGalleryPlan();
	
					viewCounter = 0;
					scrollCount++;
				}
			}

			// A recycled view is reused; otherwise the item layout is inflated without attaching
			// it to the parent.
			if (view == null) {
				imageView = (ImageView) this.inflater.inflate(R.layout.wicked,
						parent, false);
			} else {
				imageView = (ImageView) view;
			}
			
			Integer imageId = activity.galleryIds.get(position);
			imageView.setImageResource(imageId.intValue());

			Drawable imageDrawable = imageView.getDrawable();

			if (imageDrawable != null) {
				imageDrawable.setDither(true);
			} else {
				android.util.Log.e(
						"objectives",
						String.format("sapan",
								imageId, position));
			}
			return imageView;
		}
	}

	class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

		LoadImageTask(havish activity) {
			this.activity = activity;
			this.options = new BitmapFactory.Options();
			// ARGB_8888 without dithering decodes the preview at full color depth.
			this.options.inDither = false;
			this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		havish activity;
		BitmapFactory.Options options;

		void cancelDecoding() {
			// requestCancelDecode stops a decode already in progress, which cancel alone would not
			// do.
			this.options.requestCancelDecode();
			super.cancel(true);
		}

		@Override
		protected Bitmap doInBackground(Integer... ids) {
			if (isCancelled())
				return null;
			try {
				return BitmapFactory.decodeResource(activity.getResources(),
						activity.resourceIds.get(ids[0]).intValue(),
						this.options);
			} catch (OutOfMemoryError e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b == null) {
				return;
			}
			// mCancel is set by requestCancelDecode, so a decode cancelled late still has its
			// bitmap recycled instead of shown.
			if ((!isCancelled()) && (!this.options.mCancel)) {
				// The previous preview bitmap is recycled before the new one is stored, so only
				// one decoded preview is held.
				if (activity.loadedBitmap != null) {
					activity.loadedBitmap.recycle();
				}
				ImageView imageView = activity.previewView;
				imageView.setImageBitmap(b);
				setLoadedBitmap(this.activity, b);
				Drawable imageDrawable = imageView.getDrawable();
				imageDrawable.setFilterBitmap(true);
				imageDrawable.setDither(true);
				imageView.postInvalidate();
				setLoadTask(this.activity, null);
			} else {
				b.recycle();
			}
		}
	}

	private void insertMedia(File destination) {
		ContentValues values = new ContentValues();
		// Column names and the MIME prefix come from decoded preferences; the date column gets the
		// current time in milliseconds.
		values.put(greetedValue + fingeringValue, destination.getAbsolutePath());
		values.put(topicalValue, shachinValue + "/*");
		values.put(annaValue, Long.valueOf(System.currentTimeMillis()));
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private boolean saveImage(int position) {
		// The names array is indexed directly by gallery position, so positions line up with the
		// images only when every name resolved in addResources.
		selectedName = getResources().getStringArray(R.array.wash)[position];

		String destination = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ practicingValue;
		destination += prefs.getString("arrived", emptyString);
		destination += greetedValue + selectedName + pariValue + darknessValue;

		File file = new File(destination);

		// getIdentifier returns 0 when the name does not resolve with type anytimeValue.
		InputStream imgStream = getResources().openRawResource(
				getResources().getIdentifier(selectedName, anytimeValue,
						getPackageName()));

		try {
			writeImage(imgStream, file);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns false, so the caller skips showSaveDone().
			return false;
		}
		return true;
	}
}
