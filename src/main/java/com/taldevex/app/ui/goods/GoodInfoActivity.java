package com.taldevex.app.ui.goods;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsCount;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.selectimg.util.ImageItem;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.BitmapUtils;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.PictureBrowsingActivity;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.util.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GoodInfoActivity extends BaseActivity {
	private ViewPager vPager;
	private ViewGroup group;
	private ImageView hc_qbgoodnewgood, hc_gooddetailback;// 首次查看商品角标，返回键
	private TextView ginfo, ginfo_price, ginfo_color,
			ginfo_cc, ginfo_content, tips, tips_date, vipPriceText, ginfo_ml;// 商品简介，
																				// 价格，
																				// 颜色，
																				// 尺码，
																				// 其他信息，
																				// 面料
	private List<ImageView> imageViews;// 滑动的图片集合
	private List<String> imageUrl;// 图片地址集合
	private List<String> imageName;// 图片名字集合
	private ArrayList<Uri> imageUrishare = new ArrayList<Uri>();
	private List<ImageView> imageViewArray = new ArrayList<ImageView>();// 小圆点图片的集合
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4;
	private int currentItem = 0; // 当前图片的索引号
	private String goodsId = "";
	private LinearLayout emptyLL, buttomlayout, ginfoLl,vipPriceLl;
	private ScrollView content_layout;
	int position = 0;
	int totalPhotoNum = 0, downloadPhotoNum = 0, sharePhotoNum = 0;
	GoodsInfoById mGoodsInfoById = null;
	GoodsCount mGoodsCount = null;
	GoodsImage goodsImage;

	/**
	 * 商品图片
	 */
	ArrayList<GoodsImage> mGoodsImageList = new ArrayList<GoodsImage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_info);
		Bundle bundler = this.getIntent().getExtras();
		if (null != bundler)
			goodsId = bundler.getString("goodsId");
		initView();
		getGoodsInfoById(goodsId);
		// Registration comes after the request is sent. The response is delivered later through a
		// callback, so image-load events posted from initPager are still received.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(MessageEvent<?> event) {
		if (TextUtils.equals(event.getMessage(), "编辑商品")) {
			// An edit elsewhere posts this message, and the page then reloads the goods from the
			// server so the shown data matches the edit.
			getGoodsInfoById(goodsId);
		} else if (TextUtils.equals(event.getMessage(), "下载图片")) {
			Integer loadedCount = (Integer) event.getData();
			// The posted value is the count of finished image loads, so it equals totalPhotoNum
			// only once the last image of the current set has loaded.
			if (loadedCount == totalPhotoNum) {
				
			}
		}
	}

	public void initPager(ArrayList<GoodsImage> goodsImageList) {
		// Counters are reset on every reload. The completion counter must start at 0 again, or it
		// would index past the new imageName list.
		downloadPhotoNum = 0;
		totalPhotoNum = goodsImageList.size();
		// Fresh lists replace the old ones rather than being appended to. MyAdapter reads imageUrl
		// and imageViews directly, so both must describe the same set.
		imageUrl = new ArrayList<String>();
		imageName = new ArrayList<String>();
		for (GoodsImage goodsImage : goodsImageList) {
			imageUrl.add(goodsImage.getUrl());
			imageName.add(goodsImage.getImagename());
			ULog.e("****goodsImage.getImagename() = "+goodsImage.getImagename());
		}

		imageViews = new ArrayList<ImageView>();

		// 初始化图片资源
		for (int i = 0; i < imageUrl.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The tag stores the page index; showSaveImageMenus reads it back to open the browser
			// at this picture.
			imageView.setTag(i);
			// The placeholder stays visible until the loader delivers the real bitmap or the load
			// fails.
			imageView.setImageResource(R.drawable.zhanwei);
			ImageLoader.getInstance().displayImage(imageUrl.get(i), imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ImageItem takePhoto = new ImageItem();
							takePhoto.setBitmap(loadedImage);
							String path = Environment
									.getExternalStorageDirectory()
									+ "/";
							// The file name combines a time string with the completion counter,
							// e.g. the third finished load gets "<time>2_goods.png".
							String fileName = Utils.getSystemDatatimeYY()
									+ downloadPhotoNum + "_goods.png";
							takePhoto.setImagePath(path + "/" + fileName);
							// The name is taken by completion order, not by the loop index i. If
							// images finish out of order, the n-th finished bitmap is paired with
							// the n-th name.
							takePhoto.setImageName(imageName
									.get(downloadPhotoNum));
							ULog.e("downloadPhotoNum = "+downloadPhotoNum);
							ULog.e("loadedImage = "+loadedImage);
							ULog.e("imageName.get(downloadPhotoNum) = "+imageName
									.get(downloadPhotoNum));
							// Bimp.tempSelectBitmap is static and shared. It is cleared in
							// getGoodsInfoById before initPager runs, so it only holds images of
							// this goods.
							Bimp.tempSelectBitmap.add(takePhoto);
							downloadPhotoNum++;
							// Each completion posts the running count; onEventMainThread compares
							// it with totalPhotoNum.
							EventBus.getDefault().post(
									new MessageEvent<Integer>(
											downloadPhotoNum, "下载图片"));
						}
					});
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		// 小圆点指示器
		imageViewArray.clear();
		// Old indicator dots are removed first, so a reload after an edit does not leave dots from
		// the previous image set.
		group.removeAllViews();
		for (int i = 0; i < imageUrl.size(); i++) {
			LinearLayout.LayoutParams paramsv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The left margin of 10 spaces the dots apart; each dot itself is 15 by 15 pixels.
			paramsv.setMargins(10, 0, 0, 0);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			imageViewArray.add(imageView);

			if (i == 0) {// 默认为第一张图
				imageViewArray.get(i).setBackgroundResource(
						R.drawable.hc_point_select);
			} else {
				imageViewArray.get(i).setBackgroundResource(
						R.drawable.hc_point_normal);
			}
			group.addView(imageViewArray.get(i), paramsv);
		}
		// A new adapter and listener are set on each reload, and the dots are reset to the first
		// page to match.
		vPager.setAdapter(new MyAdapter());
		vPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 方法名 -- initView 参数： - 返回类型： void 功能描述：初始化控件
	 */
	private void initView() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		group = (ViewGroup) findViewById(R.id.viewGroup);

		// 角标
		hc_qbgoodnewgood = (ImageView) findViewById(R.id.hc_qbgoodnewgood);
		// 商品信息相关字段
		ginfo = (TextView) findViewById(R.id.ginfo);
		ginfo_price = (TextView) findViewById(R.id.ginfo_price);
		ginfo_color = (TextView) findViewById(R.id.ginfo_color);
		ginfo_cc = (TextView) findViewById(R.id.ginfo_cc);
		ginfo_content = (TextView) findViewById(R.id.ginfo_content);
		vipPriceLl = (LinearLayout) findViewById(R.id.vipPriceLl);
		vipPriceText = (TextView) findViewById(R.id.vipPriceText);
		ginfo_ml = (TextView) findViewById(R.id.ginfo_ml);
		tips = (TextView) findViewById(R.id.tips);
		tips_date = (TextView) findViewById(R.id.tips_date);

		emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
		buttomlayout = (LinearLayout) findViewById(R.id.buttomlayout);
		content_layout = (ScrollView) findViewById(R.id.content_layout);
		ginfoLl = (LinearLayout) findViewById(R.id.ginfoLl);

		// 底部编辑菜单按钮
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Each button gets a listener with its own index, and MyOnClickListener switches on that
		// index: 0 edit, 1 off shelf, 2 delete, 3 share, 4 back.
		relativeLayout1.setOnClickListener(new MyOnClickListener(0));
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(new MyOnClickListener(1));
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(new MyOnClickListener(2));
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(new MyOnClickListener(3));

		// 返回键
		hc_gooddetailback = (ImageView) findViewById(R.id.hc_gooddetailback);

		hc_gooddetailback.setOnClickListener(new MyOnClickListener(4));

	}

	/**
	 * 商品下架到仓库
	 */
	private void offShelvesGoodsInfo(String goodsId, String userId) {
		RequestParams params = new RequestParams();
		params.put("goodids", goodsId);
		params.put("userid", userId);
		// Status "2" is what this request sends to move the goods to the warehouse.
		params.put("status", "2");
		ULog.e("params = " + params);
		RestClient.post("goods/offlineGoodsInfo.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

					@Override
					public void onSuccess(JsonRet<Void> data) {
						// Other screens listening for this message can drop the goods from their
						// lists before this page closes.
						EventBus.getDefault().post(
								new MessageEvent<String>("下架商品", "下架商品"));
						Toaster.showShort(GoodInfoActivity.this, "商品下架成功");
						GoodInfoActivity.this.finish();
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
						Log.e("失败", "data = " + data);
						Toaster.showShort(GoodInfoActivity.this, "商品下架失败");
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}

				});
	}

	/**
	 * 删除商品信息
	 */
	private void deleteGoodsInfo(String goodId, String userId) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("goodids", goodId);
		params.put("userid", userId);
		ULog.e("params = " + params);

		RestClient.post("goods/deleteGoodsInfo.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {

					@Override
					public void onSuccess(JsonRet<Void> data) {
						Log.e("成功", "data = " + data);
						// The message text differs from the off-shelf case, so listeners can tell
						// a delete from a move to the warehouse.
						EventBus.getDefault().post(
								new MessageEvent<String>("total删除商品", "total删除商品"));
						Toaster.showShort(GoodInfoActivity.this, "商品删除成功");
						GoodInfoActivity.this.finish();
					}

					@Override
					public void onFailure(JsonRet<Void> data) {
						Log.e("失败", "data = " + data);
						Toaster.showShort(GoodInfoActivity.this, "商品删除失败");
					}

					@Override
					public TypeToken<JsonRet<Void>> getTypeToken() {
						return new TypeToken<JsonRet<Void>>() {
						};
					}

				});

	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareImageList() {
		// 分享到微信朋友圈
		UMWXHandler wxHandler = new UMWXHandler(GoodInfoActivity.this,
				"YOUR_WX_APP_ID");

		// 判断用户手机是否安装微信客户端
		if (wxHandler.isClientInstalled()) {
			ComponentName componetName = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			Intent wechatIntent = new Intent();
			wechatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			wechatIntent.setType("image/*");
			String Kdescription = "【货名】 " + ginfo.getText().toString() + "\n"
					+ "【颜色】 " + ginfo_color.getText().toString() + "\n"
					+ "【尺码】 " + ginfo_cc.getText().toString()
					+ "\n——分享自『示例衣铺』服装批发业老客户间的交易,我们一手包办."
					+ "\n下载地址:shop.example/downloadapp";
			wechatIntent.putExtra("Kdescription", Kdescription);

			imageUrishare.clear();
			sharePhotoNum = 0;
			// Bitmaps are taken from the pager views, so only images already shown or loaded are
			// shared; a view still holding the placeholder shares the placeholder.
			for (ImageView imageView : imageViews) {
				Uri imageUri = null;
				
				// File names depend only on position, so each share overwrites the files written
				// by the previous one.
				String sharefileName = "Share_WX_" + sharePhotoNum
						+ "_goods.png";
				String sharepath = Environment.getExternalStorageDirectory()
						.toString() + "/taldevex/" + sharefileName;
				// This cast requires every view's drawable to be a BitmapDrawable.
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				File sharepathFile = BitmapUtils.savePicToSdcard(bitmap,
						sharepath);
				
				imageUri = Uri.fromFile(sharepathFile);
				imageUrishare.add(imageUri);
				sharePhotoNum++;
			}
			Uri imageUri = null;
			// 把二维码图标存入SD卡并分享
		    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hc_sharetowx_qrcode);
			// The QR code image is saved and appended after all goods images, so it is always the
			// last item in the share.
			String sharefileName = "Share_WX_download_ysbb_qrcode_goods.png";
			String sharepath = Environment.getExternalStorageDirectory()
					.toString() + "/taldevex/" + sharefileName;
			File sharepathFile = BitmapUtils.savePicToSdcard(bitmap,
					sharepath);
			imageUri = Uri.fromFile(sharepathFile);
			imageUrishare.add(imageUri);
			

			// The list holds one Uri per pager image plus the QR code, e.g. three goods pictures
			// give four streams.
			wechatIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					imageUrishare);
			wechatIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The explicit component sends the intent straight to the timeline share screen
			// instead of showing a chooser.
			wechatIntent.setComponent(componetName);
			// 点击分享后,启动微信客户端
			this.startActivity(wechatIntent);

		} else {
			Toaster.showShort(GoodInfoActivity.this, "您还未安装微信客户端,或是您的微信版本过低");
		}
	}

	public void getGoodsInfoById(String goodsId) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("goodsId", goodsId);
		RestClient.get("goods/viewGoodsInfoById.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {

					@Override
					public void onSuccess(JsonRet<GoodsInfoById> data) {
						mGoodsInfoById = data.getData();

						ArrayList<Goods> goodsInfoList = (ArrayList<Goods>) mGoodsInfoById
								.getGoodsInfo();
						ArrayList<GoodsFactor> factorList = (ArrayList<GoodsFactor>) mGoodsInfoById
								.getFactorList();
						ArrayList<GoodsImage> goodsImageList = (ArrayList<GoodsImage>) mGoodsInfoById
								.getGoodsImageList();
						mGoodsCount = mGoodsInfoById.getGoodsCount();

						ULog.e("goodsInfoList = " + goodsInfoList);
						ULog.e("factorList = " + factorList);
						ULog.e("goodsImageList = " + goodsImageList);
						ULog.e("mGoodsCount = " + mGoodsCount);

						// 设置基本信息
						if (goodsInfoList != null && goodsInfoList.size() > 0) {
							emptyLL.setVisibility(View.GONE);
							content_layout.setVisibility(View.VISIBLE);
							buttomlayout.setVisibility(View.VISIBLE);

							// Only the first entry is shown; any other entries in the list are
							// ignored.
							Goods goods = goodsInfoList.get(0);
							// 设置角标
							if (1 == goods.getStatus())
								hc_qbgoodnewgood.setVisibility(View.VISIBLE);
							else
								hc_qbgoodnewgood.setVisibility(View.GONE);

							// 设置名字、价格、说明等信息
							ginfo.setText(goods.getGoodName());
							ginfo_price.setText("" + goods.getPrice());
							// A VIP price of 0 means there is none, and the row is hidden.
							if (goods.getVipPrice() == 0) {
								vipPriceLl.setVisibility(View.GONE);
							} else {
								vipPriceLl.setVisibility(View.VISIBLE);
								vipPriceText.setText(goods.getVipPrice() + "");
							}
							
							if (TextUtils.isEmpty(goods.getNotes())) {
								ginfoLl.setVisibility(View.GONE);
							} else {
								ginfoLl.setVisibility(View.VISIBLE);
								ginfo_content.setText(goods.getNotes());
							}
							String message = goods.getMessage();
							// Null and empty messages are treated the same and show "无". The date
							// view is then left with its earlier text.
							if (message != null && !message.equals("")) {
								// 设置提示
								tips.setText(message);
								tips_date.setText(goods.getMessageDateFormat());
							} else {
								tips.setText("无");
							}

						} else {
							emptyLL.setVisibility(View.VISIBLE);
							content_layout.setVisibility(View.GONE);
							buttomlayout.setVisibility(View.GONE);
						}

						// 设置衣服的颜色和尺码等因素
						if (factorList != null && factorList.size() > 0) {
							ArrayList<String> colorList = new ArrayList<String>();
							ArrayList<String> measureList = new ArrayList<String>();
							for (int i = 0; i < factorList.size(); i++) {
								GoodsFactor factor = factorList.get(i);
								// Duplicates are skipped while keeping first-seen order, e.g.
								// factors (red,S),(red,M),(blue,S) give colors "red   blue   " and
								// sizes "S   M   ".
								if (!colorList.contains(factor.getColor())) {
									colorList.add(factor.getColor());
								}
								if (!measureList.contains(factor.getMeasure())) {
									measureList.add(factor.getMeasure());
								}
							}
							StringBuffer colorBuffer = new StringBuffer();
							StringBuffer measureBuffer = new StringBuffer();
							for (int i = 0; i < colorList.size(); i++) {
								colorBuffer.append(colorList.get(i) + "   ");
							}
							for (int i = 0; i < measureList.size(); i++) {
								measureBuffer
										.append(measureList.get(i) + "   ");
							}

							ginfo_color.setText(colorBuffer.toString());
							ginfo_cc.setText(measureBuffer.toString());
							// The fabric is read from the first factor only.
							ginfo_ml.setText(factorList.get(0).getFabric());
						}
						// With no images, the pager and dots keep whatever the previous load set.
						if (goodsImageList != null && goodsImageList.size() > 0) {
							// 先清空静态数据Bimp
							Bimp.tempSelectBitmap.clear();
							Bimp.max = 0;
					        // The broadcast tells receivers of this action that the shared Bimp
					        // data was just reset.
					        Intent intent = new Intent("data.broadcast.action");  
					        sendBroadcast(intent);  
					        
							initPager(goodsImageList);
						}
					}

					@Override
					public void onFailure(JsonRet<GoodsInfoById> data) {
						emptyLL.setVisibility(View.VISIBLE);
						content_layout.setVisibility(View.GONE);
						buttomlayout.setVisibility(View.GONE);
					}
					
					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						emptyLL.setVisibility(View.VISIBLE);
						content_layout.setVisibility(View.GONE);
						buttomlayout.setVisibility(View.GONE);
					}

					@Override
					public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
						return new TypeToken<JsonRet<GoodsInfoById>>() {
						};
					}
				});
	}

	/**
	 * 方法名 -- showSaveImageMenus 参数： View v - 返回类型： void 功能描述：打开图片浏览
	 */
	private void showSaveImageMenus(final View v) {
		// The tag was set to the page index in initPager; toString then valueOf turns it back into
		// an int.
		int pos = Integer.valueOf(v.getTag().toString());
		ArrayList<String> urlList = new ArrayList<String>();
		for (int i = 0; i < imageUrl.size(); i++) {
			ULog.d("图片地址是:" + imageUrl.get(i));
			urlList.add(imageUrl.get(i));
		}
		String name = Utils.getSystemDatatimeYY();
		PictureBrowsingActivity.launch(GoodInfoActivity.this, urlList,
				name, pos);
	}

	/**
	 * 商品图片轮播适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows imageUrl, which must stay the same size as imageViews, since
			// instantiateItem indexes imageViews.
			return imageUrl.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The item object is the view itself, so identity is enough here.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			// 给加载的图片设置监听
			ImageView img = imageViews.get(arg1);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSaveImageMenus(v);
				}
			});
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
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
	}

	/**
	 * 方法名 -- MyPageChangeListener 参数： - 返回类型： 功能描述：页卡切换监听
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentItem and the dot highlight follow the selected page; exactly one dot is set
			// to the selected drawable.
			currentItem = position;
			oldPosition = position;
			for (int i = 0; i < imageViewArray.size(); i++) {
				if (position != i) {
					imageViewArray.get(i).setBackgroundResource(
							R.drawable.hc_point_normal);
				} else {
					imageViewArray.get(i).setBackgroundResource(
							R.drawable.hc_point_select);
				}
			}
		}

	}

	/**
	 * 页面按钮的监听器
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

	

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:// 编辑商品
				Intent it = new Intent(GoodInfoActivity.this,
						GoodInfoUPActivity.class);
				// Before the first successful load, the edit screen opens without goods data.
				if (mGoodsInfoById != null)
					it.putExtra("GoodsInfoById", mGoodsInfoById);
				GoodInfoActivity.this.startActivity(it);
				break;
			case 1: {//下架商品到仓库
				final Dialog offShelvesDialog = new Dialog(
						GoodInfoActivity.this, R.style.more_dialog);
				View offShelvesDialogView = View.inflate(
						GoodInfoActivity.this, R.layout.prompt_dialog, null);
				offShelvesDialog.setContentView(offShelvesDialogView);
				offShelvesDialog.setCanceledOnTouchOutside(true);
				offShelvesDialog.setCancelable(true);
				TextView offShelvesTitleTV = (TextView) offShelvesDialog
						.findViewById(R.id.titleTV);
				offShelvesTitleTV.setText("确定下架到仓库?(买家将看不到这件商品)");
				// The title is made twice its layout height so the longer two-part prompt fits.
				offShelvesTitleTV.getLayoutParams().height = offShelvesTitleTV
						.getLayoutParams().height * 2;
				Button offShelvesConfirmBtn = (Button) offShelvesDialog
						.findViewById(R.id.confirmBt);
				Button offShelvesCancelBtn = (Button) offShelvesDialog
						.findViewById(R.id.cancelBt);
				offShelvesConfirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The user id comes from the static DemoApplication.sUser, which must be
						// set by the time this dialog is used.
						offShelvesGoodsInfo(goodsId,DemoApplication.sUser.getId());
						// The dialog closes right away; the result is reported later by toast, and
						// on success this activity finishes.
						offShelvesDialog.dismiss();
					}
				});
				offShelvesCancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						offShelvesDialog.dismiss();
					}
				});
				offShelvesDialog.show();
			}
				break;
			case 2: {
				// 删除商品
				final Dialog delDialog = new Dialog(GoodInfoActivity.this,
						R.style.more_dialog);
				View delDialogView = View.inflate(GoodInfoActivity.this,
						R.layout.prompt_dialog, null);
				delDialog.setContentView(delDialogView);
				delDialog.setCanceledOnTouchOutside(true);
				delDialog.setCancelable(true);
				TextView titleTV = (TextView) delDialog
						.findViewById(R.id.titleTV);
				titleTV.setText("确定删除此商品?");
				Button delConfirmBtn = (Button) delDialog
						.findViewById(R.id.confirmBt);
				Button delCancelBtn = (Button) delDialog
						.findViewById(R.id.cancelBt);
				delConfirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// 删除商品
						deleteGoodsInfo(goodsId,DemoApplication.sUser.getId());
						delDialog.dismiss();
					}
				});
				delCancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						delDialog.dismiss();
					}
				});
				delDialog.show();
			}
				break;
			case 3:// 分享商品到朋友圈,分享前提：手机拥有微信应用
				// The long toast is shown before sharing starts, because saving every image to
				// storage runs on this thread before WeChat opens.
				Toaster.showLong(GoodInfoActivity.this, "分享操作正在后台进行中，请耐心等待...");
				shareImageList();
				break;
			case 4:
				GoodInfoActivity.this.finish();
				break;
			}
		}

	}
}
