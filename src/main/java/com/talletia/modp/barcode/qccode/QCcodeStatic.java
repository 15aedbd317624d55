/*
 * Holds a process-wide load flag through static accessors; it starts false.
 */
package com.talletia.modp.barcode.qccode;

public class QCcodeStatic {
	private static boolean isQCcodeLoad = false;
	
	public static boolean isQCcodeLoad() {
		return isQCcodeLoad;
	}
	public static void setQCcodeLoad(boolean qCcodeLoad) {
		isQCcodeLoad = qCcodeLoad;
	}
}
