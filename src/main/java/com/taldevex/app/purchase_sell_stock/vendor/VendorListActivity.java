/*
 * Lists the user's vendors from DemoApplication.vendorList, fetches them again from the server by
 * the user's regId, and opens the detail or create screens. The adapter starts over the shared
 * list; findVendorListByRegId posts the request and, on success, replaces the shared list and
 * refills the adapter, then switches between the list and the empty message. A fetch runs on
 * create only when the shared list is empty, on every pull-down and on every restart, so vendors
 * added or edited on other screens show after returning. Tapping a row hands that Vendor to
 * VendorDetailActivity; the add menu item opens VendorOperateActivity with the New status.
 */
package com.taldevex.app.purchase_sell_stock.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.ULog;

import java.util.List;

public class VendorListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MyAdapter myAdapter;
    private TextView emptyShow;
    private PullToRefreshListView pullToRefreshListView;
    private  int  currentPage = 1   ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);
        setTooBar();
        initView();
        initListener();
        // Vendors already held in the shared list are reused; only an empty list triggers a server
        // fetch on first display.
        if (DemoApplication.vendorList.size() <= 0) {
            findVendorListByRegId(DemoApplication.sUser.getRegid());
        }

    }


    private void setTooBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleBar = (TextView) findViewById(R.id.titleBar);
        titleBar.setText("厂商管理");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.manufacturer_list);
        listView = pullToRefreshListView.getRefreshableView();
        // Because the adapter starts from the shared list, cached vendors show before any request
        // returns.
        myAdapter = new MyAdapter(this,DemoApplication.vendorList);
        listView.setAdapter(myAdapter);
        emptyShow = (TextView) findViewById(R.id.emptyShow);
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                findVendorListByRegId(DemoApplication.sUser.getRegid());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_add_customer) {//添加厂商
            Intent intent = new Intent(this, VendorOperateActivity.class);
            // No vendor extra is sent; the New status alone goes to the operate screen, and the
            // list is fetched again in onRestart when the user comes back.
            intent.putExtra("operateStatus", VendorOperateActivity.New);
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition skips the pull-to-refresh header row.
        Object vendor = parent.getItemAtPosition(position);
        if (vendor instanceof Vendor) {
            startActivity(new Intent(this, VendorDetailActivity.class).putExtra("vendor", (Vendor) vendor));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every return from another screen, so a vendor created or edited there reaches
        // this list.
        findVendorListByRegId(DemoApplication.sUser.getRegid());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 通过regId查询该用户的所有厂商
     * @param regId
     */
    public void findVendorListByRegId(String regId) {
        // The reply is parsed through getTypeToken into JsonRet<List<Vendor>>; the callbacks below
        // drive the refresh spinner, the list swap and the empty state.
        RequestParams params = new RequestParams();
        params.put("regId",regId);
        RestClient.post("vendor/getVenderList.app", params,
                new MyBaseJsonHttpResponseHandler<JsonRet<List<Vendor>>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner also shows for fetches not started by pulling, e.g. from onCreate or
                // onRestart; onSuccess and onFailure each end it with onRefreshComplete.
                pullToRefreshListView.setRefreshing();
            }
            @Override
            public void onSuccess(JsonRet<List<Vendor>> data) {
                ULog.e("成功", "findVendorListByUseriddata = " + data);
                // The shared list is replaced only when the reply has at least one vendor; a null
                // or empty reply leaves it as it was.
                if(data.getData() != null && data.getData().size() > 0){
                    if (DemoApplication.vendorList.size()>0) {
                        DemoApplication.vendorList.clear();
                    }
                    DemoApplication.vendorList.addAll(data.getData());
                }
                // The adapter is refilled from the reply itself, not from the shared list.
                myAdapter.clear();
                myAdapter.addAll(data.getData());
                myAdapter.notifyDataSetChanged();
                // The empty message shows when the list on screen has no vendor.
                if (myAdapter.isEmpty()) {
                    pullToRefreshListView.setVisibility(View.GONE);
                    emptyShow.setVisibility(View.VISIBLE);
                } else {
                    emptyShow.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }

                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(JsonRet<List<Vendor>> data) {
                ULog.e("失败", "data = " + data);
                // Any failure shows the empty message and hides the list, even when vendors were
                // already on screen.
                emptyShow.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
            }


            @Override
            public TypeToken<JsonRet<List<Vendor>>> getTypeToken() {
                // The anonymous subclass keeps the full generic type at runtime, which Gson needs
                // to build the List of Vendor inside JsonRet.
                return new TypeToken<JsonRet<List<Vendor>>>() {
                };
            }


        });

    }
    public class MyAdapter extends BaseAdapter<Vendor>{

        class ManuFacturerViewHolder {
            TextView manufacturer_name;
            TextView manufacturer_address;//生产厂家的地址
            TextView contact_name;
            TextView telePhone_num;
        }

        public MyAdapter(Context contex,List<Vendor> manufacturerlist) {
            super(contex,manufacturerlist);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not vendor ids.
            return position;
        }

        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {

            final ManuFacturerViewHolder holder;

            // View holder pattern: a new row is inflated and its text views are looked up once and
            // cached in the tag; a recycled row reuses the cached holder.
            if (null == convertView) {

                convertView = getInflater().inflate(R.layout.manufacturer_list_item, parent,
                        false);
                holder = new ManuFacturerViewHolder();

                holder.manufacturer_name = (TextView) convertView
                        .findViewById(R.id.manufacturer_name);
                holder.telePhone_num = (TextView) convertView
                        .findViewById(R.id.telePhone_num);
                holder.contact_name = (TextView) convertView
                        .findViewById(R.id.contact_name);
                convertView.setTag(holder);
            } else {
                holder = (ManuFacturerViewHolder) convertView.getTag();
            }


            // Reads the adapter's own list at this position; each row gets the name, a contact
            // line and the phone number.
            Vendor vendor = getList().get(position);
            holder.manufacturer_name.setText(vendor.getVerdorName());
            // The contact line shows the vendor name after the 联系人 label, since Vendor has no
            // contact field.
            holder.contact_name.setText("联系人：" +vendor.getVerdorName());
            holder.telePhone_num.setText(vendor.getVendorPhoneno());

            return convertView;
        }

        @Override
        protected void onLastItemVisible() {
        }
    }

}
