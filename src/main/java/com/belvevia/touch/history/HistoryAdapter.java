/*
 * Supplies the rows of a history list, each showing one HistoryEntry's bitmap, value text and
 * translate text. getCount, getItem and getView all read the adapter's own items list, which the
 * constructor fills and setItems can replace.
 */
package com.belvevia.touch.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevia.babtouch.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter {
	private List items = new ArrayList();
	public int mode = 1; 
	private ImageView pictureView;
	private TextView valueView;
	private TextView translateView;
	HistoryAdapter(Context context, int textViewResourceId, List histitems) {
		super(context, textViewResourceId, histitems);
		items = histitems;

	}
	public HistoryEntry getEntry(int index)
	{
		// The cast means every element in items must be a HistoryEntry, or a ClassCastException is
		// thrown here.
		return (HistoryEntry) items.get(index);
	}
	public void setItems(List entries)
	{
		items = entries;
	}
	@Override
	public int getCount()
	{
		return items.size();
	}
	@Override
	public Object getItem(int index) {

		return getEntry(index);
	}
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A recycled row view is reused as is, and the singlehistory layout is inflated only when
		// no view is passed in.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.singlehistory, parent, false);
		}

		// The three views are looked up again on every call, so a recycled row is always refilled
		// from the entry at pos.
		HistoryEntry e = this.getEntry(pos);
		pictureView = view.findViewById(R.id.historypicture);
		pictureView.setImageBitmap(e.bitmap);
		valueView = view.findViewById(R.id.value);
		valueView.setText(e.value);
		translateView = view.findViewById(R.id.translate);
		translateView.setText(e.translate);
		
		return view;
	}
}
