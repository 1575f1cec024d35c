/*
 * Empty interface that types IndexedListView's headerCallback; it declares no methods.
 */
package com.obnorel.ui;

public interface ListListener {
}
