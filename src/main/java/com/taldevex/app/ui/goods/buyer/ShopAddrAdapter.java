package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MessageAdd;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：买家收货地址管理列表Adapter
 */
public class ShopAddrAdapter extends BaseAdapter implements
        SlideView.OnSlideListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MessageAdd> mMessageItems = new ArrayList<MessageAdd>();
    private SlideView mLastSlideViewWithStatusOn;
    private Button mAddAddr;
    /**
     * Position of the row last drawn as default, or -1 when none has been drawn yet; it is set in
     * getView, so it only covers rows that have been rendered.
     */
    private int lastDefaultPosition = -1;


    ShopAddrAdapter(Context context, Button button) {
        mContext = context;
        this.mAddAddr = button;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setmMessageItems(List<MessageAdd> mMessageItems) {
        this.mMessageItems = mMessageItems;
    }

    public int getCount() {
        // A null list passed to the setter is replaced with an empty one here, so the list always
        // reports a count of zero rather than failing.
        if (mMessageItems == null) {
            mMessageItems = new ArrayList<MessageAdd>();

        }
        return mMessageItems.size();
    }

    public Object getItem(int position) {
        return mMessageItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Reused rows are cast to SlideView, so convertView must always be a row made by this
        // method.
        SlideView slideView = (SlideView) convertView;
        ViewHolder itemHolder;
        if (slideView == null) {
            View itemView = mInflater.inflate(
                    R.layout.buyer_shop_upaddr_item, null);

            slideView = new SlideView(mContext);
            slideView.setContentView(itemView);

            itemHolder = new ViewHolder(slideView);
            slideView.setOnSlideListener(this);
            slideView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) slideView.getTag();
        }
        final ViewHolder viewHolder = itemHolder;
        final MessageAdd bean = mMessageItems.get(position);
        // Each item keeps its current row view, and the row is collapsed when it is rebound so a
        // swiped-open state does not carry over to another item.
        bean.setSlideView(slideView);
        bean.getSlideView().shrink();
        if (bean.getIsDef() == 1) {
            itemHolder.shop_item_check.setChecked(true);
            lastDefaultPosition = position;
        } else
            itemHolder.shop_item_check.setChecked(false);

        itemHolder.shop_item_name.setText(bean.getUsername());
        itemHolder.shop_item_phone.setText(bean.getPhone());
        itemHolder.shop_item_address.setText(bean.getAddr());
        itemHolder.shop_item_check
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only checking a box sends a request; unchecking the current default does
                        // nothing on the server and the box stays unchecked until the next
                        // refresh.
                        if (viewHolder.shop_item_check.isChecked()) {

                            updateDefaultAddr(position);

                        }

                    }
                });
        itemHolder.itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row opens the edit screen only for user type "1"; other user types get
                // no response.
                if (DemoApplication.sUser.getUsertype().equals("1")) {

                    MessageAdd mes = mMessageItems.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", mes.getUsername());
                    bundle.putString("phone", mes.getPhone());
                    bundle.putString("id", mes.getId());
                    bundle.putString("province", mes.getProvince());
                    bundle.putString("city", mes.getCity());
                    bundle.putString("country", mes.getCountry());
                    bundle.putString("addr", mes.getAddr());

                    if (mMessageItems != null)
                        mContext.startActivity(new Intent(mContext,
                                UpAddrActivity.class).putExtra("message", bundle));
                }
            }
        });

        // The holder is the delete button that the row slides open.
        itemHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddr(position);
            }
        });

        return slideView;
    }

    /**
     * 修改默认地址
     */
    private void updateDefaultAddr(final int position) {
        RequestParams params = new RequestParams();
        params.put("operateType", "4");
        params.put("userid", DemoApplication.sUser.getId());
        params.put("id", mMessageItems.get(position).getId());
        params.put("userType", DemoApplication.sUser.getUsertype());
        RestClient.post("buyer/shoppingAddrOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
            @Override
            public void onSuccess(JsonRet<Void> data) {

                // The local flags are changed only after the server agrees, so on failure the list
                // keeps its old default; notifyDataSetChanged then redraws the check boxes from
                // these flags.
                mMessageItems.get(position).setIsDef(1);
                // 之前没有默认地址时 lastDefaultPosition 为 -1
                if (lastDefaultPosition >= 0)
                    mMessageItems.get(lastDefaultPosition).setIsDef(0);
                notifyDataSetChanged();

            }

            @Override
            public void onFailure(JsonRet<Void> data) {
                Toaster.showShort(mContext, data.getMsg());
            }

            @Override
            public TypeToken<JsonRet<Void>> getTypeToken() {
                return new TypeToken<JsonRet<Void>>() {
                };
            }

        });
    }

    /**
     * 删除地址操作
     */

    private void deleteAddr(final int position) {

        // The default address is refused locally, before any request is sent.
        if (mMessageItems.get(position).getIsDef() == 1) {
            Toaster.showShort(mContext, "默认地址不能删除哦亲~");
        } else {
            RequestParams params = new RequestParams();
            params.put("operateType", "3");
            params.put("userid", DemoApplication.sUser.getId());
            params.put("id", mMessageItems.get(position).getId());
            params.put("userType", DemoApplication.sUser.getUsertype());
            RestClient.post("buyer/shoppingAddrOperation.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
                @Override
                public void onSuccess(JsonRet<Void> data) {

                    // The index is captured when the request starts, so if the list changes before
                    // the reply arrives, a different entry may be removed.
                    mMessageItems.remove(position);
                    notifyDataSetChanged();
                    // After a deletion the add button is shown again, so it may have been hidden
                    // while the list was full.
                    mAddAddr.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(JsonRet<Void> data) {
                    Toaster.showShort(mContext, data.getMsg());
                }

                @Override
                public TypeToken<JsonRet<Void>> getTypeToken() {
                    return new TypeToken<JsonRet<Void>>() {
                    };
                }

            });
        }


    }

    public void onSlide(View view, int status) {

        // Only one row stays open: opening a new one collapses the one that was open before.
        if (mLastSlideViewWithStatusOn != null
                && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        if (status == SlideView.SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    public final class ViewHolder {
        TextView shop_item_name, shop_item_phone, shop_item_address;
        ViewGroup deleteHolder;
        CheckBox shop_item_check;
        LinearLayout itemClick;

        ViewHolder(View view) {
            shop_item_check = (CheckBox) view
                    .findViewById(R.id.shop_item_check);
            shop_item_name = (TextView) view
                    .findViewById(R.id.shop_item_name);
            shop_item_phone = (TextView) view
                    .findViewById(R.id.shop_item_phone);
            shop_item_address = (TextView) view
                    .findViewById(R.id.shop_item_address);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
            itemClick = (LinearLayout) view.findViewById(R.id.itemclick);

        }
    }
}
