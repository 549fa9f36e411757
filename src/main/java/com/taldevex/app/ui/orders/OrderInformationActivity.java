/*
 * Shows one shopping order or merged order: it fetches the order, turns its numeric status and the
 * viewer's role into a status label and visible panels, fills text views and goods rows, and
 * offers refund, logistics, chat and dial actions. onCreate reads the intent extras, binds views
 * and starts findOrderDetail for user type 1 or FindDetailMergeOrder for type 2, which falls back
 * to findOrderDetail when there is no merge number. Each success callback stores the response and
 * status in fields, then fills the views and goods, rebuilding the refund amount popup. Refund
 * requests come from popup confirm buttons and, on success, reopen this screen so the order is
 * loaded again.
 */
package com.taldevex.app.ui.orders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.DetailMergeOrder;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.Order;
import com.taldevex.app.entity.OrderInfo;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.Trade;
import com.taldevex.app.ui.goods.GoodInfoActivity;
import com.taldevex.app.ui.goods.buyer.GoodsInfo;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.ui.orders.buyer.OrderInformationInPersonAdapter;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单详情页面
 */
@SuppressLint("InflateParams") public class OrderInformationActivity extends BaseActivity {
    /**
     * Views of the goods row most recently inflated by setScrollList. Each loop pass overwrites
     * them, so after loading they point at the last row only.
     */
    public TextView order_goodinfo;
    public TextView order_goodcolor;
    public TextView order_goodsize;
    public TextView order_goodnum_item;
    public TextView order_goodprice;
    TextView tv_order_num_content;
    TextView tv_order_person_content;
    TextView tv_order_phone_content;
    TextView tv_order_address_content;
    TextView tv_order_payway_content;
    TextView tv_order_time_content;
    TextView tv_order_logisticsExpressType;
    TextView tv_order_logisticsPayMethod;
    TextView tv_order_logisticsmoney;
    TextView tv_order_logisticsmoney_discount;
    // 实付款
    TextView tv_pay_num;
    //商品总数
    TextView tv_for_goods;
    //退款金额
    TextView shouhou_money2;
    //退款时间
    TextView shouhou_time2;
    //店铺名称
    private TextView shop_name;
    //店铺头像
    private ImageView shop_head;
    /**
     * Refund request popup, built once by initPopu at the end of onCreate and opened from
     * tv_trans_tuikuan.
     */
    private PopupWindow popuRefund;
    /**
     * Refund amount popup. initPopuTK replaces it on every data load so its amount text matches
     * the latest order, and layout_sure opens it.
     */
    private PopupWindow popuTK;
    private LinearLayout popu_refund;
    private LinearLayout pupu_tuikuan;
    private TextView tk_money;
    public ImageView order_goodimg;
    public View view;
    /**
     * Response of the single-order request. tv_trans_wuliu reads its waybill id and order number
     * for user type 1.
     */
    private OrderInfo order;
    Trade trade;
    LinearLayout shouhou_over;
    ImageView shouhou_img;
    TextView shouhou_state;
    TextView shouhou_money;
    TextView shouhou_time;
    LinearLayout transImage;
    LinearLayout layout_menu;
    LinearLayout layout_sure;
    LinearLayout layout_go_to_refuse;
    /**
     * Status code of the loaded order or merged order. findOrderDetail and FindDetailMergeOrder
     * write it before choosing the status label.
     */
    short status;
    LinearLayout shouhou_ing;
    LinearLayout shouhou_money_ll;
    private LinearLayout shop;
    LinearLayout layout_order_goods_info;
    LinearLayout layout_order_info;
    LinearLayout trans_info;
    private LinearLayout sellercontactl;

    private RelativeLayout layout_shopname_and_tag;

    private TextView cancel, sure, sureTK, cancelTK;
    TextView tv_trans_tag;
    TextView tv_trans_wuliu;
    TextView tv_trans_tuikuan;
    /**
     * Order id from the launching intent. findOrderDetail and both refund requests send it, and it
     * is passed on to SendOutActivity and to the reloaded screen.
     */
    private String orderId;
    /**
     * Chat user id of the buyer, filled by setDataView. The contact button refuses to chat when it
     * equals the signed-in user's name.
     */
    private String emUserId;
    /**
     * Role string from the intent: "1" selects the seller-side panels and goods page, "2" the
     * buyer-side ones. It is always compared constant-first, so a missing extra matches neither
     * branch instead of throwing.
     */
    String identifyer;
    private Button contactbuyer, callphone;

    private View parentView;
    TextView tv_order_note;
    /**
     * Buyer phone used by the dial button. It is set only by setDataView, so it stays null until a
     * single-order response arrives.
     */
    private String buyerPhone;
    private String buyName;
    private ExpandableHeightListView ll_buyer_order_goods_info;
    private OrderInformationInPersonAdapter mOrderAdapter;
    private String buyerRegPhoneNo;
    private View buyerseparate;
    private View sellerseparate;
    /**
     * Merged order number, parsed from the mergeNo extra only for user type 2. When it is null,
     * FindDetailMergeOrder falls back to the single-order request.
     */
    private BigDecimal mergeNo;
    /**
     * Response of the merged-order request, read by tv_trans_wuliu for user type 2.
     */
    private DetailMergeOrder buyerOrder;

    /**
     * 请求订单详情信息
     */
    private void findOrderDetail() {
        // 生成请求参数
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // The waiting dialog is closed in both onSuccess and onFailure. On success it closes only
        // after all views are filled.
        DialogTools.showWaittingDialog(getApplicationContext());
        RestClient.post("order/shoppingOrderDetail.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<OrderInfo>>() {
            @Override public void onSuccess(JsonRet<OrderInfo> data) {
                // Kept in a field so the logistics click handler can read the waybill id and order
                // number later.
                OrderInformationActivity.this.order = data.getData();
                OrderInformationActivity.this.status = data.getData().getAppShoppingOrderCustom().getAppOrderDetailCustom().getStatus();
                // Seller branch. Each status has its own if, and the codes are distinct, so one
                // label wins. For example, status 8 gives 备货中 (preparing goods) and opens no extra
                // panel.
                if ("1".equals(identifyer)) {
                    // Only the seller sees the contact block and the buyer's note. For example,
                    // notes "abc" shows as 买家留言: abc.
                    sellercontactl.setVisibility(View.VISIBLE);
                    tv_order_note.setVisibility(View.VISIBLE);
                    tv_order_note.setText("买家留言: " + data.getData().getAppShoppingOrderCustom().getNotes());
                    layout_shopname_and_tag.setVisibility(View.VISIBLE);
                    /*卖家*/
                    /*待发货*/
                    if (status == 1)
                        tv_trans_tag.setText("待发货");
                    /*备货中*/
                    if (status == 8)
                        tv_trans_tag.setText("备货中");
                    /*已发货*/
                    if (status == 2) {
                        tv_trans_tag.setText("已发货");
                        // Shipped (2) and finished (3 or 7) orders reveal the logistics link,
                        // whose click opens LogisticsInformationActivity.
                        tv_trans_wuliu.setVisibility(View.VISIBLE);
                    }
                    /*已完成*/
                    if (status == 3 || status == 7) {
                        tv_trans_tag.setText("已完成");
                        tv_trans_wuliu.setVisibility(View.VISIBLE);
                    }
                    /*退款中*/
                    if (status == 4) {
                        tv_trans_tag.setText("退款中");
                        // Status 4 (refund in progress) shows layout_menu and the in-progress
                        // after-sale panel shouhou_ing.
                        layout_menu.setVisibility(View.VISIBLE);
                        shouhou_ing.setVisibility(View.VISIBLE);
                    }
                    if (status == 5 || status == 6) {
                        tv_trans_tag.setText("交易关闭");
                        // Statuses 5 and 6 both close the trade and show the after-sale result
                        // panel. Status 5 shows the success icon and text. Status 6 shows the
                        // failure icon and hides the refund amount row.
                        shouhou_over.setVisibility(View.VISIBLE);
                        if (status == 5) {
                            shouhou_img.setBackgroundResource(R.drawable.chengogn);
                            shouhou_state.setText("退款成功");
                        }
                        if (status == 6) {
                            shouhou_img.setBackgroundResource(R.drawable.shibai);
                            shouhou_money_ll.setVisibility(View.GONE);
                            shouhou_state.setText("退款失败");
                        }
                    }
                } else if ("2".equals(identifyer)) {
                    // Buyer branch. Only statuses 4, 5, 6 and 7 set a label here. For any other
                    // code, tv_trans_tag keeps the text from the layout.
                    shop.setVisibility(View.VISIBLE);
                    // Concatenating a short with a string always yields its digits, for example
                    // "4". statusText is therefore never empty, and the branches below depend on
                    // status alone.
                    String statusText = status + "";
                    /*退款中*/
                    if (statusText.equals("") || status == 4) {
                        tv_trans_tag.setText("退款中");
                        tv_trans_tag.setTextColor(getResources().getColor(R.color.redtext2));
                        // The buyer gets no action menu while a refund is pending; red text marks
                        // the state instead.
                        layout_menu.setVisibility(View.GONE);
                    }
                    if (statusText.equals("") || status == 5 || status == 6) {
                        tv_trans_tag.setText("交易关闭");
                        shouhou_over.setVisibility(View.VISIBLE);
                        if (status == 5) {
                            shouhou_img.setBackgroundResource(R.drawable.chengogn);
                            shouhou_state.setText("退款成功");
                        }
                        if (status == 6) {
                            shouhou_img.setBackgroundResource(R.drawable.shibai);
                            shouhou_money_ll.setVisibility(View.GONE);
                            shouhou_state.setText("退款失败");
                        }
                    }
                    /*买家身份下的已关闭*/
                    if (status == 7)
                        tv_trans_tag.setText("已关闭");
                }
                // Filling runs after the label is chosen, for any identifyer value, including one
                // that matches neither branch. setDataView also rebuilds the refund amount popup.
                setDataView(data.getData());
                setScrollList(data.getData());
                DialogTools.closeWaittingDialog();
            }

            @Override public void onFailure(JsonRet<OrderInfo> data) {
                // The server's message is shown and the screen stays as laid out. No retry is
                // made.
                Toaster.showShort(OrderInformationActivity.this, data.getMsg());
                DialogTools.closeWaittingDialog();
            }

            // The anonymous TypeToken subclass captures the full generic type JsonRet of
            // OrderInfo, which a plain class literal cannot carry after erasure.
            @Override public TypeToken<JsonRet<OrderInfo>> getTypeToken() {
                return new TypeToken<JsonRet<OrderInfo>>() {
                };
            }
        });
    }

    /**
     * 按合并订单号请求订单详情
     */
    private void FindDetailMergeOrder() {
        // Without a merge number the single-order request is used instead. This happens, for
        // example, when a refund action reopens the screen passing only orderId.
        if (mergeNo == null) {
            findOrderDetail();
        } else {
            // 生成请求参数
            RequestParams params = new RequestParams();
            params.put("mergeNo", mergeNo);
            DialogTools.showWaittingDialog(getApplicationContext());
            // Same flow as findOrderDetail but for a merged order: store the response and status,
            // pick the label, then fill the views through the buyer variants of the fill methods.
            RestClient.post("order/detailMergeOrder.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<DetailMergeOrder>>() {
                @Override public void onSuccess(JsonRet<DetailMergeOrder> data) {
                    buyerOrder = data.getData();
                    // The status comes from the merge record as a whole, not from any single
                    // sub-order.
                    status = data.getData().getAppOrderMergeCenterCustom().getStatus();
                    shop.setVisibility(View.VISIBLE);
                    // As in the seller branch, statusText always holds the digits of status, so each
                    // branch is chosen by the status value only.
                    String statusText = status + "";
                    /*待付款*/
                    if (statusText.equals("") || status == 0) {
                        tv_trans_tag.setText("待付款");
                        tv_trans_tag.setTextColor(getResources().getColor(R.color.redtext2));
                    }
                    /*待发货*/
                    if (statusText.equals("") || status == 1)
                        tv_trans_tag.setText("待发货");
                    /*已发货*/
                    if (statusText.equals("") || status == 2 || status == 8) {
                        tv_trans_tag.setText("已发货");
                        tv_trans_wuliu.setVisibility(View.VISIBLE);
                    }
                    /*已完成*/
                    if (statusText.equals("") || status == 3) {
                        tv_trans_tag.setText("已完成");
                        tv_trans_wuliu.setVisibility(View.VISIBLE);
                    }
                    /*退款中*/
                    if (statusText.equals("") || status == 4) {
                        tv_trans_tag.setText("退款中");
                        tv_trans_tag.setTextColor(getResources().getColor(R.color.redtext2));
                        layout_menu.setVisibility(View.GONE);
                    }
                    if (statusText.equals("") || status == 5 || status == 6) {
                        tv_trans_tag.setText("交易关闭");
                        shouhou_over.setVisibility(View.VISIBLE);
                        if (status == 5) {
                            shouhou_img.setBackgroundResource(R.drawable.chengogn);
                            shouhou_state.setText("退款成功");
                        }
                        if (status == 6) {
                            shouhou_img.setBackgroundResource(R.drawable.shibai);
                            shouhou_money_ll.setVisibility(View.GONE);
                            shouhou_state.setText("退款失败");
                        }
                    }
                    /*买家身份下的已关闭*/
                    if (status == 7)
                        tv_trans_tag.setText("已关闭");
                    // setBuyerDataView reads shop and delivery data from the first sub-order, so
                    // the response must carry at least one.
                    setBuyerDataView(data.getData());
                    setBuyerScrollList(data.getData());
                    DialogTools.closeWaittingDialog();
                }

                @Override public void onFailure(JsonRet<DetailMergeOrder> data) {
                    Toaster.showShort(OrderInformationActivity.this, data.getMsg());
                    DialogTools.closeWaittingDialog();
                }

                @Override public TypeToken<JsonRet<DetailMergeOrder>> getTypeToken() {
                    return new TypeToken<JsonRet<DetailMergeOrder>>() {
                    };
                }
            });
        }
    }

    /**
     * 提交退款申请
     */
    private void submitRefundRequest() {
        // 生成请求参数
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // Called from the confirm button of popuRefund. No waiting dialog is shown, and on failure
        // the screen stays open with the server's message.
        RestClient.post("order/orderTuiKuanEntry.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
            @Override public void onSuccess(JsonRet<String> data) {
                Toaster.showShort(OrderInformationActivity.this, data.getMsg());
                // finish only schedules this screen's teardown, so the startActivity after it
                // still runs and opens a fresh copy that loads the changed order.
                OrderInformationActivity.this.finish();
                // The reopened screen gets the user type as identifyer and no mergeNo. For user
                // type 2 it therefore loads through the findOrderDetail fallback.
                startActivity(new Intent(OrderInformationActivity.this, OrderInformationActivity.class)
                        .putExtra("orderId", OrderInformationActivity.this.orderId)
                        .putExtra("identifyer", DemoApplication.sUser.getUsertype()));
            }

            @Override public void onFailure(JsonRet<String> data) {
                Toaster.showShort(OrderInformationActivity.this, data.getMsg());
            }

            @Override public TypeToken<JsonRet<String>> getTypeToken() {
                return new TypeToken<JsonRet<String>>() {
                };
            }
        });
    }

    /**
     * 退款
     */
    private void OrderTuikuan() {
        // 生成请求参数
        RequestParams params = new RequestParams();
        // Called from the confirm button of popuTK. Besides the order id, it sends the signed-in
        // user's regid and a fixed status value of 1.
        params.put("orderId", orderId);
        params.put("userId", DemoApplication.sUser.getRegid());
        params.put("status", 1);
        RestClient.post("order/orderTuikuan.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
            @Override public void onSuccess(JsonRet<String> data) {
                Toaster.showShort(OrderInformationActivity.this, data.getMsg());
                // Same reload as submitRefundRequest: a fresh instance is opened before this one
                // finishes, so the updated order is fetched again.
                startActivity(new Intent(OrderInformationActivity.this, OrderInformationActivity.class)
                        .putExtra("orderId", OrderInformationActivity.this.orderId)
                        .putExtra("identifyer", DemoApplication.sUser.getUsertype()));
                OrderInformationActivity.this.finish();
            }

            @Override public void onFailure(JsonRet<String> data) {
                Toaster.showShort(OrderInformationActivity.this, data.getMsg());
            }

            @Override public TypeToken<JsonRet<String>> getTypeToken() {
                return new TypeToken<JsonRet<String>>() {
                };
            }
        });
    }

    /**
     * 将订单信息填充到控件中
     */
    private void setDataView(OrderInfo orderInfo) {
        String payway_content = "";
        String expressType = "";
        String payMethod = "";
        // Pay type 1 is labeled Alipay; every other code, including 0, gets the generic label.
        if (orderInfo.getAppShoppingOrderCustom().getPayType() == 1)
            payway_content = "支付宝支付";
        else
            payway_content = "其他支付方式";
        tv_order_num_content.setText(orderInfo.getAppShoppingOrderCustom().getOrderNo());
        tv_order_person_content.setText(orderInfo.getBuyerName());
        tv_order_phone_content.setText(orderInfo.getBuyerPhone());
        tv_order_address_content.setText(orderInfo.getBuyerAddr());
        tv_order_payway_content.setText(payway_content);
        Date date = orderInfo.getAppShoppingOrderCustom().getAddDate();
        // A missing date shows as empty text. Otherwise DateFormat formats it in the device time
        // zone as year-month-day with 24-hour time.
        tv_order_time_content.setText(date == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date));
        ImageLoader.getInstance().displayImage(orderInfo.getAppShoppingOrderCustom().getShopImage(), shop_head);
        shop_name.setText(orderInfo.getAppShoppingOrderCustom().getShopName());
        // The paid amount is appended as it is, with no rounding, unlike the freight fields below.
        tv_pay_num.setText("￥" + orderInfo.getAppShoppingOrderCustom().getAmountPay());
        tv_for_goods.setText(orderInfo.getTotalBuyNum() + "");
        Date date2 = orderInfo.getTuikuanTime();
        // The refund amount and time are written to two view pairs, shouhou_money/shouhou_time and
        // their 2-suffixed twins, whatever the status.
        shouhou_money2.setText(orderInfo.getTuikuanAmount() + "元");
        shouhou_time2.setText(date2 == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date2));
        shouhou_money.setText(orderInfo.getTuikuanAmount() + "元");
        shouhou_time.setText(date2 == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date2));
        // Builds the popup text; for example, a refund amount of 12.5 gives ￥12.5元. This also
        // replaces any earlier popuTK.
        initPopuTK("￥" + orderInfo.getTuikuanAmount() + "元");
        // Only codes 1, 2, 6 and 13 have labels. Any other code leaves the express type text
        // empty.
        switch (orderInfo.getAppShoppingOrderCustom().getExpressType()) {
        case 1:
            expressType = "标准快递";
            break;
        case 2:
            expressType = "顺丰特惠";
            break;
        case 6:
            expressType = "同城即日件";
            break;
        case 13:
            expressType = "物流普运";
            break;
        }
        tv_order_logisticsExpressType.setText(expressType);
        // Code 1 means the seller pays freight and code 2 the buyer. Any other code shows nothing.
        if (1 == orderInfo.getAppShoppingOrderCustom().getPayMethod())
            payMethod = "卖方付";
        else if (2 == orderInfo.getAppShoppingOrderCustom().getPayMethod())
            payMethod = "买方付";
        tv_order_logisticsPayMethod.setText(payMethod);
        // Zero freight shows a dash. Otherwise it shows two decimals; for example, 8.5 becomes
        // ￥8.50.
        if (orderInfo.getAppShoppingOrderCustom().getFreight() == 0)
            tv_order_logisticsmoney_discount.setText("——");
        else
            tv_order_logisticsmoney_discount.setText("￥" + String.format("%.2f", orderInfo.getAppShoppingOrderCustom().getFreight()));
        // A final freight of zero is treated as not yet settled and shows the text "updated after
        // receipt".
        if (orderInfo.getAppShoppingOrderCustom().getFinalFrfight() == 0)
            tv_order_logisticsmoney.setText("待签收后更新");
        else
            tv_order_logisticsmoney.setText("￥" + String.format("%.2f", orderInfo.getAppShoppingOrderCustom().getFinalFrfight()));
        // These fields feed the dial and chat buttons. setBuyerDataView does not set them.
        buyerPhone = orderInfo.getBuyerPhone();
        buyerRegPhoneNo = orderInfo.getBuyerRegPhoneNo();
        buyName = orderInfo.getBuyerName();
        emUserId = orderInfo.getEmUserId();
    }

    /**
     * 买家的
     *
     * @param orderInfo
     */
    private void setBuyerDataView(DetailMergeOrder orderInfo) {
        String payway_content = "";
        String expressType = "";
        String payMethod = "";
        if (orderInfo.getAppOrderMergeCenterCustom().getPayType() == 1)
            payway_content = "支付宝支付";
        else
            payway_content = "其他支付方式";
        // The merge number is shown where the single-order view shows the order number.
        tv_order_num_content.setText(orderInfo.getAppOrderMergeCenterCustom().getMergeNo() + "");
        tv_order_person_content.setText(orderInfo.getBuyerName());
        tv_order_phone_content.setText(orderInfo.getBuyerPhone());
        tv_order_address_content.setText(orderInfo.getBuyerAddr());
        tv_order_payway_content.setText(payway_content);
        Date date = orderInfo.getAppOrderMergeCenterCustom().getAddDate();
        tv_order_time_content.setText(date == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date));
        // Shop image, shop name, express type and freight payer all come from the first sub-order.
        // get(0) therefore needs a non-empty list.
        ImageLoader.getInstance().displayImage(orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms().get(0).getShopImage(),
                shop_head);
        shop_name.setText(orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms().get(0).getShopName());
        tv_pay_num.setText("￥" + orderInfo.getAppOrderMergeCenterCustom().getAmountPay());
        // The goods count sums every sub-order; for example, sub-orders with 2 and 3 items show 5.
        List<Order> listOrder = orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms();
        int goodsSum = 0;
        for (int i = 0; i < listOrder.size(); i++) {
            goodsSum = goodsSum + listOrder.get(i).getTotalBuyNum();
        }
        tv_for_goods.setText(goodsSum + "");
        Date date2 = orderInfo.getTuikuanTime();
        shouhou_money2.setText(orderInfo.getTuikuanAmount() + "元");
        shouhou_time2.setText(date2 == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date2));
        shouhou_money.setText(orderInfo.getTuikuanAmount() + "元");
        shouhou_time.setText(date2 == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm:ss", date2));
        initPopuTK("￥" + orderInfo.getTuikuanAmount() + "元");
        switch (orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms().get(0).getExpressType()) {
        case 1:
            expressType = "标准快递";
            break;
        case 2:
            expressType = "顺丰特惠";
            break;
        case 6:
            expressType = "同城即日件";
            break;
        case 13:
            expressType = "物流普运";
            break;
        }
        tv_order_logisticsExpressType.setText(expressType);
        if (1 == orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms().get(0).getPayMethod())
            payMethod = "卖方付";
        else if (2 == orderInfo.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms().get(0).getPayMethod())
            payMethod = "买方付";
        tv_order_logisticsPayMethod.setText(payMethod);
        // Freight here is a BigDecimal that may be null. Null or zero shows a dash. Otherwise it
        // is rounded half up to two places; for example, 7.125 shows ￥7.13.
        if (null == orderInfo.getAppOrderMergeCenterCustom().getFreight() || orderInfo.getAppOrderMergeCenterCustom().getFreight()
                .equals(BigDecimal.ZERO))
            tv_order_logisticsmoney_discount.setText("——");
        else
            tv_order_logisticsmoney_discount.setText("￥" + orderInfo.getAppOrderMergeCenterCustom().getFreight().setScale(2, BigDecimal.ROUND_HALF_UP));
        // Final freight follows the same rule, showing the "updated after receipt" text for null
        // or zero.
        if (null == orderInfo.getAppOrderMergeCenterCustom().getFinalFrfight() || orderInfo.getAppOrderMergeCenterCustom().getFinalFrfight()
                .equals(BigDecimal.ZERO))
            tv_order_logisticsmoney.setText("待签收后更新");
        else
            tv_order_logisticsmoney.setText("￥" + orderInfo.getAppOrderMergeCenterCustom().getFinalFrfight().setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 设置显示内容
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressLint("CutPasteId") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so both popups can be anchored to it with showAtLocation.
        parentView = getLayoutInflater().inflate(R.layout.activity_order_information, null);
        setContentView(parentView);
        setToolBar();
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            identifyer = getIntent().getStringExtra("identifyer");
            // A merge number is read only for user type 2. new BigDecimal throws
            // NumberFormatException if the extra is not numeric.
            if (DemoApplication.sUser.getUsertype().equals("2")) {
                String sMergeNo = getIntent().getStringExtra("mergeNo");
                if (null != sMergeNo) {
                    mergeNo = new BigDecimal(sMergeNo);
                }
            }
        }
        tv_trans_tag = (TextView) findViewById(R.id.tv_trans_tag);
        tv_trans_wuliu = (TextView) findViewById(R.id.tv_trans_wuliu);
        tv_trans_tuikuan = (TextView) findViewById(R.id.tv_trans_tuikuan);
        layout_order_info = (LinearLayout) findViewById(R.id.layout_order_info);
        trans_info = (LinearLayout) findViewById(R.id.layout_order_trans_info);
        shouhou_img = (ImageView) findViewById(R.id.shouhou_img);
        shouhou_state = (TextView) findViewById(R.id.shouhou_state);
        shouhou_money = (TextView) findViewById(R.id.shouhou_money);
        shouhou_time = (TextView) findViewById(R.id.shouhou_time);
        shouhou_over = (LinearLayout) findViewById(R.id.shouhou_over);
        shouhou_money_ll = (LinearLayout) findViewById(R.id.shouhou_money_ll);
        layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
        layout_sure = (LinearLayout) findViewById(R.id.layout_sure);
        layout_go_to_refuse = (LinearLayout) findViewById(R.id.layout_go_to_refuse);
        layout_order_goods_info = (LinearLayout) findViewById(R.id.layout_order_goods_info);
        shouhou_ing = (LinearLayout) findViewById(R.id.shouhou_ing);
        shouhou_money2 = (TextView) findViewById(R.id.shouhou_money2);
        shouhou_time2 = (TextView) findViewById(R.id.shouhou_time2);
        shop = (LinearLayout) findViewById(R.id.shop);
        shop_head = (ImageView) findViewById(R.id.shop_head);
        shop_name = (TextView) findViewById(R.id.shop_name);
        layout_shopname_and_tag=(RelativeLayout)findViewById(R.id.layout_shopname_and_tag);

        tv_order_num_content = (TextView) findViewById(R.id.tv_order_num_content);
        tv_order_person_content = (TextView) findViewById(R.id.tv_order_person_content);
        tv_order_phone_content = (TextView) findViewById(R.id.tv_order_phone_content);
        tv_order_address_content = (TextView) findViewById(R.id.tv_order_address_content);
        tv_order_payway_content = (TextView) findViewById(R.id.tv_order_payway_content);
        tv_order_time_content = (TextView) findViewById(R.id.tv_order_time_content);
        tv_order_logisticsExpressType = (TextView) findViewById(R.id.tv_order_logisticsExpressType);
        tv_order_logisticsPayMethod = (TextView) findViewById(R.id.tv_order_logisticsPayMethod);
        tv_order_logisticsmoney = (TextView) findViewById(R.id.tv_order_logisticsmoney);
        tv_order_logisticsmoney_discount = (TextView) findViewById(R.id.tv_order_logisticsmoney_discount);

        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_for_goods = (TextView) findViewById(R.id.tv_for_goods);
        tv_order_note = (TextView) findViewById(R.id.tv_order_note);
        sellercontactl = (LinearLayout) findViewById(R.id.sellercontactl);
        contactbuyer = (Button) findViewById(R.id.contactbuyer);
        contactbuyer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A null emUserId skips the self-chat check and still opens ChatActivity.
                if (emUserId != null && emUserId.equals(DemoApplication.getInstance().getUserName())) {
                    Toast.makeText(OrderInformationActivity.this, getResources().getString(R.string.can_not_chat), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OrderInformationActivity.this, ChatActivity.class);
                    // 设置对方的环信userid
                    intent.putExtra("userId", emUserId);
                    intent.putExtra("userNick", buyName);
                    startActivity(intent);
                }
            }
        });
        callphone = (Button) findViewById(R.id.callphone);
        callphone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + buyerPhone));
                startActivity(callIntent);
            }
        });
        // Only user types 1 and 2 start a request; any other type leaves the screen unfilled. The
        // request is asynchronous, so the click handlers below are attached before any data
        // arrives.
        if (DemoApplication.sUser.getUsertype().equals("1"))
            findOrderDetail();
        else if (DemoApplication.sUser.getUsertype().equals("2"))
            FindDetailMergeOrder();
        // Opens the refund amount popup and plays a slide-in animation on its content.
        layout_sure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pupu_tuikuan.startAnimation(AnimationUtils.loadAnimation(OrderInformationActivity.this, R.anim.activity_translate_in));
                popuTK.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        });
        layout_go_to_refuse.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(OrderInformationActivity.this, SendOutActivity.class);
                intent.putExtra("orderId", orderId);
                // Closing this screen first means returning from SendOutActivity does not land
                // back here.
                OrderInformationActivity.this.finish();
                startActivity(intent);
            }
        });
        tv_trans_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popu_refund.startAnimation(AnimationUtils.loadAnimation(OrderInformationActivity.this, R.anim.activity_translate_in));
                popuRefund.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            }
        });
        tv_trans_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The data source depends on user type: the single order and its number for type
                // 1, the merged order and the merge number for type 2.
                if (DemoApplication.sUser.getUsertype().equals("1"))
                    startActivity(new Intent(OrderInformationActivity.this, LogisticsInformationActivity.class)
                            .putExtra("sfWayId", order.getSfWayId())
                            .putExtra("OrderNo", order.getAppShoppingOrderCustom().getOrderNo()));
                else if (DemoApplication.sUser.getUsertype().equals("2"))
                    startActivity(new Intent(OrderInformationActivity.this, LogisticsInformationActivity.class)
                            .putExtra("sfWayId", buyerOrder.getSfWayId())
                            .putExtra("OrderNo", mergeNo));
            }
        });
        // The refund request popup is built last. Its handlers read orderId only when clicked.
        initPopu();
    }

    /**
     * Replaces the default action bar title with the layout's own title view and makes the
     * navigation icon close the screen.
     */
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("订单详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 去标题
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPopu() {
        // Both popups share one setup: full-screen size, focusable, and closed by touches outside
        // them.
        popuRefund = new PopupWindow(this);
        View popuView = getLayoutInflater().inflate(R.layout.popu_refund, null);
        popu_refund = (LinearLayout) popuView.findViewById(R.id.pupu_refund);
        popuRefund.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popuRefund.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty background drawable is set because older PopupWindow versions dismiss on an
        // outside touch or back press only when a background is present.
        popuRefund.setBackgroundDrawable(new BitmapDrawable());
        popuRefund.setFocusable(true);
        popuRefund.setOutsideTouchable(true);
        popuRefund.setContentView(popuView);
        // The full-window root acts as a backdrop; tapping it closes the popup.
        LinearLayout parent = (LinearLayout) popuView.findViewById(R.id.parent);
        sure = (TextView) popuView.findViewById(R.id.sure);
        cancel = (TextView) popuView.findViewById(R.id.cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popuRefund.dismiss();
                // Clears the slide-in animation started by the opening click.
                popu_refund.clearAnimation();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The request is sent and the popup closed at once, without waiting for the
                // response.
                submitRefundRequest();
                popuRefund.dismiss();
                popu_refund.clearAnimation();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popuRefund.dismiss();
                popu_refund.clearAnimation();
            }
        });
    }

    private void initPopuTK(String money) {
        // A new popup is created on each call, replacing the one from the previous load.
        // setDataView and setBuyerDataView call it.
        popuTK = new PopupWindow(this);
        View popuTKView = getLayoutInflater().inflate(R.layout.popu_tuikuan, null);
        pupu_tuikuan = (LinearLayout) popuTKView.findViewById(R.id.pupu_tuikuan);
        popuTK.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popuTK.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popuTK.setBackgroundDrawable(new BitmapDrawable());
        popuTK.setFocusable(true);
        popuTK.setOutsideTouchable(true);
        popuTK.setContentView(popuTKView);
        LinearLayout parent = (LinearLayout) popuTKView.findViewById(R.id.parent);
        sureTK = (TextView) popuTKView.findViewById(R.id.sure);
        cancelTK = (TextView) popuTKView.findViewById(R.id.cancel);
        tk_money = (TextView) popuTKView.findViewById(R.id.tk_money);
        // Shows the preformatted refund amount passed in by the caller.
        tk_money.setText(money);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popuTK.dismiss();
                pupu_tuikuan.clearAnimation();
            }
        });
        sureTK.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // As with popuRefund, OrderTuikuan is sent and the popup closes before any
                // response arrives.
                OrderTuikuan();
                popuTK.dismiss();
                pupu_tuikuan.clearAnimation();
            }
        });
        cancelTK.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popuTK.dismiss();
                pupu_tuikuan.clearAnimation();
            }
        });
    }

    public int convertDIP2PX(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. With density 1.5, dip 3 gives 4.5 + 0.5 = 5, and dip -3
        // gives -4.5 - 0.5 = -5, which the cast keeps as -5.
        return (int) (dip * density + 0.5f * (dip >= 0f ? 1f : -1f));
    }

    private void setScrollList(final OrderInfo info) {
        // One row per ordered good is inflated and appended to layout_order_goods_info. Nothing is
        // removed first, so a second call would add duplicate rows.
        for (int i = 0; i < info.getAppShoppingOrderCustom().getOrderGoods().size(); i++) {
            // The final copy j lets each click listener use its own row's good when it runs later.
            final int j = i;
            view = LayoutInflater.from(this).inflate(R.layout.item_order_info2, null);
            order_goodimg = (ImageView) view.findViewById(R.id.order_goodimg);
            order_goodinfo = (TextView) view.findViewById(R.id.order_goodinfo);
            order_goodcolor = (TextView) view.findViewById(R.id.order_goodcolor);
            order_goodsize = (TextView) view.findViewById(R.id.order_goodsize);
            order_goodnum_item = (TextView) view.findViewById(R.id.order_goodnum);
            order_goodprice = (TextView) view.findViewById(R.id.order_goodprice);
            ImageLoader.getInstance().displayImage(info.getAppShoppingOrderCustom().getOrderGoods().get(i).getGoodImage(), order_goodimg);
            order_goodinfo.setText(info.getAppShoppingOrderCustom().getOrderGoods().get(i).getGoodName());
            order_goodcolor.setText(info.getAppShoppingOrderCustom().getOrderGoods().get(i).getColorType());
            order_goodsize.setText(info.getAppShoppingOrderCustom().getOrderGoods().get(i).getMeasure());
            order_goodnum_item.setText(info.getAppShoppingOrderCustom().getOrderGoods().get(i).getBuyNum() + "");
            // The price is appended without formatting.
            order_goodprice.setText("￥" + info.getAppShoppingOrderCustom().getOrderGoods().get(i).getPrice());
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Seller role opens GoodInfoActivity. Buyer role opens GoodsInfo, passing the
                    // seller id under the buyerId key. Any other role does nothing.
                    if ("1".equals(identifyer))
                        startActivity(new Intent(OrderInformationActivity.this, GoodInfoActivity.class)
                                .putExtra("goodsId", info.getAppShoppingOrderCustom().getOrderGoods().get(j).getGoodid()));
                    else if ("2".equals(identifyer))
                        startActivity(new Intent(OrderInformationActivity.this, GoodsInfo.class)
                                .putExtra("goodsId", info.getAppShoppingOrderCustom().getOrderGoods().get(j).getGoodid())
                                .putExtra("buyerId", info.getAppShoppingOrderCustom().getSellerId()));
                }
            });
            layout_order_goods_info.addView(view);
        }
    }

    /**
     * 添加动态数据：买家的
     *
     * @param info
     */
    private void setBuyerScrollList(final DetailMergeOrder info) {
        List<Order> listOrder = info.getAppOrderMergeCenterCustom().getAppShoppingOrderCustoms();
        // A null sub-order list leaves the default layout. Otherwise the seller's row container is
        // swapped for the list view fed by the adapter, and the separators switch too.
        if (null != listOrder) {
            ll_buyer_order_goods_info = (ExpandableHeightListView) findViewById(R.id.layout_Buyer_order_goods_info);
            ll_buyer_order_goods_info.setVisibility(View.VISIBLE);
            layout_order_goods_info.setVisibility(View.GONE);
            sellerseparate = (View) findViewById(R.id.sellerseparate);
            buyerseparate = (View) findViewById(R.id.buyerseparate);
            sellerseparate.setVisibility(View.GONE);
            buyerseparate.setVisibility(View.VISIBLE);
            mOrderAdapter = new OrderInformationInPersonAdapter(this, listOrder);
            mOrderAdapter.setIsCar("yes");
            Short status = info.getAppOrderMergeCenterCustom().getStatus();
            // The status is unboxed for the comparison. Status 1 (awaiting shipment) turns on the
            // adapter's awaiting-shipment mode.
            if (status == 1) {
                mOrderAdapter.ShowDaiFaHuoL(true);
            }
            ll_buyer_order_goods_info.setAdapter(mOrderAdapter);
            ll_buyer_order_goods_info.setExpanded(true);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is forwarded, and only for user type 2, to the
        // adapter created in setBuyerScrollList.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (DemoApplication.sUser.getUsertype().equals("2")) {
                mOrderAdapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
