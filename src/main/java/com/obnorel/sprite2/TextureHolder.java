/*
 * Keeps one 256×256 alpha-only texture, writes caller pixels into its top-left corner and draws
 * that corner as a quad centred on a point. uploadPixels creates the texture on first use, then
 * overwrites a w×h region and records that size for draw. draw positions and scales the quad
 * through the modelview matrix. It then either tints the quad white with an alpha or shades it
 * with per-vertex colours.
 */
package com.obnorel.sprite2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TextureHolder
{
    private int textureId;
    private boolean linearFilter;
    public boolean whiteTint;
    private int width;
    private int height;
    private int drawWidth;
    private int drawHeight;

    public TextureHolder()
    {
        textureId = 0;
        linearFilter = false;
        whiteTint = false;
        width = 256;
        height = 256;
        drawWidth = 0;
        drawHeight = 0;
    }

    /**
     * The byte value is not read; this constructor only turns on linear filtering.
     */
    public TextureHolder(byte byte0)
    {
        textureId = 0;
        linearFilter = false;
        whiteTint = false;
        width = 256;
        height = 256;
        drawWidth = 0;
        drawHeight = 0;
        linearFilter = true;
    }

    public final void release(GL10 gl10)
    {
        if (textureId != 0)
        {
            gl10.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
        }
    }

    public final void uploadPixels(GL10 gl10, ByteBuffer byteBuffer, int w, int h)
    {
        if (textureId == 0)
        {
            int textures[] = new int[1];
            gl10.glGenTextures(1, textures, 0);
            textureId = textures[0];
            gl10.glBindTexture(3553, textureId);
            if (linearFilter)
            {
                gl10.glTexParameterx(3553, 10241, 9729);
                gl10.glTexParameterx(3553, 10240, 9729);
            }
            else
            {
                gl10.glTexParameterx(3553, 10241, 9728);
                gl10.glTexParameterx(3553, 10240, 9728);
            }
            gl10.glTexEnvf(8960, 8704, 8448F);
            // Storage is allocated once with no data; later uploads change only the region they
            // cover.
            gl10.glTexImage2D(3553, 0, 6406, width, height, 0, 6406, 5121, null);
        }

        gl10.glBindTexture(3553, textureId);
        // w and h must fit within 256, since the storage never grows.
        gl10.glTexSubImage2D(3553, 0, 0, 0, w, h, 6406, 5121, byteBuffer);
        drawWidth = w;
        drawHeight = h;
    }

    public final void draw(GL10 gl10, FloatBuffer colours, int alpha, float posX, float posY, float scaleX, float scaleY)
    {
        gl10.glShadeModel(7425);
        if (!whiteTint)
        {
            gl10.glEnableClientState(32886);
        }
        gl10.glBindTexture(3553, textureId);
        // The arrays below subtract posX and posY and divide the scale back out. The vertices
        // therefore sit at plus or minus half of drawWidth and drawHeight, while the matrix
        // supplies position and scale.
        float x0 = posX - (scaleX * (float)drawWidth) / 2.0F;
        float x1 = posX + (scaleX * (float)drawWidth) / 2.0F;
        float y0 = posY + (scaleY * (float)drawHeight) / 2.0F;
        float y1 = posY - (scaleY * (float)drawHeight) / 2.0F;
        float texAlpha = (float)alpha / 255F;
        if (whiteTint)
        {
            gl10.glColor4f(1.0F, 1.0F, 1.0F, texAlpha);
        }
        else
        {
            gl10.glColor4f(texAlpha, texAlpha, texAlpha, texAlpha);
        }
        gl10.glPushMatrix();
        gl10.glLoadIdentity();
        gl10.glTranslatef(posX, posY, 0.0F);
        gl10.glScalef(scaleX, scaleY, 1.0F);
        // The scale cancels in the texture coordinates. For a drawWidth of 128, u spans 128/256 =
        // 0.5, inset to 0.002 through 0.498. The y0 vertices take v = drawHeight/256 less the
        // inset.
        float qw = (float)width * scaleX;
        float qh = (float)height * scaleY;
        float[] boxVtx = new float[] {
            (x0 - posX) / scaleX, (y0 - posY) / scaleY,
            (x1 - posX) / scaleX, (y0 - posY) / scaleY,
            (x0 - posX) / scaleX, (y1 - posY) / scaleY,
            (x1 - posX) / scaleX, (y1 - posY) / scaleY
        };
        // Texture coordinates are inset slightly to avoid sampling outside the uploaded area
        float[] boxTex = new float[] {
            (x0 - x0) / qw + 0.002F, (y0 - y1) / qh - 0.002F,
            (x1 - x0) / qw - 0.002F, (y0 - y1) / qh - 0.002F,
            (x0 - x0) / qw + 0.002F, (y1 - y1) / qh + 0.002F,
            (x1 - x0) / qw - 0.002F, (y1 - y1) / qh + 0.002F
        };
        // Fresh direct buffers in native order are built on each call, because GL pointer calls
        // read client-side arrays from direct buffers.
        CharBuffer indices = ByteBuffer.allocateDirect(GlRenderer.quadIndices.length * 2).order(ByteOrder.nativeOrder()).asCharBuffer();
        FloatBuffer vertices = ByteBuffer.allocateDirect(boxVtx.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer texCoords = ByteBuffer.allocateDirect(boxTex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        int i;
        for (i = 0; i < GlRenderer.quadIndices.length; i++)
        {
            indices.put(i, GlRenderer.quadIndices[i]);
        }
        for (i = 0; i < boxVtx.length; i++)
        {
            vertices.put(i, boxVtx[i]);
        }
        for (i = 0; i < boxTex.length; i++)
        {
            texCoords.put(i, boxTex[i]);
        }
        gl10.glVertexPointer(2, 5126, 0, vertices);
        if (!whiteTint)
        {
            // The colour array replaces glColor4f, so the alpha is applied to each vertex colour.
            FloatBuffer shaded = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            for (i = 0; i < 16; i++)
            {
                // Reads 16 floats, RGBA for each vertex, by absolute index from the current
                // position of colours without moving it, so at least 16 must remain.
                shaded.put(i, colours.get(colours.position() + i) * texAlpha);
            }
            gl10.glColorPointer(4, 5126, 0, shaded);
        }
        gl10.glTexCoordPointer(2, 5126, 0, texCoords);
        // Client-side indices need no element array buffer bound; GlRenderer and TiltedTextTexture
        // each unbind theirs after use.
        gl10.glDrawElements(4, GlRenderer.quadIndices.length, 5123, indices);
        gl10.glPopMatrix();
        // The colour array is disabled and flat shading restored even in the whiteTint case,
        // returning to the state GlRenderer set.
        gl10.glDisableClientState(32886);
        gl10.glShadeModel(7424);
    }
}
