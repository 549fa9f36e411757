package com.taldevex.app.ui.orders.buyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsMerge;
import com.taldevex.app.entity.Order;
import com.taldevex.app.ui.goods.buyer.OrderGoodItemAdapter;
import com.taldevex.app.widget.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Detail adapter that merges each order's goods into one line per product with total count, price
 * and a spec summary.
 */
public class OrderItemAdapterNew extends BaseAdapter<Order> {
    private List<Order> list;

    public OrderItemAdapterNew(Context context, List<Order> list) {
        super(context, list);

        this.list = list;
    }

    @Override
    protected void onLastItemVisible() {
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BigDecimal goodsumprice = new BigDecimal(0);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_goods_item2, parent, false);
            holder = new ViewHolder();
            holder.shop_head = (ImageView) convertView.findViewById(R.id.shop_head);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.goodslist = (ExpandableHeightListView) convertView.findViewById(R.id.goodslist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //set shop image
        ImageLoader.getInstance().displayImage(getList().get(position).getShopImage(), holder.shop_head);
        holder.shop_name.setText(getList().get(position).getShopName());
        // goods and image render
        //按商品分组定义的数据Order,实际数据集应该是Goods，直接由Order包含
        List<Goods> goods = getList().get(position).getOrderGoods();
        ArrayList<GoodsMerge> goodsMergesList = new ArrayList<GoodsMerge>();
        //要汇总的记录，相邻且商品ID相同的记录合并为一条
        Goods good;
        // Starts with an empty Goods so the first item always counts as new, provided its id is
        // non-null.
        Goods previous = new Goods();
        int buyNumCollect = 0;
        //以商品为键、组成属性名称字符串为值的集合
        StringBuffer stringBufferCollect = new StringBuffer();
        HashMap<String, StringBuffer> specsByGoodsId = new HashMap<String, StringBuffer>();
        //以商品为键、商品数量为值 的集合
        HashMap<String, Integer> buyNumByGoodsId = new HashMap<String, Integer>();

        // Only adjacent items with the same goods id are merged. If an id reappears later it gets
        // a second line, but both lines end up sharing the maps' final count and spec text for
        // that id, since the maps are keyed by id.
        for (int k = 0; k < goods.size(); k++) {
            good = goods.get(k);
            //是一个新的商品
            if (good != null&&!good.getGoodid().equals(previous.getGoodid())) {
                GoodsMerge goodsMerge = new GoodsMerge();
                goodsMerge.setGoodsId(good.getGoodid());
                goodsMerge.setGoodImage(good.getGoodImage());
                goodsMerge.setGoodsInfo(good.getGoodName());
                //原来的单价 要判断关注卖家的vip考虑问题
                if (good.getVipPrice() == 0 || good.getFriendType() != 1) {
                    goodsMerge.setUnitPrice(good.getPrice());
                } else {
                    goodsMerge.setUnitPrice(good.getVipPrice());
                }
                goodsMerge.setHeadPhoto(good.getHeadPhoto());
                goodsMerge.setShopName(good.getShopName());
                goodsMerge.setSellerId(good.getSellerId());
                goodsMergesList.add(goodsMerge);
                buyNumCollect = 0;
                stringBufferCollect = new StringBuffer();
            }
            buyNumCollect += good.getBuyNum();
            buyNumByGoodsId.put(good.getGoodid(), new Integer(buyNumCollect));
            //拼接 颜色 尺码*数量
            stringBufferCollect.append(",").append(" " + good.getColorType() + " " + good.getMeasure() + "*" + good.getBuyNum());
            specsByGoodsId.put(good.getGoodid(), stringBufferCollect);

            previous = good;
        }
        //对于每一个商品，汇总数量、金额和规格
        for (int i = 0; i < goodsMergesList.size(); i++) {
            goodsMergesList.get(i).setTotalNum(buyNumByGoodsId.get(goodsMergesList.get(i).getGoodsId()));
            //汇总金额
            goodsMergesList.get(i).setTotalPrice(goodsMergesList.get(i).getTotalNum() * goodsMergesList.get(i).getUnitPrice());
            goodsMergesList.get(i).setFactorList(specsByGoodsId.get(goodsMergesList.get(i).getGoodsId()));
        }

        OrderGoodItemAdapter goodItemAdapter = new OrderGoodItemAdapter(getContext(), goodsMergesList);
        holder.goodslist.setAdapter(goodItemAdapter);
        holder.goodslist.setExpanded(true);
        return convertView;
    }

    class ViewHolder {
        ImageView shop_head;
        TextView shop_name;
        ExpandableHeightListView goodslist;
    }
}
