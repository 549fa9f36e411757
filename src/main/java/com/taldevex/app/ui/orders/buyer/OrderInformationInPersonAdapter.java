/*
 * Binds each buyer order to a list row that shows the shop, up to three goods thumbnails, the
 * totals, the buyer's note and actions that depend on the order status. getItemView reuses rows
 * through ViewHolder and wires each row's buttons. The detail button packs the order through
 * getCheckedGoods and opens another screen with it, contact and call open a chat or the dialer,
 * and the refund and remind buttons open PopOrderTXFH. A refund confirmation comes back through
 * the hosting Activity into onActivityResult, which turns the row position into an order id for
 * submitRefundRequest. setIsCar and ShowDaiFaHuoL set flags that are read on each binding, so rows
 * already on screen keep their old state until they are rebound.
 */
package com.taldevex.app.ui.orders.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.Order;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.goods.buyer.OrderGoodImageItemAdapter;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderInformationInPersonAdapter extends BaseAdapter<Order> {
    /**
     * Caps how many distinct goods get a thumbnail in a row; the loop in getItemView stops once
     * this many are collected.
     */
    private int limitImagePage = 3;
    /**
     * Only the exact string "yes" turns on the detail button and the width sizing in getItemView;
     * any other value leaves both as the layout has them.
     */
    private String isCar = "no";
    private LayoutInflater inflater = null;
    /**
     * Filled once in the constructor; only widthPixels is used, to size the thumbnail strip.
     */
    private DisplayMetrics dm = null;
    private List<Order> list;
    private List<String> notes=new ArrayList<String>();
    private String[] notesArray;
    /**
     * When true, getItemView switches between the awaiting-shipment and shipped layouts by order
     * status; when false it leaves the visibility of both untouched.
     */
    private Boolean showDaiFaHuoLFlag=false;

    public OrderInformationInPersonAdapter(Context context, List<Order> list) {
        super(context, list);
        this.list = list;
        // The context must be an Activity: it is cast here for the display metrics and later for
        // startActivityForResult and finish, so any other Context throws ClassCastException.
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected void onLastItemVisible() {
    }

    /**
     * Takes effect on rows bound after the call, where it is compared with "yes".
     */
    public void setIsCar(String isCar) {
        this.isCar = isCar;
    }
    public void ShowDaiFaHuoL(Boolean flag) {
        this.showDaiFaHuoLFlag=flag;
    }

    /**
     * Every call resets the texts, image, thumbnail adapter and listeners, because a recycled
     * convertView still holds the previous row's values and click handlers; the listeners capture
     * position and read the order from getList() only when clicked.
     */
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BigDecimal goodsumprice = new BigDecimal(0);
        int goodsumnum;
        // Views are looked up only when a new row is inflated; the holder stored as the tag spares
        // later bindings the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_goods_item, parent, false);
            holder = new ViewHolder();
            holder.shop_head = (ImageView) convertView.findViewById(R.id.shop_head);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.goodslist = (HorizontalListView) convertView.findViewById(R.id.goodslist);
            holder.order_goodsumnum = (TextView) convertView.findViewById(R.id.order_goodsumnum);
            holder.order_goodsumprice = (TextView) convertView.findViewById(R.id.order_goodsumprice);
            holder.goodslistdetail = (ImageView) convertView.findViewById(R.id.goodslistdetail);
            holder.leavemessagecontent = (EditText) convertView.findViewById(R.id.leavemessagecontent);
            holder.leavemessage = (RelativeLayout) convertView.findViewById(R.id.leavemessage);
            holder.readleavemessage = (RelativeLayout) convertView.findViewById(R.id.readleavemessage);
            holder.readleavemessagecontent = (TextView) convertView.findViewById(R.id.readleavemessagecontent);

            holder.contactseller = (Button) convertView.findViewById(R.id.contactseller);
            holder.callphone = (Button) convertView.findViewById(R.id.callphone);

            //是否显示待发货列表，如果是则显示待发货列表布局
            holder.daifahuol = (LinearLayout) convertView.findViewById(R.id.daifahuol);
            holder.yifahuol = (LinearLayout) convertView.findViewById(R.id.yifahuol);
            //已发货
            holder.requestdrawback = (TextView) convertView.findViewById(R.id.requestdrawback);
            holder.reminddelivery = (TextView) convertView.findViewById(R.id.reminddelivery);
            //已发货-other
            holder.otherstatus = (TextView) convertView.findViewById(R.id.otherstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //隐藏留言
        holder.leavemessage.setVisibility(View.GONE);
        // The read-only note row takes the place of the editable one; a null note appears as the
        // text "null" after the prefix, because string concatenation turns null into that text.
        holder.readleavemessage.setVisibility(View.VISIBLE);
        holder.readleavemessagecontent.setText("我的留言: " + getList().get(position).getNotes());

        //set shop image
        ImageLoader.getInstance().displayImage(getList().get(position).getShopImage(), holder.shop_head);
        holder.shop_name.setText(getList().get(position).getShopName());

        List<Goods> goods = getList().get(position).getOrderGoods();
        // Starts empty, so a first good with an empty id is dropped by the isEmpty check and not
        // by the comparison.
        String previousGoodId = "";
        ArrayList<Goods> listImage = new ArrayList<Goods>();

        // Drops goods with an empty id and goods whose id repeats the one just before, so only
        // adjacent repeats are caught. For ids A, A, B, C, D the list becomes A, B, C and the loop
        // breaks at the limit of three; for A, B, A all three are kept.
        for (int i = 0; i < goods.size(); i++) {
            final String goodId = goods.get(i).getGoodid();
            if (!TextUtils.isEmpty(goodId) && !goodId.equals(previousGoodId)) {
                listImage.add(goods.get(i));
                if (listImage.size() >= limitImagePage) {
                    break;
                }
            }
            // Leaves on the last element; previousGoodId would not be read again anyway.
            if (goods.size() - 1 == i) {
                break;
            }
            // Updated even for goods that were skipped, so an empty id resets the comparison and
            // the next good with a non-empty id is always kept.
            previousGoodId = goodId;
        }

        // goods and image render
        final OrderGoodImageItemAdapter goodImageItemAdapter = new OrderGoodImageItemAdapter(getContext(), listImage);
        holder.goodslist.setAdapter(goodImageItemAdapter);

        // The totals come from the order fields and are not summed from the goods.
        goodsumnum = getList().get(position).getTotalBuyNum();
        goodsumprice = getList().get(position).getAmountPay();
        holder.order_goodsumnum.setText(String.valueOf(goodsumnum));
        // %.2f takes the BigDecimal directly and rounds to two places, so 12.5 shows as ￥12.50; it
        // formats with the default locale.
        holder.order_goodsumprice.setText("￥" + String.format("%.2f", goodsumprice));

        // set gridview params
        if (isCar.equals("yes")) {
            holder.goodslistdetail.setVisibility(View.VISIBLE);

            // set adapter params
            LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses integer math and gives each thumbnail a quarter of the screen width: on a
            // 1080-pixel screen, three thumbnails give 810 pixels and one gives 270.
            image_params.width = dm.widthPixels * listImage.size() / 4;
            holder.goodslist.setLayoutParams(image_params);
        }

        holder.goodslistdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orders are serialized into the intent, so Order and Goods must be
                // Serializable for the detail screen to receive them.
                ArrayList<Order> list = getCheckedGoods(position);
                getContext().startActivity(new Intent(getContext(), OrderItemInformationInPersonAdapter.class).putExtra("list", list));
            }
        });
        holder.contactseller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = getList().get(position).getEmUserId();
                // Chatting with oneself is refused by comparing the seller's chat id with the
                // logged-in user name.
                if (username != null && username.equals(DemoApplication.getInstance().getUserName())) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.can_not_chat), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), ChatActivity.class);
                    intent.putExtra("userId", username);
                    intent.putExtra("userNick", getList().get(position).getShopName());
                    getContext().startActivity(intent);
                }
            }
        });

        holder.callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still has to press call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getList().get(position).getSellerPhoneNo()));
                getContext().startActivity(callIntent);
            }
        });

        //状态，显示待发货和已发货列表
        Short status = getList().get(position).getStatus();
        // Each status shows its own layout and hides the other, as a recycled row may hold either.
        // Status 1 means awaiting shipment; other codes not listed (such as 6) leave the status
        // text unchanged. Unboxing a null status throws.
        if(this.showDaiFaHuoLFlag){
            if (status == 1) {
                holder.daifahuol.setVisibility(View.VISIBLE);
                holder.yifahuol.setVisibility(View.GONE);
            } else {
                holder.daifahuol.setVisibility(View.GONE);
                holder.yifahuol.setVisibility(View.VISIBLE);
                // Statuses 2 and 8 both display as shipped.
                if (status == 2||status ==8) {
                    holder.otherstatus.setText("已发货");
                }
                if (status == 3) {
                    holder.otherstatus.setText("已完成");
                }
                if (status == 4) {
                    holder.otherstatus.setText("退款中");
                }
                if (status == 5) {
                    holder.otherstatus.setText("已退款");
                }
                if (status == 7) {
                    holder.otherstatus.setText("订单关闭");
                }
            }
        }
        holder.requestdrawback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //申请退款
                Intent intent = new Intent(getContext(), PopOrderTXFH.class);
                // This marker extra puts PopOrderTXFH into refund mode, where confirming returns a
                // result instead of sending a request.
                intent.putExtra("requestdrawback", "requestdrawback");
                intent.putExtra("orderid", getList().get(position).getId());
                // Sent as a string because the popup copies it back with getStringExtra and
                // onActivityResult parses it with Integer.parseInt; request code 1 comes back to
                // the hosting Activity.
                intent.putExtra("position", String.valueOf(position));
                ((Activity) getContext()).startActivityForResult(intent, 1);

            }
        });
        // Without the marker extra the popup stays in remind mode and posts the remind request
        // itself, so no result comes back here.
        holder.reminddelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PopOrderTXFH.class).putExtra("orderid", getList().get(position).getId()));
            }
        });
        return convertView;
    }

    //确认申请退款后，提交退款请求
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called by the hosting Activity, since Android hands results to the Activity and
        // not to adapters. requestCode and resultCode are not checked, only a "result" extra equal
        // to "sure". The position must still point at the same order as when the popup opened.
        if (data.getStringExtra("result").equals("sure")) {
            int position = Integer.parseInt(data.getStringExtra("position"));
            submitRefundRequest(getList().get(position).getId());
        }
    }

    /**
     * Holds one row's views so a recycled row can be rebound without new lookups.
     */
    class ViewHolder {

        ImageView shop_head;
        TextView shop_name;
        HorizontalListView goodslist;
        TextView order_goodsumnum;
        TextView order_goodsumprice;
        ImageView goodslistdetail;

        EditText leavemessagecontent;
        RelativeLayout leavemessage, readleavemessage;
        TextView readleavemessagecontent;
        CheckBox car_check_item;

        Button contactseller;
        Button callphone;

        //待发货
        LinearLayout daifahuol, yifahuol;
        TextView requestdrawback, reminddelivery, otherstatus;
    }

    /**
     * Builds the one-order list for the detail screen: the order is cloned, and its goods go into
     * a new list after each one gets the order's seller id. The Goods objects are the same
     * instances the adapter holds, so setSellerId also changes them in the list data. An order
     * with no goods gives an empty list.
     */
    private ArrayList<Order> getCheckedGoods(int position) {
        ArrayList<Order> orders = new ArrayList<Order>();
        Order order = getList().get(position);
        final Order or = order.clone();
        ArrayList<Goods> goods = new ArrayList<Goods>();
        for (int j = 0; j < getList().get(position).getOrderGoods().size(); j++) {
            Goods good = getList().get(position).getOrderGoods().get(j);
            good.setSellerId(getList().get(position).getSellerId());
            goods.add(good);
        }
        or.setOrderGoods(goods);
        if (goods.size() > 0) {
            orders.add(or);
        }
        return orders;
    }


    /**
     * Posts the order id to the refund endpoint. On success it shows the server message, finishes
     * the hosting Activity and opens OrderInformationActivity for the same order, passing the
     * current user's type as identifyer. On failure it only shows the server message.
     */
    private void submitRefundRequest(final String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        RestClient.post("order/orderTuiKuanEntry.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {

                    @Override
                    public void onSuccess(JsonRet<String> data) {
                        Toaster.showShort(getContext(), data.getMsg());
                        ((Activity) getContext()).finish();
                        getContext().startActivity(new Intent(getContext(), OrderInformationActivity.class).putExtra("orderId", orderId)
                                .putExtra("identifyer", DemoApplication.sUser.getUsertype()));
                    }

                    @Override
                    public void onFailure(JsonRet<String> data) {
                        Toaster.showShort(getContext(), data.getMsg());
                    }

                    @Override
                    public TypeToken<JsonRet<String>> getTypeToken() {
                        return new TypeToken<JsonRet<String>>() {
                        };
                    }
                });
    }
}
