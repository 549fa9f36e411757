package com.taldevex.app.ui.worktable.storeManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;

import java.util.List;

/**
 * Adapter for the stock list. Each row shows one goods factor and expands to show stock actions;
 * one shared popup window edits stock and posts the change to the server.
 */
public class StoreGatherAdapter extends BaseAdapter<GoodsFactor>implements
		OnClickListener {

	private Context context;
	public StoreGatherAdapter(List<GoodsFactor> list, Context context) {
		super(context, list);
		this.context = context;
		
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled. Whatever a row last showed must be reset below, or a reused view
		// keeps the old expanded state.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_storegather, parent, false);
			holder = new ViewHolder();
			holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.goods_color = (TextView) convertView.findViewById(R.id.goods_color);
			holder.goods_sizes = (TextView) convertView.findViewById(R.id.goods_sizes);
			holder.goods_kc_nums = (TextView) convertView.findViewById(R.id.goods_kc_nums);
			holder.kc_updata = (TextView) convertView.findViewById(R.id.kc_updata);
			holder.kc_updat_history = (TextView) convertView.findViewById(R.id.kc_updat_history);
			holder.row_second = (RelativeLayout) convertView.findViewById(R.id.row_second);
			holder.open_status = (ImageView) convertView.findViewById(R.id.open_status);
			holder.row_first = (LinearLayout) convertView.findViewById(R.id.row_first);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every bind starts collapsed, so expanding one row does not carry over to a recycled view
		// at another position.
		holder.open_status.setImageResource(R.drawable.hc_storegather_expand);
		holder.row_second.setVisibility(View.GONE);
		
		holder.goods_num.setText(getList().get(position).getGoodno());
		holder.goods_color.setText(getList().get(position).getColor());
		holder.goods_sizes.setText(getList().get(position).getMeasure());
		holder.goods_kc_nums.setText(String.valueOf(getList().get(position).getStore()));
		
		holder.kc_updata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These fields record which item the popup acts on. The response handler later
				// writes the new stock back at rPosition, so rPosition must match the item whose
				// id was sent.
				factorid = getList().get(position).getId();
				rPosition = position;
				showUpdataKcWindow(getList().get(position));
			}
		});
		
		holder.row_first.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(holder.row_second.getVisibility() == View.GONE) {
					holder.open_status.setImageResource(R.drawable.hc_storegather_shrink);
					holder.row_second.setVisibility(View.VISIBLE);
				} else {
					holder.open_status.setImageResource(R.drawable.hc_storegather_expand);
					holder.row_second.setVisibility(View.GONE);
				}
			}
		});
		
		holder.kc_updat_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The change-record screen takes the factor id as the "factorid" extra.
				context.startActivity(new Intent(context, StoreChangeRecord.class).putExtra("factorid", getList().get(position).getId()));
			}
		});

		return convertView;
	}

	@Override
	protected void onLastItemVisible() {

	}

	public class ViewHolder {
		TextView goods_num;
		TextView goods_color;
		TextView goods_sizes;
		TextView goods_kc_nums;
		TextView kc_updata;
		TextView kc_updat_history;
		RelativeLayout row_second;
		LinearLayout row_first;
		ImageView open_status;
	}
	private LinearLayout pupu_updata_kc_layout;
	private PopupWindow popuUpdataKc;

	/**
	 * Builds the stock-change popup once. It is created lazily on first use, and the popup fields
	 * are null until this runs.
	 */
	public void initUpdataKcWindow() {
		// 修改库存window
		popuUpdataKc = new PopupWindow(context);

		View viewUpdataKc = LayoutInflater.from(context).inflate(
				R.layout.popu_updata_kc, null);

		pupu_updata_kc_layout = (LinearLayout) viewUpdataKc
				.findViewById(R.id.pupu_updata_kc);
		
		popu_goods_info = (TextView) viewUpdataKc.findViewById(R.id.goods_info);
		instock = (TextView) viewUpdataKc.findViewById(R.id.instock);
		outstock = (TextView)viewUpdataKc.findViewById(R.id.outstock);
		checkstock = (TextView)viewUpdataKc.findViewById(R.id.checkstock);
		updata_number = (EditText)viewUpdataKc.findViewById(R.id.updata_number);
		updata_remarks = (EditText)viewUpdataKc.findViewById(R.id.updata_remarks);
		TextView cancel = (TextView)viewUpdataKc.findViewById(R.id.cancel);
		TextView sure = (TextView)viewUpdataKc.findViewById(R.id.sure);
		
		// With focus enabled, the quantity and remark fields can receive keyboard input.
		popuUpdataKc.setFocusable(true);
		
		popuUpdataKc.setOutsideTouchable(false);
		
		popuUpdataKc.setContentView(viewUpdataKc);
		
		popuUpdataKc.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		
		popuUpdataKc.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		
		// The popup needs a background drawable set, or it may not respond to touches and
		// dismissal as expected.
		popuUpdataKc.setBackgroundDrawable(new ColorDrawable());
		
		instock.setOnClickListener(this);
		outstock.setOnClickListener(this);
		checkstock.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	
	}
	
	private TextView popu_goods_info;
	private TextView instock;
	private TextView outstock;
	private TextView checkstock;
	private EditText updata_number;
	private EditText updata_remarks;
	/**
	 * The popup tracks its selected mode here: 0 stock in, 1 stock out, 2 stock count.
	 * insertGoodTransDetail maps these to transType 2, 3 and 4.
	 */
	private int popu_current_select;// 0入库、1出库、2盘点库存
	
	public void showUpdataKcWindow(GoodsFactor mGoodsFactor) {
		if (popuUpdataKc == null) {
			initUpdataKcWindow();
		}

		// The popup is shared across rows, so the previous entry must be cleared. Every opening
		// starts in "stock in" mode with empty fields.
		resetPopuData();
		
		popu_goods_info.setText("该商品规格为"+mGoodsFactor.getMeasure() + " 的当前库存为"+mGoodsFactor.getStore());
		// 加载动画
		pupu_updata_kc_layout.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.activity_translate_in));
		// 设置位置
		// Anchored on the live activity's window (the adapter's context is its activity).
		popuUpdataKc.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void resetPopuData() {
		
		// Exactly one mode button is selected at a time, always kept in step with
		// popu_current_select.
		instock.setSelected(true);
		outstock.setSelected(false);
		checkstock.setSelected(false);
		popu_current_select = 0;
		updata_number.setText("");
		updata_remarks.setText("");
		
	}

	
	
	private String factorid;// 商品规格id
	private int rPosition;
	/**
	 * Handles clicks for the popup's buttons only. The rows use their own anonymous listeners.
	 */
	@Override
	public void onClick(View mView) {
		
		switch (mView.getId()) {
		case R.id.cancel:
			popuUpdataKc.dismiss();
			// The entry animation is cleared on dismiss, so the next show starts it fresh.
			pupu_updata_kc_layout.clearAnimation();
			break;
		case R.id.sure:// 确认
			insertGoodTransDetail();
			break;
		case R.id.instock:// 入库
			popu_current_select = 0;
			instock.setSelected(true);
			outstock.setSelected(false);
			checkstock.setSelected(false);
			
			break;
		case R.id.outstock:// 出库
			popu_current_select = 1;
			instock.setSelected(false);
			outstock.setSelected(true);
			checkstock.setSelected(false);
			
			break;
		case R.id.checkstock:// 盘点库存
			popu_current_select = 2;
			instock.setSelected(false);
			outstock.setSelected(false);
			checkstock.setSelected(true);
			
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 保存库存信息
	 */
	private void insertGoodTransDetail() {
		RequestParams params = new RequestParams();
		params.put("factorid", factorid);
		// An empty quantity leaves transNum out entirely. Non-numeric or overflowing text makes
		// parseInt throw here, before any request is sent.
		if(!TextUtils.isEmpty(updata_number.getText().toString())) {
			params.put("transNum",Integer.parseInt(updata_number.getText().toString()));
		}
		// Maps popup mode to the server transType, for example mode 1 (stock out) becomes
		// transType 3.
		switch (popu_current_select) {
		case 0:
			params.put("transType", 2);
			break;
		case 1:
			params.put("transType", 3);
			break;
		case 2:
			params.put("transType", 4);
			break;

		default:
			break;
		}
		// The user type is stored as a string and sent as an integer, so a non-numeric value
		// throws.
		params.put("userType", Integer.parseInt(DemoApplication.sUser
				.getUsertype()));
		params.put("regid", DemoApplication.sUser.getRegid());
		params.put("remark", updata_remarks.getText().toString());
		
		RestClient.post("goods/insertGoodTransDetail.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {

					@Override
					public void onSuccess(JsonRet<Integer> data) {
						// The server returns the resulting stock level, which replaces the local
						// value for the row at rPosition.
						getList().get(rPosition).setStore(data.getData());
						StoreGatherAdapter.this.notifyDataSetChanged();
						popuUpdataKc.dismiss();
						pupu_updata_kc_layout.clearAnimation();
					}

					@Override
					public void onFailure(JsonRet<Integer> data) {
						popuUpdataKc.dismiss();
						pupu_updata_kc_layout.clearAnimation();
					}

					@Override
					public TypeToken<JsonRet<Integer>> getTypeToken() {
						return new TypeToken<JsonRet<Integer>>() {
						};
					}

				});
	}
}
