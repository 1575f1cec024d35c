/*
 * Draws a base image and then an overlay clipped to a pie wedge that opens clockwise from 12
 * o'clock, its angle set by the value within the min/max range. A Handler loop repaints about once
 * a second. The constructor posts the first tick, each tick invalidates and reposts itself, and
 * recycle removes the pending tick.
 */
package com.obnorel.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;

import com.obnorel.AppState;

public final class SweepIndicator extends PropertyView {

    ImageSprite base;
    ImageSprite overlay;
    private int iconWidth = 0;
    private int iconHeight = 0;

    /**
     * Handler() binds to the constructing thread's Looper, so the indicator must be built on a
     * thread that has one.
     */
    private final Handler handler = new Handler();
    private final Runnable tickTask = new TickRunner(this);

	RectF arcBounds = new RectF();
	Path arcPath = new Path();

    public SweepIndicator() {
        handler.post(tickTask);
    }

    @Override
	public final void draw(Painter p) {
		if(!visible)
			return;
		Rect bounds = this.bounds;
		// The dirty rect is copied before intersect, because intersect changes the rect it is
		// called on; nothing is drawn unless bounds overlaps it.
		Rect screen = new Rect(AppState.screen.dirtyRects.getRect());
		
		if(new Rect(screen).intersect(bounds)) {
	    	Rect baseRect = base != null ? base.getBoundsForced() : new Rect();
			int right = baseRect.right;
			int bottom = baseRect.bottom;

			// Non-clickable views draw the image at its own size at the top-left corner, while
			// clickable ones stretch it to fill bounds.
			if(base != null)
				if(!clickable) {
					base.drawAt(p,bounds.left,bounds.top);
				} else {
					Rect srcRect = new Rect(0,0,base.getBitmapWidth()-1, base.getBitmapHeight()-1);
					base.drawRect(p,srcRect, bounds);
				}
			
			int range = getMax() - getMin();

			if(range != 0 && overlay != null) {
			    	
				int step = getValue();
				int rangeSize = getMax();
				int position = getMin();
				
				Painter.save();
	
	
				// Integer arithmetic: value 15 with min 0 and max 60 gives 15*360/60 = 90 degrees.
				int angle = step * 360 / (rangeSize -  position);
	
				iconWidth  = (int) (overlay.getBitmap().getWidth() * AppState.scaleFactor);
				iconHeight = (int) (overlay.getBitmap().getHeight() * AppState.scaleFactor);
	
				// The wedge's apex is the centre of the overlay scaled by AppState.scaleFactor,
				// measured from the top-left of bounds.
				int x = this.bounds.left + iconWidth / 2;
				int y = this.bounds.top + iconHeight / 2;
	
				// pie-shaped clip starting at 12 o'clock
				arcPath.reset();
		    	arcPath.moveTo(x, y);
		    	arcPath.lineTo(x, this.bounds.top);
	
		    	arcBounds.set(this.bounds);
				// 270 degrees is the top of the oval in Android's angle system, and a positive
				// sweep runs clockwise.
				arcPath.arcTo(arcBounds, 270, angle);
		    	arcPath.lineTo(x, y);
		    	arcPath.close();
		    	Canvas canvas = Painter.getCanvas();
				// Applied after Painter.save() so that Painter.restore() removes the wedge clip
				// once the overlay is drawn.
				canvas.clipPath(arcPath);
	
				if(overlay != null)
					if(!clickable) {
						overlay.drawAt(p,bounds.left,bounds.top);
					} else {
						Rect srcRect = new Rect(0,0,overlay.getBitmapWidth()-1, overlay.getBitmapHeight()-1);
						overlay.drawRect(p,srcRect, bounds);
					}
	
				Painter.restore();
			}
		}
	}

    @Override
	public final void recycle() {
		handler.removeCallbacks(tickTask);
		
		base.recycle();
		overlay.recycle();
	}

    /**
     * Removing callbacks first keeps only one tick pending. The delay subtracts the time spent in
     * invalidate, so ticks stay about 1000 ms apart, never below zero.
     */
    public final void tick() {
		handler.removeCallbacks(tickTask);
	    long timeBegin = SystemClock.elapsedRealtime();
	    invalidate();//force redraw
	    long timeElapsed = SystemClock.elapsedRealtime() - timeBegin;
	    long delay = Math.max(0, 1000 - timeElapsed);
	    handler.postDelayed(tickTask, delay); //wait
	}
}
