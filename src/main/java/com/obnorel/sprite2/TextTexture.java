/*
 * Rasterises one line of text into a bitmap with Android's Canvas and draws it as an OpenGL ES
 * texture through the draw-texture extension. The bitmap is rounded up to powers of two. drawText
 * re-rasterises and re-uploads only when the text, paint colour or text size differ from the last
 * call; otherwise it reuses the texture. Callers may change the paint through getPaint between
 * draws, and release frees the texture and the bitmap.
 */
package com.obnorel.sprite2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.obnorel.AppState;
import com.obnorel.ui.ScreenMetrics;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class TextTexture
{
    private int width;
    private int height;
    private int texWidth;
    private int texHeight;
    private int textureId;
    private Canvas canvas;
    private Paint paint;
    private float lastTextSize;
    private int lastColor;
    private String lastText;
    private Bitmap bitmap;

    public TextTexture(int w,int h,ScreenMetrics style)
    {
        textureId = 0;
        lastTextSize = 0.0F;
        lastColor = 0;
        lastText = null;
        width = w;
        height = h;
        texWidth = nextPowerOfTwo(width);
        texHeight = nextPowerOfTwo(height);
        bitmap = Bitmap.createBitmap(texWidth, texHeight, android.graphics.Bitmap.Config.ARGB_8888);
        if (canvas == null)
        {
            canvas = new Canvas(bitmap);
        }
        paint = new Paint();
        // Color.rgb keeps only the RGB of style.color and makes the paint opaque; alpha can
        // still be changed through getPaint.
        paint.setColor(Color.rgb(Color.red(style.color), Color.green(style.color), Color.blue(style.color)));
        paint.setTextSize(style.textSize);
        paint.setAntiAlias(true);
    }

    /**
     * For 100, log2 is 6.64, so d is 6; 64 is too small and 1 << (d + 1) gives 128. The else
     * branch also covers a logarithm that rounds just below a whole number.
     */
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

    public final Paint getPaint()
    {
        return paint;
    }

    public final void release(GL10 gl10)
    {
        if (textureId != 0)
        {
            gl10.glDeleteTextures(1, new int[] { textureId }, 0);
            textureId = 0;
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

    public final void drawText(GL10 gl10, String text, int x, int y)
    {
        Paint tpaint = paint;
        int type = 0;
        if (lastText == null || text.compareTo(lastText) != 0)
        {
            type = 1;
            lastText = text;
        }
        if (tpaint.getColor() != lastColor)
        {
            lastColor = tpaint.getColor();
            type = 1;
        }
        if (tpaint.getTextSize() != lastTextSize)
        {
            lastTextSize = tpaint.getTextSize();
            type = 1;
        }
        if (type != 0)
        {
            canvas.setBitmap(bitmap);
            bitmap.eraseColor(0);
            // Placing the baseline at minus the ascent puts the font's ascent line at row 0 of the
            // bitmap.
            canvas.drawText(text, 0.0F, -tpaint.ascent(), tpaint);
        }
        if (type != 0)
        {
            int newTextures[] = new int[1];
            if (textureId != 0)
            {
                newTextures[0] = textureId;
                gl10.glDeleteTextures(1, newTextures, 0);
                textureId = 0;
            }
            gl10.glGenTextures(1, newTextures, 0);
            textureId = newTextures[0];
            gl10.glBindTexture(3553, textureId);
            // Nearest filtering, clamped edges and modulate mode, so the glColor4f below scales
            // the texels.
            gl10.glTexParameterx(3553, 10241, 9728);
            gl10.glTexParameterx(3553, 10240, 9728);
            gl10.glTexParameterf(3553, 10242, 33071F);
            gl10.glTexParameterf(3553, 10243, 33071F);
            gl10.glTexEnvf(8960, 8704, 8448F);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        }
        float fa = tpaint.getAlpha() / 255F;
        gl10.glBindTexture(3553, textureId);
        // Every channel is scaled by alpha to match the premultiplied blend; an alpha of 128 gives
        // about 0.5 in each.
        gl10.glColor4f(fa, fa, fa, fa);
        // The crop starts at row height and has a negative height, so the top-left width-by-height
        // region is sampled upside down. This cancels the bottom-up axis of glDrawTexfOES, and the
        // text shows upright. Window y is also bottom-up, so y is converted from the top: with a
        // screen height of 800, y of 100 and height of 32, the bottom edge lands at 668.
        int ai[] = {
            0, height, width, -height
        };
        ((GL11)gl10).glTexParameteriv(3553, 35741, ai, 0);
        ((GL11Ext)gl10).glDrawTexfOES(x, AppState.screenHeight - y - height, 0.0F, width, height);
    }
}
