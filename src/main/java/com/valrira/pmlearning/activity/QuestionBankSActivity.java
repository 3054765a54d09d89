package com.valrira.pmlearning.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen: its content is not part of this program.
 */
public class QuestionBankSActivity extends AppCompatActivity {
}
