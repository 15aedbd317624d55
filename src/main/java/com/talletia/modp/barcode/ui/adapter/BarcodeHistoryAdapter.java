/*
 * Fills each list item of a scan-history list from one cursor row, writing the name, type, time
 * and phone columns into four text views of the barcode_history_item layout. The constructor's
 * inflater is used when the list needs a new item view; both newView and bindView then fill the
 * view through setChildView, so new and reused views get the same contents.
 */
package com.talletia.modp.barcode.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talletia.modp.barcode.ui.R;

public class BarcodeHistoryAdapter extends CursorAdapter {
    private LayoutInflater layoutInflater;

    public BarcodeHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        setChildView(view, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = this.layoutInflater.inflate(R.layout.barcode_history_item, null);
        setChildView(view, cursor);
        return view;
    }

    /**
     * The cursor must be positioned on a row that has the columns name, type, time and phone.
     */
    private void setChildView(View view, Cursor cursor) {
        TextView appNameView = view.findViewById(R.id.appNameView);
        appNameView.setText(cursor.getString(cursor.getColumnIndex("name")));
        TextView categoryView = view.findViewById(R.id.categoryView);
        categoryView.setText(cursor.getString(cursor.getColumnIndex("type")));
        TextView scanTimeView = view.findViewById(R.id.scanTimeView);
        scanTimeView.setText(cursor.getString(cursor.getColumnIndex("time")));
        TextView ResultTextView = view.findViewById(R.id.ResultTextView);
        // A null or empty phone sets the text to "" instead of leaving it unset, so a reused view
        // never keeps the previous row's phone.
        if (cursor.getString(cursor.getColumnIndex("phone")) == null || "".equals(cursor.getString(cursor.getColumnIndex("phone")))) {
            ResultTextView.setText("");
            return;
        }
        ResultTextView.setText(cursor.getString(cursor.getColumnIndex("phone")));
    }
}
