/*
 * Lets the user choose one or more customer types with three check boxes and push goods to them.
 * onCreate reads the goodsId and type extras, then initTuiSongPopu wires the confirm and cancel
 * buttons. Confirm joins the checked types into a comma-separated string and, depending on type,
 * calls pushGoodsInfo for one good or pushGoodsListInfo for a list. Both post to the server behind
 * a waiting dialog. A success or a cancel posts a MessageEvent on the default EventBus and
 * finishes the activity, while a failure only shows a toast and leaves the screen open.
 */
package com.taldevex.app.ui.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.app.widget.DialogTools;

import de.greenrobot.event.EventBus;

/**
 * 推送商品信息
 */
public class GoodsTuisongActivity extends BaseActivity {
	private TextView surets, cancelts;
	private LinearLayout pupu_tuisong;
	private View parentView;
	private CheckBox tuisong1, tuisong2, tuisong3;
	// 1: 单个商品推送  2: 按客户类型推送商品列表
	private int type ;
	private String goodsId;

	/**
	 * Reused across taps on confirm, so it is cleared before each build.
	 */
	StringBuffer customValues = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.popu_tuisong, null);
		if (getIntent() != null) {
			goodsId = getIntent().getStringExtra("goodsId");
			// Missing extras give a null goodsId and a type of 0; with type 0 the confirm button
			// sends no request.
			type = getIntent().getIntExtra("type", 0);
		}
		setContentView(parentView);
		initTuiSongPopu();

	}

	private void initTuiSongPopu() {
		pupu_tuisong = (LinearLayout) findViewById(R.id.pupu_tuisong);
		tuisong1 = (CheckBox) findViewById(R.id.tuisong1);
		tuisong2 = (CheckBox) findViewById(R.id.tuisong2);
		tuisong3 = (CheckBox) findViewById(R.id.tuisong3);
		cancelts = (TextView) findViewById(R.id.cancel);
		surets = (TextView) findViewById(R.id.sure);
		surets.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// The seller id sent with either request is the id of DemoApplication.sUser.
				String userId  = DemoApplication.sUser.getId();

					customValues.setLength(0);
					// Each checked box appends a comma and then its number, e.g. boxes 1 and 3
					// give ",1,3".
					if (GoodsTuisongActivity.this.tuisong1.isChecked()) {
						customValues.append(",1");
					}
					if (GoodsTuisongActivity.this.tuisong2.isChecked()) {
						customValues.append(",2");
					}
					if (GoodsTuisongActivity.this.tuisong3.isChecked()) {
						customValues.append(",3");
					}
					String values = customValues.toString();
					if (values.length() > 0) {
						// Dropping the first character removes the leading comma, so ",1,3"
						// becomes "1,3"; the length check above ensures at least one type is
						// present.
						String customTypes = values.substring(1);
						if (GoodsTuisongActivity.this.type == 1) {
							pushGoodsInfo(goodsId, userId, customTypes);
						} else if (GoodsTuisongActivity.this.type == 2) {
							pushGoodsListInfo(goodsId, userId, customTypes);
						}
					} else {
						Toaster.showShort(GoodsTuisongActivity.this, "请选择要推送的客户类型");
					}

			}
		});
		cancelts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pupu_tuisong.clearAnimation();
				// Cancelling posts the same event text as a successful single push, so subscribers
				// are notified even when nothing was sent.
				EventBus.getDefault().post(new MessageEvent<String>("商品推送", "商品推送"));
				finish();
			}
		});
	}

	/*
	 * 单独推送商品
	 */
	private void pushGoodsInfo(String goodid, String sellerId, String customType) {
		RequestParams params = new RequestParams();
		// The single-good request uses the key goodid, while the list request uses goodIds.
		params.put("goodid", goodid);
		params.put("sellerId", sellerId);
		params.put("customTypes", customType);
		ULog.e("推送的参数:" + params);
		DialogTools.showWaittingDialog(this);
		RestClient.post("goods/pushGoodsInfo.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodsTuisongActivity.this, "商品推送成功");
				EventBus.getDefault().post(new MessageEvent<String>("商品推送", "商品推送"));
				finish();
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodsTuisongActivity.this, "商品推送失败");
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}

	/*
	 * 按客户类型再次推送商品列表
	 */
	private void pushGoodsListInfo(String goodid, String sellerId, String customType) {
		RequestParams params = new RequestParams();
		params.put("goodIds", goodid);
		params.put("sellerId", sellerId);
		params.put("customTypes", customType);
		ULog.e("推送的参数:" + params);
		DialogTools.showWaittingDialog(this);
		RestClient.post("goods/pushGoodsByCustomTypes.app", params, new MyBaseJsonHttpResponseHandler<JsonRet<Void>>() {
			@Override
			public void onSuccess(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodsTuisongActivity.this, "商品推送成功");
				// This path posts a different event text from pushGoodsInfo, which lets
				// subscribers tell a list push from a single one.
				EventBus.getDefault().post(new MessageEvent<String>("再次推送", "再次推送"));
				finish();
			}

			@Override
			public void onFailure(JsonRet<Void> data) {
				DialogTools.closeWaittingDialog();
				Toaster.showShort(GoodsTuisongActivity.this, "商品推送失败");
			}

			@Override
			public TypeToken<JsonRet<Void>> getTypeToken() {
				return new TypeToken<JsonRet<Void>>() {
				};
			}
		});
	}
}
