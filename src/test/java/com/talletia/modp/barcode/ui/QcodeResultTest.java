/*
 * Drives QcodeResult, the screen that shows a scanned text, through its intent extras and views
 * under Robolectric. open builds the intent as the scanner or the history would and keeps each
 * controller. After each test, every screen is paused, stopped and destroyed, and the static
 * picture is cleared. Countdown tests take real seconds. The cases cover the automatic download,
 * the open, share, cancel, save and close buttons, and the landscape layout.
 */
package com.talletia.modp.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QcodeResultTest {
	/**
	 * QcodeResult accepts this store link for downloads. A host that merely begins with the same
	 * name is refused.
	 */
	private static final String STORE_LINK = "http://mstore.wo.com.cn/appDetail.action";
	/**
	 * Every controller opened in a test, kept so that the After method can destroy each one.
	 */
	private final List<ActivityController<QcodeResult>> opened = new ArrayList<>();

	private QcodeResult open(String text, boolean fromHistory) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QcodeResult.class);
		intent.putExtra("codeResultString", text);
		// The history flag is the string true rather than a boolean extra, matching what
		// BarcodeHistoryActivity sends.
		if (fromHistory) {
			intent.putExtra("isBarcodeHistoryActivity", "true");
		}
		ActivityController<QcodeResult> controller = Robolectric.buildActivity(QcodeResult.class, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	@After
	public void stopCountdowns() {
		for (ActivityController<QcodeResult> controller : opened) {
			controller.pause().stop().destroy();
		}
		BarcodeDownload.Barcode = null;
	}

	/** Lets the countdown's timer run for real time, handing its ticks to the main looper. */
	private static void tick(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(QcodeResult result, int id) {
		return ((TextView) result.findViewById(id)).getText().toString();
	}

	@Test
	public void theCountdownHandsAProductIndexLinkToTheDownloadManager() throws Exception {
		// A link with productIndex=23134: after 5.5 seconds, past the five-second countdown, the
		// download-manager intent carries 23134 as appId and the countdown text is gone.
		QcodeResult result = open("下载地址: " + STORE_LINK + "?productIndex=23134", false);
		tick(5500);

		Intent download = shadowOf(result).getNextStartedActivity();
		assertEquals("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE", download.getAction());
		assertEquals("barcode", download.getStringExtra("source"));
		assertEquals("23134", download.getStringExtra("appId"));
		assertEquals(View.GONE, result.findViewById(R.id.TaskTimeShow).getVisibility());
	}

	@Test
	public void openLinkSendsAStoreLinkAndRefusesOtherHosts() throws Exception {
		// Three lines, one per colon-separated field. The link is followed by a space and more
		// text, which the sent url leaves out.
		QcodeResult result = open("应用名称:沃商店\n开发者:中国联通\n下载地址: " + STORE_LINK + " 免费", false);
		result.findViewById(R.id.OpenLink).performClick();
		Intent download = shadowOf(result).getNextStartedActivity();
		assertEquals("download", download.getStringExtra("flag"));
		// The item extra is a JSON string. The app name and developer come from the first two
		// lines, and url stops at the space.
		JSONObject item = new JSONObject(download.getStringExtra("item"));
		assertEquals("沃商店", item.getString("appname"));
		assertEquals("中国联通", item.getString("caption"));
		assertEquals(STORE_LINK, item.getString("url"));

		// A host that begins with the store's host but goes on is refused with a toast and starts
		// nothing.
		result = open("http://mstore.wo.com.cn.example.org/app.apk", false);
		result.findViewById(R.id.OpenLink).performClick();
		assertNull(shadowOf(result).getNextStartedActivity());
		assertEquals("非沃商店应用不能下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textWithoutALinkShowsNoLinkControls() {
		QcodeResult result = open("hello 123", false);
		assertEquals("hello 123", text(result, R.id.QcoderOutputText));
		for (int id : new int[] { R.id.OpenLink, R.id.Share, R.id.TaskTimeShow, R.id.CancelTimerTask }) {
			assertEquals(View.GONE, result.findViewById(id).getVisibility());
		}
	}

	@Test
	public void cancelStopsTheCountdown() throws Exception {
		QcodeResult result = open(STORE_LINK, false);
		result.findViewById(R.id.CancelTimerTask).performClick();
		// Waiting lets any tick that was still due arrive. The text stays empty and the cancel
		// button stays hidden, so the countdown has stopped.
		tick(1500);

		assertEquals("", text(result, R.id.TaskTimeShow));
		assertEquals(View.GONE, result.findViewById(R.id.CancelTimerTask).getVisibility());
	}

	@Test
	public void shareSendsTheChooserAndTheCountdownRestartsFrom5OnReturn() throws Exception {
		QcodeResult result = open(STORE_LINK, false);
		// After 2.5 seconds the countdown text shows 4, not the starting 5.
		tick(2500);
		assertEquals("4秒钟后将自动下载", text(result, R.id.TaskTimeShow));

		result.findViewById(R.id.Share).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT, and the text of that intent ends
		// with the link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

		// Pausing and resuming the same controller acts as the return from the chooser. The
		// countdown shows 5 again and reaches 4 after the same 2.5 seconds.
		opened.get(0).pause().resume();
		assertEquals("5秒钟后将自动下载", text(result, R.id.TaskTimeShow));
		tick(2500);
		assertEquals("4秒钟后将自动下载", text(result, R.id.TaskTimeShow));
	}

	@Test
	public void saveWritesTheJpegOnlyWithStorageAndAPicture() throws Exception {
		BarcodeDownload.Barcode = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		QcodeResult result = open("hello 123", false);

		// With storage removed, saving gives a toast and writes nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		result.findViewById(R.id.savephoto).performClick();
		assertEquals("请插入内存卡", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		result.findViewById(R.id.savephoto).performClick();
		// The saved picture is registered through a MediaStore insert whose DATA column holds the
		// JPEG's path. The file is deleted afterwards so that none is left behind.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(result.getContentResolver()).getInsertStatements();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues row = inserts.get(0).getContentValues();
		File jpeg = new File(row.getAsString(MediaStore.Images.Media.DATA));
		assertTrue(jpeg.getPath().startsWith("/sdcard/DCIM/barcode/"));
		assertTrue(jpeg.length() > 0);
		assertTrue(jpeg.delete());

		// With no picture, as after opening from history, saving gives a different toast.
		BarcodeDownload.Barcode = null;
		result = open("hello 123", false);
		result.findViewById(R.id.savephoto).performClick();
		assertEquals("二维码图片不存在无法保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeReturnsToWhereTheResultCameFromAndBackToTheScanner() {
		QcodeResult result = open("hello 123", true);
		result.findViewById(R.id.closeqcoderesult).performClick();
		// With the history flag set, close goes back to the history list; without it, close
		// returns to the scanner.
		assertEquals(BarcodeHistoryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		result = open("hello 123", false);
		result.findViewById(R.id.closeqcoderesult).performClick();
		assertEquals(BarcodeDownload.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		result = open("hello 123", true);
		// The back key goes to the scanner even when the result came from history, and it finishes
		// the screen.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BarcodeDownload.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void landscapeTurnsTheContentAndTheCountdown() {
		QcodeResult result = open("hello 123", false);
		// The landscape qualifier is added, and configurationChange applies it to the open screen.
		RuntimeEnvironment.setQualifiers("+land");
		opened.get(0).configurationChange();

		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) result.findViewById(R.id.ContentLayout)).getOrientation());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) result.findViewById(R.id.showtime)).getOrientation());
	}
}
