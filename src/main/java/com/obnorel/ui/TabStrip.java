/*
 * Horizontal row holding a tab host's indicators; views added without layout params get
 * zero-margin WeightedLayoutParams so they sit edge to edge.
 */
package com.obnorel.ui;

/**
 * Holds the tab indicators of a {@link TabHostView}.
 */
final class TabStrip extends AppViewGroup {
  final TabHostView tabHost;

  public TabStrip( TabHostView tabHost ) {
    super();
    this.tabHost = tabHost;
    this.setOrientation( HORIZONTAL );
  }

  @Override
  public final void addView( Widget view ) {
    // 没有布局参数时使用零边距
    if ( view.getLayoutParams() == null ) {
      // Only views that lack params are changed; params set elsewhere are kept.
      MarginLayoutParams layout_params = new WeightedLayoutParams();
      layout_params.marginLeft = 0;
      layout_params.marginTop = 0;
      layout_params.marginRight = 0;
      layout_params.marginBottom = 0;
      view.setLayoutParams( layout_params );
    }
    super.addView( view );
  }
}
