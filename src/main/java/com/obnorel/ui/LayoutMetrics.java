/*
 * Holds static edge and width values plus per-instance x and y offsets.
 */
package com.obnorel.ui;

public final class LayoutMetrics {
	public static int left;
	public static int right;
	public static int top;
	public static int bottom;
	public static int width;
	public int offsetX;
	public int offsetY;
}
