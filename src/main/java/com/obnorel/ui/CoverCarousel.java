/*
 * Draws the now-playing queue as a row of cover cards sliding along a circular arc, lets the user
 * drag or fling the row, and plays the queue entry whose card is tapped. Callers set paths and
 * geometry, then initCards builds one GlSprite per queue entry; performLayout does this itself
 * only when the queue was empty at construction. draw places each visible card on the arc from
 * scrollOffset every frame and queues cards still showing the default texture. Covers load lazily
 * through CarouselLoadHandler into at most maxCovers slots, evicting the least recently drawn
 * card, while CarouselScrollHandler drives fling steps through stepScroll and the FlingTracker
 * helpers.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.stage.StagePager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cover carousel widget (播放界面 Now Playing).
 * Manages album cover sprite displays in a curved/arc layout with touch-based
 * scrolling and fling momentum.
 */
public final class CoverCarousel extends Widget {
    /**
     * GlSprite cards, one per queue entry in queue order; null before initCards and after recycle.
     */
    List cards;
    public SpriteTexture defaultTexture;
    public Bitmap backgroundBitmap;
    /**
     * Shared placeholder textures, coverSlots of them, built from coverPaths; a card without a
     * readable cover shows the one chosen by index modulo coverSlots.
     */
    SpriteTexture[] coverTextures;
    /**
     * Pixels of the bitmapPath asset, read once by loadBackgroundPixels and passed with its width
     * and height to maskBitmap.
     */
    private int[] pixels;
    private int bitmapWidth;
    private int bitmapHeight;
    private int visibleCount;
    private String backgroundPath;
    private String bitmapPath;
    private String[] coverPaths;
    private String[] coverFiles;
    /**
     * Read from card 0 after layout; a card's unshifted x in draw is startX - scrollOffset + index
     * * cardSpacing.
     */
    public int startX;
    int scrollBase;
    /**
     * Scroll distance along the layout axis, normally 0..maxScroll; drag rubber-banding and flings
     * push it outside, and stepScroll springs it back.
     */
    int scrollOffset;
    int contentWidth;
    /**
     * 0 follows horizontal drags and uses the bounds width for maxScroll; 1 follows vertical drags
     * and uses the height.
     */
    int layoutMode;
    private int cardCount;
    private int cardSize;
    private int cardSpacing;
    private int arcCenterX;
    private int arcCenterY;
    private int focusX;
    private int focusY;
    private int arcRadius;
    /**
     * Index of the last card that layoutCards places on the arc: the smaller of cardCount and
     * visibleCount, minus one.
     */
    private int maxIndex;
    private int focusIndex;
    /**
     * Distance from focusX to the nearest card seen in the current frame; reset to cardSpacing at
     * the start of each draw.
     */
    private int nearestDistance;
    private int frameCount;
    /**
     * Card indices (boxed Integer) waiting for a cover, consumed head first by message 2; null
     * before initCards and after recycle.
     */
    List pendingLoads;
    private Handler loadHandler;
    private Handler scrollHandler;
    /**
     * 0 when idle, 3 after a drag, 2 while a fling runs; ACTION_DOWN counts as a possible tap only
     * when it is 0.
     */
    private int scrollMode;
    int maxScroll;
    int dragStartOffset;
    Point downPoint;
    Point lastPoint;
    boolean dragging;
    boolean touchActive;
    private boolean tapCandidate;
    public long[] queueIds;
    /**
     * Length of cardTextures, so how many cards can hold a texture of their own at once; it must
     * be set before initCards.
     */
    int maxCovers;
    private TextElement infoPanel;
    FlingTracker flingTracker;
    /**
     * Pixels subtracted from scrollOffset on each 50 ms step; positive moves toward offset 0,
     * negative toward maxScroll.
     */
    int momentum;
    boolean loadTriggered;
    /**
     * Static, so every carousel shares it; it follows the length of the last coverPaths given to
     * setCoverPaths or initCards.
     */
    static int coverSlots;
    /**
     * Indexed by slot; a card owns slot s when its getAngle() is s.
     */
    public SpriteTexture[] cardTextures;
    /**
     * Set true when a tap on a card starts playing the queue.
     */
    public static boolean tapPlayPending;

    static {
        CoverCarousel.coverSlots = 8;
        CoverCarousel.tapPlayPending = false;
    }

    public CoverCarousel() {
        this.visibleCount = 8;
        this.cardCount = 0;
        this.cardSize = 60;
        // Spacing is derived from the default size only here; a later setCardSize leaves it
        // unchanged.
        this.cardSpacing = this.cardSize + 22;
        this.arcCenterX = 240;
        // The arc centre sits above the view, so the focus point, arcRadius below it, is the
        // lowest point of the arc on screen.
        this.arcCenterY = -160 - StageImageUtils.statusBarHeight;
        this.focusX = this.arcCenterX;
        this.focusY = 320 - StageImageUtils.statusBarHeight;
        // statusBarHeight cancels here: with the defaults the radius is (320 - h) - (-160 - h) = 480.
        this.arcRadius = this.focusY - this.arcCenterY;
        this.maxCovers = 30;
        this.focusIndex = 0;
        this.nearestDistance = 0;
        this.frameCount = 0;
        this.pendingLoads = null;
        this.loadTriggered = false;
        this.loadHandler = new CarouselLoadHandler(this);
        this.scrollHandler = new CarouselScrollHandler(this);
        this.scrollMode = 0;
        this.tapCandidate = false;
        this.gl = GlRenderer.getGl();
        // performLayout builds cards itself only when this comes back null or empty; a queue found
        // here needs the owner to call initCards.
        this.queueIds = YYMusicApi.getNowPlayingQueue();
        this.frameCount = 0;
    }

    /**
     * Decodes the mask asset once; later calls return at once because pixels is set. bitmapPath
     * must be set first.
     */
    private void loadBackgroundPixels() {
        if (this.pixels == null) {
            final Bitmap assetBitmap = AppState.loadAssetBitmap(this.bitmapPath);
            this.bitmapWidth = assetBitmap.getWidth();
            this.bitmapHeight = assetBitmap.getHeight();
            assetBitmap.getPixels(this.pixels = new int[this.bitmapWidth * this.bitmapHeight], 0, bitmapWidth, 0, 0, this.bitmapWidth, this.bitmapHeight);
        }
    }

    /**
     * Returns false when no touch started inside the widget. A tap without a drag inside the range
     * sets no momentum; otherwise the up point is recorded and momentum is chosen: spring-back
     * when past either end, else the fling velocity along the layout axis.
     */
    private boolean onTouchRelease(int x, int y) {
        boolean handled;
        if (this.touchActive) {
            if (!this.dragging && this.scrollOffset >= 0 && this.scrollOffset <= this.maxScroll) {
                handled = true;
            } else {
                this.momentum = 0;
                flingTracker.recordTouchMove(x, y, System.currentTimeMillis());
                if (this.scrollOffset < 0) {
                    // The overscroll helpers return a step with the sign that stepScroll's
                    // subtraction needs: at offset -30 overscrollBackward gives -15, and the steps
                    // go -30, -15, -1, then clamp to 0.
                    this.momentum = flingTracker.overscrollBackward(-this.scrollOffset);
                }
                else if (this.scrollOffset > this.maxScroll) {
                    // The far end mirrors this with a positive step: 30 past maxScroll gives 15.
                    this.momentum = flingTracker.overscrollForward(this.scrollOffset - this.maxScroll);
                }
                else if (this.layoutMode == 0) {
                    // A finger moving left gives a negative dx and so negative momentum, which
                    // grows scrollOffset so the content keeps following the finger.
                    this.momentum = flingTracker.horizontalFling();
                }
                else if (this.layoutMode == 1) {
                    this.momentum = flingTracker.verticalFling();
                }

                if (this.momentum != 0) {
                    // First fling step after 50 ms; stepScroll reposts itself until momentum
                    // reaches 0.
                    this.scrollHandler.sendEmptyMessageDelayed(101, 50L);
                }

                this.dragging = false;
                handled = true;
            }
        }
        else {
            handled = false;
        }
        return handled;
    }

    /**
     * Every card starts with the default texture and no slot; then only cards 0..maxIndex are
     * positioned, walking right from the middle card and mirroring the left half.
     */
    private void layoutCards(int cardCount) {
        if (cardCount > 0) {
            for (int i = 0; i < cardCount; ++i) {
                final GlSprite card = new GlSprite();
                card.setTexture(this.defaultTexture);
                card.setAngle(-1);
                card.copyBounds(new Rect(0, 0, this.cardSize * 2, this.cardSize * 2));
                // getSourceY() is read back as the card's half size, which is why the bounds span
                // 2 * cardSize.
                card.setSourceY(this.cardSize);
                card.setTargetX(i);
                this.cards.add(card);
            }
            // With maxIndex 7 (eight cards) middle is 4, and the even count puts it half a spacing
            // right of focusX so cards 3 and 4 straddle the focus; with maxIndex 4, middle 2 sits
            // on the focus point.
            final int middle = (this.maxIndex + 1) / 2;
            for (int j = middle; j <= this.maxIndex; ++j) {
                final GlSprite glSprite = (GlSprite) this.cards.get(j);
                int x;
                int y;
                if (j == middle) {
                    if ((this.maxIndex + 1) % 2 == 0) {
                        x = this.focusX + this.cardSpacing / 2;
                        // This is the arc's height at a horizontal distance of cardSpacing/2 from
                        // the centre: with radius 480 and spacing 82, 480 * cos(asin(41/480)) is
                        // about 478, just above focusY.
                        y = (int) (this.arcCenterY + this.arcRadius * Math.cos(Math.asin(this.cardSpacing / 2.0 / this.arcRadius)));
                    }
                    else {
                        x = this.focusX;
                        y = this.focusY;
                    }
                }
                else {
                    final GlSprite previous = (GlSprite) this.cards.get(j - 1);
                    // Each next card lies a chord of length cardSpacing from the previous card's x
                    // (computeFitRect) and y, turned by the previous card's angle about the
                    // centre; when that x equals arcCenterX the atan would divide by zero, so the
                    // half-chord angle is used directly.
                    final double angle = (previous.computeFitRect() == this.arcCenterX) ? Math.asin(this.cardSpacing / 2.0 / this.arcRadius) : (Math.PI - Math.atan(1.0 * (previous.getSourceX() - this.arcCenterY) / (previous.computeFitRect() - this.arcCenterX)) - (1.5707963267948966 - Math.asin(this.cardSpacing / 2.0 / this.arcRadius)));
                    x = (int) (previous.computeFitRect() + this.cardSpacing * Math.cos(angle));
                    y = (int) (previous.getSourceX() - this.cardSpacing * Math.sin(angle));
                }
                glSprite.setFrame(x);
                glSprite.setSourceX(y);
                glSprite.setFlip(x);
                glSprite.setTargetY(y);
                // Bounds are a square of half size getSourceY() around the computed point.
                glSprite.copyBounds(new Rect(x - glSprite.getSourceY(), y - glSprite.getSourceY(), x + glSprite.getSourceY(), y + glSprite.getSourceY()));
            }
            // Cards left of the middle mirror the right half around the arc centre.
            for (int k = middle - 1; k >= 0; --k) {
                final GlSprite card = (GlSprite) this.cards.get(k);
                final GlSprite mirror = (GlSprite) this.cards.get(this.maxIndex - k);
                // Card k is card maxIndex - k reflected across arcCenterX, at the same y.
                card.setFrame(2 * this.arcCenterX - mirror.computeFitRect());
                card.setSourceX(mirror.getSourceX());
                card.setFlip(card.computeFitRect());
                card.setTargetY(card.getSourceX());
                card.copyBounds(new Rect(card.computeFitRect() - card.getSourceY(), card.getSourceX() - card.getSourceY(), card.computeFitRect() + card.getSourceY(), card.getSourceX() + card.getSourceY()));
            }
            if (this.cards.size() > 0) {
                // draw measures every card's scrolled x from this value.
                this.startX = ((GlSprite) this.cards.get(0)).computeFitRect();
            }
        }
    }

    public final void setVisibleCount(final int visibleCount) {
        this.visibleCount = visibleCount;
    }

    /**
     * Takes a slot from the loaded card with the oldest draw time (getStartTime) and gives it to
     * card index; cards without a slot are never chosen, and nothing changes if the oldest is the
     * requesting card. The old texture is released, the new cover fills the slot, and the evicted
     * card falls back to a placeholder with slot -1.
     */
    public final void recycleCard(final int index, final GlSprite card) {
        int oldestIndex = -1;
        long oldestTime = System.currentTimeMillis();
        for (int i = 0; i < this.cardCount; ++i) {
            final GlSprite candidate = (GlSprite) this.cards.get(i);
            if (candidate.getStartTime() < oldestTime && candidate.getAngle() >= 0) {
                oldestTime = candidate.getStartTime();
                oldestIndex = i;
            }
        }
        if (oldestIndex != -1 && oldestIndex != index) {
            final GlSprite oldest = (GlSprite) this.cards.get(oldestIndex);
            final int slot = oldest.getAngle();
            if (slot >= 0 && slot < this.maxCovers) {
                final SpriteTexture previousTexture = (this.cardTextures != null) ? this.cardTextures[slot] : null;
                // Shared placeholders are not released here, since other cards may be showing
                // them.
                if (previousTexture != null && (this.coverTextures == null || previousTexture != this.coverTextures[slot % CoverCarousel.coverSlots])) {
                    previousTexture.release(this.gl);
                }
                final Bitmap coverBitmap = this.loadCoverBitmap(index);
                if (coverBitmap != null && !coverBitmap.equals(this.backgroundBitmap)) {
                    this.cardTextures[slot] = new SpriteTexture(coverBitmap);
                }
                else if (this.cardTextures != null && this.coverTextures != null) {
                    this.cardTextures[slot] = this.coverTextures[slot % CoverCarousel.coverSlots];
                }
                card.setTexture(this.cardTextures[slot]);
                card.setAngle(slot);
                oldest.setTexture(this.coverTextures[slot % CoverCarousel.coverSlots]);
                oldest.setAngle(-1);
            }
        }
    }

  public final void setBackgroundPath(final String backgroundPath) {
    this.backgroundPath = backgroundPath;
  }

  /**
   * Each frame recomputes maxScroll, places every visible card on the circle from its scrolled x,
   * tracks the card nearest focusX, queues cards still lacking a cover and drives the loader
   * messages.
   */
  @Override
    public final void draw(final GL10 gl) {
        this.gl = gl;
        if (this.visible) {
            final Rect bounds = this.bounds;
            if (bounds != null) {
                if (this.layoutMode == 0) {
                    // Ten cards at spacing 82 give contentWidth 738, so a 480-wide view gets
                    // maxScroll 258; a row narrower than the view gets 0.
                    this.maxScroll = Math.max(0, this.contentWidth - bounds.width());
                }
                else {
                    this.maxScroll = Math.max(0, this.contentWidth - bounds.height());
                }
                final int cardCount = this.cardCount;
                if (cardCount > 0) {
                    // The loop skips cards wholly left of the bounds and stops at the first card
                    // wholly right of them.
                    int x = this.startX - this.scrollOffset;
                    final int cardSpacing = this.cardSpacing;
                    this.nearestDistance = this.cardSpacing;
                    for (int i = 0; i < cardCount; ++i, x += cardSpacing) {
                        if (this.cardSize + x - 1 > this.bounds.left) {
                            if (x - this.cardSize + 1 >= this.bounds.right) {
                                break;
                            }
                            final int distance = Math.abs(x - this.focusX);
                            if (distance < this.nearestDistance) {
                                this.nearestDistance = distance;
                                this.focusIndex = i;
                            }
                            // y comes from the circle equation: at x == arcCenterX it is
                            // arcCenterY + arcRadius, which is focusY with the defaults, and cards
                            // farther out sit higher.
                            final int y = (int)(this.arcCenterY + Math.sqrt(this.arcRadius * this.arcRadius - (x - this.arcCenterX) * (x - this.arcCenterX)));
                            if (this.cards != null) {
                                final int size = this.cards.size();
                                if (i >= 0 && i < this.cardCount && size > i) {
                                    final GlSprite glSprite = (GlSprite)this.cards.get(i);
                                    // getOffset shifts only the drawing; the visibility test and
                                    // the focus distance use the unshifted x.
                                    final int drawX = x + this.getOffset();
                                    glSprite.setFrame(drawX);
                                    glSprite.setSourceX(y);
                                    final Rect cardBounds = glSprite.bounds;
                                    final int halfSize = glSprite.getSourceY();
                                    cardBounds.left = drawX - halfSize;
                                    cardBounds.right = drawX + halfSize;
                                    cardBounds.top = y - halfSize;
                                    cardBounds.bottom = y + halfSize;
                                    // A card covering focusX wins over the nearest-distance pick
                                    // made above.
                                    if (this.focusX > cardBounds.left && this.focusX < cardBounds.right) {
                                        this.focusIndex = i;
                                    }
                                    // The draw time feeds recycleCard, which evicts the loaded
                                    // card drawn least recently.
                                    glSprite.setStartTime(System.currentTimeMillis());
                                    glSprite.draw(gl);
                                    // Covers are requested only while the row is still, and only
                                    // for cards with no slot; the contains test keeps each index
                                    // queued once.
                                    if (!this.dragging && this.momentum == 0 && glSprite.getAngle() == -1 && this.pendingLoads != null && !this.pendingLoads.contains(i)) {
                                        this.pendingLoads.add(i);
                                    }
                                }
                            }
                        }
                    }
                    // The info panel for the focused queue entry shows only while dragging or
                    // flinging.
                    if (this.dragging || this.momentum != 0) {
                        if (this.queueIds != null && this.infoPanel != null) {
                            final int length = this.queueIds.length;
                            if (this.focusIndex >= 0 && this.focusIndex < length) {
                                this.infoPanel.setRefreshTime(this.queueIds[this.focusIndex]);
                                this.infoPanel.draw(gl);
                            }
                        }
                    }
                    // Once the placeholders are built, each frame with queued indices posts
                    // another load step.
                    if (this.loadTriggered) {
                        if (this.pendingLoads != null && this.pendingLoads.size() > 0) {
                            this.loadHandler.sendEmptyMessageDelayed(2, 50L);
                        }
                    }
                }
                ++this.frameCount;
                // The first load waits for the fifth drawn frame; frameCount keeps counting, so
                // this test passes only on that frame.
                if (this.frameCount == 5 && !this.loadTriggered && !this.loadHandler.hasMessages(1)) {
                    this.loadHandler.sendEmptyMessageDelayed(1, 50L);
                }
            }
        }
    }

    /**
     * Coordinates are shifted up by the status bar height to match the drawing; every event
     * returns true while visible, even ones outside the card area.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        boolean handled;
        if (!this.visible) {
            handled = false;
        }
        else {
            super.dispatchTouchEvent(motionEvent);
            final int x = (int)motionEvent.getX();
            final int y = (int)motionEvent.getY() - StageImageUtils.statusBarHeight;
            switch (motionEvent.getAction()) {
                // A down inside the widget stops a running fling and starts a gesture; a down
                // arriving while scrollMode is nonzero, such as one that stops a fling, is not a
                // tap candidate.
                case 0: {
                    this.dragging = false;
                    this.touchActive = false;
                    if (this.contains2(x, y)) {
                        if (this.scrollHandler.hasMessages(101)) {
                            this.scrollHandler.removeMessages(101);
                        }
                        this.flingTracker.recordTouchDown(x, y, System.currentTimeMillis());
                        this.dragStartOffset = this.scrollOffset;
                        this.downPoint.x = x;
                        this.downPoint.y = y;
                        this.lastPoint.x = x;
                        this.lastPoint.y = y;
                        this.touchActive = true;
                        this.momentum = 0;
                        if (this.scrollMode != 0) {
                            this.tapCandidate = false;
                        }
                        else {
                            this.tapCandidate = true;
                        }
                        this.scrollMode = 0;
                    }
                    break;
                }
                case 1: {
                    this.onTouchRelease(x, y);
                    break;
                }
                // Movement under 5 px on the layout axis is ignored until a drag starts; after
                // that the offset follows the finger, and any part past either end is halved.
                case 2: {
                    if (this.touchActive) {
                        if (this.layoutMode == 0) {
                            if (!this.dragging && Math.abs(x - this.lastPoint.x) < 5) {
                                break;
                            }
                            if (x != this.lastPoint.x) {
                                this.flingTracker.recordTouchMove(x, y, System.currentTimeMillis());
                                int offset = this.dragStartOffset + this.downPoint.x - x;
                                // Example: from dragStartOffset 0 with the down at x 100 and the
                                // finger at 140, the raw offset -40 becomes -20. From
                                // dragStartOffset 30 with the finger at 160, the raw -30 is all
                                // overshoot and halves to -15.
                                if (offset < 0) {
                                    if (this.dragStartOffset <= 0) {
                                        offset = this.dragStartOffset + (this.downPoint.x - x) / 2;
                                    }
                                    else {
                                        offset /= 2;
                                    }
                                }
                                else if (offset > this.maxScroll) {
                                    if (this.dragStartOffset >= this.maxScroll) {
                                        offset = this.dragStartOffset + (this.downPoint.x - x) / 2;
                                    }
                                    else {
                                        // Started inside the range, so the whole overshoot past
                                        // maxScroll is halved.
                                        offset = this.maxScroll + (offset - this.maxScroll) / 2;
                                    }
                                }
                                if (this.scrollOffset != offset) {
                                    this.scrollOffset = offset;
                                }
                                this.dragging = true;
                                this.scrollMode = 3;
                            }
                        }
                        else {
                            if (!this.dragging && Math.abs(y - this.lastPoint.y) < 5) {
                                break;
                            }
                            if (y != this.lastPoint.y) {
                                this.flingTracker.recordTouchMove(x, y, System.currentTimeMillis());
                                // Same rubber-band rules as the horizontal branch, measured on y.
                                int offset = this.dragStartOffset + this.downPoint.y - y;
                                if (offset < 0) {
                                    if (this.dragStartOffset <= 0) {
                                        offset = this.dragStartOffset + (this.downPoint.y - y) / 2;
                                    }
                                    else {
                                        offset /= 2;
                                    }
                                }
                                else if (offset > this.maxScroll) {
                                    if (this.dragStartOffset >= this.maxScroll) {
                                        offset = this.dragStartOffset + (this.downPoint.y - y) / 2;
                                    }
                                    else {
                                        offset = this.maxScroll + (offset - this.maxScroll) / 2;
                                    }
                                }
                                if (this.scrollOffset != offset) {
                                    this.scrollOffset = offset;
                                }
                                this.dragging = true;
                                this.scrollMode = 3;
                            }
                        }
                        // Reached only past the slop, so before a drag starts the 5 px test is
                        // made against the down point; stepScroll later reuses this as the release
                        // point.
                        this.lastPoint.x = x;
                        this.lastPoint.y = y;
                        break;
                    }
                    break;
                }
            }
            // A short tap on a visible card plays that queue entry.
            if (StagePager.autoScrollEnabled && motionEvent.getAction() == MotionEvent.ACTION_UP && this.tapCandidate && this.momentum == 0 && !this.dragging && Math.abs(this.getDownX() - this.getUpX()) < 15 && Math.abs(this.getDownY() - this.getUpY()) < 15) {
                final int cardCount = this.cardCount;
                int i = 0;
                int tappedIndex = -1;
                if (cardCount > 0) {
                    int cardX = this.startX - this.scrollOffset;
                    final int cardSpacing = this.cardSpacing;
                    while (i < cardCount) {
                        // Same visibility walk as draw, using the card bounds set by the last
                        // draw.
                        if (this.cardSize + cardX - 1 > this.bounds.left) {
                            if (cardX - this.cardSize + 1 >= this.bounds.right) {
                                break;
                            }
                            final GlSprite glSprite = (GlSprite)this.cards.get(i);
                            Rect hitRect;
                            // Cards overlap, so each card but the last answers only to a strip
                            // cardSpacing wide from its left edge; the strips tile the row, and
                            // the last card keeps its full bounds.
                            if (i == this.cardCount - 1) {
                                hitRect = glSprite.bounds;
                            }
                            else {
                                hitRect = new Rect(glSprite.bounds.left, glSprite.bounds.top, glSprite.bounds.left + this.cardSpacing, glSprite.bounds.bottom);
                            }
                            if (hitRect.contains(x, y)) {
                                tappedIndex = i;
                                break;
                            }
                        }
                        ++i;
                        cardX += cardSpacing;
                    }
                }
                if (tappedIndex >= 0 && tappedIndex < this.cardCount) {
                    final int nowPlayingIndex = YYMusicApi.getNowPlayingIndex();
                    // A tap on the entry already playing does nothing; otherwise playback switches
                    // to the tapped entry and StagePager.autoScrollEnabled is cleared.
                    if (this.queueIds != null && tappedIndex != nowPlayingIndex) {
                        CoverCarousel.tapPlayPending = true;
                        StagePager.autoScrollEnabled = false;
                        YYMusicApi.playCurListMusic(this.queueIds, tappedIndex);
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    public final void setCardSize(final int cardSize) {
        this.cardSize = cardSize;
    }

  /**
   * Also resizes the static coverSlots for every carousel; null sets it to 0.
   */
  public final void setCoverPaths(final String[] coverPaths) {
    this.coverPaths = coverPaths;
    if (this.coverPaths != null) {
      CoverCarousel.coverSlots = coverPaths.length;
    }
    else {
      CoverCarousel.coverSlots = 0;
    }
  }

    public final void setCardSpacing(final int cardSpacing) {
        this.cardSpacing = cardSpacing;
    }

  public final void setBitmapPath(final String bitmapPath) {
    this.bitmapPath = bitmapPath;
  }

  public final void setCoverFiles(final String[] coverFiles) {
    this.coverFiles = coverFiles;
  }

    /**
     * setFocusY and setArcCenterY leave arcRadius unchanged, so this must follow them.
     */
    public final void updateArcRadius() {
        this.arcRadius = this.focusY - this.arcCenterY;
    }

    public final void setArcCenterX(final int arcCenterX) {
        this.arcCenterX = arcCenterX;
    }

    /**
     * Needs a non-empty queue; otherwise cards stays empty and cardCount keeps its old value. It
     * replaces coverFiles with an empty array sized to the queue, dropping any paths given to
     * setCoverFiles, and sizes cardTextures from maxCovers, so setMaxCovers, backgroundPath and
     * the geometry setters must come first.
     */
    public final void initCards() {
        this.pendingLoads = new ArrayList();
        this.cards = new ArrayList();
        if (this.queueIds != null) {
            if (this.queueIds.length != 0) {
                this.cardCount = this.queueIds.length;
                this.coverFiles = new String[this.cardCount];
                if (this.cardCount < this.visibleCount) {
                    this.maxIndex = this.cardCount - 1;
                }
                else {
                    this.maxIndex = this.visibleCount - 1;
                }
                this.backgroundBitmap = AppState.loadAssetBitmap(this.backgroundPath);
                this.defaultTexture = new SpriteTexture(this.backgroundBitmap);
                if (this.coverPaths != null) {
                    CoverCarousel.coverSlots = this.coverPaths.length;
                }
                this.cardTextures = new SpriteTexture[this.maxCovers];
                this.layoutCards(this.cardCount);
            }
        }
    }

    public final void setArcCenterY(final int arcCenterY) {
        this.arcCenterY = arcCenterY;
    }

    /**
     * Pending messages are removed first, so no load or scroll step runs after the state below is
     * released.
     */
    @Override
    public final void recycle() {
        super.recycle();
        this.loadTriggered = false;
        if (this.loadHandler != null) {
            if (this.loadHandler.hasMessages(2)) {
                this.loadHandler.removeMessages(2);
            }
            if (this.loadHandler.hasMessages(1)) {
                this.loadHandler.removeMessages(1);
            }
        }
        if (this.scrollHandler != null && this.scrollHandler.hasMessages(101)) {
            this.scrollHandler.removeMessages(101);
        }
        if (this.pendingLoads != null) {
            this.pendingLoads.clear();
            this.pendingLoads = null;
        }
        if (this.flingTracker != null) {
            this.flingTracker = null;
        }
        if (this.infoPanel != null) {
            this.infoPanel.recycle();
            this.infoPanel = null;
        }
        this.backgroundPath = null;
        this.bitmapPath = null;
        if (this.coverPaths != null) {
            final int length = this.coverPaths.length;
            for (int i = 0; i < length; ++i) {
                this.coverPaths[i] = null;
            }
            this.coverPaths = null;
        }
        if (this.coverTextures != null) {
            final int length = this.coverTextures.length;
            for (int i = 0; i < length; ++i) {
                if (this.coverTextures[i] != null) {
                    this.coverTextures[i].release(this.gl);
                    this.coverTextures[i] = null;
                }
            }
            this.coverTextures = null;
        }
        if (this.cards != null) {
            final int size = this.cards.size();
            for (int i = 0; i < size; ++i) {
                if (this.cards != null) {
                    final GlSprite glSprite = (GlSprite)this.cards.get(i);
                    if (glSprite != null) {
                        glSprite.recycle();
                    }
                }
            }
            this.cards.clear();
            this.cards = null;
        }
        if (this.cardTextures != null) {
            final int length = this.cardTextures.length;
            for (int i = 0; i < length; ++i) {
                if (this.cardTextures[i] != null) {
                    this.cardTextures[i].release(this.gl);
                    this.cardTextures[i] = null;
                }
            }
            this.cardTextures = null;
        }
        if (this.defaultTexture != null) {
            this.defaultTexture.release(this.gl);
            this.defaultTexture = null;
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        if (this.pixels != null) {
            this.pixels = null;
        }
        if (this.coverFiles != null) {
            this.coverFiles = null;
        }
        this.queueIds = null;
    }

    public final void setFocusX(final int focusX) {
        this.focusX = focusX;
    }

    /**
     * Builds one placeholder per coverPaths entry: the asset masked by the bitmapPath pixels with
     * backgroundBitmap drawn on top, or backgroundBitmap itself when the asset is missing.
     * coverPaths must hold at least coverSlots entries.
     */
    public final void loadCoverTextures() {
        this.coverTextures = new SpriteTexture[CoverCarousel.coverSlots];
        for (int i = 0; i < CoverCarousel.coverSlots; ++i) {
            Bitmap cover = AppState.loadAssetBitmap(this.coverPaths[i]);
            this.loadBackgroundPixels();
            if (cover == null) {
                cover = this.backgroundBitmap;
            }
            else {
                cover = StageImageUtils.maskBitmap(cover, this.pixels, this.bitmapWidth, this.bitmapHeight);
                final Canvas canvas = new Canvas(cover);
                if (this.backgroundBitmap != null) {
                    canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
                }
            }
            this.coverTextures[i] = new SpriteTexture(cover);
        }
    }

  public final String[] getCoverFiles() {
    return this.coverFiles;
  }

  /**
   * Must run once cardCount is known, because contentWidth comes from it, and before any touch,
   * because it creates the points and the FlingTracker that dispatchTouchEvent uses.
   */
  public final void resetScroll() {
    this.scrollBase = 0;
    this.scrollOffset = 0;
    this.contentWidth = this.cardSpacing * (this.cardCount - 1);
    this.layoutMode = 0;
    this.downPoint = new Point();
    this.lastPoint = new Point();
    this.flingTracker = new FlingTracker();
  }

    /**
     * One 50 ms fling step, run from message 101.
     */
    final void stepScroll() {
    System.currentTimeMillis();
    // Crossing back into range from either side clamps to that edge and stops, so a spring-back
    // ends exactly on 0 or maxScroll.
    if (this.scrollOffset < 0 && this.scrollOffset - this.momentum >= 0) {
      this.scrollOffset = 0;
      this.momentum = 0;
    } else if (this.scrollOffset > this.maxScroll && this.scrollOffset - this.momentum <= this.maxScroll) {
      this.scrollOffset = this.maxScroll;
      this.momentum = 0;
    } else {
      this.scrollOffset -= this.momentum;
    }
    System.currentTimeMillis();
    // More than a full contentWidth past either end, the fling is dropped, which leads into the
    // spring-back below.
    if (this.scrollOffset <= -this.contentWidth || this.scrollOffset >= this.maxScroll + this.contentWidth) {
      this.momentum = 0;
    }
    // Friction shrinks the step by one, and by a further third when the offset is at an edge or
    // about to cross it.
    this.momentum = this.flingTracker.applyFriction(this.momentum, this.scrollOffset, this.maxScroll);
    if (this.momentum == 0) {
      // Stopped past an edge: forcing dragging makes onTouchRelease compute a spring-back
      // momentum. touchActive is cleared only on the next ACTION_DOWN, so that branch is reachable
      // after the finger lifts.
      if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
        this.dragging = true;
        this.onTouchRelease(this.lastPoint.x, this.lastPoint.y);
        this.dragging = false;
      }
    } else {
      this.scrollHandler.sendEmptyMessageDelayed(101, 50L);
    }
    // 2 while the fling lasts; 0 lets the next down count as a tap candidate.
    if (this.momentum == 0) {
      scrollMode = 0;
    } else {
      scrollMode = 2;
    }
  }

  /**
   * Builds the cards lazily once a queue appears; a queue that was already present at construction
   * is left for the owner's initCards call.
   */
  @Override
    public final void performLayout() {
        if (this.queueIds == null || this.queueIds.length == 0) {
            this.queueIds = YYMusicApi.getNowPlayingQueue();
            if (this.queueIds != null && queueIds.length > 0) {
                this.initCards();
            }
        }
    }

    public final void setFocusY(final int focusY) {
        this.focusY = focusY;
    }

    public final void setMaxCovers(final int maxCovers) {
        this.maxCovers = maxCovers;
    }

    /**
     * Returns null for an out-of-range index; cards must already exist.
     */
    public final GlSprite getCard(final int index) {
        if (index >= 0) {
            if (index < this.cards.size()) {
                return (GlSprite)this.cards.get(index);
            }
        }
        return null;
    }

    /**
     * Resolves the cover path for card index, caching what YYMusicApi returns in coverFiles; with
     * coverFiles null, no path is looked up. It returns backgroundBitmap itself when nothing
     * decodes, which callers detect with equals, and otherwise a masked copy with the background
     * frame drawn over it.
     */
    public final Bitmap loadCoverBitmap(final int index) {
        this.loadBackgroundPixels();
        String coverPath = null;
        if (this.coverFiles != null) {
            if (index < this.coverFiles.length && this.coverFiles[index] != null) {
                coverPath = this.coverFiles[index];
            }
            else {
                coverPath = YYMusicApi.getMusicCoverImage(this.queueIds[index], -1);
                if (coverPath != null && this.coverFiles != null) {
                    this.coverFiles[index] = coverPath;
                }
            }
        }
        Bitmap bitmap = null;
        if (coverPath != null && new File(coverPath).exists()) {
            bitmap = BitmapFactory.decodeFile(coverPath);
            // Fall back to a downloaded album image named after the track file.
            if (bitmap == null && this.queueIds != null) {
                final String path = AppState.getPath(this.queueIds[index]);
                if (path != null && path.length() > 0) {
                    final int dotIndex = path.lastIndexOf(".");
                    if (dotIndex > 0) {
                        // For a track at a/b/song.mp3 this looks under downloadRootDir +
                        // "downloads/albums/song".
                        final File coverFile = AppState.findCoverFile(String.valueOf(StageImageUtils.downloadRootDir) + "downloads/albums/" + path.substring(path.lastIndexOf("/") + 1, dotIndex));
                        if (coverFile != null) {
                            bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
        Bitmap result;
        if (bitmap == null) {
            result = this.backgroundBitmap;
        }
        else {
            result = StageImageUtils.maskBitmap(bitmap, this.pixels, this.bitmapWidth, this.bitmapHeight);
            final Canvas canvas = new Canvas(result);
            if (this.backgroundBitmap != null) {
                canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
            }
        }
        return result;
    }
}
