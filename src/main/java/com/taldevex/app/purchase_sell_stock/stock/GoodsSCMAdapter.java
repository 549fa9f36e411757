package com.taldevex.app.purchase_sell_stock.stock;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.entity.GoodsFactor;

import java.util.List;

/**
 * Lists per color/size stock and edits one row's store count in a shared popup.
 */
class GoodsSCMAdapter extends BaseAdapter {
	
	List<GoodsFactor > list;
	Context context;
	
	private PopupWindow popuInput;
	private LinearLayout popu_input;
	private EditText input_content;
	
	/**
	 * currentPosition and currentNumber record which row the popup is editing; the shared popup
	 * reads them when confirming.
	 */
	String lastString = "";
	public String currentNumber = "";
	public int currentPosition;
	
	public GoodsSCMAdapter(Context context , List<GoodsFactor> list){
		this.context= context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		GoodsSCMViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.goods_scm_list_item, viewGroup, false);
			holder = new GoodsSCMViewHolder();
			holder.goods_color = (TextView) view.findViewById(R.id.goods_color);
			holder.goods_sizes = (TextView) view.findViewById(R.id.goods_sizes);
			holder.goods_total = (TextView) view.findViewById(R.id.goods_total);
			view.setTag(holder);
		}else{
			holder = (GoodsSCMViewHolder) view.getTag();
		}
		
		final GoodsFactor goodsSCM = list.get(position);
		holder.goods_color.setText(goodsSCM.getColor());
		
		holder.goods_sizes.setText(goodsSCM.getMeasure());
		
		holder.goods_total.setText(""+goodsSCM.getStore());
		holder.goods_total.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built lazily once and reused for every row.
				if(popuInput == null) initResultPopu();
				popu_input.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
				popuInput.showAtLocation(v, Gravity.CENTER, 0, 0);
				// Must run after the popup exists so input_content is set and prefilled with the
				// row's current count.
				setPopuData(position, ""+goodsSCM.getStore());
			}
		});
		
		return view;
	}
	
	public void setPopuData(int position ,String number){
		currentPosition = position;
		currentNumber = number;
		if(input_content != null) {
			input_content.setText(currentNumber);
			input_content.setSelection(currentNumber.length());
		}
		popupInputMethodWindow();
	}
	
	private void initResultPopu(){
		popuInput = new PopupWindow(context);
		View sendView = LayoutInflater.from(context).inflate(R.layout.popu_input, null);
		popu_input = (LinearLayout) sendView.findViewById(R.id.pupu_input);
		popuInput.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popuInput.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popuInput.setBackgroundDrawable(new BitmapDrawable());
		popuInput.setFocusable(true);
		popuInput.setOutsideTouchable(true);
		popuInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popuInput.setContentView(sendView);
		TextView sure = (TextView) sendView.findViewById(R.id.sure);
		TextView cancel = (TextView) sendView.findViewById(R.id.cancel);
		sure.setText("确定");
		input_content = (EditText) sendView.findViewById(R.id.content);
	
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closepopupInputMethodWindow();
				popuInput.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String input = input_content.getText().toString();
				// Empty input is ignored and the popup stays open; non-numeric or overflowing text
				// throws NumberFormatException from parseInt.
				if(!TextUtils.isEmpty(input)){
					boolean isNotAllzero = false;
					for(int i=0;i<list.size();i++){
						if(list.get(i).getStore()!=0){
							isNotAllzero = true;
							break;
						}
					}
					// when every entry is still zero, the first row's value is applied to all rows
					if(currentPosition == 0&&isNotAllzero==false){
						for(int i=0;i<list.size();i++){
							list.get(i).setStore(Integer.parseInt(input));
						}
					}else{
						list.get(currentPosition).setStore(Integer.parseInt(input));
					}
					notifyDataSetChanged();//刷新Adapter
					closepopupInputMethodWindow();
					popuInput.dismiss();
					popu_input.clearAnimation();
				}
			}
		});
	}
	
	private void popupInputMethodWindow(){
		// Toggles the soft keyboard from a background thread, so the keyboard changes after the
		// popup is shown, not before.
		new Thread(){
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			};
		}.start();
	}
	
	private void closepopupInputMethodWindow(){
		try{
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				// The try block and null check mean a failure to hide the keyboard only logs and
				// never blocks dismissing the popup.
				imm.hideSoftInputFromWindow(input_content.getWindowToken(), 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	class GoodsSCMViewHolder{
		TextView goods_color;
		TextView goods_sizes;
		TextView goods_total;
	}
}
