package com.taldevex.app.ui.negotiate.chat.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the chat screens (ChatActivity, ShowNormalFileActivity).
 */
public class BaseActivity extends AppCompatActivity {

	/** 返回: for a back button declared in a layout with android:onClick="back". */
	public void back(View view) {
		finish();
	}
}
