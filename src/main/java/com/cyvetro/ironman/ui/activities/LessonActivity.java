package com.cyvetro.ironman.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one lesson step at a time from the asset image "<lesson_name>/NN.png", with mStep kept
 * between 1 and mStepsNumber. An interstitial is shown once when the screen first resumes, and
 * another preloaded one is shown when the user leaves.
 */
public class LessonActivity extends AppCompatActivity {
    private final String TAG = "Lesson";
    private Context mContext;
    private AssetManager assetManager;
    private String strLessonName, strStep;
    private int mStepsNumber;
    private TextView tvToolbarTitle;
    private int mStep = 1;
    private ImageView imvDraw;
    private ImageButton btnPrev, btnNext;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * This is saved and restored with the instance state, so recreating the activity, for example
     * on rotation, does not count as a first showing again.
     */
    private boolean isInterShown; // has interstitial ad been shown

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);

        mContext = getApplicationContext();
        assetManager = mContext.getAssets();

        // Get the name of the lesson from the intent
        Intent intent = getIntent();
        // The lesson name is both the asset folder name and the initial toolbar text. updateTitle
        // later replaces that text with the step counter.
        strLessonName = intent.getStringExtra("lesson_name");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(strLessonName);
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
        mStepsNumber = getIntent().getIntExtra("steps_number", 1);
        // First step is usual - 01.png
        strStep = generateNextImageFileName(mStep);

        // Initialize the image and the buttons (previous, next)
        imvDraw = findViewById(R.id.imv_draw);

        btnPrev = findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Prev button is hidden at step 1, so the clamp below only guards the lower
                // bound.
                mStep--; // decrement step number
                if (mStep < 1) mStep = 1;
                strStep = generateNextImageFileName(mStep); // build the name of the current step
                setNextImage(); // set the corresponding image
            }
        });

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mStep++; // increment step number
                // Going past the last step keeps the last step and redraws it. For example, with
                // mStepsNumber = 5 at step 5, mStep becomes 6 and is reset to 5.
                if (mStep >= mStepsNumber + 1) {
                    mStep = mStepsNumber;
                } else {
                    updateOrdinaryStep(); // set the usual forward arrow
                }
                strStep = generateNextImageFileName(mStep); // build the name of the current step
                setNextImage(); // set the corresponding image

            }
        });

        // Draw the first image
        setNextImage();

        // Banner advertisements
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().build());

        // Initialize new ad request to request a banner ad
        adRequest = new AdRequest.Builder().build();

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

    // Interstitial ad code
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume; isInterShown: " + isInterShown);
        // onRestoreInstanceState runs before onResume, so after a rotation the restored flag is
        // already true and no second interstitial is loaded to show.
        if (!isInterShown) {
            // true means the ad is shown as soon as it loads.
            loadInterstitial(true); // flag is true - only first time
        }
    }


    // Processing the pressing of the "Up" button
    @Override
    public boolean onSupportNavigateUp() {

        Log.d(TAG, "onSupportNavigateUp; mStep = " + mStep);

        onBackPressed(); // handled the same way as the Back button

        return true;
    }

    // Show the interstitial ad (if loaded) and close the lesson
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed; mStep = " + mStep);
        // show is called before finish so the ad appears while the lesson closes. If no ad has
        // loaded yet, the activity just finishes.
        showInterstitial();
        finish();
    }

    // to exclude ads showing when screen is rotating
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "Step" and "Interstitial" must match the ones read in onRestoreInstanceState.
        outState.putInt("Step", mStep);
        outState.putBoolean("Interstitial", isInterShown);
        Log.d(TAG, "onSaveInstanceState; mStep = " + mStep + "; isInterShown = " + isInterShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Be sure to call the super class so that it can restore the view hierarchy
        // get current previous and next values
        mStep = savedInstanceState.getInt("Step"); // restore current step
        isInterShown = savedInstanceState.getBoolean("Interstitial");
        Log.d(TAG, "onRestoreInstanceState; mStep = ; isInterShown = " + isInterShown);

        // onCreate has already drawn step 1 by this point, so the restored step has to be drawn
        // again here.
        strStep = generateNextImageFileName(mStep);
        setNextImage(); // draw the next image of the lesson after rotation the screen
    }

    private void updateOrdinaryStep() {
        btnNext.setBackgroundResource(R.drawable.button_forward); // always forward arrow
    }

    private void updateTitle() {
        Log.d(TAG, "updateTitle; " + mStep + "/" + mStepsNumber); //for Logcat debugging
        tvToolbarTitle.setText(mStep + "/" + mStepsNumber);
    }

    /**
     * The result pads the step to two digits: 1 gives "01" and 12 gives "12". It must stay in step
     * with the name built in PlayActivity.setLessonIcon.
     */
    private String generateNextImageFileName(int step) {
        String strStep;
        // Set leading zero if step number less than 10
        if (step < 10) {
            strStep = "0" + step;
        } else {
            strStep = Integer.toString(step);
        }
        return strStep;
    }

    /**
     * This also refreshes the "step/total" title and button visibility. When mStepsNumber is 1,
     * both Prev and Next end up hidden.
     */
    private void setNextImage() {
        InputStream istr = null;
        try {
            // Initialize a drawable object from asset file
            istr = assetManager.open(strLessonName + "/" + strStep + ".png");
        } catch (IOException e) {
            // If the asset is missing, the error is only logged and decoding continues with istr
            // still null.
            Log.w(TAG, e.getMessage());
        }
        // Decode input stream as a bitmap
        Bitmap bmp = BitmapFactory.decodeStream(istr);
        imvDraw.setImageBitmap(bmp);
        updateTitle();
        // Check if this step is first
        if (mStep == 1) {
            // Hide the backwards button
            btnPrev.setVisibility(View.INVISIBLE);
        } else {
            btnPrev.setVisibility(View.VISIBLE);
        }
        // Check if this step is last
        if (mStep == mStepsNumber) {
            // Hide the forwards button
            btnNext.setVisibility(View.INVISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    // Interstitial ad code
    private void loadInterstitial(boolean first) { // to ensure that ad won't show up again on screen resume event
        InterstitialAd.load(mContext, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The first load shows its ad and marks it as shown. It then preloads
                        // another ad with first = false, so that one is kept only for
                        // showInterstitial and the chain stops there.
                        if (first) {
                            mInterstitialAd.show(LessonActivity.this);
                            isInterShown = true;
                            loadInterstitial(false);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing the reference makes showInterstitial skip showing anything.
                        mInterstitialAd = null;
                    }
                });
    }

    private void showInterstitial() {
        // This stays null until a load succeeds.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


    private void openDeveloperPageOnPlayMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.playmarket_dev_url)));
        startActivity(intent);
    }
}
