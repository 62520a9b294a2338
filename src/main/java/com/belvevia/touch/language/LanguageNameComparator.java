/*
 * Orders language entries by the display name of the language for each isoCode, in the device's
 * default locale, so the order changes with that locale.
 */
package com.belvevia.touch.language;

import java.util.Comparator;
import java.util.Locale;

class LanguageNameComparator implements Comparator
{

	final LanguageAdapter adapter;

	LanguageNameComparator(LanguageAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		Locale loc1 = Locale.forLanguageTag(((LanguageEntry)object1).isoCode);
		Locale loc2 = Locale.forLanguageTag(((LanguageEntry)object2).isoCode);
		return loc1.getDisplayLanguage().compareTo(loc2.getDisplayLanguage());
	}
}
