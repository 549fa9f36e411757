/*
 * Holds one shared Gson built when the class loads. It writes and parses dates as yyyyMMddHHmmss,
 * fourteen digits with no separators, and it leaves out any field named slideView in any class.
 */
package com.taldevex.app.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DefaultGson {
	private static Gson sGson;
	static {
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyyMMddHHmmss");
		builder.setExclusionStrategies(new SlideViewExclusionStrategy());
		sGson = builder.create();
	}

	private DefaultGson() {
	}

	public static Gson get() {
		return sGson;
	}

	private static class SlideViewExclusionStrategy implements
			ExclusionStrategy {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// Fields match by name only, whatever class declares them.
			return "slideView".equals(f.getName());
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}
}
