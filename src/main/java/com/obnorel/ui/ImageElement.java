package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
            final Rect rect = new Rect(AppState.screen.dirtyRects.getRect());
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

    /**
     * Shows the image in the given file instead of the current one, e.g. a downloaded icon. The
     * old sprite is recycled; a file that cannot be decoded leaves the element as it was.
     */
    public final void setImageFile(final String fileName) {
        final Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap != null) {
            if (image != null) {
                image.recycle();
            }
            image = new ImageSprite(bitmap);
            image.path = fileName;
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
