/*
 * Adds four margins to the layout params, read from one margin attribute or from one attribute per
 * side, and scales them by the same AppState factors used for the sizes.
 */
package com.obnorel.ui;

import com.obnorel.AppState;

import org.xmlpull.v1.XmlPullParser;

public class MarginLayoutParams extends LayoutParams {

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    /**
     * The constructors that do not take a parser leave all margins at 0.
     */
    public MarginLayoutParams(int width, int height) {

        super(width, height);
    }

    public MarginLayoutParams(LayoutParams source) {

        super(source);
    }

    public MarginLayoutParams(XmlPullParser parser) {

        super(parser);

        int margin = getIntAttribute(parser, "margin");
        // A positive margin overrides the per-side attributes. Zero or a missing value falls back
        // to them, and each missing side reads as 0.
        if (margin > 0) {
            this.marginLeft = margin;
            this.marginTop = margin;
            this.marginRight = margin;
            this.marginBottom = margin;
        } else {
            this.marginLeft = getIntAttribute(parser, "marginLeft");
            this.marginTop = getIntAttribute(parser, "marginTop");
            this.marginRight = getIntAttribute(parser, "marginRight");
            this.marginBottom = getIntAttribute(parser, "marginBottom");
        }

        // Bit 0x1 scales top and bottom by density and left and right by lastVolume. It is
        // separate from bit 0x2, which picks density for the height, so scaletype 3 uses density
        // for both.
        if ((this.scaleType & 0x1) != 0) {
            this.marginLeft *= AppState.lastVolume;
            this.marginTop *= AppState.density;
            this.marginRight *= AppState.lastVolume;
            this.marginBottom *= AppState.density;
        } else {
            this.marginLeft *= AppState.lastVolume;
            this.marginTop *= AppState.lastVolume;
            this.marginRight *= AppState.lastVolume;
            this.marginBottom *= AppState.lastVolume;
        }
    }
}
