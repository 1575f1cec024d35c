/*
 * A periodic task that keeps LyricView in step with playback, reposting host.scrollTask about
 * every 50 ms while the view is visible and a track is playing. A track change resets the lyrics.
 * Missing lyrics trigger title and artist textures plus a lyric load, and lyrics not yet laid out
 * start a RefreshThread. With a layout, it finds the current line at the delay-adjusted time,
 * works out the fade colours and calls updateLines.
 */
package com.obnorel.stage;

import android.graphics.Rect;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.lyric.LyricWord;
import com.obnorel.sprite2.TiltedTextTexture;

final class PlaybackTicker implements Runnable {
	final LyricView host;

	PlaybackTicker(LyricView lyricView) {
		this.host = lyricView;
	}

	@Override
	public final void run() {
		boolean flag = true;
		// When the view is hidden, the service is null or the index is negative, nothing is
		// reposted, so the ticking stops.
		if (this.host.isVisible() && AppState.playbackService != null) {
			long startMillis = System.currentTimeMillis();
			LyricView.lyricStartIndex = YYMusicApi.getNowPlayingIndex();
			if (LyricView.lyricStartIndex >= 0) {
				if (LyricView.lyricStartIndex != LyricView.lyricIndex) {
					LyricView.lyricIndex = LyricView.lyricStartIndex;
					this.host.resetLyrics();
				} else if (this.host.lastPlayTime > YYMusicApi.getNowPlayingDuration()) {
					this.host.resetLyrics();
				}
				if (LyricView.lyricSource == null) {
					String nowPlayingTitle = YYMusicApi.getNowPlayingTitle();
					String nowPlayingArtist = YYMusicApi.getNowPlayingArtist();
					Rect rect = new Rect();
					if (nowPlayingTitle != null && this.host.linePaint != null) {
						// Title and artist are wrapped to the view width. Each wrapped line gets a
						// texture sized to its text bounds plus one pixel of height.
						this.host.topLineTexts = StageImageUtils.wrapText(nowPlayingTitle, this.host.viewWidth, this.host.linePaint);
						int length = this.host.topLineTexts.length;
						this.host.topLineTextures = new TiltedTextTexture[length];
						for (int i = 0; i < length; i++) {
							this.host.linePaint.getTextBounds(this.host.topLineTexts[i], 0, this.host.topLineTexts[i].length(), rect);
							this.host.topLineTextures[i] = new TiltedTextTexture(rect.width(), rect.height() + 1, (byte) 0);
						}
					}
					if (nowPlayingArtist != null && this.host.linePaint != null) {
						this.host.bottomLineTexts = StageImageUtils.wrapText(nowPlayingArtist, this.host.viewWidth, this.host.linePaint);
						int length = this.host.bottomLineTexts.length;
						this.host.bottomLineTextures = new TiltedTextTexture[length];
						for (int i = 0; i < length; i++) {
							this.host.linePaint.getTextBounds(this.host.bottomLineTexts[i], 0, this.host.bottomLineTexts[i].length(), rect);
							this.host.bottomLineTextures[i] = new TiltedTextTexture(rect.width(), rect.height() + 1, (byte) 0);
						}
					}
					LyricView.loadNowPlayingLyrics();
					StagePager.autoScrollEnabled = true;
				} else if (LyricView.lyricSource != null) {
					// A loader thread is started only if the lyrics are not ready and none exists
					// yet.
					if (!LyricView.isLyricReady() && LyricView.lyricLoader == null) {
						LyricView.lyricLoader = new RefreshThread((byte) 0);
						LyricView.lyricLoader.start();
						LyricView.lyricLoader.finished = false;
					}
				}
				if (LyricView.lyricLayout != null) {
					// Play time includes StageImageUtils.lyricDelayMs, so line lookup and colors
					// follow the offset time, not the raw position.
					this.host.lastPlayTime = YYMusicApi.getNowPlayingtCurrTime() + StageImageUtils.lyricDelayMs;
					if (LyricView.lyricLayout != null) {
						this.host.currentLine = LyricView.lyricLayout.findLineIndex(this.host.lastPlayTime);
						long firstTime = LyricView.lyricLayout.firstTime();
						// followLast means no line is current yet and play time has not passed the
						// first line. followPrevLine means play time has reached the last line's
						// time.
						this.host.followLast = this.host.currentLine == -1 && this.host.lastPlayTime <= firstTime;
						long lastTime = LyricView.lyricLayout.lastTime();
						if (this.host.lastPlayTime < lastTime) {
							flag = false;
						}
						this.host.followPrevLine = flag;
						int prevIndex = this.host.currentLine - 1;
						// Colours and lines are only updated while the found line is below
						// lineCount.
						if (this.host.currentLine < this.host.lineCount) {
							if (prevIndex >= 0) {
								LyricWord prevWord = (LyricWord) LyricView.lyricLayout.lines.get(this.host.currentLine - 1);
								int activeColor = this.host.activeColor;
								int normalColor = this.host.normalColor;
								int dimColor = this.host.dimColor;
								// The previous line fades from active toward normal colour, and
								// the current line fades in.
								this.host.secondaryColor = prevWord.fadeOutColor(activeColor, normalColor, this.host.lastPlayTime);
							} else {
								this.host.secondaryColor = this.host.normalColor;
							}
							if (this.host.currentLine != -1) {
								LyricWord word = (LyricWord) LyricView.lyricLayout.lines.get(this.host.currentLine);
								this.host.highlightColor = word.fadeInColor(this.host.activeColor, this.host.normalColor, this.host.lastPlayTime);
							}
							this.host.updateLines(this.host.lastPlayTime);
						}
					}
				}
				// Time spent in this run is subtracted from the 50 ms period. For example, 12 ms
				// of work gives a 38 ms delay, never below 0.
				this.host.uiHandler.postDelayed(this.host.scrollTask, Math.max(0L, 50L - (System.currentTimeMillis() - startMillis)));
			}
		}
	}
}
