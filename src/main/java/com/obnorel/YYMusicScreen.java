/*
 * Draws a layout tree on a SurfaceView and routes touches into it. A layout file is inflated into
 * a LayoutGroup, sized to the full surface and painted through a Painter limited to the region in
 * dirtyRects. AppState.layoutStack records the layout history: switchToLayout pushes,
 * restoreLayout pops and reloadLayout clears back to the default. surfaceChanged records the size,
 * rebuilds the top layout and draws it.
 */
package com.obnorel;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obnorel.ui.IndexedListView;
import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.LayoutInflater2;
import com.obnorel.ui.ListCallback;
import com.obnorel.ui.ModeImageView;
import com.obnorel.ui.Painter;
import com.obnorel.ui.SeekBar;
import com.obnorel.ui.TextElement;
import com.obnorel.ui.UiListener;
import com.obnorel.ui.Widget;

public class YYMusicScreen extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Static, so the context of the most recently constructed screen wins.
	 */
	private static Context appContext = null;

	static LayoutInflater2 layoutInflater = null;

	/**
	 * Set by surfaceChanged; a layout built before the first call is measured to 0 by 0.
	 */
	public static int screenWidth = 0;
    public static int screenHeight = 0;
	
	private SurfaceHolder surfaceHolder = null;

	Painter surfaceRenderer = null;
    
    public LayoutGroup rootLayout = null;
    /**
     * current layout file name.
     */
    String currentLayoutName = null;
    /**
     * default layout file name.
     */
    String defaultLayoutName = null;

    private TextElement innerEffectA = null;
    
    private TextElement innerEffectB = null;
    
    private TextElement innerEffectC = null;
    
    private TextElement innerEffectD = null;
    
    private TextElement innerEffectE = null;
    
    private TextElement innerEffectF = null;
    
    private SeekBar transitionIn = null;
    
    private SeekBar transitionOut = null;
    
    private ModeImageView pictureDrawer = null;
    
    private IndexedListView cursorGroup = null;
    
    private boolean surfaceReady = false;
    
    private float widthRatio = 0.5f;
    
    private float heightRatio = 0.4f;
    
    private UiListener actionListener = new ScreenActionListener(this);
    
    private UiListener stateListener = new ScreenStateListener(this);
    
	public YYMusicScreen(Context context)
	{
		this(context, null);
	}

	public YYMusicScreen(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public YYMusicScreen(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		appContext = context;
        layoutInflater = new LayoutInflater2();
	}
    
    /**
     * The inflated root must be a LayoutGroup, or the cast fails. It is measured with EXACTLY
     * specs at screenWidth by screenHeight and laid out from 0,0. Its whole bounds are then marked
     * dirty, so the next drawLayout repaints everything.
     */
    private void applyLayout(String layoutFile)
    {
        rootLayout = new LayoutGroup();

        Log.e("YYMusicLayoutInflater","name:"+layoutFile);
        
        rootLayout = (LayoutGroup) YYMusicScreen.layoutInflater.inflate(layoutFile, null, false);

        rootLayout.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        
        rootLayout.layout(0, 0, screenWidth, screenHeight);
        
        if (dirtyRects!=null && rootLayout!=null)
        {
            dirtyRects.clear();
            dirtyRects.union(rootLayout.getBounds());
        }
    }
    
    private void releaseLayout()
    {
        if (rootLayout != null)
        {
            rootLayout.recycle();
            rootLayout = null;
        }
    }

    /**
     * With no default set this does nothing. Otherwise the stack is emptied, and switchToLayout
     * pushes the default as its only entry.
     */
    public final void reloadLayout()
    {
        if (defaultLayoutName != null)
        {
        	AppState.layoutStack.clear();
            currentLayoutName = defaultLayoutName;
            switchToLayout(currentLayoutName);
        }
    }

    public final void setDefaultLayout(String layoutFile)
    {
        defaultLayoutName = layoutFile;
    }
    
    public final void drawLayout()
	{
		if (!surfaceReady || surfaceRenderer == null)
		{
			return;
		}

		// Only the dirty region is redrawn, and that region is cleared after endDraw, so later
		// changes start from empty.
		surfaceRenderer.beginDraw(dirtyRects.getRect());

		if (rootLayout != null)
		{
			rootLayout.draw(surfaceRenderer);
		}

		// The active child is drawn a second time after the whole tree, so it ends up on top of
		// its siblings.
		if (rootLayout != null && rootLayout.isActiveVisible())
		{
			rootLayout.getActiveChild().draw(surfaceRenderer);
		}

		surfaceRenderer.endDraw();
		dirtyRects.clear();
	}

    /**
     * Needs a non-null name. A name that does not start with AppState.appDataDir gets it
     * prepended: with appDataDir "/skin/", "main.xml" becomes "/skin/main.xml". The method is
     * synchronized with restoreLayout and onTouchEvent, so the tree is not swapped during touch
     * dispatch.
     */
    public final synchronized void switchToLayout(String layoutFileName)
    {
        Log.i(getClass().getName(),"switchToLayout file:"+layoutFileName);
        long startTime = System.currentTimeMillis();
        if (!layoutFileName.startsWith(AppState.appDataDir))
        {
            layoutFileName = AppState.appDataDir + layoutFileName;
        }
        currentLayoutName = new String(layoutFileName);
        Frame frame = new Frame();
		frame.label = currentLayoutName;
		AppState.layoutStack.push(frame);
        
        releaseLayout();
        applyLayout(currentLayoutName);
        
        long endTime = System.currentTimeMillis();        
        Log.i(getClass().getName(),"switchToLayout file:"+layoutFileName+", Time:"+(endTime - startTime));
    }
    
    /**
     * Pops the current layout and rebuilds the one below it. When the stack is then empty, it
     * falls back to defaultLayoutName without pushing it.
     */
    public final synchronized void restoreLayout()
    {
    	AppState.layoutStack.pop();
        if (AppState.layoutStack.getTopIndex()<0)
        {
        	currentLayoutName = defaultLayoutName;
        }
        else
        {
        	Frame frame = AppState.layoutStack.peek();
        	if (frame != null)
        	{
        		currentLayoutName = frame.label;
        	}
        }
        releaseLayout();
        applyLayout(currentLayoutName);
    }

    /**
     * Marks the whole tree dirty and reruns its layout but does not paint; a drawLayout call is
     * still needed to show the result.
     */
    public final void refreshLayout()
    {
        if (dirtyRects!=null && rootLayout!=null)
        {
            dirtyRects.clear();
            dirtyRects.union(rootLayout.getBounds());
        }
        if (rootLayout != null)
        {
        	rootLayout.performLayout();
        }
    }

	ListCallback renderListener = new ScreenCallbackListener(this);
    
    public DirtyRectTracker dirtyRects = new DirtyRectTracker();
    
	/**
	 * Always returns true, so the view consumes every touch event; coordinates are truncated to
	 * whole pixels.
	 */
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
	    int action = event.getAction();
	    float x = event.getX();
	    float y = event.getY();
	    if (rootLayout != null)
	    {
	        // an active child gets the touch first and hides when touched outside or released
	        if (rootLayout.isActiveVisible())
	        {
	            // While the active child is shown, the root never receives the event. A touch
	            // inside goes to the child, which must be a LayoutGroup, and hides it on ACTION_UP
	            // or ACTION_CANCEL; a touch outside just hides it.
	            Widget mChild = rootLayout.getActiveChild();
	            if (mChild!=null)
	            {
	                if (mChild.getBounds().contains((int)x,(int)y))
	                {
	                    ((LayoutGroup)mChild).dispatchTouch(action, new Point((int) x,(int) y));
	                    if (action==MotionEvent.ACTION_UP 
	                            || action==MotionEvent.ACTION_CANCEL)
	                    {
	                        mChild.setVisible(false);
	                    }
	                    return true;
	                }
	                else
	                {
	                    mChild.setVisible(false);
	                    return true;
	                }
	            }
	        }
	        rootLayout.dispatchTouch(action, new Point((int) x,(int) y));

	    }
		return true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
        screenWidth = width;
        screenHeight = height;
        
        // An empty stack means a first start, so the default is pushed via switchToLayout.
        // Otherwise the top entry is rebuilt at the new size without being pushed again.
        if (AppState.layoutStack.getTopIndex()<0)
        {
        	currentLayoutName = defaultLayoutName;
        	switchToLayout(currentLayoutName);
        }
        else
        {
        	Frame frame = AppState.layoutStack.peek();
        	if (frame != null)
        	{
        		currentLayoutName = frame.label;
        	}
        	releaseLayout();
        	applyLayout(currentLayoutName);
        }
        
        surfaceReady = true;
        
        drawLayout();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceRenderer = new Painter();
		surfaceRenderer.setSurfaceHolder(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The tree is recycled here, and the next surfaceChanged rebuilds it from the stack top or
		// the default.
		surfaceRenderer.setSurfaceHolder(null);
        if (rootLayout != null)
        {
            rootLayout.recycle();
            rootLayout = null;
        }
	}

}
