/*
 * Single-method interface for objects that can be told to refresh.
 */
package com.obnorel.ui;

public abstract interface Refreshable {
	public abstract void refresh();
}
