/*
 * Declares a PopupWindow subclass with no members of its own, so it behaves exactly like a plain
 * PopupWindow.
 */
package com.taldevex.app.purchase_sell_stock;

import android.widget.PopupWindow;

public class UpdataKcPopupWindow extends PopupWindow {
}
