/*
 * Shows the source languages that can be recognised and lets the user pick one, downloading its
 * data first when it is not installed. ItemClickListener decides between selecting and
 * downloading. LanguageDownloadTask runs the download and calls back into the dialog. They share
 * the state in downloading, selectedIndex, adapter and downloadTask. Choices and closing are
 * reported through onLanguageSelected and onClosed.
 */
package com.belvevia.touch.language;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvevia.babtouch.R;

/**
 * The list of source languages that we can OCR
 * 
 */
public class SourceLanguageDialog extends Dialog
{

	// The list of the source languages
	public static final LanguageEntry[] sourceLanguages = {new LanguageEntry("Dutch", R.drawable.dutchflag, "nld", "nl"),
			new LanguageEntry("English", R.drawable.englishflag, "eng", "en"),
			new LanguageEntry("French", R.drawable.frenchflag, "fra", "fr"),
			new LanguageEntry("German", R.drawable.germanflag, "deu", "de"),
			new LanguageEntry("Hebrew", R.drawable.hebrewflag, "heb", "he"),
			new LanguageEntry("Italian", R.drawable.italianflag, "ita", "it"),
			new LanguageEntry("Korean", R.drawable.koreanflag, "kor", "ko"),
			new LanguageEntry("Portuguese", R.drawable.portugueseflag, "por", "pt"),
			new LanguageEntry("Russian", R.drawable.russianflag, "rus", "ru"),
			new LanguageEntry("Spanish", R.drawable.spanishflag, "spa", "es"),
			new LanguageEntry("Bulgarian", R.drawable.bulgarianflag, "bul", "bg"),
			new LanguageEntry("Catalan", R.drawable.catalanflag, "cat", "ca"),
			new LanguageEntry("Czech", R.drawable.czechflag, "ces", "cs"),
			new LanguageEntry("Chinese simplefied", R.drawable.chinesesimplifiedflag, "chi_sim", "zh-cn"),
			new LanguageEntry("Chinise traditional", R.drawable.chinesetraditionalflag, "chi_tra", "zh-tw"),
			new LanguageEntry("Danish", R.drawable.danishflag, "dan", "da"),
			new LanguageEntry("Finish", R.drawable.finnishflag, "fin", "fi"),
			new LanguageEntry("Greek", R.drawable.greekflag, "ell", "el"),
			new LanguageEntry("Hungary", R.drawable.hungarianflag, "hun", "hu"),
			new LanguageEntry("Japan", R.drawable.japaneseflag, "jpn", "ja"),
			new LanguageEntry("Romanian", R.drawable.romanianflag, "ron", "ro"),
			new LanguageEntry("Sweden", R.drawable.swedishflag, "swe", "sv"),
			new LanguageEntry("Turkish", R.drawable.turkishflag, "tur", "tr")};

	/**
	 * Position of the tapped row, which equals the index into sourceLanguages because the adapter
	 * sorts that array in place.
	 */
	public int selectedIndex = 0;

	Context context;

	LanguageAdapter adapter;

	/**
	 * True from the start of a download until the task's onCancelled. While it is set, row taps
	 * and the close button are ignored and the dialog cannot be cancelled.
	 */
	boolean downloading = false;

	LanguageDownloadTask downloadTask;

	/**
	 * Gets a language from the ISO code.
	 */
	public static LanguageEntry findByCode(String code)
	{
		// Falls back to the entry currently at index 2 of the sorted array when no isoCode
		// matches. The loop does not stop at a match, so the last matching entry wins.
		LanguageEntry result = sourceLanguages[2];
		for(int ind = 0; ind < sourceLanguages.length; ind++)
		{
			if(sourceLanguages[ind].isoCode.equals(code))
			{
				result = sourceLanguages[ind];
			}
		}
		return result;
	}

	/**
	 * Invoked when a language has been selected.
	 */
	public void onLanguageSelected(LanguageEntry entry)
	{
	}

	/**
	 * Invoked when the dialog has been closed
	 */
	public void onClosed()
	{
	}

	/**
	 * Cancels the current download.
	 */
	public void cancelDownload()
	{
		// cancel(false) does not interrupt the background thread. The task stops at its next
		// isCancelled check, and the progress callback then tells the downloader to stop.
		downloadTask.cancel(false);
	}

	/**
	 * Constructs the dialog for the source language.
	 */
	public SourceLanguageDialog(Context context, String initLanguageCode, boolean rtl)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.context = context;

		setTitle(R.string.sourcelang);
		// Starts cancelable. ItemClickListener turns this off during a download and onCancelled
		// turns it back on.
		setCancelable(true);

		if(!rtl)
			setContentView(R.layout.flags);
		else
			setContentView(R.layout.flags_iw);

		Button closeButton = findViewById(R.id.flagsclose);
		closeButton.setOnClickListener(new SourceCloseClickListener(this));

		ListView listView = findViewById(R.id.listView1);

		if(adapter == null)
		{
			adapter = new LanguageAdapter(context, android.R.layout.simple_list_item_1, sourceLanguages);
		}
		listView.setAdapter(adapter);
		adapter.selectedCode = initLanguageCode;

		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	public void onCancelClick(View v)
	{
		cancelDownload();
	}

	@Override
	public void onStop()
	{
		onClosed();
	}
}
