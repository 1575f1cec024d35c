/*
 * Holds per-sprite state as plain fields set and read through accessors: source and target
 * coordinates, angle, frame, flip and start time. Drawing goes through the superclass, and only
 * while visible.
 */
package com.obnorel.ui;

import javax.microedition.khronos.opengles.GL10;

public final class GlSprite extends CoverImage {
	private int sourceX;
	private int sourceY;
	private int targetX;
	private int targetY;
	/**
	 * Starts at -1, so getAngle returns -1 until setAngle is called.
	 */
	private int angle = -1;
	private int frame;
	private int flip;
	private long startTime;

	public GlSprite() {
		super((byte) 0);
	}

	@Override
	public final void draw(GL10 gl) {
		if(visible)
			super.draw(gl);
	}

	public final void setFrame(int value) {
		frame = value;
	}

	/**
	 * Returns the value stored by setFrame and computes nothing.
	 */
	public final int computeFitRect() {
		return frame;
	}

	public final void setAngle(int angle) {
		this.angle = angle;
	}

	public final void setFlip(int flip) {
		this.flip = flip;
	}

	public final int getSourceX() {
		return sourceX;
	}

	public final void setSourceX(int sourceX) {
		this.sourceX = sourceX;
	}

	public final int getSourceY() {
		return sourceY;
	}

	public final void setSourceY(int sourceY) {
		this.sourceY = sourceY;
	}

	public final void setTargetX(int targetX) {
		this.targetX = targetX;
	}

	public final void setTargetY(int targetY) {
		this.targetY = targetY;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final int getAngle() {
		return angle;
	}

	public final long getStartTime() {
		return startTime;
	}
}
