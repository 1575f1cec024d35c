/*
 * Shows a carousel of slides inside the widget bounds, driven by a Handler ticker that keeps
 * invalidating the banner so that draw runs as a frame loop. A small state machine governs motion:
 * HIDDEN2 shows the current slide and advances it every 60 draws, DRAGTAC follows a horizontal
 * finger drag, and RELEASETAC slides the revealed neighbour in by 20 px per draw before settling
 * back to HIDDEN2. Touch handlers only change state and offset2; draw applies the animation step,
 * and drawSlides renders the slides, an optional footer and a row of position dots. Slide images
 * are decoded from their paths on first draw.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.obnorel.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A slide show that flips through a few images, which can be dragged sideways.
 * Clicking a slide notifies its SlideListener, and an optional footer ImageSprite
 * is drawn as an overlay at the bottom.
 */
public final class SlideBanner extends Widget {
	/**
	 * Passed to drawImageFile when the slide list is empty; when null, the empty banner is filled
	 * gray instead.
	 */
	private String placeholderText = null;
	/**
	 * Index of the slide on show, kept within 0..size-1 by wrapping in advance and in the release
	 * step of draw.
	 */
	private int index3 = 0;
	private ImageSprite footerImage = null, dotOn = null, dotOff = null;
	/**
	 * Translucent black overlay, created once at the bounds size and drawn over the slide while a
	 * finger is down.
	 */
	private Bitmap backBuffer = null;
	private ArrayList slides = new ArrayList();
	private Painter renderer = null;
	private volatile boolean running = false;
	private int frameCount = 0;
	int state = HIDDEN2;
	static final int HIDDEN2 = 100, DRAGTAC = 200, RELEASETAC = 300;
	/**
	 * Horizontal displacement of the current slide in pixels; positive reveals the previous slide
	 * on the left, negative the next slide on the right.
	 */
	private int offset2 = 0, dragY = 0;
	private boolean dragging = false;
	private int downX2 = 0, downY2 = 0;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the ticker runs
	 * on that thread.
	 */
	Handler handler2 = new Handler();
	Runnable ticker = new SlideTicker(this);
	
	/**
	 * Create a new UI control which switches between a few images.
	 */
	public SlideBanner() {
		state = HIDDEN2;
		// First tick after 2 s; from then on SlideTicker reposts itself.
		handler2.postDelayed(ticker, 2000L);
	}
	
	/**
	 * Load an image in the slide list.
	 */
	private static void loadSlide(SlideEntry slide) {
		// Decoded only once per entry; a failed decode still leaves an ImageSprite with a null
		// bitmap, so the file is not read again.
		if (slide.image == null) {
			final Bitmap bitmap = BitmapFactory.decodeFile(slide.path
					);
			slide.image = new ImageSprite();
			slide.image.setBitmap(bitmap);
		}
	}

	/**
	 * Fill the backdrop.
	 */
	private void drawBackdrop(Painter r) {
		if (backBuffer == null) {
			backBuffer = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(backBuffer);
			// Alpha 100 out of 255 darkens the slide beneath rather than hiding it.
			c.drawARGB(100, 0, 0, 0);
		}
		if (backBuffer != null) {
			r.drawBitmap(backBuffer, bounds.left, bounds.top);
		}
	}

	/**
	 * Draw the slides themselves.
	 */
	private void drawSlides(Painter r) {
		int sx, sy, ih;

		// Empty list: draw the placeholder, then return before slides.get(index3) is reached.
		if (slides.size() == 0) {
			if (placeholderText != null) {
				r.drawImageFile(bounds.left, bounds.top, placeholderText);
			} else {
				r.fillRectColor(bounds, Color.GRAY);
			}
		}

		if (slides.size() == 0) {
			return;
		}

		final SlideEntry slide = (SlideEntry) slides.get(index3);
		loadSlide(slide);

		if (slides.size() > 1) {
			if (state == HIDDEN2) {
				if (slide.image != null) {
					// The whole bitmap is stretched to fill bounds.
					final Rect r2 = new Rect(0, 0, slide.image.getBitmapWidth()-1, slide.image.getBitmapHeight()-1);
					r.drawSpriteRect(slide.image, bounds, r2);
					if (dragging) {
						drawBackdrop(r);
					}
				}
			} else if (state == DRAGTAC || state == RELEASETAC) {
				// Example: bounds width 320 at left 0 and offset2 40 put the previous slide at x
				// -280..39 and the current one at 40..359; the clip set in draw hides whatever
				// falls outside bounds.
				if (offset2 > 0) {
					int index = index3 - 1;
					// Wraps to the last slide when the first one is current.
					if (index < 0) {
						index = slides.size() - 1;
					}
					final SlideEntry slide2 = (SlideEntry) slides.get(index);
					loadSlide(slide2);
					if (slide2.image != null) {
						Rect r2 = new Rect(0, 0, slide2.image.getBitmapWidth()-1, slide2.image.getBitmapHeight()-1);
						sx = -(bounds.width() - offset2);
						Rect dst = new Rect(sx, bounds.top, 
								sx+bounds.width()-1, bounds.bottom);
						r.drawSpriteRect(slide2.image, dst, r2);
					}
					if (slide.image != null) {
						final Rect r2 = new Rect(0, 0, slide.image.getBitmapWidth()-1, slide.image.getBitmapHeight()-1);
						sx = bounds.left + offset2;
						Rect dst = new Rect(sx, bounds.top, 
								sx+bounds.width()-1, bounds.bottom);
						r.drawSpriteRect(slide.image, dst, r2);
					}
				}
				// Example: offset2 -40 with width 320 puts the current slide at -40..279 and the
				// next one at 280..599.
				if (offset2 < 0) {
					if (slide.image != null) {
						Rect r2 = new Rect(0, 0, slide.image.getBitmapWidth()-1, slide.image.getBitmapHeight()-1);
						sx = offset2;
						Rect dst = new Rect(sx, bounds.top, 
								sx+bounds.width()-1, bounds.bottom);
						r.drawSpriteRect(slide.image, dst, r2);
					}
					int index = index3 + 1;
					if (index > slides.size() - 1) {
						index = 0;
					}
					final SlideEntry slide2 = (SlideEntry) slides.get(index);
					loadSlide(slide2);
					if (slide2.image != null) {
						Rect r2 = new Rect(0, 0, slide2.image.getBitmapWidth()-1, slide2.image.getBitmapHeight()-1);
						sx = bounds.width() + offset2;
						Rect dst = new Rect(sx, bounds.top, 
								sx+bounds.width()-1, bounds.bottom);
						r.drawSpriteRect(slide2.image, dst, r2);
					}
				}
			}
		} else {
			// A single slide is drawn still into bounds whatever the state, so a drag never moves
			// it.
			if (slide.image != null) {
				Rect r2 = new Rect(0, 0, slide.image.getBitmapWidth()-1, slide.image.getBitmapHeight()-1);
				sx = bounds.left;
				sy = bounds.top;
				Rect dst = new Rect(sx, sy, 
						sx+bounds.width()-1, bounds.bottom);
				r.drawSpriteRect(slide.image, dst, r2);
				if (dragging) {
					drawBackdrop(r);
				}
			}
		}

		if (footerImage != null) {
			// The footer spans the full bounds width at its own bitmap height, aligned to the
			// bottom; getBitmapWidth and getBitmapHeight also reset the sprite's stored size to
			// the unscaled bitmap size.
			Rect r2 = new Rect(0, 0, footerImage.getBitmapWidth()-1, footerImage.getBitmapHeight()-1);
			ih = footerImage.getBitmapHeight();
			sx = bounds.left;
			sy = bounds.bottom - ih + 1;
			r.drawSpriteRect(footerImage, 
					new Rect(sx, sy, sx+bounds.width()-1, bounds.bottom), r2);
		}

		// The dots are loaded from assets on first draw; dotOn is assigned before loading, so a
		// failed load is not attempted again.
		if (dotOn == null) {
			dotOn = new ImageSprite();
			dotOff = new ImageSprite();
			final String dot1 = AppState.appDataDir+"/"+"slide_on.png";
			final String dot2 = AppState.appDataDir+"/"+"slide_off.png";
			try {
				InputStream in = AppState.context.getResources().getAssets().open(dot1);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				dotOn.setBitmap(bitmap);
				in = AppState.context.getResources().getAssets().open(dot2);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				dotOff.setBitmap(bitmap);
			} catch (IOException ioe) { 
				ioe.printStackTrace();
				return;
			}
		}
		final int count = slides.size();
		final int spanW = dotOn.getBitmapWidth();
		final int spanH = dotOn.getBitmapHeight();
		final int BORDER = 3;
		// Centers the row, with each dot taking spanW plus 3 px on each side; 10 px dots, 5 slides
		// and width 320 give (320 - 16*5)/2 = 120.
		sx = (bounds.width() - ((spanW + BORDER * 2) * count)) / 2;
		sy = bounds.bottom - spanH - 5;
		// The drawn size is scaled by AppState.scaleFactor, while the spacing above uses the
		// unscaled width.
		final int dw = (int)(spanW * AppState.scaleFactor);
		final int dh = (int)(spanH * AppState.scaleFactor);
		final Rect src = new Rect(0,0,spanW,spanH);
		for (int i = 0; i < count; i++) {
			r.drawSpriteRect(i == index3 ? dotOn : dotOff, 
					new Rect(sx,sy,sx+dw,sy+dh), src);
			sx += (spanW + BORDER * 2);
		}
	}

	/**
	 * Advance the image.
	 */
	private void advance() {
		if (slides != null) {
			if (slides.size() > 1) {
				// Wraps back to 0 after the last slide; a list of one or none never moves.
				index3++;
			} else {
				return;
			}
			if (index3 >= slides.size()) {
				index3 = 0;
			}
		}
	}

	@Override
	public final void draw(Painter r) {
		renderer = r;
		if (!visible) return;
		// Only repaints when the dirty rect overlaps bounds, and the animation steps once per
		// draw, so its speed follows the frame rate.
		final Rect screen = new Rect(AppState.screen.dirtyRects.getRect());
		if (screen.intersect(bounds)) {
			Painter.save();
			// The clip keeps neighbour slides that are drawn beyond bounds inside the widget.
			Painter.clipToRect(bounds);
			if (state == HIDDEN2) {
				// At one draw per 50 ms tick, 60 draws are about 3 s per slide.
				frameCount++;
				if (frameCount % 60 == 0) {
					advance();
				}
			} else if (state == DRAGTAC) {
			} else if (state == RELEASETAC) {
				// Example: a release at offset 40 with width 320 takes 14 steps of 20 to reach
				// 320, and the next draw switches to the previous slide.
				if (offset2 > 0) {
					if (offset2 >= bounds.width()) {
						frameCount = 0;
						state = HIDDEN2;
						if (slides != null && slides.size() > 1) {
							index3--;
							if (index3 < 0) {
								index3 = slides.size() - 1;
							}
						}
					} else {
						offset2 += 20;
						if (offset2 > bounds.width()) {
							offset2 = bounds.right;
						}
					}
				} else if (offset2 < 0) {
					if (offset2 <= bounds.width() * -1) {
						frameCount = 0;
						state = HIDDEN2;
						advance();
					} else {
						offset2 -= 20;
						if (offset2 < bounds.width() * -1) {
							offset2 = bounds.width() * -1;
						}
					}
				} else {
					// A zero offset leaves nothing to animate.
					state = HIDDEN2;
				}
			}
			drawSlides(r);
			Painter.restore();
		}
	}

	/**
	 * Load an image overlay for the footer.
	 */
	public final void loadFooter(String filename) {
		// The filename is appended with no separator added.
		final String filepath = AppState.appDataDir+filename;
		try {
			Bitmap bitmap;
			final InputStream in = AppState.context.getResources().getAssets().open(filepath);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// ImageSprite(Bitmap) reads the bitmap size at once, so the decode must return a
			// bitmap.
			footerImage = new ImageSprite(bitmap);
		} catch (IOException ioe) { 
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Set the images to rotate through.
	 * 
	 * @param slides list of SlideItem objects, each made with each item's path and listener
	 */
	public final void setSlides(ArrayList slides) {
		// Every element must be a SlideItem, or the cast fails; images stay null until drawSlides
		// decodes them.
		index3 = 0;
		this.slides.clear();
		for (int i = 0; i < slides.size(); i++) {
			final SlideItem item = (SlideItem) slides.get(i);
			final SlideEntry entry = new SlideEntry(this, (byte) 0);
			entry.path = item.path;
			entry.tag = item.tag;
			entry.image = null;
			entry.listener = item.listener;
			this.slides.add(entry);
		}
	}

	@Override
	public final boolean onTouch(int touchAction, Point p) {
		boolean claimed = false;

		if (!visible || !enabled) {
			return false;
		}

		if (touchAction == MotionEvent.ACTION_DOWN) {
			int x = p.x;
			int y = p.y;
			claimed = onTouchDown(x, y);
		}
		else if (touchAction == MotionEvent.ACTION_UP) {
			int x = p.x;
			int y = p.y;
			claimed = onTouchUp(x, y);
		}
		else if (touchAction == MotionEvent.ACTION_MOVE) {
			int x = p.x;
			int y = p.y;
			if (state == DRAGTAC) {
				// While dragging, the offset follows the finger relative to the down point.
				offset2 = x - downX2;
			} else if (state == RELEASETAC) {
			} else if (Math.abs(x - downX2) > 10) {
				state = DRAGTAC;
				offset2 = 0;
				dragY = 0;
				handler2.removeCallbacks(ticker);
				handler2.postDelayed(ticker, 10L);
			}
		}
		else if (touchAction == MotionEvent.ACTION_CANCEL) {
			final int x = p.x;
			final int y = p.y;
			// Cancel returns to rest at once, with no listener call and no release animation.
			state = HIDDEN2;
			dragging = false;
			downX2 = downY2 = 0;
			offset2 = 0;
			dragY = 0;
		}
		
		return claimed;
	}
	
	@Override
	final void onAttach() {
		super.onAttach();
	}

	@Override
	public final boolean onTouchDown(int x, int y) {
		super.onTouchDown(x, y);

		// A touch during the release animation is ignored so that it can finish, though it is
		// still claimed.
		if (state != RELEASETAC) {
			dragging = true;
			downX2 = x;
			downY2 = y;
			offset2 = x;
			dragY = y;
		}
		return true;
	}
	
	@Override
	public final boolean onTouchUp(int x, int y) {
		super.onTouchUp(x, y);

		dragging = false;
		
		// A tap that never became a drag fires the current slide's listener with its tag, but only
		// inside bounds.
		if (state == HIDDEN2) {
			if (slides.size() > 0 && index3 < slides.size()) {
				if (bounds.contains(x,y)) {
					final SlideEntry item = (SlideEntry) slides.get(index3);
					if (item != null && item.listener != null) {
						item.listener.onItemClick(item.tag);
					}
				}
			}
		} else if (state == DRAGTAC) {
			// Lifting the finger mid-drag starts the release animation toward the revealed side.
			state = RELEASETAC;
		}

		return true;
	}

	@Override
	public final void recycle() {
		running = true;
		// Stopping the ticker ends the invalidate loop before the bitmaps are freed.
		handler2.removeCallbacks(ticker);
		for (int i = 0; i < slides.size(); i++) {
			if (((SlideEntry) slides.get(i)).image != null) {
				((SlideEntry) slides.get(i)).image.recycle();
			}
		}
		if (footerImage != null) footerImage.recycle();
		if (dotOn != null) dotOn.recycle();
		if (dotOff != null) dotOff.recycle();
		if (backBuffer != null) {
			backBuffer.recycle();
			backBuffer = null;
		}
		// Returns to rest so a later draw starts from the idle state.
		state = HIDDEN2;
		offset2 = dragY = 0;
		dragging = false;
		downX2 = downY2 = 0;
		super.recycle();
	}
}
