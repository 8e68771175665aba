/*
 * Shows a two-column grid of lessons read from a JSON asset and opens PlayActivity for the tapped
 * lesson, showing an interstitial ad first when one is loaded. onCreateView fills mLessonsArray
 * from the asset and binds that list to the adapter. onResume then loads the banner and may
 * request an interstitial. A tap stores the lesson's name and step count in fields, which the ad
 * callbacks read later. The activity therefore starts at once when no ad is ready, or after the ad
 * is dismissed or fails to show.
 */
package com.cyvetro.ironman.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvetro.ironman.R;
import com.cyvetro.ironman.adapters.LessonsAdapter;
import com.cyvetro.ironman.model.LessonItem;
import com.cyvetro.ironman.ui.activities.PlayActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's click listener, so onItemClick receives grid positions.
 */
public class LessonsFragment extends Fragment implements LessonsAdapter.ItemClickListener {
    private final String TAG = "LessonsFragment";
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private AdView mAdView;
    /**
     * Set once an interstitial has been displayed and never reset here, so while this instance
     * lives no further interstitial is requested after the first one shows.
     */
    private boolean isInterShown;
    private final ArrayList<LessonItem> mLessonsArray = new ArrayList<>();
    /**
     * Lesson from the last tap. It is held in fields because the interstitial callbacks fire later
     * and start the activity with whatever these hold at that moment.
     */
    private String strName;
    private int nSteps;



    public LessonsFragment() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs before the adapter is built, so the list handed over below already holds the
        // lessons; the adapter receives this same list instance.
        readLessonsFromFile();

        View root = inflater.inflate(R.layout.fragment_lessons, container, false);
        RecyclerView rv = root.findViewById(R.id.rv_lessons);

        GridLayoutManager gLayoutManager;
        gLayoutManager = new GridLayoutManager(getContext(),2);
        rv.setHasFixedSize(true);
        gLayoutManager.setSpanCount(2);
        rv.setLayoutManager(gLayoutManager);

        LessonsAdapter lessonsAdapter = new LessonsAdapter(getContext(), mLessonsArray);
        lessonsAdapter.setClickListener(this);
        rv.setAdapter(lessonsAdapter);

        // Kept in a field because onResume, which runs after onCreateView, loads the banner into
        // it.
        mAdView = root.findViewById(R.id.adView);
        return root;
    }

    @Override
    public void onResume () {
        super.onResume();

        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        // Stored in a field because loadInterstitial reuses this request, so an interstitial load
        // depends on onResume having run first.
        adRequest = new AdRequest.Builder()
                .build();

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
        // A new banner is requested on every resume.
        mAdView.loadAd(adRequest);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Reads a count stored under "number_of_starts", defaulting to 0 when absent; this class
        // only reads it.
        int nStarts = prefs.getInt("number_of_starts", 0);
        // An interstitial is requested only when none has been shown yet and the count is not
        // exactly 2; for example, counts 0, 1 or 3 request one, while 2 does not.
        if (!isInterShown && nStarts != 2)
            loadInterstitial(true);
    }

    /**
     * Expects a top-level object with a "lessons" array whose entries hold integer "id",
     * "lesson_rewarded" and "steps" and a string "lesson_en". Any read or parse error is printed
     * and ends the loop, leaving the items already added in the list.
     */
    private void readLessonsFromFile() {
        // The Json data file is in assets.
        int id, rewarded, steps;
        String fileName = "lessons.json";
        String jsonString = null;
        Log.d(TAG, "Read from Assets, filename: " + fileName);
        mLessonsArray.clear(); // a recreated view reads the file again

        try {
            InputStream is = this.getContext().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, "UTF-8");

            JSONObject json = new JSONObject(jsonString);
            JSONArray lessons = json.getJSONArray("lessons");
            Log.d(TAG, "lessons: " + lessons.length());

            for (int i = 0; i < lessons.length(); i++) {
                JSONObject obj = lessons.getJSONObject(i);
                id = obj.getInt("id");
                rewarded = obj.getInt("lesson_rewarded");
                String lessonNameEn =  obj.getString("lesson_en");
                steps = obj.getInt("steps");
                Log.i(TAG, "id=" + id + "; lessonRewarded: " + rewarded + "; Name: " + lessonNameEn);

                // Only the id, English name and step count go into the item; the rewarded value is
                // logged but not stored.
                mLessonsArray.add(new LessonItem(id, lessonNameEn, steps));
            }
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mLessonsArray directly, so it must match the order in which the
        // adapter shows the same list.
        strName = mLessonsArray.get(position).getLessonNameEn();
        nSteps = mLessonsArray.get(position).getStepsNumber();
        showInterstitial();
    }

    /**
     * Every call in this class passes false for the rewarded flag.
     */
    private void startPlayActivity(String lessonName, int nStepsNumber, boolean bIsRewarded) {
        Intent i = new Intent();
        i.setClass(getContext(), PlayActivity.class);
        i.putExtra("lesson_name", lessonName);
        i.putExtra("steps_number", nStepsNumber);
        i.putExtra("lesson_rewarded", bIsRewarded);
        startActivity(i);
    }

    private void loadInterstitial(boolean startAct) {
        // Loads asynchronously. On success the ad is kept in interstitialAd for showInterstitial;
        // on failure the field is cleared, so taps fall back to opening the lesson directly.
        InterstitialAd.load(getActivity(), getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal and a failed show both clear the ad and open the
                                // tapped lesson, so the user reaches the lesson either way.
                                interstitialAd = null;
                                startPlayActivity(strName, nSteps, false);
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                startPlayActivity(strName, nSteps, false);
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field here means the same ad object is not shown
                                // twice, and with isInterShown set, onResume stops requesting new
                                // ones.
                                interstitialAd = null;
                                isInterShown = true;
                            }
                            @Override
                            public void onAdImpression() {
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    private void showInterstitial() {
        // When no ad is held, for example because it is still loading, failed to load or was
        // already shown, the lesson opens at once.
        if (interstitialAd != null) {
            interstitialAd.show(requireActivity());
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            startPlayActivity(strName, nSteps, false);
        }
    }
}
