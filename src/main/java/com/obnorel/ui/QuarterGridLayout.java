/*
 * Draws one quarter of a bitmap split into four equal strips, stacked vertically when orientation
 * is 1 and horizontally otherwise, with index choosing the strip. The getters return one strip's
 * size. For example, orientation 0 with width 200 and index 3 gives w = 50 and left = 150. index
 * is expected to be 0 to 3.
 */
package com.obnorel.ui;

import android.graphics.Rect;

public final class QuarterGridLayout extends ImageSprite {
			
			int index;
			int orientation;

			@Override
			public final void drawAt(Painter painter, int x, int y) {
				Rect rect2;
				int h, w;
				int top = 0, left = 0;
				Rect ourBounds = this.getBounds();
				if (this.orientation == 1) {
					w = ourBounds.width();
					h = ourBounds.height() / 4; 
					top = h * this.index; 
				} else {
					w = ourBounds.width() / 4;
					h = ourBounds.height();
					left = w * this.index;
				}
				Rect cell = new Rect(x, y, x + w, y + h);
				rect2 = new Rect(left, top, left + w, top + h);
				painter.drawBitmapRect(this.getBitmap(), cell, rect2);
			}
			
			final int getCellWidth() {
				int width;
				if (this.orientation == 1) {
					width = this.getWidth();
				} else {
					width = this.getWidth() / 4;
				}
				return width;
			}

			final int getCellHeight() {
				int height;
				if (this.orientation == 1) {
					height = this.getHeight() / 4;
				} else {
					height = this.getHeight();
				}
				return height;
			}
			
}
