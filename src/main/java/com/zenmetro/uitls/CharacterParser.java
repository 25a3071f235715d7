/*
 * A singleton that converts each Chinese character of a string to pinyin with pinyin4j, using one
 * format built in the constructor: lowercase, no tone marks, and v for ü. All other characters
 * pass through unchanged.
 */
package com.zenmetro.uitls;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a (Chinese) name into its pinyin spelling, used for the sort letters of the doctor list.
 */
public class CharacterParser {
	/**
	 * Created eagerly when the class loads, so the format is ready before the first call and is
	 * shared by all callers.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 汉字转成拼音（多音字取第一个读音），其他字符原样保留。
	 * The result is never shorter than the input, so a non-empty name gives a non-empty result.
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// chs must not be null; an empty string gives an empty result.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for a character that has no pinyin, which sends it to the
				// else branch.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				// Letters, digits and other characters are copied as they are, so "李A" becomes
				// "liA".
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
