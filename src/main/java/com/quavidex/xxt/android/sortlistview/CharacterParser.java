/*
 * One instance is created when the class loads and handed out by getInstance, so every caller
 * shares the same Transliterator.
 */
package com.quavidex.xxt.android.sortlistview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin, using the transliterator that ships with Android.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private Transliterator transliterator;

	private CharacterParser() {
		// Han-Latin turns Han characters into pinyin with tone marks, and Latin-ASCII then strips
		// the marks to plain letters.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Returns the full pinyin in lower case without tones or spaces, e.g. "李世民" gives
	 * "lishimin". Other characters are kept, letters in lower case, and spaces are dropped.
	 */
	public String getSelling(String chs) {
		return transliterator.transliterate(chs).toLowerCase().replace(" ", "");
	}
}
