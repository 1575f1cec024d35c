/*
 * Holds one cover image and one seek bar over the same area, and passes draw, layout, touch and
 * recycle calls on to them. Layout gives both children the full rectangle with EXACTLY specs.
 * Drawing paints the bar after the image, and touches reach only the bar.
 */
package com.obnorel.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

public final class ContainerView extends Widget {
	private CoverImage element;
	private SeekBar seekBar;

	public ContainerView(int visibility) {
		super();
		setVisibility(visibility);
	}

	public final void setElement(CoverImage image) {
		element = image;
	}

	public final void setSeekBar(SeekBar bar) {
		seekBar = bar;
	}

	@Override
	public final void draw(GL10 gl) {
		if (!visible) {
			return;
		}
		if (element != null) {
			element.draw(gl);
		}
		if (seekBar != null) {
			seekBar.draw(gl);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (element != null) {
			int vw = right - left;
			int vh = bottom - top;
			int wSpec = View.MeasureSpec.makeMeasureSpec(vw,
					View.MeasureSpec.EXACTLY);
			int hSpec = View.MeasureSpec.makeMeasureSpec(vh,
					View.MeasureSpec.EXACTLY);
			element.measure(wSpec, hSpec);
			element.layout(left, top, right, bottom);
		}
		if (seekBar != null) {
			int vw = right - left;
			int vh = bottom - top;
			int wSpec = View.MeasureSpec.makeMeasureSpec(vw,
					View.MeasureSpec.EXACTLY);
			int hSpec = View.MeasureSpec.makeMeasureSpec(vh,
					View.MeasureSpec.EXACTLY);
			seekBar.measure(wSpec, hSpec);
			seekBar.layout(left, top, right, bottom);
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!visible) {
			return result;
		}
		if (seekBar != null) {
			Rect bounds = seekBar.bounds;
			int tx = (int) ev.getX();
			int action = ev.getAction();
			// Touches go to the bar only when x lies strictly between its left and right edges, or
			// when the action is ACTION_UP (1), so a drag released outside the bar still ends.
			// With left 100 and right 300, x 100 is dropped and x 150 is forwarded.
			if (tx > bounds.left && tx < bounds.right || action == 1) {
				result = seekBar.dispatchTouchEvent(ev);
			}
			return result;
		}
		return result;
	}

	@Override
	public final void recycle() {
		if (element != null) {
			element.recycle();
			element = null;
		}
		if (seekBar != null) {
			seekBar.recycle();
			seekBar = null;
		}
	}
}
