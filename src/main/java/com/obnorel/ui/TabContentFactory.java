package com.obnorel.ui;

/** Used in {@link TabSpec} to specify the contents within the tab. */
interface TabContentFactory {
  /**
   * Creates the Widget to be used as content.
   * 
   * @return The Widget you have created for the content.
   */
  Widget createContent();

  /**
   * Called on the old tab's factory before the new tab creates its content.
   */
  void release();
}
