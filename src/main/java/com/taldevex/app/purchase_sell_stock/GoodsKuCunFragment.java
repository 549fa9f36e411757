package com.taldevex.app.purchase_sell_stock;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.worktable.storeManager.StoreChangeRecord;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stock of each spec of one goods item, sums them into a total, and edits a single
 * spec's stock through a popup. The list stays empty until initDate supplies data.
 */
public class GoodsKuCunFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView listView;
	private MyAdapter myAdapter;
	// 展示商品库存集合
	List<GoodsFactor> factorList;
	private LayoutInflater mInflater;
	private Goods goods;
	private TextView total_kc;
	private PopupWindow popuUpdataKc;
	private LinearLayout pupu_updata_kc_layout;
	private TextView popu_goods_info;
	private TextView instock;
	private TextView outstock;
	private TextView checkstock;
	private EditText updata_number;
	private EditText updata_remarks;
	private int popu_current_select;
	private GoodsFactor currentFactor;

	public static GoodsKuCunFragment newInstance() {
		return new GoodsKuCunFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once here, and the adapter holds this same list object, so initDate must clear
		// and refill it rather than replace it. Otherwise the adapter would keep showing the old
		// list.
		factorList = new ArrayList<GoodsFactor>();
		// A placeholder so getView can call goods.getGoodno() before initDate runs. It is not
		// reached while the list is empty.
		goods = new Goods();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept for the adapter rows and the popup, so both need onCreateView to have run first.
		mInflater = inflater;
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_good_kucun_info,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.kc_listview);
		myAdapter = new MyAdapter(factorList);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(this);
		total_kc = (TextView) view.findViewById(R.id.total_kc);
	}

	/**
	 * 初始化  factor 数据
	 */
	public void initDate(List<GoodsFactor> list, Goods goods) {
		// 先把 list里面的 数据全部清除
        factorList.clear();
        // The copy is made one item at a time into the shared list. A null list throws here, after
        // the old rows are already cleared.
        for (int i = 0; i < list.size(); i++) {
			factorList.add(list.get(i));
		}
		this.goods = goods;
		// This runs after this.goods is set, because every row shows the goods number of the
		// current goods item.
		myAdapter.notifyDataSetChanged();
		// 赋值总库存
		setTotalStore();
		System.out.println("刷新库存");
	}

	/**
	 * 赋值总的库存
	 */
	private void setTotalStore() {
		// A plain int sum, so a negative store lowers the total. For example, stores of 5, 3 and
		// -2 give 6, and an empty list gives 0.
		int nums = 0;
		for (GoodsFactor factor : factorList) {
			nums += factor.getStore();
		}
		String html = "<html><body></p>"
				+ "<p><font color=\"#999999\">共</p>"
				+ "<p><font color=\"#FF4400\">"
				+ nums
				+ " </p>"
				+ "<p><font color=\"#999999\">件</p>"
				+ "</body></html>";
		total_kc.setText(Html.fromHtml(html));
	}

	// 自定义适配器
	class MyAdapter extends BaseAdapter {

		/**
		 * This is the fragment's factorList object, so clearing or refilling that list changes
		 * what this adapter shows.
		 */
		List<GoodsFactor> factorList;

		public MyAdapter(List<GoodsFactor> obj) {
			factorList = obj;
		}

		@Override
		public int getCount() {
			return factorList.size();
		}

		@Override
		public Object getItem(int position) {
			return factorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder holder;
			// Recycled rows reuse their holder. Listeners are set again on every bind, so a
			// recycled row never acts on the factor from its previous position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fragment_good_kc_item,parent, false);
				holder = new MyViewHolder();
				// 行
				holder.row1 = (LinearLayout) convertView.findViewById(R.id.row_first);
				holder.row2 = (RelativeLayout) convertView.findViewById(R.id.row_second);
				// 库存
				holder.goods_kc_nums = (TextView) convertView.findViewById(R.id.goods_kc_nums);
				// 货号
				holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
				// 颜色
				holder.goods_color = (TextView) convertView.findViewById(R.id.goods_color);
				// 尺寸
				holder.goods_sizes = (TextView) convertView.findViewById(R.id.goods_sizes);
				// 状态 open
				holder.open_status = (ImageView) convertView.findViewById(R.id.open_status);
				// 修改库存
				holder.kc_updata = (TextView) convertView.findViewById(R.id.kc_updata);
				// 修改记录
				holder.kc_updat_history = (TextView) convertView.findViewById(R.id.kc_updat_history);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			 
			final GoodsFactor factor = factorList.get(position);
			// Every row shows the same goods number, taken from the goods item, not from the
			// factor.
			holder.goods_num.setText(goods.getGoodno());
			holder.goods_color.setText(factor.getColor());
			holder.goods_sizes.setText(factor.getMeasure());
			holder.goods_kc_nums.setText(factor.getStore() + "");

			// Open state lives on the factor, not the view, so it survives row recycling.
			if (factor.isOpenstatus()) {
				holder.open_status.setImageResource(R.drawable.status_open);
				holder.row2.setVisibility(View.VISIBLE);
			} else {
				holder.open_status.setImageResource(R.drawable.status_close);
				holder.row2.setVisibility(View.GONE);
			}
			holder.kc_updata.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ULog.e("点击第" + position + "个updata");
					// Remembered for insertGoodTransDetail and setItemStoreNums, which both act on
					// the most recently opened factor.
					currentFactor = factor;
					showUpdataKcWindow(factor);
				}
			});
			holder.kc_updat_history.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ULog.e("点击第" + position + "kc_updat_history");
					// Only the factor id is passed, under the key "factorid".
					getActivity().startActivity(new Intent(getActivity(), StoreChangeRecord.class).putExtra("factorid", factor.getId()));	
				}
			});

			return convertView;
		}

		class MyViewHolder {
			LinearLayout row1;
			RelativeLayout row2;
			TextView goods_kc_nums;
			TextView goods_num;
			TextView goods_color;
			TextView goods_sizes;
			TextView kc_updata;
			TextView kc_updat_history;
			ImageView open_status;
		}
	}

	/**
	 * 初始化修改库存的弹窗
	 */
	public void initUpdataKcWindow() {
		/********************修改库存的window***********************/
		popuUpdataKc = new PopupWindow(getActivity());
		// Inflated with a null parent because the popup window supplies the container.
		View viewUpdataKc = mInflater.inflate(R.layout.popu_updata_kc, null);
		pupu_updata_kc_layout = (LinearLayout) viewUpdataKc.findViewById(R.id.pupu_updata_kc);
		//弹出框真实数据初始化
		popu_goods_info = (TextView) viewUpdataKc.findViewById(R.id.goods_info);
		instock = (TextView) viewUpdataKc.findViewById(R.id.instock);
		outstock = (TextView) viewUpdataKc.findViewById(R.id.outstock);
		checkstock = (TextView) viewUpdataKc.findViewById(R.id.checkstock);
		updata_number = (EditText) viewUpdataKc.findViewById(R.id.updata_number);
		updata_remarks = (EditText) viewUpdataKc.findViewById(R.id.updata_remarks);
		TextView cancel = (TextView) viewUpdataKc.findViewById(R.id.cancel);
		TextView sure = (TextView) viewUpdataKc.findViewById(R.id.sure);
		//添加点击事件
		instock.setOnClickListener(this);
		outstock.setOnClickListener(this);
		checkstock.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		// 设置popupWindow的参数
		popuUpdataKc.setFocusable(true);
		popuUpdataKc.setOutsideTouchable(false);
		popuUpdataKc.setContentView(viewUpdataKc);
		// 设置弹出窗体的宽
		popuUpdataKc.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		popuUpdataKc.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable();
		// 设置弹出窗体的背景
		popuUpdataKc.setBackgroundDrawable(dw);
	}

	/**
	 * 显示修改库存的弹窗
	 * 这里需要传递数据
	 */
	public void showUpdataKcWindow(GoodsFactor factor) {
		// Built lazily on the first tap and reused afterwards. Each show resets the type to
		// in-stock and clears both inputs.
		if (popuUpdataKc == null) {
			initUpdataKcWindow();
		}
		// 赋值默认初始化数据
		resetPopuData();
		popu_goods_info.setText("该商品规格为" + factor.getMeasure() + "当前库存为" + factor.getStore());	
        //播放动画效果
		pupu_updata_kc_layout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
		popuUpdataKc.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化修改库存弹窗默认数据
	 */
	private void resetPopuData() {
		instock.setSelected(true);
		outstock.setSelected(false);
		checkstock.setSelected(false);
		popu_current_select = 0;
		updata_number.setText("");
		updata_remarks.setText("");
	}

	/**
	 * 修改库存
	 * 1.获取所有需要的数据
	 * 2.确定修改类型
	 * 3.网络提交
	 */
	private void insertGoodTransDetail() {
		RequestParams params = new RequestParams();
		// 1.商品库存表id
		params.put("factorid", currentFactor.getId());
		// 2.修改数量
		if (!TextUtils.isEmpty(updata_number.getText().toString())) {
			// Empty input omits transNum from the request. Non-numeric text throws
			// NumberFormatException before anything is sent.
			params.put("transNum", Integer.parseInt(updata_number.getText().toString()));
		}
		// 3.修改类型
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
		// 4.用户类型
		params.put("userType", Integer.parseInt(DemoApplication.sUser.getUsertype()));
		// 5.用户id
		params.put("regid", DemoApplication.sUser.getRegid());
		// 6.修改备注
		params.put("remark", updata_remarks.getText().toString());
		RestClient.post("goods/insertGoodTransDetail.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {
					@Override
					public void onSuccess(JsonRet<Integer> data) {
						// The popup closes on both success and failure. The local store changes
						// only on success.
						popuUpdataKc.dismiss();
						Toaster.show(getActivity(), "修改成功", Toast.LENGTH_SHORT);
						//修改库存
						setItemStoreNums();
						// 赋值总库存
						setTotalStore();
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

	/**
	 * 当网络提交成功后转换 myadapter里面的预定值
	 */
	private void setItemStoreNums() {
		if (currentFactor != null) {
			// An empty number was sent without transNum, which the server takes as 0.
			String text = updata_number.getText().toString();
			int number = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
			switch (popu_current_select) {
			case 0:
				currentFactor.setStore(currentFactor.getStore() + number);
				break;
			case 1:
				currentFactor.setStore(currentFactor.getStore() - number);
				break;
			case 2:
				currentFactor.setStore(number);
				break;
			default:
				break;
			}
		}
		// Refreshes the rows even when there is no current factor.
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// All three type buttons keep exactly one selected, and popu_current_select matches it.
		case R.id.sure:
			//点击确定提交逻辑
		    insertGoodTransDetail();		
			break;
        // 取消 关闭弹窗
		case R.id.cancel:
			popuUpdataKc.dismiss();
			pupu_updata_kc_layout.clearAnimation();
			break;
		case R.id.instock:
			// 入库
			popu_current_select = 0;
			instock.setSelected(true);
			outstock.setSelected(false);
			checkstock.setSelected(false);
			break;
		case R.id.outstock:
			// 出库
			popu_current_select = 1;
			instock.setSelected(false);
			outstock.setSelected(true);
			checkstock.setSelected(false);
			break;
		case R.id.checkstock:
			// 校对
			popu_current_select = 2;
			instock.setSelected(false);
			outstock.setSelected(false);
			checkstock.setSelected(true);
			break;
		default:
			break;
		}
	}

	// 点击条目 展开或收起该规格的操作行
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// This toggles only the factor's flag. The redraw that follows shows or hides that row's
		// action area.
		GoodsFactor factor = factorList.get(position);
		if (factor.isOpenstatus()) {
			factor.setOpenstatus(false);
		} else {
			factor.setOpenstatus(true);
		}
		myAdapter.notifyDataSetChanged();
	}
}
