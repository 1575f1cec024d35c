/*
 * Holds one slide for SlideBanner: its path, lazily decoded image, click tag, listener and owning
 * banner.
 */
package com.obnorel.ui;

/**
 * Individual slides handled by SlideBanner.
 */
final class SlideEntry {
	String path;
	ImageSprite image;
	Object tag;
	SlideListener listener;
	final SlideBanner owner;

	private SlideEntry(SlideBanner banner) {
		this.owner = banner;
	}

	SlideEntry(SlideBanner banner, byte unused) {
		this(banner);
	}
}
