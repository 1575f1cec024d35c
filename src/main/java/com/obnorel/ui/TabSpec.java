package com.obnorel.ui;

/**
 * Wrapper for the components of a tab descriptor.
 * 
 * Used by {@link TabHostView#addTab(TabSpec)}
 */
public final class TabSpec {
  private String tag; // 每个标签的标识

  TabIndicatorFactory indicatorFactory; // 指示器工厂
  TabContentFactory contentFactory; // 内容工厂

  final TabHostView tabHost;

  /**
   * The tag identifies the tab for selectTab and for the per-tag work in setCurrentTab.
   */
  private TabSpec( TabHostView tabHost, String tag ) {
    this.tabHost = tabHost;
    this.tag = tag;
  }

  /**
   * The byte argument only picks this constructor and is ignored.
   */
  TabSpec( TabHostView tabHost, String tag, byte unused ) {
    this( tabHost, tag );
  }

  /**
   * Specify a label as the tab indicator.
   */
  public final TabSpec setIndicator( Widget label ) {
    // The indicator is this same widget, not a copy.
    this.indicatorFactory = new ViewIndicatorFactory( tabHost, label, ( byte ) 0 );
    return this;
  }

  /**
   * Specify the layout tag from which the tab content is inflated.
   */
  public final TabSpec setContent( String tag ) {
    // The content is inflated again on every selection of this tab.
    this.contentFactory = new LazyContentFactory( tabHost, tag, ( byte ) 0 );
    return this;
  }

  /**
   * The tag of the tab which uniquely identifies this tab.
   * 
   * @return the tag of this tab
   */
  public final String getTag() {
    return tag;
  }

}
