/*
 * Shows a paged list of order notices in a pull-to-refresh list backed by OrderAdapter, fetched
 * from order/getOrderNotices.app at ten per page. onResume and a pull-down both reset to page 1
 * and call getOrderNotices. A pull-up asks for the next page only while isAdd is true: a page
 * loaded with pullDown false that returns rows sets it, and an empty page clears it. allList holds
 * everything loaded since the last page-1 response and only decides whether the empty view shows.
 * Tapping a row opens an order screen chosen by user type and notice type code.
 */
package com.taldevex.app.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.R;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.entity.OrderNotice;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.receiver.PushReceiver;
import com.taldevex.app.ui.BaseActivity;
import com.taldevex.app.ui.MainActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.widget.DialogTools;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	ListView listView;
	OrderAdapter orderAdapter;
	// 判断，下拉，刷新，true加载，false不加载
	private boolean isAdd;
	private PullToRefreshListView pullList;
	private LinearLayout emptyLL;
	// 页面编号
	private int PageNum = 1;
	/**
	 * Accumulates every notice received since the last page-1 response; it is read only to choose
	 * between showing the list and showing emptyLL.
	 */
	private List<OrderNotice> allList = new ArrayList<OrderNotice>();
	/**
	 * Read from the "notification_back_to_main" extra in onCreate; when true, back() starts
	 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP instead of finishing.
	 */
	private boolean backToMain = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backToMain = getIntent().getBooleanExtra("notification_back_to_main", false);
		// Opening the notice list sets the shared unread-order counter on PushReceiver back to
		// zero.
		PushReceiver.unReadOrderCount = 0;
		setContentView(R.layout.activity_notice);
		setToolBar();
		emptyLL = (LinearLayout) findViewById(R.id.emptyLL);
		pullList = (PullToRefreshListView) findViewById(R.id.listview_notice);
		pullList.setOnRefreshListener(NoticeActivity.this);
		listView = pullList.getRefreshableView();
		// The adapter starts with a null list; rows arrive later through the clear, setList and
		// addAll calls in the success handler of getOrderNotices.
		orderAdapter = new OrderAdapter(this, null);
		listView.setAdapter(orderAdapter);
		// The target screen depends on two keys: the user type string of DemoApplication.sUser and
		// the notice type code. A code not listed for that user type, or a user type other than
		// "1" or "2", does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				OrderNotice orderNotice = (OrderNotice) listView
						.getItemAtPosition(position);

				short NoticeType = orderNotice.getNoticeType();
				// User type "1": codes 13 and 12 open SendOutActivity with only the order id, and
				// codes 14 and 19 open OrderInformationActivity with identifyer "1".
				if ("1".equals(DemoApplication.sUser.getUsertype())) {

					if (13 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								SendOutActivity.class).putExtra("orderId",
								orderNotice.getOrderid()));// 有一笔新订单
					} else if (12 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								SendOutActivity.class).putExtra("orderId",
								orderNotice.getOrderid()));// 买家提醒发货
					} else if (14 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "1").putExtra("orderId",
								orderNotice.getOrderid()));
						// 收到退款申请
					}else if(19== NoticeType){
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "1").putExtra("orderId",
								orderNotice.getOrderid()));
					}
				} else if ("2".equals(DemoApplication.sUser.getUsertype())) {
					// User type "2": codes 11, 15, 9 and 19 pass the order id plus mergeNo as a
					// string, while 16 and 14 pass only the order id; every one of them opens
					// OrderInformationActivity with identifyer "2".
					if (NoticeType == 11) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()).putExtra("mergeNo", orderNotice.getMergeNo().toString()));// 商家发货
					} else if (15 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()).putExtra("mergeNo", orderNotice.getMergeNo().toString()));
					} else if (9 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()).putExtra("mergeNo", orderNotice.getMergeNo().toString()));// 订单已签收
					} else if(19== NoticeType){
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()).putExtra("mergeNo", orderNotice.getMergeNo().toString()));
					} else if (16 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()));// 您有一笔订单退款成功
					} else if (14 == NoticeType) {
						startActivity(new Intent(NoticeActivity.this,
								OrderInformationActivity.class).putExtra(
								"identifyer", "2").putExtra("orderId",
								orderNotice.getOrderid()));
					}
				}

			}
		});
	}

	private void setToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleBar = (TextView) findViewById(R.id.titleBar);
		titleBar.setText("通知");
		setSupportActionBar(toolbar);
		// The action bar's own title is hidden so that only the custom titleBar text shows.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toolbar arrow shares back() with the hardware back key, so both follow
				// backToMain.
				back();
			}
		});
	}

	/**
	 * 获取订单消息
	 */
	public void getOrderNotices(final int pageNum, final boolean pullDown) {
		RequestParams params = new RequestParams();
		// With no signed-in user, nothing is sent, no waiting dialog appears and the list keeps
		// its current rows.
		if (DemoApplication.sUser == null)
			return;
		// 用户类型
		params.put("userType", DemoApplication.sUser.getUsertype());
		// 推送id
		params.put("regId", DemoApplication.sUser.getRegid());
		// 每页显示的记录数量
		params.put("pageSize", 10);
		// 当前页码
		params.put("pageNum", pageNum);
		// The waiting dialog opened here is closed in both onSuccess and onFailure.
		DialogTools.showWaittingDialog(NoticeActivity.this);
		RestClient.post("order/getOrderNotices.app",
				params,
				new MyBaseJsonHttpResponseHandler<JsonRet<List<OrderNotice>>>() {
					public void onStart() {
						super.onStart();
						// Every load also shows the pull-to-refresh header spinner; the
						// onRefreshComplete calls in the callbacks stop it.
						pullList.setRefreshing();
					};

					@Override
					public void onSuccess(JsonRet<List<OrderNotice>> data) {
						DialogTools.closeWaittingDialog();
						// Page 1 clears the adapter and allList, which chooses between the list and
						// the empty view.
						if (pageNum == 1) {
							orderAdapter.clear();
							allList.clear();
						}
						// Example: page 1 with 10 rows empties both lists and then adds 10; page 2
						// with 4 rows adds 4 more, so allList holds 14.
						if (data.getData() != null && data.getData().size() > 0) {
							allList.addAll(data.getData());
						}
						if (allList.size() > 0) {
							pullList.setVisibility(View.VISIBLE);
							emptyLL.setVisibility(View.GONE);
						} else {
							// This branch only shows emptyLL; it does not change the visibility of
							// the list.
							emptyLL.setVisibility(View.VISIBLE);
						}
						if (data.getData() == null
								|| data.getData().size() == 0) {
							pullList.onRefreshComplete();
							// An empty or null page clears isAdd, so later pull-ups stop asking
							// for more pages.
							isAdd = false;
						} else {

							// With pullDown the adapter's rows are replaced by this page;
							// otherwise the page is appended and isAdd is set so a pull-up may
							// fetch the next page. Every call in this activity passes false.
							if (pullDown) {
								orderAdapter.setList(data.getData());
							} else {
								orderAdapter.addAll(data.getData());
								isAdd = true;
							}
							pullList.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(JsonRet<List<OrderNotice>> data) {
						DialogTools.closeWaittingDialog();
						pullList.onRefreshComplete();
					}

					@Override
					public TypeToken<JsonRet<List<OrderNotice>>> getTypeToken() {
						// Gives the handler the full generic type, a JsonRet wrapping a List of
						// OrderNotice, for Gson parsing, which a plain class object cannot express
						// because of erasure.
						return new TypeToken<JsonRet<List<OrderNotice>>>() {
						};
					}
				});
	}

	/**
	 * 重置
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reset and page 1 reloaded on every resume, so paging restarts from page 1.
		orderAdapter.clear();
		PageNum = 1;
		getOrderNotices(1, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reset as onResume: clear the rows, set PageNum back to 1 and request page 1.
		orderAdapter.clear();
		PageNum = 1;
		getOrderNotices(1, false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after page 1 returns rows, isAdd is true, so a pull-up raises PageNum to 2 and
		// requests page 2. Once a page comes back empty, the next pull-up only stops the spinner
		// and shows a no-more-data toast.
		if (isAdd) {
			PageNum++;
			getOrderNotices(PageNum, false);
		} else if (!isAdd) {
			pullList.onRefreshComplete();
			Toaster.showShort(NoticeActivity.this, "没有更多数据！");
		}
	}

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is always consumed here, so the default back handling never runs for it;
		// back() decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void back() {
		if (backToMain){
			Intent intent = new Intent(this, MainActivity.class);
			// If MainActivity is already in this task, FLAG_ACTIVITY_CLEAR_TOP closes the
			// activities above it, this one included; this branch never calls finish itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else {
			finish();

		}
	}
}
