/*
 * Mutable holder for a piece of lyric text with its start and end times, both starting at zero,
 * while the text starts null.
 */
package com.obnorel.lyric;

public final class LyricSegment {
	
	private long startTime = 0;
	private long endTime = 0;
	private String text;
	
	public final long getStartTime() {
		return startTime;
	}
	public final void setStartTime(final long startTime) {
		this.startTime = startTime;
	}
	public final void setText(final String text) {
		this.text = text;
	}
	public final String getText() {
		return text;
	}
	public final void setEndTime(final long endTime) {
		this.endTime = endTime;
	}
	public final long getEndTime() {
		return endTime;
	}

}
