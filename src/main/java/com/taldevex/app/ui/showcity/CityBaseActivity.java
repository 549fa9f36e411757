package com.taldevex.app.ui.showcity;

import com.taldevex.app.ui.BaseActivity;

/** Base of the screens that take a province and city (addresses, staff). */
public class CityBaseActivity extends BaseActivity {
}
