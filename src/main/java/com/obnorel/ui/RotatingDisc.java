/*
 * Draws one bitmap as an OpenGL texture centred in the widget bounds. Each frame it turns the
 * texture by rotateSpeed while playback reports playing with remaining time, and after each
 * setBitmap it eases a downward offset to zero. Static fields hold bitmaps and a pixel array
 * shared by every instance, and recycle frees them for all. setBitmap reads bounds, so bounds must
 * be laid out before it is called.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.obnorel.YYMusicApi;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import javax.microedition.khronos.opengles.GL10;

public final class RotatingDisc extends Widget {
	/**
	 * Static, so release or recycle on any instance recycles these for every instance.
	 */
	private static Bitmap cachedBitmap, nowPlayingBitmap;
	private static int[] pixels;
	private Bitmap bitmap;
	private SpriteTexture texture;
	private String title;
	private int rotateSpeed;
	private float radius, angle, scale;
	private int baseRadius;
	private boolean spinning;
	private boolean paused;

	public RotatingDisc() {
		gl = GlRenderer.getGl();
	}

	public static void setCachedBitmap(Bitmap cacheImage) {
		cachedBitmap = cacheImage;
	}

	/**
	 * Copies the pixels row by row into a new array of width*height ints; a null bitmap keeps the
	 * previous array.
	 */
	public static void cachePixels(Bitmap bitmap) {
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		}
	}

	public static void setNowPlayingBitmap(Bitmap nowPlayingBitmap) {
		// Drops the reference to cachedBitmap without recycling it.
		RotatingDisc.nowPlayingBitmap = null;
		cachedBitmap = null;
		RotatingDisc.nowPlayingBitmap = nowPlayingBitmap;
	}

	public static Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	public static int[] getPixels() {
		return pixels;
	}

	public static Bitmap getNowPlayingBitmap() {
		return nowPlayingBitmap;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setAngle(float ang) {
		angle = ang;
	}

	public final void setRotateSpeed(int rot) {
		rotateSpeed = rot;
	}

	public final void setBitmap(Bitmap bm) {
		if (texture != null) {
			texture.release(gl);
			texture = null;
		}
		bitmap = null;
		bitmap = bm;
		texture = new SpriteTexture(bm, true);
		// The slide-in offset starts at half the bounds height, and resetting scale to 1 restarts
		// the ease in draw.
		radius = bounds.height() >> 1;
		baseRadius = (int) radius;
		scale = 1.0f;
	}

	public final void setTitle(String str) {
		title = str;
	}

	@Override
	public final void draw(GL10 g) {
		gl = g;
		if (visible) {
			Rect imgRect;
			if (!YYMusicApi.isPlaying() || YYMusicApi.getNowPlayingRemainTime() == 0) {
				spinning = false;
			} else {
				spinning = true;
			}
			// A single wrap keeps angle within [0, 360] only while the magnitude of rotateSpeed is
			// at most 360; exactly 360 is not wrapped.
			if (spinning && rotateSpeed != 0) {
				angle += rotateSpeed;
				if (angle > 360.0f) {
					angle -= 360.0f;
				} else if (angle < 0.0f) {
					angle += 360.0f;
				}
			}
			imgRect = bounds;
			if (texture != null && imgRect != null) {
				// Vertical offset that shrinks towards zero, letting the disc slide into place.
				if (radius > 0.0f) {
					// With t = 1 - scale, radius = (1 - (t + t*t)/2) * baseRadius; for base 100
					// the frames give 94.5, then 62.5 at t = 0.5, and about 0 after ten frames,
					// with float drift clamped below.
					scale -= 0.1f;
					radius = (1.0f - ((1.0f - scale) + ((1.0f - scale) * (1.0f - scale))) / 2.0f) * baseRadius;
					if (radius < 0.0f) {
						radius = 0.0f;
					}
				} else {
					radius = 0.0f;
				}
				int offset = getOffset();
				// Centre of bounds, shifted right by getOffset() and down by the easing radius;
				// the last argument keeps the scale at 1.
				texture.draw(gl, getAlpha(), offset + (bounds.left + (bounds.width() >> 1)), radius
						+ (bounds.top + (bounds.height() >> 1)), angle, 1.0f);
			}
		}
	}

	public final void setPaused(boolean enabled) {
		paused = enabled;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Frees the texture and the shared cachedBitmap but keeps bitmap, pixels and nowPlayingBitmap,
	 * which only recycle frees.
	 */
	public final void release() {
		if (texture != null) {
			texture.release(gl);
			texture = null;
		}
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	@Override
	public final void recycle() {
		super.recycle();
		if (texture != null) {
			texture.release(gl);
			texture = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		title = null;
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		pixels = null;
		if (nowPlayingBitmap != null) {
			nowPlayingBitmap.recycle();
			nowPlayingBitmap = null;
		}
	}

	public final String getTitle() {
		return title;
	}

	public final float getAngle() {
		return angle;
	}
}
