/*
 * Mutable state for one sprite of the stage particle effect, read and updated directly by
 * ParticleView each frame. ParticlePool creates each instance sharing its slot's bitmap and
 * texture. Position, size, velocity and alpha are changed per frame by the d*, v*, a* and
 * alphaStep fields.
 */
package com.obnorel.stage;

import android.graphics.Bitmap;

import com.obnorel.sprite2.SpriteTexture;

public final class Particle {
	public Bitmap bitmap;
	public int color;
	public int type;
	public float x;
	public float y;
	public float width;
	public float height;
	/**
	 * Amount added to width and height on each step, usually negative so the sprite shrinks to
	 * nothing at life 0.
	 */
	public float dWidth = 0.0F;
	public float dHeight = 0.0F;
	public float vx = 0.0F;
	public float vy = 0.0F;
	public float ax = 0.0F;
	public float ay = 0.0F;
	public int life;
	public int alpha = 0;
	/**
	 * Added to alpha each step. ParticleView caps alpha at maxAlpha and then turns this negative
	 * to fade out.
	 */
	public int alphaStep = 0;
	public int maxAlpha = 0;
	public int reservedQ = 0;
	public int rotation = 0;
	/**
	 * Only set for type 2 particles, whose step uses them to keep the inner end of the streak
	 * moving along its angle.
	 */
	public float sinAngle;
	public float cosAngle;
	public int reservedY;
	/**
	 * ParticleView only steps and draws particles whose tag equals its own marker value.
	 */
	public int tag;
	public float reservedS = 0.0F;
	public float reservedT = 0.0F;
	public SpriteTexture texture;
	public boolean active = true;

	public Particle(int type, int color, Bitmap bitmap, SpriteTexture texture) {
		this.type = type;
		this.color = color;
		this.bitmap = bitmap;
		this.texture = texture;
	}

	/**
	 * Scales size, size rates and velocity by StageImageUtils.particleScale, skipped when it is
	 * exactly 1.0. Acceleration is left for the caller.
	 */
	public final void applySpeedScale() {
		if (StageImageUtils.particleScale != 1.0) {
			this.width *= StageImageUtils.particleScale;
			this.height *= StageImageUtils.particleScale;
			this.dWidth *= StageImageUtils.particleScale;
			this.dHeight *= StageImageUtils.particleScale;
			this.vx *= StageImageUtils.particleScale;
			this.vy *= StageImageUtils.particleScale;
		}
	}
}
