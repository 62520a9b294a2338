/*
 * Chooses the tapped target language and closes the dialog. position indexes targetLanguages
 * directly, which matches the rows because the adapter sorts that same array.
 */
package com.belvevia.touch.language;

import android.view.View;
import android.widget.AdapterView;

class LanguageClickListener implements AdapterView.OnItemClickListener
{
	final TargetLanguageDialog dialog;

	LanguageClickListener(TargetLanguageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		dialog.onLanguageSelected(TargetLanguageDialog.targetLanguages[position]);
		dialog.dismiss();
	}
}
