package com.obnorel;

import com.obnorel.ui.UiListener;

/**
 * The action listener a YYMusicScreen keeps; it holds its screen and has no callbacks.
 */
final class ScreenActionListener implements UiListener {
	final YYMusicScreen screen;

	ScreenActionListener(YYMusicScreen screen) {
		this.screen = screen;
	}
}
