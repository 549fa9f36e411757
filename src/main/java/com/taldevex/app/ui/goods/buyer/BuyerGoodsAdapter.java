package com.taldevex.app.ui.goods.buyer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.BuyerGoodsInfoByUserid;
import com.taldevex.app.entity.BuyerImageList;
import com.taldevex.app.entity.GoodTips;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.goods.BuyerShopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for buyer goods rows. Each row shows the shop, images, prices, a favourite toggle,
 * a chat button and a tips panel.
 */
public class BuyerGoodsAdapter extends BaseAdapter<BuyerGoodsInfoByUserid> {
	public Context context;
	// 货币符号
	public String money = "￥";

	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	private final class ViewHolder {
		ImageView buyer_head;
		ImageView vip_image;
		TextView buyer_info;
		TextView send_date;// 发布时间
		LinearLayout buyer_took;
		TextView buyer_name;
		TextView buyer_old_price_flag;// 原价
		TextView buyer_vip_price; // 会员价
		TextView buyer_old_price; // 原价
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView new_image;
		HorizontalScrollView hclv;
		TextView location;// 市场地址
		ImageView collection;// 收藏
		LinearLayout collectionl;// 收藏
		LinearLayout buyl;// 购买
		RelativeLayout relativeLayout1; // 帖子详情
		LinearLayout tipsl;// 帖子详情
		TextView tips;// 帖子内容
		TextView tipsflag;// 字样
		ImageView tipsimage;// 小图标

		TextView tips_date;
	}

	// 商品收藏操作类型 2:收藏 , 3:取消收藏
	private String operateType = "2";

	private int requestCode = 1;

	public BuyerGoodsAdapter(Context context, List<BuyerGoodsInfoByUserid> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.buyer_newgoods_item, parent, false);
			holder = new ViewHolder();
			holder.buyer_head = (ImageView) convertView
					.findViewById(R.id.buyer_head);
			holder.buyer_name = (TextView) convertView
					.findViewById(R.id.buyer_name);
			holder.buyer_info = (TextView) convertView
					.findViewById(R.id.buyer_info);
			holder.buyer_took = (LinearLayout) convertView
					.findViewById(R.id.buyer_took);

			// 原价
			holder.buyer_old_price = (TextView) convertView
					.findViewById(R.id.buyer_old_price);
			// 字样
			holder.buyer_old_price_flag = (TextView) convertView
					.findViewById(R.id.buyer_old_price_flag);
			// 会员价
			holder.buyer_vip_price = (TextView) convertView
					.findViewById(R.id.buyer_vip_price);

			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.new_image = (ImageView) convertView
					.findViewById(R.id.new_image);

			holder.hclv = (HorizontalScrollView) convertView
					.findViewById(R.id.hclv);
			holder.vip_image = (ImageView) convertView
					.findViewById(R.id.vip_image);
			holder.send_date = (TextView) convertView
					.findViewById(R.id.send_date);
			holder.location = (TextView) convertView
					.findViewById(R.id.location);
			holder.collection = (ImageView) convertView
					.findViewById(R.id.collection);
			holder.collectionl= (LinearLayout) convertView
					.findViewById(R.id.collectionl);
			
			holder.buyl= (LinearLayout) convertView
					.findViewById(R.id.buyl);
			holder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			holder.tipsl = (LinearLayout) convertView.findViewById(R.id.tipsl);
			holder.tips = (TextView) convertView
					.findViewById(R.id.tips);
			holder.tipsflag = (TextView) convertView
					.findViewById(R.id.tipsflag);
			holder.tipsimage = (ImageView) convertView
					.findViewById(R.id.tipsimage);
			holder.tips_date = (TextView) convertView
					.findViewById(R.id.tips_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The anonymous listeners below need a final reference, and holder is assigned in two
		// branches, so it is copied here.
		final ViewHolder finalHolder = holder;
		final BuyerGoodsInfoByUserid buyerGoods = getList().get(position);
		// 隐藏帖子详情
		holder.relativeLayout1.setVisibility(View.GONE);
		// 判断提示状态
		SearchGoodMessageByGoodid(buyerGoods.getId(), holder.tipsflag,
				holder.tipsimage);

		ImageLoader.getInstance().displayImage(buyerGoods.getHeadPhoto(),
				holder.buyer_head);
		// The location is built as "杭州•" + market short name + "•" + shop number, for example
		// 杭州•A区•101.
		holder.location.setText("杭州•" + buyerGoods.getMkShortName() + "•"
				+ buyerGoods.getShopNo());
		holder.send_date.setText(buyerGoods.getHowlong());
		holder.tips_date.setText(buyerGoods.getMessageDateFormat());

		// operateType is a single field shared by all rows, so it only reflects the row bound
		// last. A favourite value other than 0 or 1 leaves the icon as the recycled row had it.
		if (buyerGoods.getIsBuyerFav() == 0) {
			holder.collection.setImageResource(R.drawable.hc_qbgoodcollection1);
			operateType = "2";
		} else if (1 == buyerGoods.getIsBuyerFav()) {
			holder.collection.setImageResource(R.drawable.hc_qbgoodcollection2);
			operateType = "3";
		}

		holder.buyer_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyerShopActivity.class);
				intent.putExtra("buyerId", buyerGoods.getUserid());
				context.startActivity(intent);
			}
		});
		holder.buyer_info.setText(buyerGoods.getShopName());
		holder.buyer_name.setText(buyerGoods.getGoodname());

		ArrayList<BuyerImageList> buyerImageList = buyerGoods.getImageList();
		// Only the first three images are shown, and any beyond three are ignored. With an empty
		// or null list all three image views are hidden.
		if (buyerImageList != null && buyerImageList.size() > 0) {
			ArrayList<String> imageList = new ArrayList<String>();
			for (BuyerImageList entity : buyerImageList) {
				imageList.add(entity.getImagename());
			}
			if (imageList.size() == 1) {
				holder.img1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageList.get(0),
						holder.img1);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
			}
			if (imageList.size() == 2) {
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageList.get(0),
						holder.img1);
				ImageLoader.getInstance().displayImage(imageList.get(1),
						holder.img2);
				holder.img3.setVisibility(View.GONE);
			}

			if (imageList.size() >= 3) {
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageList.get(0),
						holder.img1);
				ImageLoader.getInstance().displayImage(imageList.get(1),
						holder.img2);
				ImageLoader.getInstance().displayImage(imageList.get(2),
						holder.img3);
			}
		} else {
			holder.img1.setVisibility(View.GONE);
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
		}

		// Status 1 marks the item as new.
		if (buyerGoods.getStatus() == 1) {
			holder.new_image.setVisibility(View.VISIBLE);
		} else {
			holder.new_image.setVisibility(View.GONE);
		}
		// setFlags replaces every paint flag, so anti-aliasing is switched back on right after it.
		holder.buyer_old_price_flag.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.buyer_old_price_flag.getPaint().setAntiAlias(true);
		holder.buyer_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.buyer_old_price.getPaint().setAntiAlias(true);
		holder.buyer_old_price.setText(buyerGoods.getPrice());

		// With a VIP price and friendType 1, the VIP price is shown, the struck-through original
		// price is shown and the VIP badge is visible. In every other case only the plain price is
		// shown, in the VIP price field.
		if (!TextUtils.isEmpty(buyerGoods.getVipPrice())) {
			holder.buyer_vip_price.setText(buyerGoods.getVipPrice());
			// 判断是否为会员
			if (buyerGoods.getFriendType() == 1) {
				// 判断是否有传VIP价格
				if (!buyerGoods.getVipPrice().equals("0"))
					holder.buyer_vip_price.setText(buyerGoods.getVipPrice());
				// 显示原价
				holder.buyer_old_price.setVisibility(View.VISIBLE);
				// The label next to the original price is shown and hidden together with that
				// price.
				holder.buyer_old_price_flag.setVisibility(View.VISIBLE);
				holder.vip_image.setVisibility(View.VISIBLE);
			} else {
				// Non-members see the plain price in the VIP price slot. The original price and
				// its label are hidden so that no price is shown twice.
				holder.buyer_old_price_flag.setVisibility(View.GONE);
				holder.buyer_old_price.setVisibility(View.GONE);
				holder.vip_image.setVisibility(View.GONE);
				// 还是加入原来的价格
				holder.buyer_vip_price.setText(buyerGoods.getPrice());
			}
		} else {
			holder.buyer_old_price_flag.setVisibility(View.GONE);
			holder.buyer_old_price.setVisibility(View.GONE);
			holder.vip_image.setVisibility(View.GONE);
			holder.buyer_vip_price.setText(buyerGoods.getPrice());
		}
		holder.buyer_took.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = buyerGoods.getEmUserId();
				// The chat id of the good is compared with the logged-in chat user name, and
				// chatting with yourself only shows a toast. The click throws if getEmUserId
				// returns null.
				if (username.equals(DemoApplication.getInstance()
						.getUserName())) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.can_not_chat), Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(context, ChatActivity.class);

					intent.putExtra("userId", username);
					intent.putExtra("userNick", buyerGoods.getShopName());
					// The whole goods entity is passed to the chat screen under the key
					// "goodsInfo".
					intent.putExtra("goodsInfo", buyerGoods);
					context.startActivity(intent);
				}
			}
		});
		holder.collectionl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buyerfavOperationFunction(buyerGoods.getId(),
						finalHolder.collection, position);
			}
		});
		holder.buyl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopCarSelectActivity.class);
				intent.putExtra("goodsId", buyerGoods.getId());
				context.startActivity(intent);
			}
		});
		holder.buyer_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsInfo.class);
				intent.putExtra("buyerId", buyerGoods.getUserid());
				intent.putExtra("goodsId", buyerGoods.getId());
				intent.putExtra("shopName", buyerGoods.getShopName());
				intent.putExtra("shopPhoto", buyerGoods.getHeadPhoto());
				context.startActivity(intent);
			}
		});
		// 贴士详情
		holder.tipsl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the tips row acts as a toggle. A collapsed panel is filled from the
				// server and only then shown, while an open panel is hidden at once with the
				// slide-out animation.
				if (finalHolder.relativeLayout1.getVisibility() == View.GONE) {
					getGoodMessageByGoodid(buyerGoods.getId(),
							finalHolder.relativeLayout1, finalHolder.tips);
				} else if (finalHolder.relativeLayout1.getVisibility() == View.VISIBLE) {
					finalHolder.relativeLayout1.setVisibility(View.GONE);
					finalHolder.relativeLayout1.startAnimation(AnimationUtils
							.loadAnimation(getContext(),
									R.anim.activity_translate_out));
				}
			}
		});
		// 点击条目打开商品信息
		((ViewGroup) holder.img1.getParent().getParent())
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsInfo.class);
						intent.putExtra("buyerId", buyerGoods.getUserid());
						intent.putExtra("goodsId", buyerGoods.getId());
						intent.putExtra("shopName", buyerGoods.getShopName());
						intent.putExtra("shopPhoto", buyerGoods.getHeadPhoto());
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	// 收藏
	private void buyerfavOperationFunction(String goodsId,
			final ImageView imageView, final int position) {
		// 按当前条目的收藏状态确定操作类型
		BuyerGoodsInfoByUserid goods = getList().get(position);
		// operateType is recomputed from the list item at click time, because the shared field may
		// hold the value of another row. In this method "2" adds a favourite and "3" removes it.
		if (goods.getIsBuyerFav() == 0) {
			operateType = "2";
		} else if (1 == goods.getIsBuyerFav()) {
			operateType = "3";
		}
		// Needs a logged-in user, because sUser is dereferenced directly.
		String id = DemoApplication.sUser.getId();
		RequestParams params = new RequestParams();
		params.put("operateType", operateType);
		params.put("buyerid", id);
		params.put("goodid", goodsId);
		RestClient.post("buyer/buyerfavOperation.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {
					@Override
					public void onSuccess(JsonRet<Integer> data) {

						// On success the icon is flipped and the new state is written back to the
						// list item, so the next bind of this position draws the matching icon.
						// The branch is chosen by the shared field as it is when the response
						// arrives.
						if (operateType.equals("2")) {
							imageView
									.setImageResource(R.drawable.hc_qbgoodcollection2);
							operateType = "3";
							getList().get(position).setIsBuyerFav(1);
						} else if (operateType.equals("3")) {
							imageView
									.setImageResource(R.drawable.hc_qbgoodcollection1);
							operateType = "2";
							getList().get(position).setIsBuyerFav(0);
						}
					}

					@Override
					public void onFailure(JsonRet<Integer> data) {
						// On failure the server message is shown and the icon and list state stay
						// unchanged.
						Toaster.showShort(context, data.getMsg());
					}
					@Override
					public TypeToken<JsonRet<Integer>> getTypeToken() {
						return new TypeToken<JsonRet<Integer>>() {
						};
					}
				});
	}
	// 贴士显示
		private void getGoodMessageByGoodid(String goodid,
				final RelativeLayout relativeLayout, final TextView textView) {
			RequestParams params = new RequestParams();
			params.put("goodid", goodid);
			RestClient.post("goods/getGoodMessageByGoodid.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<GoodTips>>() {
						@Override
						public void onSuccess(JsonRet<GoodTips> data) {
							// The panel opens only when the response has tip data with a non-null
							// message. Anything else shows "暂无贴士" and leaves the panel collapsed.
							if (data.getData() != null&&data.getData().getMessage()!=null) {
								relativeLayout.setVisibility(View.VISIBLE);
								relativeLayout.startAnimation(AnimationUtils
										.loadAnimation(getContext(),
												R.anim.activity_translate_in));
								textView.setText(data.getData().getMessage());
							} else {
								Toaster.showShort(getContext(), "暂无贴士");
							}
						}

						@Override
						public void onFailure(JsonRet<GoodTips> data) {
							// A failed tips request only closes the waiting dialog. The panel
							// stays collapsed and no message is shown.
							DialogTools.closeWaittingDialog();
						}

						@Override
						public TypeToken<JsonRet<GoodTips>> getTypeToken() {
							return new TypeToken<JsonRet<GoodTips>>() {
							};
						}
					});
		}

		// 贴士状态
		private void SearchGoodMessageByGoodid(String goodid,
				final TextView textView,final ImageView imageView) {
			RequestParams params = new RequestParams();
			params.put("goodid", goodid);
			RestClient.post("goods/getGoodMessageByGoodid.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<GoodTips>>() {
						@Override
						public void onSuccess(JsonRet<GoodTips> data) {
							// Uses the same endpoint as the detail request, but only picks the
							// tips icon and label colour. tipsimage2 with green means a tip
							// exists, and tipsimage1 with grey means none.
							if (data.getData() != null&&data.getData().getMessage()!=null) {
								imageView
								.setImageResource(R.drawable.hc_qbgoodtips2);
								textView.setTextColor(getContext().getResources().getColor(R.color.greengood));
						} else {
							imageView
							.setImageResource(R.drawable.hc_qbgoodtips1);
							textView.setTextColor(getContext().getResources().getColor(R.color.greytext6));
							}
						}

						@Override
						public void onFailure(JsonRet<GoodTips> data) {
							// On failure the icon and colour keep whatever the recycled row last
							// had.
							DialogTools.closeWaittingDialog();
						}

						@Override
						public TypeToken<JsonRet<GoodTips>> getTypeToken() {
							return new TypeToken<JsonRet<GoodTips>>() {
							};
						}
					});
		}
	/**
	 * Nothing is loaded when the last item comes into view.
	 */
	@Override
	protected void onLastItemVisible() {
	}
}
