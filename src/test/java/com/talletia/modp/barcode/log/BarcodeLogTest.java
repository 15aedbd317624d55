/*
 * Checks BarcodeLog's two static switches. While the log is closed, nothing is written. Once it is
 * open, it appends time-stamped lines ending in CRLF to numbered files under barcodelog on
 * external storage, and it goes on to the next file once the current one is past 20 KB. With file
 * saving off, it writes to logcat instead.
 */
package com.talletia.modp.barcode.log;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BarcodeLogTest {

	@After
	public void closeLog() {
		// Both switches are static, so they are put back to closed and saving-to-file for the next
		// test.
		BarcodeLog.setOpenLog(false);
		BarcodeLog.setSaveToFile(true);
	}

	@Test
	public void anOpenedLogAppendsStampedLinesAndMovesOnPast20KB() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "barcodelog");

		BarcodeLog.debug("BARCODE", "closed");
		assertFalse(dir.exists());

		BarcodeLog.setOpenLog(true);
		BarcodeLog.info("BARCODE", "first");
		File first = new File(dir, "BarcodeLog1.txt");
		String text = new String(Files.readAllBytes(first.toPath()), UTF_8);
		// Each line reads yyyy/MM/dd HH:mm:ss, then three spaces, then the message.
		assertTrue(text, text.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}   first\r\n"));

		// Filling the first file to 20 KB plus one byte sends the next line to BarcodeLog2.txt and
		// leaves the first file's length unchanged.
		Files.write(first.toPath(), new byte[20 * 1024 + 1]);
		BarcodeLog.warn("BARCODE", "second");
		assertEquals(20 * 1024 + 1, first.length());
		assertTrue(new String(Files.readAllBytes(new File(dir, "BarcodeLog2.txt").toPath()), UTF_8).endsWith("   second\r\n"));
	}

	@Test
	public void withoutSaveToFileTheLogGoesToLogcat() {
		BarcodeLog.setOpenLog(true);
		BarcodeLog.setSaveToFile(false);
		BarcodeLog.error("BARCODE", "to logcat");
		assertEquals("to logcat", ShadowLog.getLogsForTag("BARCODE").get(0).msg);
	}
}
