package com.cyvetro.ironman.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvetro.ironman.R;

/**
 * The main screen, opened by the splash. Its layout holds LessonsFragment, the grid of lessons.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
