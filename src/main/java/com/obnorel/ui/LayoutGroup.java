/*
 * Holds an ordered array of child widgets and forwards drawing, layout, tags, visibility, depth,
 * movement and recycling to them. Children are painted in array order and searched in reverse for
 * key and touch events, so the last child added acts as the topmost. A DOWN event makes the child
 * that handles it the focused child, and later events of that gesture go only to that child. Apart
 * from its children, a group can hold a separately inflated popup. getActiveChild returns that
 * popup or, failing that, the first active child of a nested group, and showPanel pins that widget
 * to the bottom of the screen. The measure helpers turn a parent spec, padding and margins into
 * child specs using View.MeasureSpec modes.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obnorel.AppState;
import com.obnorel.YYMusicScreen;
import com.obnorel.stage.StageImageUtils;

import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;

public class LayoutGroup extends Widget implements Refreshable {

    private final Rect tempRect = new Rect();
    /**
     * Child that took the last DOWN event; later events of the same gesture go to it alone. It is
     * cleared on each new DOWN, and in dispatchTouch also on UP or CANCEL, or when interceptTouch
     * returns true.
     */
    public Widget focusedChild;
    /**
     * Widget built by inflatePopup. It is not stored in children, so the draw, touch and layout
     * loops in this class skip it, but getActiveChild prefers it.
     */
    protected Widget popupView = null;
    public boolean consumed = false;
    public int lastFlags = 0;
    ImageSprite background;
    /**
     * Slots 0 to childCount-1 hold the children in paint order, and later slots are null. Capacity
     * starts at 12 and grows by 12 each time it fills.
     */
    protected Widget[] children = new Widget[12];
    protected int childCount = 0;
    public String listContentType = null;
    public Widget listWidget = null;

    public LayoutGroup() {
        consumed = false;
    }

    /**
     * Builds a child's spec from the parent spec, the space already taken and the child's
     * requested size, which is a pixel count, -1 for match parent or -2 for wrap content. Example:
     * parent EXACTLY 300 with 20 taken and child -1 gives EXACTLY 280, child -2 under AT_MOST 300
     * with 20 taken gives AT_MOST 280, and child 50 gives EXACTLY 50 in every mode.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = View.MeasureSpec.getMode(spec);
        // Clamped at 0 so that padding larger than the spec never yields a negative size.
        int specSize = Math.max(0, View.MeasureSpec.getSize(spec) - padding);

        int size = 0;
        int mode = 0;

        switch (specMode) {
            // Parent has imposed an exact size on us
            case View.MeasureSpec.EXACTLY:
                if (childDimension >= 0) {
                    size = childDimension;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size. So be it.
                    size = specSize;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                }
                break;

            // Parent has imposed a maximum size on us
            case View.MeasureSpec.AT_MOST:
                if (childDimension >= 0) {
                    size = childDimension;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                }
                break;

            // Parent asked to see how big we want to be
            case View.MeasureSpec.UNSPECIFIED:
                if (childDimension >= 0) {
                    size = childDimension;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Size stays 0 because an UNSPECIFIED spec carries no usable size. A requested
                    // size below -2 matches no branch and yields size 0 with mode UNSPECIFIED,
                    // which is 0.
                    mode = View.MeasureSpec.UNSPECIFIED;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mode = View.MeasureSpec.UNSPECIFIED;
                }
                break;
        }

        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    /**
     * Shifts later children down one slot and nulls the freed last slot, so the array keeps no
     * gaps. Example: removing index 1 from [A, B, C] leaves [A, C, null] and childCount 2.
     */
    private void removeChildAt(int index) {

        final Widget[] d = children;
        final int childCount = this.childCount;

        d[index].parent = null;
        if (index == childCount - 1) {
            d[--this.childCount] = null;
        } else if (index >= 0 && index < childCount) {
            System.arraycopy(d, index + 1, d, index, childCount - index - 1);
            d[--this.childCount] = null;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * addView uses this when a child has no params; a null return makes addView throw.
     */
    protected LayoutParams generateDefaultLayoutParams2() {

        // wrap content in both directions
        return new LayoutParams(-2, -2);
    }

    /**
     * Builds params from the scaletype, width and height attributes of the parser's current tag.
     */
    public LayoutParams generateLayoutParams(XmlPullParser parser) {

        return new LayoutParams(parser);
    }

    @Override
    protected final Widget findByTag(Object tag) {

        // The group itself is the answer when its own tag matches. Otherwise children are searched
        // depth first in array order and the first match is returned. A null tag never matches, so
        // it ends with null.
        Widget result = this;
        if (tag == null || !tag.equals(this.tag)) {
            final int childCount = this.childCount;
            final Widget[] children = this.children;

            for (int i = 0; i < childCount; i++) {
                final Widget child = children[i];
                if (child == null) {
                    continue;
                }
                result = child.findTag(tag);
                if (result != null) {
                    return result;
                }
            }
            result = null;
        }
        return result;
    }

    @Override
    public void draw(Painter painter) {
        if (!this.visible || !this.isEnabledByState()) {
            return;
        }
        final Rect bounds = this.bounds;
        // Rect.intersect changes the rect it is called on, so it runs on a copy of the dirty rect.
        // The group draws nothing when its bounds miss the area to repaint.
        if (!new Rect(AppState.screen.dirtyRects.getRect()).intersect(bounds)) {
            return;
        }

        if (this.background != null) {
            // The background is resized to the group's bounds until it reports itself scaled, and
            // it is drawn only after that.
            if (!this.background.isScaled()) {
                this.background.resize(bounds.width(), bounds.height());
            }
            if (this.background.isScaled()) {
                this.background.drawAt(painter, bounds.left, bounds.top);
            }
        }

        final int childCount = this.childCount;
        final Widget[] d = children;

        // Children paint in array order, so a later child covers an earlier one. Touch and key
        // dispatch walk the array in reverse to match.
        for (int i = 0; i < childCount; i++) {
            d[i].draw(painter);
        }
    }

    public void addView(Widget child) {

        addView(child, -1);
    }

    /**
     * A negative index appends. Refresh goes up the parent chain before the parent check and
     * before the child is stored. Example: with 12 children in a 12-slot array, inserting at 3
     * copies slots 0-2 and 3-11 into a 24-slot array, leaving slot 3 free for the child.
     */
    public final void addView(Widget child, int index) {
        LayoutParams params = child.getLayoutParams();

        if (params == null) {
            params = generateDefaultLayoutParams2();
            if (params == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        }

        refresh();

        // A widget can sit in only one group; removeView2 or removeViewAt on the old group clears
        // its parent field.
        if (child.getParent() != null) {
            throw new IllegalStateException("The specified child already has a parent. You must call removeView() on the child's parent first.");
        }

        // Params that checkLayoutParams rejects go through fixLayoutParams, which subclasses may
        // replace.
        if (!checkLayoutParams(params)) {
            params = fixLayoutParams(params);
        }
        child.setLayoutParams(params);

        if (index < 0) {
            index = childCount;
        }

        Widget[] d = this.children;
        final int count = childCount;
        final int size = d.length;

        if (index == count) {
            if (size == count) {
                this.children = new Widget[size + 12];
                System.arraycopy(d, 0, this.children, 0, size);
                d = this.children;
            }

            d[childCount++] = child;
        } else if (index < count) {
            // When the array is full, the copy into the larger array leaves a gap at index instead
            // of shifting in place.
            if (size == count) {
                this.children = new Widget[size + 12];
                System.arraycopy(d, 0, this.children, 0, index);
                System.arraycopy(d, index, this.children, index + 1, count - index);
                d = this.children;
            } else {
                System.arraycopy(d, index, d, index + 1, count - index);
            }

            d[index] = child;

            childCount++;
        } else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + count);
        }

        // Set last, so an insert that throws leaves the child without a parent.
        child.parent = this;
    }

    protected final void measureChildWithMargins(Widget child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        // Child params must be MarginLayoutParams, or this cast throws ClassCastException.
        // Padding, the child's margins and the used size are all subtracted from the parent spec
        // size.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, this.paddingLeft + this.paddingRight + lp.marginLeft + lp.marginRight + widthUsed, lp.width);

        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, this.paddingTop + this.paddingBottom + lp.marginTop + lp.marginBottom + heightUsed, lp.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public void draw(GL10 gl) {

        // Unlike draw(Painter), this does no dirty-rect or enabled-state check; only visibility
        // stops it.
        if (!this.visible) {
            return;
        }

        final Rect bounds = this.bounds;
        if (this.background != null) {
            // The horizontal offset received from the parent shifts the background and is passed
            // to each child, so the whole subtree moves together.
            this.background.drawGl(gl, bounds.left + getOffset(), bounds.top);
        }

        final int childCount = this.childCount;
        final Widget[] d = children;

        for (int i = 0; i < childCount; i++) {
            final Widget child = d[i];
            if (child != null) {
                child.setOffset(getOffset());
                child.draw(gl);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent e) {
        int childCount = this.childCount;
        final Widget[] d = children;

        // Starts from the last child, and the first child that returns true ends the search.
        for (int i = childCount - 1; i >= 0; i--) {
            if (d[i].dispatchKeyEvent(keyCode, e)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (this.visible) {

            // Records this group's own touch state before any child sees the event.
            super.dispatchTouchEvent(ev);

            final int action = ev.getAction();
            final int tx = (int) ev.getX();
            // Same statusBarHeight shift that Widget.dispatchTouchEvent applies before hit testing.
            final int ty = (int) (ev.getY() - StageImageUtils.statusBarHeight);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (focusedChild != null) {
                        focusedChild = null;
                    }
                    // Searches from the last child down and stops at the first visible, enabled
                    // child under the point that returns true. hitTest counts the right and bottom
                    // edges as inside.
                    int i = childCount - 1;
                    Widget[] d = children;
                    Widget child;
                    while (i >= 0) {
                        child = d[i];
                        if (child.visible) {
                            if (child.isEnabledByState() && child.hitTest(tx, ty)) {
                                if (child.dispatchTouchEvent(ev)) {
                                    focusedChild = child;
                                    handled = true;
                                    break;
                                }
                            }
                        }
                        --i;
                    }
                    break;
                // MOVE, UP and other actions go only to focusedChild. This path never clears it,
                // so it stays set until the next DOWN.
                default:
                    if (focusedChild != null) {
                        handled = focusedChild.dispatchTouchEvent(ev);
                    }
            }

        }
        return handled;
    }

    /**
     * Hook for subclasses; the default accepts any non-null params.
     */
    protected boolean checkLayoutParams(LayoutParams p) {

        return p != null;
    }

    @Override
    public final void setDepth(int depth) {

        final int childCount = this.childCount;
        final Widget[] d = children;

        // Every child gets the same depth as the group.
        for (int i = 0; i < childCount; i++) {
            d[i].setDepth(depth);
        }

        super.setDepth(depth);
    }

    @Override
    public final void moveTo(int dx, int dy) {

        final int childCount = this.childCount;
        final Widget[] d = children;

        for (int i = 0; i < childCount; i++) {
            Widget child = d[i];
            // A child's position is read as its offset inside the group. Example: a child at
            // position (10, 5), with the group moved to (100, 200), gets its top-left at (110,
            // 205) and keeps its size.
            child.moveTo(child.position.x + dx, child.position.y + dy);
        }

        super.moveTo(dx, dy);
    }

    protected LayoutParams fixLayoutParams(LayoutParams p) {
        return p;
    }

    @Override
    public Widget findByName(String name) {
        Widget result = this;
        // Names compare without case, and the name must not be null, which find guards. Children
        // are searched depth first and the first match wins.
        if (!name.equalsIgnoreCase(this.name)) {
            final Widget[] d = children;
            final int childCount = this.childCount;

            for (int i = 0; i < childCount; i++) {
                result = d[i].find(name);

                if (result != null) {
                    return result;
                }
            }
            result = null;
        }
        return result;
    }

    public final void removeViewAt(int index) {

        removeChildAt(index);
    }

    /**
     * A widget that is not a child is ignored.
     */
    public final void removeView2(Widget view) {

        int index = indexOfChild(view);
        if (index >= 0) {
            removeChildAt(index);
        }
    }

    @Override
    public final void setTag(Object tag) {

        super.setTag(tag);

        final int childCount = this.childCount;
        final Widget[] d = children;

        // The same tag goes to every descendant, so findByTag on the group returns the group
        // itself for that tag.
        for (int i = 0; i < childCount; i++) {
            d[i].setTag(tag);
        }
    }

    @Override
    public void setVisible(boolean visible) {

        final int childCount = this.childCount;
        final Widget[] d = children;

        // Children change first, then the group, and each setVisible call adds its bounds to the
        // dirty area.
        for (int i = 0; i < childCount; i++) {
            d[i].setVisible(visible);
        }

        super.setVisible(visible);
    }

    /**
     * Returning true keeps DOWN events from reaching the children in dispatchTouch and ends a
     * focused child's gesture early.
     */
    public boolean interceptTouch(int action, Point event) {
        return false;
    }

    public final int indexOfChild(Widget child) {

        final int childCount = this.childCount;
        final Widget[] d = children;

        for (int i = 0; i < childCount; i++) {
            // Compares with equals, so the first child equal to the argument wins.
            if (d[i].equals(child)) {
                return i;
            }
        }

        return -1;
    }

    public final Widget getChildAt(int index) {

        Widget result;
        try {
            // An index outside the array gives null. Indexes from childCount up to the capacity
            // also give null, since those slots are empty.
            result = children[index];
        } catch (IndexOutOfBoundsException e) {
            result = null;
        }
        return result;
    }

    public final void setBackgroundImage(String image) {

        // Visibility 0 uses the no-argument ImageSprite constructor, and any other value uses the
        // byte constructor.
        background = getVisibility() == 0
                ? new ImageSprite()
                : new ImageSprite((byte) 0);

        background.path = image;
        background.load();
    }

    public final void showPanel(boolean visible) {
        // Acts on the popup or, failing that, on the first active child found in nested groups.
        // Nothing happens when neither exists.
        Widget panel = getActiveChild();
        if (panel != null) {
            panel.setVisible(visible);
            if (visible) {
                // Pins the panel to the bottom of the screen at its layout height, measured
                // EXACTLY to this group's layout width. Example: screenHeight 800 and height 120
                // give top 680 and bottom 800.
                int panelHeight = panel.getLayoutParams().height;
                int panelTop = YYMusicScreen.screenHeight - panelHeight;

                panel.measure(
                        View.MeasureSpec.makeMeasureSpec(
                        layoutRight - layoutLeft, 0x40000000),
                        View.MeasureSpec.makeMeasureSpec(
                        panelHeight, 0x40000000));

                panel.layout(0, panelTop,
                        getMeasuredWidth(),
                        panelTop + panelHeight);

                invalidate();
            }
        }
    }

    @Override
    public boolean dispatchTouch(int action, Point event) {
        Rect tempRect = this.tempRect;
        
        boolean handled = true;

        // Action 0 is DOWN, 1 is UP and 3 is CANCEL, as in MotionEvent.
        if (action == 0) {

            if (this.focusedChild != null) {
                this.focusedChild = null;
            }

            if (!interceptTouch(action, event)) {
                int i = childCount - 1;
                Widget[] d = children;
                Widget child;
                while (i >= 0) {
                    child = d[i];
                    if (child.visible) {
                        if (child.isEnabledByState()) {
                            // Rect.contains leaves out the right and bottom edges, unlike hitTest
                            // in dispatchTouchEvent.
                            if (child.bounds.contains(event.x, event.y)) {
                                if (child.dispatchTouch(action, event)) {
                                    this.focusedChild = child;
                                    // The child that takes DOWN becomes focused, and the group
                                    // reports the event handled without running its own onTouch.
                                    return handled;
                                }
                            }
                        }
                    }
                    --i;
                }
            }
        }

        final boolean up = action == 1 || action == 3;
        Widget focused = this.focusedChild;
        if (focused == null) {
            // With no focused child, the group handles the event itself through
            // Widget.dispatchTouch.
            handled = super.dispatchTouch(action, event);
        } else if (interceptTouch(action, event)) {
            focused.dispatchTouch(action, event);
            this.focusedChild = null;
        } else {
            // UP and CANCEL end the gesture, so focus is dropped before the last event is
            // forwarded.
            if (up) {
                this.focusedChild = null;
            }
            handled = focused.dispatchTouch(action, event);
        }

        return handled;
    }

    /**
     * Only direct children that are groups are asked for their popup or nested active child. The
     * first non-null answer in array order wins.
     */
    public Widget findActiveChild() {

        Widget result = null;
        Widget[] d = children;
        final int childCount = this.childCount;

        int i = 0;
        while (true) {
            if (i >= childCount) {
                break;
            }

            final Widget child = d[i];
            if (child instanceof LayoutGroup) {
                result = ((LayoutGroup) child).getActiveChild();
                if (result != null) {
                    break;
                }
            }

            ++i;
        }
        return result;
    }

    public final void inflatePopup(String layout) {

        // The popup starts hidden; showPanel can make it visible.
        this.popupView = new LayoutInflater2().inflate(layout, null, false);
        this.popupView.setVisible(false);
    }

    public final void removeAllViews() {

        final int count = this.childCount;
        if (count > 0) {
            final Widget[] d = children;

            // The count is zeroed before the slots are cleared. Each removed child has its parent
            // field reset, so it can be added to another group.
            this.childCount = 0;
            for (int i = count - 1; i >= 0; --i) {
                d[i].parent = null;

                d[i] = null;
            }
        }
    }

    public final int getChildCount() {

        return this.childCount;
    }

    @Override
    public void recycle() {
        if (this.background != null) {
            this.background.recycle();
        }

        final int childCount = this.childCount;
        final Widget[] d = children;

        for (int i = 0; i < childCount; i++) {
            d[i].recycle();
        }

        // After the children, the popup or a nested active child is recycled too.
        Widget popup = getActiveChild();
        if (popup != null) {
            popup.recycle();
        }
    }

    public final void resetAnimations() {
        int count = this.childCount;
        Widget[] d = children;
        Widget child;
        // Only direct children that are ModeImageView instances have their touch state reset to 0.
        for (int i = count - 1; i >= 0; i--) {
            child = d[i];
            if (child instanceof ModeImageView) {
                child.resetTouchState();
            }
        }
    }

    public final Widget getActiveChild() {

        // A popup takes precedence over any active child of nested groups.
        return this.popupView != null ? this.popupView : findActiveChild();
    }

    public final boolean hasActiveChild() {

        return getActiveChild() != null;
    }

    public final boolean isActiveVisible() {

        Widget child = getActiveChild();

        return child != null ? child.visible : false;
    }

    @Override
    public void performLayout() {

        // The group places nothing itself here; each child runs its own layout pass.
        final int childCount = this.childCount;
        final Widget[] d = children;

        for (int i = 0; i < childCount; i++) {
            d[i].performLayout();
        }
    }
}
