/*
 * Shows one customer read from the intent and wires that customer's actions. onCreate sets up the
 * toolbar and, when a user is present, calls initView. initView fills the fields through text,
 * phone and place and attaches the click handlers: the WeChat and QQ rows open SocialWindow, chat
 * opens ChatActivity, call opens the dialer, and history opens TradeHistoryActivity with the
 * user's id. Each handler reads the held User at click time.
 */
package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;

/**
 * 客户详情: one customer's card (avatar, name, shop, phone, place, WeChat, QQ) with chat, call and
 * the trade history with this customer. Extras: "user" (Serializable User), "num" (where the screen
 * was opened from; "2" = a customer class list).
 */
public class CustomerInformationActivity extends BaseActivity {

    private User user;
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_information);
        user = (User) getIntent().getSerializableExtra("user");
        num = getIntent().getStringExtra("num");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleBar)).setText("客户详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        // With no user the screen closes before initView, because every field and handler reads
        // user.
        if (user == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        // The fields below go through text, so an empty value reads 未填写. The name alone falls back
        // from nickname to real name and gets no placeholder.
        ImageLoader.getInstance().displayImage(user.getHeadphoto(),
                (ImageView) findViewById(R.id.customer_head));
        ((TextView) findViewById(R.id.customer_name)).setText(
                TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
        ((TextView) findViewById(R.id.customer_shop)).setText(text(user.getShopname()));
        ((TextView) findViewById(R.id.customer_phone)).setText(text(phone()));
        ((TextView) findViewById(R.id.customer_address)).setText(text(place()));
        ((TextView) findViewById(R.id.customer_weixin)).setText(text(user.getWeixin()));
        ((TextView) findViewById(R.id.customer_qq)).setText(text(user.getQq()));

        LinearLayout weixin = (LinearLayout) findViewById(R.id.layout_customer_weixin);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocial("wechat");
            }
        });
        LinearLayout qq = (LinearLayout) findViewById(R.id.layout_customer_qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSocial("qq");
            }
        });

        Button chat = (Button) findViewById(R.id.btn_customer_chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat id is the customer's regid. If it equals the chat login name, the card
                // is the user's own, so a toast is shown instead of opening the chat.
                String emUserId = user.getRegid();
                if (emUserId != null && emUserId.equals(DemoApplication.getInstance().getUserName())) {
                    Toast.makeText(CustomerInformationActivity.this,
                            getResources().getString(R.string.can_not_chat), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CustomerInformationActivity.this, ChatActivity.class);
                    intent.putExtra("userId", emUserId);
                    intent.putExtra("userNick", user.getNickname());
                    startActivity(intent);
                }
            }
        });
        Button call = (Button) findViewById(R.id.btn_customer_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer; the user still has to press call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone())));
            }
        });
        Button history = (Button) findViewById(R.id.btn_customer_trade_history);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerInformationActivity.this, TradeHistoryActivity.class)
                        .putExtra("userid", user.getId()));
            }
        });
    }

    private void openSocial(String option) {
        // SocialWindow gets the whole user plus which account to show, "wechat" or "qq".
        startActivity(new Intent(this, SocialWindow.class).putExtra("user", user).putExtra("option", option));
    }

    /** The contact phone, else the registered one. */
    private String phone() {
        // TextUtils.isEmpty treats null and "" alike, so an empty contact phone also falls back to
        // the registered one.
        return TextUtils.isEmpty(user.getPhoneno()) ? user.getRegPhoneno() : user.getPhoneno();
    }

    private String place() {
        String province = user.getProvince() == null ? "" : user.getProvince();
        String city = user.getCity() == null ? "" : user.getCity();
        String address = user.getAddress() == null ? "" : user.getAddress();
        // Null parts become "" first. With province 浙江省, city 杭州市 and address 西湖区, the result is
        // 浙江省杭州市西湖区. An address that already begins with 浙江省杭州市 is returned as it is.
        return address.startsWith(province + city) ? address : province + city + address;
    }

    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "未填写" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen directly rather than navigating to a parent activity.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
