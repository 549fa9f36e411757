/*
 * Collects a vendor name and phone number, checks that both are filled, and sends them to the
 * server either as a new vendor or as changes to an existing one, depending on operateStatus.
 * onCreate settles the mode and prefills the fields, onClick validates the input, and saveVendor
 * posts the request behind a waiting dialog. On a saved reply, putInVendorList updates the
 * application-wide vendor list before the screen closes.
 */
package com.taldevex.app.purchase_sell_stock.vendor;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.contact.LocalContact;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;

/**
 * Adds a vendor ("operateStatus" 2) or edits the one passed as "vendor" ("operateStatus" 3). A
 * phone contact passed as "SelectedContact" fills in the new vendor's name and number. The saved
 * vendor replaces or joins DemoApplication.vendorList; when the screen was opened from the
 * new-goods screen (extra "FastInstockActivity") it is also posted as "addVendor".
 */
public class VendorOperateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are compared with the "operateStatus" extra; any other number acts like New,
     * since only Updata changes the path and the title.
     */
    public static final int New = 2;
    public static final int Updata = 3;

    private int operateStatus = New;
    private Vendor vendor;
    /**
     * Set by the mere presence of the "FastInstockActivity" extra; its value is never read.
     */
    private boolean fromFastInstock;

    private EditText vendor_name_edit;
    private EditText vendor_phone_edit;
    private TextView vendor_post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_operate);
        Bundle bundle = getIntent().getExtras();
        LocalContact contact = null;
        if (bundle != null) {
            operateStatus = bundle.getInt("operateStatus", New);
            vendor = (Vendor) bundle.get("vendor");
            contact = (LocalContact) bundle.get("SelectedContact");
            fromFastInstock = bundle.containsKey("FastInstockActivity");
        }
        // Editing needs a vendor, so without one the screen falls back to adding; this also keeps
        // vendor non-null wherever Updata is checked later.
        if (operateStatus == Updata && vendor == null) {
            operateStatus = New;
        }
        // initView must run before the fields are filled below, and the fallback above must come
        // before setTooBar, which picks the title from operateStatus.
        initView();
        setTooBar();
        if (operateStatus == Updata) {
            vendor_name_edit.setText(vendor.getVerdorName());
            vendor_phone_edit.setText(vendor.getVendorPhoneno());
        } else if (contact != null) {
            vendor_name_edit.setText(contact.getName());
            vendor_phone_edit.setText(contact.getNumber());
        }
    }

    private void initView() {
        vendor_name_edit = (EditText) findViewById(R.id.vendor_name_edit);
        vendor_phone_edit = (EditText) findViewById(R.id.vendor_phone_edit);
        vendor_post = (TextView) findViewById(R.id.vendor_post);
        vendor_post.setOnClickListener(this);
    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText(operateStatus == Updata ? "编辑厂商" : "新增厂商");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vendor_post) {
            String name = vendor_name_edit.getText().toString().trim();
            String phone = vendor_phone_edit.getText().toString().trim();
            // The name is checked first, so with both fields empty only the name prompt shows;
            // input of only spaces counts as empty because of trim.
            if (TextUtils.isEmpty(name)) {
                Toaster.showShort(this, "请输入厂商名称");
            } else if (TextUtils.isEmpty(phone)) {
                Toaster.showShort(this, "请输入联系电话");
            } else {
                saveVendor(name, phone);
            }
        }
    }

    /**
     * vendor/addVendor.app {regId, verdorName, vendorPhoneno} or vendor/updateVendor.app with the
     * vendor's id as well; both answer with the saved Vendor.
     */
    private void saveVendor(String name, String phone) {
        RequestParams params = new RequestParams();
        params.put("regId", DemoApplication.sUser.getRegid());
        params.put("verdorName", name);
        params.put("vendorPhoneno", phone);
        String path = "vendor/addVendor.app";
        if (operateStatus == Updata) {
            // The update request is the add request plus the vendor id, sent to the update path.
            params.put("id", vendor.getId());
            path = "vendor/updateVendor.app";
        }
        // Each callback below closes this dialog first, so it is dismissed on success, on server
        // failure and on transport error alike.
        DialogTools.showWaittingDialog(this);
        RestClient.post(path, params, new MyBaseJsonHttpResponseHandler<JsonRet<Vendor>>() {
            @Override
            public void onSuccess(JsonRet<Vendor> data) {
                DialogTools.closeWaittingDialog();
                Vendor saved = data.getData();
                // A success reply without a vendor is reported as a failure, and the screen stays
                // open with the typed values.
                if (saved == null) {
                    Toaster.showShort(VendorOperateActivity.this, "保存厂商失败");
                    return;
                }
                putInVendorList(saved);
                // Posted only when the screen was opened from the new-goods screen, and only after
                // the shared list already holds the vendor.
                if (fromFastInstock) {
                    EventBus.getDefault().post(new MessageEvent<Vendor>(saved, "addVendor"));
                }
                Toaster.showShort(VendorOperateActivity.this, "保存厂商成功");
                finish();
            }

            @Override
            public void onFailure(JsonRet<Vendor> data) {
                DialogTools.closeWaittingDialog();
                ULog.e("保存厂商失败", "data = " + data);
                // The server's own message is preferred, with a fixed text used when the reply or
                // its message is empty.
                Toaster.showShort(VendorOperateActivity.this,
                        data != null && !TextUtils.isEmpty(data.getMsg()) ? data.getMsg() : "保存厂商失败");
            }

            @Override
            public void onError(Throwable t) {
                DialogTools.closeWaittingDialog();
                Toaster.showShort(VendorOperateActivity.this, "保存厂商失败");
            }

            @Override
            public TypeToken<JsonRet<Vendor>> getTypeToken() {
                return new TypeToken<JsonRet<Vendor>>() {
                };
            }
        });
    }

    /** Replaces the vendor with the same id in the shared list, or puts a new one first. */
    private void putInVendorList(Vendor saved) {
        // Example: a saved vendor whose id matches the third entry replaces it at index 2; a
        // vendor with a null id never matches and is always put at index 0.
        for (int i = 0; i < DemoApplication.vendorList.size(); i++) {
            if (saved.getId() != null && saved.getId().equals(DemoApplication.vendorList.get(i).getId())) {
                DemoApplication.vendorList.set(i, saved);
                return;
            }
        }
        DemoApplication.vendorList.add(0, saved);
    }
}
