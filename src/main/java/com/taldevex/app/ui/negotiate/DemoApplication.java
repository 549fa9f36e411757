/*
 * Application subclass that sets up process-wide state at startup and keeps it in static and
 * instance fields that other screens read through getInstance() and the public statics. onCreate
 * fixes the order: the static context and instance first, then the image loader, the "system"
 * preferences, the stored user from the local database, the chat SDK's auto-login flag and helper
 * init, push setup, and last two server requests that need the stored user. RestClient handlers
 * deliver network results later and write them into shopCars, vendorList and the four friend maps.
 * Those stay null or empty until a response succeeds.
 */
package com.taldevex.app.ui.negotiate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taldevex.app.db.Dao;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.vendor.Vendor;
import com.taldevex.app.ui.customer.CollectionUtils;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.chat.DemoHXSDKHelper;
import com.taldevex.app.util.MyDiskCache;
import com.taldevex.app.util.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Demo class
 * 以售宝伴应用程序
 *
 */
public class DemoApplication extends MultiDexApplication {

	/**
	 * Built when the class is first loaded, so it binds to the looper of the thread that loads the
	 * class.
	 */
	public static Handler handler = new Handler();
	
	/**
	 * Null until onCreate opens the "system" preferences; reading it earlier throws a
	 * NullPointerException.
	 */
	public static SharedPreferences sp;
	private static DemoApplication instance;
	public static Context applicationContext;
	/**
	 * Loaded once from the local database in onCreate and null when no user is stored; the cart
	 * and vendor requests are skipped in that case.
	 */
	public static  User sUser;
	/**
	 * nickname for current user, the nickname instead of ID be shown when user receive notification from APNs
	 */
	public static String currentUserNick = "";
	
	/**
	 * Holds the chat login id and password; the user name and password accessors below only
	 * delegate to it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	// 环信相关
	public final String PREF_USERNAME = "username";
	// 商品相关
	public static ArrayList<Goods> totalGoodsList = new ArrayList<Goods>();//销售库存
	public static  ArrayList<Goods> unReadGoodsList = new ArrayList<Goods>();//积压库存
	public static  ArrayList<Goods> xjGoodsList = new ArrayList<Goods>();//下架库存
	//供货商
	public static  ArrayList<Vendor> vendorList = new ArrayList<Vendor>();//供应商列表
	//购物车列表
	public ArrayList<ShopCar> shopCars = null;
	/**
	 * Plain instance flags that this class never reads or writes; other code sets and reads them
	 * through getInstance().
	 */
	public boolean b_isSame,b_isAddAll;//分别为是否大于等于和是否是叠加商品
	
	
	/**
	 * contact list in cache
	 */
	private Map<String,User> contactList;
	/**
	 *带有宜站标签的朋友列表
	 */
	private Map<String,User> yz_friendsList;
	/**
	 *带有议议标签的朋友列表
	 */
	private Map<String,User> yy_friendsList;
	/**
	 *带有群组标签的朋友列表
	 */
	private Map<String,User> qz_friendsList;

	@Override
	public void onCreate() {
		// The static context and instance are assigned right after the superclass call so that
		// later steps and async callbacks calling getInstance() never see null.
		super.onCreate();
		applicationContext = this;
		instance = this;
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		sp = getSharedPreferences("system", Context.MODE_PRIVATE);// 获取配置
		// Must run after sp is set and before the auto-login check and the two requests below,
		// which all depend on whether a user was found.
		sUser = Dao.getInstance(this).queryUser();
		
		
		EMChat.getInstance().setDebugMode(false);//在做打包混淆时，关闭debug模式，避免消耗不必要的资源
		boolean autoLogin = sp.getBoolean("autologin", false);// 默认不自动登陆
		// Auto-login needs both the stored preference and a stored user, e.g. autologin=true with
		// no user in the database still sets it to false.
		if(autoLogin && sUser != null){
			EMChat.getInstance().setAutoLogin(true);
		}else{
			EMChat.getInstance().setAutoLogin(false);
		}
		// Runs after the auto-login flag is set, so the helper starts with that flag already in
		// place.
		hxSDKHelper.onInit(applicationContext);
		
		//个推SDK初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		//搜索购物车界面	
		shoppingCartOperationSearch();	
		// Only the cart request needs no regid; the vendor request needs the stored user's regid,
		// so it runs only when a user exists.
		ULog.e("appliaction 开始");
		if(sUser != null){
			findVendorListByRegId(sUser.getRegid());	
		}
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	

	/**
	 * 获取内存中好友user list
	 *
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Returns null until setContactList or a successful getUserFriends has run.
		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 *
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		// A null argument is replaced by an empty map, so after any call to this setter
		// getContactList never returns null; the three tagged-friend setters below store null as
		// given.
		if (contactList == null) {
			this.contactList = new HashMap<String, User>();
		} else {
			this.contactList = contactList;
		}
	}


	


	/**
	 * logout
	 *
	 * @param emCallBack
	 *            callback
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		// Delegates to the helper; emCallBack is passed through unchanged.
		hxSDKHelper.logout(isGCM, emCallBack);
	}
	
	//初始化图片缓存基础配置
	public static void initImageLoader(Context context) {
		// Cache files go into a "taldevex/cache" folder that StorageUtils resolves for this app.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"taldevex/cache");// 获取到缓存的目录地址
		// 创建配置ImageLoader(可以创建多个配置，可以在需要的时候使用不同的配置)
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)// 线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new MyDiskCache(cacheDir))
				.writeDebugLogs();
		
		// These display options become the default for every ImageLoader request that passes none
		// of its own: decode to the exact target size and cache in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
		.cacheOnDisk(true).build();
		builder.defaultDisplayImageOptions(options);
		
		// Initialize ImageLoader with configuration.
		ImageLoaderConfiguration config = builder.build();
		// Configures the ImageLoader singleton; images can only be loaded after this has run,
		// which onCreate does before any other setup.
		ImageLoader.getInstance().init(config);
	}

	public Map<String, User> getYz_friendsList() {
		return yz_friendsList;
	}

	public void setYz_friendsList(Map<String, User> yz_friendsList) {
		this.yz_friendsList = yz_friendsList;
	}

	public Map<String, User> getYy_friendsList() {
		return yy_friendsList;
	}

	public void setYy_friendsList(Map<String, User> yy_friendsList) {
		this.yy_friendsList = yy_friendsList;
	}

	public Map<String, User> getQz_friendsList() {
		return qz_friendsList;
	}

	public void setQz_friendsList(Map<String, User> qz_friendsList) {
		this.qz_friendsList = qz_friendsList;
	}

	public ArrayList<ShopCar> getShopCars() {
		return shopCars;
	}

	public void setShopCars(ArrayList<ShopCar> shopCars) {
		this.shopCars = shopCars;
	}
	
	/**
	 * 搜索购物车列表
	 */
	public void shoppingCartOperationSearch(){
		com.loopj.android.http.RequestParams param = new com.loopj.android.http.RequestParams();
		// With no stored user, no request is sent and shopCars keeps its current value, which is
		// null at startup.
		if (sUser != null) {
			param.put("operateType", 3);
			param.put("userid", sUser.getId());
			RestClient.post("buyer/shoppingCartOperation.app", param, new MyBaseJsonHttpResponseHandler<JsonRet<ArrayList<ShopCar>>>() {

				@Override
				public void onSuccess(JsonRet<ArrayList<ShopCar>> data) {					
					// A null data payload leaves the previous cart in place, and onFailure leaves
					// it untouched too.
					if (data.getData() != null) {						
						shopCars = data.getData();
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
	 * 获取所有的朋友分组列表
	 * **/
	public void getUserFriends(){
		getUserFriends(null);
	}

	/** As getUserFriends(), then runs then (if any) once the maps are filled. */
	public void getUserFriends(final Runnable then){
		// With no stored user the request still goes out, with empty strings for both ids.
		String userId = "";
		if(sUser != null){
			userId = sUser.getId();
		}
		RequestParams p = new RequestParams();
		p.put("sellerId", userId);
		p.put("buyerId", userId);
		RestClient.get("seller/getFriendList.app", p, new MyBaseJsonHttpResponseHandler<JsonRet<List<User>>>() {

			@Override
			public void onStart() {
			
			}
			
			@Override
			public void onSuccess(JsonRet<List<User>> data) {
				// All four maps come from the same friends list, filtered by tag through
				// CollectionUtils; a null payload leaves every map unchanged.
				if (data.getData() != null)
				{
				List<User> friends = data.getData();
				DemoApplication.getInstance().setYz_friendsList(CollectionUtils.list2map_yz(friends));
				DemoApplication.getInstance().setYy_friendsList(CollectionUtils.list2map_yy(friends));
				DemoApplication.getInstance().setQz_friendsList(CollectionUtils.list2map_qz(friends));
				DemoApplication.getInstance().setContactList(CollectionUtils.list2map(friends));
				}
				// The callback runs after every successful response, even when the payload was
				// null, but never on failure.
				if (then != null) {
					then.run();
				}
			}

			@Override
			public void onFailure(JsonRet<List<User>> data) {
			
				
			}
			@Override
			public TypeToken<JsonRet<List<User>>> getTypeToken() {
				return new TypeToken<JsonRet<List<User>>>() {};
			}
		});
	}
	/**
	 * 获取自己名下的所有供应商的列表
	 */
	public void findVendorListByRegId(String regId) {
		RequestParams p = new RequestParams();
		p.put("regId",regId);

		RestClient.post("vendor/getVenderList.app", p, new MyBaseJsonHttpResponseHandler<JsonRet<List<Vendor>>>() {
			@Override
			public void onStart() {
			    super.onStart();

			}

			@Override
			public void onSuccess(JsonRet<List<Vendor>> data) {
				// Appends to the shared static vendorList instead of replacing it, so each
				// successful call adds its results after any vendors already held; an empty or
				// null list changes nothing.
				if (data.getData() != null&&data.getData().size() > 0)
				{
					ULog.e("DemofindVendorListByUserid","data = " + data);
                   vendorList.addAll(data.getData());
				}	
			}

			@Override
			public void onFailure(JsonRet<List<Vendor>> data) {

				ULog.e("失败", "data = " + data);
			}
			@Override
			public TypeToken<JsonRet<List<Vendor>>> getTypeToken() {
				return new TypeToken<JsonRet<List<Vendor>>>() {};
			}
		});

	}

	
}
