/*
 * Holder for label text plus colour, font and size settings; only the text can be read back, and
 * Sprite.renderLabel draws it.
 */
package com.obnorel.geom.sprite;

import com.obnorel.ui.ScreenMetrics;

public final class TextLabel {
	private String text;
	private int color;
	private ScreenMetrics font;
	private int size;

	public final String getText() {
		return text;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setFont(ScreenMetrics font) {
		this.font = font;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setSize(int size) {
		this.size = size;
	}
}
