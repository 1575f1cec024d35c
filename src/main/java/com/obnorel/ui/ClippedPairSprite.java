/*
 * Draws a two-layer gauge: the base sprite in full, then the overlay sprite clipped to a width
 * that grows with getValue() between getMin() and getMax(). Nothing is drawn while hidden or when
 * the bounds miss the current dirty rect.
 */
package com.obnorel.ui;

import android.graphics.Rect;

import com.obnorel.AppState;

public final class ClippedPairSprite extends PropertyView
{

    ImageSprite baseSprite;
    ImageSprite overlaySprite;
    
    @Override
    public final void draw(Painter painter)
    {
        if (!visible)
            return;
    	Rect screenRect = this.bounds;
        // Copied because Rect.intersect rewrites its receiver, which would otherwise change the
        // shared dirty rect.
        Rect r1 = new Rect(AppState.screen.dirtyRects.getRect());
        if (!r1.intersect(screenRect))
            return;
        
        int left = baseSprite.getBoundsForced().right;
        baseSprite.drawAt(painter, screenRect.left, screenRect.top);
        int widthLen = (getMax()-getMin());
        // Multiplies before dividing to keep integer precision: base right 200, offset 30 and span
        // 100 give 60 px. Needs getMax() != getMin().
        int clipWidth = (left*getValue())/widthLen;
        
        // Save and restore keep the clip from cutting off later drawing.
        Painter.save();
        Painter.clipRect(screenRect.left, screenRect.top, clipWidth+screenRect.left, screenRect.bottom);
        overlaySprite.drawAt(painter, screenRect.left, screenRect.top);
        Painter.restore();
    }

    @Override
    public final void recycle()
    {
        baseSprite.recycle();
        overlaySprite.recycle();
    }
}
