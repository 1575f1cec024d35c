package com.obnorel.ui;

/**
 * Text style of a label, read from a layout's Font tag: color holds the colour (ARGB) and
 * textSize the text size in pixels, as Painter.applyStyle and TextTexture read them. A new style
 * is opaque black at the medium size, so text drawn before any Font is still visible.
 */
public final class ScreenMetrics {
	/**
	 * Text sizes for the Font sizes "small", "medium" and "large".
	 */
	public static final int SIZE_SMALL = 16;
	public static final int SIZE_MEDIUM = 20;
	public static final int SIZE_LARGE = 24;

	/**
	 * Colour as an ARGB int.
	 */
	public int color = 0xFF000000;

	/**
	 * Text size in pixels.
	 */
	public int textSize = SIZE_MEDIUM;
}
