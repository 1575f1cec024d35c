package com.obnorel;

import com.obnorel.ui.UiListener;

/**
 * The state listener a YYMusicScreen keeps; it holds its screen and has no callbacks.
 */
final class ScreenStateListener implements UiListener {
	final YYMusicScreen screen;

	ScreenStateListener(YYMusicScreen screen) {
		this.screen = screen;
	}
}
