package com.valrira.pmlearning.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the carrier's one-click sign-in screen (its SDK is not here): a plain screen.
 */
public class OneClickLoginActivity extends AppCompatActivity {
}
