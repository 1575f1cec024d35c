/*
 * Draws a text resolved from textKey through AppState, optionally with an icon file, placed in its
 * bounds by a gravity code, and handles press feedback. depth holds the press state, 0 or 1, and
 * picks the text colour from colors. The touch handlers set depth and add the bounds to the shared
 * dirty region so the change is redrawn, and a release inside while pressed runs runCommand.
 * Pressing also resizes the view to its content through refreshSize.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.obnorel.AppState;

public class LabelView extends Widget {
	String textKey;
	ScreenMetrics style;
	boolean overlay = false;
	/**
	 * Text colours indexed by depth; setStyle fills entries 0 and 1 with the same colour.
	 */
	int[] colors = new int[4];
	int overlayAlpha = 100;
	int overlayRed = 0;
	int overlayGreen = 0;
	/**
	 * When fixedWidth and fixedHeight are both nonzero, getTextBounds returns that size instead of
	 * measuring the text.
	 */
	int fixedWidth;
	int fixedHeight;
	int overlayBlue = 0;
	Bitmap icon = null;
	String iconPath = null;
	int gravity = 0;
	boolean checked = false;

	public LabelView() {
		depth = 0;
		fixedWidth = 0;
		fixedHeight = 0;
		style = new ScreenMetrics();
		for (int i = 0; i < 4; i++) {
			colors[i] = 0;
		}
	}

	private void setColorAt(int idx, int c) {
		if (idx < 4) {
			colors[idx] = c;
		}
	}

	@Override
	public void draw(Painter painter) {
		if (!visible) {
			return;
		}
		Rect baseRect = this.bounds;
		{
			// Rect.intersect changes the rect it is called on, so a copy is intersected and the
			// dirty region's rect is left as it was. Nothing is drawn unless the dirty area
			// overlaps the bounds.
			Rect screenRect = new Rect(AppState.screen.dirtyRects.getRect());
			if (screenRect.intersect(baseRect)) {
				painter.save();
				painter.clipToRect(baseRect);
				drawContent(painter, baseRect);
				painter.restore();
			}
		}
	}

	final void drawContent(Painter p, Rect rect) {
		if (textKey == null) {
			return;
		}
		Rect textBounds = getTextBounds();
		// color carries the text colour into applyStyle, picked by the press state.
		style.color = colors[depth];
		String text = AppState.resolveApiValue(textKey);
		p.applyStyle(style);
		int tx = rect.left;
		int ty = rect.top;
		if (iconPath == null) {
			if (gravity == 0) {
				// Centres the text, and Math.max clamps the offset to 0, so text larger than the
				// rect starts at its edge. A rect 200 wide and text 120 wide give tx = left + 40,
				// while text 250 wide gives left.
				ty += Math.max(0, (rect.height() - textBounds.height()) / 2);
				tx += Math.max(0, (rect.width() - textBounds.width()) / 2);
				p.drawTextAtBaseline(tx, ty, text);
			} else {
				int anchorX;
				int anchorY;
				int gravFlag;
				// Each gravity code picks an anchor point and a flag for drawStrokeText; any other
				// code anchors at the top-left with flag 0.
				if (gravity == 8) {
					anchorX = rect.left + (rect.width() >> 1);
					anchorY = rect.top + (rect.height() >> 1);
					gravFlag = 3;
				} else if (gravity == 6) {
					anchorX = rect.left + (rect.width() >> 1);
					anchorY = rect.top;
					gravFlag = 1;
				} else if (gravity == 0) {
					anchorX = rect.left;
					anchorY = rect.top + (rect.height() >> 1);
					gravFlag = 2;
				} else if (gravity == 5) {
					anchorX = rect.right;
					anchorY = rect.top + (rect.height() >> 1);
					gravFlag = 8;
				} else if (gravity == 7) {
					anchorX = rect.left + (rect.width() >> 1);
					anchorY = rect.bottom - textBounds.height();
					gravFlag = 33;
				} else {
					anchorX = rect.left;
					anchorY = rect.top;
					gravFlag = 0;
				}
				p.drawStrokeText(text, anchorX, anchorY, gravFlag);
			}
		} else {
			Rect iconBounds = Painter.loadImageBounds(iconPath);
			// With an icon, codes 0 and 5 put icon and text side by side with a 2-pixel gap, and
			// codes 6 and 7 stack them; any other code draws nothing. The second item is drawn
			// only if its start still lies inside the rect.
			if (gravity == 0) {
				int iy = rect.top
						+ Math.max(0, (rect.height() - iconBounds.height()) / 2);
				// A clickable label draws the icon into the whole rect through drawImageFileRect
				// rather than at a point.
				if (!clickable) {
					p.drawImageFile(tx, iy, iconPath);
				} else {
					p.drawImageFileRect(iconPath, rect, iconBounds);
				}
				tx += iconBounds.width();
				tx += 2;
				if (tx < rect.right) {
					ty = rect.top
							+ Math.max(0,
									(rect.height() - textBounds.height()) / 2);
					p.drawTextAtBaseline(tx, ty, text);
				}
			} else if (gravity == 5) {
				ty = rect.top
						+ Math.max(0, (rect.height() - textBounds.height()) / 2);
				p.drawTextAtBaseline(tx, ty, text);
				tx += textBounds.width();
				tx += 2;
				if (tx < rect.right) {
					int imgY = rect.top
							+ Math.max(0,
									(rect.height() - iconBounds.height()) / 2);
					if (!clickable) {
						p.drawImageFile(tx, imgY, iconPath);
					} else {
						p.drawImageFileRect(iconPath, rect, iconBounds);
					}
				}
			} else if (gravity == 6) {
				int imgX = rect.left
						+ Math.max(0, (rect.width() - iconBounds.width()) / 2);
				if (!clickable) {
					p.drawImageFile(imgX, ty, iconPath);
				} else {
					p.drawImageFileRect(iconPath, rect, iconBounds);
				}
				ty += iconBounds.height();
				ty += 2;
				if (ty < rect.bottom) {
					tx = rect.left
							+ Math.max(0, (rect.width() - textBounds.width()) / 2);
					p.drawTextAtBaseline(tx, ty, text);
				}
			} else if (gravity == 7) {
				tx = rect.left
						+ Math.max(0, (rect.width() - textBounds.width()) / 2);
				p.drawTextAtBaseline(tx, ty, text);
				ty += textBounds.height();
				ty += 2;
				if (ty < rect.bottom) {
					tx = rect.left
							+ Math.max(0,
									(rect.width() - iconBounds.width()) / 2);
					if (!clickable) {
						p.drawImageFile(tx, ty, iconPath);
					} else {
						p.drawImageFileRect(iconPath, rect, iconBounds);
					}
				}
			}
		}
	}

	public final void setStyle(ScreenMetrics tp) {
		this.style = tp;
		// Color.rgb makes the colour fully opaque, dropping any alpha in tp.color.
		int color = Color.rgb(Color.red(tp.color), Color.green(tp.color),
				Color.blue(tp.color));
		setColorAt(0, color);
		setColorAt(1, color);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			refreshSize();
		}
	}

	@Override
	public boolean onTouch(int action, Point pt) {
		boolean consumed = false;
		// Action 0 presses, 1 releases, 2 moves and 3 cancels; a hidden or disabled label consumes
		// nothing.
		if (visible && enabled) {
			if (action == 0) {
				consumed = onTouchDown2(pt.x, pt.y);
			} else if (action == 1) {
				consumed = onTouchUp2(pt.x, pt.y);
			} else if (action == 2) {
				consumed = onTouchMove(pt.x, pt.y);
			} else if (action == 3) {
				consumed = cancelPress();
			}
		}
		return consumed;
	}

	@Override
	void onAttach() {
	}

	final boolean onTouchDown2(int x, int y) {
		// The bounds join the dirty region so the change in text colour gets redrawn.
		AppState.screen.dirtyRects.union(this.bounds);
		boolean inside = this.contains2(x, y);
		if (inside) {
			depth = 1;
		}
		return inside;
	}

	@Override
	public void invalidate() {
	}

	final boolean onTouchMove(int x, int y) {
		boolean result = true;
		AppState.screen.dirtyRects.union(this.bounds);
		// Moving out of the bounds drops the pressed colour and moving back in restores it; moves
		// are always reported consumed.
		if (this.contains2(x, y)) {
			depth = 1;
		} else {
			depth = 0;
		}
		return result;
	}

	boolean onTouchUp2(int x, int y) {
		boolean handled = false;
		AppState.screen.dirtyRects.union(this.bounds);
		// runCommand runs only for a press that began inside and also ends inside; depth is reset
		// either way.
		if (depth == 1) {
			depth = 0;
			if (contains2(x, y)) {
				handled = runCommand();
			}
		}
		return handled;
	}

	public final Rect getTextBounds() {
		Rect result = new Rect();
		Painter painter = new Painter();
		if (fixedWidth != 0 && fixedHeight != 0) {
			result.right = fixedWidth;
			result.bottom = fixedHeight;
		} else if (textKey != null) {
			painter.applyStyle(style);
			result = painter.textBounds(AppState.resolveApiValue(textKey));
		}
		return result;
	}

	public Rect getContentBounds() {
		Rect textBounds = getTextBounds();
		Painter painter = new Painter();
		Rect dstRect = painter.loadImageBounds(iconPath);
		int totalW;
		int totalH;
		if (iconPath != null) {
			// Side by side adds the widths plus the 2-pixel gap and takes the taller height, while
			// stacked does the reverse. Text 80x20 with a 16x16 icon at code 0 gives 98x20; any
			// other code with an icon gives an empty rect.
			if (gravity == 0 || gravity == 5) {
				totalW = textBounds.width() + dstRect.width();
				totalW += 2;
				totalH = Math.max(textBounds.height(), dstRect.height());
			} else if (gravity == 6 || gravity == 7) {
				totalW = Math.max(textBounds.width(), dstRect.width());
				totalH = textBounds.height() + dstRect.height();
				totalH += 2;
			} else {
				totalW = 0;
				totalH = 0;
			}
		} else {
			totalW = textBounds.width();
			totalH = textBounds.height();
		}
		return new Rect(0, 0, totalW, totalH);
	}

	@Override
	public void recycle() {
		// Only the icon Bitmap field is released; images drawn by iconPath are not held here.
		if (this.icon != null) {
			this.icon.recycle();
			this.icon = null;
		}
	}

	public Rect getBounds2() {
		return this.bounds;
	}

	public void refreshSize() {
		Rect r = getContentBounds();
		setSize(r.width(), r.height());
	}

	final boolean cancelPress() {
		if (depth == 1) {
			depth = 0;
		}
		return false;
	}
}
