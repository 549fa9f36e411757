package com.taldevex.app.ui.worktable.bill;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.CustomerList;
import com.taldevex.app.entity.GoodsByUserIdForBill;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.PingYinUtil;
import com.taldevex.app.util.Toaster;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class PrintBill extends BaseActivity {
	private List<CustomerList> list_Contacts = new ArrayList<CustomerList>();
	private List<CustomerList> list_Contacts_not_add = new ArrayList<CustomerList>();
	private List<CustomerList> search_Contacts_not_add = new ArrayList<CustomerList>();
	private List<CustomerList> list_Contacts_added = new ArrayList<CustomerList>();
	private List<CustomerList> search_Contacts_added = new ArrayList<CustomerList>();
	private List<GoodsByUserIdForBill> search_goods_list = new ArrayList<GoodsByUserIdForBill>();

	private TextView cancelsend, suresend, tv_instorage, tv_instorage_addbill;
	private PopupWindow popuSend, popuSendAddNewGood;
	private LinearLayout popu_send, popu_sendAddNewGood, layout_offset,
			layout_buttom_1, layout_buttom_2;
	private EditText customernamesend, customerphonesend, input_good_no,
			input_normalmoney, input_store, input_good_name;
	private View parentView;
	private ScrollView parent_scrollview;
	private RelativeLayout rLayout_select_customer, rLayout_select_good;

	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;

	// 搜索选择人对话框
	private EditText input_customer_name, input_goods_name;
	private LinearLayout layout_for_selectcustomer, layout_for_addgood;
	private CustomerSearchAdapter customerSearchAddedAdapter;
	private GoodsSearchAdapter goodsSearchAdapter;
	private BillGoodsDetailAdapter billGoodsDetailAdapter;
	private ListView listview_customer_added,listview_goods, listview_goods_detail;
	private TextView goods_kinds, goods_num, total_money, tv_offset_money;
	private TextView tv_notes;
	private EditText et_notes;
	private String buyerId, putCustomerPhoneno;
	private LinearLayout next;
	private TextView tv_arrearscancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_printbill,
				null);
		setContentView(parentView);

		initView();
		initData();
		initAddNewCustomerPopu();
		initAddNewGoodPopu();
		initEvent();
		setTooBar();
	}

	private void initView() {
		parent_scrollview = (ScrollView) findViewById(R.id.parent_scrollview);
		rLayout_select_customer = (RelativeLayout) findViewById(R.id.rLayout_select_customer);

		layout_for_selectcustomer = (LinearLayout) findViewById(R.id.layout_for_selectcustomer);
		input_customer_name = (EditText) findViewById(R.id.input_customer_name);
		input_customer_name.addTextChangedListener(customerSearchWatcher);
		input_customer_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The suggestion panel is hidden once the search box loses focus.
				if (!hasFocus) {
					rLayout_select_customer.setVisibility(View.GONE);
				}
			}
		});
		input_customer_name.setFocusable(true);
		input_customer_name.setFocusableInTouchMode(true);
		input_customer_name.requestFocus();

		listview_customer_added = (ListView) findViewById(R.id.listview_customer_added);
		customerSearchAddedAdapter = new CustomerSearchAdapter(null, this);
		listview_customer_added.setAdapter(customerSearchAddedAdapter);
		listview_customer_added.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the outer ScrollView from taking the touch, so the nested list can scroll
				// on its own.
				parent_scrollview.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		listview_goods = (ListView) findViewById(R.id.listview_goods);
		goodsSearchAdapter = new GoodsSearchAdapter(null, this);
		listview_goods.setAdapter(goodsSearchAdapter);
		listview_goods.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				parent_scrollview.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		rLayout_select_good = (RelativeLayout) findViewById(R.id.rLayout_select_good);
		layout_for_addgood = (LinearLayout) findViewById(R.id.layout_for_addgood);
		input_goods_name = (EditText) findViewById(R.id.input_goods_name);
		input_goods_name.addTextChangedListener(goodsSearchWatcher);
		input_goods_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					rLayout_select_good.setVisibility(View.GONE);
				}
			}
		});

		listview_goods_detail = (ListView) findViewById(R.id.listview_goods_detail);
		billGoodsDetailAdapter = new BillGoodsDetailAdapter(null, this);
		listview_goods_detail.setAdapter(billGoodsDetailAdapter);

		goods_kinds = (TextView) findViewById(R.id.goods_kinds);
		goods_num = (TextView) findViewById(R.id.goods_num);
		total_money = (TextView) findViewById(R.id.total_money);
		tv_notes = (TextView) findViewById(R.id.tv_notes);
		et_notes = (EditText) findViewById(R.id.et_notes);

		next = (LinearLayout) findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrintBill.this, PrintBillPay.class);
				List<GoodsInfoById> list_goods = new ArrayList<GoodsInfoById>();
				Boolean canNext = true;

				list_goods = billGoodsDetailAdapter.getList();
				if (list_goods.size() == 0) {
					Toaster.showShort(PrintBill.this, "请添加商品");
					canNext = false;
				}
				// No buyer is required: an empty buyerId only shows a notice and the bill goes on
				// as a walk-in customer.
				if (TextUtils.isEmpty(buyerId)) {
					Toaster.showShort(PrintBill.this, "客户默认为散户");
				}

				if (canNext) {
					// The adapter's list is passed as Serializable, so its element type must stay
					// serializable.
					intent.putExtra("list_goods", (Serializable) list_goods);
					intent.putExtra("order_totalmoney", total_money.getText()
							.toString());
					intent.putExtra("buyerId", buyerId);
					intent.putExtra("notes", et_notes.getText().toString());
					intent.putExtra("putCustomerPhoneno", putCustomerPhoneno);

					startActivity(intent);
					// This screen closes once the pay screen opens, so this bill's state is not
					// kept.
					PrintBill.this.finish();
				}
			}
		});

		layout_offset = (LinearLayout) findViewById(R.id.layout_offset);
		tv_offset_money = (TextView) findViewById(R.id.tv_offset_money);

		layout_buttom_1 = (LinearLayout) findViewById(R.id.layout_buttom_1);
		layout_buttom_2 = (LinearLayout) findViewById(R.id.layout_buttom_2);

		tv_arrearscancel = (TextView) findViewById(R.id.tv_arrearscancel);
	}

	private void initEvent() {
		layout_for_selectcustomer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input_customer_name.setFocusable(true);
				input_customer_name.setFocusableInTouchMode(true);
				input_customer_name.requestFocus();
			}
		});
		listview_customer_added.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CustomerList customerList = (CustomerList) parent.getItemAtPosition(position);
				input_customer_name.setText(customerList.getCustomerName());
				buyerId = customerList.getId();
				putCustomerPhoneno = customerList.getCustomerPhoneno();
				// isPayOff 0 means the customer owes money, so the arrears amount is shown and the
				// offset row is made visible.
				if (customerList.getIsPayOff() == 0) {
					tv_offset_money.setText(String.valueOf(customerList.getArrearsAmount()));
					layout_offset.setVisibility(View.VISIBLE);
				} else {
					layout_offset.setVisibility(View.GONE);
				}
				// Type 0 is a phone contact, so picking it first saves it as a server customer; on
				// success buyerId is replaced by the new server id.
				if (customerList.getType() == 0) {
					addNewCustomer(customerList.getCustomerName(), customerList.getCustomerPhoneno());
				}
				rLayout_select_customer.setVisibility(View.GONE);
			}
		});
		layout_for_addgood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input_goods_name.setFocusable(true);
				input_goods_name.setFocusableInTouchMode(true);
				input_goods_name.requestFocus();
			}
		});
		listview_goods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsByUserIdForBill goodsByUserIdForBill = (GoodsByUserIdForBill) parent.getItemAtPosition(position);
				getGoodsInfoById(goodsByUserIdForBill.getId());
				// Clearing the search text hides the goods list through goodsSearchWatcher.
				input_goods_name.setText("");
			}
		});

		tv_notes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_notes.setFocusable(true);
				et_notes.setFocusableInTouchMode(true);
				et_notes.requestFocus();
			}
		});
		layout_buttom_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input_customer_name.setText("");
				resetAddNewCustomerPopu();
				popu_send.startAnimation(AnimationUtils.loadAnimation(
						PrintBill.this, R.anim.activity_translate_in));
				popuSend.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			}
		});
		layout_buttom_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				String date = sDateFormat.format(new Date());
				// This hint becomes the goods name when the name field is left empty.
				input_good_name.setHint(date + " "
						+ DemoApplication.sUser.getNickname() + " 添加");
				input_goods_name.setText("");
				resetAddNewGoodPopu();
				rLayout_select_good.setVisibility(View.GONE);
				popu_sendAddNewGood.startAnimation(AnimationUtils.loadAnimation(
						PrintBill.this, R.anim.activity_translate_in));
				popuSendAddNewGood.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			}
		});
		tv_arrearscancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrintBill.this, ArrearsCancel.class);
				intent.putExtra("buyerId", buyerId);
				// Request code 0 is handled in onActivityResult to reload customers and the
				// arrears total.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 初始化选择的用户弹出框
	 */
	private void initAddNewCustomerPopu() {
		// Focusable with outside touch and a background drawable, so a tap outside or the back key
		// dismisses the popup.
		popuSend = new PopupWindow(this);
		View sendView = getLayoutInflater().inflate(
				R.layout.popu_printbill_addnewcustomer, null);
		popu_send = (LinearLayout) sendView.findViewById(R.id.pupu_send);
		popuSend.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSend.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSend.setBackgroundDrawable(new BitmapDrawable());
		popuSend.setFocusable(true);
		popuSend.setOutsideTouchable(true);
		popuSend.setContentView(sendView);

		customernamesend = (EditText) sendView
				.findViewById(R.id.input_customer_name);
		customerphonesend = (EditText) sendView
				.findViewById(R.id.input_customer_phone);
		suresend = (TextView) sendView.findViewById(R.id.sure);
		suresend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = customernamesend.getText().toString();
				String phone = customerphonesend.getText().toString();
				addNewCustomer(name, phone);
			}
		});
		cancelsend = (TextView) sendView.findViewById(R.id.cancel);
		cancelsend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popu_send.clearAnimation();
				popuSend.dismiss();
			}
		});
	}

	private void resetAddNewCustomerPopu() {
		customernamesend.setText("");
		customerphonesend.setText("");
	}

	/**
	 * 新增商品弹出框
	 */
	private void initAddNewGoodPopu() {
		popuSendAddNewGood = new PopupWindow(this);
		View sendView = getLayoutInflater().inflate(
				R.layout.popu_printbill_addnewgood, null);
		popu_sendAddNewGood = (LinearLayout) sendView
				.findViewById(R.id.pupu_send);
		popuSendAddNewGood.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSendAddNewGood.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popuSendAddNewGood.setBackgroundDrawable(new BitmapDrawable());
		popuSendAddNewGood.setFocusable(true);
		popuSendAddNewGood.setOutsideTouchable(true);
		popuSendAddNewGood.setContentView(sendView);

		input_good_no = (EditText) sendView.findViewById(R.id.input_good_no);
		input_normalmoney = (EditText) sendView
				.findViewById(R.id.input_normalmoney);
		input_store = (EditText) sendView.findViewById(R.id.input_store);

		input_good_name = (EditText) sendView
				.findViewById(R.id.input_good_name);
		tv_instorage = (TextView) sendView.findViewById(R.id.tv_instorage);
		tv_instorage_addbill = (TextView) sendView
				.findViewById(R.id.tv_instorage_addbill);

		tv_instorage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToStorage(false);
			}
		});
		tv_instorage_addbill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToStorage(true);
			}
		});
	}

	private void resetAddNewGoodPopu() {
		input_good_no.setText("");
		input_normalmoney.setText("");
		input_store.setText("");
		input_good_name.setText("");
	}

	private void initData() {
		// 初始化通讯录信息
		getPhoneContacts();
		findGoodsByUserIdForBill();
	}

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		list_Contacts.clear();
		list_Contacts_not_add.clear();

		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者不足11位 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)
						|| !(phoneNumber.length() >= 11)) {
					continue;
				}

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				CustomerList customerList = new CustomerList();
				customerList.setCustomerName(contactName);
				// An 11+ character number always has at least 3 characters, so this substring
				// cannot throw. The "+86" prefix is stripped so numbers compare equal to
				// server-stored ones.
				if ("+86".equals(phoneNumber.substring(0, 3))) {
					phoneNumber = phoneNumber.substring(3);
				}
				customerList.setCustomerPhoneno(phoneNumber);
				customerList.setIsPayOff(1);
				customerList.setType(0);
				
				list_Contacts.add(customerList);
				list_Contacts_not_add.add(customerList);
			}
			phoneCursor.close();
		}
		// Must run after the contact list is filled, because the server reply prunes
		// list_Contacts_not_add by matching against it.
		findCustomerList();
	}

	/**
	 * 查询客户信息
	 */
	private void findCustomerList() {
		RequestParams params = new RequestParams();
		params.put("sellerId", DemoApplication.sUser.getId());
		RestClient.post("seller/findCustomerList.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<CustomerList>>>() {
					@Override
					public void onSuccess(JsonRet<List<CustomerList>> data) {
						// 已添加的客户
						list_Contacts_added.clear();
						for (CustomerList customerList_search : data.getData()) {
							customerList_search.setType(1);
							list_Contacts_added.add(customerList_search);
						}
						customerSearchAddedAdapter.clear();
						// The adapter keeps two sources: clear/addAll set the already-added
						// customers, and addAll below appends the phone contacts not yet added.
						customerSearchAddedAdapter.addAll(data.getData());
						// 手机通讯录
						for (int i = 0; i < list_Contacts_not_add.size(); i++) {
							CustomerList contacts = list_Contacts_not_add
									.get(i);
							for (CustomerList customerList_added : data
									.getData()) {
								// A phone contact is dropped only when both name and number match
								// a server customer exactly, so the same number under another name
								// stays in the not-added list.
								if (contacts.getCustomerName().equals(
										customerList_added.getCustomerName())
										&& contacts.getCustomerPhoneno()
												.equals(customerList_added
														.getCustomerPhoneno())) {
									// Removing shifts later items left, so the index is stepped
									// back to revisit the slot; break stops comparing the removed
									// contact against further server customers.
									list_Contacts_not_add.remove(i);
									--i;
									break;
								}
							}
						}
						customerSearchAddedAdapter
								.addAll(list_Contacts_not_add);
						customerSearchAddedAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(JsonRet<List<CustomerList>> data) {
					}

					@Override
					public TypeToken<JsonRet<List<CustomerList>>> getTypeToken() {
						return new TypeToken<JsonRet<List<CustomerList>>>() {
						};
					}
				});
	}

	/**
	 * 查询商品信息
	 */
	private void findGoodsByUserIdForBill() {
		RequestParams params = new RequestParams();
		params.put("userId", DemoApplication.sUser.getId());
		RestClient
				.post("goods/findGoodsByUserIdForBill.app",
						params,
						new MyBaseJsonHttpResponseHandler<JsonRet<List<GoodsByUserIdForBill>>>() {
							@Override
							public void onSuccess(
									JsonRet<List<GoodsByUserIdForBill>> data) {
								// 商品
								search_goods_list.clear();
								for (GoodsByUserIdForBill goodsByUserIdForBill : data
										.getData()) {
									search_goods_list.add(goodsByUserIdForBill);
								}
							}

							@Override
							public void onFailure(
									JsonRet<List<GoodsByUserIdForBill>> data) {
							}

							@Override
							public TypeToken<JsonRet<List<GoodsByUserIdForBill>>> getTypeToken() {
								return new TypeToken<JsonRet<List<GoodsByUserIdForBill>>>() {
								};
							}
						});
	}

	public void getGoodsInfoById(final String goodsId) {
		RequestParams params = new RequestParams();
		params.put("goodsId", goodsId);
		RestClient
				.get("goods/viewGoodsInfoById.app",
						params,
						new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
							@Override
							public void onSuccess(JsonRet<GoodsInfoById> data) {
								data.getData().getGoodsInfo().get(0)
										.setMinPrice(data.getData()
												.getGoodsInfo().get(0)
												.getVipPrice());
								data.getData().getGoodsInfo().get(0)
										.setMaxPrice(data.getData()
												.getGoodsInfo().get(0)
												.getPrice());
								// 每个规格默认数量为1
								List<GoodsFactor> factorList = data.getData().getFactorList();
								for (GoodsFactor factor : factorList) {
									factor.setStore(1);
								}
								// Selecting the same goods again adds another row; nothing here
								// merges duplicates.
								billGoodsDetailAdapter.add(data.getData());
								billGoodsDetailAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(JsonRet<GoodsInfoById> data) {

							}

							@Override
							public void onError(Throwable throwable) {
								super.onError(throwable);
							}

							@Override
							public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
								return new TypeToken<JsonRet<GoodsInfoById>>() {
								};
							}
						});
	}

	/**
	 * 更新底部数据
	 */
	public synchronized void updateBottomData() {
		int sum = 0;
		int single_sum = 0;
		double money = 0.0d;

		goods_kinds.setText(String.valueOf(billGoodsDetailAdapter.getList().size()));
		for (int i = 0; i < billGoodsDetailAdapter.getList().size(); i++) {
			single_sum = 0;
			List<GoodsFactor> list = billGoodsDetailAdapter.getList().get(i).getFactorList();
			for (GoodsFactor goodsFactor : list) {
				sum += goodsFactor.getStore();
				single_sum += goodsFactor.getStore();
			}
			// Line total is the goods' regular price times the summed spec quantities; vip price
			// is not used here. Example: price 12.5 with specs of 2 and 3 gives 62.5, shown as
			// "62.50".
			money += billGoodsDetailAdapter.getList().get(i).getGoodsInfo().get(0).getPrice() * single_sum;
		}
		goods_num.setText(String.valueOf(sum));
		total_money.setText(String.format("%.2f", money));
	}

	/**
	 * 增加选择的新用户
	 */
	private void addNewCustomer(String customerName, String customerPhoneno) {
		RequestParams params = new RequestParams();

		if (TextUtils.isEmpty(customerName)) {
			Toaster.showShort(PrintBill.this, "姓名不能为空");
		} else if (!(customerPhoneno.length() >= 11)) {
			Toaster.showShort(PrintBill.this, "手机号格式不正确");
		} else {
			// Reached only when the number has at least 11 characters, so substring(0, 3) is in
			// range. A null number would throw at length() before this.
			if ("+86".equals(customerPhoneno.substring(0, 3))) {
				customerPhoneno = customerPhoneno.substring(3);
			}
			// After stripping "+86" the number must be exactly 11 digits with an accepted prefix,
			// so a number left at 8 digits is rejected here.
			if (!customerPhoneno.matches("^((13[0-9])|(15[^4,\\D])|(14[57])|(17[0-8])|(18[0,0-9]))\\d{8}$")) {
				Toaster.showShort(PrintBill.this, "手机号格式不正确");
			} else {
				params.put("sellerId", DemoApplication.sUser.getId());
				params.put("customerName", customerName);
				params.put("customerPhoneno", customerPhoneno);
				final String finalCustomerPhoneno = customerPhoneno;
				RestClient
						.post("seller/addCustomer.app",
								params,
								new MyBaseJsonHttpResponseHandler<JsonRet<HashMap>>() {
									@SuppressWarnings("rawtypes")
									@Override
									public void onSuccess(JsonRet<HashMap> data) {
										Toaster.showShort(PrintBill.this,
												"新增客户成功");
										// Reloads contacts and customers so the newly saved
										// customer moves from the not-added list to the added
										// list.
										getPhoneContacts();
										buyerId = (String) data.getData().get(
												"customerId");
										// Holds the normalized number without "+86", the one sent
										// to the server.
										putCustomerPhoneno = finalCustomerPhoneno;
										popu_send.clearAnimation();
										popuSend.dismiss();
									}

									@SuppressWarnings("rawtypes")
									@Override
									public void onFailure(JsonRet<HashMap> data) {
										Toaster.showShort(PrintBill.this,
												"新增客户失败");
										popu_send.clearAnimation();
										popuSend.dismiss();
									}

									@SuppressWarnings("rawtypes")
									@Override
									public TypeToken<JsonRet<HashMap>> getTypeToken() {
										return new TypeToken<JsonRet<HashMap>>() {
										};
									}
								});
			}
		}
	}

	private void addToStorage(final Boolean addBill) {
		RequestParams params = new RequestParams();
		params.put("regid", DemoApplication.sUser.getRegid());
		String goodname = input_good_name.getText().toString();
		if (TextUtils.isEmpty(goodname)) {
			// An empty name falls back to the hint, which layout_buttom_2 fills with today's date
			// and the user's nickname.
			goodname = input_good_name.getHint().toString();
		}
		params.put("goodname", goodname);
		String price = input_normalmoney.getText().toString();
		if (TextUtils.isEmpty(price)) {
			Toaster.showShort(PrintBill.this, "请输入价格");
		} else if (Double.parseDouble(price) <= 0d) {
			Toaster.showShort(PrintBill.this, "价格不能小于或等于0");
		} else {
			params.put("price", price);
			String totalStore = input_store.getText().toString();
			if (TextUtils.isEmpty(totalStore)) {
				Toaster.showShort(PrintBill.this, "请输入总库存数量");
			} else {
				params.put("totalStore", totalStore);
				// A goods item added from here always gets one spec whose quantity is the whole
				// stock, with the fixed color and size values.
				params.put("factorList[0].store", totalStore);
				params.put("factorList[0].color", "均色");
				params.put("factorList[0].measure", "均码");

				String goodno = input_good_no.getText().toString();
				if (TextUtils.isEmpty(goodno)) {
					Toaster.showShort(PrintBill.this, "请输入货号");
				} else {
					params.put("goodno", goodno);
					params.put("userType", DemoApplication.sUser.getUsertype());

					RestClient
							.post("goods/inStorage.app",
									params,
									new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
										@Override
										public void onSuccess(
												JsonRet<GoodsInfoById> data) {
											// Reloads the searchable goods list so the new item
											// can be found by the goods search.
											findGoodsByUserIdForBill();

											// With addBill the stored item is also added to the
											// bill, taking the same min/max price mapping as
											// getGoodsInfoById. Its spec quantities are left as
											// the server returned them and are not reset to 1.
											if (addBill) {
												data
														.getData()
														.getGoodsInfo()
														.get(0)
														.setMinPrice(data
																.getData()
																.getGoodsInfo()
																.get(0)
																.getVipPrice());
												data
														.getData()
														.getGoodsInfo()
														.get(0)
														.setMaxPrice(data
																.getData()
																.getGoodsInfo()
																.get(0)
																.getPrice());
												billGoodsDetailAdapter
														.add(data.getData());
												billGoodsDetailAdapter
														.notifyDataSetChanged();
											}
											popuSendAddNewGood.dismiss();
											popu_sendAddNewGood.clearAnimation();
										}

										@Override
										public void onFailure(
												JsonRet<GoodsInfoById> data) {
											popuSendAddNewGood.dismiss();
											popu_sendAddNewGood.clearAnimation();
										}

										@Override
										public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
											return new TypeToken<JsonRet<GoodsInfoById>>() {
											};
										}
									});
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Runs for request code 0 whatever the result code, so the data also reloads after a
			// back press.
			getPhoneContacts();
			findSumArrearsAmount();
			break;
		}
	}

	/**
	 * 查询客户欠款
	 */
	private void findSumArrearsAmount() {
		RequestParams params = new RequestParams();
		params.put("sellerId", DemoApplication.sUser.getId());
		params.put("buyerId", buyerId);
		RestClient
				.post("billing/findSumArrearsAmount.app",
						params,
						new MyBaseJsonHttpResponseHandler<JsonRet<BigDecimal>>() {
							@Override
							public void onSuccess(JsonRet<BigDecimal> data) {
								// The amount is truncated to two decimals, not rounded: 12.349 is
								// shown as 12.34.
								tv_offset_money.setText(data.getData()
										.setScale(2, BigDecimal.ROUND_DOWN)
										.toString());
								// compareTo is used rather than equals so that 0 and 0.00 of
								// different scale both hide the arrears row.
								if (data.getData().compareTo(BigDecimal.ZERO) == 0) {
									layout_offset.setVisibility(View.GONE);
								} else {
									layout_offset.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFailure(JsonRet<BigDecimal> data) {
							}

							@Override
							public TypeToken<JsonRet<BigDecimal>> getTypeToken() {
								return new TypeToken<JsonRet<BigDecimal>>() {
								};
							}
						});
	}

	// 客户输入监听器
	private TextWatcher customerSearchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (TextUtils.isEmpty(s.toString())) {
				rLayout_select_customer.setVisibility(View.GONE);
			} else {
				// Filters both customer lists on each change; a match is a case-insensitive
				// substring of name plus phone.
				search_Contacts_not_add.clear();
				int length = list_Contacts_not_add.size();
				for (int i = 0; i < length; i++) {
					CustomerList contacts = list_Contacts_not_add.get(i);
					String compareCustomerList = contacts.getCustomerName()
							+ contacts.getCustomerPhoneno();
					if (compareCustomerList.toLowerCase().indexOf(
							s.toString().toLowerCase()) != -1) {
						search_Contacts_not_add.add(contacts);
					} else if (Pattern.compile("^[a-zA-Z]*$")
							.matcher(s.toString()).matches()) {
						if (PingYinUtil.getPingYin(compareCustomerList)
								.toLowerCase()
								.indexOf(s.toString().toLowerCase()) != -1) {
							search_Contacts_not_add.add(contacts);
						}
					}
				}

				search_Contacts_added.clear();
				int length2 = list_Contacts_added.size();
				for (int j = 0; j < length2; j++) {
					CustomerList contacts = list_Contacts_added.get(j);
					String compareCustomerList = contacts.getCustomerName()
							+ contacts.getCustomerPhoneno();
					if (compareCustomerList.toLowerCase().indexOf(
							s.toString().toLowerCase()) != -1) {
						search_Contacts_added.add(contacts);
					} else if (Pattern.compile("^[a-zA-Z]*$")
							.matcher(s.toString()).matches()) {
						if (PingYinUtil.getPingYin(compareCustomerList)
								.toLowerCase()
								.indexOf(s.toString().toLowerCase()) != -1) {
							search_Contacts_added.add(contacts);
						}
					}
				}

				// Search results replace the adapter's contents; clearing the box only hides the
				// panel and leaves the last results.
				customerSearchAddedAdapter.clear();
				customerSearchAddedAdapter.addAll(search_Contacts_added);
				customerSearchAddedAdapter.addAll(search_Contacts_not_add);
				customerSearchAddedAdapter.notifyDataSetChanged();
				rLayout_select_customer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 商品输入监听器
	private TextWatcher goodsSearchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (TextUtils.isEmpty(s.toString())) {
				rLayout_select_good.setVisibility(View.GONE);
			} else {
				// Goods match by substring of name, item number and stock concatenated, without
				// case.
				goodsSearchAdapter.clear();
				for (GoodsByUserIdForBill goodsByUserIdForBill : search_goods_list) {
					String compareGoodsByUserIdForBill = goodsByUserIdForBill
							.getGoodname() + goodsByUserIdForBill.getGoodno()
							+ goodsByUserIdForBill.getStore();
					if (compareGoodsByUserIdForBill.toLowerCase().indexOf(
							s.toString().toLowerCase()) != -1) {
						goodsSearchAdapter.add(goodsByUserIdForBill);
					}
				}
				goodsSearchAdapter.notifyDataSetChanged();
				rLayout_select_good.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 接入顶部导航条
	 */
	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("快速开单");
		setSupportActionBar(toolbar);
		// Only the home-as-up option is kept, replacing the other display flags such as the
		// default title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
