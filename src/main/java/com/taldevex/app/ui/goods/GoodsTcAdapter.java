package com.taldevex.app.ui.goods;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ViewPushBuyer;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;
import com.taldevex.app.widget.ExpandableHeightListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已推送商品列表的适配器
 */
public class GoodsTcAdapter extends BaseAdapter<Goods> {
	/**
	 * One show/hide flag for the whole adapter, not one per row. It is reset to false each time a
	 * new row view is inflated, and every row's toggle and touch listener reads and writes it.
	 */
	private boolean isShow = false;
	private GoodsTcItemAdapter adapter;
	/**
	 * Shared by every row and by both buyer-list requests. Ids are only appended here and never
	 * removed, so each fetch adds to what earlier fetches collected.
	 */
	ArrayList<String> buyerIds = new ArrayList<String>();
	private Context context;
	public GoodsTcAdapter(Context context, List<Goods> list) {
		super(context, list);
		this.context = context;
	}
	
	
	/**
	 * Each buyer id goes out as a repeated "buyerIds" parameter, so an empty list sends none. Both
	 * callbacks close the waiting dialog, and only success posts the "商品推送" event.
	 */
	private void pushGoodsInfo(String sellerId, String goodId, ArrayList<String> buyerIds) {
		RequestParams params = new RequestParams();
		params.put("sellerId", sellerId);
		params.put("goodId", goodId);
		for (String string : buyerIds) {
			params.add("buyerIds", string);
		}
		ULog.e("推送的参数:" + params);
		DialogTools.showWaittingDialog(context);
		RestClient.get("goods/pushGoodsToBuyers.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(context, "商品推送成功");
				EventBus.getDefault().post(new MessageEvent<String>("商品推送", "商品推送"));
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(context, "商品推送失败");
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}
	/**
	 * 再次推送商品前的确认对话框
	 * 
	 * @param context
	 */
	public void showPromptDialog(Context context,String content,final String sellerId,final String goodId,final String pushDat) {
		final Dialog dialog = new Dialog(context, R.style.more_dialog);
		View view = LinearLayout.inflate(context, R.layout.prompt_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		TextView titleTV=(TextView) dialog.findViewById(R.id.titleTV);
		titleTV.setText(content);
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts, so a failed request leaves no
				// dialog to retry from.
				dialog.dismiss();
				//取出已推送的客户并再次推送
				getPushList(goodId, sellerId, pushDat);
			
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Fetches the buyers already pushed for this good and push date, then pushes again to them. A
	 * null or empty result sends nothing and shows no message; only a failed request shows a
	 * toast.
	 */
	private void getPushList(String goodId, String sellerId, String pushDat) {
		RequestParams params=new RequestParams();
		params.put("goodId", goodId);
		params.put("sellerId", sellerId);
		params.put("pushDate", pushDat);
		ULog.e("params = " + params);
		RestClient.post("buyer/viewPushBuyerList.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<ViewPushBuyer>>>() {
			@Override
			public void onSuccess(JsonRet<List<ViewPushBuyer>> data) {
				ULog.e("查看商品推送客户列表 " + String.valueOf(data.getData()));
				// The cast assumes the parsed list is an ArrayList; any other List type throws
				// here.
				ArrayList<ViewPushBuyer> pushBuyerList = (ArrayList<ViewPushBuyer>) data.getData();
				if (pushBuyerList!=null && pushBuyerList.size()>0) {
					
					for (ViewPushBuyer entity : pushBuyerList) {
						buyerIds.add(entity.getId());
					}
					// Passes its own (sellerId, goodId) arguments in that order, and the
					// accumulated shared buyerIds, not just this response's ids.
					pushGoodsInfo(sellerId, goodId,buyerIds);
				}
			}

			@Override
			public void onFailure(JsonRet<List<ViewPushBuyer>> data) {
				Toaster.showShort(context, "查看商品推送客户列表失败");
			}

			@Override
			public TypeToken<JsonRet<List<ViewPushBuyer>>> getTypeToken() {
				return new TypeToken<JsonRet<List<ViewPushBuyer>>>() {
				};
			}
		});
	}
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every listener below is attached again on each bind to capture
		// this position's goods.
		final ViewHolder holder; 
		if (convertView == null) {
			convertView= LayoutInflater.from(context).inflate(R.layout.fragment_good_itemtc, parent, false);
			holder = new ViewHolder();
			holder.tcitem_img=(ImageView) convertView.findViewById(R.id.tcitem_img);
			holder.tcitem_info=(TextView) convertView.findViewById(R.id.tcitem_info);
			holder.tcitem_price=(TextView) convertView.findViewById(R.id.tcitem_price);
			holder.tcitem_tc_img=(ImageView) convertView.findViewById(R.id.tcitem_tc_img);
			holder.tcitem_time=(TextView) convertView.findViewById(R.id.tcitem_time);
			holder.tcitem_yue_img=(ImageView) convertView.findViewById(R.id.tcitem_yue_img);
			holder.tcitem_yue=(TextView) convertView.findViewById(R.id.tcitem_yue);
			holder.tcitem_sanjiao=(ImageView) convertView.findViewById(R.id.tcitem_sanjiao);
			holder.tcitem_list=(ExpandableHeightListView) convertView.findViewById(R.id.tcitem_list);
			holder.tcitem_list.setExpanded(true);
			holder.tcitem_sanjiao.setVisibility(View.GONE);
			holder.tcitem_list.setVisibility(View.GONE);
			// Inflating a new row clears the shared flag even if another row's list is open.
			isShow  = false;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Goods goods = getList().get(position);
		ImageLoader.getInstance().displayImage(goods.getImageName(), holder.tcitem_img);
		holder.tcitem_info.setText(goods.getGoodName());
		holder.tcitem_price.setText(""+goods.getPrice());
		holder.tcitem_time.setText(goods.getPushDate());
		holder.tcitem_yue.setText(""+goods.getUnReadCount());
		
		//点击查看商品推送列表
		holder.tcitem_yue_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first tap the list and arrow become visible at once, before the response
				// arrives. The nested adapter is set only when the response holds at least one
				// buyer. Otherwise the list keeps whatever adapter it had, which may come from a
				// recycled row.
				if (isShow == false) {
					
					RequestParams params = new RequestParams();
					params.put("goodId", goods.getId());
					params.put("sellerId", DemoApplication.sUser.getId());
					params.put("pushDate", goods.getPushDate());
					ULog.e("goodId = " + goods.getId());
					ULog.e("sellerId = " + DemoApplication.sUser.getId());
					ULog.e("pushDate = " + goods.getPushDate());
					RestClient.post("buyer/viewPushBuyerList.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<List<ViewPushBuyer>>>() {
						@Override
						public void onSuccess(JsonRet<List<ViewPushBuyer>> data) {
							ULog.e("查看商品推送客户列表 " + String.valueOf(data.getData()));
							ArrayList<ViewPushBuyer> pushBuyerList = (ArrayList<ViewPushBuyer>) data.getData();
							if (pushBuyerList!=null && pushBuyerList.size()>0) {
								adapter =new GoodsTcItemAdapter(pushBuyerList,context);
								holder.tcitem_list.setAdapter(adapter);
							}
							// A non-null but empty list adds nothing to buyerIds.
							if (pushBuyerList != null) {
								for (ViewPushBuyer entity : pushBuyerList) {
									buyerIds.add(entity.getId());
								}
							}
						}
	
						@Override
						public void onFailure(JsonRet<List<ViewPushBuyer>> data) {
							Toaster.showShort(context, "查看商品推送客户列表失败");
						}
	
						@Override
						public TypeToken<JsonRet<List<ViewPushBuyer>>> getTypeToken() {
							return new TypeToken<JsonRet<List<ViewPushBuyer>>>() {
							};
						}
					});
					
					holder.tcitem_sanjiao.setVisibility(View.VISIBLE);
					holder.tcitem_list.setVisibility(View.VISIBLE);
					isShow = true;
				}else if (isShow == true) {
					holder.tcitem_sanjiao.setVisibility(View.GONE);
					holder.tcitem_list.setVisibility(View.GONE);
					isShow = false;
				}
				System.out.println("isShow = " + isShow);
			}
		});
		// Any touch on the nested list hides it and the arrow. Returning false leaves the event
		// unconsumed so the list still handles it.
		holder.tcitem_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				holder.tcitem_sanjiao.setVisibility(View.GONE);
				holder.tcitem_list.setVisibility(View.GONE);
				isShow = false;
				return false;
			}
		});
		holder.tcitem_tc_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses getPushDateTime, while the toggle request above uses getPushDate.
				showPromptDialog(context, "再次推送商品信息?", DemoApplication.sUser.getId(),goods.getId(),goods.getPushDateTime());
			}
		});
		
		return convertView;
	}

	public final class ViewHolder {
		ImageView tcitem_img;
		TextView tcitem_info;
		TextView tcitem_price;
		ImageView tcitem_tc_img;
		TextView tcitem_time;
		ImageView tcitem_yue_img;
		TextView tcitem_yue;
		ImageView tcitem_sanjiao;
		ExpandableHeightListView tcitem_list;
	}

	@Override
	protected void onLastItemVisible() {
	}

}
