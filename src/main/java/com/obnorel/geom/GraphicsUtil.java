/*
 * Geometry and text-measuring helpers for drawing: point distances, text height, a
 * point-in-rectangle test and greedy wrapping of a string into lines limited by a pixel width.
 */
package com.obnorel.geom;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Vector;

public final class GraphicsUtil {

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static float distance(Point p1, Point p2) {
		return distance(p1.x, p1.y, p2.x, p2.y);
	}

	public static float textHeight(String text, Paint paint) {
		// A default Paint measures the text when none is given.
		if (paint == null) {
			paint = new Paint();
		}
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return (float) rect.height();
	}

	/**
	 * rect is {left, top, right, bottom}; the right edge is excluded but the bottom edge is
	 * included.
	 */
	public static boolean inRect(int[] rect, int x, int y) {
		return x >= rect[0] && x < rect[2] && y >= rect[1] && y <= rect[3];
	}

	public static String[] wrapText(String text, Paint paint, int width) {
		String[] lines = null;
		int pivot = 0;
		int distance = 1;
		// Returns null, not an empty array, for empty text, a non-positive width or no paint.
		if (text == null || text.length() == 0 || width <= 0 || paint == null) {
			return lines;
		}
		int textLen = text.length();
		paint.breakText(text, true, width, null);
		float measure = paint.measureText(text);
		if (measure <= width) {
			lines = new String[1];
			lines[0] = text;
			return lines;
		} else {
			textLen = text.length();
			char[] textChars = text.toCharArray();

			// Grow each line one character at a time until it reaches the width
			Vector lineVector = new Vector();
			// The loop stops once pivot plus distance reaches the text length, and the leftover
			// tail is added below as the last line.
			while (pivot + distance < textLen) {
				if (paint.measureText(textChars, pivot, distance) < width) {
					distance++;
				} else {
					// A line ends before the character whose width reaches the limit, unless
					// that character alone reaches it.
					if (distance > 1) {
						distance--;
					}
					lineVector.addElement(text.substring(pivot, pivot
							+ distance));
					pivot = pivot + distance;
					distance = 1;
				}
			}
			if (pivot < textLen) {
				lineVector.addElement(text.substring(pivot));
			}
			lines = new String[lineVector.size()];
			lineVector.copyInto(lines);
			return lines;
		}
	}
}
