/*
 * Tracks the app's open activities in one static stack and finishes them on demand. Activities are
 * pushed by addActivity, and each kill method both removes the matching entries from the stack and
 * calls finish on them, so the stack and the screens stay in step. The class-based variants match
 * by exact class name and the instance-based ones by equality. Every method is synchronized on the
 * class, and exit finishes every activity before ending the process.
 */
package com.taldevex.app.util;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class AppMgr {
	/**
	 * The top of the stack is the most recently added activity, and getTopActivity and
	 * killAllActivities rely on that order.
	 */
	private static Stack<Activity> mActivitiesStack = new Stack<Activity>();

	private AppMgr() {
	}

	public static synchronized Stack<Activity> getActivitiesStack() {
		return mActivitiesStack;
	}

	public static synchronized void addActivity(Activity activity) {
		// Null is dropped here, so the kill methods can dereference every stored entry.
		if (activity != null)
			mActivitiesStack.push(activity);
	}

	public static synchronized void killActivities(Activity... activities) {
		for (Activity activity : activities) {
			mActivitiesStack.remove(activity);
			activity.finish();
		}
	}

	public static synchronized void killActivities(Class<?>... activityClass) {
		if (activityClass == null || activityClass.length == 0)
			return;

		// Entries are removed through the iterator, which avoids a ConcurrentModificationException
		// while the stack is being walked.
		Iterator<Activity> iterator = mActivitiesStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			for (Class<?> each : activityClass) {
				// Names are compared for equality, so a subclass of a listed class does not match.
				if (activity.getClass().getName().equals(each.getName())) {
					iterator.remove();
					activity.finish();
				}
			}
		}
	}

	public static synchronized Activity getTopActivity() {
		// Stack.peek throws EmptyStackException when the stack is empty, and killTopActivity
		// passes that on.
		return mActivitiesStack.peek();
	}

	public static synchronized void killTopActivity() {
		killActivities(getTopActivity());
	}

	public static synchronized void killAllActivities() {
		while (!mActivitiesStack.isEmpty()) {
			Activity activity = mActivitiesStack.pop();
			activity.finish();
			System.out.println(activity.getClass().getSimpleName()
					+ "is finishing...");
		}
	}

	public static synchronized void killActivitiesExcept(
			Activity... keepActivities) {
		// An empty keep list returns early rather than finishing everything; killAllActivities
		// does that.
		if (keepActivities == null || keepActivities.length == 0)
			return;

		Iterator<Activity> iterator = mActivitiesStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			List<Activity> keepActivitiesList = Arrays.asList(keepActivities);
			if (!keepActivitiesList.contains(activity)) {
				iterator.remove();
				activity.finish();
			}
		}
	}

	public static synchronized void killActivitiesExcept(
			Class<?>... keepActivitiesClass) {
		if (keepActivitiesClass == null || keepActivitiesClass.length == 0)
			return;

		Iterator<Activity> iterator = mActivitiesStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			boolean keepFlag = false;

			for (Class<?> each : keepActivitiesClass) {
				if (activity.getClass().getName().equals(each.getName())) {
					keepFlag = true;
					break;
				}
			}

			if (!keepFlag) {
				iterator.remove();
				activity.finish();
			}
		}
	}

	public static synchronized void exit(Context context) {
		// Activities are finished first and the process is killed next; System.exit is reached
		// only if killProcess has not already ended it.
		killAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

}
