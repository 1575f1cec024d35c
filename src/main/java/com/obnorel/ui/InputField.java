/*
 * Wraps one Android EditText as a widget placed over the current activity's content. The setters
 * only store the hint, padding, width and single-line flag. show() applies them, puts the text box
 * in a new vertical LinearLayout, adds that layout as an extra content view and records it in a
 * static list. recycle() hides the soft keyboard and detaches every recorded layout.
 */
package com.obnorel.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnorel.AppState;

import java.util.ArrayList;

public final class InputField extends Widget {
	/**
	 * Static, so each constructor call replaces it, and show() and recycle() act on the text box
	 * made last.
	 */
	public static EditText inputView;
	public static LinearLayout inputLayout;
	public String hint;
	public int width;
	public int height;
	public int zIndex;
	public int offsetY;
	public int leftPadding;
	public int topPadding;
	public int singleLine;
	public static ArrayList inputViews = new ArrayList();
	public static ArrayList inputLayouts = new ArrayList();

	public InputField(Context context) {
		inputView = new EditText(context);
		inputViews.add(inputView);
	}

	/**
	 * Empties every layout shown so far, detaches it from its parent and clears inputLayouts.
	 */
	public static void removeAllInputs() {
		int size = inputLayouts.size();
		for (int i = 0; i < size; i++) {
			LinearLayout layout = (LinearLayout) inputLayouts.get(i);
			// Removing the children first frees the shared EditText, so a later show() can add it
			// to a fresh layout; an Android view may have only one parent.
			layout.removeAllViews();
			if (layout.getParent() != null) {
				((ViewGroup) layout.getParent()).removeView(layout);
			}
		}
		inputLayouts.clear();
	}

	@Override
	public final int getVisibility() {
		return zIndex;
	}

	public final void setPaddingLeft(int value) {
		leftPadding = value;
	}

	public final void setHint(String value) {
		hint = value;
	}

	public final void setPaddingTop(int value) {
		topPadding = value;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final void show() {
		inputView.setHint(hint);
		// In single-line mode sizes scale with density: at 2.0 the padding is 50 px left and 10 px
		// top and bottom, and the text size value is 44.
		if (singleLine == 1) {
			inputView.setSingleLine(true);
			inputView.setPadding((int) (25.0f * AppState.density), (int) (AppState.density * 5.0f), 0, (int) (AppState.density * 5.0f));
			inputView.setTextSize(22.0f * AppState.density);
			Drawable drawable = AppState.context.getResources().getDrawable(com.obnorel.R.drawable.sarchfarm_short);
			inputView.setBackgroundDrawable(drawable);
		}
		inputLayout = new LinearLayout(AppState.context);
		inputLayout.setOrientation(1);
		inputLayout.addView(inputView);
		inputLayout.setPadding(leftPadding, topPadding, 0, 0);
		// -1 is MATCH_PARENT; the width is then replaced by the stored width, while the height
		// keeps filling the parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		lp.width = width;
		inputLayouts.add(inputLayout);
		AppState.currentActivity.addContentView(inputLayout, lp);
	}

	public final void setHeight(int value) {
		height = value;
	}

	public final void setOffsetY(int value) {
		offsetY = value;
	}

	@Override
	public final void recycle() {
		((InputMethodManager) AppState.context.getSystemService("input_method")).hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		// Runs after the keyboard is hidden, because the window token is read from the EditText
		// while it is still attached.
		removeAllInputs();
		super.recycle();
	}

	public final void setSingleLine(int value) {
		singleLine = value;
	}

	@Override
	public final void setVisibility(int value) {
		zIndex = value;
	}
}
