package com.taldevex.app.ui.goods.buyer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.taldevex.app.R;
import com.taldevex.app.entity.BuyerGoodsInfoByUserid;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.goods.BuyerShopActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.util.BitmapUtils;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.PictureBrowsingActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.util.Utils;
import com.taldevex.app.widget.CustomButton;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsInfo extends AppCompatActivity implements
		OnClickListener {

	private TextView shopname, address, createDate, totalBuyNum,
			totalNewGoodsNumMonth, totalGoodsNum, ginfo_price,  ginfo, ginfo_fabric, ginfo_content,
			tips, tips_date,buyer_old_price;
	private ImageView buyer_neww;
	private LinearLayout to_seller, to_shopcar, to_shop, to_share;
	/**轮播ViewPager*/
	private ViewPager vPager;

	private ViewGroup group;
	private TextView ginfo_color, ginfo_size;

	private ImageView hc_gooddetailback, hc_buyergooddetail_addcart;

	private LinearLayout emptyLL;
	private RelativeLayout contentRl;

	private ImageView head, shoucang;
	private LinearLayout shoucangl;
	private LinearLayout layout_for_buyershop_click;

	private String sellerId, goodsId, shopName, shopPhoto;
	private ArrayList<String> imageUrl;

	// points
	private ImageView[] imageViewArray;

	public String money = "\uffe5";
	// 顶部图片
	private List<ImageView> imageViews;
	/**当前轮播页*/
	private int currentItem  = 0;
	int buyNum = 0;
	private Boolean collection = false;
	private final String collectionOperation1 = "1";//查询用户是否已经收藏商品
	private final String collectionOperation2 = "2";//添加收藏
	private final String collectionOperation3 = "3";//取消商品收藏
	private BuyerGoodsInfoByUserid mBuyerGoods;

	private ArrayList<String> list = new ArrayList<String>();
	private ArrayList<Uri> imageUrishare = new ArrayList<Uri>();
	private ArrayList<GoodsFactor> factorList;
	ArrayList<CustomButton> colorCustomButtonList = new ArrayList<>();
	ArrayList<CustomButton> sizeCustomButtonList = new ArrayList<>();

	int sharePhotoNum  = 0;
	LinearLayout parent;
	GoodsInfoById mGoodsInfoById = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras leave goodsId null. Loading and the cart check are then skipped, though
		// the collect query in initView still sends a null goodid.
		if (null != getIntent().getExtras()) {
			goodsId = getIntent().getExtras().getString("goodsId");
			sellerId = getIntent().getExtras().getString("buyerId");
			shopName = getIntent().getExtras().getString("shopName");
			shopPhoto = getIntent().getExtras().getString("shopPhoto");
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.buyer_good_info);
		initView();
		if (!TextUtils.isEmpty(goodsId)) {
			getGoodsInfoById(goodsId);
		}
		// Registration here is paired with unregister in onDestroy, which keeps EventBus from
		// holding a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(goodsId)) {
			// Passing null means the cart panel is rebuilt from the cart alone each time the
			// screen resumes, so changes made elsewhere show up here.
			checkShopCar(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(MessageEvent<?> event)   {
	}
	private void vipViewShow() {

		buyer_old_price.setVisibility(View.VISIBLE);
		findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
	}

	public void initView() {
		mBuyerGoods =new BuyerGoodsInfoByUserid();
		mBuyerGoods.setId(goodsId);
		mBuyerGoods.setUserid(sellerId);
		mBuyerGoods.setShopName(shopName);
		mBuyerGoods.setShopPhoto(shopPhoto);
		ginfo = (TextView) findViewById(R.id.ginfo);
		ginfo_price = (TextView) findViewById(R.id.ginfo_price);
		buyer_old_price = ((TextView) findViewById(R.id.buyer_old_price));
		ginfo_fabric = ((TextView) findViewById(R.id.ginfo_fabric));
		ginfo_content = ((TextView) findViewById(R.id.ginfo_content));
		tips = ((TextView) findViewById(R.id.tips));
		tips_date = ((TextView) findViewById(R.id.tips_date));
		buyer_neww = ((ImageView) findViewById(R.id.buyer_neww));
		shoucangl = ((LinearLayout) findViewById(R.id.shoucangl));
		shoucang = ((ImageView) findViewById(R.id.shoucang));

		buyerfavOperationFunction(collectionOperation1);// 判断商品是否收藏

		to_seller = (LinearLayout) findViewById(R.id.to_seller);
		to_shopcar = (LinearLayout) findViewById(R.id.to_shopcar);
		to_shop = (LinearLayout) findViewById(R.id.to_shop);
		to_share = (LinearLayout) findViewById(R.id.to_share);

		vPager = (ViewPager) findViewById(R.id.vPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		head = (ImageView) findViewById(R.id.head);
		shopname = (TextView) findViewById(R.id.shopname);
		address = (TextView) findViewById(R.id.address);
		createDate = (TextView) findViewById(R.id.createDate);
		totalBuyNum = (TextView) findViewById(R.id.totalBuyNum);
		totalNewGoodsNumMonth = (TextView) findViewById(R.id.totalNewGoodsNumMonth);
		totalGoodsNum = (TextView) findViewById(R.id.totalGoodsNum);

		layout_for_buyershop_click = (LinearLayout) findViewById(R.id.layout_for_buyershop_click);
		layout_for_buyershop_click.setOnClickListener(this);

		shoucangl.setOnClickListener(this);
		to_seller.setOnClickListener(this);
		to_shopcar.setOnClickListener(this);
		to_shop.setOnClickListener(this);
		to_share.setOnClickListener(this);

		ginfo_color = (TextView) findViewById(R.id.ginfo_color);
		ginfo_size = (TextView) findViewById(R.id.ginfo_size);

		emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
		contentRl = (RelativeLayout) findViewById(R.id.contentRl);
		parent = (LinearLayout) findViewById(R.id.checkShopcar);

		hc_gooddetailback = ((ImageView) findViewById(R.id.hc_gooddetailback));
		hc_gooddetailback.setOnClickListener(this);
		hc_buyergooddetail_addcart = ((ImageView) findViewById(R.id.hc_buyergooddetail_addcart));
		hc_buyergooddetail_addcart.setOnClickListener(this);


	}

	private void setSizeButtonShowByColor( String color) {
		HashMap<String,String > sizeByColorMap=getSizesByColor(color);
		if (sizeCustomButtonList==null){
			return;
		}
		for (int i = 0; i <sizeCustomButtonList.size() ; i++) {
			// Size buttons absent for the color are unchecked, made unclickable and greyed.
			// Buttons that are present are not restored, so an earlier greying persists after a
			// color change.
			if(!sizeByColorMap.containsKey(sizeCustomButtonList.get(i).getText().toString().trim())){
				sizeCustomButtonList.get(i).setChecked(false);
				sizeCustomButtonList.get(i).setClickable(false);
				sizeCustomButtonList.get(i).setBackgroundResource(R.drawable.button_shape);
				sizeCustomButtonList.get(i).setTextColor(Color.parseColor("#D5D4D4"));
			}
		}
	}

	private HashMap<String,String> getSizesByColor( String color) {
		HashMap<String,String>sizeByColorMap =new HashMap<>();
		// Sizes are keyed by measure, so duplicates collapse. factorList must already be loaded by
		// getGoodsInfoById, or this throws.
		for (int i = 0; i <factorList.size() ; i++) {
			if (factorList.get(i).getColor().equals(color)){
				sizeByColorMap.put(factorList.get(i).getMeasure(),factorList.get(i).getMeasure());
			}
		}
		 return sizeByColorMap;
	}

	/**
	 *重新设置按钮状态
	 * @param selectPosition
	 *            重新设置状态
	 * @param viewList
	 *            按钮数组对象
	 */
	private void notifyAllItemView(int selectPosition, ArrayList<CustomButton> viewList ) {
		for (CustomButton itemView : viewList) {
			// Every button's tag must be an Integer position, or this cast fails. The button at
			// selectPosition is left untouched, so only one stays checked.
			if (((Integer) itemView.getTag()).intValue() != selectPosition) {
				itemView.setChecked(false);
				itemView.setBackgroundResource(R.drawable.button_shape);
				itemView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hc_gooddetailback:
			finish();
			break;
		case R.id.shoucangl:
			// The icon and flag flip immediately, before the server replies. A failed request
			// leaves the local state out of step with the server.
			if (collection) {
				buyerfavOperationFunction(collectionOperation3);
				collection = false;
				shoucang.setImageResource(R.drawable.hc_shoucang_detail1);
			} else {
				buyerfavOperationFunction(collectionOperation2);
				collection = true;
				shoucang.setImageResource(R.drawable.hc_shoucang_detail2);
			}
			break;
		case R.id.layout_for_buyershop_click:
			startActivity(new Intent(GoodsInfo.this, BuyerShopActivity.class)
					.putExtra("buyerId", sellerId));
			break;
		case R.id.to_seller:
			Intent in = new Intent(GoodsInfo.this, ChatActivity.class);
			in.putExtra("goodsInfo", mBuyerGoods);
			in.putExtra("userId", mBuyerGoods.getEmUserId());
			in.putExtra("userNick", mBuyerGoods.getShopName());
			startActivity(in);

			break;
		case R.id.to_shop:
			Intent intent = new Intent(GoodsInfo.this, BuyerShopActivity.class);
			intent.putExtra("buyerId", sellerId);
			startActivity(intent);
			break;
		case R.id.to_share:
			Toaster.showLong(this, "分享操作正在后台进行中，请耐心等待...");
			shareImageList();
			break;
		case R.id.to_shopcar:
			 startActivity(new Intent(this,ShopCarSelectActivity.class).putExtra("goodsId", goodsId));
			break;
			case R.id.hc_buyergooddetail_addcart:
				startActivity(new Intent(this,ShopCarActivity.class));
				break;
		}
	}

	/**
	 * 分享客户端微信图片列表
	 */
	private void shareImageList() {
		UMWXHandler wxHandler = new UMWXHandler(GoodsInfo.this, "YOUR_WX_APP_ID");
		// Only when the WeChat client is installed is the multi-image share aimed directly at its
		// timeline component.
		if (wxHandler.isClientInstalled()) {
			ComponentName componetName = new ComponentName(
					"com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");

			// The composed description is attached under a custom extra key, "Kdescription",
			// rather than EXTRA_TEXT.
			String Kdescription = "【货名】 "
					+ ginfo.getText().toString()
					+ "\n【颜色】 "
					+ ginfo_color.getText().toString()
					+ "\n【尺码】 "
					+ ginfo_size.getText().toString()
					+ "\n——分享自『示例商城』服装批发业老客户间的交易,我们一手包办."
					+ "\n下载地址:shop.example/downloadapp";
			intent.putExtra("Kdescription", Kdescription);
			imageUrishare.clear();
			sharePhotoNum = 0;
			// Each pager image is written to a numbered file under the external storage directory.
			// This assumes every drawable is a BitmapDrawable, which includes the placeholder when
			// a load hasn't finished.
			for (ImageView imageView : imageViews) {
				String sharefileName = "Share_WX_"+sharePhotoNum+"_goods.png";
				String sharepath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/taldevex/"
						+ sharefileName;
				Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
				File sharepathFile =	BitmapUtils.savePicToSdcard(bitmap, sharepath);
				imageUrishare.add(Uri.fromFile(sharepathFile));
				sharePhotoNum++;
			}

			//插入二维码
			Bitmap bitmap= BitmapFactory.decodeResource(this.getResources(), R.drawable.hc_sharetowx_qrcode);
			String sharefileName = "Share_WX_download_ysbb_qrcode_goods.png";
			String sharepath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/taldevex/"
					+ sharefileName;
			File sharepathFile = BitmapUtils.savePicToSdcard(bitmap, sharepath);
			imageUrishare.add(Uri.fromFile(sharepathFile));
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrishare);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setComponent(componetName);
			startActivity(intent);
		} else {
			Toaster.showShort(this,
					"您还未安装微信客户端,或是您的微信版本过低");
		}
	}

	/**
	 *买家收藏商品（ operateType 1为查询收藏（用于判断该商品是否已经被当前Buyer收藏），2为添加收藏，3为取消收藏。根据请求后服务端返回值判断）
	 *
	 * @param operateType
	 *            1为查询，其它为根据请求后服务端返回值判断
	 */
	private void buyerfavOperationFunction(String operateType) {
		// DemoApplication.sUser must be set before this screen opens. The call happens inside
		// initView, before getGoodsInfoById.
		String id = DemoApplication.sUser.getId();
		RequestParams params = new RequestParams();
		params.put("operateType", operateType);
		params.put("buyerid", id);
		params.put("goodid", goodsId);
		RestClient.post("buyer/buyerfavOperation.app", params,
				new	MyBaseJsonHttpResponseHandler<JsonRet<Integer>>() {

					@Override
					public void onSuccess(JsonRet< Integer> data) {
						Integer result = data.getData();
						if (null != result ) {
							// The server returns 0 for not collected and 1 for collected. Any
							// other value leaves the flag as it was. The icon is updated only to
							// the collected state, never back to uncollected.
							switch (result) {
							case 0:
								collection = false;
								break;
							case 1:
								collection = true;
								break;
							}
							if (collection) {
								shoucang.setImageResource(R.drawable.hc_shoucang_detail2);
							}
						}
					}

					@Override
					public void onFailure(JsonRet<Integer> data) {
						Toaster.showShort(GoodsInfo.this, data.getMsg());
					}

					@Override
					public TypeToken<JsonRet<Integer>> getTypeToken() {
						return new TypeToken<JsonRet<Integer>>() {
						};

					}
				});
	}


	public void initPager(ArrayList<GoodsImage> goodsImageList) {
		imageUrl = new ArrayList<String>();
		for (GoodsImage goodsImage : goodsImageList) {
			imageUrl.add(goodsImage.getUrl());
		}
		imageViews = new ArrayList<ImageView>();

		// 顶部图片处理
		for (int j = 0; j < imageUrl.size(); j++) {
			final ImageView imageView = new ImageView(this);
			// The tag is the image's index. showSaveImageMenus parses it back to open the browser
			// at that image.
			imageView.setTag(j);// 设置tag，方便标识点击的哪张图片

			imageView.setImageResource(R.drawable.zhanwei);// 占位图
			imageView.setScaleType(ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					imageUrl.get(j),
					imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});

			imageViews.add(imageView);
		}


		// One indicator dot is created per image. The first starts selected, matching the pager's
		// initial page 0.
		imageViewArray = new ImageView[imageUrl.size()];
		for (int i = 0; i < imageUrl.size(); i++) {

			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 0, 0);

			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					15, 15);
			imageView.setLayoutParams(params);

			imageViewArray[i] = imageView;
			if (i == 0) {
				imageViewArray[i]
						.setBackgroundResource(R.drawable.hc_point_select);
			} else {
				imageViewArray[i]
						.setBackgroundResource(R.drawable.hc_point_normal);
			}
			group.addView(imageViewArray[i], margin);
		}

		// 设置Adapter
		vPager.setAdapter(new MyAdapter());
		// 设置监听，主要是设置点点的背景
		vPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrl.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			ImageView image = imageViews.get(arg1);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showSaveImageMenus(v);
				}
			});
			return imageViews.get(arg1);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

	}

	/**
	 * 页面切换时更新圆点指示
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;
		
		@Override
		public void onPageSelected(int position) {

			/** 记录当前页 */  
			currentItem = position;
			oldPosition = position;
			
			// Exactly one dot, the one at the selected position, gets the selected background.
			for (int i = 0; i < imageViewArray.length; i++) {
				if (position != i) {
					imageViewArray[i]
							.setBackgroundResource(R.drawable.hc_point_normal);
				} else {
					imageViewArray[i]
							.setBackgroundResource(R.drawable.hc_point_select);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}
	
	private void checkShopCar(BuyerGoodsInfoByUserid goods) {
		if (DemoApplication.getInstance().getShopCars() == null) {
			return;
		}

		ArrayList<Goods> valueGoods = new ArrayList<Goods>();
		boolean b_havaFind = false;
		for (int i = 0; i < DemoApplication.getInstance().getShopCars().size(); i++) {
			ArrayList<Goods> vg = DemoApplication.getInstance()
					.getShopCars().get(i).getShoppingGoods();
			for (int j = 0; j < vg.size(); j++) {
				// The search stops after the first cart containing this goodsId. Within that cart,
				// every entry with the id is collected, one per color and size combination.
				if (goodsId.equals(vg.get(j).getGoodid())) {
					valueGoods.add(vg.get(j));
					b_havaFind = true;
				}
			}
			if (b_havaFind) {
				break;
			}
		}

		// The flag is reused here to record whether the passed-in goods already matches a color
		// and size. A match bumps that entry's buyNum by exactly 1, not by goods.getBuyNum().
		b_havaFind = false;
		if (goods != null) {
			if (valueGoods.size() <= 0) {
				valueGoods.add(getGoods(goods));
			} else {
				for (int i = 0; i < valueGoods.size(); i++) {
					Goods gd = valueGoods.get(i);
					if (gd.getMeasure().equals(goods.getMeasure())
							&& gd.getColorType().equals(goods.getColor())) {
						// This mutates the Goods object held in the shared application cart, so
						// the increment persists beyond this screen.
						gd.setBuyNum(gd.getBuyNum() + 1);
						b_havaFind = true;
					}
				}

				if (!b_havaFind) {
					valueGoods.add(getGoods(goods));
				}
			}
		}


		// size() is never negative, so this branch always runs. The panel is cleared and shown
		// even when no cart entries match.
		if (valueGoods.size() >= 0) {
			parent.removeAllViews();
			System.out.println(parent.getChildCount());
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)parent.getLayoutParams();
			// The height is 500 dp here but 250 dp in updateCheckShopCar, so the two refresh paths
			// size the panel differently.
			lp.height = dip2px(getApplicationContext(),500	);
			lp.width = dip2px(getApplicationContext(),160);
			parent.setLayoutParams(lp);
			parent.setVisibility(View.VISIBLE);
			for (int j = 0; j < valueGoods.size(); j++) {
				LinearLayout item = (LinearLayout) View.inflate(
						getApplicationContext(), R.layout.checkshopcar_item,
						null);
				TextView tv_color = (TextView) item.findViewById(R.id.color);
				tv_color.setText(valueGoods.get(j).getColorType());
				TextView tv_size = (TextView) item.findViewById(R.id.size);
				tv_size.setText(valueGoods.get(j).getMeasure());
				TextView tv_num = (TextView) item.findViewById(R.id.num);
				tv_num.setText(valueGoods.get(j).getBuyNum() + "");
				parent.addView(item);
			}
		}
	}


	private Goods getGoods(BuyerGoodsInfoByUserid goods) {
		Goods good = new Goods();
		good.setColorType(goods.getColor());
		good.setMeasure(goods.getMeasure());
		good.setBuyNum(goods.getBuyNum());

		return good;
	}

	private void updateCheckShopCar(Goods g) {

		if (DemoApplication.getInstance().getShopCars() == null) {
			return;
		}

		ArrayList<Goods> valueGoods = new ArrayList<Goods>();

		boolean b_havaFind = false;
		for (int i = 0; i < DemoApplication.getInstance().getShopCars().size(); i++) {
			ArrayList<Goods> vg = DemoApplication.getInstance()
					.getShopCars().get(i).getShoppingGoods();
			for (int j = 0; j < vg.size(); j++) {
				if (goodsId.equals(vg.get(j).getGoodid())) {
					valueGoods.add(vg.get(j));
					b_havaFind = true;
				}
			}
			if (b_havaFind) {
				break;
			}
		}

		if (valueGoods.size() >= 0) {
			parent.removeAllViews();
			RelativeLayout.LayoutParams lp =(RelativeLayout.LayoutParams)parent.getLayoutParams();
			lp.height = dip2px(getApplicationContext(),250	);
			lp.width = dip2px(getApplicationContext(),160);
			parent.setLayoutParams(lp);
			parent.setVisibility(View.VISIBLE);

			ArrayList<Goods> listValues = new ArrayList<Goods>();
			for (int j = 0; j < valueGoods.size(); j++) {
				Goods g2 = valueGoods.get(j);
				// A matching color and size yields a new Goods whose count is g plus the cart
				// entry, for example 2 + 3 shows 5. The cart itself is left unchanged, unlike
				// checkShopCar.
				if (TextUtils.equals(g.getColorType(), g2.getColorType())
						&& TextUtils.equals(g.getMeasure(), g2.getMeasure())) {
					Goods g3 = new Goods();
					g3.setColorType(g.getColorType());
					g3.setMeasure(g.getMeasure());
					g3.setBuyNum(g.getBuyNum() + g2.getBuyNum());
					listValues.add(g3);
				} else {
					listValues.add(g2);
				}
			}

			for (int j = 0; j < listValues.size(); j++) {
				LinearLayout item = (LinearLayout) View.inflate(
						getApplicationContext(), R.layout.checkshopcar_item,
						null);
				TextView tv_color = (TextView) item.findViewById(R.id.color);
				tv_color.setText(listValues.get(j).getColorType());
				TextView tv_size = (TextView) item.findViewById(R.id.size);
				tv_size.setText(listValues.get(j).getMeasure());
				TextView tv_num = (TextView) item.findViewById(R.id.num);
				tv_num.setText(listValues.get(j).getBuyNum() + "");
				parent.addView(item);
			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 * @param context
	 * 上下文对象，及Activity对象
	 * @param dpValue
	 * 要转换的dp值
	 * @return
	 * 返回转换后的结果
	 */
	public int dip2px(Context context, float dpValue){
	float scale = context.getResources().getDisplayMetrics().density;
	// The +0.5f rounds to the nearest pixel before truncation. For example, 160 dp at density 1.5
	// gives 240.5, which becomes 240, and 500 dp at density 2.75 gives 1375.5, which becomes 1375.
	return (int)(dpValue * scale+0.5f);
	}




	/**
	 * 获取商品详情
	 * @param goodsId
	 */
	public void getGoodsInfoById(String goodsId) {

		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);
		params.put("buyerId",DemoApplication.sUser.getId());
		RestClient.get( "goods/viewGoodsInfoById.app",params,
				new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
					@Override
					public void onSuccess(JsonRet<GoodsInfoById> data) {
						mGoodsInfoById = data.getData();
						ArrayList<Goods> goodsInfoList = (ArrayList<Goods>) mGoodsInfoById.getGoodsInfo();
						factorList = (ArrayList<GoodsFactor>) mGoodsInfoById.getFactorList();
						ArrayList<GoodsImage> goodsImageList = (ArrayList<GoodsImage>) mGoodsInfoById.getGoodsImageList();
						User seller = mGoodsInfoById.getSeller();
						ULog.e("goodsInfoList = " + goodsInfoList);
						ULog.e("factorList = " + factorList);
						ULog.e("goodsImageList = " + goodsImageList);
						// Only the first entry of goodsInfo drives the header fields. An empty or
						// null list shows the empty view instead of the content, although the
						// factor and image sections below still run.
						if (goodsInfoList != null && goodsInfoList.size() > 0) {
							emptyLL.setVisibility(View.GONE);
							contentRl.setVisibility(View.VISIBLE);

							Goods goods = goodsInfoList.get(0);
							mBuyerGoods.setUserName(goods.getRegPhoneno());// 卖家手机号
							mBuyerGoods.setGoodname(goods.getGoodName());//货品名称
							mBuyerGoods.setPrice(String.valueOf(goods.getPrice()));// 原价
							mBuyerGoods.setVipPrice(String.valueOf(goods.getVipPrice()));// 会员价
							mBuyerGoods.setTotalStore(goods.getTotalStore());//总库存
							mBuyerGoods.setNotes(goods.getNotes());//货品描述
							mBuyerGoods.setFriendType(goods.getFriendType());//是否会员
							mBuyerGoods.setBuyNum(goods.getBuyNum());//采购数量
							mBuyerGoods.setEmUserId(mGoodsInfoById.getEmUserId());// 卖家的环信ID环信唯一标识
							ginfo.setText(goods.getGoodName());//货品名称

							ginfo_price.setText(money + "  "+ goods.getPrice());//因为这里显示的是原价
							// The struck-through original price plus the separately shown member
							// price is used only when friendType is 1 and the member price is
							// non-zero. Every other case shows the original price in red with no
							// strike.
							if (mBuyerGoods.getFriendType()==1&&goods.getVipPrice()!=0){
								vipViewShow();

								// STRIKE_THRU_TEXT_FLAG replaces the paint's existing flags rather
								// than adding to them, which is why anti-aliasing is switched back
								// on right after.
								ginfo_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
								ginfo_price.getPaint().setAntiAlias(true);//去锯齿
								buyer_old_price.setText(money + "  " + goods.getVipPrice());
							}else {
								ginfo_price.setTextColor(getResources().getColor(R.color.redtext2));
							}

							if (1 == goods.getStatus()) {
								buyer_neww.setVisibility(View.VISIBLE);
							} else {
								buyer_neww.setVisibility(View.GONE);
							}

							String notes = goods.getNotes();
							if (notes == null || notes.equals("")) {
								ginfo_content.setText("暂无描述");
							} else {
								ginfo_content.setText(goods.getNotes());
							}

							String message = goods.getMessage();
							if (message == null || message.equals("")) {
								tips.setText("无");
								tips_date.setVisibility(View.GONE);
							} else {
								tips.setText(message);
								tips_date.setText(goods.getMessageDateFormat());
							}
						} else {
							emptyLL.setVisibility(View.VISIBLE);
							contentRl.setVisibility(View.GONE);
						}

						if (factorList != null && factorList.size() > 0) {
							ArrayList<String> colorList =  new ArrayList<String>();
							ArrayList<String> measureList =  new ArrayList<String>();
							// Colors and sizes are de-duplicated in first-seen order, so three
							// factors (red,S), (red,M), (blue,S) give colors "red,blue" and sizes
							// "S,M".
							for (int i = 0; i < factorList.size(); i++) {
								GoodsFactor factor = factorList.get(i);
								if(!colorList.contains(factor.getColor())) {
									colorList.add(factor.getColor());
								}
								if(!measureList.contains(factor.getMeasure())) {
									measureList.add(factor.getMeasure());
								}
							}
							StringBuffer colorBuffer = new StringBuffer();
							StringBuffer measureBuffer = new StringBuffer();
							for (int i = 0; i < colorList.size(); i++) {
								colorBuffer.append(",").append(colorList.get(i));
							}
							for (int i = 0; i < measureList.size(); i++) {
								// Every entry is prefixed with a comma, so substring(1) drops only
								// the leading one: colors "red","blue" build ",red,blue" and show
								// "red,blue". The list is never empty here because the enclosing
								// check requires at least one factor.
								measureBuffer.append(",").append(measureList.get(i));
							}

							ginfo_color.setText(colorBuffer.toString().substring(1));
							ginfo_size.setText(measureBuffer.toString().substring(1));
							// Fabric is read from the first factor only. A null fabric shows the
							// placeholder text, but an empty string is shown as it is.
							ginfo_fabric.setText(factorList.get(0).getFabric()==null?"暂无面料描述":factorList.get(0).getFabric());
							mBuyerGoods.setFabric(factorList.get(0).getFabric());
							// The seller block is filled only when the factor list is non-empty,
							// so a goods item with no factors keeps the layout's default seller
							// fields. The seller object is dereferenced without a null check.
							ImageLoader.getInstance().displayImage(seller.getHeadphoto(), head);
							shopname.setText(mBuyerGoods.getShopName());
							address.setText(seller.getProvince() + "•" + seller.getCity() +"•"+ seller.getMarketShortName()+seller.getShopno());
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							createDate.setText(simpleDateFormat.format(seller.getCreateDate()));
							totalBuyNum.setText(seller.getTotalBuyNum().toString());
							totalNewGoodsNumMonth.setText(seller.getTotalNewGoodsNumMonth().toString());
							totalGoodsNum.setText(seller.getTotalGoodsNum().toString());
						}

						// The pager is built only when images exist. Otherwise imageUrl and
						// imageViews stay null, and sharing, which walks imageViews, depends on
						// this having run.
						if (goodsImageList != null && goodsImageList.size() > 0) {
							//图片处理
							initPager(goodsImageList);
							for (int i = 0; i < goodsImageList.size(); i++) {
								GoodsImage entity = goodsImageList.get(i);
								// If several images are flagged isHead == 1, the last one in list
								// order ends up as the head photo.
								if (entity.getIsHead() == 1) {
									mBuyerGoods.setImageName(entity.getImagename());
									mBuyerGoods.setHeadPhoto(entity.getUrl());

								}
							}

						}

					}

					@Override
					public void onFailure(JsonRet<GoodsInfoById> data) {
						emptyLL.setVisibility(View.VISIBLE);
						contentRl.setVisibility(View.GONE);
						Toaster.showShort(GoodsInfo.this, "获取商品详情失败");
					}

					@Override
					public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
						return new TypeToken<JsonRet<GoodsInfoById>>() {
						};

					}
				});
	}
	
	 private void showSaveImageMenus(View imageView) {
	    	// The tag must be the Integer index set in initPager, otherwise the parse fails.
	    	int pos = Integer.valueOf(imageView.getTag().toString());
	    	
			// 图片浏览
	    	ArrayList<String> urlList = new ArrayList<String>();
	    	for (int i = 0; i < imageUrl.size(); i++) {
	    		ULog.d("图片地址是:" + imageUrl.get(i));
	    		urlList.add(imageUrl.get(i));
	    	}

	    	String name = Utils.getSystemDatatimeYY();
	    	PictureBrowsingActivity.launch(GoodsInfo.this, urlList, name, pos);
	    }

	public class MySizeOnClickListener implements
			OnClickListener {
		private CustomButton mBtn;
		private int num = 0;

		public MySizeOnClickListener(CustomButton btn) {
			this.mBtn = btn;
		}

		@Override
		public void onClick(View v) {
			int selectionIndex = (Integer) mBtn.getTag();

			// Clicking a checked button unchecks it without touching the others. Checking a button
			// clears every other button in its group.
			if (mBtn.isChecked()) {
				mBtn.setBackgroundResource(R.drawable.button_shape);
				mBtn.setTextColor(getResources().getColor(R.color.black));
				mBtn.setChecked(false);
			} else {
				mBtn.setBackgroundResource(R.drawable.button_selected_shape);
				mBtn.setTextColor(getResources().getColor(R.color.white));
				mBtn.setChecked(true);
				notifyAllItemView(selectionIndex,sizeCustomButtonList);
			}



		}
	}

	public class MyColorOnClickListener implements
			OnClickListener {
		private CustomButton mBtn;
		private int num = 0;

		public MyColorOnClickListener(CustomButton btn) {
			this.mBtn = btn;
		}

		@Override
		public void onClick(View v) {


			int selectionIndex = (Integer) mBtn.getTag();

			if (mBtn.isChecked()) {
				mBtn.setBackgroundResource(R.drawable.button_shape);
				mBtn.setTextColor(getResources().getColor(R.color.black));
				mBtn.setChecked(false);
			} else {
				mBtn.setBackgroundResource(R.drawable.button_selected_shape);
				mBtn.setTextColor(getResources().getColor(R.color.white));
				mBtn.setChecked(true);
				notifyAllItemView(selectionIndex,colorCustomButtonList);
			}
		}
	}
}
