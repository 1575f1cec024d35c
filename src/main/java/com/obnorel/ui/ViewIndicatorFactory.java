package com.obnorel.ui;

/** Supplies a given view as the indicator for a tab. */
final class ViewIndicatorFactory implements TabIndicatorFactory {
  final TabHostView tabHost;
  private final Widget view;

  private ViewIndicatorFactory( TabHostView tabHost, Widget view ) {
    this.tabHost = tabHost;
    this.view = view;
  }

  ViewIndicatorFactory( TabHostView tabHost, Widget view, byte unused ) {
    this( tabHost, view );
  }

  @Override
  public final Widget createIndicator() {
      // Returns the same widget on every call, so it belongs to one strip only.
      return this.view;
    }
}
