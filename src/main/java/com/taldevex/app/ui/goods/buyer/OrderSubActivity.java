/*
 * Buyer checkout screen that takes the total price, total count, an isCar flag and a list of
 * ShopCar items from its launching intent and shows them, with the items in an OrderGoodsAdapter
 * list. Each time the screen resumes it asks the server for the user's default shipping address
 * and fills in the name, phone and address. The loader also switches the address button's label
 * between "add" and "edit". Both click handlers read that label text, so it is the shared state
 * that decides whether the user must first add an address or may go on to
 * ChoosePayMethodAndLogistics with the totals, address, items and per-item notes.
 */
package com.taldevex.app.ui.goods.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MessageAdd;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.buyer.ChoosePayMethodAndLogistics;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：买家模式--订单结算
 */
public class OrderSubActivity extends AppCompatActivity {
    private TextView od_up_info, od_name, od_phone, od_address, od_good_info, od_num, od_price, od_color, od_size, od_total_money, od_total_num, od_trading, od_redbag, od_actual_money;
    private ImageView od_img, od_dui_img;
    private RadioButton od_for_alipay, od_for_wx;
    private RadioGroup pay;
    private Button od_sub;
    /**
     * Taken from the launching intent and passed on to the next screen unchanged.
     */
    private double sumPrice;
    private String isCar;
    private int sumNum;
    public String orderid;
    private ExpandableHeightListView shopcar_list;
    private ArrayList<ShopCar> shopCars;
    private OrderGoodsAdapter mOrderGoodsAdapter;
    private int payType;
    /**
     * Only getDefaultAddrList sets these; they become null when the server returns no default
     * address.
     */
    private String name, phoneno, address, addid,orderBatchId;
    private LinearLayout sub_goods;
    List<String> orderlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyer_sub_order);
        if (getIntent() != null) {
            // Missing extras fall back to 0 for the numbers and to null for isCar.
            sumPrice = getIntent().getDoubleExtra("sumPrice", 0);
            isCar = getIntent().getStringExtra("isCar");
            sumNum = getIntent().getIntExtra("sumNum", 0);
        }
        setTooBar();
        initView();

    }

    private void initView() {
        od_up_info = (TextView) findViewById(R.id.od_up_info);
        od_name = (TextView) findViewById(R.id.od_name);
        od_phone = (TextView) findViewById(R.id.od_phone);
        od_address = (TextView) findViewById(R.id.od_address);

        od_img = (ImageView) findViewById(R.id.od_img);
        od_good_info = (TextView) findViewById(R.id.od_good_info);
        od_num = (TextView) findViewById(R.id.od_num);
        od_price = (TextView) findViewById(R.id.od_price);
        od_color = (TextView) findViewById(R.id.od_color);
        od_size = (TextView) findViewById(R.id.od_size);


        od_for_alipay = (RadioButton) findViewById(R.id.od_for_alipay);

        od_total_money = (TextView) findViewById(R.id.od_total_money);
        od_total_num = (TextView) findViewById(R.id.od_total_num);
        od_total_num.setText(String.valueOf(sumNum));
        od_trading = (TextView) findViewById(R.id.od_trading);
        od_redbag = (TextView) findViewById(R.id.od_redbag);
        od_dui_img = (ImageView) findViewById(R.id.od_dui_img);

        od_sub = (Button) findViewById(R.id.od_sub);
        od_actual_money = (TextView) findViewById(R.id.od_actual_money);
        // Concatenation uses Double.toString, so a total of 10 shows as "10.0" and 12.5 as "12.5".
        od_total_money.setText(sumPrice + "");
        od_actual_money.setText(sumPrice + "");

        // The click listener below branches on the label text, which is only meaningful once the
        // address response has set it.
        od_up_info.setClickable(false);
        od_up_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-address label sends the user to AddAddrActivity with size -1; any other
                // label opens ShopUpAddr to change the address.
                if ("新增收货信息".equals(od_up_info.getText().toString()))
                    startActivity(new Intent(getApplicationContext(), AddAddrActivity.class).putExtra("size", -1));
                else
                    startActivity(new Intent(OrderSubActivity.this, ShopUpAddr.class));

            }
        });
        od_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same label check guards submission, so an order with no address never
                // reaches the payment screen.
                if ("新增收货信息".equals(od_up_info.getText().toString())) {
                    Toaster.showShort(OrderSubActivity.this, "请先添加收货地址");
                    startActivity(new Intent(getApplicationContext(), AddAddrActivity.class).putExtra("size", -1));
                } else {
                    Intent intent = new Intent(OrderSubActivity.this, ChoosePayMethodAndLogistics.class);
                    // mOrderGoodsAdapter is only created when the "list" extra is present; without
                    // that list this call has no adapter to use.
                    List<String> notes = mOrderGoodsAdapter.getNotes();
                    // These extra keys carry the whole order to ChoosePayMethodAndLogistics; notes
                    // is cast to Serializable because putExtra takes no plain List.
                    intent.putExtra("sumPrice", sumPrice);
                    intent.putExtra("isCar", isCar);
                    intent.putExtra("addid", addid);
                    intent.putExtra("name", name);
                    intent.putExtra("phoneno", phoneno);
                    intent.putExtra("address", address);
                    intent.putExtra("list", shopCars);
                    intent.putExtra("notes", (Serializable) notes);
                    intent.putExtra("sumNum", sumNum);
                    startActivity(intent);

                }
            }

        });

        // Unchecked cast of the "list" extra; when it is absent the goods list is never bound.
        shopCars = (ArrayList<ShopCar>) getIntent().getSerializableExtra("list");
        if (shopCars != null) {

            shopcar_list = (ExpandableHeightListView) findViewById(R.id.shopcar_list);
            mOrderGoodsAdapter = new OrderGoodsAdapter(this, shopCars);
            mOrderGoodsAdapter.setIsCar(isCar);

            shopcar_list.setAdapter(mOrderGoodsAdapter);
            shopcar_list.setExpanded(true);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up an address just added or changed in AddAddrActivity
        // or ShopUpAddr.
        getDefaultAddrList();
    }

    //订单结算页面初始化默认地址
    private void getDefaultAddrList() {
        RequestParams params = new RequestParams();
        params.put("operateType", "5");
        // Requires DemoApplication.sUser to be set; getId() is called on it directly.
        params.put("userid", DemoApplication.sUser.getId());
        params.put("isdef", "1");
        RestClient.post("buyer/shoppingAddrOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<MessageAdd>>>() {
            @Override
            public void onSuccess(JsonRet<List<MessageAdd>> data) {
                // Only the first returned entry is used; for example, two entries still fill the
                // form from index 0.
                if (data.getData() != null && data.getData().size() >= 1) {
                    MessageAdd message = data.getData().get(0);
                    addid = data.getData().get(0).getId();
                    od_name.setText(message.getUsername());
                    od_phone.setText(message.getPhone());
                    od_address.setText(message.getAddr());
                    name = message.getUsername();
                    phoneno = message.getPhone();
                    address = message.getAddr();

                } else {
                    // A default deleted since the last load is cleared, so no order goes to it.
                    addid = name = phoneno = address = null;
                    od_name.setText(null);
                    od_phone.setText(null);
                    od_address.setText(null);
                    Toaster.showShort(getApplicationContext(), "请先选择默认地址");
                }
                // The label follows the stored address, so a default whose addr is empty still
                // shows the add label.
                if (TextUtils.isEmpty(address))
                    od_up_info.setText("新增收货信息");
                else
                    od_up_info.setText("修改收货信息");
                //默认地址加载完成后才允许点击
                od_up_info.setClickable(true);
            }

            @Override
            public void onFailure(JsonRet<List<MessageAdd>> data) {
                // A failed request leaves the previous address fields and the label's clickability
                // unchanged.
                Toaster.showShort(getApplicationContext(), data.getMsg());
            }

            @Override
            public TypeToken<JsonRet<List<MessageAdd>>> getTypeToken() {
                // An anonymous subclass keeps the full generic type for Gson at runtime.
                return new TypeToken<JsonRet<List<MessageAdd>>>() {
                };
            }

        });
    }

    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView view_title = (TextView) findViewById(R.id.titleBar);
        view_title.setText("订单结算");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        // DISPLAY_HOME_AS_UP is set as the only display option, which turns the other display
        // flags off.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSubActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first, so only items from R.menu.touming appear.
        menu.clear();
        getMenuInflater().inflate(R.menu.touming, menu);

        return super.onCreateOptionsMenu(menu);
    }

}
