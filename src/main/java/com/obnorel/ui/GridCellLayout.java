/*
 * Draws one cell of a bitmap split into cellCount equal strips, stacked top to bottom when
 * orientation is 1 and left to right otherwise. cellIndex picks the strip, and the cell width and
 * height getters divide the same way, so callers can size a view to a single cell.
 */
package com.obnorel.ui;

import android.graphics.Rect;

public final class GridCellLayout extends ImageSprite {
	
	int cellCount;
	int cellIndex;
	int orientation;

	@Override
	public final void drawAt(Painter painter, int x, int y) {
		Rect rect2;
		int h, w;
		int top = 0, left = 0;
		Rect ourBounds = this.getBounds();
		// With orientation 1, bounds 100x400, cellCount 4 and cellIndex 2 give h = 100 and top =
		// 200, so the strip is (0, 200, 100, 300). cellCount must not be zero, or the division
		// throws.
		if (this.orientation == 1) {
			w = ourBounds.width();
			h = ourBounds.height() / this.cellCount;
			top = h * this.cellIndex;
		} else {
			w = ourBounds.width() / this.cellCount;
			h = ourBounds.height();
			left = w * this.cellIndex;
		}
		// cell is the one-cell rectangle placed at (x, y). rect2 is the same-sized strip at its
		// offset within the sprite's own bounds.
		Rect cell = new Rect(x, y, x + w, y + h);
		rect2 = new Rect(left, top, left + w, top + h);
		painter.drawBitmapRect(this.getBitmap(), cell, rect2);
	}

	public final int getCellWidth() {
		int width;
		if (this.orientation == 1) {
			width = this.getWidth();
		} else {
			width = this.getWidth() / this.cellCount;
		}
		return width;
	}

	public final int getCellHeight() {
		int height;
		if (this.orientation == 1) {
			height = this.getHeight() / this.cellCount;
		} else {
			height = this.getHeight();
		}
		return height;
	}
	
}
