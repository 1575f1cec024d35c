/*
 * Supplies a tab's content by inflating the layout tag into a new widget each time createContent
 * runs, passing the host's content frame, and makes that widget visible. Release hides the most
 * recently created widget and recycles the content frame.
 */
package com.obnorel.ui;

/** Inflates the content of a tab from a layout tag. */
final class LazyContentFactory implements TabContentFactory {
    private Widget content;
    /* package */final TabHostView tabHost;
    private String tag;
    

    private LazyContentFactory(TabHostView tabHost, String tag) {
      this.tabHost=tabHost;
      this.tag = tag;
    }

    LazyContentFactory(TabHostView tabHost, String tag, byte unused) {
      this(tabHost, tag);
    }

    @Override
    public final Widget createContent() {
      LayoutInflater2 layoutInflater = new LayoutInflater2();
      this.content = layoutInflater.inflate(this.tag, this.tabHost.contentFrame, false);

      content.setVisible(true);
      return  content;
    }
    
    @Override
    public final void release(){
      // Needs an earlier createContent call, because content is only assigned there.
      content.setVisible(false);
      this.tabHost.contentFrame.recycle();
    }
  }
