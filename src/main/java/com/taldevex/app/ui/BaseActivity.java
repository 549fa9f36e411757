package com.taldevex.app.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so screens can set their Toolbar as the
 * support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
