/*
 * Shows one of up to ten images per layer, where the page index is looked up again through
 * AppState each time the view draws. Four slot arrays hold layers 0 to 3, and the view's depth
 * picks the layer. draw skips views outside the dirty rect, refreshes the page, and draws that
 * page's image for the current layer, falling back to layer 0. It then draws the content inside a
 * rect sized by the first layer-0 image. selectPage resolves the reflective lookup method on first
 * use and caches it.
 */
package com.obnorel.ui;

import android.graphics.Rect;

import com.obnorel.AppState;

import java.lang.reflect.Method;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PagedLayout extends LabelView {
	
	ImageSprite[] slots;
	ImageSprite[] slotsB;
	ImageSprite[] slotsC;
	ImageSprite[] slotsD;
	
	public List layers;
	String pageKey;
	/**
	 * Exclusive upper bound for a page index; it matches the length of the slot arrays.
	 */
	private final int maxSlots;
	/**
	 * Once found, this method is reused on every later call, even if a different key is passed.
	 */
	private Method lookupMethod;
	int selectedIndex;

	public PagedLayout() {
		super();
		maxSlots = 10;
		slots = new ImageSprite[10];
		slotsB = new ImageSprite[10];
		slotsC = new ImageSprite[10];
		slotsD = new ImageSprite[10];
		selectedIndex = 0;
		for (int i = 0; i < 10; i++) {
			slots[i] = null;
			slotsC[i] = null;
			slotsD[i] = null;			
			slotsB[i] = null;					
		}
		lookupMethod = null;
	}

	/**
	 * Layers 0 to 3 map to slots, slotsB, slotsC and slotsD, and any other layer yields null. slot
	 * must be 0 to 9, which selectPage keeps true for selectedIndex.
	 */
	private ImageSprite setColorAt(int layer, int slot) {
		return layer == 0 ? slots[slot] : layer == 1 ? slotsB[slot] : layer == 2 ? slotsC[slot] : layer == 3 ? slotsD[slot] : null;		
	}
	
	@Override
	public final void draw(Painter painter) {
		int depth;
		if (!visible) return;
		Rect rect3;
		Rect rect = this.bounds;
		// The dirty rect is copied because intersect overwrites its receiver. Nothing is drawn
		// unless the bounds overlap it.
		Rect scrn = new Rect(AppState.screen.dirtyRects.getRect());
		if (!scrn.intersect(rect)) return;
		selectPage(pageKey);
		Rect rect2 = rect;
		depth = this.depth;
		ImageSprite image = setColorAt(depth, selectedIndex);
		if (image != null) {
			if (!this.clickable) {
				image.drawAt(painter, rect.left, rect.top);
				rect2 = rect;
			} else {
				// Clickable views scale the bitmap into the bounds. The source rect covers the
				// whole bitmap.
				Rect rect4 = new Rect(0, 0, image.getBitmapWidth(), image.getBitmapHeight());
				image.drawRect(painter, rect4, rect);
				rect2 = rect;
			}
		} else {
			// Fall back to the first layer's image for this page
			if (depth != 0) {
				image = setColorAt(0, selectedIndex);
				if (image != null) {
					if (!this.clickable) {
						image.drawAt(painter, rect.left, rect.top);
						rect2 = rect;
					} else {
						Rect rect4 = new Rect(0, 0, image.getBitmapWidth(), image.getBitmapHeight());	
						image.drawRect(painter, rect4, rect);
						rect2 = rect;
					}
				}
			}
		}
		// Content is drawn in the getBounds2 rect when that rect is non-empty, otherwise in the
		// full bounds.
		rect3 = getBounds2();
		if (!rect3.isEmpty()) {
			rect2 = rect3;
		}
		drawContent(painter, rect2);
	}

	public final void selectPage(String key) {
		this.pageKey = key;	
		int pageID = 0;
		// With no tag, the page comes from a no-argument int method. With a tag, the tag is passed
		// as a Long to a string method and the result is parsed.
		Object objectTag = this.tag;
		if (objectTag == null) {
			if (lookupMethod == null) {
				lookupMethod = AppState.findApiMethod(key);
			}
			if (lookupMethod != null) {
				pageID = AppState.invokeIntMethod(lookupMethod);
			}
		} else {
			if (lookupMethod == null)
				lookupMethod = AppState.findLongApiMethod(key); 
			String value;
			if (lookupMethod != null) {
				value = AppState.invokeStringMethod(lookupMethod, (Long) objectTag);
			} else {
				value = null;
			}
			// A value that is null or not a decimal number keeps the previous selection.
			try {
				pageID = Integer.parseInt(value, 10);
			} catch (NumberFormatException e) {
				return;
			}
		}
		// An out-of-range index, such as 12 or -1, leaves the previous page selected.
		if (pageID < 0) return;
		else if (pageID >= this.maxSlots) return;
		this.selectedIndex = pageID;
	}

	@Override
	public final void draw(GL10 gl) {
		int total = this.layers.size();
		if (total > 0) {
			for (int j = 0; j < total; j++) {
				((ModeImageView) layers.get(j)).draw(gl);
			}
		}
	}

	@Override
	final void onAttach() { }
	
	public final void layoutChildren() {
	}

	@Override
	public final void recycle() {
		// When visibility is not 1, every slot image is recycled, then the superclass. When
		// visibility is 1, only the layers list is cleared and dropped, and the slot images are
		// kept.
		if (this.getVisibility() != 1) {
			for (int j = 0; j < 10; j++) {
				if (slots[j] != null) {
						slots[j].recycle();
				}		
				if (slotsB[j] != null) {
						slotsB[j].recycle();
				}		
				if (slotsC[j] != null) {
						slotsC[j].recycle();
				}					
				if (slotsD[j] != null) {
						slotsD[j].recycle();
				}						
			}
			super.recycle();
		} else {
			this.layers.clear();
			this.layers  = null;
			return;
		}		
	}

	@Override
	public final Rect getBounds2() {
		Rect nbounds = new Rect();
		Rect bounds = this.bounds;
		for (int j = 0; j < 10; j++) {
			if (this.slots[j] != null) {
				nbounds = this.slots[j].getBoundsForced();
				break;
			}
		}		
		return new Rect(bounds.left, bounds.top, bounds.left + nbounds.width(), bounds.top + nbounds.height());
	}
	
}
