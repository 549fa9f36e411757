package com.taldevex.app.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taldevex.app.Forms;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.ui.orders.OrderInformationActivity;
import com.taldevex.app.ui.orders.SendOutActivity;
import com.taldevex.app.ui.orders.buyer.PopOrderTXFH;
import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A seller with one article (red, L) and a sender address, a buyer with an address, and the steps of
 * an order taken through the app's screens as the user whose step it is (the signed-in user is put back).
 */
final class Trades {
    final BackendServer server;
    final JsonObject seller;
    final JsonObject buyer;
    final JsonObject goods;

    Trades(BackendServer server, double price) {
        this.server = server;
        seller = Screens.seedUser(server, "13900000001", "pw", "1");
        buyer = Screens.seedUser(server, "13900000002", "pw", "2");
        goods = article(seller, price);
        Forms.address(server, buyer, "王买家", "13900000002", "浙江", "杭州", "文一路1号");
        Forms.address(server, seller, "李卖家", "13900000001", "浙江", "杭州", "四季青2015");
    }

    static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    /** The seller's article A01 at the given price, 50 pieces of red, L, through the new-goods form. */
    JsonObject article(JsonObject owner, double price) {
        return Forms.goods(server, owner, "A01", "条纹衬衫", price, 0, "女装上衣/衬衫", "红/L/50");
    }

    /** Another seller with one article like the first one's, at the given price. */
    JsonObject otherShopGoods(String phone, double price) {
        return article(Screens.seedUser(server, phone, "pw", "1"), price);
    }

    /**
     * The buyer puts num pieces of each article (the first seller's by default) in the cart and checks
     * out; returns the mergeNo. payMethod 1: the seller pays freight, 2: the buyer.
     */
    String checkout(int num, int payMethod, JsonObject... articles) {
        return as(buyer, () -> {
            for (JsonObject article : articles.length == 0 ? new JsonObject[]{goods} : articles) {
                Forms.cart(article, num);
            }
            return Forms.checkout(payMethod).getIntent().getStringExtra("mergeNo");
        });
    }

    /** The buyer pays the checkout from its order screen. */
    void pay(String mergeNo) {
        as(buyer, () -> {
            Forms.pay(mergeNo);
            return null;
        });
    }

    /** The seller asks for shipping of the paid order from the ship screen (发货). */
    void ship(String mergeNo) {
        ship(seller, order(mergeNo));
    }

    /** The order's seller (with a sender address) asks for its shipping from the ship screen. */
    void ship(JsonObject by, JsonObject order) {
        as(by, () -> {
            SendOutActivity send = Robolectric.buildActivity(SendOutActivity.class,
                    new Intent().putExtra("orderId", id(order))).setup().visible().get();
            OrderFlowTest.loaded(send);
            send.findViewById(R.id.send_goods).performClick();
            Screens.idleUntil(() -> status(order) == 8, 5000);
            return done(status(order) == 8, "not shipped");
        });
    }

    /** The buyer asks for a refund of the paid order from its detail (申请退款, 确定). */
    void askRefund(String mergeNo) {
        as(buyer, () -> {
            OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class, new Intent()
                    .putExtra("identifyer", "2").putExtra("mergeNo", mergeNo)).setup().visible().get();
            ListView shops = detail.findViewById(R.id.layout_Buyer_order_goods_info);
            Screens.idleUntil(() -> shops.getAdapter() != null, 5000);
            OrderFlowTest.row(shops, 0).findViewById(R.id.requestdrawback).performClick();
            ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
            Screens.nextStarted();
            Activity confirm = Robolectric.buildActivity(PopOrderTXFH.class, ask.intent).setup().get();
            confirm.findViewById(R.id.sure).performClick();
            shadowOf(detail).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
            Screens.idleUntilAnswered(10000); // the store changes before the answer reopens the detail
            Screens.nextStarted(); // the detail opened again
            return done(status(mergeNo) == 4, "no refund asked");
        });
    }

    /** The seller consents to the refund asked for, from the order's detail (同意退款, 确定). */
    void consent(String mergeNo) {
        as(seller, () -> {
            OrderInformationActivity detail = Robolectric.buildActivity(OrderInformationActivity.class, new Intent()
                    .putExtra("orderId", id(order(mergeNo))).putExtra("identifyer", "1")).setup().visible().get();
            Screens.idleUntil(() -> detail.findViewById(R.id.layout_menu).getVisibility() == View.VISIBLE, 5000);
            detail.findViewById(R.id.layout_sure).performClick();
            OrderFlowTest.popup().getContentView().findViewById(R.id.sure).performClick();
            Screens.idleUntilAnswered(10000); // the store changes before the answer reopens the detail
            Screens.nextStarted(); // the detail opened again
            return done(status(mergeNo) == 5, "not refunded");
        });
    }

    private <T> T as(JsonObject user, java.util.function.Supplier<T> step) {
        com.taldevex.app.ui.customer.User before = DemoApplication.sUser;
        Screens.signIn(user);
        try {
            return step.get();
        } finally {
            DemoApplication.sUser = before;
        }
    }

    private static Object done(boolean ok, String failure) {
        if (!ok) {
            throw new IllegalStateException(failure + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return null;
    }

    /**
     * A checkout of one piece (the buyer pays the freight) taken to the status through the screens:
     * paid, shipping asked (8), refund asked (4) or refunded (5); shipped (2) and done (3) are set after
     * the shipping request, as the courier and the buyer's receipt leave them (no screen does).
     */
    String orderAt(int status) {
        String merge = checkout(1, 2);
        if (status != 0) {
            pay(merge);
        }
        if (status == 8 || status == 2 || status == 3) {
            ship(merge);
        }
        if (status == 4 || status == 5) {
            askRefund(merge);
        }
        if (status == 5) {
            consent(merge);
        }
        if (status == 2 || status == 3) {
            setStatus(merge, status);
        }
        return merge;
    }

    /** Puts the checkout's orders in the given status: shipped (2) and done (3) come from the courier and no screen. */
    void setStatus(String mergeNo, int status) {
        synchronized (server.store) {
            for (JsonObject o : orders(mergeNo)) {
                o.addProperty("status", status);
            }
        }
    }

    List<JsonObject> orders(String mergeNo) {
        String no = new BigDecimal(mergeNo).toPlainString();
        synchronized (server.store) {
            return server.store.where("orders", o -> no.equals(o.get("mergeNo").getAsBigDecimal().toPlainString()));
        }
    }

    /** The stand-in's (first) order of this checkout. */
    JsonObject order(String mergeNo) {
        return orders(mergeNo).get(0);
    }

    int status(String mergeNo) {
        return status(order(mergeNo));
    }

    int status(JsonObject order) {
        synchronized (server.store) {
            return (int) order.get("status").getAsDouble();
        }
    }
}
