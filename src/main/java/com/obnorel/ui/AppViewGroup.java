package com.obnorel.ui;

import android.graphics.Point;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

/**
 * Places its children one after another, left to right (orientation 0, the default) or top to
 * bottom (1), each with the margins and gravity of its WeightedLayoutParams. Space left along the
 * orientation is shared among the children in proportion to their weight. Touches reach the
 * children through dispatchTouch, also when a caller hands them to onTouch.
 */
public class AppViewGroup extends LayoutGroup {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = HORIZONTAL;
	/**
	 * Set while dispatchTouch runs, so that its fallback to onTouch does not hand the event to the
	 * children a second time.
	 */
	private boolean dispatching = false;

	public AppViewGroup() {
		super();
	}

	public final void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * "vertical" (any case) stacks the children top to bottom; any other value left to right.
	 */
	public final void setOrientation(String orientation) {
		this.orientation = "vertical".equalsIgnoreCase(orientation) ? VERTICAL : HORIZONTAL;
	}

	/**
	 * Children added without params wrap their content and take no weight.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams2() {
		return new WeightedLayoutParams(-2);
	}

	@Override
	public LayoutParams generateLayoutParams(XmlPullParser parser) {
		return new WeightedLayoutParams(parser);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof WeightedLayoutParams;
	}

	@Override
	protected LayoutParams fixLayoutParams(LayoutParams p) {
		return new WeightedLayoutParams(p);
	}

	/**
	 * A child added after this group has been laid out (the content of a newly chosen tab) is
	 * measured and placed at once with the others, since nothing lays the group out again.
	 */
	@Override
	public void addView(Widget child) {
		super.addView(child);
		if (this.layoutRight > this.layoutLeft && this.layoutBottom > this.layoutTop) {
			measure(View.MeasureSpec.makeMeasureSpec(this.layoutRight - this.layoutLeft, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(this.layoutBottom - this.layoutTop, View.MeasureSpec.EXACTLY));
			onLayout(true, this.layoutLeft, this.layoutTop, this.layoutRight, this.layoutBottom);
		}
	}

	/**
	 * Measures the visible children one after another along the orientation, each with the space
	 * the ones before it used. If the size along the orientation then differs from what the
	 * children need, the difference is shared among the weighted children, which are measured again
	 * at their share. A weighted child with size 0 under an exact spec is measured only at its
	 * share.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final boolean vertical = this.orientation == VERTICAL;
		final int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
		final boolean mainExact = View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY;
		final int count = getChildCount();
		int totalLength = 0;
		boolean deferred = false;
		int maxCross = 0;
		float totalWeight = 0.0f;

		for (int i = 0; i < count; i++) {
			Widget child = getChildAt(i);
			if (!child.visible) {
				continue;
			}
			WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();
			int mainMargins = vertical ? lp.marginTop + lp.marginBottom : lp.marginLeft + lp.marginRight;
			int crossMargins = vertical ? lp.marginLeft + lp.marginRight : lp.marginTop + lp.marginBottom;
			int mainSize = vertical ? lp.height : lp.width;
			totalWeight += lp.weight;
			if (mainExact && mainSize == 0 && lp.weight > 0) {
				// Sized later from the space left over.
				deferred = true;
				totalLength += mainMargins;
				continue;
			}
			if (vertical) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, totalLength);
				totalLength += child.getMeasuredHeight() + mainMargins;
				maxCross = Math.max(maxCross, child.getMeasuredWidth() + crossMargins);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, totalLength, heightMeasureSpec, 0);
				totalLength += child.getMeasuredWidth() + mainMargins;
				maxCross = Math.max(maxCross, child.getMeasuredHeight() + crossMargins);
			}
		}

		final int mainPadding = vertical ? this.paddingTop + this.paddingBottom : this.paddingLeft + this.paddingRight;
		final int crossPadding = vertical ? this.paddingLeft + this.paddingRight : this.paddingTop + this.paddingBottom;
		totalLength += mainPadding;
		int wanted = Math.max(totalLength, vertical ? getDefaultHeight() : getDefaultWidth());
		final int mainResult = resolveSize(wanted, mainSpec);

		int delta = mainResult - totalLength;
		if ((delta != 0 || deferred) && totalWeight > 0.0f) {
			float weightLeft = totalWeight;
			maxCross = 0;
			for (int i = 0; i < count; i++) {
				Widget child = getChildAt(i);
				if (!child.visible) {
					continue;
				}
				WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();
				int crossMargins = vertical ? lp.marginLeft + lp.marginRight : lp.marginTop + lp.marginBottom;
				if (lp.weight > 0) {
					int share = (int) (lp.weight * delta / weightLeft);
					delta -= share;
					weightLeft -= lp.weight;
					int mainSize = vertical ? lp.height : lp.width;
					int measured = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
					int size = Math.max(0, (mainExact && mainSize == 0) ? share : measured + share);
					int exact = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
					if (vertical) {
						child.measure(getChildMeasureSpec(widthMeasureSpec, crossPadding + crossMargins, lp.width), exact);
					} else {
						child.measure(exact, getChildMeasureSpec(heightMeasureSpec, crossPadding + crossMargins, lp.height));
					}
				}
				maxCross = Math.max(maxCross, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins);
			}
		}

		maxCross += crossPadding;
		if (vertical) {
			maxCross = Math.max(maxCross, getDefaultWidth());
			setMeasuredSize(resolveSize(maxCross, widthMeasureSpec), mainResult);
		} else {
			maxCross = Math.max(maxCross, getDefaultHeight());
			setMeasuredSize(mainResult, resolveSize(maxCross, heightMeasureSpec));
		}
	}

	/**
	 * Places the visible children at their measured sizes, one after another from the padded
	 * top-left, and across the orientation by gravity: for a column 1 centres and 5 aligns right,
	 * for a row 16 centres and 80 aligns to the bottom; anything else aligns left or top. Then
	 * calls layoutChildren.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final boolean vertical = this.orientation == VERTICAL;
		final int innerLeft = this.layoutLeft + this.paddingLeft;
		final int innerTop = this.layoutTop + this.paddingTop;
		final int innerRight = this.layoutRight - this.paddingRight;
		final int innerBottom = this.layoutBottom - this.paddingBottom;
		int next = vertical ? innerTop : innerLeft;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			Widget child = getChildAt(i);
			if (!child.visible) {
				continue;
			}
			WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int gravity = lp.gravity < 0 ? 0 : lp.gravity;
			int left;
			int top;
			if (vertical) {
				next += lp.marginTop;
				top = next;
				switch (gravity & 7) {
					case 1:
						left = innerLeft + (innerRight - innerLeft - width) / 2 + lp.marginLeft - lp.marginRight;
						break;
					case 5:
						left = innerRight - width - lp.marginRight;
						break;
					default:
						left = innerLeft + lp.marginLeft;
						break;
				}
				next += height + lp.marginBottom;
			} else {
				next += lp.marginLeft;
				left = next;
				switch (gravity & 112) {
					case 16:
						top = innerTop + (innerBottom - innerTop - height) / 2 + lp.marginTop - lp.marginBottom;
						break;
					case 80:
						top = innerBottom - height - lp.marginBottom;
						break;
					default:
						top = innerTop + lp.marginTop;
						break;
				}
				next += width + lp.marginRight;
			}
			child.layout(left, top, left + width, top + height);
		}
		layoutChildren();
	}

	/**
	 * Runs after the children have been placed and asks for a redraw of the group. A subclass
	 * that moves its children itself, such as a scrolling one, places them and then calls this.
	 */
	public void layoutChildren() {
		invalidate();
	}

	@Override
	public boolean dispatchTouch(int action, Point event) {
		final boolean outer = this.dispatching;
		this.dispatching = true;
		try {
			return super.dispatchTouch(action, event);
		} finally {
			this.dispatching = outer;
		}
	}

	/**
	 * Hands the touch to the children as dispatchTouch does (a down goes to the topmost child under
	 * the point that takes it, the rest of the gesture to that child). Reached from dispatchTouch
	 * itself, when no child took the event, it returns false.
	 */
	@Override
	public boolean onTouch(int action, Point event) {
		return !this.dispatching && dispatchTouch(action, event);
	}
}
