/*
 * Runs the scan screen. The camera opens when the preview surface is created, or on resume while a
 * surface is still held, and closes on pause, on surface loss or after a decode. Each preview
 * frame goes to ZXing's QR reader, and frames without a code are dropped. On the first frame that
 * decodes, a thumbnail of it goes into the static Barcode field, and the text becomes a new
 * history row together with the fields QBcodeInfor parses from it. QcodeResult then starts with
 * the text and this screen finishes. QCcodeStatic's load flag is true from onCreate until
 * onDestroy.
 */
package com.talletia.modp.barcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talletia.modp.barcode.log.BarcodeLog;
import com.talletia.modp.barcode.qccode.QBcodeInfor;
import com.talletia.modp.barcode.qccode.QBcodeSQLiteHelper;
import com.talletia.modp.barcode.qccode.QCcodeStatic;

import java.io.IOException;

/**
 * The scanner: shows the camera preview and decodes its frames until one holds a QR code.
 */
public class BarcodeDownload extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** The picture of the frame that held the last decoded code; QcodeResult shows it. */
	public static Bitmap Barcode = null;
	/**
	 * Set by openCamera and cleared only by closeCamera. While it is set, openCamera returns at
	 * once, so the several paths that open the camera never open it twice.
	 */
	private Camera camera = null;
	/**
	 * Held from surfaceCreated to surfaceDestroyed. Null means there is no surface yet, which is
	 * why onResume checks it before opening.
	 */
	private SurfaceHolder surfaceHolder = null;
	/** Read once per opened camera, not on every frame. */
	private Camera.Size previewSize = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodedownload);
		QCcodeStatic.setQCcodeLoad(true);

		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);

		findViewById(R.id.Recordhistory).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(BarcodeDownload.this, BarcodeHistoryActivity.class));
				BarcodeDownload.this.finish();
			}
		});

		findViewById(R.id.closebarcodedownload).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				BarcodeDownload.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause that kept the surface, surfaceCreated does not come again.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing here frees the camera while the screen is in the background, and onResume opens
		// it again.
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QCcodeStatic.setQCcodeLoad(false);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(surfaceHolder);
			// From here until closeCamera clears the callback, every preview frame arrives in
			// onPreviewFrame.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			BarcodeLog.error("BARCODE", "BarcodeDownload.openCamera IOException:" + e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no frame reaches
			// onPreviewFrame after the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Frames come in the camera's default NV21 format, whose first width * height bytes are the
	 * luminance that the decoder reads.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop is the whole frame at offset 0,0 without mirroring. For a 640x480 preview, the
		// reader uses the first 307200 bytes of data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		Result result;
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame: the scanner goes on with the next one.
			return;
		}
		// Closing first stops further frames, so the same code is not decoded and stored twice
		// while this frame is handled.
		closeCamera();
		String codeResultString = result.getText();
		BarcodeLog.debug("BARCODE", "BarcodeDownload.onPreviewFrame codeResultString:" + codeResultString);
		// The thumbnail is the grey luminance at half the width and height, so a 640x480 frame
		// keeps a 320x240 picture.
		Barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);

		QBcodeInfor info = new QBcodeInfor(codeResultString);
		QBcodeSQLiteHelper helper = new QBcodeSQLiteHelper(this, QBcodeSQLiteHelper.DB_NAME, null,
				QBcodeSQLiteHelper.DB_VERSION);
		helper.insert(codeResultString, info.getMURL(), info.getMname(), info.getMcompany(), info.getMcost(),
				info.getMstrly(), info.getMapkid());
		helper.close();

		Intent intent = new Intent(this, QcodeResult.class);
		intent.putExtra("codeResultString", codeResultString);
		startActivity(intent);
		finish();
	}
}
