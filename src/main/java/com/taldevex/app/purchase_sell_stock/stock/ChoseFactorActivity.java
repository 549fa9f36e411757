package com.taldevex.app.purchase_sell_stock.stock;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevex.app.R;
import com.taldevex.app.entity.GoodsFactor;
import com.taldevex.app.entity.GoodsInfoById;
import com.taldevex.app.entity.MeasureBySort;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.util.MessageEvent;
import com.taldevex.app.util.PmUtil;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.ExpandableHeightListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour/size editor of the new-goods screen: tick colours and sizes (the sizes offered depend on
 * the goods' sort, extra "sort"), add own ones, and give each colour × size row its stock. Starts
 * from the rows in "mGoodsInfoById" (a row keeps its stock while its colour and size stay ticked).
 * "完成" posts the rows as "color_size" and closes.
 */
public class ChoseFactorActivity extends BaseActivity implements View.OnClickListener {

	private static final String[] COLORS = {"黑色", "白色", "灰色", "红色", "蓝色", "黄色", "绿色", "粉色", "紫色", "卡其色"};

	/** Sizes offered per sort; every sort also offers 均码. */
	static List<MeasureBySort> measureBySort() {
		List<MeasureBySort> list = new ArrayList<MeasureBySort>();
		String[][] table = {
				{"男装上衣", "S", "M", "L", "XL", "XXL", "XXXL"},
				{"女装上衣", "S", "M", "L", "XL", "XXL", "XXXL"},
				{"女装裙子", "S", "M", "L", "XL", "XXL"},
				{"男装裤子", "28", "29", "30", "31", "32", "33", "34", "36"},
				{"女装裤子", "25", "26", "27", "28", "29", "30", "31"},
		};
		for (String[] row : table) {
			for (int i = 1; i < row.length; i++) {
				MeasureBySort m = new MeasureBySort();
				m.setSort(row[0]);
				m.setMeasure(row[i]);
				list.add(m);
			}
		}
		return list;
	}

	private String type;
	private String sort;
	private List<text_state> colors = new ArrayList<text_state>();
	private List<text_state> sizes = new ArrayList<text_state>();
	private Data colorData = new Data();
	private Data sizeData = new Data();
	/** The rows shown and edited by the adapter; rebuilt in place when a colour or size is ticked. */
	private List<GoodsFactor> rows = new ArrayList<GoodsFactor>();
	/** Rows met so far, by colour and size, so unticking and ticking again keeps their stock. */
	private List<GoodsFactor> known = new ArrayList<GoodsFactor>();

	private LinearLayout color_container;
	private LinearLayout size_container;
	private EditText color_input;
	private EditText size_input;
	private EditText fabric_input;
	private GoodsSCMAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_factor);
		Bundle bundle = getIntent().getExtras();
		GoodsInfoById info = null;
		if (bundle != null) {
			type = bundle.getString("type");
			sort = bundle.getString("sort");
			info = (GoodsInfoById) bundle.get("mGoodsInfoById");
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("颜色尺码");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_HOME_AS_UP);

		color_container = (LinearLayout) findViewById(R.id.color_container);
		size_container = (LinearLayout) findViewById(R.id.size_container);
		color_input = (EditText) findViewById(R.id.color_input);
		size_input = (EditText) findViewById(R.id.size_input);
		fabric_input = (EditText) findViewById(R.id.fabric_input);
		findViewById(R.id.color_add).setOnClickListener(this);
		findViewById(R.id.size_add).setOnClickListener(this);
		findViewById(R.id.factor_finish).setOnClickListener(this);
		ExpandableHeightListView factor_list = (ExpandableHeightListView) findViewById(R.id.factor_list);
		factor_list.setExpanded(true);
		adapter = new GoodsSCMAdapter(this, rows);
		factor_list.setAdapter(adapter);

		for (String color : COLORS) {
			colors.add(new text_state(color));
		}
		sizes.add(new text_state("均码"));
		for (MeasureBySort m : measureBySort()) {
			if (m.getSort().equals(sort)) {
				sizes.add(new text_state(m.getMeasure()));
			}
		}
		if (info != null && info.getFactorList() != null) {
			for (GoodsFactor factor : info.getFactorList()) {
				known.add(factor);
				tick(colors, factor.getColor());
				tick(sizes, factor.getMeasure());
				if (!TextUtils.isEmpty(factor.getFabric())) {
					fabric_input.setText(factor.getFabric());
				}
			}
		}
		showStates(color_container, colors);
		showStates(size_container, sizes);
		rebuildRows();
	}

	/** Ticks the entry with this text, adding it as an own (deletable) entry when not offered. */
	private void tick(List<text_state> states, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		for (text_state state : states) {
			if (state.text.equals(text)) {
				state.flag = true;
				return;
			}
		}
		text_state state = new text_state(text, true, false, "");
		state.flag = true;
		states.add(state);
	}

	/** Lays the entries out four to a line; a tap ticks or unticks, a long press drops an own entry. */
	private void showStates(final LinearLayout container, final List<text_state> states) {
		container.removeAllViews();
		LinearLayout line = null;
		int margin = PmUtil.dip2px(this, 4);
		for (int i = 0; i < states.size(); i++) {
			if (i % 4 == 0) {
				line = new LinearLayout(this);
				line.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(line);
			}
			final text_state state = states.get(i);
			TextView chip = new TextView(this);
			chip.setText(state.text);
			chip.setGravity(Gravity.CENTER);
			chip.setPadding(0, margin * 2, 0, margin * 2);
			chip.setBackgroundResource(R.drawable.stock_select_bg);
			chip.setTextColor(getResources().getColor(R.color.greytext3));
			chip.setSelected(state.flag);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(margin, margin, margin, margin);
			line.addView(chip, lp);
			chip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					state.flag = !state.flag;
					v.setSelected(state.flag);
					rebuildRows();
				}
			});
			chip.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!state.deletable) {
						return false;
					}
					states.remove(state);
					showStates(container, states);
					rebuildRows();
					return true;
				}
			});
		}
		// The last line is filled up with empty cells so every cell has the same width.
		if (line != null) {
			for (int i = states.size() % 4; i != 0 && i < 4; i++) {
				line.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
	}

	/** One row per ticked colour × ticked size, in the order the entries are shown. */
	private void rebuildRows() {
		colorData.clear();
		sizeData.clear();
		for (text_state state : colors) {
			if (state.flag) colorData.color_size.add(state.text);
		}
		for (text_state state : sizes) {
			if (state.flag) sizeData.color_size.add(state.text);
		}
		rows.clear();
		for (String color : colorData.color_size) {
			for (String measure : sizeData.color_size) {
				rows.add(row(color, measure));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private GoodsFactor row(String color, String measure) {
		for (GoodsFactor factor : known) {
			if (color.equals(factor.getColor()) && measure.equals(factor.getMeasure())) {
				return factor;
			}
		}
		GoodsFactor factor = new GoodsFactor();
		factor.setColor(color);
		factor.setMeasure(measure);
		factor.setStore(0);
		known.add(factor);
		return factor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.color_add:
			addOwn(color_input, colors, color_container);
			break;
		case R.id.size_add:
			addOwn(size_input, sizes, size_container);
			break;
		case R.id.factor_finish:
			String fabric = fabric_input.getText().toString().trim();
			for (GoodsFactor factor : rows) {
				factor.setFabric(fabric);
			}
			EventBus.getDefault().post(new MessageEvent<List<GoodsFactor>>(new ArrayList<GoodsFactor>(rows), "color_size"));
			finish();
			break;
		default:
			break;
		}
	}

	private void addOwn(EditText input, List<text_state> states, LinearLayout container) {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toaster.showShort(this, "请输入内容");
			return;
		}
		tick(states, text);
		input.setText("");
		showStates(container, states);
		rebuildRows();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
