/*
 * Declares an empty interface with no methods to implement.
 */
package com.obnorel.ui;

public interface ListCallback {
}
