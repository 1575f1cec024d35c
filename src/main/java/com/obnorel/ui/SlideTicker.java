/*
 * Drives SlideBanner's repaint loop: each run invalidates the banner and reposts itself, after 10
 * ms while dragging and 50 ms otherwise.
 */
package com.obnorel.ui;

/**
 * Runnable for SlideBanner.
 */
final class SlideTicker implements Runnable {
	final SlideBanner banner;
	
	SlideTicker(SlideBanner slideBanner) {
		this.banner = slideBanner;
	}
	@Override
	public final void run() {
		this.banner.invalidate();
		if (this.banner.state == SlideBanner.DRAGTAC) {
			this.banner.handler2.postDelayed(this.banner.ticker, 10L);
		} else {
			this.banner.handler2.postDelayed(this.banner.ticker, 50L);
		}
	}
}
