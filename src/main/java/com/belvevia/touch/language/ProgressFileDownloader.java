package com.belvevia.touch.language;

import android.content.Context;

import com.belvevia.touch.TessDataInstaller;

/**
 * Handles the progress event and sends it to the UI task.
 * 
 */
class ProgressFileDownloader extends TessDataInstaller
{

	final LanguageDownloadTask owner;

	ProgressFileDownloader(LanguageDownloadTask owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean onProgress(int downloaded, long total)
	{
		// Returning true asks the installer to stop; progress is only posted while the task is not
		// cancelled.
		if(!owner.isCancelled())
		{
			// Element 0 is the downloaded amount and element 1 the total, as updateProgress
			// expects.
			owner.reportProgress(new Long[]{(long)downloaded, total});
			return false;
		}
		return true;
	}
}
