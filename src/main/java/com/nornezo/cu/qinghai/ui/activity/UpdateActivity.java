/*
 * Downloads an upgrade APK from the URL passed in the launching intent into a per-version folder
 * on external storage, then hands the file to the system package installer. onCreate reads the
 * extras and derives the file name, update() prepares the folder and checks storage, and
 * downloadFile() does the network and disk work on a background thread. That thread reports only
 * through messages to myhandler, which runs on the main thread and drives the progress bar and
 * error dialogs. The background thread and the handler share the static fields, and isCancel, set
 * in onDestroy, halts both.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import com.nornezo.cu.qinghai.R;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.file.WasuFileManagerImpl;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.util.WasuLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 更新升级
 * 
 */
public class UpdateActivity extends Activity {

	private static UpdateActivity this_;
	private static File anzhFile;
	/**
	 * Relative to the external storage root; each release version gets its own subfolder under it.
	 */
	private static String update_path = "documents/wasu/Upgrade";
	private static String apk_path = update_path + "/" + SysInfo.sw_rel_ver;
	private static String apk_name;
	private String softwareUrl;
	private static ProgressBar pb;
	private static final int PROGRESS_UPDATE = 0;
	private static final int UPDATE_FAILURE = 1;
	private static final int SDCARD_EXCEPTION = 2;
	private static final int UPDATE_EXCEPTION = 3;
	private static final String TAG = "UpdateActivity";
	/*** 0 是启动的按钮 1 点击后的按钮 */
	private static int which_update = 0;
	/**
	 * Written on the main thread and polled by the download thread between steps and on each read.
	 */
	private boolean isCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		this_ = this;
		pb = (ProgressBar) findViewById(R.id.pb);
		Intent intent = getIntent();
		which_update = intent.getIntExtra("which_update", 0);
		softwareUrl = intent.getStringExtra("updateFile");
		// With no URL there is nothing to fetch, so the UPDATE_EXCEPTION dialog is shown instead.
		if (TextUtils.isEmpty(softwareUrl)) {
			sendMessage(UPDATE_EXCEPTION);
			return;
		}
		apk_name = softwareUrl.substring(softwareUrl.lastIndexOf("/") + 1);
		update();
	}

	@Override
	protected void onDestroy() {
		isCancel = true;
		super.onDestroy();
	}

	private void update() {
		// 创建目录，为了存储升级包
		new WasuFileManagerImpl().createDirectory(SysInfo.sw_rel_ver, Environment.getExternalStorageDirectory() + File.separator + update_path);
		anzhFile = new File(Environment.getExternalStorageDirectory() + File.separator + apk_path + File.separator + apk_name);
		// Requires storage that is both mounted and writable; otherwise the storage-error dialog
		// is shown.
		if (isExistSdcard()) {
			downloadFile();
		} else {
			sendMessage(SDCARD_EXCEPTION);
		}
	}

	/*** @return 当sdcard存在时，返回true */
	private static boolean isExistSdcard() {
		String sdCardStatus = Environment.getExternalStorageState();
		boolean flag = Environment.MEDIA_MOUNTED.equals(sdCardStatus);
		if (flag) {
			flag = Environment.getExternalStorageDirectory().canWrite();
		}
		return flag;
	}

	/*** @return 返回sdcard剩余容量 */
	private static long getAvailableStore(final String filePath) {
		StatFs statFs = new StatFs(filePath);
		long blocSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		long availaBlock = statFs.getAvailableBlocks();
		long totalSpace = totalBlocks * blocSize;
		long availableSpare = availaBlock * blocSize;
		return availableSpare;
	}

	private void downloadFile() {
		new Thread() {

			@Override
			public void run() {
				InputStream is = null;
				try {
					WasuLog.i(TAG, "softwareUrl=" + softwareUrl);
					if (isCancel) {
						return;
					}
					is = WasuWebUtils.doPostReturnAsStream(softwareUrl, null, 30000, 30000);
					if (null != is) {
						long length = WasuWebUtils.getContentLength();
						WasuLog.i(TAG, "getContentLength=" + length);
						WasuLog.i(TAG, "getResponseCode=" + WasuWebUtils.getResponseCode());
						// 处理302重定向，按新地址重新请求
						if (length == -1 && WasuWebUtils.getResponseCode() == 302) {
							if (WasuWebUtils.getLocation() != null && WasuWebUtils.getLocation().length() > 0) {
								if (isCancel) {
									return;
								}
								is = WasuWebUtils.doPostReturnAsStream(WasuWebUtils.getLocation(), null, 30000, 30000);
							}

							if (is != null) {
								length = WasuWebUtils.getContentLength();
							}
						}

						WasuLog.i(TAG, "software length=" + length);

						// 未获取到文件长度
						if (length == -1) {
							WasuLog.i(TAG, "downException");
							downException();
							return;
						}
						WasuLog.i(TAG, "software length=" + length);
						if (anzhFile.exists()) {
							// 若手机中已经存在相同版本的apk
							// 若手机中已经存在的版本与服务器端的版本不一致，先删除以存在版本，再下载
							WasuLog.i(TAG, "已经存在的版本大小=" + anzhFile.length());
							WasuLog.i(TAG, "网关的版本大小=" + length);
							WasuLog.i(TAG, "是否相同=" + (length == anzhFile.length()));
							// A saved file whose size matches the server length counts as already
							// downloaded and is installed directly; any other size is deleted and
							// fetched again.
							if (length == anzhFile.length()) {
								WasuLog.i(TAG, "install");
								install();
								return;
							} else {
								WasuLog.i(TAG, "delete");
								anzhFile.delete();
							}
						}
						WasuLog.i(TAG, "available");
						// Fewer than 10 MB free aborts with the storage-error dialog, whatever the
						// package size.
						if (getAvailableStore(Environment.getExternalStorageDirectory().getPath()) / 1024 / 1024 < 10) {
							sendMessage(SDCARD_EXCEPTION);
							return;
						}
						WasuLog.i(TAG, "down");
						long total = 0;
						int progress = 0;
						File dir = new File(Environment.getExternalStorageDirectory() + File.separator + apk_path);
						if (!dir.exists()) {
							dir.mkdirs();
							WasuLog.i(TAG, "create_succes");
						}

						anzhFile.createNewFile();
						FileOutputStream fileOutputStream = new FileOutputStream(anzhFile);
						byte[] buf = new byte[1024];
						// Reading stops at end of stream or as soon as the activity is cancelled.
						for (int ch; (ch = is.read(buf)) > 0 && !isCancel;) {
							fileOutputStream.write(buf, 0, ch);
							total += ch;
							// Percent of length, computed in long before the cast, e.g. 512000 of
							// 1024000 bytes gives 50; a message goes out only when the percentage
							// changes.
							int temp = (int) (total * 100 / length);
							if (progress != temp) {
								Message msg = new Message();
								msg.arg1 = progress;
								msg.what = PROGRESS_UPDATE;
								myhandler.sendMessage(msg);
								progress = temp;
							}
							WasuLog.i(TAG, "down arg1=" + progress + " total=" + total + " length=" + length);
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// A short file, from a dropped stream or a cancel, is reported as failure
						// rather than installed.
						if (total < length) {
							downException();
							return;
						}
						Message msg = new Message();
						msg.arg1 = (int) (total * 100 / length);
						msg.what = PROGRESS_UPDATE;
						myhandler.sendMessage(msg);
						install();
					} else {
						WasuLog.i(TAG, "downException1");
						downException();
					}
				} catch (Exception e) {
					WasuLog.i(TAG, "eee=" + e.toString());
					e.printStackTrace();
					downException();
				} finally {
					WasuWebUtils.release();
				}
			}

			// Errors are routed through the handler because dialogs must be built on the main
			// thread.
			private void downException() {
				sendMessage(UPDATE_FAILURE);
			}
		}.start();
	}

	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Once destroyed, queued messages are dropped so no dialog is opened on a finished
			// activity.
			if (!isCancel)
				switch (msg.what) {
					case PROGRESS_UPDATE:
						pb.setProgress(msg.arg1);
						break;
					case UPDATE_FAILURE:
						new AlertDialog.Builder(this_).setMessage(R.string.update_network_error).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 如果安装包存在，则删除
								if (anzhFile.exists()) {
									anzhFile.delete();
								}
								if (which_update == 0) {
									this_.finish();
									System.exit(0);
								} else {
									setResult(RESULT_OK);
									this_.finish();
								}
							}
						}).create().show();
						break;
					case SDCARD_EXCEPTION:
						new AlertDialog.Builder(this_).setMessage(R.string.update_sdcard_error).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (which_update == 0) {
									this_.finish();
									System.exit(0);
								} else {
									setResult(RESULT_OK);
									this_.finish();
								}
							}
						}).create().show();
						break;
					case UPDATE_EXCEPTION:
						new AlertDialog.Builder(this_).setMessage(R.string.update_error).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Unlike the other two dialogs, the first-run case here goes on to
								// ActivityMain instead of exiting the process.
								if (which_update == 0) {
									WasuLog.i(TAG, "which update");
									this_.finish();
									Intent intent = new Intent(UpdateActivity.this, ActivityMain.class);
									startActivity(intent);
								} else {
									WasuLog.i(TAG, "RESULT_OK");
									setResult(RESULT_OK);
									this_.finish();
								}
							}
						}).create().show();
						break;
				}
		};
	};

	private void install() {
		// Posted to the main thread because install() is called from the download thread; the
		// activity finishes right after starting the installer.
		myhandler.post(new Runnable() {
			@Override
			public void run() {
				installFile();
				finish();
			}
		});
	}

	private void installFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + apk_path + File.separator + apk_name)), "application/vnd.android.package-archive");

		// Needed to open the installer as a new task from this context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 0) {
			finish();
			setResult(RESULT_OK);
		}
	};

	/**
	 * Queues a message carrying only the code, e.g. SDCARD_EXCEPTION, for handleMessage to turn
	 * into a dialog.
	 */
	public void sendMessage(int whatMessage) {
		Message waitMessage = new Message();
		waitMessage.what = whatMessage;
		this.myhandler.sendMessage(waitMessage);
	}
}
