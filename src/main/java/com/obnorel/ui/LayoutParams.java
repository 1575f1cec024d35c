/*
 * Holds a widget's requested width and height and a scaletype bit set, given in code or read from
 * the attributes of an XML layout tag. Sizes are pixel counts or the markers -1 and -2, and
 * positive parsed sizes are scaled by factors from AppState.
 */
package com.obnorel.ui;

import com.obnorel.AppState;

import org.xmlpull.v1.XmlPullParser;

public class LayoutParams {

    public int scaleType = 0;
    public int width;
    public int height;

    LayoutParams() {
    }

    public LayoutParams(int width, int height) {

        this.width = width;
        this.height = height;
    }

    /**
     * Copies only width and height, so scaleType stays 0.
     */
    public LayoutParams(LayoutParams source) {

        this.width = source.width;
        this.height = source.height;
    }

    public LayoutParams(XmlPullParser parser) {

        // Read before the sizes because readSizeAttributes checks its bits.
        this.scaleType = getIntAttribute(parser, "scaletype");

        readSizeAttributes(parser, "width", "height");
    }

    protected static String getAttribute(XmlPullParser parser, String attribute) {

        return parser.getAttributeValue(null, attribute);
    }

    protected static int getIntAttribute(XmlPullParser parser, String attribute) {

        String value = getAttribute(parser, attribute);
        // A missing attribute reads as 0. A value that is not a base-10 integer throws
        // NumberFormatException.
        return value != null ? Integer.parseInt(value, 10) : 0;
    }

    protected static float getFloatAttribute(XmlPullParser parser, String attribute) {

        float result = 0.0f;
        String value = getAttribute(parser, attribute);

        // A missing attribute gives 0.0. Text that is not a float throws NumberFormatException.
        return value != null ? Float.parseFloat(value) : result;
    }

    // -1 stands for match_parent, -2 for wrap_content
    protected final void readSizeAttributes(XmlPullParser parser, String width, String height) {

        String value = getAttribute(parser, width);
        // The marker words compare without case, so MATCH_PARENT works too.
        if (value != null && value.equalsIgnoreCase("match_parent")) {
            this.width = -1;
        } else {
            if (value != null && value.equalsIgnoreCase("wrap_content")) {
                this.width = -2;
            } else {
                this.width = getIntAttribute(parser, width);
                // Only positive sizes are scaled by AppState.lastVolume. Zero and negative
                // numbers stay as written.
                if (this.width > 0) {
                    this.width *= AppState.lastVolume;
                }
            }
        }

        value = getAttribute(parser, height);
        if (value != null && value.equalsIgnoreCase("match_parent")) {
            this.height = -1;
        } else {
            if (value != null && value.equalsIgnoreCase("wrap_content")) {
                this.height = -2;
            } else {
                this.height = getIntAttribute(parser, height);
                if (this.height > 0) {
                    // Bit 0x2 scales the height by AppState.density instead. Example: 40 at
                    // density 1.5 gives 60, and the cast truncates.
                    if ((scaleType & 0x2) != 0) {
                        this.height = (int) (this.height * AppState.density);
                    } else {
                        this.height = (int) (this.height * AppState.lastVolume);
                    }
                }
            }
        }
    }
}
