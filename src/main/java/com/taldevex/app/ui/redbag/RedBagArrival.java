/*
 * Shows the user's received red-bag total and a list of its history records. onCreate first fills
 * the total from the "ydz" intent extra. Each onResume then sends two requests for the signed-in
 * user. One request replaces the total with the server's collected balance. The other rebuilds the
 * list adapter from the returned records. Both requests, and the adapter's sign rules, read the
 * shared static DemoApplication.sUser.
 */
package com.taldevex.app.ui.redbag;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.BalanceAndArrival;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.RedBag;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.text.SimpleDateFormat;
import java.util.List;

public class RedBagArrival extends BaseActivity {

	private TextView arrival_money_all;
	private ListView arrival_list;
	/**
	 * Amount string passed in by the caller; it is parsed as a double both here and in the
	 * QueryAccount success callback.
	 */
	private String ydz;
	MyAdatper mMyAdatper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.redbag_arrival);
		if (getIntent() != null) {
			ydz = getIntent().getStringExtra("ydz");
		}
		arrival_money_all = (TextView) findViewById(R.id.arrival_money_all);
		arrival_list = (ListView) findViewById(R.id.arrival_list);
		// A value equal to zero shows "0.00"; any other value is rounded to two decimals, so
		// "12.5" shows "12.50".
		arrival_money_all
				.setText(Double.parseDouble(ydz) == 0.00 ? "0.00" : String
						.format("%.2f", Double.parseDouble(ydz)));
		setTooBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so both the total and the list are refreshed each
		// time.
		QueryAccount();
		QueryBalOrIntoAccHistory();
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tx_titlebar = (TextView) findViewById(R.id.titleBar);
		// The back arrow set below finishes the activity instead of navigating up.
		tx_titlebar.setText("已到账");
		setSupportActionBar(toolbar);

		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.touming, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void QueryBalOrIntoAccHistory() {
		if (DemoApplication.sUser != null) {
			// Sends nothing unless a user is signed in; amountType "2" selects which history the
			// server returns.
			RequestParams params = new RequestParams();
			params.put("regid", DemoApplication.sUser.getRegid());
			params.put("amountType", "2");

			RestClient
					.get("queryBalOrIntoAccHistory.app", params,
							new MyBaseJsonHttpResponseHandler<JsonRet<List<BalanceAndArrival>>>() {
								@Override
								public void onSuccess(
										JsonRet<List<BalanceAndArrival>> data) {
									// A fresh adapter is built for every response, so the list
									// always mirrors the latest server data.
									mMyAdatper = new MyAdatper(data.getData());
									arrival_list.setAdapter(mMyAdatper);
								}

								@Override
								public void onFailure(
										JsonRet<List<BalanceAndArrival>> data) {
									Toaster.showShort(
											getApplicationContext(),
											data.getMsg());
								}

								// Supplies the full generic type, which erasure would otherwise
								// drop, so the handler can parse the nested list.
								@Override
								public TypeToken<JsonRet<List<BalanceAndArrival>>> getTypeToken() {
									return new TypeToken<JsonRet<List<BalanceAndArrival>>>() {
									};
								}
							});
		}
	}

	private void QueryAccount() {
		if (DemoApplication.sUser != null) {
			RequestParams params = new RequestParams();
			params.put("regid", DemoApplication.sUser.getRegid());
			RestClient.get("queryAccount.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<RedBag>>() {
						@Override
						public void onSuccess(JsonRet<RedBag> data) {
							// The zero test still reads the intent's ydz. So while ydz is 0 the
							// label stays "0.00" whatever the server reports; otherwise it shows
							// the collected balance, e.g. 8.0 becomes "8.00".
							arrival_money_all
									.setText(Double.parseDouble(ydz) == 0.00 ? "0.00"
											: String.format("%.2f", data
													.getData()
													.getCollectedBalance()));
						}

						@Override
						public void onFailure(JsonRet<RedBag> data) {
							Toaster.showShort(getApplicationContext(),
									data.getMsg());
						}

						@Override
						public TypeToken<JsonRet<RedBag>> getTypeToken() {
							return new TypeToken<JsonRet<RedBag>>() {
							};
						}
					});
		}
	}

	class MyAdatper extends BaseAdapter {
		/**
		 * Holds the list it was given; counts and lookups go straight to it.
		 */
		private List<BalanceAndArrival> his;

		public MyAdatper(List<BalanceAndArrival> his) {
			this.his = his;
		}

		@Override
		public int getCount() {
			return his.size();
		}

		@Override
		public Object getItem(int position) {
			return his.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the records expose no id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BalanceAndArrival record = his.get(position);
			ViewHolder holder;
			// Rows are inflated only when no recycled view exists. The holder kept in the tag
			// avoids repeated findViewById calls.
			if (convertView == null) {

				convertView = LayoutInflater.from(RedBagArrival.this).inflate(
						R.layout.redbag_myrb_item, null);

				holder = new ViewHolder();
				holder.item_person = (TextView) convertView
						.findViewById(R.id.item_person);
				holder.item_date = (TextView) convertView
						.findViewById(R.id.item_date);
				holder.item_money = (TextView) convertView
						.findViewById(R.id.item_money);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_person.setText(record.getNotes());
			// A null date shows as an empty string rather than failing the format.
			String d = record.getAddDate() == null ? "" : new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(record.getAddDate());
			holder.item_date.setText(d);
			// Incoming bill types are shown with a leading "+"
			if (DemoApplication.sUser.getUsertype().equals("1")) {
				if (1 == record.getBillType()
						|| 3 == record.getBillType()) {
					holder.item_money
							.setText(record.getAmount() == 0.00 ? "0.00" : "+"
									+ String.format("%.2f", record.getAmount()));
				} else {
					holder.item_money.setText(record.getAmount() == 0.00 ? "0.00"
							: String.format("%.2f", record.getAmount()));
				}
			} else if (DemoApplication.sUser.getUsertype().equals("2")) {
				if (4 == record.getBillType()
						|| 3 == record.getBillType()) {
					holder.item_money
							.setText(record.getAmount() == 0.00 ? "0.00" : "+"
									+ String.format("%.2f", record.getAmount()));
				} else {
					holder.item_money.setText(record.getAmount() == 0.00 ? "0.00"
							: String.format("%.2f", record.getAmount()));
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_person; // 人
			TextView item_date; // 时间
			TextView item_money; // 红包
		}
	}

}
