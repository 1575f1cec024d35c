/*
 * Builds and caches recoloured particle textures, with one slot per entry in TEXTURE_PATHS, and
 * records every particle it creates in a shared list. createParticle looks for a slot already
 * holding the requested type and colour. If none matches, it fills an empty slot or evicts the
 * least recently used one, then tints the asset into that slot. releaseAll frees every bitmap and
 * GL texture and drops the list, so the pool is not usable afterwards.
 */
package com.obnorel.stage;

import android.graphics.Bitmap;

import com.obnorel.AppState;
import com.obnorel.sprite2.SpriteTexture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class ParticlePool {
	/**
	 * A particle's type is used directly as an index here, so types must be 0 to 7.
	 */
	public static final String[] TEXTURE_PATHS = { new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_dot_star.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_colorful.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_blurline2.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("spikey star.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_smoke1.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_smoke2.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_smoke3.png").toString(), new StringBuilder(String.valueOf(StageImageUtils.playerDir)).append("particle_smoke4.png").toString() };
	/**
	 * There are 8 slots, one per texture path. When more type and colour pairs are in use than
	 * that, older ones are evicted.
	 */
	private final int capacity = ParticlePool.TEXTURE_PATHS.length;
	private Bitmap[] bitmaps = null;
	private int[] types = null;
	private int[] colors = null;
	/**
	 * Time of last creation or reuse per slot, used to pick the eviction victim.
	 */
	private long[] lastUsed = null;
	private SpriteTexture[] textures = null;
	public ArrayList particles = new ArrayList();

	public ParticlePool() {
		this.bitmaps = new Bitmap[this.capacity];
		this.types = new int[this.capacity];
		this.colors = new int[this.capacity];
		this.lastUsed = new long[this.capacity];
		this.textures = new SpriteTexture[this.capacity];
	}

	public final Particle createParticle(GL10 gl, int type, int color, boolean premultiplied) {
		// Colour alpha is dropped. For example, Color.rgb(113, 100, 255) becomes 0x7164FF.
		int rgb = color & 16777215;
		int index = 0;
		Bitmap bitmap = null;
		boolean cached = false;
		// Slots fill in order, so a match is always found before the first empty slot. An empty
		// slot stops the search and is claimed with a blank bitmap sized to the asset.
		for (int i = 0; i < this.capacity; i++) {
			if (this.bitmaps[i] == null) {
				bitmap = AppState.loadAssetBitmap(ParticlePool.TEXTURE_PATHS[type]);
				this.bitmaps[i] = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				this.colors[i] = 0;
				this.types[i] = -1;
				index = i;
				break;
			}
			if (this.colors[i] == rgb && this.types[i] == type) {
				this.lastUsed[i] = System.currentTimeMillis();
				index = i;
				cached = true;
				break;
			}
		}
		// A slot already holding this texture in this color is reused as is
		if (!cached) {
			// All slots are full and none matches, so the slot with the smallest lastUsed is
			// recycled and reloaded with this asset.
			if (bitmap == null) {
				long oldest = this.lastUsed[0];
				index = 0;
				for (int i = 1; i < this.capacity; i++) {
					if (this.lastUsed[i] < oldest) {
						oldest = this.lastUsed[i];
						index = i;
					}
				}
				Bitmap eviction = AppState.loadAssetBitmap(ParticlePool.TEXTURE_PATHS[type]);
				this.bitmaps[index].recycle();
				this.bitmaps[index] = Bitmap.createBitmap(eviction.getWidth(), eviction.getHeight(), Bitmap.Config.ARGB_8888);
				this.colors[index] = 0;
				this.types[index] = -1;
				bitmap = eviction;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// Each pixel keeps its own alpha byte and takes the requested RGB. For example,
			// 0x80FFFFFF with 0x7164FF becomes 0x807164FF.
			for (int p = width * height - 1; p >= 0; p--) {
				pixels[p] = (pixels[p] & -16777216) | rgb;
			}
			this.bitmaps[index].setPixels(pixels, 0, width, 0, 0, width, height);
			// The loaded asset is only a pixel source. The tinted copy lives in the slot.
			bitmap.recycle();
			this.colors[index] = rgb;
			this.lastUsed[index] = System.currentTimeMillis();
			this.types[index] = type;
			// A reused slot keeps the premultiplied setting it was built with, because the flag
			// only applies when the texture is created or reset.
			if (this.textures[index] == null) {
				this.textures[index] = new SpriteTexture(this.bitmaps[index], premultiplied);
			} else {
				this.textures[index].reset(gl, this.bitmaps[index], premultiplied);
			}
		}
		// Every particle made from a slot shares that slot's bitmap and texture.
		Particle particle = new Particle(type, rgb, this.bitmaps[index], this.textures[index]);
		this.particles.add(particle);
		return particle;
	}

	/**
	 * After this, particles, bitmaps, textures and lastUsed are null, so createParticle must not
	 * be called again on this pool.
	 */
	public final void releaseAll(GL10 gl) {
		if (this.particles != null) {
			this.particles.clear();
			this.particles = null;
		}
		for (int i = 0; i < this.capacity; i++) {
			if (this.bitmaps[i] != null) {
				this.bitmaps[i].recycle();
				this.bitmaps[i] = null;
			}
			if (this.textures[i] != null) {
				this.textures[i].release(gl);
				this.textures[i] = null;
			}
			this.lastUsed[i] = 0;
		}
		if (this.bitmaps != null) {
			this.bitmaps = null;
		}
		if (this.textures != null) {
			this.textures = null;
		}
		if (this.lastUsed != null) {
			this.lastUsed = null;
		}
	}
}
