/*
 * Closes the target-language dialog when its close button is tapped, without checking any state
 * first.
 */
package com.belvevia.touch.language;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final TargetLanguageDialog dialog;

	CloseClickListener(TargetLanguageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
