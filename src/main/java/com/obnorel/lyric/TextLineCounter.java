package com.obnorel.lyric;

import android.graphics.Paint;

import com.obnorel.AppState;
import com.obnorel.R;

public final class TextLineCounter {
	private int width;
	private Paint paint = null;

	/**
	 * 
	 * @param paint
	 *            the paint used to measure text
	 * @param width
	 *            stage's width
	 */
	public TextLineCounter(Paint paint, int width) {
		super();
		this.paint = paint;
		this.width = width;
	}

	/**
	 * get the width of the text, a single-byte char counts one and a
	 * multi-byte char (e.g. chinese) counts two
	 * 
	 * @param text
	 * @return
	 */
	public static int getDisplayWidth(String text) {
		int displayWidth = 0;
		if (text != null) {
			char[] arrayChars = text.toCharArray();

			for (int i = 0; i < arrayChars.length; i++) {

				displayWidth++;
				if (isWideChar(arrayChars[i])) {
					displayWidth++;
				}
			}
		}
		return displayWidth;
	}

	/**
	 * judge char's type, true for multi-byte chars such as chinese
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isWideChar(char c) {
		String s = String.valueOf(c);
		// Uses the platform default charset (UTF-8 on Android), so every non-ASCII char counts as
		// wide. "a中" gives a width of 3.
		return s.getBytes().length > 1;
	}

	/**
	 * 计算按汉字宽度填满一行所需的显示宽度（每个汉字计2）。
	 * 
	 * @return
	 */
	public final int getFillCount() {
		// Needs AppState.context set before this is called.
		String h = AppState.context.getString(R.string.han);

		// Rounds the glyph count, rounds up if that falls short of width, adds one, and then
		// doubles it into display-width units. With width 480 and a glyph of 22 px: 22 glyphs, 484
		// >= 480, then 23, giving 46.
		int wordCount = Math.round(width / paint.measureText(h));
		if (paint.measureText(h) * wordCount < width) {
			wordCount++;
		}
		wordCount++;
		wordCount = wordCount * 2;
		return wordCount;
	}
}
