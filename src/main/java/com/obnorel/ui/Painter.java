/*
 * Wraps Android's Canvas and Paint for surface-based drawing. beginDraw locks a canvas from the
 * surface holder set by setSurfaceHolder. Drawing calls then draw on it, and endDraw posts it and
 * clears it. The canvas is static, so the static helpers draw on whatever canvas the last
 * beginDraw locked. Most drawing methods do nothing while it is null. The instance Paint is shared
 * by the drawing calls, so colour, alpha, text size and style set by one call stay in effect for
 * later ones.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.obnorel.AppState;

import java.io.IOException;
import java.io.InputStream;

public final class Painter {
	/**
	 * Null outside a beginDraw/endDraw pair, and also when lockCanvas fails; the null checks make
	 * drawing calls quiet no-ops then.
	 */
	static Canvas canvas = null;
	private Paint paint = null;
	private SurfaceHolder surfaceHolder = null;
    private Matrix matrix = null;
    
    int width = 480;
    int height = 800;
    
    /**
     * Built once from the field defaults as (0,0,479,799); later changes to width or height do not
     * update it.
     */
    Rect bounds = new Rect(0, 0, width-1, height-1);

    public Painter() {
        paint = new Paint (Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    /**
     * Gives a rect at the origin sized like the bitmap, or an empty rect for null.
     */
    public static Rect boundsOf(Bitmap bd) {
		Rect rect = new Rect(0,0,0,0);
		if(bd != null) {
		    rect.right  = bd.getWidth();
		    rect.bottom = bd.getHeight();
		}
    	return rect;
	}

    public static void clipRect(int left, int top, int right, int bottom) {
        if(canvas != null)
        	canvas.clipRect(left, top, right, bottom);
    }

    static void drawLinePoints(Point p1, Point p2) {
        drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    public static void drawText(String string, int i, int j, Paint style) {
        if(string != null && string.length() != 0 && canvas != null)
            canvas.drawText(string, i, j, style);
    }

    /**
     * Decodes the whole image just to read its size. Names under AppState.sdcardPath are read from
     * the file system and all others from the app's assets. A read failure or an undecodable image
     * gives an empty rect, and the asset stream is closed in finally either way.
     */
    public static Rect loadImageBounds(String name) {
		Rect rect = new Rect(0,0,0,0);
		Bitmap bd = null;

		if(name == null)
			return rect;

		if(name.startsWith(AppState.sdcardPath)) {
			bd = BitmapFactory.decodeFile(name);
		} else {
			InputStream stream = null;
			try {
				stream = AppState.context.getResources().getAssets().open(name);
		    	bd = BitmapFactory.decodeStream(stream);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(bd != null) {
		    rect.right  = bd.getWidth();
		    rect.bottom = bd.getHeight();
		}
    	return rect;
	}

    public static void save() {
        if(canvas != null)
          canvas.save();
    }

    /**
     * Makes a new black Paint on each call, so the shared paint's colour has no effect on lines.
     */
    public static void drawLine(int i, int j, int k, int l) {
        if(canvas != null) {
            Paint s = new Paint();
            s.setAntiAlias(true);
            s.setColor(Color.BLACK);
            canvas.drawLine(i, j, k, l, s);
        }
    }

    public static void clipToRect(Rect rect) {
        if(canvas != null)
            canvas.clipRect(rect);
    }

    /**
     * Creates the paint if it is missing, then measures the tight ink bounds of the text at the
     * paint's current text size, not its advance width.
     */
    private float textWidth(String text) {
    	if(paint == null) {
	        paint = new Paint();
	        paint.setAntiAlias(true);
    	}
    	Rect r = new Rect();
    	paint.getTextBounds(text,0,text.length(), r);
        return r.width();
    }

    public static void restore() {
        if(canvas != null)
          canvas.restore();
    }

    private float textHeight(String text) {
    	if(paint == null) {
	        paint = new Paint();
	        paint.setAntiAlias(true);
    	}
    	Rect r = new Rect();
    	paint.getTextBounds(text,0,text.length(), r);
        return r.height();
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void translate(int i) {
        if(canvas != null)
            canvas.translate(0, i);
    }

    public final Rect textBounds(String text) {
    	Rect r = new Rect(0,0,0,0);
    	paint.getTextBounds(text,0,text.length(), r);
    	return r;
    }

    /**
     * Measures the first len characters. Subtracting ascent, which is negative, shifts the box
     * down so it is measured from the top of the line, as drawTextAtBaseline draws. With ascent
     * -20, a top of -15 becomes 5.
     */
    final Rect textBoundsAt(String text, int len) {
    	Rect rect = new Rect(0,0,0,0);
    	paint.getTextBounds(text,0,len, rect);
    	rect.top -= paint.ascent();
    	rect.bottom -= paint.ascent();
    	return rect;
    }

    final void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Clearing canvas after posting keeps later drawing calls from touching a canvas that has
     * already been handed back.
     */
    public final void endDraw() {
        if(surfaceHolder != null && canvas != null) {
            surfaceHolder.unlockCanvasAndPost(canvas);
            canvas = null;
        }
    }

    /**
     * Scales 0..1 to 0..255 and truncates, so 0.5 gives 127.
     */
    public final void setOpacity(float value) {
        setAlpha((int)(value * 255f));
    }

    final void fillRect(int left, int top, int right, int bottom, int color) {
        if(canvas != null) {
            paint.setColor(color);
            canvas.drawRect(left, top, right, bottom, paint);
        }
	}

    final void drawImageFile(int x, int y, String fileName) {
        if(canvas != null) {
			Bitmap bm = BitmapFactory.decodeFile(fileName);
            if(bm != null)
                canvas.drawBitmap(bm, x, y, paint);
        }
    }

	/**
	 * Uses the whole bitmap as source and a destination of the same size at (x, y), so nothing is
	 * scaled.
	 */
	final void drawBitmap(Bitmap image, int x, int y) {
		if(image != null) {
            drawBitmapRect(image,
            			   new Rect(x, y, x + image.getWidth(), y + image.getHeight()),
            			   new Rect(0, 0, image.getWidth(), image.getHeight()));
        }
	}

	public final void drawBitmapRect(Bitmap image, Rect dst, Rect src) {
    	if(canvas != null)
	    	if(image != null) {
	    		canvas.drawBitmap(image, src, dst, paint);
	        }
	}

    /**
     * Locks only the given dirty area. If the surface is unavailable, lockCanvas yields null and
     * the frame's drawing is skipped. The draw filter adds anti-aliasing and bitmap filtering to
     * every draw on this canvas.
     */
    public final void beginDraw(Rect screen) {
        if(surfaceHolder != null) {
        	canvas = null;
            canvas = surfaceHolder.lockCanvas(screen);
            if(canvas != null)
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        }
    }

    public final void setSurfaceHolder(SurfaceHolder sh) {
        surfaceHolder = sh;
    }

    /**
     * Has no null check on canvas, so it must be called between beginDraw and endDraw. Rotation
     * and the circular clip both pivot on (x, y). The save/restore pair keeps them from affecting
     * later drawing.
     */
    public final void drawRotatedClip(CoverImage coverImage, float x, float y, int clipRadius, float rotation) {
        canvas.save();
        canvas.rotate(rotation, x, y);

        Path clipPath = new Path();
        clipPath.addCircle(x, y, clipRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // 3 = centered horizontally and vertically
        drawSprite(coverImage.primaryBitmap, x, y, 3);
        
        canvas.restore();
    }

    /**
     * The matrix is reused across calls. Type 2 mirrors left-right and type 1 mirrors top-bottom,
     * each around the bitmap centre; any other type only translates. reset() returns the matrix to
     * identity for the next call. The draw uses a null paint, so the shared paint's alpha does not
     * apply.
     */
    public final void drawMirrored(CoverImage coverImage, float x, float y, int type) {
        if(coverImage != null) {
            if(matrix == null)
            	matrix = new Matrix();

            switch(type) {
                case 2:
                	matrix.postScale(-1F, 1.0F, coverImage.primaryBitmap.getBitmapWidth()  >> 1, coverImage.primaryBitmap.getBitmapHeight() >> 1);
                    break;
                case 1:
                	matrix.postScale(1.0F, -1F, coverImage.primaryBitmap.getBitmapWidth()  >> 1, coverImage.primaryBitmap.getBitmapHeight() >> 1);
                    break;
            }
            matrix.postTranslate(x, y);
            canvas.drawBitmap(coverImage.primaryBitmap.getBitmap(), matrix, null);
            matrix.reset();
        }
    }

    public final void fillRectColor(Rect rect, int color) {
        fillRect(rect.left, rect.top, rect.right, rect.bottom, color);
    }

    public final void drawRectBounds(Rect rect) {
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    /**
     * Offsets add up. For a 100x60 bitmap at (200,300), align 3 draws at (150,270), and align 8
     * draws at (100,300). Setting 4 cancels 8, and setting 0x10 cancels 0x20.
     */
    public final void drawSprite(ImageSprite image, float x, float y, int align) {
        if(image == null)
            return;

        // align flags: 1 = h-center, 2 = v-center, 8 = right unless 4, 0x20 = bottom unless 0x10
        if((align & 4) == 0 && (align & 8) != 0)
            x -= image.getBitmapWidth();
        if((align & 1) != 0)
            x -= image.getBitmapWidth() >> 1;
        if((align & 2) != 0)
            y -= image.getBitmapHeight() >> 1;
        if((align & 0x10) == 0 && (align & 0x20) != 0)
            y -= image.getBitmapHeight();
    	Bitmap bd = image.getBitmap();
    	if(bd != null && paint != null && canvas != null) {
    		canvas.drawBitmap(bd, x, y, paint);
        }
    }

    public final void drawSpriteRect(ImageSprite sprite, Rect dstRect, Rect srcRect) {
		Bitmap bitmap = sprite.getBitmap();
		if(bitmap != null && paint != null && canvas != null) {
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

    public final Paint getPaint() {
    	return paint;
    }

    /**
     * Copies only the colour and text size from the style into the shared paint.
     */
    public final void applyStyle(ScreenMetrics style) {
        paint.setColor(style.color);
        paint.setTextSize(style.textSize);
    }

    public final void drawStrokeText(String text, float x, float y, int align) {
        if(text == null || text.length() == 0)
            return;

        // setFlags replaces every flag with anti-alias only. The shared paint is back to FILL once
        // the text is drawn.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        
        // same align flags as drawSprite
        if((align & 4) == 0 && (align & 8) != 0)
            x -= textWidth(text);
        if((align & 1) != 0)
            x -= textWidth(text) / 2f;
        if((align & 2) != 0)
            y -= textHeight(text) / 2f;
        if((align & 0x10) == 0 && (align & 0x20) != 0)
            y -= textHeight(text);

        // The adjusted y is the top of the text, because drawTextAtBaseline moves it down to the
        // baseline.
        drawTextAtBaseline((int)x, (int)y, text);
        paint.setStyle(Paint.Style.FILL);
    }

    final void drawImageFileRect(String fullPath, Rect dstRect, Rect srcRect) {
        if(canvas != null) {
			Bitmap bm  = null;

            bm  = BitmapFactory.decodeFile(fullPath);
            if(bm != null)
                canvas.drawBitmap(bm, srcRect, dstRect, paint);
        }
    }

    /**
     * Adds glyph widths into an int, so each step truncates the running sum. It returns how many
     * leading characters fit, or the full length if all fit. For widths 10.6, 10.6 and limit 20,
     * the sums are 10 and then 20, so it returns 2. An empty string gives 0.
     */
    final int countFittingChars(String text, int limit) {
        int len = text.length();
        float wArr[] = new float[len];
        paint.getTextWidths(text, wArr);
        int totalWidth=0;
        int i;

        for(i=0;i<len;i++) {
            totalWidth += wArr[i];
            if(totalWidth > limit)
                break;
        } 
        return i;
    }

    public final void setTextSize(float newSize) {
        paint.setTextSize(newSize);
    }

    public final void setAlpha(int value) {
        paint.setAlpha(value);
    }

    /**
     * Treats y as the top of the line. With ascent -24, y = 100 puts the baseline at 124.
     */
    public final void drawTextAtBaseline(int x, int y, String text) {
        if(text != null && text.length() != 0 && canvas != null) {
            canvas.drawText(text, x, y - paint.ascent(), paint);
        }
    }
    
    final int fitChars(String text, int i) {
        return countFittingChars(text,i);
    }

    /**
     * Drops the alpha of value, because Color.rgb makes the colour fully opaque; this also
     * overrides any earlier setAlpha.
     */
    public final void setColorRgb(int value) {
        int r = Color.red(value);
        int g = Color.green(value);
        int b = Color.blue(value);

        value = Color.rgb(r, g, b);
        paint.setColor(value);
    }

	public final void enableAntiAlias() {
        paint.setAntiAlias(true);
    }
}
