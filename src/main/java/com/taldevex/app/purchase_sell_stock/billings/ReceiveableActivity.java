/*
 * Shows the current seller's outstanding receivables as a searchable list, with the total owed
 * above it. startGetAllDateList posts the seller id to billing/findArrearsBySellerId.app. On
 * success, initDate gives each arrear a pinyin name and appends it to both allItems and
 * searchItems. The adapter displays searchItems. The search box rebuilds searchItems from allItems
 * by pinyin or by name. Tapping a row opens ArrearsCancel for that row's buyer.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.purchase_sell_stock.contact.LocalContact;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.worktable.bill.ArrearsCancel;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiveableActivity extends BaseActivity
		implements View.OnClickListener {

	private EditText search_edit_text;
	private ImageView search_clear;
	private ListView listview;
	private ReceiveableAdapter mAdapter;
	private FindArrearsBySellerId findArrearsBySellerId;
	/**
	 * Master copy that filtering reads from; only initDate adds to it.
	 */
	private LinkedList<Arrear> allItems; // 所有拼音对象 不做任何改动
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place with
	 * clear/add and never reassigned, or the list view stops updating.
	 */
	private LinkedList<Arrear> searchItems; // 搜索后的对象
	private TextView totalArrearsAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiveable_layout);

		setToolBar();
		// Must follow setToolBar, because the text watcher is attached to search_edit_text, which
		// setToolBar looks up.
		initWidget();
		startGetAllDateList();

	}

	private void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		search_edit_text = (EditText) findViewById(R.id.edit_text);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		search_clear.setOnClickListener(this);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiveableActivity.this.finish();
			}
		});
	}

	private void initWidget() {
		listview = (ListView) findViewById(R.id.receiveable_listview);
		totalArrearsAmount = (TextView) findViewById(R.id.totalArrearsAmount);
		allItems = new LinkedList<>();
		searchItems = new LinkedList<>();
		mAdapter = new ReceiveableAdapter(ReceiveableActivity.this,
				searchItems);
		listview.setAdapter(mAdapter);
		search_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text filters the list; clearing the box restores every item from
				// allItems and hides the clear button.
				if (s.length() >= 1) {
					search_clear.setVisibility(View.VISIBLE);
					searchResult(s.toString());
				} else {
					search_clear.setVisibility(View.GONE);
					searchItems.clear();
					searchItems.addAll(allItems);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
										Intent intent = new Intent(ReceiveableActivity.this, ArrearsCancel.class);
										// The position indexes searchItems, not allItems, because
										// the adapter shows the filtered list.
										String buyId=searchItems.get(position).getBuyerId();
										// With no buyer id, a toast is shown and no screen is
										// opened.
										if(buyId==null){
											Toaster.showShort(ReceiveableActivity.this,"这个为散户");
										}else {
											intent.putExtra("buyerId",buyId);
											startActivity(intent);

										}
									}
		});
		
	}

	// 根据字符串的类型判断是按照拼音检索还是按照中文名字检索
	private void searchResult(String value) {
		searchItems.clear(); // 清空搜索结果
		// Input made only of ASCII letters takes the pinyin path; anything else, such as Chinese
		// characters, is a plain substring match on the customer name.
		Matcher isEnglish = Pattern.compile("^[a-zA-Z]*$").matcher(value);
		if (isEnglish.matches()) {
			System.out.println("走拼音");
			// Builds one character class per typed letter, joined by "-"; for example "zs" becomes
			// "[z]-[s]".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				sb.append("[" + value.charAt(i) + "]");
				if (i != value.length() - 1)
					sb.append("-");
			}
			for (Arrear model : allItems) {
				if (contains(sb.toString(), model, value))
					searchItems.add(model);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			System.out.println("走名字");
			for (Arrear model : allItems) {
				if ((model.getCustomerName() != null)) {
					if (model.getCustomerName().contains(value)) {
						searchItems.add(model);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 比较查询的字符串是否和拼音相匹配
	 * 
	 * @param key
	 *            根据匹配到的字母搜索
	 * @param model
	 *            模型
	 * @param value
	 *            原始的字符串，长度小于六位时先按拼音首字母匹配
	 * @return
	 */
	public boolean contains(String key, Arrear model,
			String value) {
		if (TextUtils.isEmpty(model.getPinyinName())) {
			return false;
		}
		// For short input, first try an anchored initials match: "[z]-[s]" becomes
		// "^[Z][*+#a-z]*[S]". This matches a pinyin name that starts with Z, continues with any
		// run of lowercase letters or *, + or #, then has S.
		if (value.length() < 6) {
			Matcher match;
			Pattern pattern = Pattern.compile("^" + key.toUpperCase().replace("-", "[*+#a-z]*"));
			match = pattern.matcher(model.getPinyinName());
			if (match.find()) {
				String allPinyin = match.group();
				char[] chars = allPinyin.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					if ((chars[i] >= 'A' && chars[i] <= 'Z')) {
					}
				}
				return true;
			}
		}
		// 忽略大小写在拼音名中查找
		Matcher match;
		Pattern pattern = Pattern.compile(key.replace("-", ""),
				Pattern.CASE_INSENSITIVE);
		match = pattern.matcher(model.getPinyinName());
		return match.find();
	}
	
	
	private void startGetAllDateList() {
		RequestParams params = new RequestParams();
		// Relies on DemoApplication.sUser already being set; the seller id scopes the returned
		// arrears.
		params.put("sellerId", DemoApplication.sUser.getId());
		ULog.i(params.toString());
		RestClient.post("billing/findArrearsBySellerId.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<FindArrearsBySellerId>>() {
					@Override
					public void onSuccess(
							JsonRet<FindArrearsBySellerId> data) {
						findArrearsBySellerId = data.getData();
						// If the data or its arrear list is null, nothing is shown and both lists
						// stay empty.
						if (findArrearsBySellerId != null
								&& findArrearsBySellerId.getArrearList() != null){
							ULog.i("findArrearsBySellerId成功"+findArrearsBySellerId.getArrearList().size());
							initDate();

						}
					}

					@Override
					public void onFailure(JsonRet<FindArrearsBySellerId> data) {
						ULog.i("findArrearsBySellerId失败");
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						ULog.i("findArrearsBySellerId Error"+e.getMessage());
					}

					@Override
					public TypeToken<JsonRet<FindArrearsBySellerId>> getTypeToken() {
						return new TypeToken<JsonRet<FindArrearsBySellerId>>() {
						};
					}
				});
	}
	private  void  initDate(){
		// The total is shown with a "-￥" prefix in front of the server's value.
		totalArrearsAmount.setText("-￥"+findArrearsBySellerId.getTotalArrearsAmount());
		for (Arrear arrear : findArrearsBySellerId.getArrearList()) {
			// The pinyin is computed once here, so searches don't recompute it. contains rejects
			// any arrear whose pinyin name is empty.
			arrear.setPinyinName(LocalContact.toPinyin(arrear.getCustomerName()));
			allItems.add(arrear);
			searchItems.add(arrear);
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_clear:
			// Setting empty text fires onTextChanged, which restores the full list and hides this
			// button.
			search_edit_text.setText("");
			break;

		default:
			break;
		}
	}
}
