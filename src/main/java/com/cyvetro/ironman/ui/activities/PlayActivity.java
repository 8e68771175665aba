package com.cyvetro.ironman.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyvetro.ironman.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is the lesson preview screen. It shows the last step's image as a thumbnail and the step
 * count. Its start button forwards the same extras to LessonActivity.
 */
public class PlayActivity extends AppCompatActivity {
    private final String TAG = "PlayActivity";
    private Context mContext;
    private AssetManager assetManager;
    private String strLessonName;
    private int stepsNumber;
    private ProgressDialog progressDialog;
    private ImageView imvDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        mContext = getApplicationContext();
        assetManager = mContext.getAssets();

        // Get the name of the lesson from the intent
        Intent intent = getIntent();
        // This value is passed on unchanged to LessonActivity. It is also the asset folder used by
        // setLessonIcon.
        strLessonName = intent.getStringExtra("lesson_name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView tvToolbarTitle;
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(strLessonName);

        // Open developer page on Play Market when click on Google Play logo
        ImageView imvPlayMarket = findViewById(R.id.imv_play_market);
        imvPlayMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeveloperPageOnPlayMarket();
            }
        });

        // Get the number of steps of the lesson from the intent
        stepsNumber = getIntent().getIntExtra("steps_number", 1);

        // Read image with lesson name from assets as thumbnail from last step
        imvDraw = findViewById(R.id.imv_draw);

        // Button to start the lesson
        ImageButton btnStart = findViewById(R.id.btn_next);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress dialog is shown for a fixed 1000 ms before the lesson starts.
                // Cancelling the dialog finishes this activity.
                showProgress(); // only for nice view
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        if (isFinishing()) return; // Back cancelled the progress
                        hideProgress();
                        startLessonActivity(strLessonName, stepsNumber); // waits to make nicer view
                    }
                };

                handler.postDelayed(r, 1000);
            }
        });

        TextView tvSteps = findViewById(R.id.tv_lesson_steps_number);
        tvSteps.setText(getString(R.string.str_steps) + " " + stepsNumber);

        // This must run after imvDraw and stepsNumber are set, because it reads both.
        setLessonIcon();

        // Banner advertisements
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().build());

        final AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.i(TAG, "onAdFailedToLoad, " + adError.toString());
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.i(TAG, "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.i(TAG, "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i(TAG, "onAdClosed");
            }
        });
        mAdView.loadAd(adRequest);
    }

    // Processing the pressing of the "Up" button
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed(); // detection of the return to the previous screen
        return true;
    }

    //Read the last image step to preview
    private void setLessonIcon() {
        String lastStep;

        // The name uses the same two-digit padding as LessonActivity.generateNextImageFileName: 5
        // gives "05.png" and 12 gives "12.png".
        if (stepsNumber < 10) lastStep = "0" + stepsNumber + ".png";
        else lastStep = stepsNumber + ".png";

        InputStream istr = null;
        try {
            istr = assetManager.open(strLessonName + "/" + lastStep);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeStream(istr);
        imvDraw.setImageBitmap(bmp);
    }

    // Start a LessonActivity
    private void startLessonActivity(String lessonName, int stepsNumber) {
        Intent intent = new Intent();
        intent.setClass(mContext, LessonActivity.class);
        // The extra keys must match the ones LessonActivity reads from its intent.
        intent.putExtra("lesson_name", lessonName);
        intent.putExtra("steps_number", stepsNumber);
        startActivity(intent);
        // Finishing here means Back from the lesson skips this preview screen.
        finish();
    }


    private void openDeveloperPageOnPlayMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.playmarket_dev_url)));
        startActivity(intent);
    }

    public void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Touching outside the dialog does not cancel it, but the Back key still does and reaches
        // the cancel listener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }

        });
    }

    public void hideProgress() {
        // The check lets this be called even when the dialog was never created or is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
