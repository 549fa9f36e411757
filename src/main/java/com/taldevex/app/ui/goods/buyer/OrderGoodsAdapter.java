/*
 * Renders one order row per shop (ShopCar) with the shop avatar and name, a horizontal strip of up
 * to three goods images, the quantity and price totals of all the shop's goods, buttons to chat
 * with or dial the seller, and a note box. Each row's typed note is kept in notesArray by position
 * through a TextWatcherMessage that is swapped whenever a row view is rebound. getNotes later
 * joins each note with its shop's seller id. After setIsCar("yes"), rows also show a detail icon
 * that opens OrderGoodItem with the shop's checked, valid goods.
 */
package com.taldevex.app.ui.goods.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevex.app.R;
import com.taldevex.app.base.BaseAdapter;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.ShopCar;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.negotiate.chat.activity.ChatActivity;
import com.taldevex.app.widget.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter<ShopCar> {

	/**
	 * Maximum number of distinct goods images shown in a shop row's strip.
	 */
	private int limitImagePage = 3;
	private List<ShopCar> list;
    /**
     * Set through setIsCar; only the exact value "yes" enables the detail icon and the strip
     * resizing.
     */
    private String isCar="no";
    private LayoutInflater inflater = null; 
	private DisplayMetrics dm = null;    // 获取分辨率
	/**
	 * The same list is returned by every getNotes call, which clears and refills it, so a list
	 * returned earlier changes too.
	 */
	private List<String> notes = new ArrayList<String>();
	/**
	 * One note slot per shop, sized to the list length at construction; a null slot means nothing
	 * has been typed for that shop.
	 */
	private String[] notesArray;

	public OrderGoodsAdapter(Context context, List<ShopCar> list) {
		super(context, list);
		this.list = list;
		// Filled once from the hosting Activity's display, so the context passed in must be an
		// Activity or the cast fails.
		dm = new DisplayMetrics();  
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		notesArray = new String[list.size()];
	}

	@Override
	protected void onLastItemVisible() {

	}

	@Override
	protected View getItemView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.order_goods_item, parent, false);
			holder = new ViewHolder();
			holder.shop_head = (ImageView) convertView.findViewById(R.id.shop_head);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.goodslist = (HorizontalListView) convertView.findViewById(R.id.goodslist);
			holder.order_goodsumnum=(TextView) convertView.findViewById(R.id.order_goodsumnum);
			holder.order_goodsumprice=(TextView) convertView.findViewById(R.id.order_goodsumprice);
			holder.goodslistdetail=(ImageView)convertView.findViewById(R.id.goodslistdetail);
			holder.leavemessagecontent=(EditText) convertView.findViewById(R.id.leavemessagecontent);
			holder.contactseller=(Button) convertView.findViewById(R.id.contactseller);
			holder.callphone=(Button) convertView.findViewById(R.id.callphone);
			holder.leavemessage=(RelativeLayout) convertView.findViewById(R.id.leavemessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// holder is reassigned above, so it is not effectively final and the anonymous listener
		// below cannot capture it; this copy is captured instead.
		ViewHolder holder1 = holder;
		
		ImageLoader.getInstance().displayImage(
				getList().get(position).getHeadPhoto(), holder.shop_head);
		holder.shop_name.setText(getList().get(position).getShopname());
		ArrayList<Goods> goods = getList().get(position).getShoppingGoods();
		ArrayList<Goods> goodsImage = new ArrayList<Goods>();
		// Collects at most limitImagePage images, skipping entries with an empty goods id and any
		// entry whose id equals the one right before it, so only adjacent repeats are merged; ids
		// A, A, B, C, D give A, B, C and the loop stops at the third.
		String previousGoodId = "";
		for (int i = 0; i < goods.size(); i++) {
			String goodId = goods.get(i).getGoodid();
			if (!TextUtils.isEmpty(goodId) && !goodId.equals(previousGoodId)) {
				goodsImage.add(goods.get(i));
				if (goodsImage.size() >= limitImagePage) {
					break;
				}
			}
			// Exits at the last index before previousGoodId is updated; the loop condition would
			// end it there as well.
			if (goods.size() - 1 == i) {
				break;
			}
			previousGoodId = goodId;
		}
		OrderGoodImageItemAdapter goodImageItemAdapter = new OrderGoodImageItemAdapter(
				getContext(), goodsImage);
		holder.goodslist.setAdapter(goodImageItemAdapter);
		int goodsumnum=0;//商品总数
		BigDecimal  goodsumprice=new BigDecimal(0);//商品总价,BigDecimal  类型
		int num = goods.size(); // 若采用默认则总数为list中商品总数goods.size()
		// Sums over every goods entry, checked or not. Each line uses the VIP price only when it
		// is non-zero and friendType is 1, otherwise the normal price, times buyNum. For example,
		// VIP 9.5 × 2 plus price 4.0 × 3 gives ￥31.00. Each double product is wrapped in a
		// BigDecimal before it is added.
		for(int i=0;i<num;i++){
			goodsumnum+=goods.get(i).getBuyNum();
			if(goods.get(i).getVipPrice()!=0.0&&goods.get(i).getFriendType()==1){
				goodsumprice = goodsumprice.add(new BigDecimal(goods.get(i).getVipPrice()*goods.get(i).getBuyNum())); //有vip价格且买家是好友的价格
			}else{
				goodsumprice = goodsumprice.add(new BigDecimal(goods.get(i).getPrice()*goods.get(i).getBuyNum())); //没vip价格或买家不是好友的价格
			}
		}
		holder.order_goodsumnum.setText(String.valueOf(goodsumnum));
		holder.order_goodsumprice.setText("￥"+String.format("%.2f", goodsumprice));
		
		 if(isCar.equals("yes")){
			 holder.goodslistdetail.setVisibility(View.VISIBLE);
			 LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Widens the strip to a quarter of the screen width per image; 1080 px with 3
				// images gives 810 px.
				image_params.width = (dm.widthPixels)*(goodsImage.size())/4;
				holder.goodslist.setLayoutParams(image_params);
		 }
         
		holder.goodslistdetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The goods are read when the icon is clicked, so the check states at that moment
				// decide what OrderGoodItem receives.
				ArrayList<ShopCar> list = getCheckedGoods(position);
				getContext().startActivity(new Intent(getContext(), OrderGoodItem.class).putExtra("list", list));
			}
		});

		holder.contactseller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = getList().get(position).getEmUserId();
				// Chat is refused with a toast when the seller's chat user id equals the signed-in
				// user's name; a null id skips the comparison and opens chat.
				if (username != null&&username.equals(DemoApplication.getInstance().getUserName()))
					Toast.makeText(getContext(), getContext().getResources().getString(R.string.can_not_chat), Toast.LENGTH_SHORT)
					.show();
				else {
					Intent intent = new Intent(getContext(), ChatActivity.class);
					intent.putExtra("userId", username);
					intent.putExtra("userNick", getList().get(position).getSellerName());
					getContext().startActivity(intent);
				}
			}
		});
		holder.callphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // ACTION_DIAL only opens the dialer with the seller's number filled in; the user
				 // still places the call.
				 Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getList().get(position).getSellerPhoneNo()));
                 getContext().startActivity(callIntent);
			}
		});
		
		// The recycled EditText drops the watcher of its last position and shows this shop's note,
		// so typing writes into this position of notesArray only.
		holder.leavemessagecontent.removeTextChangedListener(holder.watcher);
		holder.leavemessagecontent.setText(notesArray[position]);
		holder.watcher = new TextWatcherMessage(holder.leavemessagecontent,position);
		holder.leavemessagecontent.addTextChangedListener(holder.watcher);
		
		// Tapping the note area makes the EditText focusable and, if it takes focus, asks the
		// input method to show the keyboard for it.
		holder.leavemessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder1.leavemessagecontent.setFocusable(true); 
				holder1.leavemessagecontent.setFocusableInTouchMode(true); 
				if(holder1.leavemessagecontent.requestFocus()){
					 InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.showSoftInput(holder1.leavemessagecontent, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		return convertView;
	}
	
    //获取被选中的商品	
	private ArrayList<ShopCar> getCheckedGoods(int position) {
		// Builds a list holding at most one ShopCar, a clone of this shop whose goods are only
		// those that are checked, have valid 1 and are not in status 2. The loop also writes the
		// shop's seller id into every one of its goods, which changes the adapter's own items. If
		// no goods qualify, the returned list is empty.
		ArrayList<ShopCar> checkedShopCars = new ArrayList<ShopCar>();
		ShopCar shopCar = getList().get(position);
		ShopCar sc = shopCar.clone();
		ArrayList<com.taldevex.app.entity.Goods> goods = new ArrayList<com.taldevex.app.entity.Goods>();
		for (int j = 0; j < getList().get(position)
				.getShoppingGoods().size(); j++) {
			Goods good = getList().get(position).getShoppingGoods().get(j);
			good.setSellerId(getList().get(position).getSellerid());
			if (good.isChecked() && good.getValid() == 1 && good.getStatus() != 2) {
				goods.add(good);
			}
		}
		sc.setShoppingGoods(goods);
		if(goods.size()>0){
		checkedShopCars.add(sc);
		}
		return checkedShopCars;
	}

	/**
	 * Only rows bound after this call see the new value.
	 */
	public void setIsCar(String isCar){
		this.isCar=isCar;
	}
	
	/**
	 * Returns one string per shop in list order: the seller id followed directly by the typed
	 * note, or the seller id alone when nothing was typed, so seller 42 with note "fast" gives
	 * "42fast". The count comes from notesArray, which is fixed at construction.
	 */
	public List<String> getNotes() {
		notes.clear();
		for (int i = 0; i < notesArray.length; i++) {
			String note;
			if (notesArray[i] == null) {
				note = getList().get(i).getSellerid() + "";
			} else {
				note = getList().get(i).getSellerid() + notesArray[i];
			}
			notes.add(note);
		}
		return notes;
	}
	
	// 输入文字监听器
	private class TextWatcherMessage implements TextWatcher {

		private View mWatchedView;
		private int position;

		public TextWatcherMessage(View watchedView, int position) {
			mWatchedView = watchedView;
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the full current text, so the slot always holds the latest edit for its shop.
			notesArray[position] = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	
	/**
	 * Per-row view cache kept in the row's tag; watcher remembers the listener attached to
	 * leavemessagecontent so the next bind can remove it.
	 */
	class ViewHolder {
		ImageView shop_head;
		TextView shop_name;
		HorizontalListView goodslist;
		CheckBox car_check_item;
		TextView order_goodsumnum;
		TextView order_goodsumprice;
		ImageView goodslistdetail;
		EditText leavemessagecontent;
		Button contactseller;
		Button callphone;
		RelativeLayout leavemessage;
		TextWatcherMessage watcher;
	}
}
