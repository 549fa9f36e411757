/*
 * Shows one seller's sales summary. Once the view exists, it posts the seller's id from the
 * hosting SellerDetailActivity to "detailSellerRole.app". On a non-null result it fills the
 * summary texts, draws a two-slice pie of paid against owed totals, and builds nested rows of
 * years, months and billings. The response is kept in currentDetailSellerRole, which initData,
 * initPieData and initSalesDetails all read, so they run only after it is set. Tapping a billing
 * row opens OrderInfoUnderLineActivity for that billing's id.
 */
package com.taldevex.app.purchase_sell_stock.seller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.billings.OrderInfoUnderLineActivity;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.Billing;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.SaleMonthRecord;
import com.taldevex.app.purchase_sell_stock.seller.GetDetailSellerRole.SaleYearRecord;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

public class XiaoShouFragment extends Fragment implements OnClickListener{
	
	private PieChart mChart;
	private TextView countBilling, perDayBilling, perDayAmount, arrearsAmount;
	private TextView payAmount, totalSaleAmount;
	/**
	 * Holds the last successful response and stays null until the request returns data; every
	 * render method dereferences it.
	 */
	private GetDetailSellerRole currentDetailSellerRole;
	/**
	 * Receives one inflated view per year record, appended in the order the response lists them.
	 */
	private LinearLayout contaner_layout;
	/**
	 * Kept from onCreateView so the network callback can inflate year, month and billing rows
	 * later.
	 */
	private LayoutInflater mInflater;
	
	public static XiaoShouFragment newInstance() {
		return new XiaoShouFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_xiao_shou, container, false);
		//将布局文件转换称view
		mInflater = inflater;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before startGetData, because the success callback writes into the
		// views it looks up.
		initView(view);
		startGetData();
	}
	
	private void initView(View view){
		mChart = (PieChart) view.findViewById(R.id.pie_chart);
		countBilling = (TextView) view.findViewById(R.id.countBilling);
		perDayBilling = (TextView) view.findViewById(R.id.perDayBilling);
		perDayAmount = (TextView) view.findViewById(R.id.perDayAmount);
		arrearsAmount = (TextView) view.findViewById(R.id.arrearsAmount);
		payAmount = (TextView) view.findViewById(R.id.payAmount);
		totalSaleAmount = (TextView) view.findViewById(R.id.totalSaleAmount);
		contaner_layout = (LinearLayout) view.findViewById(R.id.contaner_layout);
	}
	
	private void initData(){
		// Labels are built by string concatenation, so a payAmount of 300 becomes "支付订单总额300占比"
		// followed by the proportion as sent.
		countBilling.setText(currentDetailSellerRole.countBilling);
		perDayBilling.setText(currentDetailSellerRole.perDayBilling+"单/天");
		perDayAmount.setText("¥"+currentDetailSellerRole.perDayAmount);
		arrearsAmount.setText("欠款订单总额-"+currentDetailSellerRole.arrearsAmount
				+"占比"+currentDetailSellerRole.arrearsAmountProportion);
		payAmount.setText("支付订单总额"+currentDetailSellerRole.payAmount+"占比"+currentDetailSellerRole.payAmountProportion);
		totalSaleAmount.setText("¥"+currentDetailSellerRole.totalSaleAmount);
	}
	
	private void startGetData(){
		// Assumes the host is a SellerDetailActivity; any other activity makes this cast throw
		// ClassCastException.
		final SellerDetailActivity sellerDetailActivity = (SellerDetailActivity) getActivity();
		Seller seller = sellerDetailActivity.getCurrentSeller();
		RequestParams params = new RequestParams();
		params.put("regId", seller.getId());
		ULog.i("regId"+ params.toString());
		RestClient.post("detailSellerRole.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<GetDetailSellerRole>>(){
			public void onSuccess(JsonRet<GetDetailSellerRole> data) {
				ULog.i("GetDetailSellerRole成功");
				currentDetailSellerRole = data.getData();
				// A response with no data renders nothing, and the views keep their layout
				// defaults.
				if(currentDetailSellerRole != null){
					initData();
					initPieData();
					initSalesDetails();//初始化每月销售统计记录
				}
			};
			// A failed request is only logged; no message reaches the screen.
			public void onFailure(JsonRet<GetDetailSellerRole> data) {//操作失败
				ULog.i("GetDetailSellerRole失败"+data.getData());
			};
			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
			// Gives the handler the full generic type, so the JSON body is parsed into JsonRet
			// wrapping GetDetailSellerRole rather than a raw map.
			public TypeToken<JsonRet<GetDetailSellerRole>> getTypeToken() {
				return new TypeToken<JsonRet<GetDetailSellerRole>>(){};
			};
		});
	}
	//每年的销售统计记录
	private void initSalesDetails(){
		// A null year list adds nothing; each year's months and billings are nested inside its own
		// inflated view.
		List<SaleYearRecord> saleYearRecords = currentDetailSellerRole.saleYearRecords;
		if(saleYearRecords != null){
			for(SaleYearRecord saleYearRecord: saleYearRecords){
				// Inflating with a null parent drops the root layout attributes from the XML, and
				// addView applies the container's default layout params instead.
				View yearslayout = mInflater.inflate(R.layout.xiaoshou_details_year, null);
				
				TextView current_year = (TextView) yearslayout.findViewById(R.id.current_year);
				TextView saleYearAmount = (TextView) yearslayout.findViewById(R.id.saleYearAmount);
				current_year.setText(saleYearRecord.saleYearDateFmt+"年");
				saleYearAmount.setText("¥"+saleYearRecord.saleYearAmount);
				
				LinearLayout saleMonthRecordsLayout = (LinearLayout) yearslayout.findViewById(R.id.saleMonthRecords);
				
				// Month rows are filled before the year view is attached, so the whole year block
				// is added to the screen at once.
				initMonthSalesRecords(saleMonthRecordsLayout, saleYearRecord);//初始化每月销售的记录表
				
				contaner_layout.addView(yearslayout);
			}
		}
	}
	//每月的销售统计记录
	private void initMonthSalesRecords(LinearLayout saleMonthRecordsLayout, SaleYearRecord saleYearRecord){
		List<SaleMonthRecord> saleMonthRecords = saleYearRecord.saleMonthRecords;
		if(saleMonthRecords != null){
			for(SaleMonthRecord saleMonthRecord: saleMonthRecords){
				View monthlayout = mInflater.inflate(R.layout.xiaoshou_details_month, null);
				
				TextView saleMonthAmount = (TextView) monthlayout.findViewById(R.id.saleMonthAmount);
				LinearLayout saleRecordsLayout = (LinearLayout) monthlayout.findViewById(R.id.month_layout);
				
				// The two values go on two lines, so a month "3" with amount 1200 shows as "3月"
				// above "￥1200".
				saleMonthAmount.setText(saleMonthRecord.saleMonthDateFmt+"月\n￥"+saleMonthRecord.saleMonthAmount);
				
				initItemSalesRecords(saleRecordsLayout, saleMonthRecord);//初始化记录
				
				saleMonthRecordsLayout.addView(monthlayout);
			}
		}
	}
	//每一行的销售统计记录
	private void initItemSalesRecords(LinearLayout saleMonthRecordsLayout, SaleMonthRecord saleMonthRecord){
			List<Billing> billings = saleMonthRecord.billings;
			if(billings != null){
				// billing is final so the click listener below can capture it.
				for(final Billing billing: billings){
					View itemlayout = mInflater.inflate(R.layout.xiaoshou_details_items, null);
					
					final TextView addDateFmt = (TextView) itemlayout.findViewById(R.id.addDateFmt);
					TextView amountPayAble = (TextView) itemlayout.findViewById(R.id.amountPayAble);
					ImageView isPayOff = (ImageView) itemlayout.findViewById(R.id.isPayOff);
					
					addDateFmt.setText(billing.addDateFmt);
					amountPayAble.setText(billing.amountPayAble);
					
					// isPayOff 0 shows the unpaid marker and 1 hides it; any other value leaves
					// the visibility set in the layout.
					if(0 == billing.isPayOff){
						isPayOff.setVisibility(View.VISIBLE);
					}else if(1 == billing.isPayOff){
						isPayOff.setVisibility(View.GONE);
					}
					
					saleMonthRecordsLayout.addView(itemlayout);
					
					itemlayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ULog.i("点击的订单号："+billing.id);
							// Passes the billing id under "orderId"; the detail activity is
							// started from this fragment's host.
							Intent intent = new Intent(getActivity(), OrderInfoUnderLineActivity.class);
							intent.putExtra("orderId", billing.id);
							startActivity(intent);
						}
					});
				}
			}
	}
	
	private void initPieData(){
		// Order matters: index 0 is the paid total and index 1 the owed total, matching the labels
		// and colors built in getPieData.
		float[] values = new float[]{currentDetailSellerRole.payAmount, currentDetailSellerRole.arrearsAmount};
		PieData mPieData = getPieData(100, values);
		// Together with setUsePercentValues, slices show their share of the sum, so 300 paid and
		// 100 owed read as 75 % and 25 %.
		mPieData.setValueFormatter(new PercentFormatter());
		showChart(mChart, mPieData);
	}
	
	private void showChart(PieChart pieChart, PieData pieData) {
        // Chart styling is applied and data set before animateXY, which starts the drawing
        // animation.
        pieChart.setHoleColorTransparent(true);

        pieChart.setHoleRadius(60f);  //半径
        // Set slightly larger than the hole radius (64 against 60 percent of the chart radius), so
        // a thin translucent ring shows around the hole.
        pieChart.setTransparentCircleRadius(64f); // 半透明圈
        pieChart.setDescription("销售统计图");
        pieChart.setDrawCenterText(false);
 
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        pieChart.setUsePercentValues(true);  //显示成百分比
        pieChart.setDrawSliceText(false);

        // 添加数据
        pieChart.setData(pieData);

        Legend mLegend = pieChart.getLegend();  //设置比例图
        mLegend.setPosition(LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);

        pieChart.animateXY(1000, 1000);  //设置动画
    }
	
    /**
     * Labels and colors are fixed for two slices, so datas is expected to hold the paid total,
     * then the owed total; entry i takes x index i.
     */
    private PieData getPieData(float range, float[] datas) {
 
        ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容
 
        xValues.add("支付订单总额");
        xValues.add("欠款订单总额");
 
        ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据
       
        for (int i = 0; i < datas.length; i++) {
            yValues.add(new Entry(datas[i], i));
        }
 
      
        // y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离
 
        ArrayList<Integer> colors = new ArrayList<Integer>(); 
 
        colors.add(Color.parseColor("#ffdc143c"));
        colors.add(Color.parseColor("#ffff6347"));
 
        pieDataSet.setColors(colors);
 
        // Converts 5 dp to pixels, with 160 dpi as the baseline; a 480 dpi screen gives 5 × 3 = 15
        // px of outward shift for a selected slice.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度
 
        return new PieData(xValues, pieDataSet);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
