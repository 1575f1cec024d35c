/*
 * A GL widget that animates three kinds of additive-blended particles spreading from the top
 * centre of the screen. Each frame, draw calls stepParticles, which moves, fades and culls the
 * particles carrying this view's tag and spawns new ones. It then draws those inside the
 * horizontal bounds. Counters per kind let both loops stop once every owned particle has been
 * visited. initParticles must run before the first draw, because it creates the ParticlePool the
 * step reads. recycle stops both loops and releases the pool.
 */
package com.obnorel.stage;

import android.graphics.Color;
import android.graphics.Rect;

import com.obnorel.ui.Widget;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class ParticleView extends Widget {
	private int dotCount;
	private int lineCount;
	/**
	 * Marker stored in Particle.tag, so this view only touches its own particles in the pool list.
	 */
	private final int tagValue = 1540262897;
	private GL10 gl3 = null;
	private int width = 0;
	private int height = 0;
	private ParticlePool particlePool = null;
	/**
	 * Cleared by recycle. stepParticles and draw check it inside their loops and return at once.
	 */
	private boolean active3;
	private int starCount;

	public ParticleView(Rect rect) {
		this.copyBounds(rect);
		this.gl3 = GlRenderer.getGl();
		this.width = StageImageUtils.getScreenWidth();
		this.height = StageImageUtils.getScreenHeight();
		this.active3 = true;
	}

	private void stepParticles() {
		ArrayList particles = this.particlePool.particles;
		// Reference radius for spawning. For example, a 480 x 800 screen gives max(480, 533) =
		// 533.
		int maxSize = Math.max(this.width, this.height * 2 / 3);
		int visibleCount = this.dotCount + this.starCount;
		// Counts owned particles still to visit, so the loop can end before reaching the end of
		// the list.
		int activeCount = this.lineCount + visibleCount;
		for (int index = 0; index < particles.size() && activeCount != 0; index++) {
			if (!this.active3) {
				return;
			}
			Particle particle = (Particle) particles.get(index);
			if (particle.active && particle.tag == this.tagValue) {
				// Types 0 and 1 share motion: position, then size, then velocity, then alpha, in
				// that order each frame.
				if (particle.type == 0 || particle.type == 1) {
					particle.life--;
					particle.x += particle.vx;
					particle.y += particle.vy;
					particle.width += particle.dWidth;
					particle.height += particle.dHeight;
					particle.vx += particle.ax;
					particle.vy += particle.ay;
					particle.alpha += particle.alphaStep;
					// Alpha rises by 30 from 30 until it passes 180, then is clamped. The fade
					// step is set to spread 180 over the frames left. For example, 10 frames left
					// gives a step of -18.
					if (particle.alpha > particle.maxAlpha) {
						particle.alpha = particle.maxAlpha;
						if (particle.life != 0) {
							particle.alphaStep = -particle.maxAlpha / particle.life;
						}
					}
					// Removing at index and decrementing index keeps the next particle from being
					// skipped.
					if (particle.life == 0 || particle.alpha <= 0 || particle.width < 1.0F) {
						if (particle.type == 0) {
							this.dotCount--;
						} else {
							this.lineCount--;
						}
						particles.remove(particle);
						index--;
					} else if (particle.type == 0 && particle.y + particle.height / 2.0F <= 0.0F) {
						particles.remove(particle);
						index--;
						this.dotCount--;
					} else if (particle.type == 1 && particle.y + particle.height / 2.0F <= 0.0F && particle.vy < 0.0F) {
						particles.remove(particle);
						index--;
						this.lineCount--;
					}
				} else if (particle.type == 2) {
					particle.life--;
					// The half-width offset along the angle is removed before shrinking and added
					// back after. The streak's inner end therefore moves only by velocity while
					// the streak shortens.
					particle.x = particle.x + particle.vx - particle.width / 2.0F * particle.cosAngle;
					particle.y = particle.y + particle.vy - particle.width / 2.0F * particle.sinAngle;
					particle.width += particle.dWidth;
					particle.height += particle.dHeight;
					particle.x += particle.width / 2.0F * particle.cosAngle;
					particle.y += particle.width / 2.0F * particle.sinAngle;
					particle.vx += particle.ax;
					particle.vy += particle.ay;
					particle.alpha += particle.alphaStep;
					if (particle.alpha > particle.maxAlpha) {
						particle.alpha = particle.maxAlpha;
						particle.alphaStep = 0;
					}
					// Type 2 holds full alpha until 4 frames remain, then fades 45 per frame to 0.
					if (particle.life == 4) {
						particle.alphaStep = -particle.maxAlpha / 4;
					}
					if (particle.life == 0 || particle.alpha <= 0 || particle.width < 1.0F || particle.height < 1.0F || particle.y + Math.max(particle.width, particle.height) / 2.0F <= 0.0F) {
						particles.remove(particle);
						index--;
						this.starCount--;
					}
				}
				activeCount--;
			}
		}
		// Each kind gets 3 or 4 spawn attempts per step.
		int dotSpawn = (int) (Math.random() * 2.0) + 3;
		for (int dotIndex = 0; dotIndex < dotSpawn; dotIndex++) {
			// Values 0 to 180 of 0 to 255 pass, so about 181 in 256 attempts spawn a particle.
			if ((int) (Math.random() * 256.0) <= 180) {
				Particle particle = this.particlePool.createParticle(this.gl3, 0, Color.rgb(113, 100, 255), false);
				particle.life = (int) (Math.random() * 20.0) + 9;
				particle.tag = this.tagValue;
				// Angles 0 to 179 put the spawn point on a half circle below the top edge, centred
				// horizontally.
				int angleDeg = (int) (Math.random() * 180.0);
				int radius = (int) (Math.random() * (double) maxSize / 2.0) + maxSize / 3;
				float angle = angleDeg * 3.1415927F / 180.0F;
				float sinA = (float) Math.sin(angle);
				float cosA = (float) Math.cos(angle);
				particle.x = this.width / 2 + radius * cosA;
				particle.y = radius * sinA;
				// An off-screen point is pulled in once by two thirds. It is not rechecked
				// afterwards.
				if (particle.x < 0.0F || particle.x >= this.width || particle.y >= this.height) {
					radius = radius * 2 / 3;
					particle.x = this.width / 2 + radius * cosA;
					particle.y = radius * sinA;
				}
				float baseSize = 15.0F + (float) Math.random() * 8.0F;
				// Farther particles are larger, by up to about 15 px over a 15 to 23 px base.
				particle.width = particle.height = baseSize + radius * 18 / maxSize;
				particle.dWidth = particle.dHeight = -particle.width / particle.life;
				int speed = (int) (Math.random() * 10.0) + 9;
				// Velocity points back toward the top centre. Over the particle's life,
				// acceleration adds 4/5 of speed, so for example speed 10 along the x axis goes
				// from vx -2 to -10.
				particle.vx = -speed * cosA / 5.0F;
				particle.vy = -speed * sinA / 5.0F;
				particle.ax = cosA * (float) (-speed) * 4.0F / 5.0F / particle.life;
				particle.ay = -speed * sinA * 4.0F / 5.0F / particle.life;
				particle.applySpeedScale();
				// applySpeedScale leaves acceleration alone, so it is scaled here to match.
				particle.ax *= StageImageUtils.particleScale;
				particle.ay *= StageImageUtils.particleScale;
				particle.alpha = 30;
				particle.alphaStep = 30;
				particle.maxAlpha = 180;
				this.dotCount++;
			}
		}
		int starSpawn = (int) (Math.random() * 2.0) + 3;
		for (int starIndex = 0; starIndex < starSpawn; starIndex++) {
			if ((int) (Math.random() * 256.0) <= 150) {
				Particle particle = this.particlePool.createParticle(this.gl3, 2, Color.rgb(62, 98, 255), true);
				particle.life = (int) (Math.random() * 29.0) + 9;
				particle.tag = this.tagValue;
				int angleDeg = (int) (Math.random() * 180.0);
				// The spawn radius runs from a quarter to three quarters of maxSize.
				int radius = maxSize / 4 + (int) (Math.random() * (double) (maxSize / 2));
				float angle = angleDeg * 3.1415927F / 180.0F;
				float sinA = (float) Math.sin(angle);
				float cosA = (float) Math.cos(angle);
				particle.x = this.width / 2 + radius * cosA;
				particle.y = radius * sinA;
				particle.rotation = angleDeg;
				particle.height = 8.0F + (float) Math.random() * 8.0F + radius * 7 / (maxSize / 2);
				// Width follows the texture's aspect ratio.
				particle.width = particle.height * particle.bitmap.getWidth() / particle.bitmap.getHeight();
				particle.dHeight = -particle.height / particle.life;
				particle.dWidth = -particle.width / particle.life;
				// The spawn point is shifted outward by half the width, so the streak's inner end
				// sits on the circle.
				particle.x += particle.width / 2.0F * cosA;
				particle.y += particle.width / 2.0F * sinA;
				int speed = (int) (Math.random() * 20.0) + 12;
				particle.vx = -speed * cosA / 5.0F;
				particle.vy = -speed * sinA / 5.0F;
				particle.ax = (float) (-speed) * cosA * 4.0F / 5.0F / particle.life;
				particle.ay = -speed * sinA * 4.0F / 5.0F / particle.life;
				particle.applySpeedScale();
				particle.ax *= StageImageUtils.particleScale;
				particle.ay *= StageImageUtils.particleScale;
				particle.alpha = 30;
				particle.alphaStep = 30;
				particle.maxAlpha = 180;
				particle.sinAngle = sinA;
				particle.cosAngle = cosA;
				this.starCount++;
			}
		}
		int lineSpawn = (int) (Math.random() * 2.0) + 3;
		for (int lineIndex = 0; lineIndex < lineSpawn; lineIndex++) {
			if ((int) (Math.random() * 256.0) <= 200) {
				Particle particle = this.particlePool.createParticle(this.gl3, 1, Color.rgb(113, 100, 255), true);
				particle.life = (int) (Math.random() * 29.0) + 9;
				particle.tag = this.tagValue;
				// This kind spawns over a full circle near the centre, in any direction.
				int angleDeg = (int) (Math.random() * 360.0);
				int radius = maxSize / 10 + (int) (Math.random() * (double) (maxSize / 7));
				float angle = angleDeg * 3.1415927F / 180.0F;
				float sinA = (float) Math.sin(angle);
				float cosA = (float) Math.cos(angle);
				particle.x = this.width / 2 + radius * cosA;
				particle.y = radius * sinA;
				particle.width = particle.height = (int) (Math.random() * 50.0) + 100;
				particle.dWidth = particle.dHeight = -particle.width / particle.life;
				int speed = (int) (Math.random() * 5.0) + 3;
				particle.vx = -speed * cosA / 5.0F;
				particle.vy = -speed * sinA / 5.0F;
				particle.ax = cosA * (float) (-speed) * 4.0F / 5.0F / particle.life;
				particle.ay = -speed * sinA * 4.0F / 5.0F / particle.life;
				// With a 2 in 3 chance, part of the larger acceleration component is moved into
				// the smaller one. For example, ax -6, ay -2 and a multiple of 3 give ax -4, ay
				// -4. A zero component stays zero because signum(0) is 0.
				if ((int) (Math.random() * 3.0) != 0) {
					int multiple = (int) (Math.random() * 3.0) + 2;
					if (Math.abs(particle.ax) > Math.abs(particle.ay)) {
						particle.ay += Math.signum(particle.ay) * Math.abs(particle.ax) / multiple;
						particle.ax = particle.ax * (multiple - 1) / multiple;
					} else {
						particle.ax += Math.signum(particle.ax) * Math.abs(particle.ay) / multiple;
						particle.ay = particle.ay * (multiple - 1) / multiple;
					}
				}
				particle.applySpeedScale();
				particle.ax *= StageImageUtils.particleScale;
				particle.ay *= StageImageUtils.particleScale;
				particle.alpha = 30;
				particle.alphaStep = 30;
				particle.maxAlpha = 180;
				this.lineCount++;
			}
		}
	}

	@Override
	public final void draw(GL10 gl) {
		this.gl3 = gl;
		if (this.isVisible() && this.active3) {
			this.stepParticles();
			if (this.particlePool != null && this.particlePool.particles != null) {
				ArrayList particles = this.particlePool.particles;
				int top = this.getBounds().top;
				// Additive blending is used while drawing particles, and premultiplied blending is
				// set again after the loop.
				SpriteTexture.setAdditiveBlend(gl);
				int remaining = this.dotCount + this.starCount + this.lineCount;
				int size = particles.size();
				int offset = this.getOffset();
				for (int index = 0; index < size && remaining != 0; index++) {
					if (!this.active3) {
						return;
					}
					Particle p = (Particle) particles.get(index);
					if (p.active && p.tag == this.tagValue) {
						// Particles are drawn only when offset plus x lies strictly between the
						// left and right bounds. y is measured from the top bound.
						if (!((float) offset + p.x <= (float) this.getBounds().left)) {
							if (!((float) offset + p.x >= (float) this.getBounds().right)) {
								// The scale factor is the particle's current width over the
								// bitmap's pixel width.
								p.texture.draw(gl, p.alpha, (float) offset + p.x, (float) top + p.y, p.rotation, p.width / p.bitmap.getWidth());
								remaining--;
							}
						}
					}
				}
				SpriteTexture.setPremultipliedBlend(gl);
			}
		}
	}

	public final void initParticles() {
		int count = 0;
		this.particlePool = new ParticlePool();
		this.starCount = 0;
		this.lineCount = 0;
		this.dotCount = 0;
		// Ten steps run ahead, so the first drawn frame already has particles in flight.
		while (count < 10) {
			this.stepParticles();
			count++;
		}
	}

	@Override
	public final void recycle() {
		this.active3 = false;
		if (this.particlePool != null) {
			// The pool is released with the last GL handle given to draw, or the one taken at
			// construction.
			this.particlePool.releaseAll(this.gl3);
			this.particlePool = null;
		}
	}
}
