/*
 * Keeps one bounding rectangle. union grows it to cover each rectangle added, clear empties it,
 * and getRect returns the live instance, so any change a caller makes to that Rect changes the
 * tracker.
 */
package com.obnorel;

import android.graphics.Rect;

public final class DirtyRectTracker {
  private Rect rect;
  
  public DirtyRectTracker() {
    rect = new Rect();
  }
  
  public final void clear() {
    if (rect != null) {
      rect.setEmpty();
    }
  }
  
  public final void union(Rect rectNew) {
    if (rect !=null && rectNew != null) {
      rect.union(rectNew);
    }
  }
  
  public final Rect getRect() {
    return rect;
  }
}
