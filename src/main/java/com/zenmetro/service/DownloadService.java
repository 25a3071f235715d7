/*
 * A started service that downloads an update package on a background thread and reports through a
 * main-thread Handler that drives a status-bar notification. onStartCommand turns away new starts
 * while a download runs, shows the notification and starts the worker. download streams the body
 * into a .tmp file, posts percent messages, then renames the file to its final path. The handler
 * turns the last message into an install link or a failure status, clears the busy flag and stops
 * the service.
 */
package com.zenmetro.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenmetro.R;
import com.zenmetro.manager.ZenmetroNotificationManager;
import com.zenmetro.uitls.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 * Downloads "downloadUrl" to the path SettingsActivity checks, shows the progress in the status
 * bar, and makes the notification open the installer when done. The file is written under a
 * temporary name and renamed at the end, so SettingsActivity never finds a partial package.
 */
public class DownloadService extends Service {

	/** SettingsActivity.APK_URL */
	private static final String APK_URL = Environment.getExternalStorageDirectory() + "/download/zenmetro.apk";
	private static final int NOTIFICATION_ID = 200;

	private ZenmetroNotificationManager notificationManager;
	/**
	 * Read and written only on the main thread: set in onStartCommand and cleared by handler,
	 * never touched by the worker.
	 */
	private boolean downloading = false;

	/**
	 * msg.what is the percent (0-100), DOWNLOAD_FAIL or DOWNLOAD_COMPLETE.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ZenmetroNotificationManager.DOWNLOAD_FAIL:
				notificationManager.changeProgressStatus(ZenmetroNotificationManager.DOWNLOAD_FAIL);
				downloading = false;
				stopSelf();
				break;
			case ZenmetroNotificationManager.DOWNLOAD_COMPLETE:
				// 点击通知安装
				notificationManager.changeContentIntent(PendingIntent.getActivity(DownloadService.this, 0, getInstallIntent(new File(APK_URL)), PendingIntent.FLAG_UPDATE_CURRENT));
				// The bar reaches 100 only here, because the worker never posts 100 as a percent.
				notificationManager.changeProgressStatus(100);
				downloading = false;
				stopSelf();
				break;
			default:
				notificationManager.changeProgressStatus(msg.what);
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One download at a time.
		if (downloading) {
			return START_NOT_STICKY;
		}
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		// Set before the thread starts, so a second start arriving meanwhile is turned away.
		downloading = true;
		notificationManager = new ZenmetroNotificationManager(this, null, NOTIFICATION_ID);
		notificationManager.showCustomizeNotification(R.drawable.ic_launcher, getString(R.string.app_name) + "新版本下载", R.layout.notification_download_tip_layout);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(downloadUrl);
			}
		}).start();
		// START_NOT_STICKY: if the process dies mid-download, the system does not restart the
		// service.
		return START_NOT_STICKY;
	}

	/**
	 * Runs on the worker thread; reports through handler.
	 */
	private void download(String downloadUrl) {
		File apkFile = new File(APK_URL);
		File tmpFile = new File(APK_URL + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The mkdirs result is ignored; if the folder cannot be made, opening the .tmp file
			// throws and the download is reported as failed.
			apkFile.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length; then no percent
			// messages are posted and the bar waits for completion.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[8192];
			long count = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// Multiplying before dividing, in long, keeps precision without overflow:
					// 3,000,000 of 8,000,000 bytes gives 300,000,000 / 8,000,000 = 37.
					int percent = (int) (count * 100 / total);
					// 每增加 5% 刷新一次通知栏
					if (percent >= lastPercent + 5 && percent < 100) {
						lastPercent = percent;
						handler.sendEmptyMessage(percent);
					}
				}
			}
			// Closed before renaming so every byte is on disk; out is nulled so finally does not
			// close it a second time.
			out.close();
			out = null;
			// A failed rename is reported as a failed download, and the .tmp file is then deleted
			// in the catch block.
			if (!tmpFile.renameTo(apkFile)) {
				throw new IOException("rename failed");
			}
			handler.sendEmptyMessage(ZenmetroNotificationManager.DOWNLOAD_COMPLETE);
		} catch (IOException e) {
			AppLog.e("download failed: " + e.getMessage());
			// Removes the partial file so a later attempt starts from nothing.
			tmpFile.delete();
			handler.sendEmptyMessage(ZenmetroNotificationManager.DOWNLOAD_FAIL);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The same install Intent as SettingsActivity.install.
	 */
	private Intent getInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
