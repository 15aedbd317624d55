/*
 * Shows the result of a scanned QR code: the decoded text, the code image and, when the text holds
 * an http: link, a five-second countdown that then hands the link to the download-manager action.
 * onCreate takes the text from the intent and the image from the static BarcodeDownload.Barcode,
 * cuts the first link out of the text and checks its host. A Timer thread posts one message per
 * second to the main-thread handler, which updates the label and dispatches the download at zero.
 * The open button skips the wait, sharing pauses the countdown until onResume restarts it, and the
 * save button writes the image as a JPEG and registers it with MediaStore.
 */
package com.talletia.modp.barcode.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.modp.barcode.log.BarcodeLog;
import com.talletia.modp.barcode.util.BarcodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QcodeResult extends Activity {
	/**
	 * Subfolder under the DCIM directory that savePhototoSD creates and writes into.
	 */
	private static final String SAVE_DIR = "barcode";
	/**
	 * Host that isValronorUrl accepts, either exactly or as a dot-separated parent domain,
	 * compared in lower case.
	 */
	private static final String VALRONOR_HOST = "mstore.wo.com.cn";
	private ImageView CloseQcodeResult = null, ResultBitmap = null, SavePhoto = null;
	private Bitmap codeResultBitmap = null;
	/**
	 * DownLoadPath_Text stays null unless onCreate finds "http:" in the decoded text, and that
	 * null hides the link buttons and skips the countdown.
	 */
	private String DownLoadPath_Text, codeResultString;
	private TextView QcoderOutputText = null;
	private Button OpenLink = null, Share = null, CancelTimerTask = null;
	private LinearLayout showtime, ContentLayout = null;
	private Timer timer = null;
	/**
	 * Non-null only once onCreate has started a countdown; onResume and the cancel button treat it
	 * as a marker that a link exists, and it is not cleared when the countdown is cancelled.
	 */
	private TimerTask task = null;
	private boolean isBarcodeHistoryActivity = false;
	private String appName = "";
	private String appCaption = "";
	private TextView TaskTimeShow = null;
	/**
	 * Set once in onCreate from the link's host; read by the countdown and the open button to
	 * decide whether a link without productIndex may be downloaded.
	 */
	private boolean IsValronor = false;
	/**
	 * Raised by the share button so that the next onResume, after the chooser returns, restarts
	 * the countdown from five; onResume always lowers it again.
	 */
	private boolean IsCountdown = false;
	/**
	 * Seconds left. The handler shows the value before decrementing it, so the label reads 5, 4,
	 * 3, 2, 1 and dispatch happens on the fifth tick. Once it reaches 0 the open button does
	 * nothing.
	 */
	int downloadTime = 5;

	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * Timer thread are handled there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BarcodeLog.debug("BARCODE", "QcodeResult.handleMessage begin...");
			TaskTimeShow.setText(downloadTime + "秒钟后将自动下载");
			downloadTime--;
			if (downloadTime == 0) {
				if (codeResultString.contains("productIndex") && DownLoadPath_Text.contains("productIndex=")) {
					String AppId = DownLoadPath_Text.substring(DownLoadPath_Text.indexOf("productIndex=") + "productIndex=".length());

					BarcodeLog.debug("BARCODE", "QcodeResult.handleMessage" + " codeResultString:" + codeResultString + ", AppId:" + AppId);
					Intent notIntent = new Intent("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE");
					notIntent.putExtra("source", "barcode");
					notIntent.putExtra("appId", AppId);
					startActivity(notIntent);
					QcodeResult.this.finish();
				} else {
					if (IsValronor) {

						// App name and developer come from the decoded text: the part after the
						// first colon that follows each label, up to the next newline. If a label
						// or colon is missing, the field keeps its previous value, which is empty
						// at first.
						if (codeResultString.indexOf("应用名称") >= 0) {
							appName = codeResultString.substring(codeResultString.indexOf("应用名称"));
							appName.trim();

							if (appName.indexOf(":") >= 0) {
								appName = appName.substring(appName.indexOf(":") + 1);
								if (appName.indexOf("\n") >= 0)
									appName = appName.substring(0, appName.indexOf("\n"));
							}

						}
						if (codeResultString.indexOf("开发者") >= 0) {
							appCaption = codeResultString.substring(codeResultString.indexOf("开发者"));
							appCaption.trim();
							if (appCaption.indexOf(":") >= 0) {
								appCaption = appCaption.substring(appCaption.indexOf(":") + 1);
								if (appCaption.indexOf("\n") >= 0)
									appCaption = appCaption.substring(0, appCaption.indexOf("\n"));
							}
						}

						// The item id is the current time in milliseconds as a string; the icon
						// URL is empty and the size is 0, since nothing else about the app is
						// known here.
						JSONObject jsonObj = new JSONObject();
						long now = System.currentTimeMillis();
						try {
							jsonObj.put("id", now + "");
							jsonObj.put("appname", appName);
							jsonObj.put("iconUrl", "");
							jsonObj.put("caption", appCaption);
							jsonObj.put("size", 0);
							jsonObj.put("url", DownLoadPath_Text);

							BarcodeLog.debug("BARCODE", "QcodeResult.handleMessage jsonObj:" + jsonObj.toString());

							Intent notIntent = new Intent("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE");
							notIntent.putExtra("source", "barcode");
							notIntent.putExtra("flag", "download");
							notIntent.putExtra("item", jsonObj.toString());

							startActivity(notIntent);
							QcodeResult.this.finish();

						} catch (JSONException e) {
							// On a JSON error the activity stays open, but the code below still
							// stops the countdown.
							BarcodeLog.error("BARCODE", "QcodeResult.handleMessage JSONException:" + e);
							e.printStackTrace();
						}

					} else {
						Toast.makeText(QcodeResult.this, "非沃商店应用不能下载", Toast.LENGTH_SHORT).show();
					}
				}
				// Reached for every outcome at zero, including the refused-host toast, so the
				// timer always stops and the countdown controls disappear.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				TaskTimeShow.setVisibility(View.GONE);
				CancelTimerTask.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onResume() {

		super.onResume();
		// Restarts only when a countdown existed and sharing paused it. A fresh Timer is needed
		// because a cancelled Timer cannot be scheduled again.
		if (task != null) {
			if (IsCountdown) {
				task = null;
				downloadTime = 5;
				TaskTimeShow.setText("5秒钟后将自动下载");
				TaskTimeShow.setVisibility(View.VISIBLE);
				CancelTimerTask.setVisibility(View.VISIBLE);
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};

				timer.schedule(task, 1000, 1000);
			}
		}
		IsCountdown = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Same layout switch as ChangeScreenDirection, but any orientation other than landscape or
		// portrait leaves the layouts as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ContentLayout.setOrientation(LinearLayout.HORIZONTAL);
			showtime.setOrientation(LinearLayout.VERTICAL);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ContentLayout.setOrientation(LinearLayout.VERTICAL);
			showtime.setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or the framework rejects it.
		// findView must run before ButtononClick because the listeners attach to the views it
		// looks up.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qcoderesult);

		findView();
		ButtononClick();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The image is not carried in the intent; it is read from the static
			// BarcodeDownload.Barcode, so it is whatever that class last stored.
			codeResultBitmap = BarcodeDownload.Barcode;
			codeResultString = bundle.getString("codeResultString");
			String isBarcodeHistoryActivityStr = bundle.getString("isBarcodeHistoryActivity");

			// Any non-blank value marks the caller as the history screen, which only changes where
			// the close button returns.
			if (isBarcodeHistoryActivityStr != null && isBarcodeHistoryActivityStr.trim().length() != 0) {
				isBarcodeHistoryActivity = true;
			} else {

				isBarcodeHistoryActivity = false;
			}

		}

		ChangeScreenDirection();

		if (BarcodeDownload.Barcode != null) {
			ResultBitmap.setImageBitmap(BarcodeDownload.Barcode);
		}

		if (codeResultString != null) {
			QcoderOutputText.setText(codeResultString);

			if (codeResultString.contains("http:")) {
				DownLoadPath_Text = codeResultString.substring(codeResultString.indexOf("http:"));
				if (DownLoadPath_Text.indexOf("\n") >= 0) {
					DownLoadPath_Text = DownLoadPath_Text.substring(0, DownLoadPath_Text.indexOf("\n"));
				}

				if (DownLoadPath_Text.indexOf(" ") >= 0) {
					DownLoadPath_Text = DownLoadPath_Text.substring(0, DownLoadPath_Text.indexOf(" "));
				}
			}

			// A null link gives false, so IsValronor is false whenever no link was found.
			IsValronor = isValronorUrl(DownLoadPath_Text);

			if (DownLoadPath_Text != null) {
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				};

				// The first tick comes after one second and then one every second, each posting
				// what=1 to the handler.
				timer.schedule(task, 1000, 1000);

			} else {
				// Without a link, or without any decoded text, the open, share and countdown
				// controls are hidden, leaving the image, text, save and close.
				OpenLink.setVisibility(View.GONE);
				Share.setVisibility(View.GONE);
				TaskTimeShow.setVisibility(View.GONE);
				CancelTimerTask.setVisibility(View.GONE);
			}
		} else {
			OpenLink.setVisibility(View.GONE);
			Share.setVisibility(View.GONE);
			TaskTimeShow.setVisibility(View.GONE);
			CancelTimerTask.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses the host with Uri; null input or a string without a host returns false. The suffix
	 * test includes the dot, so a sub-host of VALRONOR_HOST matches, while a name that merely ends
	 * with the same letters does not.
	 */
	private static boolean isValronorUrl(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(VALRONOR_HOST) || host.endsWith("." + VALRONOR_HOST);
	}

	/**
	 * Sets the starting arrangement: in landscape the content runs side by side with a vertical
	 * countdown row, otherwise it is stacked with a horizontal row. Any orientation other than
	 * landscape is treated as portrait.
	 */
	private void ChangeScreenDirection() {
		// 横屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ContentLayout.setOrientation(LinearLayout.HORIZONTAL);
			showtime.setOrientation(LinearLayout.VERTICAL);

		} else {
			// 竖屏
			ContentLayout.setOrientation(LinearLayout.VERTICAL);
			showtime.setOrientation(LinearLayout.HORIZONTAL);

		}
	}

	private void ButtononClick() {
		SavePhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				try {
					// With no image, nothing is written. The IOException catch covers the
					// exception that savePhototoSD declares.
					if (codeResultBitmap != null)
						savePhototoSD();
					else
						Toast.makeText(QcodeResult.this, "二维码图片不存在无法保存", Toast.LENGTH_SHORT).show();

				} catch (IOException e) {
					BarcodeLog.error("BARCODE", "QcodeResult.ButtononClick[onClick] IOException:" + e);
					e.printStackTrace();
				}
			}
		});

		CloseQcodeResult.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				Intent intent = null;
				// Goes to the history screen when the intent flagged it, otherwise to
				// BarcodeDownload, and finishes this activity either way.
				if (isBarcodeHistoryActivity) {
					intent = new Intent(QcodeResult.this, BarcodeHistoryActivity.class);

				} else {
					intent = new Intent(QcodeResult.this, BarcodeDownload.class);	
				}
				
				startActivity(intent);
				QcodeResult.this.finish();
			}
		});

		OpenLink.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Once the countdown has dispatched (downloadTime reached 0) a click is ignored.
				// Otherwise the timer is stopped first so the handler cannot dispatch a second
				// time.
				if (downloadTime < 1) {
					return;
				} else {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					if (codeResultString.contains("productIndex") && DownLoadPath_Text.contains("productIndex=")) {
						String appId = DownLoadPath_Text.substring(DownLoadPath_Text.indexOf("productIndex=") + "productIndex=".length());
						BarcodeLog.debug("BARCODE", "QcodeResult[OpenLink.setOnClickListener]" + " codeResultString:" + codeResultString + ", appId:" + appId);
						Intent notIntent = new Intent("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE");
						notIntent.putExtra("source", "barcode");
						notIntent.putExtra("appId", appId);
						startActivity(notIntent);
						QcodeResult.this.finish();
					} else {
						// Uses the same rules as the handler at zero but runs at once. If the host
						// is refused, the countdown controls stay visible even though the timer
						// has stopped.
						if (DownLoadPath_Text != null) {

							if (IsValronor) {

								if (codeResultString.indexOf("应用名称") >= 0) {
									appName = codeResultString.substring(codeResultString.indexOf("应用名称"));
									appName.trim();
									if (appName.indexOf(":") >= 0) {
										appName = appName.substring(appName.indexOf(":") + 1);
										if (appName.indexOf("\n") >= 0)
											appName = appName.substring(0, appName.indexOf("\n"));
									}
								}
								if (codeResultString.indexOf("开发者") >= 0) {
									appCaption = codeResultString.substring(codeResultString.indexOf("开发者"));
									appCaption.trim();
									if (appCaption.indexOf(":") >= 0) {
										appCaption = appCaption.substring(appCaption.indexOf(":") + 1);
										if (appCaption.indexOf("\n") >= 0)
											appCaption = appCaption.substring(0, appCaption.indexOf("\n"));
									}
								}

								long now = System.currentTimeMillis();
								JSONObject jsonObj = new JSONObject();
								try {
									jsonObj.put("id", now + "");
									jsonObj.put("appname", appName);
									jsonObj.put("iconUrl", "");
									jsonObj.put("caption", appCaption);
									jsonObj.put("size", 0);
									jsonObj.put("url", DownLoadPath_Text);

									BarcodeLog.debug("BARCODE", "QcodeResult[OpenLink.setOnClickListener] jsonObj:" + jsonObj.toString());

									Intent notIntent = new Intent("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE");
									notIntent.putExtra("source", "barcode");
									notIntent.putExtra("flag", "download");
									notIntent.putExtra("item", jsonObj.toString());

									startActivity(notIntent);
									QcodeResult.this.finish();

								} catch (JSONException e) {
									BarcodeLog.error("BARCODE", "QcodeResult.ButtononClick[OpenLink.setOnClickListener] JSONException:" + e);
									e.printStackTrace();
								}
							} else {
								Toast.makeText(QcodeResult.this, "非沃商店应用不能下载", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(QcodeResult.this, "二维码图片解码不成功不能分享", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		Share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Stopping the timer and raising IsCountdown pauses the countdown while the
				// chooser is open; onResume then restarts it from five instead of continuing.
				if (codeResultString != null) {

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					IsCountdown = true;
					String SMSText = "这是我用中国联通沃商店客户端二维码扫描得到记录\n" + codeResultString;

					// Sends a fixed prefix line plus the full decoded text as plain text through a
					// system chooser titled with this activity's title.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, SMSText);

					QcodeResult.this.startActivity(Intent.createChooser(intent, QcodeResult.this.getTitle()));

				} else {
					Toast.makeText(QcodeResult.this, "二维码图片解码不成功不能分享", Toast.LENGTH_SHORT).show();
				}

			}
		});

		CancelTimerTask.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancelling leaves task set, so sharing afterwards and returning still restarts
				// the countdown.
				if (task != null) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					TaskTimeShow.setVisibility(View.GONE);
					CancelTimerTask.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back always goes to BarcodeDownload, even when the close button would go to the history
		// screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, BarcodeDownload.class);
			startActivity(intent);
			finish();

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void findView() {
		ResultBitmap = findViewById(R.id.ResultBitmap);
		SavePhoto = findViewById(R.id.savephoto);
		SavePhoto.setVisibility(View.VISIBLE);

		CloseQcodeResult = findViewById(R.id.closeqcoderesult);

		QcoderOutputText = findViewById(R.id.QcoderOutputText);

		TaskTimeShow = findViewById(R.id.TaskTimeShow);

		OpenLink = findViewById(R.id.OpenLink);
		Share = findViewById(R.id.Share);

		CancelTimerTask = findViewById(R.id.CancelTimerTask);

		ContentLayout = findViewById(R.id.ContentLayout);
		showtime = findViewById(R.id.showtime);

	}

	/**
	 * Encodes at JPEG quality 100 into memory, so the whole file is held as one array before it is
	 * written.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	private void savePhototoSD() throws IOException {

		File destDir;
		// isSDCard() is called again for each check. 0 stops with a toast; 1 disables the save
		// button and makes sure the folder exists. Any other value writes to the same path without
		// creating the folder, then runs chmod 705 on the file and registers it in the internal
		// media store instead of the external one.
		if (BarcodeUtil.isSDCard() == 0) {
			Toast.makeText(this, "请插入内存卡", Toast.LENGTH_SHORT).show();
		} else {
			if (BarcodeUtil.isSDCard() == 1) {
				SavePhoto.setEnabled(false);
				destDir = new File("/sdcard/" + Environment.DIRECTORY_DCIM + "/" + SAVE_DIR + "/");
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
			}

			Calendar c = Calendar.getInstance();
			// Fields after the year are padded to two digits and Calendar.MONTH counts from 0, so
			// 9:05:07 contributes "090507".
			String saveFileName = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

			// Two saves within the same second share a name; the existing file is deleted first,
			// so the newer image replaces it.
			String url = "/sdcard/" + Environment.DIRECTORY_DCIM + "/" + SAVE_DIR + "/" + saveFileName + ".jpg";

			byte[] photoData = Bitmap2Bytes(codeResultBitmap);
			try {
				File file = new File(url);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				// A failed write shows no toast, but the stream is still flushed and closed. An
				// exception anywhere here returns before the media store learns of the file.
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				if (photoData != null) {
					if (write2(out, photoData)) {
						Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show();
					}
				}
				out.flush();
				out.close();
			} catch (Exception e) {
				BarcodeLog.error("BARCODE", "QcodeResult.savePhototoSD Exception:" + e);
				e.printStackTrace();
				return;
			}

			if (BarcodeUtil.isSDCard() != 1) {
				String[] args = { "chmod", "705", url };
				BarcodeUtil.exec(args);
			}

			// Inserting the path through the DATA column lists the saved file with the media
			// provider as a JPEG.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, url);
			values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

			ContentResolver resolver = getContentResolver();
			Uri uri;
			if (BarcodeUtil.isSDCard() == 1) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

			} else {
				uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
			}

			resolver.insert(uri, values);
		}
	}

	/**
	 * Reports failure as false instead of throwing, so savePhototoSD shows its success toast only
	 * when the write returned normally.
	 */
	public boolean write2(DataOutputStream out, byte[] photodata) {
		boolean result = false;
		try {
			out.write(photodata);
			result = true;
		} catch (Exception e) {
			BarcodeLog.error("BARCODE", "QcodeResult.write2 Exception:" + e);
			result = false;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks, so no message reaches the handler after the activity is
		// destroyed. When the handler or a button already cancelled it, timer is null and this is
		// skipped.
		if (timer != null) {
			timer.cancel();
		}
	}
}
