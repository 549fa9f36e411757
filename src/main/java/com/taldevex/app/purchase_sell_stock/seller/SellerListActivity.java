package com.taldevex.app.purchase_sell_stock.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SellerListActivity.java
 * @Description: 店员列表
 */
public class SellerListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private List<Seller> list;
	private MyAdapter myAdapter;
	private TextView emptyShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_list);

		setTooBar();
		initView();
		initListener();
	}

	private void setTooBar() {
		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);
		mTitleBar.setText("店员管理");
		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.seller_list);
		listView = pullToRefreshListView.getRefreshableView();
		list = new ArrayList<Seller>();
		// 加载售货员列表
		findSellerListByUserid(DemoApplication.sUser.getId(), DemoApplication.sUser.getUsertype());
		myAdapter = new MyAdapter(this, list);
		listView.setAdapter(myAdapter);
		emptyShow = (TextView) findViewById(R.id.emptyShow);
	}

	private void initListener() {
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				findSellerListByUserid(DemoApplication.sUser.getId(), DemoApplication.sUser.getUsertype());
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
		} else if (item.getItemId() == R.id.menu_add_customer) {
			Intent intent = new Intent(this, SellerOperateActivity.class);
			intent.putExtra("operateStatus", SellerOperateActivity.New);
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		findSellerListByUserid(DemoApplication.sUser.getId(), DemoApplication.sUser.getUsertype());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void findSellerListByUserid(final String sellerId, String userType) {
		RequestParams params = new RequestParams();
		params.put("sellerId", sellerId);
		params.put("userType", userType);
		ULog.i(params.toString());
		RestClient.post("findRoleList.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<Seller>>>() {

			@Override
			public void onStart() {

				super.onStart();
				pullToRefreshListView.setRefreshing();
			}

			@Override
			public void onSuccess(JsonRet<List<Seller>> data) {
				ULog.e("成功", "findRoleList = " + data);
				myAdapter.clear();
				if (data.getData() != null && data.getData().size() > 0) {
					list = data.getData();
					myAdapter.addAll(data.getData());
					emptyShow.setVisibility(View.GONE);
				} else {
					emptyShow.setVisibility(View.VISIBLE);
				}
				myAdapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(JsonRet<List<Seller>> data) {
				ULog.e("失败", "data = " + data);
				emptyShow.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public TypeToken<JsonRet<List<Seller>>> getTypeToken() {

				return new TypeToken<JsonRet<List<Seller>>>() {

				};
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		Seller seller = (Seller) lv.getItemAtPosition(position);
		ULog.i(seller.getRolename());
		Intent intent = new Intent(this, SellerDetailActivity.class);
		intent.putExtra("seller", seller);
		startActivity(intent);
	}

	public class MyAdapter extends BaseAdapter<Seller> {

		public MyAdapter(Context contex, List<Seller> sellerList) {
			super(contex, sellerList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			SellerViewHolder holder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.seller_list_item, parent, false);
				holder = new SellerViewHolder();
				holder.seller_name = (TextView) convertView.findViewById(R.id.seller_name);
				holder.telePhone_num = (TextView) convertView.findViewById(R.id.telePhone_num);
				holder.seller_type = (TextView) convertView.findViewById(R.id.seller_type);
				holder.seller_id = (TextView) convertView.findViewById(R.id.seller_id);
				convertView.setTag(holder);
			} else {
				holder = (SellerViewHolder) convertView.getTag();
			}
			Seller seller = getList().get(position);
			holder.seller_name.setText(seller.getRolename());
			setSellerType(seller.getUserType(), holder.seller_type);
			holder.seller_id.setText(seller.getRoleNo());
			holder.telePhone_num.setText(seller.getUserName());
			return convertView;
		}

		private void setSellerType(int type, TextView seller_type) {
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
			default:
				break;
			}
		}

		class SellerViewHolder {
			// 姓名
			TextView seller_name;
			// 职位
			TextView seller_type;
			// 电话
			TextView telePhone_num;
			// 工号
			TextView seller_id;
		}

		@Override
		protected void onLastItemVisible() {

		}
	}
}
