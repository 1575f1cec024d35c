/*
 * Fills its area with opaque black and draws its children. Before drawing them it publishes its
 * size to the static ScreenMetrics fields, which the soft-key dock reads.
 */
package com.obnorel.ui;

import com.obnorel.geom.ScreenMetrics;

public final class ScreenBackground extends LayoutGroup {
	@Override
	public final void draw(Painter painter) {
		if (visible) {
			ScreenMetrics.left = 0;
			// Values are relative to this widget: bounds 480 by 800 give width 480, halfWidth 240
			// and halfHeight 400.
			ScreenMetrics.right = bounds.right - bounds.left;
			ScreenMetrics.top = 0;
			ScreenMetrics.bottom = bounds.bottom - bounds.top;
			ScreenMetrics.width = ScreenMetrics.right - ScreenMetrics.left;
			ScreenMetrics.height = ScreenMetrics.bottom - ScreenMetrics.top;
			ScreenMetrics.halfWidth = ScreenMetrics.width >> 1;
			ScreenMetrics.halfHeight = ScreenMetrics.height >> 1;
			painter.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height, 0xFF000000);
			super.draw(painter);
		}
	}
}
