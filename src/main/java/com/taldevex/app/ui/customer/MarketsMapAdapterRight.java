package com.taldevex.app.ui.customer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.negotiate.DemoApplication;

import java.util.List;

/**
 * List adapter for shops on the markets map; each row's action icon invites an unregistered shop,
 * or follows or unfollows a registered one, and one shared popup reports the result.
 */
public class MarketsMapAdapterRight extends BaseAdapter<User> {

	private Context context;

	public MarketsMapAdapterRight(List<User> list, Context context) {
		super(context, list);
		this.context = context;

		// The popup is built once here and reused by every request callback, so its views must
		// exist before any row is clicked.
		this.initPopu2();
	}

	private PopupWindow popuSend2;

	private TextView cancelsend2;

	private TextView suresend2;

	private LinearLayout popu_send2;

	private TextView popu_title2;

	private TextView popu_context2;

	/**
	 * Records which action last showed the popup: 3 invite, 2 follow, 1 unfollow, 0 none yet. It
	 * chooses which "don't show again" key the cancel button writes.
	 */
	private int popu_cancel_flag = 0;

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_marketsmapright, parent, false);

			holder = new ViewHolder();

			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.operation = (ImageView) convertView
					.findViewById(R.id.operation);
			holder.shopinfo = (TextView) convertView.findViewById(R.id.shopinfo);
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.totalNewGoodsNumMonth = (TextView) convertView
					.findViewById(R.id.totalNewGoodsNumMonth);
			holder.totalGoodsNum = (TextView) convertView
					.findViewById(R.id.totalGoodsNum);
			holder.price_unit = (TextView) convertView
					.findViewById(R.id.price_unit);
			holder.averagePrice = (TextView) convertView
					.findViewById(R.id.averagePrice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener replaces a failed or empty head image with the default, so a recycled row
		// never keeps the previous shop's photo.
		ImageLoader.getInstance().displayImage(getList().get(position).getHeadphoto(),holder.head,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			    super.onLoadingComplete(imageUri, view, loadedImage);
			    if(TextUtils.isEmpty(imageUri)||loadedImage==null){
			        ((ImageView)view).setImageResource(R.drawable.hc_marketsmapadapterright_headdef);
			    }
			}
		});

		// An isReg or isAttention value other than 0 or 1 leaves the icon as the recycled view
		// last set it.
		if (getList().get(position).getIsReg() == 0) {

			holder.operation.setImageResource(R.drawable.hc_marketsmapadapterright_invite);
			
		} else if (1 == getList().get(position).getIsReg()) {
			
			if (1 == getList().get(position).getIsAttention()) {
				holder.operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_true);
			} else if (getList().get(position).getIsAttention() == 0) {
				holder.operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_false);
			}
		}
		
		// The click listener keeps this holder so a finished request can update the same icon
		// without a rebind.
		final ViewHolder finalHolder = holder;
		
		holder.operation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is read again at click time, not at bind time, so a follow that
				// finished since binding leads to an unfollow on the next tap.
				if (getList().get(position).getIsReg() == 0) {
					
					inviteShop(getList().get(position).getShopId());
					
				} else if (1 == getList().get(position).getIsReg()) {

					if (1 == getList().get(position).getIsAttention()) {

						delFriend(getList().get(position).getId(), position, finalHolder.operation);
						
					} else if (getList().get(position).getIsAttention() == 0) {

						addFollow(getList().get(position).getId(), position, finalHolder.operation);
						
					}
				}
				
			}
		});

		holder.shopinfo.setText(getList().get(position).getShopInfo());
		holder.shopname.setText(getList().get(position).getShopname());
		// The boxed count is unboxed with toString, so a null count from the server throws here.
		holder.totalNewGoodsNumMonth.setText(getList().get(position).getTotalNewGoodsNumMonth().toString());
		holder.totalGoodsNum.setText(getList().get(position).getTotalGoodsNum().toString());

		// Rounds down, so an average of 12.9 shows as 12.
		int average = (int) Math.floor(getList().get(position).getAveragePrice());
		
		holder.averagePrice.setText(String.valueOf(average));
		return convertView;
	}

	public class ViewHolder {

		ImageView head;
		ImageView operation;
		TextView shopinfo;
		TextView shopname;
		TextView totalNewGoodsNumMonth;
		TextView totalGoodsNum;
		TextView price_unit;
		TextView averagePrice;

	}
	
	@Override
	protected void onLastItemVisible() {
		
	}
	
	/**
	 * Asks the platform to bring this shop on board for the current buyer. A failure is ignored
	 * and shows nothing.
	 */
	private void inviteShop(String shopid){
		
		RequestParams params = new RequestParams();
		params.put("shopId", shopid);
		params.put("buyerId", DemoApplication.sUser.getId());
		RestClient.post("seller/shop/InviteShop.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

					@Override
					public void onSuccess(JsonRet<Void> data) {

						popu_title2.setText("邀请成功");

						popu_context2
								.setText("您已成功将邀请该档口入驻的请求发送至平台,平台工作人员会根据请求的人数确定优先级来安排档口入驻,敬请期待!");

						/*
						 * 添加是否再弹一次PopupWindow
						 */

						Boolean MarketsMap_inviteShop = DemoApplication.sp
								.getBoolean("MarketsMap_inviteShop", false);
						// The popup is skipped once the user has chosen "不再提示" after an invite,
						// but the flag is still set so the text and key stay in step.
						if (!MarketsMap_inviteShop) {
							popu_send2.startAnimation(AnimationUtils
									.loadAnimation(context, R.anim.activity_translate_in));
							// The popup is placed over the live activity's window.
							popuSend2.showAtLocation(((Activity) context).getWindow()
									.getDecorView(), Gravity.CENTER,
									0, 0);

						}
						popu_cancel_flag = 3;

					}

					@Override
					public void onFailure(JsonRet<Void> data) {
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}
				});
	}
	
	/**
	 * Builds the full-screen popup shared by invite, follow and unfollow; the callbacks fill in
	 * only its title and body.
	 */
	private void initPopu2() {
		/*
		 * 右边PopupWindow的initView
		 */
		popuSend2 = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.popu_sendorder, null);

		popu_send2 = (LinearLayout) view.findViewById(R.id.pupu_send);

		popuSend2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSend2.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so a touch outside the popup, or the back key, can dismiss
		// it.
		popuSend2.setBackgroundDrawable(new BitmapDrawable());
		popuSend2.setFocusable(true);
		popuSend2.setOutsideTouchable(true);
		popuSend2.setContentView(view);

		// 确定布局
		suresend2 = (TextView) view.findViewById(R.id.sure);
		suresend2.setText("确定");

		// 取消布局
		cancelsend2 = (TextView) view.findViewById(R.id.cancel);
		cancelsend2.setText("不再提示");
		cancelsend2.setTextColor(Color.parseColor("#8ACC23"));

		// 文本布局
		popu_context2 = (TextView) view.findViewById(R.id.popu_context);

		// 标题布局
		popu_title2 = (TextView) view.findViewById(R.id.popu_title);

		suresend2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popuSend2.dismiss();
				popu_send2.clearAnimation();

			}
		});

		/*
		 * 右边的PopupWindow中的取消按钮
		 */
		cancelsend2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = DemoApplication.sp.edit();
				// Only the key for the action that last opened the popup is written; with the flag
				// still 0 the commit writes nothing.
				if (3 == popu_cancel_flag) {
					editor.putBoolean("MarketsMap_inviteShop", true);
				}
				if (2 == popu_cancel_flag) {
					editor.putBoolean("MarketsMap_addFollow", true);
				}
				if (1 == popu_cancel_flag) {
					editor.putBoolean("MarketsMap_delFriend", true);
				}
				editor.commit();

				popuSend2.dismiss();
				popu_send2.clearAnimation();

			}
		});

	}

	/**
	 * Follows a seller; once the server confirms, the row model and icon switch to followed, so
	 * the list needs no reload.
	 */
	private void addFollow(String sellerId, final int position, final ImageView operation) {
		RequestParams params = new RequestParams();
		params.put("buyerId", DemoApplication.sUser.getId());
		params.put("sellerId", sellerId);
		RestClient.post("buyer/addFollow.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

					@Override
					public void onSuccess(JsonRet<Void> data) {
						getList().get(position).setIsAttention(
								1);
						operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_true);
						
						popu_title2.setText("关注成功");

						popu_context2.setText("此档口的商品以全部导入您的商品列表,方便下次查看");

						/*
						 * 添加是否再弹一次PopupWindow
						 */

						Boolean MarketsMap_addFollow = DemoApplication.sp
								.getBoolean("MarketsMap_addFollow", false);
						if (!MarketsMap_addFollow) {
							popu_send2.startAnimation(AnimationUtils
									.loadAnimation(context, R.anim.activity_translate_in));
							popuSend2.showAtLocation(((Activity) context).getWindow()
									.getDecorView(), Gravity.CENTER,
									0, 0);

						}
						popu_cancel_flag = 2;
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}
				});
	}

	/**
	 * Unfollows a seller. The request is sent before the popup text appears, so the popup reports
	 * an unfollow already made and does not ask for confirmation.
	 */
	private void delFriend(String sellerId, final int position, final ImageView operation) {
		RequestParams params = new RequestParams();
		params.put("buyerId", DemoApplication.sUser.getId());
		params.put("sellerId", sellerId);
		RestClient.post("buyer/delFriend.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

					@Override
					public void onSuccess(JsonRet<Void> data) {
						popu_title2.setText("取消关注");

						popu_context2
								.setText("确定取消对该档口的关注吗?(该档口的商品会从您的商品列表内删除)");
						/*
						 * 添加是否再弹一次PopupWindow
						 */

						Boolean MarketsMap_delFriend = DemoApplication.sp
								.getBoolean("MarketsMap_delFriend", false);
						if (!MarketsMap_delFriend) {
							popu_send2.startAnimation(AnimationUtils
									.loadAnimation(context, R.anim.activity_translate_in));
							popuSend2.showAtLocation(((Activity) context).getWindow()
									.getDecorView(), Gravity.CENTER,
									0, 0);

						}
						
						// The model and icon change only after the popup step, and only on
						// success; a failure leaves the row as it was.
						getList().get(position).setIsAttention(
								0);
						operation.setImageResource(R.drawable.hc_marketsmapadapterright_attention_false);
						
						popu_cancel_flag = 1;
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}
				});
	}
}
