package com.taldevex.app.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.purchase_sell_stock.GoodInformationActivity;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The seller's goods detail with its stock tab, the stock change history and the stand-alone stock list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StockTest {
    private BackendServer server;
    private JsonObject seller;

    @Before
    public void setUp() throws Exception {
        Stock.resetStatics();
        server = Screens.startBackend();
        seller = Screens.seedUser(server, "13800000002", "pwd123", "1");
        Screens.signIn(seller);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GoodInformationActivity detail(String goodsId) {
        GoodInformationActivity detail = Robolectric.buildActivity(GoodInformationActivity.class,
                new Intent().putExtra("goodsId", goodsId)).setup().visible().get();
        TextView total = detail.findViewById(R.id.total_kc);
        Screens.idleUntil(() -> total.getText().toString().contains("件"), 10000);
        return detail;
    }

    private static String total(Activity detail) {
        return ((TextView) detail.findViewById(R.id.total_kc)).getText().toString().replaceAll("\\s", "");
    }

    /** Opens a stock row's adjust popup and sends a change of the given kind ("入库", "出库", "校对"). */
    private static void adjust(ListView rows, int position, String kind, String number) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.kc_updata).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        Stock.click(content, kind);
        ((EditText) content.findViewById(R.id.updata_number)).setText(number);
        ((EditText) content.findViewById(R.id.updata_remarks)).setText(kind + number);
        content.findViewById(R.id.sure).performClick();
        Screens.idleUntil(() -> !popup.isShowing(), 10000);
    }

    @Test
    public void stockAdjustedInAndOutChangesTheTotalAndTheHistory() throws Exception {
        List<byte[]> none = Collections.emptyList();
        String id = Stock.newGoods(server, seller, "B200", "牛仔裤", 120, none, "蓝色/30/3", "蓝色/31/4");
        GoodInformationActivity detail = detail(id);
        assertEquals("共7件", total(detail));
        ListView rows = detail.findViewById(R.id.kc_listview);

        adjust(rows, 0, "入库", "5");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("共12件", total(detail));
        adjust(rows, 0, "出库", "2");
        assertEquals("共10件", total(detail));
        Screens.show(detail, "stock-adjusted");

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.kc_updat_history).performClick();
        Activity history = Screens.follow(5000);
        ListView records = history.findViewById(R.id.record_list);
        Screens.idleUntil(() -> records.getAdapter().getCount() > 0, 10000);
        Screens.show(history, "stock-history");
        System.out.println(Screens.texts(history));
    }
}
