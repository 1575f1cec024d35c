/*
 * Configures OpenGL ES 1.x for 2D drawing and hands every frame to the activity's drawGl. Surface
 * creation sets fixed state, uploads the shared quad index buffer and records the GL object for
 * getGl. Each surface change stores the size in AppState and sets an orthographic projection with
 * its origin at the top left. setActivity must be called before the first frame, since onDrawFrame
 * calls the activity directly.
 */
package com.obnorel.sprite2;

import android.opengl.GLSurfaceView;

import com.obnorel.AppState;

import java.nio.CharBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlRenderer implements GLSurfaceView.Renderer
{
    private static GL10 currentGl = null;
    private YYMusicglActivity activity;
    // Two triangles forming a quad
    public static final char quadIndices[];
    /**
     * Stays -1 until onSurfaceCreated fills it; TiltedTextTexture draws with it, so the surface
     * must exist first.
     */
    public static int indexBufferId = -1;

    static
    {
        quadIndices = (new char[] {
            '\0', '\001', '\002', '\001', '\002', '\003'
        });
    }

    public GlRenderer()
    {
        activity = null;
    }

    public static GL10 getGl()
    {
        return currentGl;
    }

    public final void setActivity(YYMusicglActivity activity)
    {
        this.activity = activity;
    }

    public final void onDrawFrame(GL10 gl)
    {
        gl.glMatrixMode(5888);
        // 16640 clears the colour and depth bits together.
        gl.glClear(16640);
        gl.glLoadIdentity();
        activity.drawGl(gl);
    }

    public final void onSurfaceChanged(GL10 gl10, int w, int h)
    {
        AppState.screenWidth = w;
        AppState.screenHeight = h;
        gl10.glViewport(0, 0, w, h);
        gl10.glMatrixMode(5889);
        gl10.glLoadIdentity();
        // Top at h and bottom at 0 put (0,0) at the top-left pixel, with y growing downward.
        gl10.glOrthof(0.0F, w, h, 0.0F, 0.0F, 1.0F);
        gl10.glHint(3152, 4353);
        gl10.glEnableClientState(32884);
        gl10.glEnableClientState(32888);
        gl10.glEnable(3042);
        // GL_ONE with one-minus-source-alpha expects premultiplied colour, which is why the
        // textures tint with alpha in every channel.
        gl10.glBlendFunc(1, 771);
        gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gl10.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl10.glMatrixMode(5888);
        gl10.glLoadIdentity();
    }

    public final void onSurfaceCreated(GL10 gl, EGLConfig egl)
    {
        gl.glShadeModel(7424);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        gl.glDisable(3024);
        gl.glDisable(32925);
        gl.glEnable(3553);
        gl.glEnable(3042);
        gl.glDisable(2929);
        int buffers[] = new int[1];
        ((GL11)gl).glGenBuffers(1, buffers, 0);
        indexBufferId = buffers[0];
        ((GL11)gl).glBindBuffer(34963, indexBufferId);
        ((GL11)gl).glBufferData(34963, quadIndices.length * 2, CharBuffer.wrap(quadIndices), 35044);
        ((GL11)gl).glBindBuffer(34963, 0);
        currentGl = gl;
    }

}
