/*
 * Shows a MusicListAdapter's rows as a scrolling list that keeps child widgets only for a window
 * of positions, firstVisible to lastVisible. Invalidate grows this window to one viewport beyond
 * each edge. Each row's place comes from getItemTop: the stacked header heights, itemHeight per
 * row, and one itemSpacing-high letter row before the first item of each initial letter.
 * scrollOffset is the shared state: touch drags set it, fling ticks sent through RefreshHandler as
 * message 101 step it, and the side index jumps it to a letter. Adapter changes arrive through
 * AdapterCallback, and touches pass through interceptTouch, dispatchTouch and onTouch, ending in a
 * fling, a tap action or a selection change.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewConfiguration;

import com.obnorel.AppState;

import java.util.LinkedList;

public final class IndexedListView extends LayoutGroup {
    public static int MODE_DRAG = 2;
    public static int MODE_IDLE = 0;
    public static int MODE_PENDING = 1;
    /**
     * Static, so every list instance shares it; holds the child index pressed at touch down, or -1
     * when there is none.
     */
    private static int pressedIndex = -1;
    /**
     * Static and replaced by each constructor, so every instance inflates through the most
     * recently created inflater.
     */
    static LayoutInflater2 inflater = null;
    AdapterListener adapterObserver;
    MusicListAdapter adapter;
    String clickAction;
    /**
     * Maps adapter positions to their checked state. It is created only by setSelectionMode with a
     * nonzero mode and is cleared by setAdapter.
     */
    private SparseBooleanArray checkedStates;
    private Rect clipRect = new Rect();
    int contentSize = 0;
    Painter currentCanvas = null;
    int downX;
    Point downPoint = new Point();
    int downY;
    private int footerHeight = 0;
    Widget footerView;
    LayoutGroup footerViews = null;
    /**
     * Adapter position of child 0. Child i shows position firstVisible + i, which
     * bindVisibleItems, invalidate and onTouch all rely on.
     */
    int firstVisible;
    FlingTracker velocityTracker = new FlingTracker();
    /**
     * Pixels taken off scrollOffset on each fling tick; ticks are scheduled only while it is
     * nonzero.
     */
    int flingOffset;
    private boolean firstLayout = true;
    /**
     * Bounds of the row pressed at touch down, where headerView is drawn as a highlight.
     */
    Rect highlightRect = new Rect();
    Widget headerView;
    private int headerHeight = 0;
    LayoutGroup headerViews = null;
    ListListener headerCallback;
    private Handler longPressHandler = new Handler();
    private int mode = MODE_IDLE;
    Point lastPoint = new Point();
    boolean sectionsEnabled;
    private Handler refreshHandler = new RefreshHandler(this);
    IndexListener indexListener = new IndexScrollListener(this);
    IndexSelector indexSelector = null;
    boolean sideIndexEnabled;
    String keyPrefix = null;
    int[] letterIndexes = null;
    private String[] letterKeys = null;
    LayoutGroup letterViews = null;

    /**
     * Row height after scaling by AppState.scaleFactor in setItemHeight. itemSpacing is the height
     * of each letter row and is not scaled.
     */
    int itemHeight;
    int itemSpacing;

    /**
     * Adapter position of the last child; it is -1 only while invalidate refills an empty list.
     */
    int lastVisible;
    private final LinkedList recycledViews = new LinkedList();
    private Runnable longPressTask;
    /**
     * Largest in-range scrollOffset, set in draw; values below 0 or above it are overscroll.
     */
    int maxScroll;
    boolean moved;
    /**
     * 0 scrolls along x using widths; 1, the default, scrolls along y using heights.
     */
    int orientation = 1;

    int scrollAtDown;
    int scrollOffset = 0;
    int selectionMode;
    boolean touchActive;
    /**
     * 0 is idle, 1 is pressed within the slop (a tap or long press is still possible), and 2 is
     * moved beyond the slop.
     */
    int touchState = 0;

    public IndexedListView() {
        this.letterViews = new LayoutGroup();
        this.headerViews = new LayoutGroup();
        this.footerViews = new LayoutGroup();
        this.selectionMode = 0;
        inflater = new LayoutInflater2();
    }

    /**
     * Recomputes the header and footer heights from their layout params, then contentSize; needs a
     * non-null adapter. Example: headers of 100, 50 rows of 80, 5 letter rows of 30 and no footers
     * give 100 + 4000 + 150 = 4250.
     */
    final void updateContentSize() {
        int size = 0;
        int headerCount = this.headerViews.getChildCount();
        if (headerCount > 0) {
            int headerHeight = 0;
            for (int i = 0; i < headerCount; i++) {
                headerHeight += this.headerViews.getChildAt(i).getLayoutParams().height;
            }
            this.headerHeight = headerHeight;
        } else {
            // size is still 0 here, so an empty header group resets headerHeight to 0.
            this.headerHeight = size;
        }
        headerCount = this.footerViews.getChildCount();
        if (headerCount > 0) {
            for (int i = 0; i < headerCount; i++) {
                size += this.footerViews.getChildAt(i).getLayoutParams().height;
            }
            this.footerHeight = size;
        } else {
            this.footerHeight = size;
        }
        // The side index shows only with more than 10 rows, the same threshold that
        // buildLetterIndex and setVisible use.
        if (this.sideIndexEnabled) {
            if (this.adapter.getCount() <= 10) {
                if (this.indexSelector != null) {
                    this.indexSelector.setVisible(false);
                }
            } else if (this.indexSelector != null) {
                this.indexSelector.setVisible(true);
            }
        }
        // Rebuilt after headerHeight is set, because letter row tops include it; contentSize then
        // counts the fresh letter rows.
        buildLetterIndex();
        this.contentSize = ((this.headerHeight + (this.itemHeight * this.adapter.getCount())) + (this.itemSpacing * this.letterViews.getChildCount())) + this.footerHeight;
    }

    /**
     * Does nothing unless sections are enabled, an adapter is set and there are more than 10 rows,
     * so any earlier letter rows stay in place. Needs a non-empty name for each row position.
     */
    final void buildLetterIndex() {
        if (this.adapter != null && this.adapter.getCount() > 10 && this.sectionsEnabled) {
            this.letterKeys = this.adapter.getNames();
            this.letterViews.removeAllViews();
            if (this.letterKeys != null) {
                // position of the first item for each initial letter a-z, -1 if none
                this.letterIndexes = new int[27];
                for (int i = 0; i < 27; i++) {
                    this.letterIndexes[i] = -1;
                }
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    // Only first characters a to z (97 to 122) count, so a name starting with b
                    // fills slot 1; other first characters get no letter row.
                    int index = this.letterKeys[i].charAt(0);
                    if (index >= 97 && index <= 122 && this.letterIndexes[index - 97] == -1) {
                        this.letterIndexes[index - 97] = i;
                    }
                }
                ScreenMetrics ms = new ScreenMetrics();
                ms.color = -16777216;
                ms.textSize = 30;
                int count = 0;
                int width = this.bounds.width();
                int y = this.itemSpacing;
                // count letter rows come before this one, so each earlier row pushes it down by
                // itemSpacing. Example: header 100, itemHeight 80, spacing 30, and letter c first
                // at row 12 after two letter rows give a top of 100 + 960 + 60 = 1120.
                for (int i = 0; i < 27; i++) {
                    if (this.letterIndexes[i] != -1) {
                        int top = this.headerHeight + (this.letterIndexes[i] * this.itemHeight) + (this.itemSpacing * count);
                        int bottom = this.itemSpacing + top;
                        TextElement tv = new TextElement();
                        tv.setText(String.valueOf((char) (i + 97)));
                        tv.setBounds(0, top, width, bottom);
                        tv.setStyle(ms);
                        tv.setPosition(0, top);
                        this.letterViews.addView(tv);
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Places letter rows on screen from their stored content position, offset by the view's origin
     * and scrollOffset; starting from the stored position keeps repeated calls from drifting.
     */
    private void layoutHeaders() {
        int startx = this.bounds.left;
        int starty = this.bounds.top;
        int i = 0;
        int c = this.letterViews.getChildCount();
        while (i < c) {
            Widget item = this.letterViews.getChildAt(i);
            item.moveTo(item.position.x + startx, (item.position.y + starty) - this.scrollOffset);
            i++;
        }
    }

    private void layoutFooters() {
        int startx = this.bounds.left;
        int starty = this.bounds.top;
        int i = 0;
        int c = this.footerViews.getChildCount();
        while (i < c) {
            Widget item = this.footerViews.getChildAt(i);
            item.moveTo(item.position.x + startx, (item.position.y + starty) - this.scrollOffset);
            i++;
        }
    }

    /**
     * Ends a gesture: clears the pressed row, hides the highlight, cancels a pending long press
     * and sets touchState to 0. touchActive is left set, so later fling ticks can still spring
     * back from overscroll.
     */
    private void resetTouch() {
        pressedIndex = -1;
        if (this.headerView != null) {
            this.headerView.setVisible(false);
        }
        this.longPressHandler.removeCallbacks(this.longPressTask);
        this.touchState = 0;
        setMode(MODE_IDLE);
    }

    /**
     * Returns null when the pool is empty, so adapter.fillItem must then build a new widget.
     */
    final Widget obtainRecycledView() {
        if (this.recycledViews.size() != 0) {
            return (Widget) this.recycledViews.removeFirst();
        }
        return null;
    }

    /**
     * Retags every child with its adapter position and rebinds its text and images; needs a
     * non-null adapter. For two list types, the shared ResourceCache is invalidated first.
     */
    final void bindVisibleItems() {
        if (AppState.listType.equalsIgnoreCase("downloading") || AppState.listType.equalsIgnoreCase("taoge_menu")) {
            ResourceCache.getInstance().invalidateAll();
        }
        Widget[] children = this.children;
        int c = this.childCount;
        int i = 0;
        while (i < c) {
            Widget v = children[i];
            int index = this.firstVisible + i;
            v.setTag(Long.valueOf((long) index));
            Log.i("index", index + "" + this.firstVisible);
            this.adapter.bindText(v, index);
            this.adapter.bindImages(v, index);
            i++;
        }
        invalidate();
    }

    private static Widget findChildByName(LayoutGroup container, String name) {
        if (container != null) {
            int count = container.getChildCount();
            int i = 0;
            while (i < count) {
                Widget target = container.getChildAt(i).find(name);
                if (target == null) {
                    i++;
                } else {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Starts a gesture: stores the down point used by the slop check and the long-press task, then
     * posts that task after the system long-press timeout.
     */
    private void onTouchDown(Point where) {
        this.downX = where.x;
        this.downY = where.y;
        pressedIndex = -1;
        if (this.headerView != null) {
            this.headerView.setVisible(false);
        }
        // Created once and reused, so removeCallbacks in resetTouch and checkLongPressCancel
        // removes the same instance that was posted.
        if (this.longPressTask == null) {
            this.longPressTask = new LongPressRunnable(this);
        }
        this.longPressHandler.postDelayed(this.longPressTask, (long) ViewConfiguration.getLongPressTimeout());
        this.touchState = 1;
        setMode(MODE_IDLE);
    }

    /**
     * Adds a filled row at the front for side 1 and at the end otherwise, then measures it exactly
     * to the list's width and its own layout height.
     */
    void prepareItem(Widget view, int side, int index) {
        addView(view, side == 1 ? 0 : -1);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.layoutRight - this.layoutLeft, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        // In multi-select mode (2), the check button is set from checkedStates for this position,
        // so a refilled row shows its own state.
        if (this.selectionMode != 0 && this.checkedStates != null && this.selectionMode != 0 && this.selectionMode == 2) {
            ((ToggleButton) view.find("checkButton")).toggled = this.checkedStates.get(index, false);
        }
    }

    /**
     * A move within 10 pixels of the down point on both axes keeps the press. With a down point of
     * (100, 200), a move to (108, 195) stays, while (112, 200) cancels the long press, sets
     * touchState to 2 and returns true.
     */
    private boolean checkLongPressCancel(Point p) {
        int x = p.x;
        int y = p.y;
        if (x >= this.downX - 10 && x <= this.downX + 10 && y >= this.downY - 10 && y <= this.downY + 10) {
            return false;
        }
        this.longPressHandler.removeCallbacks(this.longPressTask);
        this.touchState = 2;
        setMode(MODE_PENDING);
        return true;
    }

    /**
     * Returns the index of the first child whose bounds contain the point, or -1.
     */
    int childIndexAt(int x, int y) {
        int i;
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }
        for (i = 0; i < getChildCount(); i++) {
            // clipRect ends up referring to that child's own bounds object rather than a copy.
            this.clipRect = getChildAt(i).bounds;
            if (this.clipRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends rows after lastVisible until the next row would start one viewport below the bottom,
     * or the adapter runs out. delta is -scrollOffset, which takes content offsets to the screen.
     */
    private void fillBelow(int startHeight, int delta) {
        int offset = startHeight;
        if (this.adapter.getCount() > 0) {
            // Example from empty: with lastVisible -1, bounds from 0 to 800, at least 20 rows
            // whose bounds are 80 high, and no header or letters, rows 0 to 19 are added, since
            // row 19 ends at 1600.
            while (offset + delta < this.bounds.bottom + this.bounds.height() && this.lastVisible < this.adapter.getCount() - 1) {
                this.lastVisible++;
                Widget item = this.adapter.fillItem(this.lastVisible, obtainRecycledView());
                item.setTag(Long.valueOf((long) this.lastVisible));
                prepareItem(item, 0, this.lastVisible);
                offset = getItemTop(this.lastVisible) + item.bounds.height();
            }
        }
    }

    /**
     * Content y of a row: the headers, the rows before it, and one itemSpacing for each letter row
     * whose first item is at or before it. With header 100, rows of 80, spacing 30 and letters
     * starting at rows 0 and 12, row 11 gives 1010 and row 12 gives 1120.
     */
    int getItemTop(int index) {
        int extraHorizontalSpace = 0;
        // buildLetterIndex creates letterIndexes before adding any letter row, so the array exists
        // whenever letter rows do.
        if (!(this.letterViews == null || this.letterViews.getChildCount() == 0)) {
            for (int i = 0; i < 27; i++) {
                if (!(this.letterIndexes[i] == -1 || index < this.letterIndexes[i])) {
                    extraHorizontalSpace++;
                }
            }
        }
        return (this.headerHeight + (this.itemHeight * index)) + (this.itemSpacing * extraHorizontalSpace);
    }

    /**
     * Turns the last touch sample into a fling step. Past an end, it asks the tracker for a
     * spring-back step from the overscroll distance; otherwise it asks for a velocity step along
     * the orientation. A nonzero step starts ticks after a delay of 50, and it returns false when
     * no touch was active.
     */
    private boolean onFlingSample(int x, int y) {
        boolean z = true;
        if (this.touchActive) {
            // An unmoved tap inside the range starts no fling.
            if (this.moved || this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
                this.flingOffset = 0;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recordTouchMove(x, y, System.currentTimeMillis());
                    if (this.scrollOffset < 0) {
                        this.flingOffset = this.velocityTracker.overscrollBackward(-this.scrollOffset);
                    } else if (this.scrollOffset > this.maxScroll) {
                        this.flingOffset = this.velocityTracker.overscrollForward(this.scrollOffset - this.maxScroll);
                    } else if (this.orientation == 0) {
                        this.flingOffset = this.velocityTracker.horizontalFling();
                    } else if (this.orientation == 1) {
                        this.flingOffset = this.velocityTracker.verticalFling();
                    }
                }
                if (this.flingOffset != 0) {
                    this.refreshHandler.sendEmptyMessageDelayed(101, 50);
                }
                this.moved = false;
            }
        } else {
            z = false;
        }
        return z;
    }

    private void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
        }
    }

    /**
     * Returns the live array, not a copy, so callers see later selections; null while selection is
     * off.
     */
    public final SparseBooleanArray getCheckedItems() {
        return this.selectionMode != 0 ? this.checkedStates : null;
    }

    /**
     * One fling tick, run by RefreshHandler: moves scrollOffset by flingOffset, applies friction,
     * and posts the next tick while the step is nonzero.
     */
    final void onSmoothScrollTick() {
        long time = System.currentTimeMillis();
        // A spring-back step that would cross an end lands exactly on it and stops: scrollOffset
        // -30 with flingOffset -40 would reach 10, so it becomes 0.
        if (this.scrollOffset < 0 && this.scrollOffset - this.flingOffset >= 0) {
            this.scrollOffset = 0;
            this.flingOffset = 0;
        } else if (this.scrollOffset > this.maxScroll && this.scrollOffset - this.flingOffset <= this.maxScroll) {
            this.scrollOffset = this.maxScroll;
            this.flingOffset = 0;
        } else {
            this.scrollOffset -= this.flingOffset;
        }
        if (this.visible) {
            invalidate();
        }
        long nowTime = System.currentTimeMillis();
        long elapsed = nowTime - time;
        // A fling that has run a whole content length past either end is stopped outright.
        if (this.scrollOffset <= -this.contentSize || this.scrollOffset >= this.contentSize + this.maxScroll) {
            this.flingOffset = 0;
        }
        this.flingOffset = this.velocityTracker.applyFriction(this.flingOffset, this.scrollOffset, this.maxScroll);
        if (this.flingOffset != 0) {
            // The delay is at most 10, and shorter only when this tick took more than 40.
            this.refreshHandler.sendEmptyMessageDelayed(101, Math.min(10, 50 - elapsed));
        } else if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
            this.moved = true;
            onFlingSample(this.lastPoint.x, this.lastPoint.y);
            this.moved = false;
        }
        // Once scrolling stops, the adapter gets the window: firstVisible 5 and lastVisible 24
        // pass start 5, count 20 and the total.
        if (this.flingOffset == 0) {
            Log.e("", "++++RefreshListIcon>>");
            if (this.adapter != null) {
                this.adapter.updateVisibleRange(this.firstVisible, (this.lastVisible - this.firstVisible) + 1, this.adapter.getCount());
            }
        }
    }

    /**
     * 0 turns selection off; 2 lets a tap toggle each row; any other nonzero value makes a tap
     * select one row only.
     */
    public final void setSelectionMode(int mode) {
        this.selectionMode = mode;
        if (this.selectionMode != 0 && this.checkedStates == null) {
            this.checkedStates = new SparseBooleanArray();
        }
    }

    /**
     * Detaches the old adapter's listener before attaching an AdapterCallback to the new one, and
     * clears checked states because they refer to positions in the old data.
     */
    public final void setAdapter(MusicListAdapter a) {
        if (this.adapter != null) {
            this.adapter.clearListener();
        }
        this.adapter = a;
        if (this.adapter != null) {
            // keyPrefix must be set before this call to reach the adapter.
            this.adapter.setLayout(this.keyPrefix);
            this.adapterObserver = new AdapterCallback(this);
            this.adapter.setListener(this.adapterObserver);
        }
        if (this.checkedStates != null) {
            this.checkedStates.clear();
        }
    }

    /**
     * The arguments are ignored; rows are placed by invalidate from bounds and scrollOffset.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        invalidate();
    }

    /**
     * Draws only when visible, inside the root layout's bounds and with an adapter set; everything
     * is clipped to the list's bounds.
     */
    @Override
    public final void draw(Painter g) {
        if (this.visible) {
            Widget item;
            Rect bounds = this.bounds;
            Rect screenBounds = new Rect(AppState.screen.rootLayout.getBounds());
            Rect pPBounds = new Rect(screenBounds);
            if (pPBounds.intersect(bounds) && this.adapter != null) {
                this.currentCanvas = g;
                g.save();
                g.clipToRect(bounds);
                // Example: contentSize 4250 in an 800-high list gives maxScroll 3450; content
                // shorter than the list gives 0.
                if (this.orientation == 0) {
                    this.maxScroll = Math.max(0, this.contentSize - bounds.width());
                } else {
                    this.maxScroll = Math.max(0, this.contentSize - bounds.height());
                }
                // With no rows, footerView, which must be a TextElement, is drawn over the list
                // bounds when it has text.
                if (getChildCount() == 0 && this.footerView != null && ((TextElement) this.footerView).text != null) {
                    Rect footerPosition = this.bounds;
                    this.footerView.copyBounds(footerPosition);
                    this.footerView.draw(g);
                }
                boolean drawHighlight = false;
                switch (this.touchState) {
                    case 1:
                        drawHighlight = true;
                        break;
                }
                // The pressed-row highlight, headerView drawn in highlightRect, shows only while
                // touchState is 1.
                if (drawHighlight && this.headerView != null && this.highlightRect != null && !this.highlightRect.isEmpty()) {
                    item = this.headerView;
                    item.copyBounds(this.highlightRect);
                    item.draw(g);
                }
                super.draw(g);
                int n = this.firstVisible;
                int o = this.lastVisible;
                int t = this.firstVisible;
                int r = this.adapter.getCount();
                if (this.sectionsEnabled) {
                    layoutHeaders();
                    this.letterViews.draw(g);
                }
                this.headerViews.draw(g);
                layoutFooters();
                this.footerViews.draw(g);
                if (this.sideIndexEnabled && this.indexSelector != null) {
                    this.indexSelector.draw(g);
                }
                g.restore();
                // The first drawn frame reports the visible window to the adapter once; later
                // reports come from fling stops and inserts.
                if (this.firstLayout) {
                    this.firstLayout = false;
                    if (this.adapter != null) {
                        this.adapter.updateVisibleRange(this.firstVisible, (this.lastVisible - this.firstVisible) + 1, this.adapter.getCount());
                    }
                }
            }
        }
    }

    /**
     * The inflated widget must be an IndexSelector; its choices go to indexListener, which scrolls
     * to the chosen letter.
     */
    public final void setScrollBar(String scrollBarText) {
        this.indexSelector = (IndexSelector) inflater.inflate(scrollBarText, null, false);
        this.indexSelector.setListener(this.indexListener);
    }

    /**
     * Returns false when disabled, hidden, or without rows, headers and footers. Otherwise it
     * handles action 0 as down, 1 as up and 2 as move, then redraws.
     */
    @Override
    public final boolean onTouch(int action, Point where) {
        boolean z = true;
        if (!this.enabled || !this.visible || (getChildCount() == 0 && this.headerViews.getChildCount() == 0 && this.footerViews.getChildCount() == 0)) {
            return false;
        }
        int x;
        Widget item;
        switch (action) {
            case 0:
                onTouchDown(where);
                x = where.x;
                int y = where.y;
                this.moved = false;
                this.touchActive = false;
                pressedIndex = -1;
                if (contains2(x, y)) {
                    // A new touch stops any fling that is still ticking.
                    if (this.refreshHandler.hasMessages(101)) {
                        this.refreshHandler.removeMessages(101);
                    }
                    this.velocityTracker.recordTouchDown(x, y, System.currentTimeMillis());
                    this.scrollAtDown = this.scrollOffset;
                    this.downPoint.x = x;
                    this.downPoint.y = y;
                    this.lastPoint.x = x;
                    this.lastPoint.y = y;
                    this.touchActive = true;
                    this.flingOffset = 0;
                    pressedIndex = childIndexAt(x, y);
                    item = getChildAt(pressedIndex);
                    if (item != null) {
                        this.highlightRect.set(item.bounds.left, item.bounds.top, item.bounds.right, item.bounds.bottom);
                    }
                    if (this.headerView != null) {
                        this.headerView.setVisible(true);
                        break;
                    }
                }
                break;
            case 1:
                onFlingSample(where.x, where.y);
                // Only a touch that never left the slop counts as a tap; realIndex maps the child
                // back to its adapter position.
                if (this.touchState == 1) {
                    int clicked = childIndexAt(where.x, where.y);
                    if (clicked != -1) {
                        item = getChildAt(clicked);
                        int realIndex = this.firstVisible + clicked;
                        if (this.selectionMode != 0) {
                            if (this.selectionMode == 2) {
                                boolean newState;
                                // Multi-select flips this position's state and mirrors it on the
                                // row's check button.
                                if (this.checkedStates.get(realIndex, false)) {
                                    newState = false;
                                } else {
                                    newState = true;
                                }
                                this.checkedStates.put(realIndex, newState);
                                ((ToggleButton) item.find("checkButton")).toggled = newState;
                            } else {
                                // Single-select ignores a tap on the row that is already checked;
                                // otherwise this position becomes the only checked entry.
                                if (this.checkedStates.get(realIndex, false)) {
                                    z = false;
                                }
                                if (z) {
                                    this.checkedStates.clear();
                                    this.checkedStates.put(realIndex, true);
                                }
                            }
                        }
                        // The tap action runs in every selection mode and is given the adapter
                        // position.
                        if (this.clickAction != null) {
                            AppState.handleMenuAction(this.clickAction, realIndex);
                        }
                    }
                }
                resetTouch();
                break;
            case 2:
                if (this.touchState == 1) {
                    checkLongPressCancel(where);
                }
                if (this.touchState == 2 && this.touchState == 2) {
                    int offset = where.y - this.downY;
                    setMode(MODE_PENDING);
                }
                x = where.x;
                int newScroll = where.y;
                if (this.touchActive) {
                    // dragging past either end moves the list at half speed
                    if (this.orientation == 0) {
                        // The first movement must reach 5 pixels from the down point, because
                        // lastPoint only updates after a move is taken; after that, every change
                        // counts.
                        if (this.moved || Math.abs(x - this.lastPoint.x) >= 5) {
                            if (x != this.lastPoint.x) {
                                this.velocityTracker.recordTouchMove(x, newScroll, System.currentTimeMillis());
                                int ns = (this.scrollAtDown + this.downPoint.x) - x;
                                if (ns < 0) {
                                    if (this.scrollAtDown <= 0) {
                                        ns = this.scrollAtDown + ((this.downPoint.x - x) / 2);
                                    } else {
                                        ns /= 2;
                                    }
                                } else if (ns > this.maxScroll) {
                                    if (this.scrollAtDown >= this.maxScroll) {
                                        ns = this.scrollAtDown + ((this.downPoint.x - x) / 2);
                                    } else {
                                        ns = this.maxScroll + ((ns - this.maxScroll) / 2);
                                    }
                                }
                                if (this.scrollOffset != ns) {
                                    this.scrollOffset = ns;
                                }
                                this.moved = true;
                            }
                        } else {
                            break;
                        }
                    } else if (this.moved || Math.abs(newScroll - this.lastPoint.y) >= 5) {
                        if (newScroll != this.lastPoint.y) {
                            this.velocityTracker.recordTouchMove(x, newScroll, System.currentTimeMillis());
                            // Example: scrollAtDown 0, a down point at y 500 and the finger at 560
                            // give -60, halved to -30; from scrollAtDown 100, a drag to 700 gives
                            // -100, halved to -50.
                            int ns2 = (this.scrollAtDown + this.downPoint.y) - newScroll;
                            if (ns2 < 0) {
                                if (this.scrollAtDown <= 0) {
                                    ns2 = this.scrollAtDown + ((this.downPoint.y - newScroll) / 2);
                                } else {
                                    ns2 /= 2;
                                }
                            } else if (ns2 > this.maxScroll) {
                                if (this.scrollAtDown >= this.maxScroll) {
                                    ns2 = this.scrollAtDown + ((this.downPoint.y - newScroll) / 2);
                                } else {
                                    // When the drag started inside the range, only the part beyond
                                    // maxScroll is halved.
                                    ns2 = this.maxScroll + ((ns2 - this.maxScroll) / 2);
                                }
                            }
                            if (this.scrollOffset != ns2) {
                                this.scrollOffset = ns2;
                            }
                            this.moved = true;
                        }
                    } else {
                        break;
                    }
                    this.lastPoint.x = x;
                    this.lastPoint.y = newScroll;
                    break;
                }
                break;
            // Action 5 is ignored; any other action ends the gesture through resetTouch.
            case 5:
                break;
            default:
                resetTouch();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The base lookup runs first, then header widgets, then footer widgets; the first match wins.
     */
    @Override
    public final Widget findByName(String name) {
        Widget result = super.findByName(name);
        if (result == null) {
            result = findChildByName(this.headerViews, name);
            if (result == null) {
                result = findChildByName(this.footerViews, name);
            }
        }
        return result;
    }

    /**
     * Passes visibility to the header, footer and letter groups. The side index is hidden whenever
     * the list is, but shown again only with more than 10 rows.
     */
    @Override
    public final void setVisible(boolean visible) {
        if (this.headerViews != null) {
            this.headerViews.setVisible(visible);
        }
        if (this.footerViews != null) {
            this.footerViews.setVisible(visible);
        }
        if (this.letterViews != null) {
            this.letterViews.setVisible(visible);
        }
        if (this.indexSelector != null && (!visible || this.adapter.getCount() > 10)) {
            this.indexSelector.setVisible(visible);
        }
        super.setVisible(visible);
    }

    /**
     * Lets children receive the gesture and takes it only when a move leaves the 10-pixel slop;
     * down starts a gesture, and any action other than 0 or 2 ends it.
     */
    @Override
    public final boolean interceptTouch(int action, Point where) {
        switch (action) {
            case 0:
                onTouchDown(where);
                return false;
            case 2:
                return checkLongPressCancel(where);
            default:
                resetTouch();
                return false;
        }
    }

    /**
     * With no children it fills from item 0. Otherwise it extends one viewport beyond each edge,
     * then puts each child at its getItemTop, below the letter rows before it, and moves them,
     * like the headers, by scrollOffset.
     */
    @Override
    public final void invalidate() {
        int i;
        if (this.adapter != null) {
            int offset;
            int childTop;
            if (getChildCount() == 0) {
                // -1 makes fillBelow start at position 0.
                this.lastVisible = -1;
                fillBelow(0, 0);
            } else {
                offset = -this.scrollOffset;
                if (this.adapter.getCount() > 0) {
                    fillBelow(getChildAt(getChildCount() - 1).layoutBottom, offset);
                    childTop = getChildAt(0).layoutTop;
                    // Prepends rows while the first row's top still lies within one viewport above
                    // the list, down to position 0.
                    while (childTop + offset > this.bounds.top - this.bounds.height() && this.firstVisible > 0) {
                        this.firstVisible--;
                        Widget item = this.adapter.fillItem(this.firstVisible, obtainRecycledView());
                        item.setTag(Long.valueOf((long) this.firstVisible));
                        prepareItem(item, 1, this.firstVisible);
                        childTop = getItemTop(this.firstVisible);
                    }
                }
            }
            // Rebuilt on each pass so that contentSize and the letter rows follow the rows just
            // added.
            updateContentSize();
            this.headerViews.copyBounds(this.bounds);
            this.footerViews.copyBounds(this.bounds);
            this.letterViews.copyBounds(this.bounds);
            offset = this.bounds.left;
            for (i = 0; i < getChildCount(); i++) {
                Widget c = getChildAt(i);
                int width = c.getMeasuredWidth();
                int height = c.getMeasuredHeight();
                // below the header and the letter rows before the item
                childTop = this.bounds.top + getItemTop(this.firstVisible + i);
                c.layout(offset, childTop - this.scrollOffset, width + offset, (childTop + height) - this.scrollOffset);
            }
            int startx = this.bounds.left;
            childTop = this.bounds.top;
            i = 0;
            // Headers stack from the list's top in order and scroll with the rows.
            int headerCount = this.headerViews.getChildCount();
            while (i < headerCount) {
                Widget item2 = this.headerViews.getChildAt(i);
                item2.measure(View.MeasureSpec.makeMeasureSpec(this.layoutRight - this.layoutLeft, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(item2.getLayoutParams().height, View.MeasureSpec.EXACTLY));
                int tmpWidth = item2.getMeasuredWidth();
                int height = item2.getMeasuredHeight();
                item2.layout(startx, childTop - this.scrollOffset, tmpWidth + startx, (childTop + height) - this.scrollOffset);
                childTop += height;
                i++;
            }
            super.invalidate();
        }
    }

    /**
     * A touch inside the visible side index goes to it alone; otherwise headers and footers each
     * see it before the base class dispatch runs.
     */
    @Override
    public final boolean dispatchTouch(int action, Point where) {
        if (this.sideIndexEnabled && this.indexSelector != null && this.indexSelector.visible && this.indexSelector.bounds.contains(where.x, where.y)) {
            return this.indexSelector.dispatchTouch(action, where);
        }
        if (this.headerViews != null && this.headerViews.getChildCount() > 0) {
            this.headerViews.dispatchTouch(action, where);
        }
        if (this.footerViews != null && this.footerViews.getChildCount() > 0) {
            this.footerViews.dispatchTouch(action, where);
        }
        return super.dispatchTouch(action, where);
    }

    /**
     * Scaled by AppState.scaleFactor: 80 with 1.5 gives 120, truncated toward zero.
     */
    public final void setItemHeight(int height) {
        this.itemHeight = (int) (height * AppState.scaleFactor);
    }

    public final void setSectionsEnabled(boolean enabled) {
        this.sectionsEnabled = enabled;
    }

    public final void setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
    }

    /**
     * Takes effect with an index from setScrollBar, which then shows only with more than 10 rows.
     */
    public final void setSideIndexEnabled(boolean enabled) {
        this.sideIndexEnabled = enabled;
    }

    /**
     * Pending tick messages are removed first, because onSmoothScrollTick uses velocityTracker,
     * which is cleared below.
     */
    @Override
    public final void recycle() {
        if (this.refreshHandler != null) {
            if (this.refreshHandler.hasMessages(101)) {
                this.refreshHandler.removeMessages(101);
            }
            this.refreshHandler = null;
        }
        if (this.letterViews != null) {
            this.letterViews.recycle();
            this.letterViews = null;
        }
        if (this.adapter != null) {
            this.adapter.clearListener();
            this.adapter.release();
            this.adapter = null;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker = null;
        }
        if (this.headerViews != null) {
            this.headerViews.recycle();
            this.headerViews = null;
        }
        if (this.footerViews != null) {
            this.footerViews.recycle();
            this.footerViews = null;
        }
        super.recycle();
    }

    /**
     * footerView is the text drawn over an empty list in draw.
     */
    public final void setFooter(String footerText) {
        this.footerView = inflater.inflate(footerText, null, false);
    }

    /**
     * headerView is the highlight drawn over the pressed row; it is shown on down and hidden when
     * the gesture ends.
     */
    public final void setHeader(String headerText) {
        this.headerView = inflater.inflate(headerText, null, false);
    }

    /**
     * A header that fails to inflate is skipped; each added header's layout-param height counts
     * toward headerHeight.
     */
    public final void addHeaderView(String headerText) {
        Widget headerView = inflater.inflate(headerText, null, false);
        if (headerView != null) {
            this.headerViews.addView(headerView);
        }
    }

    public final void addFooterView(String footerText) {
        Widget footerView = inflater.inflate(footerText, null, false);
        if (footerView != null) {
            this.footerViews.addView(footerView);
        }
    }

    public final void setKeyPrefix(String prefix) {
        this.keyPrefix = prefix;
    }

    public final void setClickAction(String command) {
        this.clickAction = command;
    }

    /**
     * Only two adapter list types rebind their visible rows here; any other type does nothing.
     */
    @Override
    public final void performLayout() {
        Log.i(getClass().getName(), "list view metaChange");
        if (this.adapter != null && this.adapter.listType != null && (this.adapter.listType.equalsIgnoreCase("local_main") || this.adapter.listType.equalsIgnoreCase("playlist"))) {
            bindVisibleItems();
        }
    }
}
