/*
 * Callback that Widget.runCommand calls when a widget has no command set.
 */
package com.obnorel.ui;

public interface Refreshable2 {

    public void refresh();
}
