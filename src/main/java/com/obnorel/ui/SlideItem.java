/*
 * Public description of one slide whose path, tag and listener SlideBanner.setSlides copies into
 * entries.
 */
package com.obnorel.ui;

/**
 * A slide item.
 */
public final class SlideItem {
	public Object tag;
	public String path;
	public SlideListener listener;
	final SlideBanner owner;

	public SlideItem(SlideBanner slideBanner) {
		this.owner = slideBanner;
	}
}
