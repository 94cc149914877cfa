/*
 * Shows a screen of eight picture slots whose captions, labels and link targets all come from the
 * "beanie" shared preferences, read in onCreate. Tapping a picture passes a stored value to
 * openStorePage, which opens the link in the app whose package name is in graders when that app
 * can handle it, and otherwise through a fallback link. onCreate also parses the JSON under "beds"
 * into RemoteSettings, turns one of its strings into an AdRule and lets Interstitials decide
 * whether to load and show an ad. The share menu item and openStorePage rely on fields that
 * onCreate fills.
 */
package com.zallaria.balloonpictures;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class firm extends Activity{


	    /**
	     * Ends this activity the same way the crest button's listener does; being public with a
	     * single View parameter, it has the signature a layout onClick attribute needs.
	     */
	    public void exits (View View) {
	    	finish();
	    }
	    /**
	     * These strings are filled once in onCreate and later read by onOptionsItemSelected and
	     * openStorePage, so a missing key shows up there as an empty string, and a preference
	     * changed afterwards is not seen until the activity is created again.
	     */
	    String entity ;
		String orders  ;
		String monastery ;
		String nodded ;
		String neel;
		String pockets  ;
		String graders  ;
		String dependence;
		String greeted ;
		/**
		 * Kept as a field so the click listeners can read their target keys when tapped rather
		 * than when onCreate runs.
		 */
		SharedPreferences prefs;
		SharedPreferences.Editor editor ;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.abbey);
	    	
	    	// The crest button closes the screen.
	    	Button bck = findViewById(R.id.crest);
	    	bck.setOnClickListener(new OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {
	    			finish();
	    		}
	    	});


			// Every getString below falls back to "" when its key is missing.
			prefs = getSharedPreferences("beanie",MODE_PRIVATE);
			// Declared final so the anonymous click listeners below may capture it.
			final String emptyString = "";

			entity = prefs.getString("acdbentity",emptyString);
			orders = prefs.getString("orders",emptyString);
			neel = prefs.getString("neel",emptyString);

			nodded = prefs.getString("nodded",emptyString);

			monastery = prefs.getString("monastery",emptyString);
			pockets = prefs.getString("pockets",emptyString);

			graders = prefs.getString("graders",emptyString);
			dependence = prefs.getString("dependence",emptyString);

			greeted = prefs.getString("greeted",emptyString);

			// This local editor hides the field of the same name; it copies the acdbentity value
			// to the curtis key, and apply updates the in-memory preferences at once while writing
			// to disk in the background.
			SharedPreferences.Editor editor = getSharedPreferences("beanie",MODE_PRIVATE).edit();

			editor.putString("curtis",entity);
			editor.apply();
			TextView ts = findViewById(R.id.creek);
			// creek shows the text stored under cont.
			ts.setText(prefs.getString("cont",emptyString) );
			// Each of the eight slots follows one pattern: a caption from its own key, a label
			// from the shared shadow key so all eight labels match, and an image whose tap opens
			// the value of a third key; here musica shows pandemic, bild shows shadow and versace
			// opens latif.
			final TextView text1 = findViewById(R.id.musica);
			text1.setText(prefs.getString("pandemic",emptyString));
			ImageView img = findViewById(R.id.versace);
			TextView lin1= findViewById(R.id.bild);
			lin1.setText(prefs.getString("shadow",emptyString));
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The key is read on each tap, not when the listener is set up.
					openStorePage(firm.this,prefs.getString("latif",emptyString));

				}
			});
			// Second slot: injustice shows maggie and wrapped opens hitchcock; slots three to
			// eight repeat this with their own keys.
			TextView text2 = findViewById(R.id.injustice);
			text2.setText(prefs.getString("maggie",emptyString));
			ImageView	img2 = findViewById(R.id.wrapped);

			TextView lin2 = findViewById(R.id.phuket);
			lin2.setText(prefs.getString("shadow",emptyString));
			img2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("hitchcock",emptyString));
				}
			});
			TextView text3 = findViewById(R.id.poornachandra);
			text3.setText(prefs.getString("beside",emptyString));
			ImageView	img3  = findViewById(R.id.france);
			TextView lin3 = findViewById(R.id.ferrari);
			lin3.setText(prefs.getString("shadow",emptyString));
			img3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("arivalagan",emptyString));
				}
			});
			TextView text4 = findViewById(R.id.paperbacks);
			text4.setText(prefs.getString("candle",emptyString));
			ImageView img4 = findViewById(R.id.demands);
			TextView lin4 = findViewById(R.id.manibhushan);
			lin4.setText(prefs.getString("shadow",emptyString));
			img4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("washers",emptyString));
				}
			});
			TextView text5 = findViewById(R.id.sulochan);
			text5.setText(prefs.getString("ranajay",emptyString));
			ImageView img5 = findViewById(R.id.sudhith);
			TextView lin5 = findViewById(R.id.karunakar);
			lin5.setText(prefs.getString("shadow",emptyString));
			img5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("tatya",emptyString));
				}
			});
			TextView text6 = findViewById(R.id.sons);

			text6.setText(prefs.getString("ekaraj",emptyString));

			ImageView img6 = findViewById(R.id.road);
			TextView lin6 = findViewById(R.id.horrible);
			lin6.setText(prefs.getString("shadow",emptyString));
			img6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("nintendo",emptyString));
				}
			});
			TextView	text7 = findViewById(R.id.subbarao);
			text7.setText(prefs.getString("pictorial",emptyString));
			ImageView img7 = findViewById(R.id.injection);
			TextView lin7 = findViewById(R.id.housewife);
			lin7.setText(prefs.getString("shadow",emptyString));
			img7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("live",emptyString));
				}
			});
			TextView text8 = findViewById(R.id.basis);
			text8.setText(prefs.getString("date",emptyString));
			ImageView img8 = findViewById(R.id.artwork);
			TextView lin8 = findViewById(R.id.fund);
			lin8.setText(prefs.getString("shadow",emptyString));
			img8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openStorePage(firm.this,prefs.getString("impacts",emptyString));

				}

			});
			// mainLL is given a black background in code, replacing any background its layout
			// sets.
			RelativeLayout re = findViewById(R.id.mainLL);
			re.setBackgroundColor(Color.BLACK);
			
			

			Gson gson = new Gson();


			RemoteSettings pojo = gson.fromJson(prefs.getString("beds",emptyString), RemoteSettings.class);

			// With no stored JSON Gson returns null, and the screen goes on without a rule.
			if (pojo == null) {

				pojo = new RemoteSettings();
			}

			// Gson leaves a field null when its key is absent, so it becomes "" before it reaches
			// the AdRule constructor.
			if (pojo.vegetables41 == null) {

				pojo.vegetables41 = "";
			}

			// Called with this activity before any of the Interstitials checks below.
			Interstitials.init(firm.this);



			// AdRule supplies every limit and setting used below: maxDailyShows, maxDailyClicks,
			// loadOffset, everyNth, cap, network, adUnit and countdownMillis.
			AdRule rule = new AdRule(pojo.vegetables41);

			// The Interstitials counts for orders must both be below the rule limits, "algeria"
			// must still be below 1, and "aviv" must be true. Because && short-circuits, isDue runs
			// only when all four pass.
			if (Interstitials.dailyShows(this,orders) < rule.maxDailyShows && Interstitials.dailyClicks(this,orders)<rule.maxDailyClicks && prefs.getLong("algeria",0L) < 1L  &&  prefs.getBoolean("aviv",false))
				if (Interstitials.isDue(this,orders,rule.loadOffset,rule.everyNth,rule.cap))
				{
					// setNetwork runs before loadAndShow, and only after isDue has returned true.
					Interstitials.setNetwork(rule.network);
					// orders goes to every Interstitials call here, so the counts, the due check
					// and the show all use one value; with nothing stored, aviv defaults to false
					// and no ad is shown, while algeria at 0 passes and 1 or more blocks it.
					Interstitials.loadAndShow(rule.adUnit,this,rule.countdownMillis,orders);

				}

	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflates the selvan menu, whose item selections arrive in onOptionsItemSelected.
	        getMenuInflater().inflate(R.menu.selvan, menu);
	        return super.onCreateOptionsMenu(menu);
	    }


	        @Override
	        public boolean onOptionsItemSelected(MenuItem item)
	        {
	            // Only action_share is handled here; any other item falls through to the
	            // superclass.
	            switch (item.getItemId())
	            {
	                // share the app link
	                case R.id.action_share:
	        	     Intent sendIntent = new Intent();
	                 sendIntent.setAction(Intent.ACTION_SEND);
	                 // The shared text is the nodded string followed by this app's package name,
	                 // and the MIME type is whatever dependence holds; both were read in onCreate.
	                 sendIntent.putExtra(Intent.EXTRA_TEXT,
	                	 nodded+getPackageName());
	                 sendIntent.setType(dependence);
	                 startActivity(sendIntent);
	                    return true;
	 
	                default:
	                    break;
	            }
	 
	            return super.onOptionsItemSelected(item);
	        }
	        @Override
	        protected void onPause()
	        {
	            super.onPause();
	        }
	 
	        @Override
	        protected void onResume()
	        {
	            super.onResume();
	        }

	    // Opens the link in the preferred app if it is installed, otherwise through the fallback prefix
	    public void openStorePage(Context context, String packageName) {
	        Intent intent = null;
	        boolean appfound = false;
	        intent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse(neel+packageName));
	        final PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> apps =  pm.queryIntentActivities(intent, 0);
	        // The break after a match means at most one launch comes from this loop.
	        for(ResolveInfo rinfo: apps) {
	            ActivityInfo ainfo = rinfo.activityInfo;
	            if(ainfo.applicationInfo.packageName.equals(graders)) {
	                appfound = true;
	                ComponentName cname = new ComponentName(
	                        ainfo.applicationInfo.packageName, ainfo.name);

	                // NEW_TASK lets the launch work from a Context that is not an Activity;
	                // RESET_TASK_IF_NEEDED and CLEAR_TOP bring an existing task of that app
	                // forward and clear activities above the target.
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                // Setting the component sends the intent straight to the matched activity, so
	                // no chooser appears.
	                intent.setComponent(cname);
	                context.startActivity(intent);
	                break;
	            }
	        }
	        if(!appfound) {
	          // preferred app not installed
	          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nodded+packageName));
	          context.startActivity(intent);
	        }
	    }

		@Override
		protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
			// Every activity result goes to Interstitials.onCountdownResult as received, and super
			// is not called.
			Interstitials.onCountdownResult(requestCode, resultCode, data);
		}
	}
