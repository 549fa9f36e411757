/*
 * One button leaves the guide. It stores isFirst as true in DemoApplication.sp, opens
 * LoginTopActivity and finishes this screen, so back does not return to the guide.
 */
package com.taldevex.app.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;

/**
 * The first-run guide. Leaving it records "isFirst" so that later starts go straight to the login
 * screen.
 */
public class NavigationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        findViewById(R.id.navigation_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is stored before the login screen
                // starts.
                DemoApplication.sp.edit().putBoolean("isFirst", true).commit();
                startActivity(new Intent(NavigationActivity.this, LoginTopActivity.class));
                finish();
            }
        });
    }
}
