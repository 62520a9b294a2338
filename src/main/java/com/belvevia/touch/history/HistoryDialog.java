/*
 * Shows a full-screen dialog listing up to the 50 newest history entries, newest first. The
 * constructor picks the layout by rtl, wires the clear button to a confirmation prompt, and starts
 * a thread that loads entries through HistoryCache. The handler then runs setupList on the thread
 * that built the dialog. onItemSelected receives the tapped position, or -1 after a confirmed
 * clear, and release runs from onStop; both are empty here.
 */
package com.belvevia.touch.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belvevia.babtouch.R;

import java.util.ArrayList;

public class HistoryDialog  extends Dialog{

	ListView historyList;
	HistoryAdapter adapter;
	ArrayList entries;
	int offset = 0;
	HistoryCache cache;
	Context context;
	/**
	 * Built without a Looper argument, the handler binds to the constructing thread's looper, so
	 * setupList runs there and not on the loader thread.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			setupList();
			super.handleMessage(msg);
		}
	};
	
	public void release()
	{
		
	}
	public void onItemSelected(int index)
	{
		
	}
	public HistoryDialog(Context ctx,HistoryCache cache, boolean rtl) {
		super(ctx, android.R.style.Theme_Black_NoTitleBar);
		setCancelable(true);
		if(!rtl)
			setContentView(R.layout.history);
		else
			setContentView(R.layout.history_iw);
		context = ctx;
		this.cache = cache;
		
		Button clearhistory = findViewById(R.id.historyclear);
		
		clearhistory.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
						// The dialog closes and onItemSelected(-1) is called before the rows and
						// pictures are deleted.
						case DialogInterface.BUTTON_POSITIVE:
							HistoryDialog.this.dismiss();
							onItemSelected(-1);
							HistoryDialog.this.cache.clearHistory();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
						}
					}
				};	
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(R.string.clearhistory).setPositiveButton(R.string.clear, dialogClickListener)
					.setNegativeButton(R.string.close, dialogClickListener).show();
			}
		});
		
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// entries is written on the loader thread and read only after the message reaches
				// the handler.
				entries = loadEntries();
				handler.sendEmptyMessage(0);
				
			}
		
		};
		t.start();
		
	}
	void setupList()
	{
		historyList = findViewById(R.id.listViewhistory);
		adapter = new HistoryAdapter(context, android.R.layout.simple_list_item_1, entries);
		historyList.setAdapter(adapter);
		
		adapter.mode = 0;
		historyList.setFocusableInTouchMode(true);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// The position follows the list order, newest first, so it is an index into
				// entries and not a row id.
				onItemSelected(position);
				dismiss();
			}
		});
		
		Button done = findViewById(R.id.historyclose);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	ArrayList loadEntries()
	{
		ArrayList entries = new ArrayList();
		int count = cache.countEntries();
		
		// For example, a count of 120 gives min 70, so ids 120 down to 71 are tried. Ids with no
		// row are skipped, so the list can hold fewer than 50 entries.
		int min = Math.max(count-50, 0); 
		while(count>min)
		{
			HistoryEntry e = cache.loadEntry(count);
			if(e!=null)
			{ 
				entries.add(e);
			}
			count--;
		}
		
		return entries;
		
	}
	protected void onStop() {
		// historyList is null until the loading thread has posted back
		if (historyList != null)
			historyList.setAdapter(null);
		release();
		
	}
}
