/*
 * Application subclass that exposes the process-wide Context and instance through static fields
 * set in onCreate. It also keeps a list of registered activities that exit finishes together.
 */
package com.fenlato.dai.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: DaiApp
 * @Description: 全局Application, 保存Context并管理需要一起关闭的Activity
 */
public class DaiApp extends Application {
	/**
	 * Stays null until the framework calls onCreate, so static callers must not use it earlier.
	 */
	public static Context appContext = null;
	private static DaiApp instance = null;
	/**
	 * Activities stay in this list until exit runs; nothing else removes them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
	}

	public static DaiApp getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭容器中所有的Activity, 进程继续运行
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing the list drops the references, so a later exit does not finish the same
		// activities again.
		activityList.clear();
	}
}
