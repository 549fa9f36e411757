package com.taldevex.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyBoard {
	/**
	 * 显示或隐藏键盘
	 */
	public static void toggle(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() decides the direction. When a method is active it requests a show, otherwise
		// an implicit-only hide.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		} else {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hide(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This uses the same toggleSoftInput call as the active branch of toggle, so it flips the
		// keyboard state rather than forcing it hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * 显示键盘
	 */
	public static void show(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is a toggle call with the hide flag, so the result depends on the keyboard's
		// current state.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
