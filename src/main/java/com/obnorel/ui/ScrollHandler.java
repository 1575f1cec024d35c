/*
 * Runs one animateScroll step on the owning ScrollContainer for each message 101, so the
 * container's fling repeats by posting that message again; other messages are ignored.
 */
package com.obnorel.ui;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	final ScrollContainer mContainer;

	ScrollHandler(ScrollContainer widget) {
		super();
		this.mContainer = widget;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 101:
				this.mContainer.animateScroll();
				break;
			default:
				break;
		}
	}


}
