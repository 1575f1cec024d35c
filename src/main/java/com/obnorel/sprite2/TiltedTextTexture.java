/*
 * Rasterises a line of text tilted back about the X axis and shows it with OpenGL ES in one of two
 * ways. draw uses the draw-texture extension; drawWithBitmap draws a centred quad with scale and
 * colour tint. renderText redraws only when the text or text size changes, into the instance's
 * RGB_565 bitmap or a caller's bitmap, and uploadBitmap then rebuilds the texture or writes into
 * it. drawWithBitmap keeps its quad in two vertex buffers rebuilt after each redraw and draws with
 * GlRenderer's index buffer.
 */
package com.obnorel.sprite2;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.obnorel.AppState;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class TiltedTextTexture
{
    /**
     * Shared by every instance and pointed at whichever bitmap renderText targets on each redraw,
     * so it is created from the first bitmap made.
     */
    private static Canvas canvas;
    private int width;
    private int height;
    private int texWidth;
    private int texHeight;
    private int textureId;
    private float lastTextSize;
    private int lastColor;
    private String lastText;
    private String lastKey;
    private boolean rendered;
    private boolean linearFilter;
    private float scaleX;
    private float scaleY;
    private Bitmap bitmap;
    private int vertexBufferId;
    private int texCoordBufferId;

    public TiltedTextTexture(int w, int h)
    {
        bitmap = null;
        scaleX = 1.0F;
        scaleY = 1.0F;
        textureId = 0;
        lastTextSize = 0.0F;
        lastColor = 0;
        lastText = null;
        lastKey = null;
        linearFilter = false;
        vertexBufferId = -1;
        texCoordBufferId = -1;
        rendered = false;
        resize(w, h);
    }

    public TiltedTextTexture(int w, int h, byte byte0)
    {
        bitmap = null;
        scaleX = 1.0F;
        scaleY = 1.0F;
        textureId = 0;
        lastTextSize = 0.0F;
        lastColor = 0;
        lastText = null;
        lastKey = null;
        linearFilter = false;
        vertexBufferId = -1;
        texCoordBufferId = -1;
        rendered = false;
        resize(w, h);
        // The byte value is not read; this constructor differs only by selecting linear filtering
        // for textures made later.
        linearFilter = true;
    }

    private static int nextPowerOfTwo(int l)
    {
        int d = (int)(Math.log(l) / Math.log(2D));
        int t;
        if (1 << d >= l)
        {
            t = 1 << d;
        }
        else
        {
            t = 1 << d + 1;
        }
        return t;
    }

    private void resize(int w, int h)
    {
        width = w;
        height = h;
        texWidth = nextPowerOfTwo(width);
        texHeight = nextPowerOfTwo(height);
        // Fraction of the power-of-two texture the text occupies: a width of 100 gives a texture
        // 128 wide and a scaleX of 0.78125.
        scaleX = width / (float)texWidth;
        scaleY = height / (float)texHeight;
        if (bitmap != null)
        {
            if (!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            bitmap = null;
        }
        // The erased background uploads as black, since this format has no alpha channel.
        bitmap = Bitmap.createBitmap(texWidth, texHeight, android.graphics.Bitmap.Config.RGB_565);
        if (canvas == null)
        {
            canvas = new Canvas(bitmap);
        }
    }

    private void uploadBitmap(GL10 gl10, boolean gpuOnly, Bitmap extBitmap)
    {
        // The gpuOnly path writes extBitmap into the current texture at the origin, so a texture
        // must already exist and the bitmap must fit inside it.
        if (gpuOnly)
        {
            gl10.glBindTexture(3553, textureId);
            GLUtils.texSubImage2D(3553, 0, 0, 0, extBitmap);
        }
        else
        {
            int newTextures[] = new int[1];
            // Otherwise the old texture name is deleted and a fresh one configured, so each
            // instance holds at most one.
            if (textureId != 0)
            {
                newTextures[0] = textureId;
                gl10.glDeleteTextures(1, newTextures, 0);
                textureId = 0;
            }
            gl10.glGenTextures(1, newTextures, 0);
            textureId = newTextures[0];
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
            gl10.glTexParameterf(3553, 10242, 33071F);
            gl10.glTexParameterf(3553, 10243, 33071F);
            gl10.glTexEnvf(8960, 8704, 8448F);
            if (bitmap != null)
            {
                GLUtils.texImage2D(3553, 0, bitmap, 0);
            }
        }
    }

    private boolean renderText(String strRenderText, Paint paintSettings, Rect boxSize, boolean gpuOnly, Bitmap extBitmap)
    {
        boolean draw = false;
        // A redraw follows a text or size change; a colour change alone is recorded but does not
        // redraw.
        if (lastText == null || strRenderText.compareTo(lastText) != 0)
        {
            draw = true;
            lastText = strRenderText;
        }
        if (paintSettings.getColor() != lastColor)
        {
            lastColor = paintSettings.getColor();
        }
        if (paintSettings.getTextSize() != lastTextSize)
        {
            draw = true;
            lastTextSize = paintSettings.getTextSize();
        }
        if (draw)
        {
            if (!gpuOnly)
            {
                // After release the bitmap is null, so nothing is drawn and false is returned.
                if (bitmap == null)
                {
                    draw = false;
                    return draw;
                }
                canvas.setBitmap(bitmap);
                bitmap.eraseColor(0);
            }
            else
            {
                canvas.setBitmap(extBitmap);
                extBitmap.eraseColor(0);
            }
            // Tilt the text backwards around the X axis
            Matrix m = new Matrix();
            // The camera moves 15 units away and turns 50 degrees about X. Pre- and
            // post-translating by half the box makes that turn pivot on the box centre, using
            // integer halves such as 50 for a width of 101.
            Camera c = new Camera();
            c.save();
            c.translate(0.0F, 0.0F, 15F);
            c.rotateX(50F);
            c.getMatrix(m);
            m.preTranslate(-boxSize.width() / 2, -boxSize.height() / 2);
            m.postTranslate(boxSize.width() / 2, boxSize.height() / 2);
            c.restore();
            canvas.setMatrix(m);
            // Turns on anti-aliasing and bitmap filtering for every draw on the canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            // Offsetting by minus the box's left and top places the box's top-left corner at the
            // canvas origin before the tilt matrix applies.
            canvas.drawText(strRenderText, -boxSize.left, -boxSize.top, paintSettings);
            if (!rendered)
            {
                rendered = true;
            }
        }
        return draw;
    }

    public final void release(GL10 gl10)
    {
        if (textureId != 0)
        {
            gl10.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
        }
        if (vertexBufferId != -1)
        {
            ((GL11)gl10).glDeleteBuffers(2, new int[] { vertexBufferId, texCoordBufferId }, 0);
            vertexBufferId = -1;
            texCoordBufferId = -1;
        }
        if (bitmap != null)
        {
            if (!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    public final void draw(GL10 gl10, String text, float x, float y, Paint paint, Rect box)
    {
        if (renderText(text, paint, box, false, null))
        {
            uploadBitmap(gl10, false, null);
        }
        float fa = paint.getAlpha() / 255F;
        gl10.glBindTexture(3553, textureId);
        gl10.glColor4f(fa, fa, fa, fa);
        // Same flipped crop and bottom-up y conversion as TextTexture, so the top-left
        // width-by-height region of the bitmap appears with its top edge at y.
        int ai[] = {
            0, height, width, -height
        };
        ((GL11)gl10).glTexParameteriv(3553, 35741, ai, 0);
        ((GL11Ext)gl10).glDrawTexfOES(x, AppState.screenHeight - y - height, 0.0F, width, height);
    }

    public final void drawWithBitmap(GL10 gl10, String text, int alpha, int red, int green, int blue, float x, float y, Paint paint, Rect box, float scalarSize, boolean gpuOnly, Bitmap extBitmap)
    {
        if (renderText(text, paint, box, gpuOnly, extBitmap))
        {
            uploadBitmap(gl10, gpuOnly, extBitmap);
            // Old buffers are deleted so the block below rebuilds them for the new box size.
            if (vertexBufferId != -1)
            {
                int buffers[] = {
                    vertexBufferId, texCoordBufferId
                };
                ((GL11)gl10).glDeleteBuffers(2, buffers, 0);
                vertexBufferId = -1;
                texCoordBufferId = -1;
            }
            // The quad now follows the box, while texWidth and texHeight remain those of the
            // instance's own bitmap even when extBitmap was drawn.
            width = box.width();
            height = box.height();
            scaleX = width / (float)texWidth;
            scaleY = height / (float)texHeight;
        }
        float fa = alpha / 255F;
        gl10.glBindTexture(3553, textureId);
        // Colour is premultiplied by alpha for the GL_ONE blend: an alpha of 128 and a red of 255
        // give about 0.50 red and 0.50 alpha.
        gl10.glColor4f(red * fa / 255F, green * fa / 255F, blue * fa / 255F, fa);
        gl10.glPushMatrix();
        gl10.glLoadIdentity();
        gl10.glTranslatef(x, y, 0.0F);
        if (scalarSize != 1.0F)
        {
            gl10.glScalef(scalarSize, scalarSize, 1.0F);
        }
        // The buffers are built once per redraw and reused. Drawing then binds GlRenderer's index
        // buffer and unbinds both targets afterwards, which TextureHolder's client-side arrays
        // rely on.
        if (vertexBufferId == -1)
        {
            // Integer halves are taken before conversion to float, so a width of 101 gives x from
            // -50 to 50. With y pointing down, the +height/2 vertices sit lower and take t =
            // scaleY, the bottom of the drawn text, so it appears upright.
            float ax[] = {
                -width / 2, height / 2, width / 2, height / 2, -width / 2, -height / 2, width / 2, -height / 2
            };
            float axu[] = {
                0.0F, scaleY, scaleX, scaleY, 0.0F, 0.0F, scaleX, 0.0F
            };
            // vertexBufferId receives the texture coordinates and texCoordBufferId the positions;
            // the pointer calls below bind them crosswise, so each array still feeds its matching
            // attribute.
            FloatBuffer fBuffer = FloatBuffer.wrap(ax);
            FloatBuffer fuBuffer = FloatBuffer.wrap(axu);
            int buffers[] = new int[2];
            ((GL11)gl10).glGenBuffers(2, buffers, 0);
            vertexBufferId = buffers[0];
            ((GL11)gl10).glBindBuffer(34962, vertexBufferId);
            ((GL11)gl10).glBufferData(34962, ax.length * 4, fuBuffer, 35044);
            texCoordBufferId = buffers[1];
            ((GL11)gl10).glBindBuffer(34962, texCoordBufferId);
            ((GL11)gl10).glBufferData(34962, ax.length * 4, fBuffer, 35044);
            ((GL11)gl10).glBindBuffer(34962, 0);
        }
        ((GL11)gl10).glBindBuffer(34962, texCoordBufferId);
        ((GL11)gl10).glVertexPointer(2, 5126, 0, 0);
        ((GL11)gl10).glBindBuffer(34962, vertexBufferId);
        ((GL11)gl10).glTexCoordPointer(2, 5126, 0, 0);
        ((GL11)gl10).glBindBuffer(34963, GlRenderer.indexBufferId);
        ((GL11)gl10).glDrawElements(4, 6, 5123, 0);
        ((GL11)gl10).glBindBuffer(34962, 0);
        ((GL11)gl10).glBindBuffer(34963, 0);
        gl10.glPopMatrix();
    }

    public final boolean isRendered()
    {
        return rendered;
    }

    /**
     * Compares against lastKey, which is tracked apart from lastText, and also updates
     * lastTextSize. A later renderText with that same size therefore no longer sees a size change.
     */
    public final boolean textChanged(String key, Paint paint)
    {
        boolean draw = false;
        if (lastKey == null || key.compareTo(lastKey) != 0)
        {
            draw = true;
            lastKey = key;
        }
        if (paint.getTextSize() != lastTextSize)
        {
            draw = true;
            lastTextSize = paint.getTextSize();
        }
        return draw;
    }

}
