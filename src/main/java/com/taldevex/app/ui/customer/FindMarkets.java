package com.taldevex.app.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.BuyerFindMarkets;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.market.MarketBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择市场: the markets of assets/market_data.xml with the figures the server computes for each (new
 * goods this month, average price of its shops' goods); a tap opens that market's map (MarketsMap),
 * where the buyer follows shops. With "is_register" (a buyer who just signed up) a button goes on to
 * the home screen.
 */
public class FindMarkets extends MarketBaseActivity {

	private boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_markets);
		isRegister = getIntent().getBooleanExtra("is_register", false);
		setTooBar();
		initMarketDatas();

		ListView list = (ListView) findViewById(R.id.find_markets_list);
		FindMarketsAdapter adapter = new FindMarketsAdapter(markets(), this);
		list.setAdapter(adapter);
		findMarkets(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyerFindMarkets market = (BuyerFindMarkets) parent.getItemAtPosition(position);
				startActivity(new Intent(FindMarkets.this, MarketsMap.class)
						.putExtra("marketsid", market.getId()).putExtra("titlebar", market.getName()));
			}
		});

		Button done = (Button) findViewById(R.id.find_markets_done);
		done.setVisibility(isRegister ? View.VISIBLE : View.GONE);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FindMarkets.this, MainActivity.class).putExtra("identity", "2")
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
	}

	private void setTooBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.titleBar)).setText("选择市场");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
		toolbar.setNavigationIcon(R.drawable.back_icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Puts each market's figures, as the server computes them from its shops' goods, on its row. */
	private void findMarkets(final FindMarketsAdapter adapter) {
		RestClient.post("seller/shop/findMarkets.app", new RequestParams(), new MyBaseJsonHttpResponseHandler<JsonRet<List<BuyerFindMarkets>>>() {
			@Override
			public void onSuccess(JsonRet<List<BuyerFindMarkets>> data) {
				for (BuyerFindMarkets figures : data.getData()) {
					for (BuyerFindMarkets market : adapter.getList()) {
						if (market.getId().equals(figures.getId())) {
							market.setTotalNewGoodsNumMonth(figures.getTotalNewGoodsNumMonth());
							market.setAvgPrice(figures.getAvgPrice());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(JsonRet<List<BuyerFindMarkets>> data) {
			}

			@Override
			public TypeToken<JsonRet<List<BuyerFindMarkets>>> getTypeToken() {
				return new TypeToken<JsonRet<List<BuyerFindMarkets>>>() {
				};
			}
		});
	}

	/**
	 * One row per market, in the file's order; the description names its province and city. The
	 * figures show 0 until the server answers (a market without shops keeps them).
	 */
	private List<BuyerFindMarkets> markets() {
		List<BuyerFindMarkets> list = new ArrayList<BuyerFindMarkets>();
		if (mPmarketDatas == null) {
			return list;
		}
		for (String province : mPmarketDatas) {
			String[] cities = mCityMarketMap.get(province);
			if (cities == null) {
				continue;
			}
			for (String city : cities) {
				String[] names = mMarketMap.get(city);
				if (names == null) {
					continue;
				}
				for (String name : names) {
					BuyerFindMarkets market = new BuyerFindMarkets();
					market.setId(mMarketZipcodeMap.get(name));
					market.setName(name);
					market.setDescription(province + " " + city);
					market.setTotalNewGoodsNumMonth(0);
					market.setAvgPrice(0.0);
					list.add(market);
				}
			}
		}
		return list;
	}
}
