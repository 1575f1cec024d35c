/*
 * GLSurfaceView that registers itself as a callback on its own surface holder and keeps a static
 * copy of its context for code without a view reference. Attaching refreshes that copy and
 * detaching clears it.
 */
package com.obnorel.sprite2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class GlView extends GLSurfaceView
    implements android.view.SurfaceHolder.Callback
{

    private SurfaceHolder holder;
    public static Context context = null;

    public GlView(Context context)
    {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(2);
        // The static field holds the view's context until the view is detached from its window.
        GlView.context = context;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        GlView.context = getContext();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cleared only if it still holds this view's context, so a context stored by another view
        // is kept.
        if (GlView.context == getContext())
            GlView.context = null;
        super.onDetachedFromWindow();
    }
}
