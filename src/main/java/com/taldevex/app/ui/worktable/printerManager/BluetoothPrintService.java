/*
 * Runs as a started service that either reports the receipt printer's state or fetches one bill
 * from the server and prints it. onStartCommand picks the branch from the intent: a true
 * "checkStatus" extra runs checkStatus and releases the start at once, while a non-empty "orderId"
 * goes to loadAndPrint. In loadAndPrint the response handler builds the text with receipt, checks
 * the printer again and writes it through print. Each path then calls stopSelf with its own
 * startId, so finishing one request does not cut short a later start.
 */
package com.taldevex.app.ui.worktable.printerManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.taldevex.app.entity.JsonRet;
import com.taldevex.app.http.MyBaseJsonHttpResponseHandler;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.util.Toaster;
import com.taldevex.app.util.ULog;
import com.taldevex.stub.printer.BluetoothPrinter;

import java.nio.charset.Charset;

/**
 * 蓝牙打印: started by PushReceiver. With "orderId" it loads the bill (billing/detailBilling.app)
 * and prints it on the paired receipt printer; with "checkStatus" it checks that the printer is
 * reachable and has paper, and says so.
 */
public class BluetoothPrintService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there is nothing to do, so the start is released straight away.
		if (intent == null) {
			stopSelf(startId);
		} else if (intent.getBooleanExtra("checkStatus", false)) {
			checkStatus();
			// checkStatus connects and reads the status synchronously, so the start can be
			// released right after it returns.
			stopSelf(startId);
		} else {
			String orderId = intent.getStringExtra("orderId");
			if (orderId == null || orderId.length() == 0) {
				stopSelf(startId);
			} else {
				loadAndPrint(orderId, startId);
			}
		}
		// If the process is killed the service is not restarted, so a print job that was in
		// progress is not redone.
		return START_NOT_STICKY;
	}

	/** Connects to the printer and reports its state; true when it can print. */
	private boolean checkStatus() {
		BluetoothPrinter printer = BluetoothPrinter.getDefault();
		// Connect only when the link is down, so a repeated check reuses the open connection.
		if (!printer.isConnected()) {
			printer.connect();
		}
		switch (printer.getStatus()) {
		case BluetoothPrinter.STATUS_READY:
			Toaster.showShort(this, "打印机已连接");
			return true;
		case BluetoothPrinter.STATUS_NO_PAPER:
			Toaster.showShort(this, "打印机缺纸");
			return false;
		default:
			Toaster.showShort(this, "打印机未连接");
			return false;
		}
	}

	private void loadAndPrint(final String orderId, final int startId) {
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		RestClient.post("billing/detailBilling.app", params,
				new MyBaseJsonHttpResponseHandler<JsonRet<JsonObject>>() {
					@Override
					public void onSuccess(JsonRet<JsonObject> data) {
						// Prints only when the bill has data and checkStatus reports ready;
						// checkStatus also shows its own toast, so a successful print is preceded
						// by "打印机已连接".
						if (data.getData() != null && checkStatus()) {
							print(receipt(orderId, data.getData()));
						}
						// Released whether or not anything was printed.
						stopSelf(startId);
					}

					@Override
					public void onFailure(JsonRet<JsonObject> data) {
						Toaster.showShort(BluetoothPrintService.this, "打印失败: " + data.getMsg());
						stopSelf(startId);
					}

					@Override
					public void onError(Throwable t) {
						Toaster.showShort(BluetoothPrintService.this, "打印失败");
						stopSelf(startId);
					}

					@Override
					public TypeToken<JsonRet<JsonObject>> getTypeToken() {
						return new TypeToken<JsonRet<JsonObject>>() {
						};
					}
				});
	}

	private void print(String text) {
		try {
			// The text is sent as GBK bytes, which is how the Chinese labels are encoded for the
			// printer.
			BluetoothPrinter.getDefault().write(text.getBytes(Charset.forName("GBK")));
		} catch (Exception e) {
			ULog.e("print failed: " + e.getMessage());
			Toaster.showShort(this, "打印失败");
		}
	}

	/** The bill as receipt lines: header, customer, one line per goods, amounts. */
	static String receipt(String orderId, JsonObject bill) {
		// object returns null and text returns "" for missing keys, so a bill without its header
		// or customer still gives a receipt, just with blank fields.
		JsonObject head = object(bill, "appBillingCustom");
		JsonObject customer = object(bill, "appCustomer");
		StringBuilder sb = new StringBuilder();
		sb.append("销售单\n");
		String orderNo = text(head, "orderNo");
		// An empty orderNo falls back to the orderId that was requested, so the number line is
		// never blank when an id was given.
		sb.append("单号: ").append(orderNo.length() > 0 ? orderNo : orderId).append('\n');
		sb.append("日期: ").append(text(head, "addDate")).append('\n');
		if (customer != null) {
			sb.append("客户: ").append(text(customer, "customerName")).append(' ')
					.append(text(customer, "customerPhoneno")).append('\n');
		}
		sb.append("--------------------------------\n");
		JsonElement goods = bill.get("billingGoodQueryVos");
		if (goods != null && goods.isJsonArray()) {
			JsonArray list = goods.getAsJsonArray();
			// Entries that are not objects are skipped; goodName "T恤", sumBuyNum 2, price 30 and
			// sumAmount 60 give the line "T恤  2 x 30 = 60".
			for (JsonElement e : list) {
				if (!e.isJsonObject()) {
					continue;
				}
				JsonObject g = e.getAsJsonObject();
				sb.append(text(g, "goodName")).append("  ").append(text(g, "sumBuyNum")).append(" x ")
						.append(text(g, "price")).append(" = ").append(text(g, "sumAmount")).append('\n');
			}
		}
		sb.append("--------------------------------\n");
		sb.append("应收: ").append(text(head, "amountPayAble")).append('\n');
		sb.append("实收: ").append(text(head, "amountPay")).append('\n');
		sb.append("欠款: ").append(text(head, "arrearsAmount")).append('\n');
		String notes = text(head, "notes");
		if (notes.length() > 0) {
			sb.append("备注: ").append(notes).append('\n');
		}
		sb.append("\n\n");
		return sb.toString();
	}

	private static JsonObject object(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		// Missing keys, JSON null, arrays and objects all read as ""; a number reads as its string
		// form, for example 60.5 becomes "60.5".
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
