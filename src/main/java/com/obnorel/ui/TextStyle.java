/*
 * Plain holder of text drawing settings; the constructor sets the text, the position, size 20 and
 * alpha 255.
 */
package com.obnorel.ui;

public final class TextStyle {
	int textColor;

	float textSize;

	int offsetX;

	int offsetY;

	int strokeColor;

	float shadowSpread;

	float spacing;

	float alpha;

	String text;

	int sweepAngle = 360;

	int halfAngle = 180;

	public TextStyle(String t, int x, int y) {
		text = t;
		textSize = 20;
		offsetX = x;
		offsetY = y;
		alpha = 255;
	}
}
