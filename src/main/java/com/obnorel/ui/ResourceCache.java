/*
 * Keeps two fixed pools of 32 entries, one for strings and one for bitmaps, in one lazily created
 * shared instance. A key of -1 marks a free slot. Lookups scan linearly for a matching key, and
 * leastRecentString and leastRecentBitmap pick the entry with the smallest lastUsed for reuse.
 * init must run first, because both arrays are null until it does.
 */
package com.obnorel.ui;

public final class ResourceCache {
	private static ResourceCache instance;
	private int stringSlots = 32;
	private StringEntry[] stringEntries = null;
	private int bitmapSlots = 32;
	public BitmapEntry[] bitmapEntries = null;

	public static ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	public final BitmapEntry findBitmapEntry(int key) {
		for (int i = 0; i < bitmapSlots; i++) {
			if (key == bitmapEntries[i].key) {
				return bitmapEntries[i];
			}
		}
		return null;
	}

	/**
	 * Updates values[0] of an existing key only; a key that is not present stores nothing.
	 */
	public final void putString(int key, String value) {
		for (int i = 0; i < stringSlots; i++) {
			if (key == stringEntries[i].key) {
				stringEntries[i].values[0] = value;
				break;
			}
		}
	}

	public final StringEntry findStringEntry(int key) {
		for (int i = 0; i < stringSlots; i++) {
			if (key == stringEntries[i].key) {
				return stringEntries[i];
			}
		}
		return null;
	}

	public final void init() {
		stringEntries = new StringEntry[stringSlots];
		for (int i = 0; i < stringSlots; i++) {
			stringEntries[i] = new StringEntry(this);
			stringEntries[i].key = -1;
		}
		bitmapEntries = new BitmapEntry[bitmapSlots];
		for (int i = 0; i < bitmapSlots; i++) {
			bitmapEntries[i] = new BitmapEntry(this);
			bitmapEntries[i].key = -1;
		}
	}

	/**
	 * Frees every slot by key alone; the stored strings and bitmaps stay in their entries.
	 */
	public final void invalidateAll() {
		for (int i = 0; i < stringSlots; i++) {
			stringEntries[i].key = -1;
		}
		for (int i = 0; i < bitmapSlots; i++) {
			bitmapEntries[i].key = -1;
		}
	}

	public final void removeString(int key) {
		for (int i = 0; i < stringSlots; i++) {
			if (key == stringEntries[i].key) {
				stringEntries[i].key = -1;
				stringEntries[i].values[0] = null;
				return;
			}
		}
	}

	public final StringEntry leastRecentString() {
		StringEntry result = stringEntries[0];
		for (int i = 0; i < stringSlots; i++) {
			// The strict comparison keeps the earliest of equal stamps, so lastUsed 5, 3, 3 picks
			// index 1.
			if (result.lastUsed > stringEntries[i].lastUsed) {
				result = stringEntries[i];
			}
		}
		return result;
	}

	public final BitmapEntry leastRecentBitmap() {
		BitmapEntry result = bitmapEntries[0];
		for (int i = 0; i < bitmapSlots; i++) {
			if (result.lastUsed > bitmapEntries[i].lastUsed) {
				result = bitmapEntries[i];
			}
		}
		return result;
	}
}
