package com.zallaria.balloonpictures;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class facilities extends Activity {
    Bundle extras;
    String message;
    SharedPreferences prefs;
    String resultKey;
    long timeoutMillis;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.extras = getIntent().getExtras();
        // With no extras there is no timer, so this screen never closes by itself. A missing
        // "rising" extra also yields 0.
        if (this.extras == null) {
            this.timeoutMillis = 0;
            this.message = "";
        } else {
            this.timeoutMillis = this.extras.getLong("rising");
            this.message = this.extras.getString("quasim");
        }
        this.prefs = getSharedPreferences("beanie", 0);
        this.resultKey = this.prefs.getString("hank", "");
        // Records suhritValue in "curtis" so that difficult.onResume accepts a return from here.
        this.prefs.edit().putString("curtis", this.prefs.getString("suhrit", "")).apply();
        // FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        textView.setText(this.message);
        textView.setTextSize(2, 20.0f);
        textView.setTextColor(-1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        relativeLayout.addView(textView, layoutParams);
        setContentView(relativeLayout);
        if (this.timeoutMillis > 0) {
            // The interval equals the whole duration, so onFinish fires once after timeoutMillis.
            // The result is RESULT_OK with an empty extra keyed by "hank".
            this.timer = new CountDownTimer(this.timeoutMillis, this.timeoutMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(facilities.this.resultKey, "");
                    facilities.this.setResult(-1, returnIntent);
                    facilities.this.finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left before the timeout neither sets a result nor finishes later.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
