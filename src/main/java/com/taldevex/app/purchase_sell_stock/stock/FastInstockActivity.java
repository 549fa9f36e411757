package com.taldevex.app.purchase_sell_stock.stock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Zone;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.MeasureBySort;
import com.taldevex.app.entity.UploadToken;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.contact.LocalContact;
import com.taldevex.app.purchase_sell_stock.contact.LocalContacts;
import com.taldevex.app.purchase_sell_stock.contact.ModelComparator;
import com.taldevex.app.purchase_sell_stock.vendor.Vendor;
import com.taldevex.app.purchase_sell_stock.vendor.VendorOperateActivity;
import com.taldevex.app.selectimg.util.Bimp;
import com.taldevex.app.selectimg.util.FileUtils;
import com.taldevex.app.selectimg.util.ImageItem;
import com.taldevex.app.ui.goods.GoodsClassifyActivity;
import com.taldevex.app.ui.goods.select.AlbumActivity;
import com.taldevex.app.ui.goods.select.GalleryActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.BitmapUtils;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.util.Utils;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FastInstockActivity extends AppCompatActivity implements OnClickListener {
	  /* 用来标识请求照相功能的activity */
    private static final int TAKE_PICTURE = 1;
	private static final int NEWGOODSACTIVITY_TYPE = 2;	//编辑扩展属性返回结果
	private static final  int GOODSCLASSIFY_TYPE = 3;
	
	private GridView goods_gridview;
	private GridAdapter mGridAdapter;//照片适配器
	
	private TextView goods_chose_type; //选择分类
	private TextView goods_chose_factor; //选择扩展属性
	private LinearLayout layout_goods_chose_factor; //选择扩展属性布局
	
	private LinearLayout layout_goods_count; //统一库存布局
	private EditText goods_count; //统一库存
	
	//获取现在字数与总字数
	private TextView description_nums;
	
	/*提交入库*/
	private TextView instock_post;
	
	private TextView goods_number_titles;//商品货号
	private TextView goods_name_titles;
	private TextView goods_price_titles; //店内价
	
	private EditText goods_number;
	private EditText goods_name;
	private EditText goods_normal_price;
	private EditText goods_VIP_price;
	private EditText goods_cost_price;
	private EditText goods_description;
	
	public int descriptionLength;
	
	String goodsNumber;
	String goodsNormalPrice;
	String goodsVIPrice;
	String goodsCostPrice;
	String goodsName;
	String goodsDescription;
	
	private boolean isUpdataGoodsInfo;
	private GoodsInfoById mGoodsInfoById;
	ArrayList<String>  urlList=new ArrayList<String>();
	private String id="";
	private String classnameId="";
	private String classifyName="";
	private List<GoodsFactor> color_sizes; //颜色尺码
	private String sort=""; //分类
	private String fabric="";
	List<MeasureBySort> listMeasureBySort;
	
	/*vendor*/
	private SelectAdapter selectAdapter;
	private PopupWindow popuList;
	private ListView popu_list;
	private EditText popu_edit;
	private List<SelectModel> selectList;
	public SelectModel currentVendor;

	private Comparator<? super SelectModel> typeComparator;
	/**
	 * Unfiltered set of vendors and contacts for the picker; selectList is the filtered view shown
	 * in the popup and is rebuilt on every search.
	 */
	private List<SelectModel> allModelList;
	private LocalContacts localContacts;
	private TextView vendor_editor; //供货商名称
	
	private String up = "up";

	/**
	 * Number of existing image URLs loaded when editing; 0 for a new item.
	 */
	int size=0;
	/**
	 * Index in selectList of the contact last marked selected, or -1 when none; it refers to the
	 * filtered list, so a tap unticks every entry rather than the row it pointed at.
	 */
	int lastposition=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_goods_instock);
		Bundle bundler =getIntent().getExtras();
		mGoodsInfoById = new GoodsInfoById();
		if(bundler!=null){
			GoodsInfoById info = (GoodsInfoById) bundler.get("GoodsInfoById");
			mGoodsInfoById = info==null?mGoodsInfoById:info;
			if(mGoodsInfoById.getGoodsInfo()!=null){
				isUpdataGoodsInfo = true;
			}				
		}
		if(!isUpdataGoodsInfo){// a new form starts with no photos (a goods detail or the last form may have left some)
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
		}
		
		initView();
		setToolBar();

		initData();
		EventBus.getDefault().register(this);
		
		initList();
	}
	
	private void setToolBar() {
		//设置标题
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		final TextView mTitleBar = (TextView)findViewById(R.id.titleBar);
		if(isUpdataGoodsInfo){
			mTitleBar.setText("编辑商品");
			instock_post.setText("完成");
		}else{
			mTitleBar.setText("新品入库");
			instock_post.setText("入库");
		}
		
		setSupportActionBar(toolbar);
		//完全使用自定义的toolbar，需要设置以下内容，内容居中，只有一个标题
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChanged()){
					showPromptDialog();
				}else {
					finish();
				}
			}
		});
	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.reset){
			resetDate();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The reset option is offered only when adding a new item, not when editing.
		menu.clear();
		if(!isUpdataGoodsInfo){
			//	加载要显示的菜单布局
			getMenuInflater().inflate(R.menu.reset, menu);
		}
	
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Clears the inputs, sort, category and factor rows; the selected photos and vendor are
	 * kept.
	 */
	private void resetDate(){
		goodsNumber="";
		goodsName="";
		goodsNormalPrice="";
		goodsVIPrice="";
		goodsCostPrice="";
		goodsDescription="";
	
		goods_number.setText("");
		goods_name.setText("");
		goods_normal_price.setText("");
		goods_VIP_price.setText("");
		goods_cost_price.setText("");
		goods_count.setText("");
		goods_description.setText("");
		sort="";
		classnameId="";
		classifyName="";
		goods_chose_type.setText("选择分类");
		
		if(color_sizes!=null)
			color_sizes.clear();
		goods_chose_factor.setText("编辑");
	}
	
	
	/**
	 * Any non-empty input field, any colour/size rows, or a chosen sort counts as unsaved changes;
	 * vendor, category and photos are not checked.
	 */
	private boolean isChanged(){	
		return !TextUtils.isEmpty(goods_number.getText()) || 	!TextUtils.isEmpty(goods_name.getText())||	!TextUtils.isEmpty(goods_normal_price.getText())
		|| !TextUtils.isEmpty(goods_VIP_price.getText())|| !TextUtils.isEmpty(goods_cost_price.getText())||!TextUtils.isEmpty(goods_count.getText())
		||color_sizes!=null&& !color_sizes.isEmpty() ||!TextUtils.isEmpty(sort)||  !TextUtils.isEmpty(goods_description.getText());
		
	}
	
	// "alllist" is posted from a worker thread (initList); MainThread delivers it on the UI thread.
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(MessageEvent<?> event){
		ULog.e("event mes"+event.getMessage());
		
		switch (event.getMessage()) {
		// Picking one of these category names records it as the sort, which the factor editor
		// requires before it will open.
		case "男装上衣":
		case "男装裤子":
		case "女装上衣":
		case "女装裙子":
		case "女装裤子":
			sizeData.clear();
			sort = event.getMessage();
			break;
		case "color_size":
			color_sizes = (List<GoodsFactor>) event.getData();
			if(color_sizes!=null && color_sizes.size()>0){
				goods_chose_factor.setText("已编辑");
			}
			ULog.e("color_size:"+color_sizes.size());
			break;
			/*vendor 相关*/
		case "alllist" :
			// Entries are appended to the lists, not put in place of what is there, so a second
			// "alllist" event would duplicate rows; both lists are re-sorted with the same
			// comparator so they stay in step.
			HashSet<SelectModel> alllist = (HashSet<SelectModel>) event.getData();
			for (SelectModel selectModel : alllist) {
				allModelList.add(selectModel);
				selectList.add(selectModel);
			}

			Collections.sort(allModelList, typeComparator);
			Collections.sort(selectList, typeComparator);
			selectAdapter.notifyDataSetChanged();
			break;

		// A newly created vendor is put at the head of both lists (type 1), unsorted, so it
		// appears first in the picker.
		case "addVendor":
			Vendor addVendor = (Vendor) event.getData();
			allModelList.add(0,new SelectModel(addVendor.getVerdorName(),addVendor.getVendorPhoneno(),null,addVendor.getId(),1));
			selectList.add(0,new SelectModel(addVendor.getVerdorName(),addVendor.getVendorPhoneno(),null,addVendor.getId(),1));
			selectAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}
	
	ArrayList<String> imageNameList = new ArrayList<>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onBackPressed() {
		if (isChanged()){
			showPromptDialog();
		}else {
			finish();
		}
	}
	
	public void initView(){
		instock_post = (TextView) this.findViewById(R.id.instock_post);
		instock_post.setOnClickListener(this);
		
		goods_chose_type = (TextView)this.findViewById(R.id.goods_chose_type);
		goods_chose_type.setOnClickListener(this);
		goods_chose_factor = (TextView) this.findViewById(R.id.goods_chose_factor);
		goods_chose_factor.setOnClickListener(this);
		
		description_nums = (TextView) this.findViewById(R.id.description_nums);
		
		goods_number_titles = (TextView) this.findViewById(R.id.goods_number_titles);
		goods_name_titles = (TextView) this.findViewById(R.id.goods_name_titles);
		goods_price_titles = (TextView) this.findViewById(R.id.goods_price_titles);
		vendor_editor = (TextView) this.findViewById(R.id.vendor_editor);
		
		goods_number = (EditText) this.findViewById(R.id.goods_number);
		goods_name = (EditText)this.findViewById(R.id.goods_name);
		goods_normal_price = (EditText) this.findViewById(R.id.goods_normal_price);
		goods_VIP_price = (EditText)this.findViewById(R.id.VIP_price);
		goods_cost_price =(EditText)this.findViewById(R.id.cost_price);
		goods_count = (EditText)findViewById(R.id.goods_count);
		goods_description = (EditText)this.findViewById(R.id.goods_description);
		
		layout_goods_count = (LinearLayout)findViewById(R.id.layout_goods_count);
		layout_goods_chose_factor=(LinearLayout)findViewById(R.id.layout_goods_chose_factor);//编辑商品扩展信息布局
		// A single stock count field replaces the colour/size editor only for new items under the
		// global "same" setting; edits always show the factor editor.
		if(DemoApplication.getInstance().b_isSame && !isUpdataGoodsInfo){ 
			layout_goods_count.setVisibility(View.VISIBLE);	
			layout_goods_chose_factor.setVisibility(View.GONE);	
		}else{
			layout_goods_count.setVisibility(View.GONE);	
			layout_goods_chose_factor.setVisibility(View.VISIBLE);	
		}
		
		goods_gridview = (GridView)findViewById(R.id.goods_gridview);
		goods_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));	
		mGridAdapter = new GridAdapter(FastInstockActivity.this);
		mGridAdapter.update();
		goods_gridview.setAdapter(mGridAdapter);
		goods_gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The position equal to the image count is the trailing "add" cell; any other
				// position opens the gallery at that image index.
				if (position == Bimp.tempSelectBitmap.size()) {
					Intent intent = new Intent(FastInstockActivity.this,AlbumActivity.class).putExtra("up", up);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				} else {
					Intent intent = new Intent(FastInstockActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("type", "up");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		
		vendor_editor.setOnClickListener(this);
		
//		获取现在字数与总字数
		goods_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				Editable editable = goods_description.getText();
				int len = editable.length();
				descriptionLength = goods_description.getText().length();
				// Cuts the description to 200 characters and puts the cursor back, moved to the
				// new end if it was past it. Calling setText inside this watcher fires the watcher
				// again, but by then the length is 200, so it stops.
				if (len > 200) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 新字符串
					String newStr = str.substring(0, 200);
					goods_description.setText(newStr);
					editable = goods_description.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					Toast.makeText(FastInstockActivity.this, "您输入的字数超出规定字数...", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				description_nums.setText(descriptionLength + "");
			}


			@Override
			public void afterTextChanged(Editable s) {

				description_nums.setText(descriptionLength + "/200");
			}
		});
		
		goods_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The trimmed value is saved on every focus change; the hint shows again only when
				// focus leaves an empty field.
				goodsName = goods_name.getText().toString().trim();
				if(!hasFocus){
					if(TextUtils.isEmpty(goodsName))
						goods_name_titles.setVisibility(View.VISIBLE);
					else
						goods_name_titles.setVisibility(View.GONE);
				}
			}
		});
		
		goods_number.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				goodsNumber = goods_number.getText().toString().trim();
				if(!hasFocus){
					if(TextUtils.isEmpty(goodsNumber))
						goods_number_titles.setVisibility(View.VISIBLE);
					else
						goods_number_titles.setVisibility(View.GONE);
				}
			}
		});
		
		goods_normal_price.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				goodsNormalPrice = goods_normal_price.getText().toString().trim();
				if(!hasFocus){
					if(TextUtils.isEmpty(goodsNormalPrice))
						goods_price_titles.setVisibility(View.VISIBLE);
					else
						goods_price_titles.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	/**
	 * Both lists are reset first and then filled from a background thread. The result is handed
	 * back through EventBus as "alllist", so adding to them happens in onEventMainThread and not
	 * on the worker thread.
	 */
	public void initList() {
		if(selectList==null)
			selectList=new ArrayList<SelectModel>();
		else 
			selectList.clear();
		if(allModelList==null)
			allModelList = new ArrayList<SelectModel>();
		else
			allModelList.clear();

		typeComparator = new ModelComparator();

		initResultPopu();
		new Thread(){
			public void run() {
				// A HashSet drops duplicates according to SelectModel's equality. Vendors get type
				// 1 and a vendor id; phone contacts get type 0, a pinyin string and an empty
				// vendor id.
				HashSet<SelectModel> list = new HashSet<SelectModel>();
				for (Vendor vendor : DemoApplication.vendorList) {
					list.add(new SelectModel(vendor.getVerdorName(), vendor.getVendorPhoneno(), null, vendor.getId(), 1));
				}
				// The if guards only the creation of the contacts reader; the loop below always
				// runs, whatever its indentation suggests.
				if(localContacts==null) 
					  localContacts = new LocalContacts(FastInstockActivity.this); 
					  for (LocalContact contact : localContacts.mContacts) {
						 list.add(new SelectModel(contact.getName(), contact.getNumber(),contact.getPinyin(),"",0)); 
					  }
				ULog.e("添加的集合长度"+list.size());
				// The event name "alllist" must match the case in onEventMainThread.
				EventBus.getDefault().post(new MessageEvent<HashSet<SelectModel>>(list, "alllist"));
			};
		}.start();
	}
	
	
	
	/**
	 * Routes the query by its shape. All digits: match by phone number. Only Latin letters: match
	 * by pinyin. Anything else: plain substring match on the name. An empty string matches the
	 * digits pattern, so every entry containing "" in its number is listed.
	 */
	public void searchNew(String str){
		selectList.clear();
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(str);
		if(matcher.matches()){
			System.out.println("走号码");
			for (SelectModel model : allModelList) {
				if(model.telnum.contains(str)){
					selectList.add(model);
				}
			}
			selectAdapter.notifyDataSetChanged();
		}else{
			Pattern pattern1 = Pattern.compile("^[a-zA-Z]*$");
			if(pattern1.matcher(str).matches()){
				System.out.println("走拼音");
				StringBuffer sb = new StringBuffer();
				for (int i=0;i<str.length();i++) {
					// Builds a pattern such as "[z]-[s]" from the input "zs"; contains() swaps the
					// dashes for the gaps allowed between syllables.
					sb.append("["+str.charAt(i)+"]");
					if(i!=str.length()-1)
						sb.append("-");
				}
				
				for (SelectModel model : allModelList) {
					if(contains(sb.toString(), model,str)){
						selectList.add(model);
					}
				}
			selectAdapter.notifyDataSetChanged();
			}else{
				System.out.println("走名字");
				for (SelectModel model : allModelList) {
					if(model.name.contains(str)){
						selectList.add(model);
					}
				}
				selectAdapter.notifyDataSetChanged();
			}	
		}
	}
	
	
//	搜索联系人及供货商
	public void search(String str){
		selectList.clear();
		if(str.toString().startsWith("0")||str.toString().startsWith("1")||str.toString().startsWith("+")){
			
			for (SelectModel model : allModelList) {
				if(model.telnum.contains(str)){
					model.group = str;
					selectList.add(model);
				}
			}
			selectAdapter.notifyDataSetChanged();
		}else{
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<str.length();i++) {
				sb.append(str.charAt(i)<='9'&& str.charAt(i)>='0'?BaseUtil.STRS[str.charAt(i)-48]:str.charAt(i));
				if(i!=str.length()-1)
					sb.append("-");
			}
			for (SelectModel model : allModelList) {
				if(contains(sb.toString(), model,str)){
					selectList.add(model);
				}else if(model.telnum.contains(str)){
					model.group = str;
					selectList.add(model);
				}
			}
			ULog.e("查询的长度："+selectList.size());
			selectAdapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Records the matched part in model.group for highlighting. Entries without pinyin never
	 * match here.
	 */
	public boolean contains(String str,SelectModel model,String search){
		if(TextUtils.isEmpty(model.pinyin))
			return false;
			model.group="";
			// With fewer than 6 typed characters, matching is first tried from the start of the
			// pinyin, letter by letter, allowing lowercase letters and * + # between them; the
			// uppercase letters taken from the match become the group. If that fails, or with 6 or
			// more characters, the dashes are dropped and the text is searched anywhere in the
			// pinyin, ignoring case.
			if(search.length()<6){
				
				// The input goes straight into a regular expression, so characters with regex
				// meaning in the query change how it matches.
				Pattern pattern = Pattern.compile("^"+str.toUpperCase().replace("-", "[*+#a-z]*"));
				Matcher matcher = pattern.matcher(model.pinyin);
				if(matcher.find()){
					 String tempStr  = matcher.group();
					 for (int i = 0; i < tempStr.length(); i++) {
						 if(tempStr.charAt(i)>='A'&&tempStr.charAt(i)<='Z'){
							 model.group = model.group+tempStr.charAt(i);
						 }
					}
					 return true;
				}
			}
			Pattern pattern = Pattern.compile(str.replace("-", ""),Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(model.pinyin);
			boolean found = matcher.find();
			if(found)
				model.group = matcher.group();
		return found;
	}
	
	/**
	 * Only for editing an existing item: the first Goods entry provides the fields, and the first
	 * factor row provides the category name shown. VIP and cost prices of 0 are shown as empty;
	 * all prices are shown with two decimals, e.g. 12.5 becomes "12.50".
	 */
	private void initData(){
		if(mGoodsInfoById.getGoodsInfo()!=null){
			ArrayList<Goods> goodsInfoList = (ArrayList<Goods>) mGoodsInfoById.getGoodsInfo();
			color_sizes = (ArrayList<GoodsFactor>) mGoodsInfoById.getFactorList();
			ArrayList<GoodsImage> goodsImageList = (ArrayList<GoodsImage>) mGoodsInfoById.getGoodsImageList();
			   		   
	        Goods goods = goodsInfoList.get(0);
	          
	        sort=goods.getSort();
	        goods_number.setText(goods.getGoodno());
	        goods_name.setText(goods.getGoodName());
	        vendor_editor.setText(goods.getVendorName());
	        String normal_price=String.format("%.2f", goods.getPrice());
	        String vipPrice=goods.getVipPrice()==0?"":String.format("%.2f", goods.getVipPrice());
	        String costPrice=goods.getCostPrice()==0?"":String.format("%.2f", goods.getCostPrice());
	
	        goods_cost_price.setText(costPrice);
	        goods_VIP_price.setText(vipPrice);
	        goods_normal_price.setText(normal_price);
	        goods_description.setText(goods.getNotes());
	        id = goods.getId();
	        
	        // A null factor list becomes an empty list, which updateGoodsInfo relies on when it
	        // reads color_sizes.size().
	        if(color_sizes==null){
	        	color_sizes=new ArrayList<>();
	        }else{
	        	classifyName=  color_sizes.get(0).getClassName();
	        }
	        
	        goods_chose_type.setText(classifyName);
	        
			for(int i = 0;i<goodsImageList.size();i++){
				urlList.add(goodsImageList.get(i).getUrl());
			}
		}
		size = urlList.size();
	}
	
	/**
	 * Built only once; the 4/5 width by 2/3 height size comes from the screen at creation time.
	 * e.g. a 1080×1920 screen gives 864×1280.
	 */
	private void initResultPopu(){
		if(popuList == null ){
			popuList = new PopupWindow(this);
			View popupview = LayoutInflater.from(this).inflate(R.layout.popu_select_result, null);
			popuList.setContentView(popupview);
			DisplayMetrics dm = new DisplayMetrics();     
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			popuList.setWidth(4*dm.widthPixels/5);
			popuList.setHeight(2*dm.heightPixels/3);
			
			popu_list = (ListView) popupview.findViewById(R.id.popu_list);
			popu_edit = (EditText) popupview.findViewById(R.id.popu_edit);
			selectAdapter = new SelectAdapter(this, selectList);
			popu_list.setAdapter(selectAdapter);
			popu_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
						
//					处理联系人
					if(selectList.get(position).type==0){
						
					    for (SelectModel model : allModelList) {
					    	model.isSelect=false;
					    }
						selectList.get(position).isSelect = true;
						lastposition= position;
						selectAdapter.notifyDataSetChanged();
						Intent intent =new Intent(FastInstockActivity.this, VendorOperateActivity.class);
						intent.putExtra("FastInstockActivity", "whereFrom"); 
						if(lastposition!=-1){
							SelectModel selectModel = selectList.get(lastposition);
							LocalContact contact = new LocalContact(selectModel.telnum, selectModel.name,null,null);
							intent.putExtra("SelectedContact",contact);
						}
						intent.putExtra("operateStatus", VendorOperateActivity.New); 
						startActivity(intent);
					}else if(selectList.get(position).type==1){
						currentVendor = selectList.get(position);
						vendor_editor.setText(currentVendor.name);
						popuList.dismiss();
					}		
				}
			});
			
			popuList.setFocusable(true);
			popuList.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popuList.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
			// Popups need a background set for outside touches to dismiss them.
			popuList.setBackgroundDrawable(new BitmapDrawable()); 
			popuList.setOutsideTouchable(true);
			
			TextView new_vender = (TextView)popupview.findViewById(R.id.new_vender);
			new_vender.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FastInstockActivity.this, VendorOperateActivity.class);
					intent.putExtra("FastInstockActivity", "whereFrom"); 
					intent.putExtra("operateStatus", VendorOperateActivity.New); 
					startActivity(intent);
				}
			});
			
			popu_edit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					searchNew(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		
		}
	}
	
	@Override
	protected void onRestart() {
		mGridAdapter.update();
		super.onRestart();
	}
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// The grid shows one slot per selected image plus a trailing "add" slot, capped at 7
			// cells: with 3 images there are 4 cells, with 7 images there are exactly 7 and no add
			// slot.
			return (Bimp.tempSelectBitmap.size() == 7)?7:(Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		
		public class ViewHolder {
			public ImageView image;
			public ImageView deleteImage;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell just past the last image is the "add picture" slot. Clicks on it open the
			// album, because the item click handler compares against the same size.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic_unfocused));
				// This branch is only reached with fewer than 7 images, because getCount caps the
				// cells, so the check for 7 never hides anything in practice.
				if (position == 7) {
					holder.image.setVisibility(View.GONE);
				}
				holder.deleteImage.setVisibility(View.GONE);
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				holder.deleteImage.setVisibility(View.VISIBLE);
			}
			holder.deleteImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the view is bound; after a removal, cells still
					// showing old views keep their old index until the grid rebinds.
					Bimp.tempSelectBitmap.remove(position);
					// loading() counts max up to the size and never stops while max is above it.
					Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		/**
		 * Handler bound to the thread that creates the adapter (the main thread here), so the
		 * background loading loop can trigger adapter refreshes safely.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mGridAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Counts Bimp.max up to the current number of selected images, posting a refresh to the
		 * main thread for each step, then one final refresh. If max is already above the size, the
		 * equality is never met and the loop does not stop.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}
	
	ArrayList<String> sizeData = new ArrayList<String>();
	/**
	 * Holds the same list object as Bimp.tempSelectBitmap, so photos added or removed elsewhere
	 * show up here without copying.
	 */
	ArrayList<ImageItem> allList = Bimp.tempSelectBitmap;
	
	
	//图片上传完成后只提交一次商品信息
	boolean flag= true;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case TAKE_PICTURE: // 相机页面回调
					// Camera photos are added only while fewer than 7 are selected, matching the
					// grid's cap.
					if (Bimp.tempSelectBitmap.size() < 7) {
						String fileName = String.valueOf(System.currentTimeMillis());
		                Bitmap bm = (Bitmap) data.getExtras().get("data");
		                FileUtils.saveBitmap(bm, fileName);
		                ImageItem takePhoto = new ImageItem();
		                takePhoto.setBitmap(bm);
		                Bimp.tempSelectBitmap.add(takePhoto);
					}
				break;
				case NEWGOODSACTIVITY_TYPE://点击编辑回调
					fabric = data.getExtras().getString("fabric");
					goods_chose_factor.setText("已编辑");
					break;
				case GOODSCLASSIFY_TYPE: //商品分类
					String classifyName1 = data.getExtras().getString("classifyName");
					// A missing or empty category name is stored as "".
					classifyName=TextUtils.isEmpty(classifyName1)?"":data.getExtras().getString("classifyName");
					classnameId=data.getExtras().getString("classnameId");
					goods_chose_type.setText(classifyName);
					break;
				}
		}
	}
	
	/**
	 * Checks the required fields in order: number, then name, then price. Only the first missing
	 * one gets its hint shown. Prices that are present are normalised to two decimals, e.g. "8"
	 * becomes "8.00"; text that is not a number throws from parseDouble.
	 */
	private boolean checkData(){
		//获取输入的数据
		boolean  flag=false;
		goodsNumber = goods_number.getText().toString().trim();
		goodsName = goods_name.getText().toString().trim();
		goodsNormalPrice = goods_normal_price.getText().toString().trim();
		goodsDescription = goods_description.getText().toString().trim();
		goodsVIPrice = goods_VIP_price.getText().toString().trim();
		goodsCostPrice = goods_cost_price.getText().toString().trim();
//		判断数据是否填写完整
		if(TextUtils.isEmpty(goodsNumber))
			goods_number_titles.setVisibility(View.VISIBLE);
		else if(TextUtils.isEmpty(goodsName))
			goods_name_titles.setVisibility(View.VISIBLE);
		else if(TextUtils.isEmpty(goodsNormalPrice))
			goods_price_titles.setVisibility(View.VISIBLE);
		else{
			
			if(goodsNormalPrice!=null && !"".equals(goodsNormalPrice)){
				double normalPriceDD=Double.parseDouble(goodsNormalPrice);
				goodsNormalPrice=String.format("%.2f", normalPriceDD);
			}
			if(goodsVIPrice!=null && !"".equals(goodsVIPrice)){
				double VIPPriceDD=Double.parseDouble(goodsVIPrice);
				goodsVIPrice=String.format("%.2f", VIPPriceDD);
			}
			if(goodsCostPrice!=null && !"".equals(goodsCostPrice)){
				double costPriceDD=Double.parseDouble(goodsCostPrice);
				goodsCostPrice=String.format("%.2f",costPriceDD);
			}
		  flag=true;	
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.instock_post:
			if(checkData()){
				// With photos selected, the record is saved from the upload callback; without
				// photos it is saved right away.
				if(allList.size()>0){
					getKeyAndToken(DemoApplication.sUser.getRegPhoneno());
				}else{
					if(isUpdataGoodsInfo){
						updateGoodsInfo(id, goodsName,goodsNormalPrice,goodsVIPrice,goodsDescription);
					}else{
						instockGoodsInfo(DemoApplication.getInstance().b_isAddAll, goodsName,goodsNormalPrice,goodsVIPrice,goodsDescription);	
					}
				}
			}
			
			break; 
		case R.id.goods_chose_type: //分类
			Intent classifyIt = new Intent(this, GoodsClassifyActivity.class);
			startActivityForResult(classifyIt, GOODSCLASSIFY_TYPE);
			break;	
		case R.id.goods_chose_factor:
			// Colour/size editing needs a sort chosen first; the current rows travel inside
			// mGoodsInfoById so the editor starts from them.
			if("".equals(sort)){
				Toaster.show(this, "请先选择商品分类", Toast.LENGTH_SHORT);
			}else{
				Intent intent = new Intent(this,ChoseFactorActivity.class);
				intent.putExtra("type", "sj");
				mGoodsInfoById.setFactorList(color_sizes);
				intent.putExtra("mGoodsInfoById", mGoodsInfoById);
				intent.putExtra("sort", sort);
				startActivity(intent);
			}
			
			break;
		case R.id.vendor_editor:
			popuList.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	
	private void showPromptDialog(){
		final Dialog dialog = new Dialog(this, R.style.more_dialog);  
		View root = LinearLayout.inflate(this, R.layout.redbag_prompt_dialog, null);  
		dialog.setContentView(root);  
		dialog.setCanceledOnTouchOutside(true);  
		dialog.setCancelable(true);
		TextView titleTL = (TextView) dialog.findViewById(R.id.titleTV);
		titleTL.setText("内容已编辑,确定不保存直接退出?");
		Button confirmBtn = (Button)dialog.findViewById(R.id.confirmBt);  
		confirmBtn.setText("确定");
		Button cancelBtn = (Button)dialog.findViewById(R.id.cancelBt);
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取关键字和token码
	 */
	private void getKeyAndToken(String phoneno){
		RequestParams params = new RequestParams();
		params.put("phoneno", phoneno);
		if(allList.size()>0){
			// Each press names the images anew and may submit once more.
			imageNameList.clear();
			flag = true;
			for(int i = 0;i<allList.size();i++){
				imageNameList.add(Utils.getSystemDatatimeYY()+i+"_photo.jpg");
				params.add("imageList", imageNameList.get(i));
			}
			
			// Image names are generated locally as the current time string plus the list index
			// plus "_photo.jpg", sent as repeated "imageList" values, and the server answers with
			// two maps keyed by those same names: the stored file key and the upload token for
			// each one.
			RestClient.get("goods/uploadToken.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<UploadToken>>() {

				@Override
				public void onSuccess(JsonRet<UploadToken> data) {
					UploadToken ut = data.getData();
					filenameMap = ut.getFilenameMap();
					uploadTokenMap = ut.getUploadTokenMap();
					Log.e("filenameMap", "filenameMap = "+filenameMap);
					Log.e("uploadTokenMap", "uploadTokenMap size = "+(uploadTokenMap == null ? 0 : uploadTokenMap.size()));
					if (filenameMap != null && filenameMap.size()>0 && uploadTokenMap!=null && uploadTokenMap.size()>0) {
						// Indexes into imageNameList and allList line up only while the selected
						// images stay unchanged between requesting tokens and this loop.
						for (int i = 0; i < allList.size(); i++) {
							String imageName = imageNameList.get(i);
							ULog.e("imageName = "+imageName);
							ULog.e("imagePath = "+allList.get(i).getImagePath());
							uploadPhotos(i,allList.get(i).getImagePath(),allList.get(i).getBitmap(),
									filenameMap.get(imageName),uploadTokenMap.get(imageName));
						}
					}else{
						Toaster.showShort(FastInstockActivity.this, "上传图片失败");
					}
				}

				@Override
				public void onFailure(JsonRet<UploadToken> data) {
					DialogTools.closeWaittingDialog();
					Toaster.showShort(FastInstockActivity.this, "获取图片上传权限失败");
				}

				@Override
				public TypeToken<JsonRet<UploadToken>> getTypeToken() {
					return new TypeToken<JsonRet<UploadToken>>(){
					};
				}
			});
		}else{
			Toaster.showShort(this, "请添加图片");
		}
		
	}
	Map<String, String> filenameMap;
	Map<String, String> uploadTokenMap;
	/**
	 * 上传入库图片
	 */
	private void uploadPhotos(int index, String imagePath, Bitmap bm,
			String key, String token) {
		// The upload setting, when given, points the uploads at that host:port.
		String uploadHost = System.getProperty(RestClient.UPLOAD_SETTING);
		UploadManager uploadManager = uploadHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
				.zone(new Zone(uploadHost.split(":")[0], uploadHost.split(":")[0], uploadHost.split(":")[0]))
				.upPort(Integer.parseInt(uploadHost.split(":")[1])).build());
		File file = new File(imagePath);
		byte[] imageByte = null;
		long imageLength = 0;
		if (file.exists() && file.isFile()) {
			imageLength = file.length();
		}else{
			// A missing or non-regular file at imagePath is recreated from the in-memory bitmap at
			// the same path before reading bytes.
			file = BitmapUtils.savePicToSdcard(bm, imagePath);
		}

		// Integer division rounds down to whole megabytes, so a file of 1.9 MB gives 1 and is sent
		// uncompressed; only files of 2 MB or more are compressed. When the file had to be
		// rewritten from the bitmap, imageLength stays 0 and that copy is never compressed.
		long photoSize = imageLength / 1024 / 1024;
		if(photoSize > 1){
			imageByte = BitmapUtils.compress(file);
		}else {
			imageByte = getBytesFromFile(file);
		}
		
		uploadManager.put(imageByte, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject res) {
						// res包含hash、key等信息，具体字段取决于上传策略的设置
						ULog.e("key = "+ key);
						ULog.e("info = "+ info);
						ULog.e("res = "+ res);
						// Only the first upload callback to arrive submits the goods record; the
						// flag is flipped afterwards so later callbacks for the remaining images
						// do nothing. The callback runs whether or not that image's upload
						// succeeded, and other images may still be in flight when the record is
						// posted.
						if (flag) {
//					        保存数据
							if(isUpdataGoodsInfo){
								updateGoodsInfo(id, goodsName,goodsNormalPrice,goodsVIPrice,goodsDescription);
							}else {
								instockGoodsInfo(DemoApplication.getInstance().b_isAddAll, goodsName,goodsNormalPrice,goodsVIPrice,goodsDescription);	
							}
							flag = !flag;
						}
					}
				}, null);
	}
	
	/**
	 * 把图片转乘字节流
	 * @param f
	 * @return
	 */
	public byte[] getBytesFromFile(File f) {
		byte[] result = null;
		if (f != null) {
			try {
				// 获取输入流
				FileInputStream is = new FileInputStream(f);
				// 定义缓冲区
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int len;
				while ( (len = is.read(b)) != -1) {
					bos.write(b, 0, len);
				}
				is.close();
				bos.close();
				// 转换为byte[]格式
				result = bos.toByteArray();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 商品入库
	 */
	public void  instockGoodsInfo(boolean shangjiaStatus, String goodname,String price,String vipPrice,String notes) {
		
		ULog.e("进入开始");

		RequestParams  params = new RequestParams();
		params.put("regid", DemoApplication.sUser.getRegid());
		params.put("goodname", goodname);
		params.put("price", price);
		params.put("vipPrice", vipPrice);
		params.put("costPrice", goodsCostPrice);
		params.put("notes", notes);
		params.put("classnameId", classnameId);
		params.put("goodno", goodsNumber);
		// "1" and an empty string both list the item at once; only "0" would leave it unlisted.
		params.put("isOn", shangjiaStatus?"1":"");
		if(currentVendor!=null)
			params.put("vendorId", currentVendor.vendorId);
		params.put("userType",DemoApplication.sUser.getUsertype() );
//		图片
		if(imageNameList.size()>0){
			for(int i = 0;i<imageNameList.size();i++){
				params.put("imageList["+i+"].imagename", filenameMap.get(imageNameList.get(i)));
				if (i==0) {
					params.put("imageList["+i+"].ishead", 1);
				}else{
					params.put("imageList["+i+"].ishead", 0);
				}
				
			}

		}
		
		// In "same" mode one row of average colour and average size carries the whole typed count.
		// Otherwise the total is the sum of the rows' stock, e.g. rows with 3 and 5 give 8, or one
		// zero-stock average row when there are none.
		if(DemoApplication.getInstance().b_isSame){
			params.put("totalStore", goods_count.getText().toString().trim());
			params.put("factorList[0].color", "均色");
			params.put("factorList[0].measure", "均码");
			params.put("factorList[0].store", goods_count.getText().toString().trim());
			params.put("factorList[0].className", classifyName);
		}else{
			int totalStore=0;
			if(color_sizes!=null && color_sizes.size()>0){
				for (int i = 0; i < color_sizes.size(); i++) {
					GoodsFactor goodsFactor = color_sizes.get(i);
					totalStore+=goodsFactor.getStore();
					params.put("factorList["+i+"].color", goodsFactor.getColor());
					params.put("factorList["+i+"].measure", goodsFactor.getMeasure());
					params.put("factorList["+i+"].fabric", goodsFactor.getFabric());
					params.put("factorList["+i+"].store", goodsFactor.getStore());
					params.put("factorList["+i+"].className", classifyName);
				}	
			}else{
				params.put("factorList[0].color", "均色");
				params.put("factorList[0].measure", "均码");
				params.put("factorList[0].store", 0);
				params.put("factorList[0].className", classifyName);
			}
			
			params.put("totalStore", totalStore);
		}
		
		ULog.e("parames"+params.toString());
		DialogTools.showWaittingDialog(this);
		RestClient.post("goods/inStorage.app",params, new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {

			@Override
			public void onSuccess(JsonRet<GoodsInfoById> data) {
				
				DialogTools.closeWaittingDialog();
				
				//更新本地简单商品类的商品信息
				EventBus.getDefault().post(new MessageEvent<String>("编辑商品", "编辑商品"));
				EventBus.getDefault().post(new MessageEvent<String>("新品上架", "新品上架"));
				Toaster.showShort(FastInstockActivity.this, "商品入库成功");
				finish();
			}

			@Override
			public void onFailure(JsonRet<GoodsInfoById> data) {
				DialogTools.closeWaittingDialog();
			    Toaster.showLong(FastInstockActivity.this, "修改商品信息失败");
			}

			@Override
			public void onError(Throwable error) {
				DialogTools.closeWaittingDialog();
				super.onError(error);
			}

			@Override
			public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
				return new TypeToken<JsonRet<GoodsInfoById>>(){
			    };
			}
		});
	}
	
	
	/**
	 * 更新库存商品信息
	 */
	public void updateGoodsInfo(String Id,String goodname,String price,String vipPrice,String notes) {
		RequestParams params = new RequestParams();
		params.put("id", Id);
		params.put("userid", DemoApplication.sUser.getId());
		params.put("goodname", goodname);
		params.put("goodno", goodsNumber);
		params.put("price", price);
		// An empty VIP price is sent as "-1" to this endpoint, where adding an item sends it
		// empty.
		params.put("vipprice", vipPrice.equals("")?"-1":vipPrice);
		params.put("costPrice", goodsCostPrice);
		params.put("notes", notes);
		if(currentVendor!=null)
			params.put("vendorId", currentVendor.vendorId);
		params.put("userType",DemoApplication.sUser.getUsertype() );
//		图片
		if(imageNameList.size()>0){
			for(int i = 0;i<imageNameList.size();i++){
				params.put("imageList["+i+"].imagename", filenameMap.get(imageNameList.get(i)));
				if (i==0) {
					params.put("imageList["+i+"].ishead", 1);
				}else{
					params.put("imageList["+i+"].ishead", 0);
				}
				
			}

		}
        //更新颜色库存表信息
        int totalStore=0;
        // Assumes color_sizes is not null, which initData ensures when editing. With no rows, the
        // total comes from the count field, which is hidden while editing, and the single average
        // row is sent with zero stock.
        if (color_sizes.size() > 0) {
            for (int i = 0; i < color_sizes.size(); i++) {
            	GoodsFactor goodsFactor = color_sizes.get(i);
                totalStore+=goodsFactor.getStore();
                params.put("factorList["+i+"].color", goodsFactor.getColor());
    			params.put("factorList["+i+"].measure", goodsFactor.getMeasure());
    			params.put("factorList["+i+"].fabric", goodsFactor.getFabric());
    			params.put("factorList["+i+"].store", goodsFactor.getStore());
    			params.put("factorList["+i+"].className", classifyName);
            }
            params.put("totalStore", totalStore);
        }else{
        	params.put("totalStore", goods_count.getText().toString().trim());
        	params.put("factorList[0].color", "均色");
        	params.put("factorList[0].measure", "均码");
        	params.put("factorList[0].className", classifyName);
        	params.put("factorList[0].store", 0);
        }
		
        params.put("classnameId", classnameId);
        
        DialogTools.showWaittingDialog(this);
		RestClient.post("goods/updateGoodsInfo.app",params, new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {

			@Override
			public void onSuccess(JsonRet<GoodsInfoById> data) {
				
				DialogTools.closeWaittingDialog();
				//更新本地简单商品类的商品信息
				EventBus.getDefault().post(new MessageEvent<String>("编辑商品", "编辑商品"));
				EventBus.getDefault().post(new MessageEvent<String>("新品上架", "新品上架"));
				Toaster.showShort(FastInstockActivity.this, "修改商品信息成功");
				finish();
			}

			@Override
			public void onFailure(JsonRet<GoodsInfoById> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showLong(FastInstockActivity.this, "修改商品信息失败");
			}

			@Override
			public void onError(Throwable error) {
				DialogTools.closeWaittingDialog();
				super.onError(error);
			}

			@Override
			public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
				return new TypeToken<JsonRet<GoodsInfoById>>(){
				};
			}
			
		});
	}

}
