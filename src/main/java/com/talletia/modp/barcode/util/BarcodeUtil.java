/*
 * Static helpers with no state: a check of mounted storage that answers 1 or 0, and a command
 * runner that blocks until the process ends and gives the caller neither its exit code nor its
 * output.
 */
package com.talletia.modp.barcode.util;

import android.os.Environment;

import com.talletia.modp.barcode.log.BarcodeLog;

public class BarcodeUtil {

	/**
	 * Returns 1 while external storage is mounted, else 0.
	 */
	public static int isSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 1;
		}
		return 0;
	}

	/**
	 * Runs the command and waits for it; a failure is only logged.
	 */
	public static void exec(String[] args) {
		try {
			Runtime.getRuntime().exec(args).waitFor();
		} catch (Exception e) {
			BarcodeLog.error("BARCODE", "BarcodeUtil.exec Exception:" + e);
		}
	}
}
