/*
 * Lets the user seek the current track by dragging along a ring on the rotating disc, and holds
 * static cover-art state shared with that disc. A down inside the ring (isOnSeekRing) starts a
 * seek. Every later event up to the up goes to handleSeekTouch, which turns angle changes from
 * angleOf into disc rotation and musicSeek calls; other events reach the parent layout. showCover
 * masks the pixels captured by captureBackground into coverBitmap. panel must be set first, and
 * recycle clears all static state.
 */
package com.obnorel.stage;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.obnorel.YYMusicApi;
import com.obnorel.ui.CoverCarousel;
import com.obnorel.ui.GravityLayout;
import com.obnorel.ui.ModeImageView;
import com.obnorel.ui.RotatingDisc;

import javax.microedition.khronos.opengles.GL10;

public final class CoverTouchView extends GravityLayout
{
	/**
	 * Pixel margins used by isOnSeekRing to pick out the seek ring.
	 */
	public static int edgeMargin = 20;
	public static int ringInset = 50;
	public static int ringRadius = 95;
	/**
	 * Allocated only while null, so later captures reuse the first array.
	 */
	public static int[] pixels;

	public static int[] coverPixels;
	public static int[] coverPixelsCopy;
	public static Bitmap coverBitmap;
	/**
	 * At most one task runs; loadCover cancels the previous one before starting another.
	 */
	public static AlbumArtTask loadTask;
	private boolean seeking = false;
	private boolean touchDown = false;
	private double startAngle;
	private double currentAngle;
	private long startTime;
	private boolean wasPlaying;
	static RotatingDisc panel;
	static CoverCarousel overlay;
	static int viewWidth;
	static int viewHeight;
	public static ModeImageView displayView = null;
	public static void captureBackground()
	{
		viewWidth = panel.getCachedBitmap().getWidth();
		viewHeight = panel.getCachedBitmap().getHeight();
		final int pixelCount = viewWidth * viewHeight;

		// copy current pixels
		if (pixels == null )
			pixels = new int[pixelCount];
		panel.getCachedBitmap().getPixels(pixels, 0, viewWidth, 0, 0, viewWidth, viewHeight);
	}

	/**
	 * Returns false when there is no panel, or when it already shows a bitmap while paused.
	 * Otherwise it shows coverBitmap, built once from the captured pixels, and pauses the panel.
	 */
	public static boolean showCover()
	{
		if (panel == null || (panel.getBitmap() != null && panel.isPaused()))
			return false;

		if (coverBitmap == null)
			coverBitmap = StageImageUtils.createMaskedBitmap(pixels, panel.getPixels(), viewWidth, viewHeight);
		panel.setNowPlayingBitmap(coverBitmap);
		panel.setBitmap(panel.getNowPlayingBitmap());
		panel.setPaused(true);
		return true;
	}

	public static RotatingDisc getPanel() {
		return panel;
	}

	public static CoverCarousel getOverlay() {
		return overlay;
	}

	public static void setPanel(RotatingDisc panel) {
		CoverTouchView.panel = panel;
	}

	public static void setOverlay(CoverCarousel overlay) {
		CoverTouchView.overlay = overlay;
	}

	private void handleSeekTouch(MotionEvent event)
	{
		final int eventX = (int)event.getX();
		final int eventY = (int)event.getY() - StageImageUtils.statusBarHeight;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchDown = true;
				startAngle = angleOf(eventX, eventY);
				wasPlaying = YYMusicApi.isPlaying();
				startTime = YYMusicApi.getNowPlayingtCurrTime();
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchDown)
				{
					currentAngle = angleOf(eventX, eventY);
					double diff = currentAngle - startAngle;
					panel.setAngle((float) (panel.getAngle() + diff));
					startAngle = currentAngle;

					// Each degree of drag moves playback by 50 units. A 3-degree move gives t =
					// 150 and seeks to startTime + 150, while 0.01 degrees truncates to 0 and
					// skips the seek.
					long t = (long) (diff * 50);
						if (t != 0)
							YYMusicApi.musicSeek(startTime + t);
					// Re-read so the next move offsets from the actual position.
					startTime = YYMusicApi.getNowPlayingtCurrTime();
				}
				break;

			case MotionEvent.ACTION_UP:
				if (touchDown)
				{
					currentAngle = angleOf(eventX, eventY);
					panel.setRotateSpeed(1);
					panel.setAngle(panel.getAngle());
					final double diff = currentAngle - startAngle;
					startAngle = currentAngle;
					long t = (long) (diff * 50);
					if (t != 0) {
						YYMusicApi.musicSeek(startTime + t);
					}
					startTime = YYMusicApi.getNowPlayingtCurrTime();

					// Restarts playback only if it was playing at the down and is stopped now.
					if (wasPlaying == true && YYMusicApi.isPlaying() == false) {
						panel.setRotateSpeed(1);
						YYMusicApi.musicPlay();
					}
				}
				break;
			}
	}

	/**
	 * Accepts only points in the upper part of the bounds that are away from the side margins and
	 * strictly between ringRadius and half the width from the centre. With bounds top 0, bottom
	 * 400 and width 400, y must be at most 150 and the distance must lie between 95 and 200, both
	 * ends excluded.
	 */
	public static boolean isOnSeekRing(int x, int y)
		{
			
			if (panel.getBounds().contains(x, y))
			{
				// only touches above the disc's middle line count
				int lowerPart = ((panel.getBounds().top + panel.getBounds().bottom) >> 1)
				- ringInset;
				
				
				// exclude requirements:
				// not on an edge or within lower part
				boolean onEdge = (x < edgeMargin
						|| x > (panel.getBounds().right - edgeMargin)
						|| y > lowerPart);
				if (onEdge)
					return false;

				
				// disc center coords
				int centerX = panel.getBounds().left + (panel.getBounds().width() >> 1);
				int centerY = panel.getBounds().bottom - (panel.getBounds().height() >> 1);

				// only the ring between ringRadius and the disc edge counts
				double radius = Math.sqrt((centerX - x) * (centerX - x)	+ (centerY - y) * (centerY - y));
				boolean disregard = (radius <= ringRadius || radius >= panel.getBounds().width() >> 1);
				if (disregard)
					return false;
				return true;	// touch is on the seek ring
			}
			return false;
		}
	
	/**
	 * Gives 0 to 180 degrees because the vertical offset is made absolute. A point 100 px left of
	 * and 100 px above the centre gives atan(1) = 45; 100 px right gives -45 + 180 = 135.
	 */
	private static double angleOf(int x, int y)
	{
		int centerX = panel.getBounds().left + (panel.getBounds().width() >> 1);
		int centerY = panel.getBounds().bottom - (panel.getBounds().height() >> 1);
		double angle;
		if (centerX != x)
		{
			angle = (Math.atan(Math.abs(y - centerY) / ((double) (centerX - x))) * 180)
					/ Math.PI;
			if (x > centerX)
				angle += 180;
		}
		else
			angle = 90;

		return angle;
	}
	/**
	 * Releases the panel, turns off auto-scroll and replaces any running AlbumArtTask with a new
	 * one.
	 */
	public static void loadCover(boolean debounce)
	{
		if (debounce) {
			final String cover = YYMusicApi.getNowPlayingCoverImage();
			panel.setTitle(cover);
		}

		panel.release();
		StagePager.autoScrollEnabled = false;

		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new AlbumArtTask();
		loadTask.execute(1);
	}
	@Override
	public final void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		this.gl = gl;
		super.draw(gl);
	}

	/**
	 * Returns false only while invisible; every other event is consumed, either by the seek
	 * handler or by the parent layout.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event)
	{
		if (!isVisible())
			return false;
		
		final int eventX = (int)event.getX();
		final int eventY = (int)event.getY() - StageImageUtils.statusBarHeight;
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOnSeekRing(eventX, eventY))
		{
			seeking = true;
			handleSeekTouch(event);
			return true;
		}

		
		if (seeking)
		{
			handleSeekTouch(event);
			if (event.getAction() == MotionEvent.ACTION_UP)
				seeking = false;
			return true;
		}
		else {
			if (event.getAction() == MotionEvent.ACTION_UP)
				seeking = false;
			super.dispatchTouchEvent(event);
			return true;
		}
	}

	/**
	 * panel and overlay are static, so recycling them here clears them for every instance.
	 */
	@Override
	public final void recycle()
	{
		super.recycle();
		StagePager.autoScrollEnabled = true;
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		if (coverBitmap != null)
		{
			coverBitmap.recycle();
			coverBitmap = null;
		}

		pixels = null;
		coverPixels = null;
		coverPixelsCopy = null;

		super.recycle();

		if (panel != null) {
			panel.recycle();
			panel = null;
		}

		if (overlay != null) {
			overlay.recycle();
			overlay = null;
		}
	}
	
	@Override
	public final void performLayout()
	{
		loadCover(true);
		if(overlay !=null)
			overlay.performLayout();
	}
}
