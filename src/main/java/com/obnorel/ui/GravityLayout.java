/*
 * Stacks its children in one shared area, sizing itself to the largest child and placing each
 * visible child by that child's own gravity. onMeasure adds the container's padding and margins to
 * the largest measured child and resolves the sum against the specs. onLayout computes the inner
 * area from the same padding and margins and aligns each child inside it. Children carry
 * GravityLayoutParams: the generate methods create them, checkLayoutParams accepts only that type,
 * and fixLayoutParams converts other types, which the cast in onLayout expects. laidOut becomes
 * true after a size change or a layout pass.
 */
package com.obnorel.ui;

import android.graphics.Rect;

import org.xmlpull.v1.XmlPullParser;

public class GravityLayout extends LayoutGroup {
    private final Rect contentBounds;
    private final Rect childBounds;
    private int gravity;
    private int marginLeft;
    /**
     * When true, invisible children also count toward the measured size, though onLayout still
     * skips them.
     */
    boolean measureHidden;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    protected boolean fitToContent;
    boolean laidOut;

    public GravityLayout() {
        this.measureHidden = false;
        this.marginLeft = 0;
        this.marginTop = 0;
        this.marginRight = 0;
        this.marginBottom = 0;
        this.contentBounds = new Rect();
        this.childBounds = new Rect();
        this.gravity = 119;
        this.fitToContent = true;
        this.laidOut = false;
    }

    @Override
    protected final LayoutParams generateDefaultLayoutParams2()
    {
        return new GravityLayoutParams();
    }

    @Override
    public final LayoutParams generateLayoutParams(XmlPullParser attrs)
    {
        return new GravityLayoutParams(attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            Widget child = this.getChildAt(i);
            if(this.measureHidden || child.visible) {
                // Each child is measured against the full specs with zero used space, because
                // children overlap rather than share room.
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        // Example: a widest child of 100 with padding 5 and 5 and margins 0 gives 110. That is
        // raised to at least the default width before resolveSize applies the spec.
        maxWidth += this.paddingLeft + this.paddingRight + this.marginLeft + this.marginRight;
        maxHeight += this.paddingTop + this.paddingBottom + this.marginTop + this.marginBottom;
        maxWidth = Math.max(maxWidth, this.getDefaultWidth());
        maxHeight = Math.max(maxHeight, this.getDefaultHeight());
        this.setMeasuredSize(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.laidOut = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = this.getChildCount();
        // The inner area is in local coordinates starting at 0. For example, left 0, right 300 and
        // padding 10 on each side give innerLeft 10 and innerRight 290.
        int innerLeft = this.paddingLeft + this.marginLeft;
        int innerRight = right - left - this.paddingRight - this.marginRight;
        int innerTop = this.paddingTop + this.marginTop;
        int innerBottom = bottom - top - this.paddingBottom - this.marginBottom;
        this.laidOut = true;

        for(int i = 0; i < childCount; ++i) {
            Widget child = this.getChildAt(i);
            if (child.visible) {
                GravityLayoutParams lp = (GravityLayoutParams)child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int gravity = lp.gravity;
                // Gravity -1 pins the child to the inner top-left corner and ignores the child's
                // margins.
                if (gravity != -1) {
                    int childLeft;
                    int childTop;
                    // Masked value 1 centres, 5 aligns right, and anything else aligns left.
                    // Centring a 100-wide child in 10..290 gives 10 + (280 - 100)/2 = 100, plus
                    // marginLeft minus marginRight.
                    switch(gravity & 7) {
                        default:
                            childLeft = innerLeft + lp.marginLeft;
                            break;
                        case 1:
                            childLeft = innerLeft + (innerRight - innerLeft - width) / 2 + lp.marginLeft - lp.marginRight;
                            break;
                        case 3:
                            childLeft = innerLeft + lp.marginLeft;
                            break;
                        case 5:
                            childLeft = innerRight - width - lp.marginRight;
                    }

                    // Vertically, masked value 16 centres, 80 aligns to the bottom, and other
                    // values align to the top, mirroring the horizontal rules.
                    switch(gravity & 112)
                    {
                        default:
                            childTop = innerTop + lp.marginTop;
                            break;
                        case 16:
                            childTop = innerTop + (innerBottom - innerTop - height) / 2 + lp.marginTop - lp.marginBottom;
                            break;
                        case 48:
                            childTop = innerTop + lp.marginTop;
                            break;
                        case 80:
                            childTop = innerBottom - height - lp.marginBottom;
                    }

                    // Local positions become layout positions by adding this group's layoutLeft
                    // and layoutTop. The child keeps its measured size.
                    child.layout(this.layoutLeft + childLeft, this.layoutTop + childTop, this.layoutLeft + childLeft + width, this.layoutTop + childTop + height);
                } else {
                    child.layout(this.layoutLeft + innerLeft, this.layoutTop + innerTop, this.layoutLeft + innerLeft + width, this.layoutTop + innerTop + height);
                }
            }
        }

    }

    @Override
    protected final boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GravityLayoutParams;
    }

    @Override
    protected final LayoutParams fixLayoutParams(LayoutParams p) {
        return new GravityLayoutParams(p);
    }


}
