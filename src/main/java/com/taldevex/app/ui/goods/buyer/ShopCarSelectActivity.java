package com.taldevex.app.ui.goods.buyer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking quantities per factor (color, measure) of one goods item and posting them to
 * the cart. The "isCar" extra decides whether it returns to ShopCarActivity or shows a prompt
 * dialog.
 */
public class ShopCarSelectActivity extends BaseActivity implements
		View.OnClickListener {
	
	private TextView good_info, money, shopname, location, total_num,
			total_money;
	private ImageView goodImage;
	private ListView listView;
	private Button jiesuan;
	
	private List<Goods> goodsInfo;
	private List<GoodsFactor> factorList;
	private Goods goods;
	private List<GoodsImage> goodsImageList;
	private ShopCarSelectAdapter shopCarSelectAdapter;
	private String goodsId;
	private Boolean isCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar_select);

		initView();

		initData();

		setTooBar();
	}

	private void initView() {
		good_info = (TextView) findViewById(R.id.good_info);
		money = (TextView) findViewById(R.id.money);
		shopname = (TextView) findViewById(R.id.shopname);
		location = (TextView) findViewById(R.id.location);

		goodImage = (ImageView) findViewById(R.id.goodImage);

		listView = (ListView) findViewById(R.id.listView);

		total_num = (TextView) findViewById(R.id.total_num);
		total_money = (TextView) findViewById(R.id.total_money);
		jiesuan = (Button) findViewById(R.id.jiesuan);

		jiesuan.setOnClickListener(this);

		// factorList is still null here, so the adapter starts without data. It gets the real list
		// and the unit price only when the goods lookup succeeds.
		shopCarSelectAdapter = new ShopCarSelectAdapter(this, factorList,
				total_num, total_money, 0);
		listView.setAdapter(shopCarSelectAdapter);
	}

	/**
	 * goodsId and isCar must be read before setTooBar runs, because the title text depends on
	 * isCar.
	 */
	private void initData() {
		if (getIntent() != null) {
			goodsId = getIntent().getStringExtra("goodsId");
			isCar = getIntent().getBooleanExtra("isCar", false);
			shoppingCartGoodSearch();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiesuan:
			addShoppingCart();
			break;

		default:
			break;
		}
	}

	// 根据 商品 id 和 登录人id 获取商品信息
	private void shoppingCartGoodSearch() {
		RequestParams params = new RequestParams();
		User mUser = DemoApplication.sUser;
		if (mUser != null) {
			params.put("goodsId", goodsId);
			params.put("buyerId", DemoApplication.sUser.getId());

			RestClient.get("goods/viewShoppingCartGoods.app", params,
					new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {

						@Override
						public void onSuccess(JsonRet<GoodsInfoById> data) {
							
							// Only index 0 of goodsInfo and goodsImageList is used; goods saved
							// without photos have an empty image list and show no picture.
							goodsInfo = data.getData().getGoodsInfo();
							factorList = data.getData().getFactorList();
							goodsImageList = data.getData().getGoodsImageList();

							// 包含商品信息的 List 中只有一条数据
							goods = goodsInfo.get(0);

							good_info.setText(goods.getGoodName());
							money.setText(String.format("%.2f",
									goods.getPriceToPay()));
							shopname.setText(goods.getShopName());
							location.setText(goods.getShopInfo());

							goodsImageList = data.getData().getGoodsImageList();

							ImageLoader.getInstance().displayImage(
									goodsImageList.isEmpty() ? null : goodsImageList.get(0).getUrl(), goodImage);
							
							// setList comes before setPrice because setPrice recomputes the totals
							// over the current list.
							shopCarSelectAdapter.setList(factorList);
							
							// The totals are count times this unit price. For example, 3 pieces at
							// 12.50 show "37.50".
							shopCarSelectAdapter.setPrice(goods.getPriceToPay());
							
							shopCarSelectAdapter.notifyDataSetChanged();

						}

						@Override
						public void onFailure(JsonRet<GoodsInfoById> data) {
							Toaster.showShort(ShopCarSelectActivity.this,
									data.getMsg());
						}

						@Override
						public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
							return new TypeToken<JsonRet<GoodsInfoById>>() {
							};
						}
					});
		}
	}

	// 添加进购物车
	private void addShoppingCart() {
			RequestParams params = new RequestParams();

			User mUser = DemoApplication.sUser;
			if (mUser != null) {
				params.put("goodId", goodsId);
				params.put("userId", DemoApplication.sUser.getId());
				params.put("sellerId", goods.getSellerId());
				params.put("price", goods.getPriceToPay());
				params.put("goodname", goods.getGoodName());
				params.put("goodImage", goodsImageList.isEmpty() ? "" : goodsImageList.get(0).getImagename());
				
				// This reads back the adapter's list because the plus and minus buttons write each
				// cartNum into it.
				factorList = shopCarSelectAdapter.getList();

				// Indexed names like appCartsFactors[0].color put one entry per factor, including
				// factors whose buyNum is 0.
				for (int i = 0; i < factorList.size(); i++) {
					GoodsFactor goodsFactor = factorList.get(i);
					params.put("appCartsFactors[" + i + "].color", goodsFactor.getColor());
					params.put("appCartsFactors[" + i + "].measure", goodsFactor.getMeasure());
					params.put("appCartsFactors[" + i + "].fabric", goodsFactor.getFabric());
					params.put("appCartsFactors[" + i + "].buyNum", goodsFactor.getCartNum());
				}
				RestClient.post("buyer/addShoppingCart.app", params,new MyBaseJsonHttpResponseHandler<JsonRet<String>>() {
							@Override
							public void onSuccess(JsonRet<String> data) {
								//刷新购物车
								shoppingCartOperationSearch();
								if(isCar){
									startActivity(new Intent(ShopCarSelectActivity.this,ShopCarActivity.class));
									finish();
								}else{
									showDialog();
								}
								
							}

							@Override
							public void onFailure(JsonRet<String> data) {
								Toaster.showShort(ShopCarSelectActivity.this,
										data.getMsg());
							}

							@Override
							public TypeToken<JsonRet<String>> getTypeToken() {
								return new TypeToken<JsonRet<String>>() {
								};
							}
						});
			}
	}

	// 购物车操作
	private void shoppingCartOperationSearch() {
		RequestParams params = new RequestParams();
		User mUser = DemoApplication.sUser;
		if (mUser != null) {
			params.put("operateType", 3);
			params.put("userid", DemoApplication.sUser.getId());
			RestClient
					.post("buyer/shoppingCartOperation.app", params,
							new MyBaseJsonHttpResponseHandler<JsonRet<ArrayList<ShopCar>>>() {
		
								@Override
								public void onSuccess(
										JsonRet<ArrayList<ShopCar>> data) {
									if (data.getData() != null) {
										ArrayList<ShopCar> shopCars = data.getData();
										DemoApplication.getInstance().setShopCars(
												shopCars);
									}

								}
								@Override
								public void onFailure(JsonRet<ArrayList<ShopCar>> data) {
		
								}
		
								@Override
								public TypeToken<JsonRet<ArrayList<ShopCar>>> getTypeToken() {
									return new TypeToken<JsonRet<ArrayList<ShopCar>>>() {
									};
								}
							});
			
		}
	}

	/**
	 * 使用v7包的toolbar
	 */
	private void setTooBar() {
		// 设置图标
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleBar = (TextView) findViewById(R.id.titleBar);

		if(isCar){
			mTitleBar.setText("修改规格和数量");
		}else{
			mTitleBar.setText("选择规格和数量");
		}
		
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP);

		// When editing from the cart, back reopens ShopCarActivity instead of just closing this
		// screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isCar){
					startActivity(new Intent(ShopCarSelectActivity.this,ShopCarActivity.class));
				}
				finish();

			}

		});

	}
	
	private void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.more_dialog);
		View view = View.inflate(this, R.layout.prompt_dialog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
		titleTV.setText("已加入购物车");
		
		// 加粗
		TextPaint tp = titleTV.getPaint();
		tp.setFakeBoldText(true);
		
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBt);
		confirmBtn.setText("继续购物");
		confirmBtn.setTextColor(Color.parseColor("#3375C8"));
		
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBt);
		cancelBtn.setText("去购物车");
		cancelBtn.setTextColor(Color.parseColor("#3375C8"));
		
		// "继续购物" closes only this screen. "去购物车" also opens the cart.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(ShopCarSelectActivity.this,ShopCarActivity.class));
				finish();
			}
		});
		dialog.show();
	}

}
