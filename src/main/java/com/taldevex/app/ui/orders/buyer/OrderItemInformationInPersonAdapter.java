/*
 * Shows the goods of the first order passed in the "list" extra together with their totals. The
 * quantity total sums each good's buy count, and the price total sums unit price times buy count.
 * The VIP price is used only when it is non-zero and friendType equals 1. onCreate fills the list,
 * computes and formats the totals, then sets up a toolbar whose back arrow closes the screen.
 */
package com.taldevex.app.ui.orders.buyer;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.Order;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.List;

public class OrderItemInformationInPersonAdapter extends  BaseActivity{
    private List<Order> orders;
    private ExpandableHeightListView goodslist;
    private OrderItemAdapterNew orderItemAdapter;
    private BigDecimal goodsumprice = new BigDecimal(0);
    private int goodsumnum;
    private TextView sumNum , sumPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_goods_item3);
        goodslist = (ExpandableHeightListView) findViewById(R.id.goodslist);
        // Filled by the order list adapter with a list that holds one order.
        orders = (List)getIntent().getSerializableExtra("list");

        if(orders!=null){
            orderItemAdapter=new OrderItemAdapterNew(OrderItemInformationInPersonAdapter.this,orders);
            goodslist.setAdapter(orderItemAdapter);
            goodslist.setExpanded(true);
        }
        List<Goods> goods= orders.get(0).getOrderGoods();
        for (int i = 0; i < goods.size(); i++) {
            goodsumnum = goodsumnum + goods.get(i).getBuyNum();
            // For example, price 10, VIP price 8 and buy count 2 give 16 when friendType is 1 and
            // 20 otherwise; a VIP price of 0 always falls back to the regular price.
            if (goods.get(i).getVipPrice() == 0||goods.get(i).getFriendType()!=1) {
                goodsumprice = goodsumprice.add(new BigDecimal(goods.get(i).getPrice() * goods.get(i).getBuyNum()));
            } else {
                goodsumprice = goodsumprice.add(new BigDecimal(goods.get(i).getVipPrice() * goods.get(i).getBuyNum()));
            }
        }
        sumNum  = (TextView)findViewById(R.id.sumNum);
        sumPrice = (TextView)findViewById(R.id.sumPrice);
        sumNum.setText(String.valueOf(goodsumnum));
        // Rounded to two decimals after the currency sign, so 36 shows as ￥36.00.
        sumPrice.setText("￥" + String.format("%.2f", goodsumprice));

        setTooBar();
    }
    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titlebar = (TextView) findViewById(R.id.titleBar);
        titlebar.setText("商品清单");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen, which returns to the order list that
                // opened it.
                finish();
            }
        });
    }
}
