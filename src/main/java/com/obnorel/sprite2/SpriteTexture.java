package com.obnorel.sprite2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.obnorel.AppState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * The GL texture of one bitmap. It may be made on any thread: the bitmap is kept and uploaded on
 * the first draw, which runs on the GL thread. Top-left draws use glDrawTexfOES, rotated or scaled
 * draws a textured quad, both in the top-left-origin view GlRenderer sets up.
 */
public final class SpriteTexture
{
    /**
     * Read when a texture is made: while set, the texture is drawn at its bitmap size times
     * AppState.scaleFactor instead of at the bitmap size.
     */
    public static boolean useAltScale = false;

    private Bitmap bitmap;
    /**
     * True scales the colour by the draw alpha as well (premultiplied colour, as the GL_ONE blend
     * of GlRenderer needs); false scales only the alpha.
     */
    private boolean premultiplied;
    private final boolean altScale;
    private int textureId = 0;
    /**
     * Set when the bitmap has not been uploaded yet.
     */
    private boolean dirty;
    private int bitmapWidth;
    private int bitmapHeight;
    private int texWidth;
    private int texHeight;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;
    private final int[] crop = new int[4];

    public SpriteTexture(Bitmap bitmap)
    {
        this(bitmap, true);
    }

    public SpriteTexture(Bitmap bitmap, boolean premultiplied)
    {
        altScale = useAltScale;
        vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        setBitmap(bitmap, premultiplied);
    }

    /**
     * Rounds up to a power of two, as GL ES 1.x textures need: 100 gives 128, 128 stays 128.
     */
    private static int nextPowerOfTwo(int n)
    {
        int p = 1;
        while (p < n)
        {
            p <<= 1;
        }
        return p;
    }

    private void setBitmap(Bitmap bitmap, boolean premultiplied)
    {
        this.bitmap = bitmap;
        this.premultiplied = premultiplied;
        bitmapWidth = bitmap != null ? bitmap.getWidth() : 0;
        bitmapHeight = bitmap != null ? bitmap.getHeight() : 0;
        texWidth = nextPowerOfTwo(bitmapWidth);
        texHeight = nextPowerOfTwo(bitmapHeight);
        dirty = true;
        // Texture coordinates of the bitmap's part of the texture, in the vertex order of the quad:
        // top-left, top-right, bottom-left, bottom-right (a triangle strip).
        float u = texWidth > 0 ? (float) bitmapWidth / texWidth : 0.0F;
        float v = texHeight > 0 ? (float) bitmapHeight / texHeight : 0.0F;
        texCoords.put(0, 0.0F).put(1, 0.0F);
        texCoords.put(2, u).put(3, 0.0F);
        texCoords.put(4, 0.0F).put(5, v);
        texCoords.put(6, u).put(7, v);
    }

    /**
     * Drawn width in pixels; 0 without a bitmap.
     */
    public final int getWidth()
    {
        return altScale ? (int) (bitmapWidth * AppState.scaleFactor) : bitmapWidth;
    }

    /**
     * Drawn height in pixels; 0 without a bitmap.
     */
    public final int getHeight()
    {
        return altScale ? (int) (bitmapHeight * AppState.scaleFactor) : bitmapHeight;
    }

    /**
     * Keeps the texture object and puts the new bitmap in it, right away when a GL is given,
     * else on the next draw.
     */
    public final void reset(GL10 gl, Bitmap bitmap, boolean premultiplied)
    {
        setBitmap(bitmap, premultiplied);
        if (gl != null)
        {
            upload(gl);
        }
    }

    /**
     * Deletes the GL texture. The bitmap belongs to the caller and is not recycled; a later draw
     * uploads it again.
     */
    public final void release(GL10 gl)
    {
        if (textureId != 0 && gl != null)
        {
            gl.glDeleteTextures(1, new int[] { textureId }, 0);
        }
        textureId = 0;
        dirty = true;
    }

    /**
     * Makes the texture object on first use and uploads the bitmap when it changed. The bitmap
     * is copied into a power-of-two bitmap first when its size is not one. Returns false when
     * there is nothing to draw.
     */
    private boolean upload(GL10 gl)
    {
        if (!dirty)
        {
            return textureId != 0;
        }
        Bitmap source = bitmap;
        if (source == null || source.isRecycled() || bitmapWidth <= 0 || bitmapHeight <= 0)
        {
            return false;
        }
        if (textureId == 0)
        {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        Bitmap pot = source;
        if (texWidth != bitmapWidth || texHeight != bitmapHeight || source.getConfig() != Bitmap.Config.ARGB_8888)
        {
            pot = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
            new Canvas(pot).drawBitmap(source, 0.0F, 0.0F, null);
        }
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pot, 0);
        if (pot != source)
        {
            pot.recycle();
        }
        dirty = false;
        return true;
    }

    private void setColor(GL10 gl, int alpha)
    {
        float a = alpha / 255F;
        if (premultiplied)
        {
            gl.glColor4f(a, a, a, a);
        }
        else
        {
            gl.glColor4f(1.0F, 1.0F, 1.0F, a);
        }
    }

    /**
     * Draws the whole bitmap with its top-left corner at x, y. glDrawTexfOES counts y from the
     * bottom of the screen, and the crop starts at the last bitmap row with a negative height so
     * the first row lands at the top.
     */
    public final void drawAt(GL10 gl, int alpha, int x, int y)
    {
        if (gl == null || !upload(gl))
        {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        setColor(gl, alpha);
        crop[0] = 0;
        crop[1] = bitmapHeight;
        crop[2] = bitmapWidth;
        crop[3] = -bitmapHeight;
        ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
        ((GL11Ext) gl).glDrawTexfOES(x, AppState.screenHeight - y - height, 0.0F, width, height);
    }

    /**
     * Like drawAt, but draws only the part that lies inside clip (screen coordinates), e.g. the
     * filled part of a progress bar.
     */
    public final void drawClipped(GL10 gl, int alpha, int x, int y, Rect clip)
    {
        int width = getWidth();
        int height = getHeight();
        Rect part = new Rect(x, y, x + width, y + height);
        if (gl == null || !part.intersect(clip) || !upload(gl))
        {
            return;
        }
        // The visible part in bitmap pixels; the crop again runs upward from its bottom row.
        int srcLeft = (part.left - x) * bitmapWidth / width;
        int srcRight = (part.right - x) * bitmapWidth / width;
        int srcTop = (part.top - y) * bitmapHeight / height;
        int srcBottom = (part.bottom - y) * bitmapHeight / height;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        setColor(gl, alpha);
        crop[0] = srcLeft;
        crop[1] = srcBottom;
        crop[2] = srcRight - srcLeft;
        crop[3] = srcTop - srcBottom;
        ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
        ((GL11Ext) gl).glDrawTexfOES(part.left, AppState.screenHeight - part.bottom, 0.0F, part.width(), part.height());
    }

    /**
     * Draws the bitmap centred on cx, cy, turned clockwise by angle degrees and scaled by scale,
     * as a textured quad under the current model-view matrix.
     */
    public final void draw(GL10 gl, int alpha, float cx, float cy, float angle, float scale)
    {
        if (gl == null || !upload(gl))
        {
            return;
        }
        float halfW = getWidth() / 2.0F;
        float halfH = getHeight() / 2.0F;
        vertices.put(0, -halfW).put(1, -halfH);
        vertices.put(2, halfW).put(3, -halfH);
        vertices.put(4, -halfW).put(5, halfH);
        vertices.put(6, halfW).put(7, halfH);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        setColor(gl, alpha);
        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0.0F);
        gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
        gl.glScalef(scale, scale, 1.0F);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    /**
     * Straight-alpha blending, for textures whose colour comes from the vertex colours (the
     * dance frames).
     */
    public static void setNormalBlend(GL10 gl)
    {
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * The blend GlRenderer starts with: premultiplied colour over the frame.
     */
    public static void setPremultipliedBlend(GL10 gl)
    {
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Adds the drawn colour, weighted by its alpha, to the frame: the glow of particles.
     */
    public static void setAdditiveBlend(GL10 gl)
    {
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }
}
