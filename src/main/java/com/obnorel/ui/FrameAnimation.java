/*
 * Draws one frame from a list of cover images at a scroll offset. While the static
 * ImageCycler.playbackDone is 1, it slides the frame out to startX and then back to the offset
 * seen on the first draw, stepping frameIndex back and forth in between.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.obnorel.AppState;

import java.util.ArrayList;

public final class FrameAnimation extends CoverImage {
	public ArrayList frames;
	public int frameCount;
	public int scrollX;
	public int scrollY;
	public int startX;
	public int scrollLimit;
	public int originX;
	public int scrollStep;
	public boolean autoPlay = true;
	public boolean forward = true;
	public boolean atEnd = true;
	public boolean firstDraw = true;
	public boolean ascending = true;
	public boolean active2 = true;
	public int frameIndex;
	public ImageCycler state;
	public SpinningCover frameListener;

	public FrameAnimation() {
		frameIndex = 0;
		state = new ImageCycler();
		frameListener = new SpinningCover();
	}

	@Override
	public final void draw(Painter painter) {
		Rect baseRect = this.bounds;
		{
			Rect screenRect = new Rect(AppState.screen.dirtyRects.getRect());
			if (screenRect.intersect(baseRect) && frames != null) {
				Log.e("------------", "" + frameIndex);
				CoverImage frame = (CoverImage) frames.get(frameIndex);
				Bitmap bmp = frame.primaryBitmap.getBitmap();
				if (firstDraw) {
					scrollLimit = scrollX;
					firstDraw = false;
				}
				// Trace with scrollX 100 on the first draw, startX 0 and step 50: draws go 50,
				// then 0, then the index advances and scrollX goes 50, then 100, where it snaps,
				// sets atEnd and clears playbackDone. The new frame shows from the draw after the
				// index changes.
				if (ImageCycler.playbackDone == 1) {
					if (startX < scrollX && atEnd) {
						scrollX -= scrollStep;
					} else {
						if (atEnd) {
							if (frameIndex < frames.size() - 1 && ascending) {
								frameIndex++;
							} else if (frameIndex == 0) {
								ascending = true;
							} else {
								frameIndex--;
								ascending = false;
							}
							frameListener.setCurrentIndex(frameIndex);
						}
						atEnd = false;
						scrollX += scrollStep;
						if (scrollX >= scrollLimit) {
							scrollX = scrollLimit;
							atEnd = true;
							this.state.playbackDone = 0;
							ImageCycler.setReverse(false);
						}
					}
				}
				painter.drawBitmap(bmp, scrollX, scrollY);
			}
		}
	}
}
