/*
 * Base node of the UI tree: it keeps a screen rectangle in bounds, a measured size, the last
 * layout box and a record of the latest touch. Sizing runs in two steps. measure stores a size
 * through onMeasure, then layout copies the box into bounds and fires onSizeChanged and onLayout
 * only on change. invalidate adds bounds to the screen's dirty area, which LayoutGroup.draw uses
 * to skip untouched groups, and postRedrawDelayed does the same later through RedrawHandler.
 * recycle drops pending redraws and nulls bounds and position, so the geometry setters, hitTest
 * and moveTo must not be called after it.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnorel.AppState;
import com.obnorel.stage.StageImageUtils;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

public class Widget {

    public GL10 gl;
    String name;
    protected Rect bounds = new Rect();
    boolean clickable = false;
    protected LayoutParams layoutParams;
    protected Refreshable parent;
    protected Refreshable2 callback;
    /**
     * 0 means none or reset, 1 after DOWN, 2 after UP and 3 after MOVE. The coordinate fields
     * below keep the last point of each kind.
     */
    private int touchState = 0;
    private int downX = 0;
    private int downY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private int upX = 0;
    private int upY = 0;
    private int alpha = 255;
    /**
     * Created along with the widget, so it binds to the Looper of the constructing thread; the
     * widget must be built on a thread that has one.
     */
    final Handler handler = new RedrawHandler(this);
    protected int measuredWidth;
    protected int measuredHeight;
    protected int paddingLeft = 0;
    protected int paddingRight = 0;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;
    /**
     * Never assigned in this class, so onMeasure falls back to 0 under an UNSPECIFIED spec.
     */
    private int defaultHeight = 0;
    private int defaultWidth = 0;
    /**
     * Last box passed to layout, which compares against it to decide whether anything changed.
     */
    protected int layoutLeft;
    protected int layoutRight;
    protected int layoutTop;
    protected int layoutBottom;
    boolean visible = true;
    /**
     * Value 1 makes invalidate do nothing.
     */
    private int visibility;
    protected boolean enabled = true;
    boolean pressed;
    boolean dirty = false;
    protected int priority = 0;
    int index;
    private boolean attached;
    char opacity;
    /**
     * Offset inside the parent group; LayoutGroup.moveTo adds the group's new origin to it.
     */
    Point position;
    String command;
    Object tag;
    /**
     * Called through AppState.invokeStringNoArg to decide whether the widget counts as enabled.
     */
    Method stateMethod;
    Method clickMethod;
    /**
     * Horizontal offset set by the parent before GL drawing.
     */
    private int offset;
    int depth;
    boolean active;
    private boolean alive;

    public Widget() {

        bounds.setEmpty();
        index = 0;
        opacity = 255;
        pressed = false;
        position = new Point();
        command = null;
        tag = null;
        stateMethod = null;
        clickMethod = null;
        depth = 0;
        active = false;

        alive = true;
    }

    /**
     * EXACTLY and AT_MOST both take the spec size, so the default is used only under UNSPECIFIED.
     * Example: default 50 with AT_MOST 300 gives 300, where resolveSize gives 50.
     */
    private static int resolveExactSize(int size, int measureSpec) {
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                size = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        return size;
    }

    /**
     * Example with size 50: AT_MOST 30 gives 30, AT_MOST 300 gives 50, EXACTLY 300 gives 300 and
     * UNSPECIFIED gives 50.
     */
    public static int resolveSize(int size, int measureSpec) {

        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case View.MeasureSpec.UNSPECIFIED:
                break;
            case View.MeasureSpec.AT_MOST:
                size = Math.min(size, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                size = specSize;
                break;
        }
        return size;
    }

    public final void resetTouchState() {

        this.touchState = 0;
    }

    public final int getTouchState() {

        return this.touchState;
    }

    public final Refreshable getParent() {

        return this.parent;
    }

    public int getVisibility() {

        return this.visibility;
    }

    public final LayoutParams getLayoutParams() {

        return this.layoutParams;
    }

    public final int getMeasuredWidth() {

        return this.measuredWidth;
    }

    public final int getMeasuredHeight() {

        return this.measuredHeight;
    }

    protected final int getDefaultHeight() {

        return this.defaultHeight;
    }

    protected final int getDefaultWidth() {

        return this.defaultWidth;
    }

    public final boolean isAttached() {

        return this.attached;
    }

    protected Widget findByTag(Object tag) {

        return tag == null || !tag.equals(this.tag) ? null : this;
    }

    /**
     * Default sizing fills any EXACTLY or AT_MOST spec it gets; under UNSPECIFIED the default
     * sizes, which stay 0, apply.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int measuredWidth = resolveExactSize(defaultWidth, widthMeasureSpec);
        final int measuredHeight = resolveExactSize(defaultHeight, heightMeasureSpec);
        setMeasuredSize(measuredWidth, measuredHeight);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public void copyBounds(Rect bounds) {

        this.bounds.left = bounds.left;
        this.bounds.top = bounds.top;
        this.bounds.right = bounds.right;
        this.bounds.bottom = bounds.bottom;
    }

    public void draw(Painter painter) {
    }

    public void draw(GL10 gl) {
    }

    public void setPressed(boolean pressed) {

        this.pressed = pressed;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Each id is looked up below this widget. Ids that match nothing are skipped, and each match
     * flips its own visible flag.
     */
    public final void toggleVisibility(String[] ids) {

        if (ids != null) {
            for (String id : ids) {
                Widget view = findByName(id);
                if (view != null) {
                    view.setVisible(!view.visible);
                }
            }
        }
    }

    boolean onTouch(int action, Point event) {
        return false;
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent e) {

        return false;
    }

    /**
     * Y is shifted up by the status bar height so touch points line up with bounds. This base
     * version always returns false, so a LayoutGroup never makes a plain Widget its focused child
     * through this path.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x;
        int y;
        if (this.visible) {
            x = (int) ev.getX();
            y = (int) ev.getY() - StageImageUtils.statusBarHeight;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.touchState = 3;
                    this.moveX = x;
                    this.moveY = y;
                    break;
                // Any other action, such as CANCEL, resets the touch state to 0.
                default:
                    this.touchState = 0;
                    break;
            }
        }
        return false;
    }

    void onAttach() {
    }

    public void setDepth(int depth) {

        this.depth = depth;
    }

    /**
     * dx and dy become the new left and top rather than an offset, and the size is kept. Example:
     * bounds (10, 10, 60, 30) moved with (100, 200) become (100, 200, 150, 220).
     */
    public void moveTo(int dx, int dy) {

        int width = bounds.width();
        int height = bounds.height();

        bounds.left = dx;
        bounds.top = dy;

        bounds.right = width + dx;
        bounds.bottom = height + dy;
    }

    public int getViewType() {
        return -1;
    }

    protected Widget findByName(String name) {

        return !name.equalsIgnoreCase(this.name) ? null : this;
    }

    public final void setBounds(int left, int top, int right, int bottom) {

        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    /**
     * RedrawHandler picks up message 10001 and calls invalidate after the delay; recycle removes
     * any that are still pending.
     */
    public final void postRedrawDelayed(long delayMillis) {

        this.handler.sendEmptyMessageDelayed(10001, delayMillis);
    }

    public void setTag(Object tag) {

        this.tag = tag;
    }

    public void setVisible(boolean visible) {

        this.visible = visible;
        invalidate();
    }

    /**
     * Visibility 1 suppresses repaint requests. Nothing is sent before the screen and its dirty
     * rect tracker exist, or after recycle has nulled bounds.
     */
    public void invalidate() {
        if (visibility != 1 && AppState.screen != null) {
            if (AppState.screen.dirtyRects != null) {
                if (this.bounds != null) {
                    AppState.screen.dirtyRects.union(this.bounds);
                }
            }
        }
    }

    /**
     * A null tag always gives null.
     */
    public final Widget findTag(Object tag) {

        return tag == null ? null : findByTag(tag);
    }

    /**
     * For a LayoutGroup parent this runs the same method again, so the call climbs until a parent
     * is null or is some other Refreshable type.
     */
    public final void refresh() {

        if (this.parent != null) {
            this.parent.refresh();
        }
    }

    /**
     * changed is true only when the box differs, and onSizeChanged receives the old width and
     * height from the previous box. Example: moving from (0, 0, 100, 50) to (10, 0, 110, 50) keeps
     * the 100 by 50 size, so only onLayout runs. After recycle the box is still stored, but no
     * callback fires.
     */
    public final void layout(int l, int t, int r, int b) {
        boolean changed = false;

        if (layoutLeft != l || layoutRight != r || layoutTop != t || layoutBottom != b) {
            changed = true;
            int difw = layoutRight - layoutLeft;
            int difh = layoutBottom - layoutTop;
            layoutLeft = l;
            layoutTop = t;
            layoutRight = r;
            layoutBottom = b;

            if (bounds != null) {
                bounds.left = l;
                bounds.top = t;
                bounds.right = r;
                bounds.bottom = b;

                int m = r - l;
                int n = b - t;

                if (m != difw || n != difh) {
                    onSizeChanged(m, n, difw, difh);
                }
            } else {
                changed = false;
            }
        }

        if (changed) {
            onLayout(true, l, t, r, b);
        }
    }

    /**
     * Null is rejected with NullPointerException, and a new value notifies the parent chain
     * through refresh.
     */
    public final void setLayoutParams(LayoutParams p) {

        if (p != null) {
            this.layoutParams = p;
            refresh();
        } else {
            throw new NullPointerException("params == null");
        }
    }

    /**
     * LayoutGroup overrides this to route events to children; the base version just calls onTouch,
     * which returns false.
     */
    boolean dispatchTouch(int action, Point event) {

        return onTouch(action, event);
    }

    public final void setAttached(boolean attached) {

        this.attached = attached;
    }

    public final void setName(String name) {

        this.name = null;
        this.name = name;
    }

    public boolean onTouchDown(int x, int y) {

        this.touchState = 1;
        this.downX = x;
        this.downY = y;

        return true;
    }

    public final Widget find(String name) {

        return name == null ? null : findByName(name);
    }

    public boolean onTouchUp(int x, int y) {

        this.touchState = 2;
        this.upX = x;
        this.upY = y;

        return true;
    }

    /**
     * Pending redraws are removed first so the handler never invalidates a recycled widget;
     * invalidate also checks for the nulled bounds.
     */
    public void recycle() {

        this.handler.removeMessages(10001);

        this.alive = false;

        this.name = null;

        this.bounds = null;

        this.position = null;

        this.command = null;

        this.tag = null;

        this.clickMethod = null;
        this.stateMethod = null;
    }

    /**
     * Right and bottom edges count as inside, unlike Rect.contains. Example: bounds (0, 0, 100,
     * 50) are hit at (100, 50), where contains returns false.
     */
    public final boolean hitTest(int tx, int ty) {
        Rect bounds = this.bounds;

        return tx >= bounds.left && tx <= bounds.right && ty >= bounds.top && ty <= bounds.bottom;
    }

    public void setOffset(int margin) {
        this.offset = margin;
    }

    /**
     * Keeps left and top, and moves right and bottom.
     */
    public final void setSize(int width, int height) {
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
    }

    public final void setRight(int right) {

        bounds.right = right;
    }

    public final void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    public final void setTop(int top) {

        bounds.top = top;
    }

    final boolean contains2(int x, int y) {

        return bounds.contains(x, y);
    }

    public final void setBottom(int bottom) {

        bounds.bottom = bottom;
    }

    protected final void setMeasuredSize(int measuredWidth, int measuredHeight) {

        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    public final void setPositionX(int value) {

        position.x = value;
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {

        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void performLayout() {
    }

    public final void setPositionY(int value) {

        position.y = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public final void setAlpha(int alpha) {

        this.alpha = alpha;
    }

    public final int getUpX() {

        return this.upX;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public final int getUpY() {

        return this.upY;
    }

    public final int getDownX() {

        return this.downX;
    }

    public final int getDownY() {

        return this.downY;
    }

    public final int getMoveX() {

        return this.moveX;
    }

    public final int getMoveY() {

        return this.moveY;
    }

    public final boolean isAlive() {

        return this.alive;
    }

    /**
     * A command runs through AppState.handleCommand, or through handleMenuAction when a tag is
     * set, in which case the tag must be a Long or the cast throws. Without a command the callback
     * runs instead, and the return says whether either one ran.
     */
    final boolean runCommand() {
        boolean result;

        if (this.command != null) {
            Object tag = this.tag;
            if (tag == null) {
                AppState.handleCommand(this.command);
            } else {
                AppState.handleMenuAction(this.command, ((Long) tag).longValue());
            }
            result = true;
        } else if (this.callback != null) {
            this.callback.refresh();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isVisible() {

        return this.visible;
    }

    /**
     * With no state method the widget is enabled. Otherwise the method's string result is parsed
     * as a base-10 integer: null or nonzero means enabled, 0 means disabled, and text that is not
     * a number throws NumberFormatException.
     */
    public final boolean isEnabledByState() {
        boolean result;

        if (this.stateMethod != null) {
            String stateExpr = AppState.invokeStringNoArg(this.stateMethod);

            if (stateExpr == null || Integer.parseInt(stateExpr, 10) != 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    public final Rect getBounds() {

        return bounds;
    }

    public final int getAlpha() {

        return this.alpha;
    }
}
