/*
 * Closes the source-language dialog from its close button, but ignores the tap while a download is
 * running.
 */
package com.belvevia.touch.language;

import android.view.View;

class SourceCloseClickListener implements View.OnClickListener
{
	final SourceLanguageDialog dialog;

	SourceCloseClickListener(SourceLanguageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if(!dialog.downloading)
		{
			dialog.dismiss();
		}
	}
}
