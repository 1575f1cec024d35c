/*
 * Draws the now-playing song's lyrics on an OpenGL surface as rows that scroll upward and tilt
 * with their height, or a loading hint or fallback lines when no parsed lyric exists. Static state
 * is shared: loadNowPlayingLyrics or startLyricLoad sets lyricSource, buildLyricLayout parses it
 * into lyricLayout, updateLines turns a playback time into visible rows in lineOffsets,
 * lineLyricIndex and lineSlot, and draw renders those rows each frame. initView and onLayout must
 * both run before lyrics are drawn, since they allocate the row arrays and lyricTextures. Dragging
 * over the lyric area pauses playback and seeks to the time under the drag, resuming on release.
 */
package com.obnorel.stage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.obnorel.R;
import com.obnorel.YYMusicApi;
import com.obnorel.AppState;
import com.obnorel.ui.GravityLayout;
import com.obnorel.ui.ModeImageView;
import com.obnorel.ui.Widget;
import com.obnorel.lyric.CacheItem;
import com.obnorel.lyric.Lyric;
import com.obnorel.lyric.LyricWord;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.TiltedTextTexture;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public final class LyricView extends GravityLayout {
	public static LyricView instance;
	public static ModeImageView mainView;
	/**
	 * Four fifths of the bounds height, set in onLayout; draw maps each row's offset onto this
	 * height and fades rows in its top fifth.
	 */
	private int lyricAreaHeight;

	// ==================== 歌词 ====================
	private static boolean hasLyrics = false;
	/**
	 * Length of the per-row arrays and of lyricTextures, so updateLines lays out at most this many
	 * rows.
	 */
	private int maxLines = 13; // 歌词最大行数

	static CacheItem lyricSource = null;
	static Lyric lyricLayout = null;

	/**
	 * Each new source resets lyricIndex to lyricStartIndex.
	 */
	static int lyricStartIndex = 0, lyricIndex = 0;


	private ParticleView backgroundLayer = null;

	/**
	 * Registers itself as the static instance and loads the current song's lyric delay, which draw
	 * adds to the playback time before choosing the highlighted line.
	 */
	public LyricView() {
		instance = this;
		StageImageUtils.lyricDelayMs = AppState.getLyricDelay(AppState
				.getCurrentSongId());
	}

	public static boolean isLyricReady() {
		return lyricLayout != null && lyricLayout.isParsed();
	}

	/**
	 * Does nothing while a source is already set or the title is empty. Otherwise, when neither
	 * lyric file exists, it looks in lyricsDir for a file named like the song file without its
	 * extension. If there is no local file and auto-download status is 1, it posts message 3 to
	 * StagePager's handler 50 ms later.
	 */
	public static void loadNowPlayingLyrics() {
		if (lyricSource != null) {
			return;
		}
		String s1 = YYMusicApi.getNowPlayingTitle();
		if (s1 == null || s1.length() == 0) {
			return;
		}
		lyricSource = new CacheItem(s1, StageImageUtils.downloadRootDir
				+ "downloads/lyrics/");
		String s2 = YYMusicApi.getNowPlayingFullFileName();
		lyricSource.setPath(s2);
		lyricIndex = lyricStartIndex;
		if (!lyricFileExists()) {
			// The lyrics folder is searched for the song's own name; no local file exists here.
			if (lyricSource != null && lyricSource.getName() != null) {
				File found = StageImageUtils.findLyricFile(StageImageUtils.lyricsDir
						+ lyricSource.getName());
				s2 = found != null ? found.getAbsolutePath() : null;
			} else {
				s2 = null;
			}
			if (s2 == null) {
				if (YYMusicApi.getAutoDownloadLrcStatus() == 1) {
					StagePager.messageHandler.sendEmptyMessageDelayed(3, 50L);
				}
			} else {
				lyricSource.setPath(s2);
			}
		}
	}

	/**
	 * Checks the local file before the cached one and stores the answer in hasLyrics, which draw
	 * uses to show the loading text while a file exists but is not yet parsed.
	 */
	private static boolean lyricFileExists() {
		hasLyrics = false;
		if (lyricSource != null && lyricSource.getLocalFile() != null
				&& lyricSource.getLocalFile().exists()) {
			hasLyrics = true;
		} else if (lyricSource != null && lyricSource.getCachedFile() != null
				&& lyricSource.getCachedFile().exists()) {
			hasLyrics = true;
		}
		return hasLyrics;
	}


	TiltedTextTexture[] topLineTextures, bottomLineTextures;
	String[] topLineTexts, bottomLineTexts;

	private int lineHeight;
	private int lyricTextSize;
	private int columnCount;
	/**
	 * Parallel arrays indexed by visible row: the row's vertical offset, its segment index and its
	 * texture slot; -1 in the first two marks an unused row.
	 */
	private float lineOffsets[];
	private int lineLyricIndex[];
	private int lineSlot[];
	private Paint lyricPaint = new Paint();

	/**
	 * Does nothing until initView has allocated the arrays.
	 */
	private void resetLineArrays() {
		if (lineLyricIndex != null) {
			for (int i = 0; i < maxLines; i++) {
				lineLyricIndex[i] = -1;
				lineOffsets[i] = -1f;
			}
		}
	}

	private TiltedTextTexture[] lyricTextures;
	private Paint highlightPaint;
	private TiltedTextTexture loadingTexture;

	/**
	 * Replaces the source; only when a lyric file exists is a running loader stopped, by setting
	 * finished and interrupting it, and a new RefreshThread started.
	 */
	public static void startLyricLoad(String songName, String cacheDir,
			String filePath) {
		lyricSource = new CacheItem(songName, cacheDir);
		lyricSource.setPath(filePath);
		lyricIndex = lyricStartIndex;
		if (lyricFileExists()) {
			if (lyricLoader != null) {
				lyricLoader.finished = true;
				lyricLoader.interrupt();
				lyricLoader = null;
			}
			lyricLoader = new RefreshThread((byte) 0);
			lyricLoader.start();
			lyricLoader.finished = false;
		}
	}

	private boolean isInsideLyricArea(float x, float y) {
		return getBounds().contains((int) x, (int) y);
	}

	/**
	 * The text arrays are indexed alongside the texture arrays, so each must be at least as long
	 * as its texture array.
	 */
	private void releaseTextures(GL10 gl) {
		if (topLineTextures != null) {
			for (int i = 0, len = topLineTextures.length; i < len; i++) {
				if (topLineTextures[i] != null) {
					topLineTextures[i].release(gl);
					topLineTextures[i] = null;
					topLineTexts[i] = null;
				}
			}
			topLineTextures = null;
			topLineTexts = null;
		}

		if (bottomLineTextures != null) {
			for (int i = 0, len = bottomLineTextures.length; i < len; i++) {
				if (bottomLineTextures[i] != null) {
					bottomLineTextures[i].release(gl);
					bottomLineTextures[i] = null;
					bottomLineTexts[i] = null;
				}
			}

			bottomLineTextures = null;
			bottomLineTexts = null;
		}
	}

	/**
	 * Must run before updateLines and draw: it allocates the row arrays and linePaint and sizes
	 * text from StageImageUtils.lineHeight, then posts scrollTask at once.
	 */
	public final void initView() {
		lineHeight = StageImageUtils.lineHeight * 2;
		lyricTextSize = StageImageUtils.lineHeight * 2;
		// columnCount is the scroll distance of one lyric line: StageImageUtils.lineHeight 10 gives (20 + 20)
		// * 2 / 5 = 16.
		columnCount = (lineHeight + lyricTextSize) * 2 / 5;
		lineOffsets = new float[maxLines];
		lineLyricIndex = new int[maxLines];
		lineSlot = new int[maxLines];
		loadingText = AppState.context.getResources()
				.getString(R.string.uumusic_info_loading).toString();
		gl = GlRenderer.getGl();
		lyricPaint.setColor(normalColor);
		lyricPaint.setAntiAlias(true);
		lyricPaint.setTextSize(lyricTextSize);
		linePaint = new Paint();
		linePaint.setColor(normalColor);
		linePaint.setAntiAlias(true);
		linePaint.setTextSize(StageImageUtils.titleSize);
		uiHandler.postDelayed(scrollTask, 0L);
	}
	/**
	 * Created with the view, so scrollTask runs on the looper of the thread that constructs it.
	 */
	Handler uiHandler = new Handler();

	/**
	 * 重置歌词
	 */
	public final void resetLyrics() {
		// Empties the shared Lyric's segments and clears its parsed flag, not only the reference,
		// before all per-song state returns to its start values.
		StagePager.autoScrollEnabled = false;
		if (lyricLayout != null && lyricLayout.segments.size() != 0) {
			lyricLayout.segments.clear();
			lyricLayout.parsed = false;
			lyricLayout = null;
		}
		resetLineArrays();
		releaseTextures(gl);
		lyricLayout = null;
		lyricSource = null;
		if (lyricLoader != null) {
			lyricLoader.finished = true;
			lyricLoader.interrupt();
			lyricLoader = null;
		}
		hasLyrics = false;
		// With -1 counts draw lays out no rows until updateLines fills them again.
		visibleLineCount = lastVisibleLineCount = -1;
		lastPlayTime = 0;
		lineCount = 0;
		currentLine = 0;
		scrollOffset = 0;
		scrollOffsetAtTouch = 0;
		linesFilled = false;
	}

	/**
	 * 创建歌词 如果歌词文件存在，则准备加载
	 */
	public final void buildLyricLayout() {
		// Integer.MAX_VALUE is used as the duration when no playback service is bound.
		long duration = 0x7fffffff;
		if (AppState.playbackService != null) {
			duration = YYMusicApi.getNowPlayingDuration();
		}
		if (lyricLayout != null && lyricLayout.segments.size() != 0) {
			lyricLayout.segments.clear();
			lyricLayout = null;
		}
		Rect bound = getBounds();
		// The local file wins over the cached one; lines wrap at the bounds width less 40 pixels.
		if (lyricSource != null && lyricSource.getLocalFile() != null
				&& bound != null) {
			lyricLayout = new Lyric(lyricSource.getLocalFile(), lyricSource,
					lyricPaint, duration, bound.width() - 40);
		} else if (lyricSource != null && lyricSource.getCachedFile() != null
				&& bound != null) {
			lyricLayout = new Lyric(lyricSource.getCachedFile(), lyricSource,
					lyricPaint, duration, bound.width() - 40);
		}
		if (lyricLayout != null) {
			lyricLayout.setPaint(lyricPaint);
			lineCount = lyricLayout.segmentCount();
		}
	}

	/**
	 * 根据时间更新歌词和行数偏移
	 * 
	 * @param time
	 *            当前时间
	 */
	public final void updateLines(long time) {
		if (lyricLayout != null && lyricLayout.isParsed()) {
			resetLineArrays();
			int lineIndex = lyricLayout.indexAt(time);
			// followLast pins the layout to the first text line and followPrevLine to the last
			// line, whatever the time.
			if (followLast) {
				lineIndex = lyricLayout.firstTextIndex();
			} else if (followPrevLine) {
				lineIndex = lineCount - 1;
			}
			if (lyricLayout == null || lyricLayout.segments == null
					|| lyricLayout.segments.size() <= lineIndex) {
				return;
			}
			LyricWord seg = null;
			if (lineIndex != -1) {
				seg = (LyricWord) lyricLayout.segments.get(lineIndex);
			}
			// A time outside the chosen segment leaves every row reset to -1, so draw skips them,
			// unless followLast is set.
			if (seg == null || lineIndex > lineCount - 1
					|| !seg.containsTime(time) && !followLast) {
				return;
			}
			long segdur = seg.getDuration();
			if (followLast || segdur == 0) {
				highlightColor = activeColor;
				scrollOffset = 0;
			} else {
				scrollOffset = (float) (time - seg.getStartTime())
						* columnCount / segdur + lineIndex * columnCount;
			}
			// Segment i sits at lyricHeight - scrollOffset - columnCount + i * columnCount; with
			// lyricHeight 400 and offset 56, segment 0 is at 328 and segment 3 at 376, so lines
			// rise as time passes. Rows outside (0, lyricHeight) are skipped.
			float fi = lyricHeight - scrollOffset - columnCount;
			for (int localLineIndex = 0, len = lyricLayout.segmentCount(), i = 0; i < len; i++, fi += columnCount) {
				LyricWord word = (LyricWord) lyricLayout.segments.get(i);
				if (word == null) {
					break;
				}
				if (fi < 0) {
					continue;
				}
				if (fi > lyricHeight) {
					break;
				}
				if (lineOffsets != null && fi < lyricHeight && fi > 0
						&& localLineIndex < lineOffsets.length) {
					lineOffsets[localLineIndex] = fi;
					lineLyricIndex[localLineIndex] = i;
					lineSlot[localLineIndex] = localLineIndex;
					localLineIndex++;
					visibleLineCount = localLineIndex;
				}
			}
		}
	};

	/**
	 * 绘制歌词，歌词未解析时绘制加载提示或提示文字
	 * 
	 * @param gl
	 *            gl上下文
	 */
	@Override
	public final void draw(GL10 gl) {
		// Keeps the context so recycle and resetLyrics can release textures with it.
		this.gl = gl;
		if (isVisible()) {
			gl = this.gl;
			if (AppState.playbackService != null) {
				int offset = getOffset();
				Rect bound = getBounds();
				if (bound != null) {
					float x = offset + (bound.width() >> 1);
					float y = lyricAreaHeight;
					Rect boundResult = new Rect();
					if (lyricLayout != null && lyricLayout.isParsed()) {
						// 绘制歌词
						if (highlightPaint == null) {
							highlightPaint = new Paint();
							highlightPaint.setTextSize(lyricTextSize);
							highlightPaint.setAntiAlias(true);
						}
						highlightPaint.setColor(normalColor);
						// More rows than in the last complete pass drops the filled state, so no
						// row gets a fresh bitmap until a pass completes again.
						if (visibleLineCount > lastVisibleLineCount
								&& linesFilled) {
							linesFilled = false;
						}
						// The delay shifts which segment counts as current.
						long lyricTime = YYMusicApi.getNowPlayingtCurrTime()
								+ StageImageUtils.lyricDelayMs;
						int lyricIndex = -1;
						if (lyricLayout != null) {
							lyricIndex = lyricLayout.indexAt(lyricTime);
							for (int i = 0; i < visibleLineCount
									&& lineOffsets != null; i++) {
								float lineOff = lineOffsets[i];
								int lineIndex = lineLyricIndex[i];
								if (lineIndex != -1 && lineOff != -1) {
									int lineSlot0 = lineSlot[i];
									double floatPadding = StageImageUtils.lyricStartAngle;
									double floatCell = StageImageUtils.lyricEndAngle;
									double lineOffset = lineOff;
									// tangent interpolated between the two angles by the line offset
									double degree = Math.tan(Math.PI
											* floatPadding / 180f);
									degree = (Math.tan(Math.PI * floatCell
											/ 180f) - degree)
											* lineOffset
											/ lyricHeight
											+ degree;
									// Maps the interpolated angle back to a height, for angles
									// within ±90 degrees. A lineOffset of 0 gives tan(lyricStartAngle)
									// and lineTop 0. A lineOffset equal to lyricHeight gives
									// tan(lyricEndAngle) and lineTop equal to lyricAreaHeight.
									float lineTop = (float) ((Math.atan(degree) * 180f / Math.PI - floatPadding)
											* lyricAreaHeight / (floatCell - floatPadding));
									if (lyricLayout == null
											|| lyricLayout.segments == null
											|| lineIndex >= lyricLayout.segments
													.size()) {
										break;
									}
									LyricWord seg = (LyricWord) lyricLayout.segments
											.get(lineIndex);
									String lineText = seg.getText();
									if (lineText != null) {
										highlightPaint.getTextBounds(lineText,
												0, lineText.length(),
												boundResult);
										if (boundResult.width() <= 0
												|| boundResult.height() <= 0) {
											continue;
										}
										// Text height is scaled by the interpolated tangent and
										// the texture by its reciprocal; textY centres the text in
										// a textureHeight band placed lineTop below the bounds
										// top.
										float textH = (float) (boundResult
												.height() * degree);
										float textY = (textureHeight - textH) / 2
												+ lineTop + getBounds().top;
										float scale = (float) (1 / degree);
										// A fresh RGB_565 bitmap is made only when the slot
										// reports changed text and is already rendered, the row
										// lies within the last filled count, and linesFilled
										// holds; it is recycled after drawing.
										boolean bln = lyricTextures[lineSlot0]
												.textChanged(lineText,
														highlightPaint)
												&& lyricTextures[lineSlot0]
														.isRendered();
										bln = bln && i <= lastVisibleLineCount
												&& linesFilled;
										Bitmap bmp = null;
										// Pads the width up to a multiple of 4 only when it is not
										// one already: 10 becomes 12, 8 stays 8.
										if (boundResult.width() % 4 != 0) {
											boundResult.right += 4 - boundResult
													.width() % 4;
										}
										if (bln) {
											bmp = Bitmap
													.createBitmap(
															boundResult.width(),
															boundResult
																	.height(),
															android.graphics.Bitmap.Config.RGB_565);
										}
										// The current line is drawn opaque in highlightColor; the
										// others use highlightColor under followLast,
										// secondaryColor for the line just before the current one,
										// and normalColor otherwise.
										if (lyricIndex == lineIndex) {
											lyricTextures[lineSlot0]
													.drawWithBitmap(
															gl,
															lineText,
															255,
															Color.red(highlightColor),
															Color.green(highlightColor),
															Color.blue(highlightColor),
															x, textY,
															highlightPaint,
															boundResult,
															scale, bln, bmp);
										} else {
											int alpha0 = 255;
											// Lines in the top fifth of the area fade with their
											// height: with a fifth of 100, lineTop 40 gives alpha 255 * 40 / 100 = 102.
											if (lineTop < y / 5) {
												alpha0 = (int) (alpha0 * lineTop / (y / 5));
											}
											if (followLast) {
												lyricTextures[lineSlot0]
														.drawWithBitmap(
																gl,
																lineText,
																alpha0,
																Color.red(highlightColor),
																Color.green(highlightColor),
																Color.blue(highlightColor),
																x, textY,
																highlightPaint,
																boundResult,
																scale, bln,
																bmp);
											} else {
												if (lineIndex == lyricIndex - 1) {
													lyricTextures[lineSlot0]
															.drawWithBitmap(
																	gl,
																	lineText,
																	alpha0,
																	Color.red(secondaryColor),
																	Color.green(secondaryColor),
																	Color.blue(secondaryColor),
																	x, textY,
																	highlightPaint,
																	boundResult,
																	scale, bln,
																	bmp);
												} else {
													lyricTextures[lineSlot0]
															.drawWithBitmap(
																	gl,
																	lineText,
																	alpha0,
																	Color.red(normalColor),
																	Color.green(normalColor),
																	Color.blue(normalColor),
																	x, textY,
																	highlightPaint,
																	boundResult,
																	scale, bln,
																	bmp);
												}
											}
										}
										if (bmp != null) {
											bmp.recycle();
										}
										// Once the last visible row is drawn without a new bitmap,
										// the pass counts as filled and its row count is kept for
										// the check above.
										if (i >= visibleLineCount - 1
												&& !linesFilled && !bln) {
											linesFilled = true;
											lastVisibleLineCount = visibleLineCount;
										}
									}
								}
							}
						}
					} else if (hasLyrics) {
						// A file exists but is not parsed yet, so the loading text is drawn
						// centred, a line above half of the area height.
						lyricPaint.setColor(activeColor);
						y = y / 2 - lineHeight;
						lyricPaint.getTextBounds(loadingText, 0,
								loadingText.length(), boundResult);
						// Created once, sized by the bounds of the first measured text.
						if (loadingTexture == null) {
							loadingTexture = new TiltedTextTexture(
									boundResult.width(), boundResult.height(),
									(byte) 0);
						}
						if (loadingText != null && loadingTexture != null) {
							loadingTexture.draw(gl, loadingText, x
									- (boundResult.width() >> 1), y,
									lyricPaint, boundResult);
						}
					} else {
						// Without a lyric file, the top lines go above mid-height in activeColor
						// and the bottom ones below it in normalColor, each set spaced three
						// quarters of lineHeight apart, 15 pixels for lineHeight 20.
						linePaint.setColor(activeColor);
						float startY = y / 2 - lineHeight * 3 / 2;
						if (topLineTextures != null && topLineTexts != null) {
							int topTextNum = topLineTextures.length;
							if (topTextNum > 0) {
								float topspace = lineHeight * 3f / 4;
								for (int i = 0; i < topTextNum; i++) {
									if (topLineTexts == null
											|| i >= topLineTexts.length
											|| topLineTexts[i] == null) {
										continue;
									}
									linePaint.getTextBounds(topLineTexts[i], 0,
											topLineTexts[i].length(),
											boundResult);
									if (topLineTextures == null
											|| topLineTextures[i] == null) {
										continue;
									}
									TiltedTextTexture texture = topLineTextures[i];
									if (topLineTextures != null) {
										if (texture != null) {
											texture.draw(gl, topLineTexts[i], x
													- (boundResult.width() >> 1),
													topspace * i + startY,
													linePaint, boundResult);
										}
									}
								}
							}
						}
						linePaint.setColor(normalColor);
						startY = y / 2 + lineHeight;
						if (bottomLineTextures != null && bottomLineTexts != null) {
							int bottomTextNum = bottomLineTextures.length;
							int bottomspace = lineHeight * 3 / 4;
							for (int i = 0; i < bottomTextNum; i++) {
								if (bottomLineTexts == null
										|| i >= bottomLineTexts.length
										|| bottomLineTexts[i] == null) {
									continue;
								}
								linePaint.getTextBounds(bottomLineTexts[i], 0,
										bottomLineTexts[i].length(), boundResult);
								if (bottomLineTextures == null
										|| bottomLineTextures[i] == null) {
									continue;
								}
								TiltedTextTexture texture = bottomLineTextures[i];
								if (bottomLineTextures != null) {
									if (texture != null) {
										texture.draw(gl, bottomLineTexts[i], (int) (x
												- (boundResult.width() >> 1)),
												bottomspace * i + startY,
												linePaint, boundResult);
									}
								}
							}
						}
					}
				}
			}
			// The particle layer follows the view's offset and is drawn after the lyrics, then the
			// child widgets.
			if (backgroundLayer != null) {
				backgroundLayer.setOffset(getOffset());
				backgroundLayer.draw(gl);
			}
			super.draw(gl);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Rect bound = getBounds();

		if (backgroundLayer == null) {
			backgroundLayer = new ParticleView(bound);
			backgroundLayer.initParticles();
		}
		lyricAreaHeight = bound.height() * 4 / 5;
		lyricHeight = lyricAreaHeight;
		viewWidth = bound.width();
		// Band height is the text size times tan(lyricStartAngle): a 45-degree start angle makes
		// it equal to lyricTextSize.
		textureHeight = (int) (Math.tan(Math.PI * StageImageUtils.lyricStartAngle
				/ 180f)
				* lyricTextSize);
		if (lyricTextures == null) {
			lyricTextures = new TiltedTextTexture[maxLines];
			for (int i = 0; i < maxLines; i++) {
				if (lyricTextures[i] == null) {
					lyricTextures[i] = new TiltedTextTexture(viewWidth,
							textureHeight);
				}
			}
		}
	}

	int currentLine = 0;
	/**
	 * Starts at 0; updateLines sets it to activeColor under followLast or for a zero-length
	 * segment.
	 */
	int highlightColor;
	int secondaryColor;
	int activeColor = Color.rgb(245, 158, 0);
	int dimColor = Color.rgb(128, 128, 0);
	int normalColor = Color.rgb(203, 203, 203);

	/**
	 * Posted by initView and removed in recycle.
	 */
	Runnable scrollTask = new PlaybackTicker(this);
	long lastPlayTime = 0;
	int lineCount = 0;

	int viewWidth;
	private int textureHeight;
	private int lyricHeight;
	/**
	 * Scroll position in pixels, columnCount per lyric line; calcTouchTime turns a dragged
	 * position back into a time.
	 */
	private float scrollOffset = 0;
	private float scrollOffsetAtTouch = 0;

	private int touchStartY = 0, touchCurrentY = 0;
	/**
	 * Set once a draw pass finishes every visible row; cleared when more rows appear.
	 */
	private boolean linesFilled = false;
	private int visibleLineCount = -1;
	private int lastVisibleLineCount = -1;
	boolean followLast = false;
	boolean followPrevLine = false;
	private String loadingText = null;
	static RefreshThread lyricLoader = null;

	Paint linePaint;
	private boolean touchOnLyrics = false;
	private boolean wasPlaying;
	private boolean touchInsideLyrics = false;

	@Override
	public final boolean dispatchTouchEvent(MotionEvent e) {
		if (isVisible()) {
			if (super.dispatchTouchEvent(e)) {
				return true;
			} else {
				boolean result = false;
				float x = e.getX(), y = e.getY() - StageImageUtils.statusBarHeight;
				// While StageImageUtils.lyricDelayEditing is set, only touches inside the widget named
				// OBNOREL_LYRIC_DELAY_CONTROL are passed on; all others return false.
				if (StageImageUtils.lyricDelayEditing) {
					Widget widget = findByName("OBNOREL_LYRIC_DELAY_CONTROL");
					boolean flag = widget != null
							&& widget.getBounds().contains((int) x, (int) y);
					if (flag) {
						result = super.dispatchTouchEvent(e);
					} else {
						result = false;
					}
				} else {
					switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A down event is accepted between lyricAreaTop and lyricAreaBottom
							// inside the horizontal bounds, with the slanted edge test below near
							// the sides.
							int areaTop = StageImageUtils.lyricAreaTop;
							int areaBottom = StageImageUtils.lyricAreaBottom;
							int edgeWidth = StageImageUtils.lyricOffsetX;
							boolean bool = false;
							if (x >= getBounds().left
									&& x <= getBounds().right && y >= areaTop
									&& y <= areaBottom) {
								if ((x < getBounds().left + edgeWidth || x > getBounds().right
										- edgeWidth)
										&& y >= areaTop && y <= areaBottom) {
									// Within edgeWidth pixels of the left or right edge, the
									// accepted area narrows to a slope. A touch counts only if (areaBottom
									// - y) divided by its distance from the edge is at most k.
									// With areaTop 100, areaBottom 300 and edgeWidth 50, k is 4, so 10 pixels in
									// accepts y 260 and above. k is integer division before it
									// becomes float.
									float k = (areaBottom - areaTop) / edgeWidth;
									if (x < getBounds().left + edgeWidth) {
										if ((areaBottom - y)
												/ (x - getBounds().left) > k) {
											bool = false;
										} else {
											bool = true;
										}
									} else {
										if ((areaBottom - y)
												/ (getBounds().right - x) > k) {
											bool = false;
										} else {
											bool = true;
										}
									}
								} else {
									bool = true;
								}
							}
							// Rejected touches are still consumed, but the move and up events that
							// follow are ignored.
							if (!bool) {
								this.touchOnLyrics = false;
								return true;
							}
							this.touchOnLyrics = true;
							// Playback state at touch down is kept so release resumes only what
							// the drag paused.
							this.wasPlaying = YYMusicApi.isPlaying();
							this.touchInsideLyrics = this.isInsideLyricArea(x,
									y);
							if (this.touchInsideLyrics) {
								this.touchStartY = (int) y;
								// The drag distance is added to this starting offset.
								scrollOffsetAtTouch = scrollOffset;
							}
							return true;
						case MotionEvent.ACTION_MOVE:
							if (!touchOnLyrics) {
								return true;
							} else {
								// Moves within 50 ms of touch down, or over an unparsed or
								// unscrollable layout, do nothing. Dragging up raises the offset
								// and seeks later in the song.
								long duration = e.getEventTime()
										- e.getDownTime();
								touchInsideLyrics = isInsideLyricArea(x, y);
								if (touchInsideLyrics) {
									touchCurrentY = (int) y;
									if (lyricLayout == null
											|| !lyricLayout.isParsed()
											|| !lyricLayout.isScrollable()
											|| duration <= 50L) {
										return true;
									}
									if (YYMusicApi.isPlaying()) {
										YYMusicApi.musicPause();
									}
									long seekTime = calcTouchTime(this.touchStartY
											- touchCurrentY + scrollOffsetAtTouch);
									YYMusicApi.musicSeek(seekTime);
								}
							}
							return true;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							if (!touchOnLyrics) {
								return true;
							} else {
								// Resumes only if playback was running at touch down and is
								// stopped now.
								if (wasPlaying && !YYMusicApi.isPlaying()) {
									YYMusicApi.musicPlay();
								}
								touchInsideLyrics = false;
								return true;
							}
						default:
							return true;
					}
				}
				return result;
			}
		} else {
			return false;
		}
	}

	private long calcTouchTime(float y) {
		long result = -1;

		if (lineCount != 0) {
			int lineIndex = (int) (y / columnCount);
			long diff = 0;
			long time = 0;
			if (lineIndex < 0) {
				return -1;
			}
			if (lineIndex > lineCount - 1) {
				lineIndex = lineCount - 1;
			}
			if (lineIndex < lineCount - 1 && lineIndex >= 0) {
				LyricWord curLine = (LyricWord) lyricLayout.segments
						.get(lineIndex);
				LyricWord nextLine = (LyricWord) lyricLayout.segments
						.get(lineIndex + 1);
				diff = nextLine.getStartTime() - curLine.getStartTime();
			} else {
				diff = -1;
			}
			if (diff != -1) {
				float fc = y % columnCount;
				time = (long) (diff * fc / columnCount);
			}
			time += ((LyricWord) lyricLayout.segments.get(lineIndex))
					.getStartTime();
			result = time;
		}
		return result;
	}

	@Override
	public final void recycle() {
		super.recycle();
		// Leaves delay-editing mode, so touches are no longer routed only to the delay control.
		StageImageUtils.lyricDelayEditing = false;
		if (lyricLoader != null) {
			lyricLoader.finished = true;
			lyricLoader.interrupt();
			lyricLoader = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacks(scrollTask);
		}
		super.recycle();
		releaseTextures(gl);
		if (loadingTexture != null) {
			loadingTexture.release(gl);
			loadingTexture = null;
		}
		if (lyricTextures != null) {
			for (int i = 0; i < maxLines; i++) {
				if (lyricTextures[i] != null) {
					lyricTextures[i].release(gl);
					lyricTextures[i] = null;
				}
			}
			lyricTextures = null;
		}
		if (backgroundLayer != null) {
			backgroundLayer.recycle();
			backgroundLayer = null;
		}
		lyricSource = null;
		lyricLayout = null;
		lineOffsets = null;
		lineLyricIndex = null;
		lineSlot = null;
		linePaint = null;
		highlightPaint = null;
		loadingText = null;
		super.recycle();
	}
}
