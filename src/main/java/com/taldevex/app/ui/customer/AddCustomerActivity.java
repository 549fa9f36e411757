/*
 * Lists the customer requests not yet accepted and lets the user accept them. onCreate reads the
 * return-to-main flag, sets up the toolbar and calls findNewFriends. That method fetches the whole
 * friend list and keeps only the users who are not yet friends. The toolbar arrow and the hardware
 * back key both route through back, so the reload and the optional return to MainActivity happen
 * whichever way the user leaves.
 */
package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的客户: the friend requests not yet accepted (opened from a push of type 7), each with an
 * accept button (UserFriendAdapter, option "disordered"). Leaving the screen reloads the friend
 * lists the customer classes read. Extra "notification_back_to_main": back opens MainActivity.
 */
public class AddCustomerActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout emptyLL;
    private boolean backToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        backToMain = getIntent().getBooleanExtra("notification_back_to_main", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.titleBar)).setText("新的客户");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        listView = (ListView) findViewById(R.id.list_new_friends);
        emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
        findNewFriends();
    }

    /** Asks for the user's friend list and keeps the requests not yet accepted. */
    private void findNewFriends() {
        // Without a signed-in user no request is sent, so the list gets no adapter and the empty
        // view keeps the visibility set in its layout.
        if (DemoApplication.sUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        // The user's id is sent under both the seller key and the buyer key; the request itself
        // names no role.
        params.put("sellerId", DemoApplication.sUser.getId());
        params.put("buyerId", DemoApplication.sUser.getId());
        RestClient.get("seller/getFriendList.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<User>>>() {
            @Override
            public void onSuccess(JsonRet<List<User>> data) {
                List<User> requests = new ArrayList<User>();
                // A null data list counts as no requests: the adapter is set empty and the empty
                // view is shown.
                if (data.getData() != null) {
                    for (User user : data.getData()) {
                        // Users already accepted as friends are dropped, so only pending requests
                        // reach the adapter.
                        if (!user.isFriend()) {
                            requests.add(user);
                        }
                    }
                }
                listView.setAdapter(new UserFriendAdapter(AddCustomerActivity.this, requests, "disordered"));
                emptyLL.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(JsonRet<List<User>> data) {
                Toaster.showShort(AddCustomerActivity.this, data.getMsg());
                // On failure the server's message is toasted and the empty view is shown; the list
                // keeps whatever adapter it already had.
                emptyLL.setVisibility(View.VISIBLE);
            }

            @Override
            public TypeToken<JsonRet<List<User>>> getTypeToken() {
                return new TypeToken<JsonRet<List<User>>>() {
                };
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so back can run its reload and optional
        // navigation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Accepted requests move into the customer classes: the cached friend lists are reloaded.
        DemoApplication.getInstance().getUserFriends();
        if (backToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and drops the screens above it,
            // instead of stacking a second home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Reached in both cases, so this screen closes whether or not the home screen was started.
        finish();
    }
}
