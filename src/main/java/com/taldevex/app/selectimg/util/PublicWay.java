/*
 * App-wide mutable statics: a batch size and a shared, unsynchronized list of open activities.
 */
package com.taldevex.app.selectimg.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 7;// 相册一次加载数量
	public static List<Activity> activityList = new ArrayList<Activity>();// 销毁所有activity

}
