/*
 * One ResourceCache bitmap slot; key -1 marks it free, and lastUsed ranks it for reuse.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;

public final class BitmapEntry {
	public int key;

	public String path;

	public long lastUsed;

	public Bitmap bitmap;

	final ResourceCache owner;

	public BitmapEntry(ResourceCache owner) {
		super();
		this.owner = owner;
	}
}
