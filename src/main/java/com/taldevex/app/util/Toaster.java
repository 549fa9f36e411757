/*
 * Thin wrappers that show a Toast and do nothing when the context is null. The String overloads
 * also skip null or empty text. The varargs overloads first fill placeholders with MessageFormat,
 * and the resource-id forms turn the id into text before that.
 */
package com.taldevex.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.MessageFormat;

public class Toaster {
	public static void show(Context ctx, int resId, int duration) {
		if (ctx != null) {
			Toast.makeText(ctx, resId, duration).show();
		}
	}

	public static void show(Context ctx, String message, int duration) {
		if (ctx != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(ctx, message, duration).show();
		}
	}

	public static void showLong(Context ctx, int resId) {
		show(ctx, resId, Toast.LENGTH_LONG);
	}

	public static void showShort(Context ctx, int resId) {
		show(ctx, resId, Toast.LENGTH_SHORT);
	}


	public static void showLong(Context ctx, String message) {
		show(ctx, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Context ctx, String message) {
		show(ctx, message, Toast.LENGTH_SHORT);
	}

	/**
	 * With no extra arguments, Java picks the fixed-arity showLong(ctx, message) instead, so no
	 * formatting happens.
	 */
	public static void showLong(Context ctx, String message, Object... args) {
		// Placeholders are {0}, {1} and so on: "{0} items" with 3 gives "3 items". A single quote
		// starts quoted text and is dropped unless it is doubled.
		String stringWithArgs = MessageFormat.format(message, args);
		show(ctx, stringWithArgs, Toast.LENGTH_LONG);
	}

	public static void showShort(Context ctx, String message, Object... args) {
		String stringWithArgs = MessageFormat.format(message, args);
		show(ctx, stringWithArgs, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context ctx, int resId, Object... args) {
		if (null != ctx) {
			// The context is checked here because getString needs it before the call is passed on.
			String message = ctx.getString(resId);
			showLong(ctx, message, args);
		}
	}

	public static void showShort(Context ctx, int resId, Object... args) {
		if (null != ctx) {
			String message = ctx.getString(resId);
			showShort(ctx, message, args);
		}
	}
}
