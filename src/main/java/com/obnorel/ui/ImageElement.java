package com.obnorel.ui;

import android.graphics.Rect;

import com.obnorel.AppState;

/**
 * Draws a bitmap sprite clipped to its bounds, or fills the bounds when no sprite is set.
 */
public final class ImageElement extends Widget {
    ImageSprite image;
    int imageId;

    public ImageElement() {
        image = null;
    }

    @Override
    public final void draw(final Painter painter) {
        if (visible) {
            final Rect bounds = this.bounds;
            final Rect rect = new Rect(AppState.screen.viewport.getVisibleRect());
            if (rect.intersect(bounds)) {
                Painter.save();
                Painter.clipToRect(bounds);
                if (image == null) {
                    // Without a sprite, imageId is used as the fill colour.
                    painter.fillRectColor(bounds, imageId);
                } else {
                    painter.drawBitmap(image.getBitmap(), bounds.left, bounds.top);
                }
                Painter.restore();
            }
        }
    }

    @Override
    final void onAttach() {
    }

    @Override
    public final void recycle() {
        // The sprite is recycled but the reference is kept.
        if (image != null) {
            image.recycle();
        }
    }
}
