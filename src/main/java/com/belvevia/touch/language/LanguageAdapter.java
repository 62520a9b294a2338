/*
 * Supplies the rows of a language list. Each row shows a flag, the language's name in the device
 * locale, a green tick for the selected code and download views for the row being downloaded. The
 * dialogs set selectedCode and downloadingCode, and getView reads both whenever a row is drawn.
 */
package com.belvevia.touch.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvevia.babtouch.R;

import java.util.Locale;

public class LanguageAdapter extends ArrayAdapter
{

	private ImageView flagView;

	private TextView nameView;

	private ImageView checkView;

	private LanguageEntry[] entries = null;

	public String selectedCode = "en";

	String downloadingCode = null;

	LanguageAdapter(Context context, int textViewResourceId, LanguageEntry[] entries)
	{
		super(context, textViewResourceId, entries);
		this.entries = entries;
		// ArrayAdapter keeps the passed array as a list backed by it, so this sort reorders the
		// array itself. getEntry and the dialogs' static arrays then index the rows in the same
		// sorted order.
		this.sort(new LanguageNameComparator(this));
	}

	public LanguageEntry getEntry(int position)
	{
		return entries[position];
	}

	public void setDownloadingCode(String code)
	{
		downloadingCode = code;
	}

	@Override
	public int getCount()
	{
		return entries.length;
	}

	@Override
	public Object getItem(int position)
	{
		return getEntry(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuse the row view if there is one.
		View row = convertView;
		// With no recycled row, a new one is inflated from singleflag. A recycled row keeps its
		// old contents until each view is set below.
		if(row == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.singleflag, parent, false);
		}
		LanguageEntry entry = getEntry(position);

		// Set the flag and the name
		flagView = row.findViewById(R.id.flagpic);
		flagView.setImageResource(entry.flagResId);
		nameView = row.findViewById(R.id.countryname);
		Locale loc = Locale.forLanguageTag(entry.isoCode);
		nameView.setText(loc.getDisplayName());
		checkView = row.findViewById(R.id.flagcheck);
		// If this is the current selection, show the green tick.
		if(selectedCode.equals(entry.isoCode))
		{
			checkView.setImageResource(R.drawable.greencheck);
		}
		else
		{
			checkView.setImageDrawable(null);
		}
		ProgressBar progressBar = row.findViewById(R.id.dl_progress);
		ImageButton cancelButton = row.findViewById(R.id.cancel_progress);
		TextView dlSize = row.findViewById(R.id.dl_size);
		// When no download is running, downloadingCode is null and every row hides its progress
		// views. Both branches set visibility because a recycled row may still show another row's
		// state.
		if(downloadingCode != null && downloadingCode.equals(entry.isoCode))
		{
			// Show the downloading progress info in the downloading row.
			progressBar.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			dlSize.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			dlSize.setVisibility(View.INVISIBLE);
		}
		return row;
	}
}
