package com.obnorel.ui;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * An on-screen index selector.  Touching it sends the touched index
 * to the listener set.
 */
public final class IndexSelector extends CoverImage {
	private int selectedIndex = -1;
	boolean tracking;
	private int touchedIndex = -1;
	private int count = 0;
	private IndexListener listener = null;

	/**
	 * Get the index touched on down or up.
	 */
	private int indexAt(int y) {
		final float y2 = (float) (y - bounds.top);
		final int h2 = bounds.height();
		// Picks the slot of h2/count pixels that contains y. At height 260 and count 26 each slot is
		// 10 px, so y offset 37 gives 3. count must be between 1 and the height. Only the top
		// index is clamped; a move far above the top can yield a negative index.
		int index = (int)(y2 / (h2 / count));
		return index >= count ? count - 1 : index;
	}

	/**
	 * Set the count of items to scroll through.
	 */
	public final void setCount(int count) {
		this.count = count;
	}

	/**
	 * Set the listener for the index change event.
	 */
	public final void setListener(IndexListener list) {
		this.listener = list;
	}
	
	@Override
	final boolean onTouch(int touchAction, Point p) {
		boolean claimed = true;
		if (!visible || !enabled) return false;
		if (touchAction == MotionEvent.ACTION_DOWN) {
			int x = p.x;
			int y = p.y;
			if (contains2(x,y)) {
				touchedIndex = indexAt(y);
				// The listener fires only when the index differs from the last one reported.
				// selectedIndex persists across gestures.
				if (touchedIndex != selectedIndex) {
					if (listener != null) {
						listener.onIndexChanged(touchedIndex);
					}
					selectedIndex = touchedIndex;
				}
				tracking = true;
			}
		}
		else if (touchAction == MotionEvent.ACTION_UP) {
			int x = p.x;
			int y = p.y;
			// Up and move are claimed only after a down inside the bounds.
			if (!tracking) {
				claimed = false;
			} else {
				touchedIndex = indexAt(y);
				if (touchedIndex != selectedIndex) {
					if (listener != null) {
						listener.onIndexChanged(touchedIndex);
					}
					selectedIndex = touchedIndex;
				}
				tracking = false;
			}
		}
		else if (touchAction == MotionEvent.ACTION_MOVE) {
			int x = p.x;
			int y = p.y;
			if (!tracking) {
				claimed = false;
			} else {
				touchedIndex = indexAt(y);
				if (touchedIndex != selectedIndex) {
					if (listener != null) {
						listener.onIndexChanged(touchedIndex);
					}
					selectedIndex = touchedIndex;
				}
			}
		}
		else {
			// Cancel and other actions are not claimed; cancel ends the gesture.
			if (touchAction == MotionEvent.ACTION_CANCEL) {
				tracking = false;
			}
			claimed = false;
		}

		return claimed;
	}
}
