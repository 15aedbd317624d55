/*
 * Shows every stored scan, oldest first, in a list backed by one cursor from a helper that lives
 * as long as the activity. Tapping a row opens QcodeResult with that row's phone column, which
 * holds the scanned text, and finishes this screen. The clear button deletes all rows and swaps in
 * a fresh cursor, and the back button starts the scanner again. onDestroy lets go of the cursor
 * before it closes the helper.
 */
package com.talletia.modp.barcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talletia.modp.barcode.qccode.QBcodeSQLiteHelper;
import com.talletia.modp.barcode.ui.adapter.BarcodeHistoryAdapter;

/**
 * Lists the stored scans; a tapped row opens its text again in QcodeResult.
 */
public class BarcodeHistoryActivity extends Activity {
	// CursorAdapter needs an _id column; the table's key is Record_id.
	private static final String HISTORY_SQL = "SELECT *, Record_id AS _id FROM Record ORDER BY Record_id";
	/**
	 * Closed only in onDestroy, after the adapter has given up its cursor.
	 */
	private QBcodeSQLiteHelper helper = null;
	private BarcodeHistoryAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_history);

		helper = new QBcodeSQLiteHelper(this, QBcodeSQLiteHelper.DB_NAME, null, QBcodeSQLiteHelper.DB_VERSION);
		adapter = new BarcodeHistoryAdapter(this, helper.query(HISTORY_SQL, null), false);
		ListView listView = findViewById(R.id.listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read as a cursor on the tapped row, so its columns are read straight
				// away.
				Cursor cursor = (Cursor) adapter.getItem(position);
				// The history keeps no pictures, so the result screen shows none.
				BarcodeDownload.Barcode = null;
				Intent intent = new Intent(BarcodeHistoryActivity.this, QcodeResult.class);
				intent.putExtra("codeResultString", cursor.getString(cursor.getColumnIndex(QBcodeSQLiteHelper.PHONE)));
				intent.putExtra("isBarcodeHistoryActivity", "true");
				startActivity(intent);
				BarcodeHistoryActivity.this.finish();
			}
		});

		findViewById(R.id.clearView).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				helper.delete();
				// changeCursor closes the old cursor, so the list shows the emptied table at once.
				adapter.changeCursor(helper.query(HISTORY_SQL, null));
			}
		});

		findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(BarcodeHistoryActivity.this, BarcodeDownload.class));
				BarcodeHistoryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null closes the adapter's cursor, and only then is the helper's database closed.
		adapter.changeCursor(null);
		helper.close();
	}
}
