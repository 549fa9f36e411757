/*
 * Keeps a paged list of SaleStatics rows and the number of the next page to request. resetDate
 * replaces the list and sets the next page to 2, because page 1 has just been loaded; addPageDate
 * appends a page and advances the counter.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetSaleStatics implements Serializable {
    private List<SaleStatics> list = new ArrayList<>();
    //下一次要加载的页码
    public int pagerNum=1;
    //下拉刷新时重置数据
    public void resetDate(List<SaleStatics> list){
        pagerNum=2;
        // The given list is stored, not copied, so later addPageDate calls append into the
        // caller's list.
        this.list=list;
    }
    //上拉加载更多
    public void addPageDate(List<SaleStatics> list){
        // Example: after resetDate pagerNum is 2; one addPageDate call makes it 3.
        pagerNum++;
        this.list.addAll(list);
    }
    public List<SaleStatics> getSaleStaticses() {
        return list;
    }

    public void setSaleStaticses(List<SaleStatics> saleStaticses) {
        this.list = saleStaticses;
    }

    public class OrderItem {
        public String orderNo;
        public String orderId;
        private String orderType;
        public String addDate;
    }

    public class SaleStatics {
        public String userId;//商家ID
        public String buyerId;//客户ID
        public String goodId;
        public String name;//客户名称
        public String goodName;
        public String goodNo;
        public int userType;
        public int saleNum;
        public int orderNum;
        public String debt;
        public String profit;
        public String amount;
        public List<OrderItem> orderList;

    }


}
