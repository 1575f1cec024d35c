package com.obnorel.ui;

import com.obnorel.AppState;

import java.lang.reflect.Method;

/**
 * Reads the minimum, maximum and value as strings from API methods named by the *Name fields.
 * Each method is resolved once and then cached.
 */
public class PropertyView extends Widget {
	int defaultValue = 0;

	int minValue = 0;

	String minName;

	String maxName;

	String valueName;

	String changeMethodName;

	private Method minMethod;

	private Method maxMethod;

	private Method valueMethod;

	PropertyView() {
	}

	@Override
	final void onAttach() {
	}

	public final int getMin() {
		if (minMethod == null) {
			minMethod = AppState.findApiMethod(minName);
		}
		String str = AppState.invokeStringNoArg(minMethod);
		// Null or empty text gives 0. Unlike the maximum and value, a negative minimum is returned
		// unchanged. Non-numeric text makes parseInt throw.
		return str != null && str.length() != 0 ? Integer.parseInt(str) : 0;
	}

	public final int getMax() {
		int result = 0;
		if (maxMethod == null) {
			maxMethod = AppState.findApiMethod(maxName);
		}
		String str = AppState.invokeStringNoArg(maxMethod);
		if (str != null && str.length() != 0) {
			int max = Integer.parseInt(str);
			if (max >= 0) {
				result = max;
			}
		}
		return result;
	}

	public final int getValue() {
		int result = 0;
		if (valueMethod == null) {
			valueMethod = AppState.findApiMethod(valueName);
		}
		String str = AppState.invokeStringNoArg(valueMethod);
		if (str != null && str.length() != 0) {
			int value = Integer.parseInt(str);
			if (value >= 0) {
				result = value;
			}
		}
		return result;
	}

	@Override
	public void draw(Painter painter) {
	}

	/**
	 * Clears the cached methods along with their names, so a reused view must be given names and
	 * looked up again.
	 */
	@Override
	public void recycle() {
		super.recycle();
		minMethod = null;
		maxMethod = null;
		valueMethod = null;
		minName = null;
		maxName = null;
		valueName = null;
		changeMethodName = null;
	}
}
