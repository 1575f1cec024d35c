package com.obnorel;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Makes the sort keys of the *_p_name columns: each Chinese character becomes its pinyin without
 * tone, every other character stays as it is, and the key is lower case. Lists ordered by the
 * keys sort Chinese and Latin names together, and the list index files each row under the
 * letter a to z that its key starts with.
 */
public final class PhoneticConverter {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PhoneticConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * A character with several readings takes the first one.
	 */
	public String convert(String text) {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Lower case, no tone and "v" for u-umlaut is a valid combination.
			}
			if (readings != null && readings.length > 0) {
				key.append(readings[0]);
			} else {
				key.append(c);
			}
		}
		return key.toString().toLowerCase(Locale.ENGLISH);
	}
}
