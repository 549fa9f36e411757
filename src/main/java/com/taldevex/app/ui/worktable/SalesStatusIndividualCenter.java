/*
 * Shows the signed-in seller's sales summary. On creation it binds the views and posts the user's
 * regId to detailSellerRole.app. When a non-null payload comes back, it fills the summary texts,
 * draws a two-slice paid/arrears pie chart, and builds a nested year, month and billing list
 * inside contaner_layout. Every rendering method reads the response object kept in a field, and
 * tapping a billing row opens that order. The options menu offers logout: after confirmation it
 * posts to logout.app, and on success it turns off auto-login, logs out of chat and restarts at
 * the login screen.
 */
package com.taldevex.app.ui.worktable;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.Billing;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.SaleMonthRecord;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.SaleYearRecord;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.lib.controller.HXSDKHelper;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

public class SalesStatusIndividualCenter extends BaseActivity implements OnClickListener {
	
	/**
	 * Holds the last successful response; it stays null until onSuccess delivers a non-null
	 * payload, and every rendering method dereferences it without a check.
	 */
	private GetDetailSellerRole currentDetailSellerRole;
	private PieChart mChart;
	private TextView countBilling;
	private TextView perDayBilling;
	private TextView perDayAmount;
	private TextView arrearsAmount;
	private TextView payAmount;
	private TextView totalSaleAmount;
	private LinearLayout contaner_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must bind the fields before the request's callback can write to them; the
		// toolbar is set up independently of the data.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesstatusindividualcenter);
		initView();
		startGetData();
		setTooBar();
	}

	private void initView() {
		mChart = (PieChart) findViewById(R.id.pie_chart);
		countBilling = (TextView)findViewById(R.id.countBilling);
		perDayBilling = (TextView)findViewById(R.id.perDayBilling);
		perDayAmount = (TextView)findViewById(R.id.perDayAmount);
		arrearsAmount = (TextView)findViewById(R.id.arrearsAmount);
		payAmount = (TextView)findViewById(R.id.payAmount);
		totalSaleAmount = (TextView)findViewById(R.id.totalSaleAmount);
		contaner_layout = (LinearLayout) findViewById(R.id.contaner_layout);
	}
	
	private void initData() {
		// Plain string concatenation, so a null field from the server shows as the text "null"
		// rather than failing.
		countBilling.setText(currentDetailSellerRole.countBilling);
		perDayBilling.setText(currentDetailSellerRole.perDayBilling + "单/天");
		perDayAmount.setText("¥" + currentDetailSellerRole.perDayAmount);
		arrearsAmount.setText("欠款订单总额-" + currentDetailSellerRole.arrearsAmount + "占比" + currentDetailSellerRole.arrearsAmountProportion);
		payAmount.setText("支付订单总额" + currentDetailSellerRole.payAmount + "占比" + currentDetailSellerRole.payAmountProportion);
		totalSaleAmount.setText("¥" + currentDetailSellerRole.totalSaleAmount);
	}

	private void startGetData() {
		RequestParams params = new RequestParams();
		// The request is keyed only by the current user's regId, so DemoApplication.sUser must
		// already be set when this screen opens.
		params.put("regId", DemoApplication.sUser.getRegid());
		RestClient.post("detailSellerRole.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<GetDetailSellerRole>>() {

					@Override
					public void onSuccess(JsonRet<GetDetailSellerRole> data) {
						ULog.i("GetDetailSellerRole成功");
						currentDetailSellerRole = data.getData();
						// A null payload renders nothing, leaving every view at its layout
						// default.
						if (currentDetailSellerRole != null) {
							initData();
							initPieData();
							initSalesDetails();
						}
					}

					@Override
					public void onFailure(JsonRet<GetDetailSellerRole> data) {
						ULog.i("GetDetailSellerRole失败" + data.getData());
					}

					@Override
					public void onError(Throwable throwable) {
						// 网络失败
						super.onError(throwable);
					}

					@Override
					public TypeToken<JsonRet<GetDetailSellerRole>> getTypeToken() {
						return new TypeToken<JsonRet<GetDetailSellerRole>>() {
						};
					}
				});
	}
	
	private void initSalesDetails() {
		// Rows are appended to contaner_layout without clearing it, so this must run once per
		// screen or years would appear twice.
		List<SaleYearRecord> saleYearRecords = currentDetailSellerRole.saleYearRecords;
		if (saleYearRecords != null) {
			for (final SaleYearRecord saleYearRecord : saleYearRecords) {
				// Inflated without a parent, so the layout root's own layout_ attributes are
				// dropped and addView supplies default parameters; the same holds for the month
				// and item rows.
				View yearslayout = getLayoutInflater().inflate(R.layout.xiaoshou_details_year, null);
				TextView current_year = (TextView) yearslayout.findViewById(R.id.current_year);
				TextView saleYearAmount = (TextView) yearslayout.findViewById(R.id.saleYearAmount);
				
				current_year.setText(saleYearRecord.saleYearDateFmt + "年");
				saleYearAmount.setText("¥" + saleYearRecord.saleYearAmount); 
				LinearLayout saleMonthRecordsLayout = (LinearLayout) yearslayout.findViewById(R.id.saleMonthRecords);
				// The month rows are filled into this year view before it is attached, so each
				// year carries its own months.
				initMonthSalesRecords(saleMonthRecordsLayout, saleYearRecord);
				contaner_layout.addView(yearslayout);
			}
		}
	}

	private void initMonthSalesRecords(
			final LinearLayout saleMonthRecordsLayout, SaleYearRecord saleYearRecord) {
		List<SaleMonthRecord> saleMonthRecords = saleYearRecord.saleMonthRecords;
		if (saleMonthRecords != null) {
			for (SaleMonthRecord saleMonthRecord : saleMonthRecords) {
				View monthlayout = getLayoutInflater().inflate(R.layout.xiaoshou_details_month, null);
				TextView saleMonthAmount = (TextView) monthlayout.findViewById(R.id.saleMonthAmount);
				LinearLayout saleRecordsLayout = (LinearLayout) monthlayout.findViewById(R.id.month_layout);
				
				// Month label and amount share one TextView, split by a newline, for example "3月"
				// above "￥1200".
				saleMonthAmount.setText(saleMonthRecord.saleMonthDateFmt + "月" + "\n" + "￥" + saleMonthRecord.saleMonthAmount); 
				initItemSalesRecords(saleRecordsLayout, saleMonthRecord);
				saleMonthRecordsLayout.addView(monthlayout);
			}
		}
	}
	
	private void initItemSalesRecords(
			final LinearLayout saleMonthRecordsLayout, SaleMonthRecord saleMonthRecord) {
		List<Billing> billings = saleMonthRecord.billings;
		if (billings != null) {
			for (final Billing billing : billings) {
				View itemlayout = getLayoutInflater().inflate(R.layout.xiaoshou_details_items, null);
				TextView addDateFmt = (TextView) itemlayout.findViewById(R.id.addDateFmt);
				TextView amountPayAble = (TextView) itemlayout.findViewById(R.id.amountPayAble);
				ImageView isPayOff = (ImageView) itemlayout.findViewById(R.id.isPayOff);
				
				addDateFmt.setText(billing.addDateFmt);
				amountPayAble.setText(billing.amountPayAble); 
				// 0 shows the marker icon and 1 hides it; any other value leaves the icon's
				// visibility as the layout defines it.
				if(billing.isPayOff == 0){
					isPayOff.setVisibility(View.VISIBLE);
				}else if(1 == billing.isPayOff){
					isPayOff.setVisibility(View.GONE);
				}
				
				saleMonthRecordsLayout.addView(itemlayout);
				itemlayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ULog.i("点击的订单号："+billing.buyerId);
						Intent intent = new Intent(SalesStatusIndividualCenter.this, OrderInfoUnderLineActivity.class);
						// The detail screen receives billing.id under the "orderId" key.
						intent.putExtra("orderId", billing.id);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	private void initPieData() {
		// Order matters: index 0 is paid and index 1 is arrears, matching the labels added in
		// getPieData. Both amounts are read as floats here.
		float s[] = {currentDetailSellerRole.payAmount, currentDetailSellerRole.arrearsAmount};
		PieData mPieData = getPieData(100, s);
		showChart(mChart, mPieData);
	}

	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);

		// Hole and translucent ring sizes are percentages of the chart radius, so the ring shows
		// as a 4% band just outside the hole.
		pieChart.setHoleRadius(60f); // 半径
		pieChart.setTransparentCircleRadius(64f); // 半透明圈
		pieChart.setDescription("销售统计图");
		pieChart.setDrawCenterText(false); // 饼状图中间不显示文字
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90); // 初始旋转角度
		pieChart.setRotationEnabled(true); // 可以手动旋转
		// Slices show their share of the sum rather than raw amounts; for example, paid 300 and
		// arrears 100 display as 75% and 25%.
		pieChart.setUsePercentValues(true); // 显示成百分比
		pieChart.setDrawSliceText(false);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend(); // 设置比例图
		mLegend.setPosition(LegendPosition.RIGHT_OF_CHART); // 最右边显示
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000); // 设置动画
	}

	private PieData getPieData(float range, float counts[]) {

		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		xValues.add("支付订单总额");
		xValues.add("欠款订单总额");
		ArrayList<Entry> yValues = new ArrayList<Entry>(); // yVals用来表示封装每个饼块的实际数据
		// 饼图数据
		for (int i = 0; i < counts.length; i++) {
			// Each Entry's second argument is its x index, tying value i to label i in xValues.
			yValues.add(new Entry(counts[i], i));
		}

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// 设置每个内容之间的间距
		pieDataSet.setSliceSpace(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 饼图颜色
		colors.add(Color.parseColor("#ffdc143c"));	//红
		colors.add(Color.parseColor("#ffff6347"));	//红
		// Colors are applied to slices in list order: the first for paid, the second for arrears.
		pieDataSet.setColors(colors);
		// 当选中的时候每个内容突出来的多少（按下去的效果）
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f); // 设置距离
		pieDataSet.setSelectionShift(px); // 选中态多出的长度 （每一个拼块 被选中将要向外扩的大小）
		return new PieData(xValues, pieDataSet);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contaner_layout:

			break;
		case R.id.saleMonthAmount:

			break;

		default:
			break;
		}

	}
	
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("个人中心");
		setSupportActionBar(toolbar);
		// setDisplayOptions replaces every display flag with this one, so the action bar shows
		// only the up arrow and no title; the title lives in the separate titleBar TextView.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The navigation arrow simply closes this screen instead of navigating up a
				// declared parent.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first drops any items already in the menu, so only the logout menu's entries
		// are shown.
		menu.clear();
		getMenuInflater().inflate(R.menu.logout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.logout) {
			showLoginOutDialog();
			// Returning true consumes the logout selection; other items fall through to the base
			// handling.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showLoginOutDialog() {
		final Dialog dialog = new Dialog(this,
				R.style.more_dialog);
		View view = LinearLayout.inflate(this,
				R.layout.prompt_dialog, null);
		dialog.setContentView(view);
		// Tapping outside or pressing back dismisses the dialog the same way as the cancel button,
		// without logging out.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		TextView titleTV = (TextView) dialog
				.findViewById(R.id.titleTV);
		titleTV.setText("确定退出样例商城?");

		Button confirmBtn = (Button) dialog
				.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts. If no user is signed in, confirming
				// does nothing further.
				dialog.dismiss();
				if (DemoApplication.sUser != null) {
					loginOut(DemoApplication.sUser.getId());
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	private void loginOut(String userid) {
		if (DemoApplication.sUser != null) {
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("regid", DemoApplication.sUser.getRegid());
			// The push client id is sent only when the push SDK has a non-empty one; otherwise the
			// parameter is omitted entirely.
			if (PushManager.getInstance().getClientid(this) != null
					&& !"".equals(PushManager.getInstance().getClientid(this))) {
				params.put("clientid",
						PushManager.getInstance().getClientid(this));
			}
			RestClient.post("logout.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

						@Override
						public void onSuccess(JsonRet<Void> data) {
							Toaster.showShort(SalesStatusIndividualCenter.this,
									"退出登录成功");
							SharedPreferences.Editor editor = DemoApplication.sp
									.edit();
							// commit writes synchronously, so auto-login is already off before the
							// login screen starts.
							editor.putBoolean("autologin", false);
							editor.commit();
							// 退出登录并退出即时聊天
							HXSDKHelper.getInstance().logout(true, null);
							// 返回登录界面
							startActivity(new Intent(
									SalesStatusIndividualCenter.this,
									LoginTopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							// The NEW_TASK and CLEAR_TASK flags clear the back stack, so back from
							// the login screen cannot return here; finish closes this screen as
							// well.
							finish();
						}

						@Override
						public void onFailure(JsonRet<Void> data) {
							// On a failed logout only a toast is shown: the preference, chat
							// session and screen are left unchanged.
							Toaster.showShort(SalesStatusIndividualCenter.this,
									"退出登录失败");
						}

						@Override
						public TypeToken<JsonRet<Void>> getTypeToken() {
							return new TypeToken<JsonRet<Void>>() {
							};
						}
					});
		}
	}
}
