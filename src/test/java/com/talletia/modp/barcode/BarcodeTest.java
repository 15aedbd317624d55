/*
 * Checks the module's entry point from a host activity. Barcode.startBarcodeDownload must start an
 * intent that the package manager resolves to BarcodeDownload, so the manifest entry is used, and
 * the bundle's extras must travel with that intent.
 */
package com.talletia.modp.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.modp.barcode.ui.BarcodeDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

	@Test
	public void startReachesTheScannerThroughTheManifestWithTheBundlesExtras() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("from", "host");

		new Barcode().startBarcodeDownload(host, bundle);

		// Robolectric records started activities instead of running them, so the intent is taken
		// from the host's shadow.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(BarcodeDownload.class.getName(),
				host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		assertEquals("host", intent.getStringExtra("from"));
	}
}
