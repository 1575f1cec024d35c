package com.obnorel.ui;

/**
 * Type of the screen's action and state listener fields; it declares no members.
 */
public interface UiListener {
}
