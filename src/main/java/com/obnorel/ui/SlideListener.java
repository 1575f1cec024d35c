package com.obnorel.ui;

/**
 * Declared by whomever wants to listen to your slide banner, similar to ClickListeners.
 */
public interface SlideListener {
	/**
	 * Called when a slide is clicked.
	 */
	public void onItemClick(Object tag);
}
