/*
 * Runs the scanner under Robolectric with CameraStandIn as the camera. Each test sets the activity
 * up and raises surfaceCreated, so the camera is open with the activity as its preview callback.
 * One test draws a QR code of a known text into a frame and expects the result screen, a picture,
 * one stored row and a finishing scanner, and it expects the load flag to be cleared on destroy.
 * The other shows a black frame and expects nothing to change.
 */
package com.talletia.modp.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.modp.barcode.host.CameraStandIn;
import com.talletia.modp.barcode.qccode.QBcodeSQLiteHelper;
import com.talletia.modp.barcode.qccode.QCcodeStatic;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class BarcodeDownloadTest {
	private ActivityController<BarcodeDownload> scanner;

	@Before
	public void openScanner() {
		// The picture field is static and outlives each activity, so it is cleared before every
		// test.
		BarcodeDownload.Barcode = null;
		scanner = Robolectric.buildActivity(BarcodeDownload.class).setup();
		// Robolectric creates no surface by itself, so surfaceCreated is raised by hand, and only
		// then does the scanner open the camera.
		CameraStandIn.showSurface(scanner.get().findViewById(R.id.preview_view));
	}

	private int records() {
		// A new helper on the same database counts the rows that the scanner stored.
		Cursor cursor = new QBcodeSQLiteHelper(scanner.get(), QBcodeSQLiteHelper.DB_NAME, null, QBcodeSQLiteHelper.DB_VERSION).select();
		return cursor.getCount();
	}

	@Test
	public void aFrameWithACodeStoresItAndOpensTheResult() throws Exception {
		assertTrue(QCcodeStatic.isQCcodeLoad());
		BitMatrix code = new QRCodeWriter().encode("hello 123", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Set modules become black and the rest white, as in a printed code.
				picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}

		CameraStandIn.showFrame(picture);

		Intent result = shadowOf(scanner.get()).getNextStartedActivity();
		assertEquals(QcodeResult.class.getName(), result.getComponent().getClassName());
		assertEquals("hello 123", result.getStringExtra("codeResultString"));
		assertNotNull(BarcodeDownload.Barcode);
		assertEquals(1, records());
		assertTrue(scanner.get().isFinishing());
		scanner.pause().stop().destroy();
		assertFalse(QCcodeStatic.isQCcodeLoad());
	}

	@Test
	public void aFrameWithoutACodeChangesNothing() {
		CameraStandIn.showFrame(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB));

		assertNull(shadowOf(scanner.get()).getNextStartedActivity());
		assertNull(BarcodeDownload.Barcode);
		assertEquals(0, records());
		assertFalse(scanner.get().isFinishing());
	}
}
