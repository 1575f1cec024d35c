package com.obnorel.ui;

/**
 * Listener for an index changed event.
 */
public interface IndexListener {
	/**
	 * Called when an index is changed.
	 * 
	 * @param index new index
	 */
	public void onIndexChanged(int index);
}
