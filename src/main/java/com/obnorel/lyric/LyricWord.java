package com.obnorel.lyric;

import android.graphics.Color;

import java.io.Serializable;

public final class LyricWord implements Serializable {

	/** Start time, unit: ms */
	private long startTime;
	/** End time, unit: ms */
	private long endTime;
	// Text of this word
	private String text;
	private boolean done = false;

	/** Constructs a new <code>LyricWord</code> object. */
	public LyricWord() {
	}

	public LyricWord(String text, long startTime, long endTime, boolean done) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
		this.done = done;

	}

	public LyricWord(String text, long startTime, boolean done) {
		// End time 0 gives a negative duration for any positive start.
		this(text, startTime, 0, done);
	}

	/**
	 * ratio 1 yields color1 and ratio 0 yields color2. Channels are truncated, and Color.rgb sets
	 * the result fully opaque.
	 */
	private static int blendColor(int color1, int color2, float ratio) {
		int r = (int) ((Color.red(color1) - Color.red(color2)) * ratio + Color
				.red(color2));
		int g = (int) ((Color.green(color1) - Color.green(color2)) * ratio + Color
				.green(color2));
		int b = (int) ((Color.blue(color1) - Color.blue(color2)) * ratio + Color
				.blue(color2));
		return Color.rgb(r, g, b);
	}

	public final int fadeInColor(int color1, int color2, long time) {
		float ratio;

		// find the color for the words want to show
		ratio = (time - startTime) * 1.0f / (this.getDuration());

		// Returns color1 for the first half of the word. Otherwise it blends only while the
		// time past the midpoint stays within a tenth of the duration.
		if (ratio >= 0 && ratio < 0.5f) {
			return color1;
		} else {
			ratio = (time - startTime - this.getDuration() * 0.5f) * 1.0f
					/ (this.getDuration() * (float) 0.1);

			if (ratio > 1 || ratio < 0) {
				return color1;
			} else {
				return blendColor(color2, color1, ratio);
			}
		}
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 设置歌词文本。
	 * 
	 * @param text
	 *            歌词文本。
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Blends from color2 towards color1 shortly after the end time.
	 * 
	 * @param color1
	 * @param color2
	 * @param time
	 *            current time
	 */
	public final int fadeOutColor(int color1, int color2, long time) {

		// Blends only when 0 < time - endTime <= 0.2 * duration, going from color1 toward color2.
		// With start 1000, end 2000 and time 2100, the ratio is 0.5, halfway.
		float blendRatio = (time - endTime) * 1.0f / (this.getDuration());

		if (blendRatio > 0.4 || blendRatio <= 0) {
			return color2;

		} else {
			blendRatio = (time - endTime) * 1.0f
					/ (this.getDuration() * (float) 0.2);
			if (blendRatio > 1 || blendRatio < 0) {
				return color2;
			} else {
				return blendColor(color2, color1, blendRatio);
			}
		}

	}

	/**
	 * 返回分段歌词结束时间。
	 * 
	 * @return 分段歌词结束时间，单位毫秒。
	 */
	public final long getEndTime() {
		return endTime;
	}

	/**
	 * 设置分段歌词结束时间，可用于Karaoke歌词格式。
	 * 
	 * @param endTime
	 *            分段歌词结束时间，单位毫秒。
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the done flag.
	 * 
	 * @return
	 */
	public final boolean isDone() {
		return done;
	}

	public final boolean containsTime(long time) {

		// Both ends are inclusive.
		return time >= this.startTime && time <= this.endTime;
	}

	public final String getText() {
		return text;
	}

	public final long getDuration() {
		return endTime - startTime;
	}

	@Override
	public final String toString() {
		return "{" + startTime + "(" + text + ")" + endTime + "}";
	}

}
