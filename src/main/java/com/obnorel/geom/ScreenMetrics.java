/*
 * Static screen bounds of 240 by 320; the derived width, height and halves are fixed at class load
 * and don't follow later edits to the edges.
 */
package com.obnorel.geom;

import android.graphics.Typeface;

public final class ScreenMetrics {
	public static int right = 240;
	public static int left = 0;
	public static int top = 0;
	public static int bottom = 320;
	public static int width = right - left;
	public static int height = bottom - top;
	public static int halfWidth = width >> 1;
	public static int halfHeight = height >> 1;
	public static final Typeface defaultTypeface=Typeface.DEFAULT;
}
