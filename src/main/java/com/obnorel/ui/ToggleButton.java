/*
 * A label with a two-state image. The off or on image is drawn at the left and the text 4 px to
 * its right. A completed touch-up flips the state. onTouch maps raw action codes to the
 * superclass's down, up, move and cancel handlers. Layout and content size are always measured
 * from the off image, even when the on image is shown.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;

import com.obnorel.AppState;

public final class ToggleButton extends LabelView {
	boolean toggled = false;
	ImageSprite offImage = null;
	ImageSprite onImage = null;

	ToggleButton() {
	}

	@Override
	final boolean onTouchUp2(int x, int y) {

		boolean handled = super.onTouchUp2(x, y);
		
		// Flips only when the superclass reports the touch-up as handled.
		if(handled)
			toggled = toggled ? false : true;
		
		return handled;
	}

	@Override
	final void onAttach() {
	}

	@Override
	public final void recycle() {
		if(onImage != null)
			onImage.recycle();
		if(offImage != null)
			offImage.recycle();
	}

	@Override
	public final void invalidate() {
	}

    @Override
    public final void setPressed(boolean pressed) {
        // On press, resizes the view to its content bounds before the superclass handles the
        // press.
        if(pressed) {
        	Rect bounds = getContentBounds();
        	setSize(bounds.width(), bounds.height());
        }
        super.setPressed(pressed);
    }

    @Override
	public final boolean onTouch(int action, Point location) {
    	if(!visible)
    		return false;
    	if(!enabled)
    		return false;
    	
		boolean handled = false;
		// The codes 0 to 3 match MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_MOVE and
		// ACTION_CANCEL; any other action returns false.
		switch(action) {
        	case 0:
        		handled = super.onTouchDown2(location.x, location.y);
        		break;
        	case 1:
        		handled = onTouchUp2(location.x, location.y);
        		break;
        	case 2:
        		handled = super.onTouchMove(location.x, location.y);
        		break;
	        case 3:
	            handled = super.cancelPress();
	            break;
		}
		return handled;
	}

    @Override
	public final void draw(Painter p) {
    	if(!visible)
    		return;

    	Rect bounds = this.bounds;
    	Rect screen = new Rect(AppState.screen.dirtyRects.getRect());

    	if(new Rect(screen).intersect(bounds)) {
	    	Rect ContentBounds = getContentBounds();
	    	Rect textBounds = getTextBounds();
	    	
	    	int onImageWidth = offImage.getBitmapWidth();
	    	int onImageHeight = offImage.getBitmapHeight();
	    	
			int left = bounds.left;
			// Centres the image vertically in the content height, never above bounds.top. Content
			// 40 high with a 24-high image gives top + 8.
			int top = bounds.top + Math.max(0,(ContentBounds.height()-onImageHeight)/2);
			Rect srcRect = new Rect(0, 0, onImageWidth, onImageHeight);
			// The source rect uses the bitmap's own size and the destination scales it by
			// AppState.scaleFactor.
			Rect dstRect = new Rect(left, top,(int)(left+onImageWidth*AppState.scaleFactor),(int)(top+onImageHeight*AppState.scaleFactor));
			
	    	if(toggled && onImage != null) {
				p.drawBitmapRect(onImage.getBitmap(), dstRect, srcRect);
			} else {
				if(offImage != null)
					p.drawBitmapRect(offImage.getBitmap(), dstRect, srcRect);
			}
			int tY = bounds.top + Math.max(0,(ContentBounds.height() - textBounds.height())/2);
			// Uses the unscaled image width plus a 4 px gap.
			int tX = left + (onImageWidth+4);
			
	    	p.drawTextAtBaseline(tX, tY, textKey);
    	}
	}

	/**
	 * Each slot's sprite is created on first use and reused afterwards; the image is loaded
	 * straight away.
	 */
	final void setImage(String file, boolean on) {
		if(on) {
			if(onImage == null)
				onImage = new ImageSprite();
			onImage.path = file;
			onImage.load();
		} else {
			if(offImage == null)
				offImage = new ImageSprite();
			offImage.path = file;
			offImage.load();
		}
	}

	@Override
	public final Rect getContentBounds() {
		Rect textBounds = getTextBounds();
		int right = offImage.getWidth();
		int bottom = offImage.getHeight();
		
		// A 32x32 off image with 80x20 text gives a 116x32 box.
		return new Rect(0,0,right + textBounds.width()+4, Math.max(bottom, textBounds.height()));
	}
}
