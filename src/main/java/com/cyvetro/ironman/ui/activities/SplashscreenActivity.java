package com.cyvetro.ironman.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetro.ironman.R;

/**
 * Shows the splash layout for SPLASH_DURATION and then opens MainActivity. On the way it records
 * whether this is the first, second or a later start.
 */
public class SplashscreenActivity extends AppCompatActivity {
    private final String TAG = "Splash";
    private final static int SPLASH_DURATION = 3000; // 3 seconds
    private Context context;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Initialize these two members of the class for later use.
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Lock screen orientation with non-sensor portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get the number of runs of the program
        int numberOfStarts = prefs.getInt("number_of_starts", 0);

        // Change the counter of the start depending on previous value
        if (numberOfStarts == 0) {
            saveNumberOfStarts(1); // save for first start
        } else if (numberOfStarts == 1) {
            saveNumberOfStarts(2); // save for second and next starts
        }

        //Show the splash screen for the specified duration.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                if (isFinishing()) return; // Back closed the splash
                startMainActivity();
            }
        };

        handler.postDelayed(r, SPLASH_DURATION);
    }

    // Start a main menu activity
    private void startMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The splash is finished so Back from MainActivity does not return to it.
        finish();
    }

    // Save the number of starts to SharedPreferences
    private void saveNumberOfStarts(int numberOfStarts) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("number_of_starts", numberOfStarts);
        // commit writes synchronously before the splash delay starts.
        editor.commit();
    }
}
