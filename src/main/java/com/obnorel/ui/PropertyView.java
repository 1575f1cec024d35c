package com.obnorel.ui;

import com.obnorel.AppState;

import java.lang.reflect.Method;

/**
 * Reads width, height and offset as strings from API methods named by the *Name fields. Each
 * method is resolved once and then cached.
 */
public class PropertyView extends Widget {
	int defaultValue = 0;

	int minValue = 0;

	String widthName;

	String heightName;

	String offsetName;

	String name2;

	private Method widthMethod;

	private Method heightMethod;

	private Method offsetMethod;

	PropertyView() {
	}

	@Override
	final void onAttach() {
	}

	public final int getWidth2() {
		if (widthMethod == null) {
			widthMethod = AppState.findApiMethod(widthName);
		}
		String str = AppState.invokeStringNoArg(widthMethod);
		// Null or empty text gives 0. Unlike height and offset, a negative width is returned
		// unchanged. Non-numeric text makes parseInt throw.
		return str != null && str.length() != 0 ? Integer.parseInt(str) : 0;
	}

	public final int getHeight2() {
		int result = 0;
		if (heightMethod == null) {
			heightMethod = AppState.findApiMethod(heightName);
		}
		String str = AppState.invokeStringNoArg(heightMethod);
		if (str != null && str.length() != 0) {
			int height = Integer.parseInt(str);
			if (height >= 0) {
				result = height;
			}
		}
		return result;
	}

	public final int getOffset2() {
		int result = 0;
		if (offsetMethod == null) {
			offsetMethod = AppState.findApiMethod(offsetName);
		}
		String str = AppState.invokeStringNoArg(offsetMethod);
		if (str != null && str.length() != 0) {
			int offset = Integer.parseInt(str);
			if (offset >= 0) {
				result = offset;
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
		widthMethod = null;
		heightMethod = null;
		offsetMethod = null;
		widthName = null;
		heightName = null;
		offsetName = null;
		name2 = null;
	}
}
