/*
 * Layout parameters carrying a gravity bit mask, which is read from a gravity attribute when built
 * from XML.
 */
package com.obnorel.ui;

import org.xmlpull.v1.XmlPullParser;

public final class GravityLayoutParams extends MarginLayoutParams {
    /**
     * The no-argument and copy constructors keep this at 3; the copy constructor does not take
     * gravity from its source.
     */
    public int gravity = 3;

    public GravityLayoutParams() {
        super(-1, -1);
    }

    public GravityLayoutParams(LayoutParams source) {
        super(source);
    }

    /**
     * Horizontal gravity defaults to 3 (Gravity.LEFT) when none is given. Any value containing
     * "center", including center_horizontal or center_vertical, also adds 17: "center" gives 3 |
     * 17 = 19.
     */
    public GravityLayoutParams(XmlPullParser parser) {
        super(parser);
        // Cleared so that the checks below build the mask from the attribute alone.
        this.gravity = 0;
        String gs = getAttribute(parser, "gravity");
        // Only the first matching horizontal word counts, so "left|right" gives 3, and
        // "right|bottom" gives 5 | 80 = 85.
        if (!(gs == null || gs.indexOf("left") == -1)) {
            this.gravity |= 3;
        } else if (!(gs == null || gs.indexOf("center_horizontal") == -1)) {
            this.gravity |= 1;
        } else if (!(gs == null || gs.indexOf("right") == -1)) {
            this.gravity |= 5;
        } else {
            this.gravity |= 3;
        }
        if (!(gs == null || gs.indexOf("top") == -1)) {
            this.gravity |= 48;
        } else if (!(gs == null || gs.indexOf("center_vertical") == -1)) {
            this.gravity |= 16;
        } else if (!(gs == null || gs.indexOf("bottom") == -1)) {
            this.gravity |= 80;
        }
        if (gs == null || gs.indexOf("center") == -1) {
            return;
        }
        this.gravity |= 17;
    }
}
