/*
 * A full-screen, title-less screen that shows the "quasim" extra as white centred text. When the
 * "rising" extra is positive, it finishes after that many milliseconds with RESULT_OK and an
 * intent holding an empty string under the key stored in "hank". On creation it writes the
 * "suhrit" value to the "curtis" marker, a value that difficult's onResume accepts.
 */
package com.zallaria.balloonpictures;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class facilities extends Activity {
    Bundle extras;
    String message;
    SharedPreferences prefs;
    String resultKey;
    /**
     * Stays 0 when no extras arrive, so no timer starts.
     */
    long timeoutMillis;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.extras = getIntent().getExtras();
        // Without extras the text is empty and the screen stays until it is left.
        if (this.extras == null) {
            this.timeoutMillis = 0;
            this.message = "";
        } else {
            this.timeoutMillis = this.extras.getLong("rising");
            this.message = this.extras.getString("quasim");
        }
        this.prefs = getSharedPreferences("beanie", MODE_PRIVATE);
        this.resultKey = this.prefs.getString("hank", "");
        // Setting the marker here lets difficult's resume check accept a return from this screen.
        this.prefs.edit().putString("curtis", this.prefs.getString("suhrit", "")).apply();
        // requestWindowFeature must run before setContentView, which is why the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setText(this.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(textView, layoutParams);
        setContentView(relativeLayout);
        if (this.timeoutMillis > 0) {
            // The interval equals the total time, so the empty onTick does nothing, and onFinish
            // closes the screen once. For example, rising 3000 closes it after about three
            // seconds.
            this.timer = new CountDownTimer(this.timeoutMillis, this.timeoutMillis) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // The extra's key comes from "hank", and its value is always empty.
                    returnIntent.putExtra(facilities.this.resultKey, "");
                    facilities.this.setResult(RESULT_OK, returnIntent);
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
