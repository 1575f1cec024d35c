/*
 * Tab container laid out vertically, with a horizontal strip of indicators on top and a content
 * frame below. Tabs are added in order, so strip child k and tabSpecs entry k describe the same
 * tab. A touch that starts on the strip selects a tab when type 1 arrives: the previous tab's
 * content is released, the new content is built through its factory and swapped into the frame,
 * and the tag is saved as the "selTag" preference. Other touches are forwarded to the content
 * frame.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;

import com.a.a.a;
import com.obnorel.AppState;
import com.obnorel.SongSheetController;
import com.obnorel.SpecialTopics;
import com.obnorel.SquareCache;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Container for a tabbed view. This object holds two children: a strip of tab indicators and a content container whose contents depend on the current tab.
 * 
 * For how tabs are described, see {@link TabSpec}
 * 
 */
public final class TabHostView extends AppViewGroup {
  private List tabSpecs = new ArrayList( 2 );

  /**
   * -1 means no tab is selected yet; setCurrentTab and findTabAt treat it that way.
   */
  protected int selectedIndex = -1;
  private Widget currentContent = null;

  private TabStrip tabStrip;
  AppViewGroup contentFrame;

  public TabHostView() {
    // 初始化tab xml的两个容器
    // 标题组容器
    setOrientation( VERTICAL );
    selectedIndex = -1;
    currentContent = null;
    tabStrip = new TabStrip( this );
    this.addView( tabStrip );
    // 内容
    contentFrame = new AppViewGroup();
    this.addView( contentFrame );

  }

  /* -------------------选择tab---________------- */
  private void setCurrentTab( int index ) {
    if ( index < 0 || index >= tabSpecs.size() ) {
      return;
    }

    // Raises the indicator's depth even when the tab is already selected; the early return below
    // only skips rebuilding the content.
    tabStrip.getChildAt( index ).setDepth( 1 );

    // 相同所以不处理
    if ( index == selectedIndex ) {
      return;
    }
    if ( popupView != null )
      popupView.setVisible( false );
    popupView = null;

    // Before the first selection there is no previous tab to release.
    if ( selectedIndex != -1 ) {
      ( ( TabSpec ) tabSpecs.get( selectedIndex ) ).contentFactory.release(); // 释放当前活动容器内容
      tabStrip.getChildAt( selectedIndex ).setDepth( 0 );
    }

    // 重置当前被选择的tab索引
    selectedIndex = index;
    TabSpec spec = ( TabSpec ) tabSpecs.get( index );
    AppState.putPreference( "selTag", spec.getTag() );
    currentContent = spec.contentFactory.createContent(); // 调用内容工厂创建tab内容组件

    // Removes the old content first so that the frame holds only the new tab's widget.
    contentFrame.removeAllViews(); // 先消除，再添加，整覆盖
    contentFrame.addView( currentContent );

    // The square, specialtopic and recommend tags clear their cached data and load the first level
    // or page each time that tab becomes selected.
    if ( "square".equals( spec.getTag() ) ) {
      SquareCache.clearOldCache();
      SquareCache.loadLevel1();
      a.a( AppState.currentActivity, "ad_square" );
    } else if ( "specialtopic".equals( spec.getTag() ) ) {
      SpecialTopics.clearOldTopics();
      SpecialTopics.loadLevel1Topics();
      a.a( AppState.currentActivity, "zhuanti" );
    } else if ( "recommend".equals( spec.getTag() ) ) {
      SongSheetController.clearCache();
      SongSheetController.loadFirstPage();
      a.a( AppState.currentActivity, "taoge" );
    } else {
      a.a( AppState.currentActivity, "lm" );
    }
  }

  /* -------------指示器添加手动的,内容添加容器的----------- */

  public final void addTab( TabSpec tabSpec ) {
    if ( tabSpec.indicatorFactory == null ) {
      throw new IllegalArgumentException( "you must specify a way to create the tab indicator." );
    }

    if ( tabSpec.contentFactory == null ) {
      throw new IllegalArgumentException( "you must specify a way to create the tab content" );
    }

    Widget tabIndicator;
    tabIndicator = tabSpec.indicatorFactory.createIndicator();
    // The indicator is added in the same order as the spec, so strip index and tabSpecs index stay
    // matched; findTabAt relies on this.
    tabStrip.addView( tabIndicator ); // 内容容器已存在，不用添加
    tabSpecs.add( tabSpec );
  }

  @Override
  public final void draw( Painter painter ) {
    Rect rect = this.bounds;
    // Copies the dirty rectangle because intersect overwrites its receiver; drawing is skipped
    // when this view's bounds do not overlap it.
    Rect rect1 = new Rect( AppState.screen.dirtyRects.getRect() );
    if ( rect1.intersect( rect ) )
      super.draw( painter );
  }

  public final void addStripView( XmlPullParser parser, String namespace, String name ) {
    WeightedLayoutParams layout_params = new WeightedLayoutParams( ( byte ) 0 );
    layout_params.readSizeAttributes( parser, namespace, name );
    this.tabStrip.setLayoutParams( layout_params );
  }

  public final void addContentView( XmlPullParser parser, String namespace, String name ) {
    WeightedLayoutParams layout_params = new WeightedLayoutParams( ( byte ) 0 );
    layout_params.readSizeAttributes( parser, namespace, name );
    // Only the content frame gets weight 1.0; the strip keeps the sizes read from the XML.
    layout_params.weight = 1.0f;
    this.contentFrame.setLayoutParams( layout_params );
  }

  @Override
  public final boolean interceptTouch( int type, Point point ) {
    // Claims touches that land inside the tab strip.
    return this.tabStrip.bounds.contains( point.x, point.y );
  }

  @Override
  public final boolean onTouch( int type, Point point ) {
    boolean result = false;
    if ( visible && enabled ) {
      // Type 0 decides which child owns the gesture: the strip is tried first, then the content
      // frame. The flags route later types to the same child.
      if ( type == 0 ) {
        int x = point.x;
        int y = point.y;
        AppState.screen.dirtyRects.getRect().set( this.bounds );
        indicatorPressed = false;
        contentPressed = false;
        result = tabStrip.onTouch( 0, new Point( x, y ) );
        if ( result )
          indicatorPressed = true;
        else {
          result = contentFrame.onTouch( 0, new Point( x, y ) );
          if ( result )
            contentPressed = true;
        }
      } else if ( type == 1 ) {
        int x1 = point.x;
        int y1 = point.y;
        AppState.screen.dirtyRects.getRect().set( this.bounds );
        if ( indicatorPressed ) {
          // Uses the tab under the point, or the current selection if no indicator contains it.
          int curTabIndex = findTabAt( x1, y1 );
          TabSpec spec = ( TabSpec ) tabSpecs.get( curTabIndex );
          AppState.putPreference( "selTag", spec.getTag() );
          // Switching to another tab while the root layout's active panel is visible hides that
          // panel and refreshes the layout first.
          if ( ( curTabIndex != selectedIndex ) && AppState.screen.rootLayout.isActiveVisible() ) {
            AppState.screen.rootLayout.showPanel( false );
            AppState.screen.refreshLayout();
          }
          result = tabStrip.onTouch( 1, new Point( x1, y1 ) );
          // Selection happens after the strip has seen the event; setCurrentTab returns early if
          // the tab has not changed.
          setCurrentTab( curTabIndex );
        } else if ( contentPressed ) {
          result = contentFrame.onTouch( 1, new Point( x1, y1 ) );
        }
      } else if ( type == 2 ) {
        int x2 = point.x;
        int y2 = point.y;
        AppState.screen.dirtyRects.getRect().set( this.bounds );
        // Forwards to whichever child accepted type 0.
        if ( indicatorPressed )
          result = tabStrip.onTouch( 2, new Point( x2, y2 ) );
        if ( contentPressed ) {
          result = contentFrame.onTouch( 2, new Point( x2, y2 ) );
        }
      }
    }
    return result;
  }

  boolean indicatorPressed, contentPressed;

  /**
   * Scans every indicator and keeps the last one that contains the point; for example, a point
   * between indicators returns selectedIndex unchanged.
   */
  private int findTabAt( int i, int j ) {
    int index = selectedIndex;
    int count = tabStrip.getChildCount();
    for ( int k = 0; k < count; ++k ) {
      Widget view = tabStrip.getChildAt( k );
      if ( view.bounds.contains( i, j ) )
        index = k;
    }

    return index;
  }

  /* -------------以下补充方法---________------- */
  public final TabSpec newTabSpec( String tag ) {
    return new TabSpec( this, tag, ( byte ) 0 );
  }

  /**
   * Selects the first tab whose tag matches; an unknown tag changes nothing.
   */
  public final void selectTab( String tag ) {
    for ( int i = 0; i < tabSpecs.size(); ++i ) {
      TabSpec spec = ( TabSpec ) tabSpecs.get( i );
      if ( spec.getTag().equals( tag ) ) {
        setCurrentTab( i );
        break;
      }
    }
  }

  @Override
  public final Widget findActiveChild() {
    // Returns null until a tab has been selected; the content widget must be a LayoutGroup or the
    // cast fails.
    return this.currentContent != null ? ( ( LayoutGroup ) this.currentContent ).getActiveChild() : null;
  }
}
