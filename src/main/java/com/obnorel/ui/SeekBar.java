/*
 * A horizontal slider whose minimum, maximum and value come from the inherited API lookups. The
 * thumb position is kept in pixels from 0 to maxPosition, the track image width. computePosition
 * turns the value into pixels for drawing, and applyValue turns pixels back into a value and calls
 * the setter named by changeMethodName. Visibility 1 selects the GL path, with SpriteTexture
 * images, draw(GL10) and dispatchTouchEvent; otherwise ImageSprite images, draw(Painter) and
 * onTouch are used. draw(Painter) needs the track and progress images set first.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obnorel.AppState;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

public final class SeekBar extends PropertyView {
	private SpriteTexture trackTexture = null;

	private SpriteTexture fillTexture = null;

	private SpriteTexture thumbTexture = null;

	private SpriteTexture hoverTexture = null;

	ImageSprite backgroundSprite;

	ImageSprite progressSprite;

	ImageSprite thumbSprite;

	ImageSprite hoverSprite;

	private int dotOffsetY;

	/**
	 * Thumb travel in pixels, taken from the track image width.
	 */
	private int maxPosition;

	/**
	 * Value from the last applyValue or drag move; while dragging, the thumb is placed from it
	 * rather than from the API value.
	 */
	private int progressValue;

	private int barHeight;

	/**
	 * Static, so shared by every SeekBar: the left x of the GL track, used to turn a touch x into
	 * a thumb offset.
	 */
	private static int lastThumbX = 0;

	private Method setterMethod;

	int thumbPosition;

	int scale;

	boolean dragging;

	private Rect clipRect;

	private int fillWidth;

	GridCellLayout animator;

	public SeekBar() {
		thumbPosition = 0;
		scale = 1;
		dragging = false;
	}

	/**
	 * Builds the GL variant. thumbPosition and dragging keep the Java defaults of 0 and false.
	 */
	public SeekBar(byte b) {
		setVisibility(1);
		gl = GlRenderer.getGl();
		clipRect = new Rect();
	}

	/**
	 * Clamps to 0..maxPosition; with 200, -10 gives 0 and 250 gives 200.
	 */
	private void setPosition(int pos) {
		int valmax = this.maxPosition;
		thumbPosition = pos;
		if (thumbPosition < 0)
			thumbPosition = 0;
		if (thumbPosition > valmax)
			thumbPosition = valmax;
	}

	private void computePosition() {
		int valmax = this.maxPosition;
		int w = this.getMin();
		int h = this.getMax();
		// Equal min and max put the thumb at 0, which also avoids dividing by zero. Otherwise min
		// 0, max 100, value 25 and maxPosition 200 give 50.
		if (h == w) {
			this.thumbPosition = 0;
		} else if (dragging) {
			this.thumbPosition = valmax * this.progressValue / (h - w);
		} else {
			this.thumbPosition = valmax * getValue() / (h - w);
		}
	}

	/**
	 * Inverse of computePosition: pixels become a value. For example, thumbPosition 50, maxPosition
	 * 200 and span 1000 give 250. The setter is looked up once by changeMethodName and cached.
	 */
	private void applyValue() {
		int valmax = this.maxPosition;
		int w = this.getMin();
		int h = this.getMax();
		int newval = (h - w) * thumbPosition / valmax;
		progressValue = newval;
		if (changeMethodName != null) {
			if (setterMethod == null) {
				setterMethod = AppState.findLongApiMethod(changeMethodName);
			}
			if (setterMethod != null) {
				AppState.invokeVoidLong(setterMethod, newval);
			}
		}
	}

	@Override
	public final void draw(Painter painter) {
		if (visible) {
			Rect baseRect = this.bounds;
			{
				Rect screenRect = new Rect(AppState.screen.dirtyRects.getRect());
				if (screenRect.intersect(baseRect)) {
					int height = backgroundSprite.getBoundsForced().bottom;
					int left = baseRect.left;
					int top = baseRect.top;
					backgroundSprite.drawAt(painter, left, top);
					computePosition();
					int pos = baseRect.left + thumbPosition;
					int bottom = baseRect.bottom;
					// The progress image is clipped to end at the thumb x, so only the filled part
					// shows.
					painter.save();
					painter.clipRect(baseRect.left, 
									 baseRect.top, 
									 pos, bottom);
					progressSprite.drawAt(painter, baseRect.left, 
							baseRect.top);
					painter.restore();
					// The hover image replaces the thumb while dragging; either one is centred on
					// the thumb x.
					if (dragging && hoverSprite != null) {
						Rect hr = hoverSprite.getBoundsForced();
						int hx = pos - hr.width() / 2;
						int hy = baseRect.top + height / 2 - hr.height() / 2;
						hoverSprite.drawAt(painter, hx, hy);
					} else if (thumbSprite != null) {
						Rect hr = thumbSprite.getBoundsForced();
						int hx = pos - hr.width() / 2;
						int hy = baseRect.top + height / 2 - hr.height() / 2;
						thumbSprite.drawAt(painter, hx, hy);
					}
				}
			}
		}
	}

	@Override
	public final void draw(GL10 gl) {
		this.gl = gl;
		if (!visible) {
			return;
		}
		computePosition();
		fillWidth = this.thumbPosition;
		Rect baseRect = this.bounds;
		int left = 0, top = 0;
		// Centres the bar vertically: bounds 40 high and a bar 10 high give 15.
		int vertOffset = (baseRect.height() - barHeight) >> 1;
		if (trackTexture != null) {
			// The track is centred horizontally and its left edge is stored in lastThumbX for
			// touch mapping; without a track image, left stays 0.
			int centerX = (baseRect.left + baseRect.right) >> 1;
			int halfW = trackTexture.getWidth() >> 1;
			left = centerX - halfW;
			top = baseRect.top;
			lastThumbX = left;
			trackTexture.drawAt(gl, this.getAlpha(), left, top + vertOffset);
		}
		if (fillTexture != null) {
			clipRect.left = left;
			clipRect.right = left + fillWidth;
			clipRect.top = top;
			clipRect.bottom = baseRect.bottom;
			fillTexture.drawClipped(gl, this.getAlpha(), left, top
					+ vertOffset, clipRect);
		}
		// Touch state 1 or 3 draws the hover image; if none was set, no knob is drawn in that
		// state.
		if (this.getTouchState() == 1
				|| this.getTouchState() == 3) {
			if (hoverTexture != null) {
				int centerY = (baseRect.top + baseRect.bottom) >> 1;
				int halfH = hoverTexture.getHeight() >> 1;
				top = centerY - halfH;
				hoverTexture.drawAt(gl, this.getAlpha(), left + fillWidth
						- (hoverTexture.getWidth() >> 1), top);
			}
		} else if (thumbTexture != null) {
			int centerY = (baseRect.top + baseRect.bottom) >> 1;
			int halfH = thumbTexture.getHeight() >> 1;
			top = centerY - halfH;
			thumbTexture.drawAt(gl, this.getAlpha(), left + fillWidth
					- (thumbTexture.getWidth() >> 1), top);
		}
	}

	@Override
	public final void setPressed(boolean pressed) {
		while (true) {
			if (!pressed) {
				return;
			}
			// A press sizes the widget to the right and bottom extent of the background image.
			Rect bgBounds = backgroundSprite.getBoundsForced();
			int w = bgBounds.right;
			int h = bgBounds.bottom;
			setSize(w, h);
			return;
		}
	}

	@Override
	final boolean onTouch(int action, Point pt) {
		boolean consumed = true;
		// When enabled and visible, every action reports consumed; action 0 starts a drag only
		// inside the bounds, 2 follows it and 1 ends it with a final applyValue.
		if (enabled && visible) {
			switch (action) {
			case 2:
				int tx = pt.x;
				int ty = pt.y;
				if (dragging) {
					setPosition(tx - bounds.left);
					applyValue();
				}
				break;
			case 1:
				int ux = pt.x;
				int uy = pt.y;
				if (dragging) {
					setPosition(ux - bounds.left);
					dragging = false;
					applyValue();
				}
				break;
			case 0:
				int dx = pt.x;
				int dy = pt.y;
				if (contains2(dx, dy)) {
					dragging = true;
					setPosition(dx - bounds.left);
					applyValue();
				}
				break;
			default:
				break;
			}
		} else {
			consumed = false;
		}
		return consumed;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (visible) {
			Rect baseRect = this.bounds;
			// lastThumbX is refreshed here as well, so touches map correctly even before the first
			// GL draw.
			if (trackTexture != null) {
				int centerX = (baseRect.left + baseRect.right) >> 1;
				int halfW = trackTexture.getWidth() >> 1;
				lastThumbX = centerX - halfW;
			}
			super.dispatchTouchEvent(ev);
			int tx = (int) ev.getX();
			switch (ev.getAction()) {
			// ACTION_DOWN (0) starts a drag with no bounds check; when hosted in ContainerView,
			// only touches within the bar's x range arrive here.
			case 0:
				setPosition(tx - lastThumbX);
				dragging = true;
				applyValue();
				result = true;
				break;
			case 1:
				if (dragging) {
					setPosition(tx - lastThumbX);
					dragging = false;
					applyValue();
					result = true;
				}
				break;
			case 2:
				if (dragging) {
					setPosition(tx - lastThumbX);
					String s = this.name;
					// Only the bar named YYMUSIC_VOLUMESEEK calls the setter on every move. The
					// others update only progressValue, so the thumb follows the finger and the
					// setter runs on release.
					if (s != null && s.equals("YYMUSIC_VOLUMESEEK")) {
						applyValue();
					} else {
						int valmax = this.maxPosition;
						int w = this.getMin();
						int h = this.getMax();
						int newval = ((h - w) * thumbPosition / valmax);
						progressValue = newval;
					}
					result = true;
				}
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	public final void setTrackImage(String path) {
		if (!(this.getVisibility() != 1)) {
			Bitmap bmp = AppState.loadAssetBitmap(path);
			trackTexture = new SpriteTexture(bmp);
			// The texture width becomes the thumb travel, and its height becomes the bar height
			// used for vertical centring.
			maxPosition = trackTexture.getWidth();
			barHeight = trackTexture.getHeight();
			return;
		}
		// The sprite is built only once; later calls with another path are ignored.
		if (backgroundSprite == null) {
			backgroundSprite = new ImageSprite();
			backgroundSprite.path = path;
			backgroundSprite.load();
			if (backgroundSprite != null) {
				maxPosition = backgroundSprite.getWidth();
			}
		}
	}

	public final void setProgressImage(String path) {
		if (!(this.getVisibility() != 1)) {
			Bitmap bmp = AppState.loadAssetBitmap(path);
			fillTexture = new SpriteTexture(bmp);
			return;
		}
		if (progressSprite == null) {
			progressSprite = new ImageSprite();
			progressSprite.path = path;
			progressSprite.load();
		}
	}

	public final void setThumbImage(String path) {
		if (this.getVisibility() != 1) {
			if (thumbSprite == null) {
				thumbSprite = new ImageSprite();
				thumbSprite.path = path;
				thumbSprite.load();
			}
			return;
		}
		Bitmap thumbBmp_ = AppState.loadAssetBitmap(path);
		if (thumbBmp_ != null) {
			// Offset that centres the thumb in the bounds: an image 20 high in bounds 40 high
			// gives -10 + 20 = 10. It uses the bounds at the time of the call.
			dotOffsetY = (0 - (thumbBmp_.getHeight() >> 1));
			dotOffsetY += bounds.height() >> 1;
			thumbTexture = new SpriteTexture(thumbBmp_);
		}
	}

	@Override
	public final void recycle() {
		// super.recycle drops the cached API methods and names; then only the images of the active
		// variant are released.
		super.recycle();
		if (this.getVisibility() != 1) {
			if (backgroundSprite != null) {
				backgroundSprite.recycle();
			}
			if (progressSprite != null) {
				progressSprite.recycle();
			}
			if (thumbSprite != null) {
				thumbSprite.recycle();
			}
			if (hoverSprite != null) {
				hoverSprite.recycle();
			}
			if (animator != null) {
				animator.recycle();
			}
			return;
		}
		// Textures are released with the GL context stored by the constructor or by the last draw.
		if (trackTexture != null) {
			trackTexture.release(gl);
			trackTexture = null;
		}
		if (fillTexture != null) {
			fillTexture.release(gl);
			fillTexture = null;
		}
		if (thumbTexture != null) {
			thumbTexture.release(gl);
			thumbTexture = null;
		}
		if (hoverTexture != null) {
			hoverTexture.release(gl);
			hoverTexture = null;
		}
		clipRect = null;
	}

	public final void setHoverImage(String path) {
		if (this.getVisibility() != 1) {
			if (hoverSprite == null) {
				hoverSprite = new ImageSprite();
				hoverSprite.path = path;
				hoverSprite.load();
			}
			return;
		} else{
			Bitmap bitmap = AppState.loadAssetBitmap(path);
			if (bitmap == null) {
				return;
			}
			hoverTexture = new SpriteTexture(bitmap);
			return;
		}
	}

	/**
	 * draw(GL10) overwrites fillWidth from thumbPosition on every frame, so a value set here lasts
	 * only until the next draw.
	 */
	@Override
	public final void setOffset(int i) {
		this.fillWidth = i;
	}

	@Override
	public final int getOffset() {
		return this.fillWidth;
	}
}
