/*
 * Layout parameters that add a weight and a gravity flag to margin parameters. The constructors
 * differ in the width and height passed up and in the weight: the no-argument form sets 1, the int
 * form sets 0, and the byte and copy forms leave the Java default of 0. Gravity stays -1 except in
 * the XML form.
 */
package com.obnorel.ui;

import org.xmlpull.v1.XmlPullParser;

public final class WeightedLayoutParams extends MarginLayoutParams {
	public int gravity = -1;
	public float weight;

	public WeightedLayoutParams() {
		super(0, -1);
		weight = 1.0f;
	}

	public WeightedLayoutParams(byte b) {
		super(0, 0);
	}

	public WeightedLayoutParams(int widthSpec) {
		super(widthSpec, -2);
		weight = 0.0f;
	}

	public WeightedLayoutParams(LayoutParams src) {
		super(src);
	}

	public WeightedLayoutParams(XmlPullParser xml) {
		super(xml);
		weight = getFloatAttribute(xml, "weight");
		String g = getAttribute(xml, "gravity");
		int gravVal = 0;
		// Names are matched ignoring case, and NONE, a missing attribute or an unknown name give
		// 0. The combined names are unions of the single flags, for example CENTER 17 = 16 | 1 and
		// FILL 119 = 112 | 7.
		if (g != null && !g.equalsIgnoreCase("NONE")) {
			if (g.equalsIgnoreCase("TOP")) {
				gravVal = 48;
			} else if (g.equalsIgnoreCase("BOTTOM")) {
				gravVal = 80;
			} else if (g.equalsIgnoreCase("LEFT")) {
				gravVal = 3;
			} else if (g.equalsIgnoreCase("RIGHT")) {
				gravVal = 5;
			} else if (g.equalsIgnoreCase("CENTER_VERTICAL")) {
				gravVal = 16;
			} else if (g.equalsIgnoreCase("FILL_VERTICAL")) {
				gravVal = 112;
			} else if (g.equalsIgnoreCase("CENTER_HORIZONTAL")) {
				gravVal = 1;
			} else if (g.equalsIgnoreCase("FILL_HORIZONTAL")) {
				gravVal = 7;
			} else if (g.equalsIgnoreCase("CENTER")) {
				gravVal = 17;
			} else if (g.equalsIgnoreCase("FILL")) {
				gravVal = 119;
			}
		}
		gravity = gravVal;
	}
}
