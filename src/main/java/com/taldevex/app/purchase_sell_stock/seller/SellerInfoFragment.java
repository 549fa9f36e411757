/*
 * Shows the details of one seller, taken from the host SellerDetailActivity, and offers a delete
 * action. The fragment registers with EventBus in onCreate and unregisters in onDestroy. While
 * registered, an edit-success message can swap the activity's current seller and refill the
 * fields. onViewCreated binds the views before it fills them. Tapping delete posts the seller's
 * user name to the server behind a wait dialog, and on a success status it closes the host
 * activity.
 */
package com.taldevex.app.purchase_sell_stock.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 更多信息,包括(修改,删除)
 */
public class SellerInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * 姓名
     */
    private TextView seller_name_edit;
    /**
     * 类型
     */
    private TextView seller_type;
    /**
     * 手机号
     */
    private TextView seller_phone_editor;
    private TextView seller_number_editor;
    private TextView seller_password_editor;
    /**
     * 删除店员
     */
    private TextView delete;

    /**
     * Set by initData from the host activity; startPostDataDelete reads its user name, so deleting
     * needs a seller to have been loaded.
     */
    private Seller seller;

    public SellerInfoFragment() {
    }

    public static SellerInfoFragment newInstance() {
        return new SellerInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent<?> event) {
        ULog.e("event message sellerfragment" + event.getMessage());
        // Only the "店员修改成功" message is handled; any other message is logged and ignored. A
        // non-null Seller payload replaces the activity's current seller first, and a null payload
        // still refreshes the views from the existing one.
        switch (event.getMessage()) {
            case "店员修改成功":
                // The cast throws ClassCastException if the event data is not a Seller.
                Seller s = (Seller) event.getData();
                if (s != null) {
                    SellerDetailActivity sellerDetailActivity = (SellerDetailActivity) getActivity();
                    sellerDetailActivity.setCurrentSeller(s);
                }
                initData();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_seller_info, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData, because initData writes into them.
        initView(view);
        initData();
    }

    private void initView(View view) {
        seller_name_edit = (TextView) view.findViewById(R.id.seller_name_edit);

        seller_type = (TextView) view.findViewById(R.id.seller_type);

        seller_phone_editor = (TextView) view.findViewById(R.id.seller_phone_editor);

        seller_number_editor = (TextView) view.findViewById(R.id.seller_number_editor);

        seller_password_editor = (TextView) view.findViewById(R.id.seller_password_editor);

        delete = (TextView) view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    public void initData() {
        // The cast requires the host to be SellerDetailActivity. If it has no current seller,
        // every field keeps its layout text.
        SellerDetailActivity sellerDetailActivity = (SellerDetailActivity) getActivity();
        seller = sellerDetailActivity.getCurrentSeller();
        if (seller != null) {
            seller_name_edit.setText(seller.getRolename());
            setSellerType(seller.getUserType(), seller_type);
            // The user name is shown in the phone field, and the same value is sent as phoneNo
            // when deleting.
            seller_phone_editor.setText(seller.getUserName());
            seller_number_editor.setText(seller.getRoleNo());
            seller_password_editor.setText(seller.getPassword());
        }
    }

    private void setSellerType(int type, TextView seller_type) {
        // Only codes 3, 4 and 6 have labels; any other code, such as 5, leaves the view's current
        // text unchanged.
        switch (type) {
            case 3:
                seller_type.setText("店长");
                break;
            case 4:
                seller_type.setText("销售员");
                break;
            case 6:
                seller_type.setText("总经理");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private void startPostDataDelete() {
        RequestParams params = new RequestParams();
        // The server is told which seller to remove by phoneNo, filled from the seller's user
        // name.
        params.put("phoneNo", seller.getUserName());

        ULog.i(params.toString());
        // Shown before the post; both onSuccess and onFailure close it again.
        DialogTools.showWaittingDialog(getActivity());
        RestClient.post("delRole.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JsonRet<Void> data) {
                DialogTools.closeWaittingDialog();
                ULog.e("startPostDataDelete成功", "data = " + data);
                // Only REQUEST_SUCCESS shows the toast and finishes the activity; any other status
                // just closes the dialog, with no message.
                if (JsonRet.REQUEST_SUCCESS.equals(data.getStatus())) {
                    Toaster.show(getActivity(), "店员删除成功", Toast.LENGTH_SHORT);
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(JsonRet<Void> data) {
                DialogTools.closeWaittingDialog();
                Toaster.show(getActivity(), "店员删除失败", Toast.LENGTH_SHORT);
                ULog.e("失败", "data = " + data);
            }

            @Override
            public TypeToken<JsonRet<Void>> getTypeToken() {
                // The anonymous subclass keeps the generic type JsonRet<Void> at runtime, so the
                // response can be parsed into it.
                return new TypeToken<JsonRet<Void>>() {
                };
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the delete view has this fragment as its click listener.
            case R.id.delete:
                startPostDataDelete();
                break;
        }
    }

}
