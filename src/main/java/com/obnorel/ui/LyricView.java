/*
 * Draws timed lyric lines centred in the widget's bounds and lets the user move through them by
 * touch. loadLyric fills the LyricParser and resets the state. draw then calls drawLyrics. In
 * modes 1 and 2, drawLyrics advances curTime by the real time between frames, and setCurrentTime
 * turns that time into a pixel scroll; getScrollTime turns a scroll position back into a time.
 * Mode 0 instead scrolls by scrollOffset with drag, rubber-band and fling, animated by scrollTick
 * through message 101 on scrollHandler. The mode is written and read through setVisibility and
 * getVisibility.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.lyric.LyricParser;
import com.obnorel.lyric.LyricSegment;

import java.io.IOException;
import java.util.LinkedList;

public final class LyricView
  extends Widget
{
  /**
   * This field is static, so every instance shares it; drawLyrics overwrites it each frame with
   * the milliseconds since lastFrameTime, and modes 1 and 2 add that to curTime.
   */
  private static long frameDelta = 50L;
  /**
   * Pixels that each scrollTick subtracts from scrollOffset; zero means no fling or bounce is
   * running.
   */
  int overScroll;
  /**
   * Largest in-range scrollOffset, recomputed by draw from contentLength and the view's extent on
   * the scroll axis, and never below zero.
   */
  int maxScroll;
  int downScroll;
  boolean dragged;
  boolean touchDown;
  private Bitmap background;
  private int mode;
  /**
   * Wall-clock time at which curLine last changed; drawLyrics measures elapsed from it for the
   * word highlight and the fades.
   */
  private long lastTimeMillis = 0L;
  private int prevLine = 0;
  private long timeOffset = 0L;
  private int scrollY = 0;
  LyricParser parser = new LyricParser();
  private long curTime = 0L;
  private int lineCount = 0;
  private int curLine = 0;
  private int lineHeight = 20;
  private int textSize = 15;
  /**
   * Time-driven scroll in pixels: lineHeight for each finished line plus the elapsed share of the
   * current one.
   */
  private int curScrollY = 0;
  private int totalHeight = 0;
  boolean userScrolling = false;
  private float touchY = 0.0F;
  boolean autoScroll = true;
  private long currentPosTime = 0L;
  public long lastFrameTime = 0L;
  private Handler scrollHandler = new LyricHandler(this);
  /**
   * Painter from the latest draw; invalidate reuses it, so draw must have run before invalidate is
   * called.
   */
  Painter paintTarget = null;
  private int normalColor = -16777216;
  private int highlightColor = -65536;

  int scrollBase;

  /**
   * Mode-0 scroll position in pixels; it goes below zero or above maxScroll while content is
   * pulled past an end.
   */
  int scrollOffset;

  int contentLength;

  // 0 = horizontal, 1 = vertical
  int vertical;
  Point downPoint;
  Point lastPoint;
  FlingTracker scrollTracker;

  /**
   * The textSize of 14 and lineHeight of 28 set here replace the field initializers of 15 and 20.
   */
  public LyricView()
  {
    this.textSize = 14;
    this.lineHeight = (this.textSize * 2);
    this.scrollBase = 0;
    this.scrollOffset = 0;
    this.contentLength = 0;
    this.vertical = 1;
    this.downPoint = new Point();
    this.lastPoint = new Point();
    this.scrollTracker = new FlingTracker();
  }

  /**
   * Milliseconds from line i's start to the next line's start; for example, starts at 2000 and
   * 3000 give 1000. The last line and any later index give -1.
   */
  private long getLineDuration(int i)
  {
    if (i >= this.lineCount - 1)
      return -1L;
    LyricSegment current = (LyricSegment)this.parser.getLines().get(i);
    return ((LyricSegment)this.parser.getLines().get(i + 1)).getStartTime() - current.getStartTime();
  }

  private void setCurrentTime(long time)
  {
    if (this.lineCount > 0) {
      int i = this.parser.findLineIndex(time);
      int scrollY = 0;
      LyricSegment current = (LyricSegment)this.parser.getLines().get(i);
      if ((i < this.lineCount - 1) && (time > current.getStartTime())) {
        long lineDuration = ((LyricSegment)this.parser.getLines().get(i + 1)).getStartTime() - current.getStartTime();
        scrollY = (int)((time - current.getStartTime()) * lineHeight / lineDuration);
      }
      curLine = i;
      this.curTime = time;
      // Resetting lastTimeMillis only on a line change, or at time 0 as loadLyric passes, makes
      // elapsed in drawLyrics count from when the current line began.
      if ((this.curLine != this.prevLine) || (time == 0L)) {
        this.timeOffset = (this.curTime - getLineTime());
        this.lastTimeMillis = System.currentTimeMillis();
        Log.d("debug", "setCurrentPos,mCurLine=" + this.curLine + ",mPreLine=" + this.prevLine + ",offsetTime=" + this.timeOffset);
      }
      this.prevLine = this.curLine;
      this.curScrollY = (scrollY + i * this.lineHeight);
      this.scrollY = curScrollY;
    }
  }

  private void drawLyrics(Painter painter) {
    Painter.save();
    Painter.clipToRect(this.bounds);

    long now = System.currentTimeMillis();
    frameDelta = now - this.lastFrameTime;
    this.lastFrameTime = now;
    // While the user drags, the time is not advanced, so the drag position is not overwritten.
    if ((!this.userScrolling) && (this.mode != 0)) {
      this.curTime += frameDelta;
      this.curLine = this.parser.findLineIndex(this.curTime);
      setCurrentTime(this.curTime);
    }

    int centerX = this.bounds.left + (this.bounds.right - this.bounds.left) / 2;
    int halfHeight = getViewHeight() >> 1;
    int underlineY = this.bounds.top + halfHeight + this.curScrollY;
    int top = this.bounds.top - this.scrollOffset;
    painter.enableAntiAlias();
    painter.setTextSize(this.textSize);
    if (this.mode == 0) {
      painter.setColorRgb(-1);
      painter.drawRectBounds(this.bounds);
      if (this.background != null)
        painter.drawBitmapRect(this.background, this.bounds, null);
    }

    // This translate is undone by the opposite translate after the loop, before restore.
    Painter.translate(-this.scrollY);
    if (this.lineCount == 0) {
      painter.setColorRgb(this.normalColor);
      String string = AppState.context.getString(R.string.no_lyric);
      Rect bounds = painter.textBounds(string);
      int width = bounds.width();
      int x = centerX - (width >> 1);
      painter.drawTextAtBaseline(x, top + halfHeight, string);
    }
    long presentTime = System.currentTimeMillis();
    long elapsed = presentTime - this.lastTimeMillis;
    for (int index = 0; index < this.lineCount; index++) {
      int lineY = top + halfHeight + this.lineHeight * index;
      String text = ((LyricSegment)this.parser.getLines().get(index)).getText();
      long duration = getLineDuration(index);
      // In modes 1 and 2 the current line is drawn at full alpha. In mode 2 the other lines fade
      // with distance as 255 / (distance + 1), so one line away gets 127 and two lines away get
      // 85.
      if (this.curLine == index) {
        if (this.mode == 0)
          painter.setColorRgb(this.normalColor);
        else
          painter.setAlpha(255);
      } else {
        painter.setColorRgb(this.normalColor);
        if (this.mode == 2)
          if (index < this.curLine)
            painter.setAlpha((int)(255.0F * (1.0F / (this.curLine - index + 1))));
          else if (index > this.curLine)
            painter.setAlpha((int)(255.0F * (1.0F / (index - this.curLine + 1))));
      }
      if (text != null) {
        // The highlight is held back until curTime reaches the first line's start.
        long firstStart = ((LyricSegment)this.parser.getLines().get(0)).getStartTime();
        int charCount = text.length();
        Rect textRect = painter.textBounds(text);
        int totalWidth = textRect.width();
        int x = centerX - (totalWidth >> 1);
        painter.drawTextAtBaseline(x, this.lineHeight / 2 + lineY, text);
        // Mode 2 draws a highlight copy of the current line, clipped to a width that grows with
        // elapsed; this needs a positive duration, so the last line never gets it.
        if ((this.mode == 2) && (this.curLine == index) && (duration > 0L) && (this.curTime >= firstStart)) {
          // When parser.getCurrentIndex() is 0 the width grows linearly; for example, a width of
          // 200 with elapsed 250 and duration 1000 gives 50.
          if (this.parser.getCurrentIndex() == 0) {
            totalWidth = (int)(totalWidth * elapsed / duration);
          } else if (elapsed < duration) {
            LinkedList lyricLine = (LinkedList)this.parser.wordLines.get(this.curLine);
            totalWidth = 0;
            long accumulated = 0L;
            // Word timing: getEndTime holds each character's own duration. Fully sung characters
            // add their whole width, and the loop stops at the first character whose running total
            // exceeds elapsed. wordLines must hold at least
            // text.length() segments for this line.
            for (int ci = 0; ci < charCount; ci++) {
              // Example: character durations 200, 300 and 400 with elapsed 350. The first
              // character ends at 200 and counts whole; the second ends at 500, leaving 150 of
              // 300, so half its width is added and the loop stops.
              accumulated += ((LyricSegment)lyricLine.get(ci)).getEndTime();
              long remaining = accumulated - elapsed;
              if (remaining > 0L) {
                String str = String.valueOf(text.charAt(ci));
                int charWidth = painter.textBounds(str).width();
                totalWidth = (int)((1.0F - (float)remaining / ((LyricSegment)lyricLine.get(ci)).getEndTime()) * charWidth + totalWidth);
                break;
              }

              String str = String.valueOf(text.charAt(ci));
              int charWidth = painter.textBounds(str).width();
              totalWidth += charWidth;
            }
          } else {
            // Once elapsed reaches duration the scaled width is at least the full text width, so
            // the whole line shows highlighted.
            totalWidth = (int)(totalWidth * elapsed / duration);
          }
          // The clip reaches 15 pixels past the computed width and 5 below the line box; save and
          // restore keep it from clipping later lines.
          Rect clipRect = new Rect(x, lineY, x + totalWidth + 15, lineY + this.lineHeight + 5);
          Painter.save();
          Painter.clipToRect(clipRect);
          painter.setColorRgb(this.highlightColor);
          painter.drawTextAtBaseline(x, this.lineHeight / 2 + lineY, text);
          Painter.restore();
        } else if (this.mode == 1) {
          painter.setColorRgb(this.normalColor);
          painter.drawTextAtBaseline(x, this.lineHeight / 2 + lineY, text);
          if (this.curLine == index) {
            // fade the current line out during the last third of its duration
            painter.setColorRgb(this.highlightColor);
            float alpha = 255.0F;
            // The current line stays fully highlighted for two thirds of its duration and then
            // fades linearly. Example: duration 900 and elapsed 700 give 255 * 200 / 300 = 170;
            // past 900 the alpha is 0.
            if (elapsed >= 2L * duration / 3L)
              alpha = elapsed > duration ? 0L : 255L * (duration - elapsed) / (duration / 3L);
            else
              alpha = 255.0F;

            painter.setAlpha((int)alpha);
            painter.drawTextAtBaseline(x, this.lineHeight / 2 + lineY, text);
          } else if ((this.curLine + 1 == index) && (elapsed >= 2L * getLineDuration(this.curLine) / 3L)) {
            painter.setColorRgb(this.highlightColor);
            float alpha = 255.0F;
            if (elapsed > getLineDuration(this.curLine))
              alpha = 255.0F;
            else
              alpha = 255L * (getLineDuration(this.curLine) / 3L - (getLineDuration(this.curLine) - elapsed)) / (getLineDuration(this.curLine) / 3L);

            painter.setAlpha((int)alpha);
            painter.drawTextAtBaseline(x, this.lineHeight / 2 + lineY, text);
          }
        }
      }
    }

    // While the user drags, a line across the view centre marks the position that release will
    // seek to.
    if (this.userScrolling) {
      int left = this.bounds.left;
      int right = this.bounds.right;
      int lineY = underlineY;
      Painter.drawLine(left, lineY, right, lineY);
    }
    Painter.translate(this.scrollY);
    Painter.restore();
  }
  /**
   * Ends a mode-0 drag and returns true whenever a press was active. If the drag moved or left the
   * offset out of range, it asks FlingTracker for a per-tick step: a bounce back toward the range,
   * or a fling along the axis. A non-zero step schedules the first scrollTick 50 ms later.
   */
  private boolean onTouchRelease(int x, int y) {
    boolean bool = false;
    if (this.touchDown)
      if ((this.dragged) || (this.scrollOffset < 0) || (this.scrollOffset > this.maxScroll)) {
        this.overScroll = 0;
        FlingTracker.recordTouchMove(x, y, System.currentTimeMillis());

        // An out-of-range offset takes priority over a fling; for example, scrollOffset -30 passes
        // 30 to overscrollBackward.
        if (this.scrollOffset < 0)
          this.overScroll = FlingTracker.overscrollBackward(-this.scrollOffset);
        else if (this.scrollOffset > this.maxScroll)
          this.overScroll = FlingTracker.overscrollForward(this.scrollOffset - this.maxScroll);
        else if (this.vertical == 0)
          this.overScroll = FlingTracker.horizontalFling();
        else if (this.vertical == 1) {
          this.overScroll = FlingTracker.verticalFling();
        }
        if (this.overScroll != 0) {
          this.scrollHandler.sendEmptyMessageDelayed(101, 50L);
        }
        this.dragged = false;
        bool = true;
      } else {
        bool = true;
      }
    return bool;
  }

  private long getLineTime() {
    return ((LyricSegment)this.parser.getLines().get(this.curLine)).getStartTime();
  }

  private void cancelFrame() {
    if (this.scrollHandler.hasMessages(101))
      this.scrollHandler.removeMessages(101);
  }

  private long getScrollTime() {
    int index = this.curScrollY / this.lineHeight;
    // A scroll past the last line is clamped to it; the last line has no duration, so only its
    // start time is returned.
    if (index > this.lineCount - 1) {
      index = this.lineCount - 1;
    }
    long duration = getLineDuration(index);
    long offset = 0L;
    if (duration != -1L)
      offset = this.curScrollY % this.lineHeight * duration / this.lineHeight;
    long lineStart = ((LyricSegment)this.parser.getLines().get(index)).getStartTime();
    this.currentPosTime = (lineStart + offset);
    return this.currentPosTime;
  }

  private int getViewHeight() {
    return this.bounds.bottom - this.bounds.top;
  }

  @Override
  public final int getVisibility() {
    return this.mode;
  }

  @Override
  public final void draw(Painter painter) {
    // Repaints only when the view is visible and the screen's dirty rect overlaps the bounds. The
    // dirty rect is copied first because Rect.intersect overwrites the rect it is called on.
    if (this.visible) {
      this.paintTarget = painter;
      Rect area = this.bounds;
      Rect screenBounds = new Rect(AppState.screen.dirtyRects.getRect());
      if (screenBounds.intersect(area)) {
        if (this.vertical == 0) {
          this.maxScroll = Math.max(0, this.contentLength - area.width());
        } else {
          this.maxScroll = Math.max(0, this.contentLength - area.height());
        }
        drawLyrics(painter);
      }
    }
  }

  @Override
  final boolean onTouch(int action, Point point) {
    // Returns true whenever the view is visible and enabled, even with no lines loaded; otherwise
    // it returns false.
    boolean handled = false;
    if ((this.visible) && (this.enabled)) {
      if (this.lineCount > 0) {
        switch (action) {
        // On a press in mode 0, a drag starts only when contains2 accepts the point; any running
        // animation is cancelled and the start is recorded. In other modes only the y is noted.
        case 0:
          this.userScrolling = false;
          if (this.mode == 0) {
            int x = point.x;
            int y = point.y;
            this.dragged = false;
            this.touchDown = false;
            if (!contains2(x, y))
              break;
            if (this.scrollHandler.hasMessages(101)) {
              this.scrollHandler.removeMessages(101);
            }

            FlingTracker.recordTouchDown(x, y, System.currentTimeMillis());
            this.downScroll = this.scrollOffset;
            this.downPoint.x = x;
            this.downPoint.y = y;
            this.lastPoint.x = x;
            this.lastPoint.y = y;
            this.touchDown = true;
            this.overScroll = 0;
          } else {
            this.touchY = point.y;
            this.autoScroll = false;
          }
          break;
        // On release, mode 0 hands over to onTouchRelease. Other modes seek either to the time
        // under the dragged scroll position or, after a plain tap, to the start of the tapped
        // line.
        case 1:
        { if (this.mode == 0) {
            cancelFrame();
            onTouchRelease(point.x, point.y); break;
          }
          if (this.userScrolling) {
            this.userScrolling = false;
            this.curTime = getScrollTime();
            this.curLine = this.parser.findLineIndex(this.currentPosTime);
            if ((this.curLine != this.prevLine) || (this.curLine == this.prevLine)) {
              this.timeOffset = (this.curTime - getLineTime());
              this.lastTimeMillis = System.currentTimeMillis();
              Log.d("debug", "setCurrentPos,mCurLine=" + this.curLine + ",mPreLine=" + this.prevLine + ",offsetTime=" + this.timeOffset);
            }

            this.prevLine = this.curLine;
            Log.v("LyricView", "Scroll to line:" + this.curLine + ",mPreLine=" + this.prevLine + " ,line time:" + this.curTime);
          }
          else
          {
            // Maps the tap into scrolled content; for example, top 0, view height 400, curScrollY
            // 56 and a tap at y 250 give (250 + 56 - 200) / 28 = 3. A result outside the lines
            // keeps curLine.
            int newLine = (point.y + this.curScrollY - getViewHeight() / 2 - this.bounds.top) / this.lineHeight;

            this.curLine = ((newLine >= 0) && (newLine <= this.lineCount - 1) ? newLine : this.curLine);
            this.curTime = getLineTime();
            if ((this.curLine != this.prevLine) || (this.curLine == this.prevLine)) {
              this.timeOffset = (this.curTime - getLineTime());
              this.lastTimeMillis = System.currentTimeMillis();
              Log.d("debug", "setCurrentPos,mCurLine=" + this.curLine + ",mPreLine=" + this.prevLine + ",offsetTime=" + this.timeOffset);
            }

            this.prevLine = this.curLine;
            Log.v("LyricView", "Click on line:" + this.curLine + " ,line time:" + this.curTime);
          }
          break;
        }
        case 2:
          if (this.mode == 0) {
            int x = point.x;
            int y = point.y;
            if (this.touchDown) {
              if (this.vertical == 0) {
                // Movement under 5 pixels from the last point does not start a drag, so small
                // jitter during a tap is ignored.
                if (!this.dragged)
                  if (Math.abs(x - this.lastPoint.x) < 5)
                    break;
                if (x != this.lastPoint.x) {
                  FlingTracker.recordTouchMove(x, y, System.currentTimeMillis());
                  // Beyond either end the drag counts half. Example: downScroll 10 and a 40-pixel
                  // pull toward the start give -30, halved to -15; with maxScroll 100, downScroll
                  // 50 and a target of 140, the result is 100 + 40 / 2 = 120.
                  int scrollTarget = this.downScroll + this.downPoint.x - x;
                  if (scrollTarget < 0) {
                    if (this.downScroll <= 0)
                      scrollTarget = this.downScroll + (this.downPoint.x - x) / 2;
                    else
                      scrollTarget /= 2;
                  }
                  else if (scrollTarget > this.maxScroll)
                  {
                    if (this.downScroll >= this.maxScroll)
                      scrollTarget = this.downScroll + (this.downPoint.x - x) / 2;
                    else {
                      scrollTarget = this.maxScroll + (scrollTarget - this.maxScroll) / 2;
                    }
                  }
                  if (this.scrollOffset != scrollTarget) {
                    this.scrollOffset = scrollTarget;
                  }
                  this.dragged = true;
                }
              } else {
                if (!this.dragged)
                  if (Math.abs(y - this.lastPoint.y) < 5)
                    break;
                if (y != this.lastPoint.y) {
                  FlingTracker.recordTouchMove(x, y, System.currentTimeMillis());
                  // Same rubber-band rule as the horizontal branch, measured on y.
                  int scrollTarget = this.downScroll + this.downPoint.y - y;
                  if (scrollTarget < 0) {
                    if (this.downScroll <= 0)
                      scrollTarget = this.downScroll + (this.downPoint.y - y) / 2;
                    else
                      scrollTarget /= 2;
                  }
                  else if (scrollTarget > this.maxScroll)
                  {
                    if (this.downScroll >= this.maxScroll)
                      scrollTarget = this.downScroll + (this.downPoint.y - y) / 2;
                    else {
                      scrollTarget = this.maxScroll + (scrollTarget - this.maxScroll) / 2;
                    }
                  }
                  if (this.scrollOffset != scrollTarget) {
                    this.scrollOffset = scrollTarget;
                  }
                  this.dragged = true;
                }
              }
              this.lastPoint.x = x;
              this.lastPoint.y = y;
            }
          } else {
            this.userScrolling = true;
            float y = point.y;

            int deltaY = (int)(this.touchY - y);
            this.touchY = y;
            int nextY = this.curScrollY + deltaY;
            // The upper limit equals lineCount * lineHeight. A move that would leave the range is
            // dropped whole rather than clamped.
            if ((nextY >= 0) && (nextY <= this.totalHeight - getViewHeight())) {
              this.curScrollY = nextY;
              this.curTime = getScrollTime();
              this.curLine = this.parser.findLineIndex(this.currentPosTime);
              if (this.curLine != this.prevLine) {
                this.timeOffset = (this.curTime - getLineTime());
                this.lastTimeMillis = System.currentTimeMillis();
                Log.d("debug", "setCurrentPos,mCurLine=" + this.curLine + ",mPreLine=" + this.prevLine + ",offsetTime=" + this.timeOffset);
              }

              this.prevLine = this.curLine;
              this.scrollY = this.curScrollY;
            }
          }
          break;
        default:
          cancelFrame();
        }
      }
      handled = true;
    }
    return handled;
  }

  @Override
  public final void invalidate() {
    this.paintTarget.beginDraw(this.bounds);
    draw(this.paintTarget);
    this.paintTarget.endDraw();
  }

  /**
   * Parser settings come from the current bounds and textSize, so bounds must be set first. A name
   * containing .lrc selects line-timed parsing, and any other name selects word-timed parsing. An
   * IOException leaves lineCount at 0, which draws the placeholder text.
   */
  public final void loadLyric() {
    try {
      this.parser.maxLineWidth = (this.bounds.width() - 20);
      this.parser.textSize = this.textSize;
      String lrc = "mnt/sdcard/Go.lrc";
      Log.d("LyricParser", "parser: lrc file: " + lrc);
      if (lrc.length() > 0) {
        // .lrc files are line-timed, anything else is parsed with per-word timing
        if (lrc.toLowerCase().indexOf(".lrc") != -1) {
          this.parser.clear();
          this.parser.parseLrc(lrc);
          this.parser.setLyricType(0);
        } else {
          this.parser.clear();
          this.parser.parseWordLyric(lrc);
          this.parser.setLyricType(1);
        }
      }
      this.lineCount = this.parser.getLines().size();
      // The extra view height lets the last line scroll up to the view centre.
      this.totalHeight = (this.lineHeight * this.lineCount + getViewHeight());
      this.curTime = 0L;
      setCurrentTime(this.curTime);
      this.contentLength = this.totalHeight;
    } catch (IOException e) {
      this.lineCount = 0;
      e.printStackTrace();
    }
    // Backdating by parser.fileOffset makes the first drawn frame advance curTime by that offset
    // as well.
    this.lastFrameTime = (System.currentTimeMillis() - this.parser.fileOffset);
    this.mode = 0;
  }

  /**
   * One animation step: it moves scrollOffset by overScroll, repaints, lets FlingTracker shrink
   * the step, and reposts itself while the step is non-zero.
   */
  final void scrollTick()
  {
    long now = System.currentTimeMillis();

    // When a step would carry an out-of-range offset back past its end, the offset stops exactly
    // there; for example, -12 with overScroll -20 would land on 8, so it stops at 0.
    if ((this.scrollOffset < 0) && (this.scrollOffset - this.overScroll >= 0)) {
      this.scrollOffset = 0;
      this.overScroll = 0;
    }
    else if ((this.scrollOffset > this.maxScroll) && (this.scrollOffset - this.overScroll <= this.maxScroll)) {
      this.scrollOffset = this.maxScroll;
      this.overScroll = 0;
    }
    else {
      this.scrollOffset -= this.overScroll;
    }
    invalidate();
    long spent = System.currentTimeMillis() - now;
    if ((this.scrollOffset <= -this.contentLength) || (this.scrollOffset >= this.maxScroll + this.contentLength))
    {
      this.overScroll = 0;
    }

    this.overScroll = FlingTracker.applyFriction(this.overScroll, this.scrollOffset, this.maxScroll);
    if (this.overScroll != 0) {
      this.scrollHandler.sendEmptyMessageDelayed(101, Math.min(10L, 50L - spent));
    }
    else if ((this.scrollOffset < 0) || (this.scrollOffset > this.maxScroll)) {
      // When motion ends outside range, a bounce is forced through onTouchRelease.
      this.dragged = true;
      onTouchRelease(this.lastPoint.x, this.lastPoint.y);
      this.dragged = false;
    }
  }

  @Override
  public final void recycle()
  {
    super.recycle();
    if (this.scrollTracker != null) {
      this.scrollTracker = null;
    }
    if (this.scrollHandler != null) {
      if (this.scrollHandler.hasMessages(101)) {
        this.scrollHandler.removeMessages(101);
      }
      this.scrollHandler = null;
    }
  }

  /**
   * Sets the display mode that drawLyrics and onTouch branch on (0, 1 or 2); getVisibility returns
   * the same field.
   */
  @Override
  public final void setVisibility(int visibility) {
    this.mode = visibility;
  }
}
