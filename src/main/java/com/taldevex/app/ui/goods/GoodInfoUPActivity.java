/*
 * A screen for editing a goods item. The "GoodsInfoById" extra must carry a non-empty goods list,
 * otherwise the screen closes at once. The first goods entry fills the name, price, member price
 * and notes fields. Saving posts those edited values together with the loaded id, goodno, cost
 * price, images and colour/size rows to goods/updateGoodsInfo.app. A wait dialog stays open until
 * one of the three callbacks closes it. On success the screen posts an event and closes.
 */
package com.taldevex.app.ui.goods;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.Goods;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsImage;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 编辑商品: the seller edits name, price, member price and description of the goods in the extra
 * "GoodsInfoById"; colours, sizes, stock and images are sent back as loaded. Saves through
 * goods/updateGoodsInfo.app (as FastInstockActivity does) and posts "编辑商品" so GoodInfoActivity
 * reloads.
 */
public class GoodInfoUPActivity extends BaseActivity {

	private EditText goodname, price, vipPrice, notes;
	/**
	 * This is the loaded bundle; its image and factor lists are read again when saving, so they
	 * are sent back unchanged.
	 */
	private GoodsInfoById goodsInfoById;
	private Goods goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_info_up);
		// The toolbar is set up before the check below, so the screen has its title and back
		// button even when it closes right away.
		setTooBar();
		goodsInfoById = (GoodsInfoById) getIntent().getSerializableExtra("GoodsInfoById");
		if (goodsInfoById == null || goodsInfoById.getGoodsInfo() == null || goodsInfoById.getGoodsInfo().isEmpty()) {
			Toaster.showShort(this, "商品信息尚未加载");
			finish();
			// The return keeps the rest of onCreate from reading goods, which would still be null.
			return;
		}
		// Only the first entry of the goods list is edited and saved; any further entries are
		// ignored.
		goods = goodsInfoById.getGoodsInfo().get(0);
		goodname = (EditText) findViewById(R.id.up_goodname);
		price = (EditText) findViewById(R.id.up_price);
		vipPrice = (EditText) findViewById(R.id.up_vipprice);
		notes = (EditText) findViewById(R.id.up_notes);
		goodname.setText(goods.getGoodName());
		price.setText(String.valueOf(goods.getPrice()));
		// A member price of 0 shows as an empty field. Saving it unchanged therefore sends "-1"
		// (see the vipprice parameter), not 0.
		vipPrice.setText(goods.getVipPrice() == 0 ? "" : String.valueOf(goods.getVipPrice()));
		notes.setText(goods.getNotes());
		findViewById(R.id.up_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateGoodsInfo();
			}
		});
	}

	private void updateGoodsInfo() {
		String name = goodname.getText().toString().trim();
		String normalPrice = price.getText().toString().trim();
		// Only the name and normal price are required; an empty member price or empty notes still
		// save.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(normalPrice)) {
			Toaster.showShort(this, "请填写商品名称和价格");
			return;
		}
		String vip = vipPrice.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("id", goods.getId());
		params.put("userid", DemoApplication.sUser.getId());
		params.put("userType", DemoApplication.sUser.getUsertype());
		params.put("goodname", name);
		params.put("goodno", goods.getGoodno());
		params.put("price", normalPrice);
		// An empty member price is sent as "-1", as FastInstockActivity sends it.
		params.put("vipprice", vip.equals("") ? "-1" : vip);
		params.put("costPrice", String.valueOf(goods.getCostPrice()));
		// Unlike the other text fields, notes are sent untrimmed.
		params.put("notes", notes.getText().toString());
		List<GoodsImage> images = goodsInfoById.getGoodsImageList();
		if (images != null) {
			// The parameter names are indexed, e.g. imageList[0].imagename and
			// imageList[0].ishead, imageList[1].imagename and so on, one pair per image in list
			// order.
			for (int i = 0; i < images.size(); i++) {
				params.put("imageList[" + i + "].imagename", images.get(i).getImagename());
				params.put("imageList[" + i + "].ishead", images.get(i).getIsHead());
			}
		}
		List<GoodsFactor> factors = goodsInfoById.getFactorList();
		if (factors != null) {
			// totalStore is the sum of the factors' stock. For example, two rows with stock 3 and
			// 5 send totalStore 8. When factorList is null, neither factor parameters nor
			// totalStore are sent.
			int totalStore = 0;
			for (int i = 0; i < factors.size(); i++) {
				GoodsFactor factor = factors.get(i);
				totalStore += factor.getStore();
				params.put("factorList[" + i + "].color", factor.getColor());
				params.put("factorList[" + i + "].measure", factor.getMeasure());
				params.put("factorList[" + i + "].fabric", factor.getFabric());
				params.put("factorList[" + i + "].store", factor.getStore());
				params.put("factorList[" + i + "].className", factor.getClassName());
			}
			params.put("totalStore", totalStore);
		}
		// Each of onSuccess, onFailure and onError closes this dialog; a new callback path added
		// later has to close it as well.
		DialogTools.showWaittingDialog(this);
		RestClient.post("goods/updateGoodsInfo.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<GoodsInfoById>>() {
			@Override
			public void onSuccess(JsonRet<GoodsInfoById> data) {
				DialogTools.closeWaittingDialog();
				// The event is posted before finish, so a listening screen can reload while this
				// one closes.
				EventBus.getDefault().post(new MessageEvent<String>("编辑商品", "编辑商品"));
				Toaster.showShort(GoodInfoUPActivity.this, "修改商品信息成功");
				finish();
			}

			@Override
			public void onFailure(JsonRet<GoodsInfoById> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodInfoUPActivity.this, "修改商品信息失败");
			}

			@Override
			public void onError(Throwable throwable) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodInfoUPActivity.this, "修改商品信息失败");
			}

			@Override
			public TypeToken<JsonRet<GoodsInfoById>> getTypeToken() {
				return new TypeToken<JsonRet<GoodsInfoById>>() {
				};
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("编辑商品");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
