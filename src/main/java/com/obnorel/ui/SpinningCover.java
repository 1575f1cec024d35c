/*
 * Draws the bitmap at the static currentIndex of covers, rotated about (centerX, centerY), and
 * advances the rotation after each draw. The static enabled3 switches drawing off for every
 * instance. The visibility override stores layer, and draw reads it to pick how the angle moves.
 * At maxRotation - step the angle either jumps back to restRotation or holds at maxRotation.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;

import java.util.ArrayList;

public final class SpinningCover extends CoverImage {
	public static boolean enabled3 = true;
	public static int currentIndex = 0;
	public int animDelay = 1000;
	private boolean loop;
	private int centerX, centerY;
	public int maxRotation, restRotation;
	private int step;
	public int layer, spinDelay = 100;

	public ArrayList covers = new ArrayList();

	private int angle = 0;

	public SpinningCover() {
	}

	public static void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public static void setEnabled(boolean enabled) {
		enabled3 = enabled;
	}

	@Override
	public final int getVisibility() {
		return layer;
	}

	@Override
	public final void draw(Painter output) {
		Rect imgRect;
		if (visible) {
			imgRect = bounds;
			if (new Rect(AppState.screen.dirtyRects.getRect()).intersect(imgRect) && covers != null && enabled3) {
				CoverImage cImg;
				Bitmap tmp;
				Painter.getCanvas().save();
				int idx = currentIndex;
				cImg = (CoverImage) covers.get(idx);
				tmp = cImg.primaryBitmap.getBitmap();
				// save and restore keep this rotation from affecting anything drawn afterwards.
				Painter.getCanvas().rotate(angle, centerX, centerY);
				output.drawBitmap(tmp, centerX - (tmp.getWidth() / 2), centerY - (tmp.getHeight() / 2));
				if (angle < maxRotation - step) {
					if (layer == 1) {
						if (YYMusicApi.getPlayStatus() == 1) {
							angle += step;
						}
					} else if (angle < 25) {
						angle += step;
					} else {
						// Past 25 degrees the angle follows the playback position.
						int total = (int) YYMusicApi.getNowPlayingDuration() / 18;
						if (total != 0) {
							angle = (int) YYMusicApi.getNowPlayingtCurrTime() / total + 25;
						}
					}
				} else if (loop) {
					angle = restRotation;
				} else {
					angle = maxRotation;
				}
				Painter.getCanvas().restore();
			}
		}
	}

	public final void setCovers(ArrayList coverss) {
		covers = coverss;
	}

	public final void setRestRotation(int lp) {
		restRotation = lp;
	}

	public final void setMaxRotation(int max) {
		maxRotation = max;
	}

	public final void setCenterX(int value) {
		centerX = value;
	}

	public final void setLoop(boolean value) {
		loop = value;
	}

	public final void setCenterY(int value) {
		centerY = value;
	}

	public final void setStep(int ste) {
		step = ste;
	}

	@Override
	public final void setVisibility(int vis) {
		layer = vis;
	}
}
