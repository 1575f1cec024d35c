/*
 * Hosts a GlView with a GlRenderer in on-demand render mode and drives frames from a Handler loop.
 * requestFrame reposts itself 50 ms later and requests a render while rendering is true, roughly
 * 20 frames a second. onResume starts the loop and onPause stops it before pausing the view.
 */
package com.obnorel.sprite2;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

import javax.microedition.khronos.opengles.GL10;

public class YYMusicglActivity extends Activity {

    public GLSurfaceView glView = null;
    public GlRenderer renderer = null;
    public boolean rendering = false;
    private final Runnable frameTask = new FrameRunnable(this);
    private final Handler handler = new Handler();

    /**
     * Removing the pending task first keeps a single scheduled frame however often this is called.
     */
    public final void requestFrame() {
        handler.removeCallbacks(frameTask);
        handler.postDelayed(frameTask, 50L);
        if (rendering == true) {
            glView.requestRender();
        }
    }

    // Called by the renderer for each frame; subclasses draw here.
    public void drawGl(GL10 gl) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 hides the title bar and must be requested before setContentView.
        requestWindowFeature(1);
        renderer = new GlRenderer();
        renderer.setActivity(this);
        glView = new GlView(this);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setContentView(glView);
        rendering = false;
    }

    @Override
    protected void onPause() {
        rendering = false;
        handler.removeCallbacks(frameTask);
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
        rendering = true;
        requestFrame();
    }
}
