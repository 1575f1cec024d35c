/*
 * Callbacks the adapter fires when its row data changes, refreshes, empties or grows.
 */
package com.obnorel.ui;

interface AdapterListener {
	public abstract void onDataChanged();
	public abstract void onRefreshed();
	public abstract void onEmptied();
	public abstract void onItemsInserted(int firstIndex);
}
