package com.obnorel.ui;

/** Used in {@link TabSpec} to specify the tab indicator. */
interface TabIndicatorFactory {
    /**
     * Creates the Widget to be used as indicator.
     * 
     * @return The Widget you have created for the indicator.
     */
    Widget createIndicator();
}
