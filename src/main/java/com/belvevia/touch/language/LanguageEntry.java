package com.belvevia.touch.language;

/**
 * One row of a language list; the display name shown to users comes from isoCode through Locale,
 * not from name.
 */
public class LanguageEntry
{
	public String name;

	// The resource number for the flag
	public int flagResId;

	// The short tesseract name (a numeric id for target languages)
	public String tessCode;

	// The standard ISO code for this language
	public String isoCode;

	/**
	 * This constructor leaves isoCode null, and the adapter and comparator dereference isoCode for
	 * every entry.
	 */
	LanguageEntry(String name, int flagResId, String tessCode)
	{
		this.name = name;
		this.flagResId = flagResId;
		this.tessCode = tessCode;
	}

	LanguageEntry(String name, int flagResId, String tessCode, String isoCode)
	{
		this.name = name;
		this.flagResId = flagResId;
		this.tessCode = tessCode;
		this.isoCode = isoCode;
	}
}
