package com.obnorel;

import com.obnorel.ui.ListCallback;

/**
 * The render callback a YYMusicScreen keeps; it holds its screen and has no callbacks.
 */
final class ScreenCallbackListener implements ListCallback {
	final YYMusicScreen screen;

	ScreenCallbackListener(YYMusicScreen screen) {
		this.screen = screen;
	}
}
