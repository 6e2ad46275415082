/*
 * Checks a version server for a newer build, shows the result, and on request downloads the
 * package on a background thread and opens the system installer. onCreate binds the update button
 * and calls checkVersion; a successful response fills version and, only when it is newer,
 * initViews wires the button and loads the release page. A click runs startDownload, whose thread
 * reports each stage through postProgress to uiHandler, which updates the button text and calls
 * installApk when finished. The download thread writes totalSize and the handler reads it to
 * compute percentages. A static helper also rebuilds a file from an old file and a bsdiff patch.
 */
package com.jalravia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hanzhong.R;
import com.jalravia.entity.Version;
import com.jalravia.network.AppVersion;
import com.jalravia.network.Config;
import com.jalravia.network.ConvertUtils;
import com.jalravia.network.HttpClient2;
import com.jalravia.network.HttpClient2.ResponseCallback;
import com.jalravia.network.StorageUtils;
import com.jalravia.network.TrackerRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import io.sigpipe.jbsdiff.Patch;

import org.json.JSONObject;

/**
 * 应用程序版本升级界面
 * 
 */
public class VersionUpdateDetailActivity extends Activity {
	private WebView webView;
	private Version version;
	private Context context;
	private Button updateButton; // 立即更新

	/**
	 * Set from the response content length by the download thread and used by the handler as the
	 * divisor for percentages; reset to 0 once a download completes.
	 */
	int totalSize = 0;

	/**
	 * 请求更新
	 * */
	private void checkVersion() {
		try {
			String versionName = AppVersion.getVersionName(this);
			int versionCode = AppVersion.getVersionCode(this);
			// The request body is just {"deviceType": Config.buildType, "action": "checkVersion"};
			// the local version name and code are only used for display and comparison.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("deviceType", Config.buildType);
			jsonObject.put("action", "checkVersion");

			HttpClient2 httpRequset = new HttpClient2();
			httpRequset.post(Config.versionUrl,
					jsonObject.toString(), new ResponseCallback() {
						@Override
						public void onResponse(String result) {

							try {
								JSONObject jObject = new JSONObject(result);
								// Only code "1" with a Version whose version_id is above the local
								// versionCode shows the button; e.g. local 12 and server 13 shows
								// it, while server 12 hides it. Any other code or a parse
								// exception falls to the same "no new version" text.
								if (jObject.getString("code").equals("1")) {
									JsonObject dataJsonObject = (JsonObject) new JsonParser()
											.parse(jObject.getString("data"));
									// The anonymous subclass keeps the generic type so Gson can
									// build a Version from the "data" object.
									TypeToken<Version> typeToken = new TypeToken<Version>() {
									};
									version = new Gson().fromJson(
											dataJsonObject, typeToken.getType());

									if (version != null
											&& version.getVersion_id() > versionCode) {

										((TextView) findViewById(R.id.version_tip))
												.setText(getResources()
														.getString(
																R.string.havenewversion)
														+ version
																.getVersion_no()
														+ "，"
														+ getResources()
																.getString(
																		R.string.curversion)
														+ versionName
														+ " ["
														+ versionCode + "]");
										
										updateButton.setEnabled(true);
										updateButton.setVisibility(View.VISIBLE);
										// The click listener and release page are set up here
										// only, so the button has no action unless a newer version
										// was found.
										initViews();
									} else {

										((TextView) findViewById(R.id.version_tip))
												.setText(getResources()
														.getString(
																R.string.nonewversioncurversion)
														+ versionName
														+ " ["
														+ versionCode + "]");
										updateButton.setVisibility(View.GONE);
									}
								} else {

									((TextView) findViewById(R.id.version_tip))
											.setText(getResources().getString(
													R.string.nonewversioncurversion)
													+ versionName
													+ " ["
													+ versionCode + "]");
									
									updateButton.setVisibility(View.GONE);
								}
							} catch (Exception e) {

								((TextView) findViewById(R.id.version_tip))
										.setText(getResources().getString(
												R.string.nonewversioncurversion)
												+ versionName
												+ " ["
												+ versionCode + "]");
								updateButton.setVisibility(View.GONE);
								e.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			TrackerRecord trackerRecord = null;
			try {
				// A message whose obj is not a TrackerRecord leaves trackerRecord null and is
				// ignored.
				trackerRecord = (TrackerRecord) msg.obj;
			} catch (Exception e1) {

			}

			if (trackerRecord != null) {
				// Codes come from startDownload: 0 started, 1 chunk written, 2 finished with the
				// file saved, 3 failed.
				switch (trackerRecord.getCode()) {
				case 0:
					updateButton.setText("正在下载");
					break;
				case 1:
					// For example 5120 of 10240 bytes gives 50; values above 100 are clamped to
					// 100.
					long percent = trackerRecord.getDownloadedSize() * 100 / totalSize;
					if(percent > 100)
						percent = 100;
					updateButton.setText("已下载：" + percent + "%");
					break;
				case 2:
					trackerRecord.setDownloadedSize(0L);
					totalSize = 0;
					updateButton.setText("下载完成");
					updateButton.setEnabled(true);
					
					try {
						// The tag here is already the saved file path, and getSavePath keeps only
						// its last segment under the same data directory, so it resolves to the
						// same file.
						installApk(getSavePath(trackerRecord.getTag()));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					updateButton.setText("下载失败，请重试");
					updateButton.setEnabled(true);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private void postProgress(TrackerRecord trackerRecord) {
		try {
			android.os.Message msg = android.os.Message.obtain();
			// 下载线程会继续修改 trackerRecord，发送的是当前状态的副本
			TrackerRecord snapshot = new TrackerRecord();
			snapshot.setTag(trackerRecord.getTag());
			snapshot.setCode(trackerRecord.getCode());
			snapshot.setDownloadedSize(trackerRecord.getDownloadedSize());
			msg.obj = snapshot;
			// Each snapshot is a new object, so later changes by the download thread do not alter
			// messages already queued.
			uiHandler.sendMessage(msg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void startDownload(final String url) {
		updateButton.setText("正在下载");
		// The button stays disabled until the handler gets code 2 or 3, so a second download
		// cannot start meanwhile.
		updateButton.setEnabled(false);
		new Thread() {
			public void run() {

				InputStream is = null;
				FileOutputStream fos = null;
				TrackerRecord trackerRecord = new TrackerRecord();
				trackerRecord.setTag(url);
				try {
					URL url = new URL(trackerRecord.getTag());
					URLConnection conn = url.openConnection();
					// Asking for an uncompressed body keeps the content length equal to the bytes
					// written, so the percentage reaches 100.
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();
					is = conn.getInputStream();

					totalSize = conn.getContentLength(); // 获取文件大小
					// An unknown length (getContentLength gives -1) or zero is reported as failure
					// before any file is created.
					if (totalSize < 1 || is == null) {
						trackerRecord.setCode(3);
						postProgress(trackerRecord);
						return;
					}

					trackerRecord.setCode(0);
					trackerRecord.setDownloadedSize(0L);
					postProgress(trackerRecord);

					// The file name is the last URL segment, and an existing file with that name
					// is overwritten.
					fos = new FileOutputStream(
							getSavePath(trackerRecord.getTag())); // 创建文件


					byte buf[] = new byte[1024 * 10]; // 缓冲区

					// 写入到文件中
					do {
						// 下载文件
						int numread = is.read(buf);
						if (numread == -1) {
							break;
						}
						fos.write(buf, 0, numread);

						trackerRecord
								.setDownloadedSize(ConvertUtils
										.toLong(trackerRecord.getDownloadedSize())
										+ numread);
						trackerRecord.setCode(1);
						// A progress message is posted after every chunk of up to 10 KB.
						postProgress(trackerRecord);
					} while (true);

					is.close();
					is = null;
					fos.close();
					
					// The tag is replaced by the local path so the handler can locate the file to
					// install.
					trackerRecord.setTag(getSavePath(trackerRecord.getTag()));
					trackerRecord.setCode(2);
					postProgress(trackerRecord);

				} catch (Exception e) {
					// Any exception, including one mid-transfer, reports failure and re-enables
					// the button; the partly written file is left in place.
					trackerRecord.setCode(3);
					postProgress(trackerRecord);
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}

						if (fos != null) {
							fos.close();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * For example a URL ending in "a/b/app.apk" maps to "<data dir>/app.apk"; with no "/" the
	 * whole string is used, since lastIndexOf gives -1 and the substring starts at 0.
	 */
	private String getSavePath(String url) {
		String path = StorageUtils.ensureDataDir(this);
		return path + File.separator
				+ url.substring(url.lastIndexOf("/") + 1);
	}

	private void initViews() {
		// 立即更新
		updateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (version == null) {
					Toast.makeText(VersionUpdateDetailActivity.this,
							"检查失败，请稍候重试...", Toast.LENGTH_SHORT).show();
					return;
				}
				// The regex matches one backslash, so a URL written with backslashes still ends in
				// a "/" segment that getSavePath can split on.
				final String url = version.getDownload_url().replaceAll("\\\\",
						"/");
				startDownload(url);
			}
		});

		webView = findViewById(R.id.webview);
		if (version != null) {
			// The release notes page is loaded only when version info was received.
			webView.loadUrl(version.getRelease_url());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.version_update_detail);
		((TextView) this.findViewById(R.id.title)).setText(this.getResources()
				.getString(R.string.versionupdate));
		ImageButton leftButton = this
				.findViewById(R.id.image_btn_left);
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					Intent intent;
					// When the activity was opened with extra "from" equal to "launcher", going
					// back starts LauncherActivity before finishing; otherwise it just finishes.
					Bundle bundle = getIntent().getExtras();
					if (bundle != null) {
						String from = ConvertUtils.toSafeString(bundle
								.getString("from"));
						if (from.equals("launcher")) {
							intent = new Intent(
									VersionUpdateDetailActivity.this,
									LauncherActivity.class);
							VersionUpdateDetailActivity.this
									.startActivity(intent);
						}
					}
					VersionUpdateDetailActivity.this.finish();
				}
			});
		}

		this
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The button must be bound before checkVersion, because the response callback shows or
		// hides it.
		updateButton = this.findViewById(R.id.button_lijigengxin);
		checkVersion();
	}

	/**
	 * 安装程序
	 * 
	 * @param path 安装包路径
	 */
	private void installApk(String path) {
		try {
			
			// A null or empty path shows a prompt to download instead of opening the installer.
			if ((path == null || path.equals(""))) {
				Toast.makeText(this, "请下载", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = createInstallIntent(path,
						"application/vnd.android.package-archive");
				startActivity(intent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent createInstallIntent(String filePath, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The flag starts the installer in a new task, and the data is a file URI paired with the
		// package archive MIME type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(filePath);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		return intent;
	}

	/**
	 * 把 bsdiff 补丁 patch 应用到 oldZip，合成 newZip
	 */
	public static void patch(String oldZip, String newZip, String patch) throws Exception {
		// The old file and the patch are read fully into memory, and the output stream is closed
		// in finally even if patching throws.
		FileOutputStream out = new FileOutputStream(newZip);
		try {
			Patch.patch(readBytes(oldZip), readBytes(patch), out);
		} finally {
			out.close();
		}
	}

	private static byte[] readBytes(String path) throws Exception {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		// The array is sized from the file length cast to int, and readFully fills all of it or
		// throws.
		byte[] bytes = new byte[(int) file.length()];
		file.readFully(bytes);
		file.close();
		return bytes;
	}
}
