/*
 * Shows one vendor handed over by the vendor list and opens the edit screen for it. onCreate reads
 * the extra, finds the views, fills them, then sets up the toolbar; the vendor field is shared by
 * the display, the edit menu item and onRestart. When the user comes back from editing, onRestart
 * swaps in the entry with the same id from DemoApplication.vendorList, so changes stored there
 * show without a new extra.
 */
package com.taldevex.app.purchase_sell_stock.vendor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;

public class VendorDetailActivity extends BaseActivity{


    private TextView history_company;
    private Vendor vendor;

    private TextView vendor_name;
    private TextView vendor_contact;
    private TextView vendor_phone;
    private TextView vendor_address;
    private TextView vendor_domian;
    private RelativeLayout layout_vendor_1;
    private RelativeLayout layout_vendor_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manufacturer_detail);
        // The vendor to show comes as the "vendor" extra (from the vendor list).
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra must hold a Vendor or the cast throws; with no extras bundle, vendor stays
            // null and showVendor leaves every view blank.
            vendor = (Vendor) bundle.get("vendor");
        }
        // initView must run before showVendor, which writes into the views that initView looks up.
        initView();
        showVendor();
        setTooBar();
        initListener();

    }

    private void initView() {
        vendor_name = (TextView) findViewById(R.id.vendor_name);
        vendor_contact = (TextView) findViewById(R.id.vendor_contact);
        vendor_phone = (TextView) findViewById(R.id.vendor_phone);
        vendor_domian = (TextView) findViewById(R.id.vendor_domian);
        vendor_address = (TextView) findViewById(R.id.vendor_address);
        history_company = (TextView) findViewById(R.id.history_company);


        layout_vendor_1 = (RelativeLayout) findViewById(R.id.layout_vendor_1);
        layout_vendor_2 = (RelativeLayout) findViewById(R.id.layout_vendor_2);

    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("厂商详情");
        setSupportActionBar(toolbar);
        // Setting only DISPLAY_HOME_AS_UP turns off the action bar's own title, so the titleBar
        // view carries the heading and the up arrow arrives as android.R.id.home below.
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.up_info) {//点击跳转到修改信息的页面
            Intent intent = new Intent(this,VendorOperateActivity.class);
            // The edit screen gets the vendor as currently held here, together with the Updata
            // status.
            intent.putExtra("operateStatus", VendorOperateActivity.Updata);
            intent.putExtra("vendor", vendor);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.update, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void initListener() {
    }

    /** Name and number of the vendor; Vendor holds no contact, web site or address. */
    private void showVendor() {
        if (vendor != null) {
            vendor_name.setText(vendor.getVerdorName());
            vendor_contact.setText(vendor.getVerdorName());
            vendor_phone.setText(vendor.getVendorPhoneno());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from editing: show the vendor as saved in the shared list.
        if (vendor != null) {
            for (Vendor v : DemoApplication.vendorList) {
                // Matching is by id and the last match wins; list entries with a null id are
                // skipped, and if the shown vendor's id is null or not in the list, the old object
                // stays. E.g. shown id 7 and list ids 3 and 7: the list's id 7 entry replaces
                // vendor.
                if (v.getId() != null && v.getId().equals(vendor.getId())) {
                    vendor = v;
                }
            }
            showVendor();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
