/*
 * Scrolls its children along one axis by an offset, with rubber-band dragging past the ends and
 * fling animation. onTouch moves offset while the finger drags. The move is halved beyond 0 to
 * maxOffset, and on release a FlingTracker supplies a velocity. A non-zero velocity posts message
 * 101 to a ScrollHandler, which calls animateScroll. Each step moves offset, relayouts and
 * reposts, and the view springs back if it comes to rest out of range. maxOffset is only computed
 * in draw, from extent minus the visible size.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.obnorel.AppState;

public class ScrollContainer extends AppViewGroup {
	Painter drawer;
	Point downPoint;
	Point lastPoint;
	boolean dragged;
	boolean pressed;
	/**
	 * Largest in-range offset; 0 when the content fits.
	 */
	int maxOffset;
	private Handler handler;
	FlingTracker tracker;
	/**
	 * Negative or above maxOffset means the content is overscrolled.
	 */
	int offset;
	int downOffset;
	/**
	 * Total content length along the scroll axis, summed in addView or set by setExtent.
	 */
	int extent;
	/**
	 * 0 scrolls horizontally; any other value scrolls vertically, and the constructor sets 1.
	 */
	int mode;
	/**
	 * Amount subtracted from offset on each animation step.
	 */
	int velocity;

			public ScrollContainer() {
				super();
				drawer = null;
				handler = new ScrollHandler(this);
				offset = 0;
				extent = 0;
				mode = 1;
				setOrientation(VERTICAL);
				downPoint = new Point();
				lastPoint = new Point();
				tracker = new FlingTracker();
			}
			/**
			 * Returns true only while a press is active. A tap with no drag, while in range, just
			 * relayouts. Otherwise the tracker gives a spring-back velocity from the overscroll
			 * distance, or a fling velocity for the axis, and the first animation step is posted
			 * after 50 ms.
			 */
			private boolean release(int x, int y) {
				boolean ret = false;
				if (this.pressed) {
					if (!this.dragged && offset >= 0 && offset  <= maxOffset) {
						this.layoutChildren();
						ret = true;
					} else {								
						this.velocity = 0;	
						tracker.recordTouchMove(x, y, System.currentTimeMillis());
						if (offset < 0) {
							this.velocity = tracker.overscrollBackward(-offset);
						} else if (offset > maxOffset) {
							this.velocity = tracker.overscrollForward(offset -maxOffset);
						} else if (mode == 0) {
							this.velocity = tracker.horizontalFling();
						} else if ((mode == 1)){
							this.velocity = tracker.verticalFling();
						}
						if (this.velocity != 0) {
							this.handler.sendEmptyMessageDelayed(101, 50);
						} 
						this.dragged = false;
						ret = true;
					}
				}
				return ret;		
			}			
			/**
			 * Forwards the action to every child and always returns false.
			 */
			private boolean dispatchToChildren(int action, Point pt) {
				int childCount = this.childCount;
				Widget children[] = this.children;
				for (int j = 0; j < childCount; j++) {
					children[j].dispatchTouch(action, pt);
				}
				return false;			
			}
			final void animateScroll() {
				long time = System.currentTimeMillis();
				// Crossing back into range clamps the offset to the edge. Offset -30 with velocity
				// -40 would reach 10, so offset becomes 0 and velocity 0.
				if (offset < 0 && (offset - velocity) >= 0) {
					offset = 0;
					velocity = 0;
				} else if (offset > maxOffset && (offset - velocity) <= maxOffset) {
					offset = maxOffset;
					velocity = 0;					
				} else {
					offset -= velocity;
				}					
				if (visible) {
					this.layoutChildren();
				}
				long elapsed = System.currentTimeMillis() - time;
				// Overscrolling by a whole extent stops the motion.
				if (offset <= -extent || offset >= (extent + maxOffset)) {
					velocity = 0;
				}
				velocity = tracker.applyFriction(velocity, offset, maxOffset);
				if (velocity != 0) {
					// The next step is posted after at most 10 ms.
					this.handler.sendEmptyMessageDelayed(101, Math.min(10L, 50L - elapsed));
				} else if (offset >= 0 && offset <= maxOffset) {
				} else {
					// Settled outside the bounds: spring back as if released there
					dragged = true;
					release(lastPoint.x, lastPoint.y);
					dragged = false;
				}
			}

			@Override
			public final void draw(Painter painter) {
				// maxOffset is refreshed before the children draw. Children are clipped to the
				// bounds between save and restore.
				this.drawer = painter;
				Rect rect = this.bounds;
				Rect scrn = new Rect(AppState.screen.dirtyRects.getRect());
				if (!scrn.intersect(rect)) return;
				Painter.save();
				Painter.clipToRect(rect);
				if (mode == 0) {
					this.maxOffset = Math.max(0, this.extent - rect.width());
				} else {
					this.maxOffset = Math.max(0, this.extent - rect.height());
				}
				super.draw(painter);
				Painter.restore();
			}
			
			@Override
			public final void addView(Widget view) {
				super.addView(view);
				if (this.mode == 0) {
					this.extent += view.getLayoutParams().width;
				} else {
					this.extent += view.getLayoutParams().height;
				}
			}

			@Override
			public final boolean onTouch(int action, Point pt) {
				boolean ownsTouch = false;
				// Touches are ignored with no children, or when the view is hidden or disabled.
				if (getChildCount() == 0 || !this.visible || !this.enabled) return ownsTouch;
				int x, y;
				if (action == MotionEvent.ACTION_DOWN) {
					dispatchToChildren(action, pt);
					x = pt.x;
					y = pt.y;
					this.dragged = false;
					this.pressed = false;
					if (contains2(x, y)) {
						// A new press inside the view cancels any running fling by removing the
						// pending step.
						if  (this.handler.hasMessages(101)) {
							handler.removeMessages(101);
						}
						tracker.recordTouchDown(x, y, System.currentTimeMillis());
						downOffset = offset;
						this.downPoint.x = x;
						this.downPoint.y = y;								
						this.lastPoint.x = x;
						this.lastPoint.y = y;
						this.pressed = true;
						this.velocity = 0;	
					}
					this.layoutChildren();
					ownsTouch = true;
				} else if (action == MotionEvent.ACTION_UP) {
					dispatchToChildren(action, pt);
					ownsTouch = release(pt.x, pt.y);
				} else if (action == MotionEvent.ACTION_MOVE) {
					// Moving more than 5 px from the last point sends ACTION_CANCEL to the
					// children.
					if (java.lang.Math.abs(pt.x - lastPoint.x) > 5 || java.lang.Math.abs(pt.y - lastPoint.y) > 5)
						dispatchToChildren(MotionEvent.ACTION_CANCEL, pt);
					x = pt.x;
					y = pt.y;
					if (pressed) {
						if (this.mode == 0) {
							// Dragging starts only after a move of at least 5 px.
							if (!this.dragged && java.lang.Math.abs(x - lastPoint.x) < 5)
								return ownsTouch;
							if (x != lastPoint.x) {
								tracker.recordTouchMove(x, y, System.currentTimeMillis());
								// The finger's travel is added to downOffset, so moving left or up
								// raises the offset. downOffset 0, down at 300, now at 260 gives
								// 40.
								int offs = (downOffset + downPoint.x) - x;
								// Beyond the edges the content follows the finger at half speed
								if (offs < 0) {
									int offs2;
									// Starting in range, the whole result is halved: downOffset
									// 20, down at 100, now at 180 gives -60, then -30. Starting
									// out of range, only the new travel is halved and added to
									// downOffset.
									if (downOffset > 0) {
										offs2 = offs / 2;
									} else {
										offs = downPoint.x;
										offs2 = (offs - x) / 2;
										offs2 += downOffset;
									}
									offs = offs2;
								} else if (offs > this.maxOffset) {
									int offs2;
									if (downOffset < maxOffset) {
										// With maxOffset 500, an offs of 560 becomes 530, so the
										// content moves half as far beyond the end.
										offs2 = this.maxOffset + ((offs - maxOffset) / 2);
									} else {
										offs2  = downPoint.x - x;
										offs2 /= 2;
										offs2 += downOffset;
									}
									offs = offs2;
								}
								if (offset != offs)
									offset = offs;
								dragged = true;
							}
						} else {
							if (!dragged && java.lang.Math.abs(y - lastPoint.y) < 5) {
								return ownsTouch;
							}
							if (y != lastPoint.y) {
								int offs2;
								tracker.recordTouchMove(x, y, System.currentTimeMillis());
								int offs = (downOffset + downPoint.y) - y;
								if (offs < 0) {
									if (downOffset > 0) {
										offs2 = offs / 2;
									} else {
										offs = downPoint.y;
										offs2 = (offs - y) / 2;
										offs2 += downOffset;
									}
									offs = offs2;
								} else if (offs > this.maxOffset) {
									if (downOffset < maxOffset) {
										offs2 = this.maxOffset + ((offs - maxOffset) / 2);
									} else {
										offs2  = downPoint.y - y;
										offs2 /= 2;
										offs2 += downOffset;
									}
									offs = offs2;
								}
								if (offset != offs)
									offset = offs;
								dragged = true;
							}							
						}
						lastPoint.x = x;
						lastPoint.y = y;
						layoutChildren();
						ownsTouch = true;
					}
				}
				return ownsTouch;
			}


	@Override
	public final boolean interceptTouch(int action, Point pt) {
		return true;
	}

	@Override
	public final void layoutChildren() {
		int left, top;
		top = this.bounds.top;
		left = this.bounds.left;
		for (int i = 0; i < getChildCount(); i++) {
			Widget view = getChildAt(i);
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			view.layout(left, top - offset, width + left, top + height - offset);
			top += height;
		}
		super.layoutChildren();
	}

	/**
	 * Replaces the total that addView built up.
	 */
	public final void setExtent(int value) {
		this.extent = value;
	}

}
