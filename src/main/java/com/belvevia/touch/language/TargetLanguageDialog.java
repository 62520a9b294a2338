/*
 * Shows the target languages as a list, reports the tapped one through onLanguageSelected, then
 * closes. Unlike the source dialog, nothing is downloaded. LanguageClickListener maps the row
 * position straight to targetLanguages and dismisses, and CloseClickListener dismisses without any
 * check. The static array is shared by every instance, and each new adapter sorts it again.
 */
package com.belvevia.touch.language;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevia.babtouch.R;

/**
 * The dialog for choosing the target language.
 * 
 */
public class TargetLanguageDialog extends Dialog
{

	// The list of all the target languages
	public static final LanguageEntry[] targetLanguages = {new LanguageEntry("Arabic", R.drawable.arabicflag, "15", "ar"),
			new LanguageEntry("Bulgarian", R.drawable.bulgarianflag, "24", "bg"),
			new LanguageEntry("Chinese simplefied", R.drawable.chinesesimplifiedflag, "9", "zh-cn"),
			new LanguageEntry("Chinese traditional", R.drawable.chinesetraditionalflag, "10", "zh-tw"),
			new LanguageEntry("Croatian", R.drawable.croatianflag, "35", "hr"),
			new LanguageEntry("Czech", R.drawable.czechflag, "31", "cs"), new LanguageEntry("Danish", R.drawable.danishflag, "43", "da"),
			new LanguageEntry("Dutch", R.drawable.dutchflag, "4", "nl"),
			new LanguageEntry("English", R.drawable.englishflag, "0", "en"),
			new LanguageEntry("Finish", R.drawable.finnishflag, "44", "fi"),
			new LanguageEntry("French", R.drawable.frenchflag, "1", "fr"), new LanguageEntry("German", R.drawable.germanflag, "6", "de"),
			new LanguageEntry("Greek", R.drawable.greekflag, "11", "el"), new LanguageEntry("Hebrew", R.drawable.hebrewflag, "14", "iw"),
			new LanguageEntry("Hindi", R.drawable.hindiflag, "60", "hi"),
			new LanguageEntry("Hungarian", R.drawable.hungarianflag, "30", "hu"),
			new LanguageEntry("Indonesian", R.drawable.indonesianflag, "62", "id"),
			new LanguageEntry("Italian", R.drawable.italianflag, "2", "it"),
			new LanguageEntry("Japanese", R.drawable.japaneseflag, "8", "ja"), new LanguageEntry("Korean", R.drawable.koreanflag, "12", "ko"),
			new LanguageEntry("Norwegian", R.drawable.norwegianflag, "46", "no"),
			new LanguageEntry("Persian", R.drawable.persianflag, "51", "fa"),
			new LanguageEntry("Polish", R.drawable.polishflag, "29", "pl"),
			new LanguageEntry("Portuguese", R.drawable.portugueseflag, "5", "pt"),
			new LanguageEntry("Romanian", R.drawable.romanianflag, "47", "ro"),
			new LanguageEntry("Russian", R.drawable.russianflag, "7", "ru"),
			new LanguageEntry("Spanish", R.drawable.spanishflag, "3", "es"),
			new LanguageEntry("Swedish", R.drawable.swedishflag, "48", "sv"), new LanguageEntry("Thai", R.drawable.thaiflag, "16", "th"),
			new LanguageEntry("Turkish", R.drawable.turkishflag, "13", "tr"), new LanguageEntry("Urdu", R.drawable.urduflag, "39", "ur"),
			new LanguageEntry("Vietnam", R.drawable.vietnamflag, "63", "vi"), new LanguageEntry("Serbian ", R.drawable.serbianflag, "36", "sr"),
			new LanguageEntry("Ukrainian", R.drawable.ukrainianflag, "49", "uk"),
			new LanguageEntry("Catalan", R.drawable.catalanflag, "34", "ca")};

	// The index of the selected language.
	public int selectedIndex = 0;

	/**
	 * Returns the language entry from its ISO code.
	 */
	public static LanguageEntry findByCode(String code)
	{
		// When no isoCode matches, the entry then at index 2 is returned. LanguageAdapter sorts
		// this array in place by display language, so which entry that is depends on whether a
		// dialog has been built and on the device locale. Each code appears only once, so at most
		// one entry can match.
		LanguageEntry result = targetLanguages[2];
		for(int ind = 0; ind < targetLanguages.length; ind++)
		{
			if(targetLanguages[ind].isoCode.equals(code))
			{
				result = targetLanguages[ind];
			}
		}
		return result;
	}

	/**
	 * Invoked when a target language has been selected.
	 */
	public void onLanguageSelected(LanguageEntry entry)
	{
	}

	/**
	 * Invoked when the dialog is closed.
	 */
	public void onClosed()
	{
	}

	/**
	 * rtl picks the flags_iw layout. The list, close button and title ids are looked up in
	 * whichever layout is set, so both layouts must define them.
	 */
	public TargetLanguageDialog(Context context, String initLanguageCode, boolean rtl)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);

		setCancelable(true);
		if(!rtl)
			setContentView(R.layout.flags);
		else
			setContentView(R.layout.flags_iw);

		// The title view of the shared layout is set here to the target-language string.
		TextView title = findViewById(R.id.flagstitle);
		title.setText(R.string.targetlang);

		Button closeButton = findViewById(R.id.flagsclose);
		closeButton.setOnClickListener(new CloseClickListener(this));

		ListView listView = findViewById(R.id.listView1);

		// A fresh adapter is built for each dialog, so each construction sorts targetLanguages
		// again under the current locale.
		LanguageAdapter adapter = new LanguageAdapter(context, android.R.layout.simple_list_item_1, targetLanguages);
		listView.setAdapter(adapter);
		// Set after setAdapter but before any row is drawn, so the first getView already ticks
		// this code.
		adapter.selectedCode = initLanguageCode;

		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new LanguageClickListener(this));
	}

	/**
	 * Runs when the dialog stops, whether it was closed by a tap, a dismiss call or the back key,
	 * and forwards to the onClosed hook.
	 */
	@Override
	public void onStop()
	{
		onClosed();
	}
}
