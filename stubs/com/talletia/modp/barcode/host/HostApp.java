/*
 * Follows the host through each started screen until one starts nothing or starts an activity
 * outside the module. Without the scan property, only the scanner screen is printed and no frame
 * is shown.
 */
package com.talletia.modp.barcode.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.modp.barcode.Barcode;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, a stand-in for the host app that opens the module, under Robolectric: it opens the
 * scanner, plays the camera with the picture file that -Dscan names, and prints each screen that
 * comes up with the texts that it shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class HostApp {

	@Test
	public void start() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new Barcode().startBarcodeDownload(host);
		Activity screen = bringUp(host);
		CameraStandIn.showSurface(find(screen.getWindow().getDecorView(), SurfaceView.class));
		String scan = System.getProperty("scan");
		if (scan != null) {
			CameraStandIn.showFrame(ImageIO.read(new File(scan)));
		}
		while (screen != null) {
			screen = bringUp(screen);
		}
	}

	/** Brings up the activity that the screen's next started intent resolves to, and prints it. */
	private static Activity bringUp(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			System.out.println("== started, outside the module: " + intent);
			return null;
		}
		Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		System.out.println("== screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
		return screen;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
