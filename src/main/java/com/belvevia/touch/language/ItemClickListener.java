/*
 * Handles a tap on a source-language row. Taps are ignored while a download is running. A language
 * that is already installed is chosen at once, and a missing one starts a LanguageDownloadTask
 * that shows its progress in the tapped row.
 */
package com.belvevia.touch.language;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvevia.babtouch.R;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final SourceLanguageDialog dialog;

	ItemClickListener(SourceLanguageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The downloading flag is set below and cleared by the task's onCancelled, so a second tap
		// cannot start a parallel download.
		if(!dialog.downloading)
		{
			// Stored on the dialog because LanguageDownloadTask reads dialog.selectedIndex when
			// the download succeeds.
			dialog.selectedIndex = position;
			File sdCardDir = Environment.getExternalStorageDirectory();
			String tessDataDir = sdCardDir.toString() + "/Babylon/tessdata/";
			File tessDataFile = new File(tessDataDir, SourceLanguageDialog.sourceLanguages[dialog.selectedIndex].tessCode + ".traineddata");
			// The only test of whether a language is installed is whether its
			// <tessCode>.traineddata file exists, for example eng.traineddata for English.
			boolean exists = tessDataFile.exists();
			if(exists)
			{
				dialog.onLanguageSelected(SourceLanguageDialog.sourceLanguages[dialog.selectedIndex]);
				dialog.dismiss();
			}
			else
			{
				// Start downloading the file.
				dialog.downloading = true;
				// Blocks back-key dismissal while the task holds references to this dialog and to
				// this row's views.
				dialog.setCancelable(false);
				dialog.downloadTask = new LanguageDownloadTask(dialog, dialog.selectedIndex);
				ProgressBar progressBar = view.findViewById(R.id.dl_progress);
				ImageButton button = view.findViewById(R.id.cancel_progress);
				button.setOnClickListener(dialog::onCancelClick);
				TextView dlSize = view.findViewById(R.id.dl_size);
				// Show downloading in the row
				dialog.adapter.setDownloadingCode(SourceLanguageDialog.sourceLanguages[dialog.selectedIndex].isoCode);
				progressBar.setVisibility(View.VISIBLE);
				button.setVisibility(View.VISIBLE);
				dlSize.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				// The order progress bar, cancel button, size text must match the params indexes
				// read in downloadLanguage.
				// Set before execute too: a cancel that comes before the task runs restores these views.
				dialog.downloadTask.progressBar = progressBar;
				dialog.downloadTask.cancelButton = button;
				dialog.downloadTask.sizeView = dlSize;
				dialog.downloadTask.execute(new View[]{progressBar, button, dlSize});
			}
		}
	}
}
