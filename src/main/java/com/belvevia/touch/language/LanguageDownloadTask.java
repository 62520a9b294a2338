package com.belvevia.touch.language;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Downloads the language.
 * 
 */
class LanguageDownloadTask extends AsyncTask
{

	final SourceLanguageDialog dialog;

	int languageIndex;

	public LanguageDownloadTask(SourceLanguageDialog dialog, int languageIndex)
	{
		super();
		this.dialog = dialog;
		this.languageIndex = languageIndex;
	}

	View progressBar;

	View cancelButton;

	View sizeView;

	View extraView;

	/**
	 * Download the requested language
	 */
	protected Boolean downloadLanguage(View... params)
	{
		progressBar = params[0];
		cancelButton = params[1];
		sizeView = params[2];

		// The file is fetched as a zip into the tessdata folder and then unpacked there.
		String srcFile = SourceLanguageDialog.sourceLanguages[languageIndex].tessCode + ".zip";
		String url = System.getProperty("babtouch.languageUrl", "https://files.example/tessdata/android/") + srcFile;
		File sdCardDir = Environment.getExternalStorageDirectory();
		String tessDataDir = sdCardDir.toString() + "/Babylon/tessdata/";
		boolean ok = false;
		ProgressFileDownloader downloader = new ProgressFileDownloader(this, dialog.context);
		if(!isCancelled())
		{
			String destFile = new StringBuilder(tessDataDir).append(srcFile).toString();
			ok = downloader.downloadFile(url, destFile);
		}

		// Extraction runs only after a successful download, and its result replaces ok.
		if(ok && !isCancelled())
		{
			ok = downloader.extractZipFile(srcFile, tessDataDir);
		}
		return ok;
	}

	/**
	 * Lets the downloader publish progress values to the UI thread.
	 */
	void reportProgress(Long[] progress)
	{
		publishProgress(progress);
	}

	/**
	 * Called when the download is finished. Chooses the language and hides the
	 * dialog or goes back to the previous state.
	 */
	protected void onDownloadFinished(Boolean result)
	{
		// Uses dialog.selectedIndex, not languageIndex; both are equal unless another click
		// changes the index.
		if(result)
		{
			dialog.onLanguageSelected(SourceLanguageDialog.sourceLanguages[dialog.selectedIndex]);
			dialog.dismiss();
		}
		else
		{
			// A failed download restores the same UI state as a user cancel.
			onCancelled();
		}
	}

	/**
	 * Update the progress when the number of bytes downloaded changes.
	 */
	protected void updateProgress(Long... progress)
	{
		// A nonzero total means a download progress update; the first value then goes to the
		// secondary bar and the total is shown in megabytes, e.g. 2500000 gives "2.5M".
		if(progress[1].longValue() != 0)
		{
			long percent = (progress[0].longValue());
			((ProgressBar)progressBar).setSecondaryProgress((int)percent);
			// The divisor is 1000*1000, so sizes are in decimal megabytes.
			String strSize = new DecimalFormat("#.#").format(progress[1] / (1000.0f * 1000.0f)) + "M";
			((TextView)sizeView).setText(strSize);
		}
		else
		{
			((ProgressBar)progressBar).setProgress((int)progress[0].longValue());
		}
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		return downloadLanguage((View[])arg0);
	}

	@Override
	protected void onCancelled()
	{
		// Handle the event when the user aborts the download.
		dialog.downloading = false;
		dialog.setCancelable(true);
		dialog.adapter.setDownloadingCode(null);
		// Also reached from onDownloadFinished on failure, on the UI thread; ItemClickListener sets
		// these views before execute.
		progressBar.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		sizeView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onDownloadFinished((Boolean)result);
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		updateProgress((Long[])values);
	}
}
