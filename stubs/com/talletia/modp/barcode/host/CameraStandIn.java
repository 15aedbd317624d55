/*
 * A real camera sends preview frames by itself once startPreview runs. Here a frame arrives only
 * when showFrame is called, drawn at whatever preview size the shadow's parameters report.
 */
package com.talletia.modp.barcode.host;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device camera, which can't run here: Robolectric's camera shadow, which also
 * keeps the camera that the module opened, so that a picture reaches it as a preview frame.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
	private static Camera opened = null;

	@Implementation
	protected static Camera open() {
		opened = ShadowCamera.open();
		return opened;
	}

	/** Raises surfaceCreated on the view's callbacks, as a device does once the window shows. */
	public static void showSurface(SurfaceView view) {
		ShadowSurfaceView shadow = Shadow.extract(view);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	/**
	 * Hands the picture, centred on white at the camera's preview size, to the opened camera as one
	 * NV21 preview frame: its luminance, then the chroma plane at 128.
	 */
	public static void showFrame(BufferedImage picture) {
		Camera.Size size = opened.getParameters().getPreviewSize();
		BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = frame.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, size.width, size.height);
		double scale = Math.min((double) size.width / picture.getWidth(), (double) size.height / picture.getHeight());
		int width = (int) (picture.getWidth() * scale), height = (int) (picture.getHeight() * scale);
		graphics.drawImage(picture, (size.width - width) / 2, (size.height - height) / 2, width, height, null);
		graphics.dispose();

		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				Color pixel = new Color(frame.getRGB(x, y));
				nv21[y * size.width + x] = (byte) ((299 * pixel.getRed() + 587 * pixel.getGreen() + 114 * pixel.getBlue()) / 1000);
			}
		}
		((ShadowCamera) Shadow.extract(opened)).invokePreviewCallback(nv21);
	}
}
