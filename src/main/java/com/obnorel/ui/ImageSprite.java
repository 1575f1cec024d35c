package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.obnorel.AppState;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Attached to widgets to show images on screen.
 */
public class ImageSprite {
	private Bitmap bitmap = null;
	private boolean scaled = false;
	String path;
	private int width, height, textureMode;
	public SpriteTexture texture;
	private GL10 gl;

	/**
	 * Construct a new ImageSprite with the default fields.
	 */
	public ImageSprite() {
		path = null;
		width = height = 0;
		bitmap = null;
	}
	
	/**
	 * Construct a new ImageSprite, in Texture mode.
	 * 
	 * @param tex any value, to differentiate constructors
	 */
	public ImageSprite(byte tex) {
		textureMode = 1;
		gl = GlRenderer.getGl();
	}

	/**
	 * Create a new image sprite from a pre-loaded bitmap.
	 * 
	 * @param b the bitmap to use in this image
	 */
	public ImageSprite(Bitmap b) {
		bitmap = b;
	    width =  b.getWidth();
	    height = b.getHeight();
	    // Only the reported size is scaled, not the bitmap: a 200 px wide bitmap at scaleFactor
	    // 1.5 reports width 300.
	    width =  (int) (width * AppState.scaleFactor);
	    height = (int) (height * AppState.scaleFactor);
	}

	/**
	 * If loaded, recycle this Bitmap, freeing its memory.
	 */
	public final void recycle() {
		if (bitmap != null) {
			// A sprite whose path is "default" (any case) keeps its bitmap here; every other
			// bitmap is recycled and cleared.
			if (path == null || !path.equalsIgnoreCase("default")) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		if (texture != null) {
			// Released with the GL object taken from the renderer in the texture constructor or
			// from the latest drawGl call.
			texture.release(gl);
			texture = null;
		}
	}

	/**
	 * Set the image width, used for resizing only.
	 */
	public final void setWidth(int w) {
		width = w;
	}

	/**
	 * Set the image size, used for resizing only.
	 */
	public final void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Set the bitmap behind this image.
	 */
	public final void setBitmap(Bitmap b) {
		bitmap = b;
	}

	/**
	 * Draw the sprite at the given location.
	 */
	void drawAt(Painter r, int x, int y) {
		r.drawBitmap(bitmap, x, y);
	}

	/**
	 * Draw the src part of the sprite into dst.
	 */
	final void drawRect(Painter r, Rect src, Rect dst) {
		r.drawBitmapRect(bitmap, dst, src);
	}

	/**
	 * Draw the texture of this sprite, if it has one.
	 * 
	 * @param gl GL object to draw with
	 * @param x x-position to draw at
	 * @param y y-position to draw at
	 */
	public final void drawGl(GL10 gl, int x, int y) {
		this.gl = gl;
		if (texture != null) {
			texture.drawAt(gl, 255, x, y);
		}
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * Set the image height, used for resizing only.
	 */
	public final void setHeight(int h) {
		height = h;
	}
	
	/**
	 * Resize this image in memory.
	 *
	 * @param w the new image width
	 * @param h the new image height
	 */
	public final void resize(int w, int h) {
		this.width = w;
		this.height = h;
		if (bitmap != null) {
			// Nearest-neighbour scaling, since filtering is off. The size fields change even when
			// there is no bitmap, but scaled is set only when one was resized.
			this.bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
			scaled = true;
		}
	}

	public final int getHeight() {
		return height;
	}

	final Rect getBounds() {
		Rect r = new Rect(0,0,0,0);
		// A zero width or height means the size is unknown. It is then read from path and cached,
		// so later calls skip the lookup.
		if (width == 0 || height == 0) {
			r = Painter.loadImageBounds(path);
			width = r.width();
			height = r.height();
		}
		r.right = width;
		r.bottom = height;
		return r;
	}

	final Rect getBoundsForced() {
		Rect r = new Rect(0,0,0,0);
		// This is the same as getBounds, except that a Painter is constructed first.
		new Painter();
		if (width == 0 || height == 0) {
			r = Painter.loadImageBounds(path);
			width = r.width();
			height = r.height();
		}
		r.right = width;
		r.bottom = height;
		return r;
	}

	/**
	 * Returns the bitmap behind this image.
	 */
	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Load this sprite into memory.
	 * 
	 * @return true if it was able to load the image or already loaded it, false otherwise
	 */
	public final boolean load() {
		if (path != null) {
			// Mode 0 decodes path as a file and mode 1 as an asset. Any other mode leaves bitmap
			// unchanged, so the result reflects whatever was already loaded.
			if (AppState.displayMode == 0) {
				bitmap = BitmapFactory.decodeFile(path);
			} else if (AppState.displayMode == 1) {
				InputStream in = null;
				try {
					in = AppState.context.getResources().getAssets().open(path);
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException ioe) { 
					ioe.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// A texture is made only in texture mode and only after a successful decode.
			if (textureMode == 1 && bitmap != null) {
				texture = new SpriteTexture(bitmap);
			}
		} else {
			return false;
		}
		return bitmap != null ? true : false;
	}

	public final int getBitmapWidth() {
		if (bitmap == null) {
			return 0;
		} else {
			// This overwrites any scaled or resized width with the bitmap's real width. With no
			// bitmap it returns 0 and leaves width alone.
			this.width = bitmap.getWidth();
		}
		return this.width;
	}

	public final int getBitmapHeight() {
		if (bitmap == null) {
			return 0;
		} else {
			this.height = bitmap.getHeight();
		}
		return this.height;
	}

	public final boolean isScaled() {
		return scaled;
	}
}
