/*
 * Starts the activity for the barcode download action, optionally carrying the caller's extras;
 * the one-argument form sends none.
 */
package com.talletia.modp.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Barcode {
	public void startBarcodeDownload(Context mContext){
		this.startBarcodeDownload(mContext, null);
	}
	
	public void startBarcodeDownload(Context mContext, Bundle inputBundle){
		Intent intent = new Intent("com.talletia.modp.barcode.action.BARCODE_DOWNLOAD");
		// A null bundle adds no extras.
		if(inputBundle!=null){
			intent.putExtras(inputBundle);
		}
		mContext.startActivity(intent);
	}
}
