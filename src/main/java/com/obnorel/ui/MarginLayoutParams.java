package com.obnorel.ui;

import com.obnorel.MusicUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * Adds four margins read from XML, scaled like sizes.
 */
public class MarginLayoutParams extends LayoutParams {

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public MarginLayoutParams(int width, int height) {

        super(width, height);
    }

    public MarginLayoutParams(LayoutParams source) {

        super(source);
    }

    public MarginLayoutParams(XmlPullParser parser) {

        super(parser);

        int margin = getIntAttribute(parser, "margin");
        // A positive "margin" overrides all four per-side attributes.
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

        // Bit 0x1 scales top and bottom by density and left and right by lastVolume. Without it,
        // all four use lastVolume.
        if ((this.scaleType & 0x1) != 0) {
            this.marginLeft *= MusicUtils.lastVolume;
            this.marginTop *= MusicUtils.density;
            this.marginRight *= MusicUtils.lastVolume;
            this.marginBottom *= MusicUtils.density;
        } else {
            this.marginLeft *= MusicUtils.lastVolume;
            this.marginTop *= MusicUtils.lastVolume;
            this.marginRight *= MusicUtils.lastVolume;
            this.marginBottom *= MusicUtils.lastVolume;
        }
    }
}
