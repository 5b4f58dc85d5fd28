/*
 * Checks the server for a newer app build and, if one exists, offers it in a dialog, downloads the
 * package to external storage and hands it to the system installer. getVersionUpgrade sends the
 * request, and its callback compares the returned version code with the installed one. It then
 * either calls appUpgrade, which shows the dialog, or clears old downloads. Confirming starts a
 * background thread running downLoadNewApp, which reports progress to the handler; the handler
 * updates the notification built by showDownLoadNotice and, on completion, installs the file only
 * after isSignedAsThisApp accepts it. The shared SoftApplication.isAppUpgrading flag keeps a
 * second download from starting while one runs.
 */
package com.brameria.mmtestdrive.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.mmtestdrive.R;
import com.brameria.mmtestdrive.application.SoftApplication;
import com.brameria.mmtestdrive.framework.network.HttpRequestAsyncTask;
import com.brameria.mmtestdrive.framework.network.Request;
import com.brameria.mmtestdrive.framework.network.RequestMaker;
import com.brameria.mmtestdrive.framework.network.ServerInterfaceDefinition;
import com.brameria.mmtestdrive.main.activity.MainActivity;
import com.brameria.mmtestdrive.setting.parser.UpdateVersionParser;
import com.brameria.mmtestdrive.setting.response.UpdateVersionResponse;
import com.brameria.mmtestdrive.util.DensityUtil;
import com.brameria.mmtestdrive.util.NetUtil;
import com.brameria.mmtestdrive.widget.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class UpdateVersion {

	/**
	 * Message codes sent from the download thread to handler, which switches on them.
	 */
	private static final int NO_SD_CARD = 1;
	private static final int PROGRESS_UPDATE = 2;
	private static final int PROGRESS_COMPLETE = 3;

	private Context context;
	/**
	 * 通知栏
	 */
	private NotificationManager notificationManager;
	/**
	 * 通知
	 */
	private Notification notification;
	/**
	 * 已下载百分比
	 */
	private int hadDownloadSize;

	/**
	 * File being written by downLoadNewApp; the handler reads it on PROGRESS_COMPLETE to start
	 * installation.
	 */
	private File downloadAppFile;

	/**
	 * Checked after each chunk is read; set false when a download thread starts and true once a
	 * download finishes.
	 */
	private boolean cancelDownload;

	/**
	 * Release notes from the last server response, set by appUpgrade and shown by appUpgradDialog,
	 * so appUpgrade must run first.
	 */
	private String content;
	
	/**
	 * Created without a Looper argument, so messages run on the thread that built this object;
	 * this lets the download thread reach the notification and toasts only through messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case NO_SD_CARD:
				showToast("升级失败，请插入SD卡");
				break;

			case PROGRESS_UPDATE:
				// Redraws the bar from the latest hadDownloadSize on a 0 to 100 scale; contentView
				// was assigned in showDownLoadNotice before the download thread started.
				notification.contentView.setProgressBar(
						R.id.pg_upgrade, 100, hadDownloadSize,
						false);
				notificationManager.notify(0, notification);
				break;
			case PROGRESS_COMPLETE:
				// Removes the progress notification, posted under the same id 0, before handing
				// the file to the installer.
				notificationManager.cancel(0);
				installLoadedApkFile(downloadAppFile);
				break;
			default:
				break;
			}
		}

	};

	public UpdateVersion(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Blank notification; its icon, ticker, view and intent are filled in only when a download
		// begins.
		notification = new Notification();
	}

	/**
	 * 检查应用升级的方法
	 */
	public void getVersionUpgrade() {

		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {

			HashMap<String, String> map = new HashMap<String, String>();

			// The parameter map is empty, so the request is identified by the interface constant
			// alone.
			Request request = RequestMaker.getInstance().getRequest(map,
					new UpdateVersionParser(),
					ServerInterfaceDefinition.OPT_GET_MAX_VERSION);

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<UpdateVersionResponse>() {

						@Override
						public void onComplete(
								UpdateVersionResponse response, String result) {
							// Null responses and responses with a nonzero code are ignored without
							// any message.
							if (response != null) {
								if (response.code == 0) {
									// Only a strictly greater server version code triggers the
									// upgrade; an equal or lower one means this build is current,
									// so leftover packages are removed.
									if (response.updateVersionBean.version > SoftApplication.softApplication
											.getAppVersionCode()) {

										appUpgrade(response);

									} else {
										deleteApk();
									}

								}
							}
						}

					});
		}

	}

	/**
	 * 应用升级
	 */
	private void appUpgrade(UpdateVersionResponse response) {
		if(response.updateVersionBean != null){
			content = response.updateVersionBean.content;
			// "0" selects the forced dialog and "1" the optional one; any other value shows
			// nothing.
			if ("0".equals(response.updateVersionBean.isMust)) {// 弹出强制升级对话框
				appUpgradDialog(true, response.updateVersionBean.download);
				
			} else if ("1".equals(response.updateVersionBean.isMust)) {// 弹出非强制升级对话框
				appUpgradDialog(false, response.updateVersionBean.download);
			}
		}
	};

	/**
	 * 删除已下载apk
	 */
	private void deleteApk() {
		// If the path is a directory, only its direct children are deleted; if it is a plain file,
		// the file itself is removed.
		File file = new File(getFileCacheDirectory());
		if (file.exists()) {
			// 如果是文件，删除掉
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * 在通知栏显示下载信息
	 */
	private void showDownLoadNotice() {
		Intent appIntent = new Intent(context, MainActivity.class);
		// 添加启动的action及category
		appIntent.setAction(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Tapping the notification opens MainActivity as a launcher entry.
		final PendingIntent appListIntent = PendingIntent.getActivity(context,
				0, appIntent, 0);
		notification.icon = R.drawable.logo2;
		notification.tickerText = "美美买车";
		// 自定义Notification的View
		notification.contentView = new RemoteViews(SoftApplication.softApplication.getPackageName(),R.layout.notice_app_upgrade);
		notification.contentIntent = appListIntent;
		notificationManager.notify(0, notification);
	}

	/**
	 * 下载新的apk
	 * 
	 * @param appName
	 *            保存的文件名
	 * @param downLoadUrl
	 *            下载链接
	 */
	private void downLoadNewApp(String appName, String downLoadUrl) {
		InputStream inputStream = null;
		FileOutputStream fos = null;

		// 判断SD卡是否挂载
		boolean rsdcardstate = "mounted".equals(Environment
				.getExternalStorageState());
		// Without mounted external storage, the flag is cleared so the user can retry, and the
		// handler shows a toast.
		if (!rsdcardstate) {
			SoftApplication.isAppUpgrading = false;
			handler.sendEmptyMessage(NO_SD_CARD);
		} else {
			// 文件保存路径
			try {
				File file = new File(getFileCacheDirectory());
				if (!file.exists()) {
					file.mkdirs();
				}
				URL url = new URL(downLoadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				inputStream = conn.getInputStream();
				// Content length from the response, used as the divisor for the percentage.
				double allFileSize = conn.getContentLength();// 文件大小
				downloadAppFile = new File(getFileCacheDirectory() + "/"
						+ appName);
				fos = new FileOutputStream(downloadAppFile);
				long notifUpdataPeriod = System.currentTimeMillis();
				byte[] bt = new byte[1024];
				double hasDownLoadFileSize = 0;
				int len = 0;
				while ((len = inputStream.read(bt)) != -1) {
					fos.write(bt, 0, len);
					hasDownLoadFileSize += len;
					// Percentage truncated to an int: for example, 512000 of 2048000 bytes gives
					// 25.
					hadDownloadSize = (int) (hasDownLoadFileSize
							/ allFileSize * 100);
					// Throttles notification updates to at most one every 500 ms, however small
					// the chunks are.
					if (System.currentTimeMillis() - notifUpdataPeriod > 500) {
						handler.sendEmptyMessage(PROGRESS_UPDATE);
						notifUpdataPeriod = System.currentTimeMillis();
					}
					if (cancelDownload) {
						break;
					}
				}
				// 判断是否下载完成
				if (!cancelDownload) {
					// Reached only when the loop ran to end of stream without a cancel.
					handler.sendEmptyMessage(PROGRESS_COMPLETE);
					cancelDownload = true;
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared on every outcome, exceptions included, so a failed download does not
				// block later attempts.
				SoftApplication.isAppUpgrading = false;
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fos != null) {
						fos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * app升级dialog
	 * 
	 * @param forcedUpgrade
	 *            true为强制升级，取消时退出应用
	 * @param upgradeUrl
	 */
	private void appUpgradDialog(final boolean forcedUpgrade,
			final String upgradeUrl) {
		final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_common,
				R.style.CustomDialogTheme);
		
		//布局拉伸展示(取屏幕宽度4/5)
		RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
		// Dialog width is four fifths of the screen width, divided first: 1080 px gives 1080/5*4 =
		// 864.
		params.width = DensityUtil.getWidth(context)/5*4;
		
		TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
		dialog_content.setText(content);
		TextView btn_upgrade_cancel = (TextView) dialog
				.findViewById(R.id.dialog_button01);
		btn_upgrade_cancel.setText("取消");
		TextView btn_upgrade_confirm = (TextView) dialog
				.findViewById(R.id.dialog_button02);
		btn_upgrade_confirm.setText("确定");
		btn_upgrade_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guards against a second concurrent download; the dialog is dismissed either way.
				if (SoftApplication.isAppUpgrading) {
					showToast("当前正在升级，请您不需要重新下载！");

				} else {
					showDownLoadNotice();
					new Thread() {

						@Override
						public void run() {
							SoftApplication.isAppUpgrading = true;
							cancelDownload = false;
							if (upgradeUrl != null) {
								// Keeps the URL's extension from the last dot, so a URL ending in
								// app.apk is saved as MMTestDrive.apk in the cache directory.
								String suffixName = upgradeUrl
										.substring(upgradeUrl.lastIndexOf("."),
												upgradeUrl.length());
								downLoadNewApp("MMTestDrive" + suffixName,
										upgradeUrl);
							}

						}
					}.start();
				}
				dialog.dismiss();

			}
		});
		btn_upgrade_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// For a forced upgrade, declining exits the app.
				if (forcedUpgrade) {
					SoftApplication.softApplication.quit();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 获取应用程序的缓存目录
	 * @return
	 */
	public static String getFileCacheDirectory() {
		File sdRootDir = Environment.getExternalStorageDirectory();
		// Fallback used only when the storage root is null; otherwise the result is an app folder
		// with an apk subfolder under that root.
		String sdcardRootDir = "/mnt/sdcard";
		if (sdRootDir != null) {
			sdcardRootDir = sdRootDir.getAbsolutePath() + "/"
					+ "MMTestDrive" + "/" + "apk";
		}
		return sdcardRootDir;
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	private void installLoadedApkFile(File file) {
		// Files that fail the package and signature check are deleted rather than installed.
		if (file == null || !isSignedAsThisApp(file)) {
			if (file != null) {
				file.delete();
			}
			showToast("升级失败");
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type makes the system installer open it.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 校验apk的包名与签名是否与当前应用一致
	 * 
	 * @param file
	 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Rejects unreadable archives, unsigned ones and any whose package name differs from this
		// app's.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signature sets are compared, so order and duplicates don't matter, but every signer
			// must appear on both sides.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 弹吐司
	 * 
	 * @param res
	 */
	public void showToast(String res) {
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹吐司
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络可用时发起请求，否则提示网络不可用
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener listener) {
		// Repeats the network check so callers other than getVersionUpgrade get the same toast
		// when offline.
		if (NetUtil.isNetDeviceAvailable(context)) {
			SoftApplication.softApplication.requestNetWork(request,
					listener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}
}
