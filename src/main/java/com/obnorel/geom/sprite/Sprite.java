/*
 * Holds one drawable image with its positions, scale and label, and animates it frame by frame
 * through a Painter. After startMove, animateMove slides posX toward targetX in fractional steps.
 * drawZoomed steps scale toward scaleTarget, rebuilds a scaled copy and drifts the draw point from
 * the base by offsets up to their limits. renderLabel bakes the label text into the image, so an
 * image and a label must be set first.
 */
package com.obnorel.geom.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obnorel.geom.GraphicsUtil;
import com.obnorel.ui.ImageSprite;
import com.obnorel.ui.Painter;

import java.io.Serializable;

public final class Sprite implements Serializable, Cloneable {
	private int baseX;
	private int baseY;
	private int posX;
	private int posY;
	private int originX;
	private int originY;
	private int anchorX;
	private int anchorY;
	/**
	 * animateMove moves posX toward targetX; posY is not animated.
	 */
	private float targetX;
	private float targetY;
	private float maxOffsetX;
	private float maxOffsetY;
	private float offsetX;
	private float offsetY;
	private float stepX;
	private float stepY;
	private float moveCounter;
	private float moveStep;
	private boolean moving = false;
	private ImageSprite image;
	private ImageSprite scaled;
	private int state = 0;
	private int index;
	private float scale;
	private float scaleTarget;
	private float scaleStep;
	private Matrix scaleMatrix = new Matrix();
	private TextLabel label;

	@Override
	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}

	// Replaces the image with a copy that has the label text drawn centred below it
	public final void renderLabel() {
		int w = image.getBitmapWidth();
		int h = image.getBitmapHeight();

		// The new bitmap is taller by a 15 px gap plus the label's text height, measured with a
		// default Paint.
		h += 15;
		h += (int) GraphicsUtil.textHeight(label.getText(), null);
		Paint paint = new Paint();
		Bitmap imageBitmap = image.getBitmap();
		String labelText = label.getText();
		int textH = (int) GraphicsUtil.textHeight(labelText, paint);
		Rect rect = new Rect();
		paint.getTextBounds(labelText, 0, labelText.length(), rect);
		int textW = (int) ((float) rect.width());
		Bitmap tmpBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpBitmap);
		canvas.drawBitmap(imageBitmap, 0, 0, paint);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		// w - textW >> 1 parses as (w - textW) >> 1, centring the text; e.g. w 100 and textW 40
		// give x 30. The baseline sits textH above the bottom edge.
		canvas.drawText(labelText, w - textW >> 1, h - textH,
				paint);
		image = new ImageSprite(tmpBitmap);
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setScale(float v) {
		this.scale = v;
	}

	public final void setScaleTarget(float v) {
		this.scaleTarget = v;
	}

	public final float getScaleTarget() {
		return this.scaleTarget;
	}

	public final void setScaleStep(float v) {
		this.scaleStep = v;
	}

	public final void drawZoomed(Painter painter) {
		boolean scaling = false;
		// Each call advances scale by one step until it equals scaleTarget exactly; the snap below
		// is what makes that equality reachable.
		if (scaleTarget != scale) {
			scale += scaleStep;
			scaling = true;
		} else {
			scaling = false;
		}
		if (scaling) {
			// Snaps once the remaining gap is under one step, e.g. scale 0.5, target 1.0, step 0.3
			// goes to 0.8, then the 0.2 gap snaps it to 1.0.
			if (scale != scaleTarget
					&& Math.abs(scaleTarget - scale) < Math.abs(scaleStep)) {
				scale = scaleTarget;
			}
			// The scaled copy is always built from the unscaled image, and resetting the matrix
			// keeps scales from compounding across frames.
			Bitmap src = image.getBitmap();
			scaleMatrix.postScale(scale, scale);
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src
					.getHeight(), scaleMatrix, true);
			scaled = new ImageSprite(dst);
			scaleMatrix.reset();
		}

		// Nothing is drawn until a scaling pass has produced a scaled image; afterwards the last
		// one keeps being drawn once scaling stops.
		if (scaled != null) {
			// Each offset grows by its step per frame until its size reaches the limit, then is
			// clamped to the limit and its step zeroed.
			if (Math.abs(offsetX) < Math.abs(maxOffsetX)) {
				offsetX += stepX;
				if (Math.abs(offsetX) >= Math.abs(maxOffsetX)) {
					offsetX = maxOffsetX;
					stepX = 0.0f;
				}
			}
			if (Math.abs(offsetY) < Math.abs(maxOffsetY)) {
				offsetY += stepY;
				if (Math.abs(offsetY) >= Math.abs(maxOffsetY)) {
					offsetY = maxOffsetY;
					stepY = 0.0f;
				}
			}
			painter.drawSprite(scaled, baseX + offsetX, baseY + offsetY,
					33);
		}
	}

	public final void animateMove(Painter painter) {
		int moved = 0;
		if (moving) {
			if (posX != targetX) {
				// The counter gathers fractional steps and posX takes only the whole pixels,
				// keeping the remainder; e.g. step 0.4 holds still for two frames, then moves one
				// pixel at 1.2 and keeps 0.2.
				moveCounter += moveStep;
				moved = (int) ((float) posX + moveCounter);
				moveCounter -= moved - posX;
				// Snap to the target once it is within one step
				if (Math.abs(moved - targetX) <= Math.abs(moveStep)) {
					moved = (int) targetX;
					moving = false;
					moveStep = 0.0f;
					moveCounter = 0.0f;
				}
				posX = moved;
			}
			painter.drawSprite(image, posX, posY, 0);
		} else {
			painter.drawSprite(image, posX, posY, 0);
		}
	}

	public final void startMove() {
		moving = true;
	}

	public final void resetMoveCounter() {
		moveCounter = 0.0f;
	}

	public final void resetOffsetX() {
		offsetX = 0.0f;
	}

	public final void resetOffsetY() {
		offsetY = 0.0f;
	}

	public final void setMaxOffsetX(float maxOffsetX) {
		this.maxOffsetX = maxOffsetX;
	}

	public final void setMaxOffsetY(float maxOffsetY) {
		this.maxOffsetY = maxOffsetY;
	}

	public final void setStepY(float stepY) {
		this.stepY = stepY;
	}

	public final void setStepX(float stepX) {
		this.stepX = stepX;
	}

	public final float getScale() {
		return this.scale;
	}

	public final void setMoveStep(float moveStep) {
		this.moveStep = moveStep;
	}

	public final void setState(int v) {
		state = v;
	}

	public final int getState() {
		return state;
	}

	public final void setLabel(TextLabel label) {
		this.label = label;
	}

	public final TextLabel getLabel() {
		return this.label;
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public final void setPosX(int x) {
		this.posX = x;
	}

	public final void setTargetX(float x) {
		this.targetX = x;
	}

	public final void setBaseX(int x) {
		this.baseX = x;
	}

	public final int getBaseX() {
		return this.baseX;
	}

	public final void setBaseY(int y) {
		this.baseY = y;
	}

	public final int getBaseY() {
		return this.baseY;
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final void setPosY(int y) {
		this.posY = y;
	}

	public final void setTargetY(float y) {
		this.targetY = y;
	}

	public final void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	public final int getOriginX() {
		return this.originX;
	}

	public final int getOriginY() {
		return this.originY;
	}

	public final void setAnchorX(int x) {
		this.anchorX = x;
	}

	public final int getAnchorX() {
		return this.anchorX;
	}

	public final void setAnchorY(int y) {
		this.anchorY = y;
	}

	/**
	 * Copies the bitmap's own size onto the ImageSprite; null clears the image without that step.
	 */
	public final void setImage(ImageSprite image) {
		this.image = image;
		if (this.image != null) {
			this.image.setWidth(image.getBitmap().getWidth());
			this.image.setHeight(image.getBitmap().getHeight());
		}
	}

	/**
	 * drawImage, drawAnchored and animateMove draw the same image at different stored points:
	 * origin, anchor or pos.
	 */
	public final void drawImage(Painter painter) {
		painter.drawSprite(image, originX, originY, 4);
	}

	public final void drawAnchored(Painter painter) {
		painter.drawSprite(image, anchorX, anchorY, 0);
	}

	public final ImageSprite getImage() {
		return image;
	}

}
