/*
 * Shows one cover bitmap inside a widget's bounds, either through Painter with a chosen scale mode
 * or, at visibility 1 (as the byte constructor sets), as a single GL texture. On the Painter path,
 * loadImage or setImage fills primaryBitmap, and computeFitRect places it relative to the bounds.
 * copyBounds and draw then turn that placement into the absolute drawBounds, where the primary
 * bitmap and then the overlay are drawn. A path starting with "[api]" installs loaderMethod, which
 * draw re-invokes on every pass so the image follows whatever path that method returns. Visibility
 * 1 selects the texture branch in loadImage and recycle.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

public class CoverImage extends Widget {
    /**
     * Texture used on the visibility-1 path together with image: draw(GL10) renders glTexture, and
     * recycle releases both.
     */
    private SpriteTexture glTexture = null;
    private Bitmap image;
    Rect clipBounds;
    boolean clipEnabled;
    /**
     * Absolute rectangle the bitmaps are drawn into. Every draw and every copyBounds rewrites it,
     * so values set elsewhere do not last.
     */
    Rect drawBounds;
    /**
     * Set only when loadImage sees an "[api]" path. While it is non-null, draw polls it for the
     * current image path.
     */
    Method loaderMethod;
    ImageSprite primaryBitmap;
    /**
     * Drawn after the primary bitmap into the same drawBounds, so it sits on top at the same size.
     */
    ImageSprite overlay;
    /**
     * Chooses the placement rule in computeFitRect. Mode 2 also makes loadImage pass non-square
     * bitmaps through StageImageUtils.cropSquare.
     */
    int scaleMode;

    public CoverImage() {
        this.loaderMethod = null;
        this.primaryBitmap = new ImageSprite();
        this.overlay = new ImageSprite();
        this.scaleMode = 0;
        this.clipBounds = new Rect(0, 0, 0, 0);
        this.clipEnabled = false;
        this.drawBounds = new Rect(0, 0, 0, 0);
    }

    /**
     * Leaves primaryBitmap, overlay and the rects unset. With visibility 1, loadImage and recycle
     * use only image and glTexture.
     */
    public CoverImage(byte b) {
        this.loaderMethod = null;
        this.setVisibility(1);
        this.gl = GlRenderer.getGl();
    }

    // Scale mode 1 fits the image inside the bounds, mode 2 fills them, any other mode stretches.
    private Rect computeFitRect() {
        int fitHeight = 0;
        final Rect imageBounds = this.getImageBounds();
        final Rect bounds = this.bounds;
        final int width = bounds.width();
        final int height = bounds.height();
        final int imageWidth = imageBounds.width();
        final int imageHeight = imageBounds.height();
        final Rect rect = new Rect();
        int fitWidth;
        // Example with 200x100 bounds and a 400x100 image: 400*100 > 100*200, so the height
        // becomes 100*200/400 = 50 and the result is (0, 25, 200, 75).
        if (this.scaleMode == 1) {
            if (imageWidth != 0 && imageHeight != 0 && width != 0 && height != 0) {
                if (imageWidth * height > imageHeight * width) {
                    fitHeight = imageHeight * width / imageWidth;
                    fitWidth = width;
                }
                else {
                    fitWidth = imageWidth * height / imageHeight;
                    fitHeight = height;
                }
            }
            else {
                // A zero dimension leaves both sizes at 0, giving an empty rect at the centre of
                // the bounds, e.g. (100, 50, 100, 50) for 200x100 bounds.
                fitWidth = 0;
            }
        }
        else if (this.scaleMode == 2) {
            if (imageWidth * height == imageHeight * width) {
                fitHeight = height;
                fitWidth = width;
            }
            else if (imageWidth * height > imageHeight * width) {
                fitWidth = imageWidth * height / imageHeight;
                fitHeight = height;
            }
            else {
                fitHeight = imageHeight * width / imageWidth;
                fitWidth = width;
            }
        }
        else {
            fitHeight = height;
            fitWidth = width;
        }
        // These coordinates are relative to the bounds' top-left corner. Callers add the bounds
        // origin to get drawBounds.
        rect.top = (height - fitHeight) / 2;
        rect.left = (width - fitWidth) / 2;
        rect.right = rect.left + fitWidth;
        rect.bottom = rect.top + fitHeight;
        return rect;
    }

    public final Bitmap getBitmap() {
        return this.image;
    }

    @Override
    public final void copyBounds(final Rect rect) {
        super.copyBounds(rect);
        // Only the Painter path keeps drawBounds. It is offset by the given rect's top-left, using
        // the same offsets that draw applies to the bounds.
        if (this.getVisibility() != 1) {
            final String path = this.primaryBitmap.path;
            final Rect computeFitRect = this.computeFitRect();
            this.drawBounds.left = rect.left + computeFitRect.left;
            this.drawBounds.top = rect.top + computeFitRect.top;
            this.drawBounds.right = rect.left + computeFitRect.right;
            this.drawBounds.bottom = rect.top + computeFitRect.bottom;
        }
    }

    @Override
    public void draw(final Painter painter) {
        if (this.visible && this.isEnabledByState()) {
            final Rect bounds = this.bounds;
            // Rect.intersect changes the rect it is called on, so the dirty rect is copied first.
            // Nothing is drawn when the dirty rect misses the bounds.
            if (new Rect(AppState.screen.dirtyRects.getRect()).intersect(bounds)) {
                if (this.loaderMethod != null) {
                    final String loadedPath = AppState.invokeStringNoArg(this.loaderMethod);
                    // Reloads when the polled path differs ignoring case, or when no bitmap is
                    // loaded yet. A null polled path leaves the current image, since loadImage
                    // returns on null.
                    if (loadedPath != null && !loadedPath.equalsIgnoreCase(this.primaryBitmap.path) || this.primaryBitmap.getBitmap() == null) {
                        this.loadImage(loadedPath);
                    }
                }
                final Bitmap bitmap = this.primaryBitmap.getBitmap();
                final String path = this.primaryBitmap.path;
                final Rect computeFitRect = this.computeFitRect();
                this.drawBounds.left = bounds.left + computeFitRect.left;
                this.drawBounds.top = bounds.top + computeFitRect.top;
                this.drawBounds.right = bounds.left + computeFitRect.right;
                this.drawBounds.bottom = bounds.top + computeFitRect.bottom;
                // Painter.save and restore bracket the bounds clip so that it covers only the
                // primary and overlay draws.
                Painter.save();
                Painter.clipToRect(bounds);
                if (bitmap != null) {
                    // Fill mode draws the whole bitmap into the fitted rectangle, which may overflow
                    // the bounds. The clip to bounds keeps any overflow inside the widget.
                    if (this.scaleMode == 2) {
                        painter.drawBitmapRect(bitmap, this.drawBounds, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    }
                    else {
                        painter.drawBitmapRect(bitmap, this.drawBounds, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    }
                }
                final Bitmap bitmap2 = this.overlay.getBitmap();
                if (bitmap2 != null) {
                    painter.drawBitmapRect(bitmap2, this.drawBounds, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()));
                }
                Painter.restore();
                if (this.clipEnabled && !this.clipBounds.isEmpty()) {
                    Painter.save();
                    Painter.clipToRect(this.clipBounds);
                    final Rect clipBounds = this.clipBounds;
                    Painter.restore();
                }
            }
        }
    }

    public final void setTexture(final SpriteTexture glTexture) {
        this.glTexture = glTexture;
    }

    public final void loadImage(String path) {
        if (this.getVisibility() != 1) {
            if (path == null) {
                return;
            }
            // An "[api]" path is replaced by the string its API method returns, and the method is
            // kept in loaderMethod so that draw keeps polling it.
            if (path.startsWith("[api]")) {
                this.loaderMethod = AppState.findApiMethod(path);
                path = AppState.invokeStringNoArg(this.loaderMethod);
            }
            if (path == null) {
                return;
            }
            Bitmap bitmap = null;
            // Paths under the SD card root are read from the file system; all other paths are
            // opened as app assets.
            if (path.startsWith(AppState.sdcardPath)) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            else {
                try {
                    final InputStream open = AppState.context.getResources().getAssets().open(path);
                    bitmap = BitmapFactory.decodeStream(open);
                    open.close();
                }
                catch (IOException ex) {
                    Log.e("", "YYMusicImage.loadImage Exception, file=" + path);
                    ex.printStackTrace();
                }
            }
            // Any open or decode failure falls back to samplecover.png under appDataDir in the
            // assets. If that also fails, the sprite is given a null bitmap.
            if (bitmap == null) {
                try {
                    final InputStream open2 = AppState.context.getResources().getAssets().open(String.valueOf(AppState.appDataDir) + "/samplecover.png");
                    bitmap = BitmapFactory.decodeStream(open2);
                    open2.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            Bitmap bitmap2 = bitmap;
            if (this.scaleMode == 2 && bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                bitmap2 = StageImageUtils.cropSquare(bitmap);
            }
            this.primaryBitmap.path = path;
            this.primaryBitmap.setBitmap(bitmap2);
            // getImageBounds takes the size from the bitmap only when the sprite has no size
            // recorded, and the result is stored back as the sprite size.
            final Rect imageBounds = this.getImageBounds();
            this.primaryBitmap.setSize(imageBounds.width(), imageBounds.height());
            if (this.pressed) {
                super.copyBounds(imageBounds);
            }
        }
        else {
            // On the texture path the "[api]" prefix and the fallback image are not handled, and a
            // failed load keeps the previous image and texture.
            final Bitmap loadAssetBitmap = AppState.loadAssetBitmap(path);
            if (loadAssetBitmap != null) {
                this.image = loadAssetBitmap;
                this.glTexture = new SpriteTexture(loadAssetBitmap);
            }
        }
    }

    /**
     * Both arguments must be non-null, or the call does nothing. No crop is applied here. A
     * loaderMethod set earlier stays active, so the next draw replaces this image if the polled
     * path differs.
     */
    public final void setImage(final String s, final Bitmap bitmap) {
        if (s != null && bitmap != null) {
            this.primaryBitmap.path = s;
            this.primaryBitmap.setBitmap(bitmap);
            final Rect imageBounds = this.getImageBounds();
            this.primaryBitmap.setSize(imageBounds.width(), imageBounds.height());
            if (this.pressed) {
                super.copyBounds(imageBounds);
            }
        }
    }

    @Override
    final void onAttach() {
    }

    @Override
    public final void recycle() {
        if (this.getVisibility() != 1) {
            if (this.primaryBitmap != null) {
                this.primaryBitmap.recycle();
            }
            if (this.overlay != null) {
                this.overlay.recycle();
            }
        }
        else {
            // Releases the texture with the GL instance saved by the last draw(GL10) or by the
            // byte constructor. The fields are nulled, so a second recycle does nothing.
            if (this.glTexture != null) {
                this.glTexture.release(this.gl);
                this.glTexture = null;
            }
            if (this.image != null) {
                this.image.recycle();
                this.image = null;
            }
        }
    }

    @Override
    public void draw(final GL10 gl) {
        // The GL instance is kept so that recycle can release the texture outside a draw call.
        this.gl = gl;
        if (this.visible && this.isEnabledByState() && this.glTexture != null) {
            final int offset = this.getOffset();
            // The horizontal position is shifted by getOffset; the vertical position is the bounds
            // top.
            this.glTexture.drawAt(gl, this.getAlpha(), offset + this.bounds.left, this.bounds.top);
        }
    }

    public final ImageSprite getPrimary() {
        return this.primaryBitmap;
    }

    final Rect getImageBounds() {
        new Painter();
        Rect bounds;
        // A zero width or height means no size was recorded yet, so the size is taken from the
        // bitmap and cached on the sprite. Later calls reuse the cached size.
        if (this.primaryBitmap.getWidth() == 0 || this.primaryBitmap.getHeight() == 0) {
            bounds = Painter.boundsOf(this.primaryBitmap.getBitmap());
            this.primaryBitmap.setSize(bounds.width(), bounds.height());
        }
        else {
            bounds = this.primaryBitmap.getBounds();
        }
        return bounds;
    }
}
