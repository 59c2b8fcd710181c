/*
 * Background service that downloads the new app package to external storage and shows progress in
 * a notification. It opens the installer only when the package matches this app's name and
 * signatures. onStartCommand checks storage, builds the notification and starts a worker thread
 * running download. download posts finish back through handler, so the final notification, the
 * toast and the installer launch run on the thread that created the service. The downloading flag
 * makes extra starts during a download skip the work, and finish clears it and stops the service.
 */
package com.fenlato.dai.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.fenlato.qingxietouzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * @ClassName: UpdateService
 * @Description: 后台下载新版本: 通知栏显示进度, 安装包的包名和签名与本应用一致时启动安装
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	/**
	 * One id is reused so the progress updates and the final result replace the same notification.
	 */
	private static final int NOTIFY_ID = 0x1001;
	private NotificationManager manager;
	private Notification.Builder builder;
	/**
	 * Created together with the service, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without mounted external storage there is nowhere to write the package, so the service
		// stops at once.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
			stopSelf();
			return START_NOT_STICKY;
		}
		if (!downloading) {
			downloading = true;
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("正在下载新版本").setContentText("0%").setProgress(100, 0, false)
					.setOngoing(true);
			manager.notify(NOTIFY_ID, builder.build());
			// Network and file work run on this thread, and progress notifications are sent from
			// it through builder and manager.
			new Thread() {
				public void run() {
					download(getString(R.string.root_http) + getString(R.string.url_newAPP));
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	private void download(String url) {
		// The file name is fixed, so each download overwrites the previous one.
		final File apk = new File(Environment.getExternalStorageDirectory(), "Test.apk");
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength is -1 when the server sends no length. percent then stays 0 and the
			// notification shows 0% until finish.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[1024];
			int done = 0, shown = 0;
			for (int n; (n = is.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				// 每增加5%更新一次通知
				int percent = length > 0 ? done * 100 / length : 0;
				// Updates come in steps of at least 5 points. With length 1000, reaching 60 bytes
				// gives 6%, which passes 0 + 5 and sets shown to 6; the next update needs 11%.
				if (percent >= shown + 5) {
					shown = percent;
					builder.setProgress(100, percent, false).setContentText(percent + "%");
					manager.notify(NOTIFY_ID, builder.build());
				}
			}
			out.close();
			is.close();
			ok = true;
		} catch (Exception e) {
			Log.d(TAG, "下载失败: " + e);
		}
		// Copied into a final local because the anonymous Runnable can only capture final
		// variables.
		final boolean downloaded = ok;
		handler.post(new Runnable() {
			public void run() {
				finish(apk, downloaded);
			}
		});
	}

	private void finish(File apk, boolean downloaded) {
		String text;
		if (!downloaded) {
			text = "下载失败";
		} else if (!matchesInstalledPackage(apk)) {
			// 与首页相同: 校验不通过的安装包删除, 不安装
			apk.delete();
			text = "安装包校验失败";
		} else {
			text = "下载完成";
			// The installer gets a file URI with the package MIME type. The new-task flag is
			// needed because startActivity is called from a service context.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Removes the progress bar and clears ongoing so the user can swipe away the final
		// notification.
		builder.setProgress(0, 0, false).setOngoing(false).setContentText(text);
		manager.notify(NOTIFY_ID, builder.build());
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		// Clearing the flag before stopSelf lets a later start begin a fresh download.
		downloading = false;
		stopSelf();
	}

	/**
	 * 安装包须能解析、带签名、包名与本应用相同且签名一致
	 */
	@SuppressWarnings("deprecation")
	private boolean matchesInstalledPackage(File apk) {
		PackageManager pm = getPackageManager();
		// GET_SIGNATURES makes the archive's signatures readable. A file the package manager
		// cannot parse gives null.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the count and order of signatures must
			// match the installed app's.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
