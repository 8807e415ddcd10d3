/*
 * Supplies one keypad key view per string in values, with the position doubling as the item id.
 * getView reuses convertView when one is given and inflates btn_item only otherwise.
 */
package com.evrafen.lockerlogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrafen.lockvchat.R;

/**
 * Keypad keys: one item a value, its text in the TextView button1.
 */
public class BtnAdapter extends BaseAdapter {
	private Context context;
	private String[] values;

	public BtnAdapter(Context context, String[] values) {
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Object getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.btn_item, parent, false);
		}
		((TextView) view.findViewById(R.id.button1)).setText(values[position]);
		return view;
	}
}
