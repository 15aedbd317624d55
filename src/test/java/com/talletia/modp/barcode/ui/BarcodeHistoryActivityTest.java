/*
 * Walks the history screen through its controls. Two stored rows show in insertion order. Tapping
 * the second row sends its text to QcodeResult with the history flag and clears the saved picture.
 * Clear empties both the list and the table, and back starts the scanner.
 */
package com.talletia.modp.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.modp.barcode.qccode.QBcodeSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeHistoryActivityTest {

	@Test
	public void listsTheRecordsReopensATappedOneAndClears() {
		QBcodeSQLiteHelper helper = new QBcodeSQLiteHelper(RuntimeEnvironment.getApplication(), QBcodeSQLiteHelper.DB_NAME, null,
				QBcodeSQLiteHelper.DB_VERSION);
		helper.insert("first", null, null, null, null, "", null);
		helper.insert("second", null, null, null, null, "", null);
		// A picture is set first so that the tap can be seen to clear it.
		BarcodeDownload.Barcode = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		BarcodeHistoryActivity history = Robolectric.buildActivity(BarcodeHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds row 1, the second insert, through the adapter to read the text that row
		// shows.
		TextView text = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ResultTextView);
		assertEquals("second", text.getText().toString());

		shadowOf(list).performItemClick(1);
		Intent result = shadowOf(history).getNextStartedActivity();
		assertEquals(QcodeResult.class.getName(), result.getComponent().getClassName());
		assertEquals("second", result.getStringExtra("codeResultString"));
		assertEquals("true", result.getStringExtra("isBarcodeHistoryActivity"));
		assertNull(BarcodeDownload.Barcode);

		// The first screen finished on the tap, so a new one is set up to try the clear and back
		// buttons.
		history = Robolectric.buildActivity(BarcodeHistoryActivity.class).setup().get();
		history.findViewById(R.id.clearView).performClick();
		assertEquals(0, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(0, helper.select().getCount());

		history.findViewById(R.id.backView).performClick();
		assertEquals(BarcodeDownload.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}
}
