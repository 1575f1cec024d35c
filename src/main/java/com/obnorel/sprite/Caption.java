package com.obnorel.sprite;

import android.graphics.Paint;
import android.graphics.Rect;

import com.obnorel.ui.CoverImage;
import com.obnorel.ui.PathMenuScene;
import com.obnorel.ui.Painter;
import com.obnorel.ui.ScreenMetrics;
import com.obnorel.sprite2.SpriteTexture;
import com.obnorel.sprite2.TextTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Arrow and tile textures are static, shared by every caption.
 */
public final class Caption {
	private static CoverImage arrowTex = null;
	private static CoverImage tileTex = null;
	private String text;
	private Paint paint;
	private Rect srcRect, dstRect, clipRect;
	private int fillWidth, growStep;
	private boolean full;
	private static SpriteTexture tileGl, arrowGl;
	private TextTexture textGl;
	private GL10 gl;

	/**
	 * The caption's own paint is dark text at the default style size, like the Painter path's
	 * text; gl also makes the text texture, sized to the text.
	 */
	public Caption(String text, boolean gl)
	{
		this.text = text;
		ScreenMetrics style = new ScreenMetrics();
		paint = new Paint();
		paint.setColor(style.color);
		paint.setTextSize(style.textSize);
		paint.setAntiAlias(true);
		srcRect = new Rect();
		dstRect = new Rect();
		clipRect = new Rect();
		if (gl){
			int w = Math.max(1, (int)Math.ceil(paint.measureText(text)));
			int h = Math.max(1, (int)Math.ceil(paint.descent()-paint.ascent()));
			textGl = new TextTexture(w, h, style);
		}
	}

	/**
	 * Loads the tile and arrow images that every caption shares; gl also makes their textures.
	 * The GL fill needs a tile with a non-zero width.
	 */
	public static void loadImages(String tilePath, String arrowPath, boolean gl)
	{
		tileTex = new CoverImage();
		tileTex.loadImage(tilePath);
		arrowTex = new CoverImage();
		arrowTex.loadImage(arrowPath);
		if (gl){
			tileGl = new SpriteTexture(tileTex.getPrimary().getBitmap());
			arrowGl = new SpriteTexture(arrowTex.getPrimary().getBitmap());
		}
	}

	public static final int getArrowWidth()
	{return arrowTex!=null?arrowTex.getPrimary().getWidth():0;}
	
	private static final int getTileWidth()
	{return tileTex!=null?tileTex.getPrimary().getWidth():0;}
	
	private static final int getTileHeight()
	{return tileTex!=null?tileTex.getPrimary().getHeight():0;}
	
	/**
	 * Uses g only when PathMenuScene.pendingState is 0; otherwise the caption's own paint is used
	 * and g may be null.
	 */
	public final int measureHeight(Painter g)
	{
		int height;
		if (PathMenuScene.pendingState == 0){
			// measure with the painter's paint
			Rect rect = new Rect();
			g.getPaint().getTextBounds(this.text, 0, this.text.length(), rect);
			height = rect.height();
		}
		else
		{
			// measure with the caption's own paint
			Rect rect = new Rect();
			paint.getTextBounds(this.text, 0, this.text.length(), rect);
			height = rect.height();
		}
		
		return height;
	}
	
	public final void reset()
	{fillWidth=0;}// re-enables the fill animation

	public final void setGrowStep(int step)
	{this.growStep=step;}

	public final void drawFill(Painter g, int x, int y)
	{
		Rect rect=new Rect();
		g.getPaint().getTextBounds(text, 0, text.length(), rect);
		srcRect.left=0;
		srcRect.right=getTileWidth();
		srcRect.top=0;
		srcRect.bottom=getTileHeight();
		
		dstRect.left=x-10-getArrowWidth();	// padding of 10, plus the arrow width
		dstRect.right=dstRect.left+20+rect.width()+getArrowWidth();	// allow for arrow on the right of text
		dstRect.top=y-((getTileHeight()>>1)-(rect.height()>>1));// the tile is centred on the text
		dstRect.bottom=dstRect.top+getTileHeight();
		
		// grow or shrink the visible part of the fill
		fillWidth+=growStep;
		// Fill is capped at box width plus arrow: text 60 and arrow 12 give a box of 92 and a cap
		// of 104, reached on the 11th frame at growStep 10.
		if (fillWidth>dstRect.width()+getArrowWidth()){
			fillWidth=dstRect.width()+getArrowWidth();
			full=true;
		} else if (fillWidth<0){
			fillWidth=0;
			full=true;
			// full is set at both ends, fully shown or fully hidden; when hidden nothing is drawn.
			return;
		}
		
		// The save and restore keep the clip from reaching later drawing.
		Painter.save();
		// show only the filled part, from the left
		Painter.clipRect(dstRect.left, dstRect.top, dstRect.left+fillWidth, dstRect.bottom);
		// One tile bitmap is stretched across the whole box.
		Painter.getCanvas().drawBitmap(tileTex.getPrimary().getBitmap(), srcRect, dstRect, g.getPaint());
		g.drawMirrored(arrowTex, dstRect.right, dstRect.top, 2);
		// draw on the text
		g.setColorRgb(0xFF000000);	// we need dark text
		g.drawTextAtBaseline(x, y, text);
		Painter.restore();
	}

	public final void drawFillGl(GL10 gl, int x, int y)
	{
		this.gl=gl;
		Rect rect=new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		srcRect.left=0;
		srcRect.right=getTileWidth();
		srcRect.top=0;
		srcRect.bottom=getTileHeight();
		
		dstRect.left=x-10-getArrowWidth();	// padding of 10, plus the arrow width
		// Text 60, padding 20 and arrow 12 make 92; with 16-pixel tiles this gives 80. The tile
		// texture must be loaded with a non-zero width.
		int scaledWidth = (rect.width()+20+getArrowWidth())/getTileWidth() * getTileWidth();	// round down to whole tiles
		dstRect.right=dstRect.left+scaledWidth;
		dstRect.top=y-((getTileHeight()>>1)-(rect.height()>>1));// the tile is centred on the text
		dstRect.bottom=dstRect.top+getTileHeight();
		
		// The fill is set to its cap on every call, so the GL caption shows at full width at once
		// and full becomes true.
		fillWidth=dstRect.width()+getArrowWidth();
		if (fillWidth>=dstRect.width()+getArrowWidth()){
			fillWidth=dstRect.width()+getArrowWidth();
			full=true;
		} else if (fillWidth<0){
			fillWidth=0;
			full=true;
			return;
		}
		
		// draw as many tiles as fit in the fill
		int width=0;
		// With a fill of 92 and 16-pixel tiles, 5 tiles cover 80 pixels.
		int j = fillWidth / getTileWidth();
		for (int i=0; i<j; i++, width+=getTileWidth())
		{
			tileGl.drawAt(gl, 0xff, dstRect.left+width, dstRect.top);
		}
		// Rotated 180 degrees so the arrow points the other way from the left-side caption.
		arrowGl.draw(gl, 0xff, dstRect.right+getArrowWidth()+12, dstRect.top+(getTileHeight()>>1), 180f, 1f);
		textGl.drawText(gl, text, x, y);
	}

	public final void drawFillLeft(Painter g, int x, int y)
	{
		Rect rect=new Rect();
		g.getPaint().getTextBounds(text, 0, text.length(), rect);
		srcRect.left=0;
		srcRect.right=getTileWidth();
		srcRect.top=0;
		srcRect.bottom=getTileHeight();
		
		// The box ends at x: left is x minus 20, the arrow and the text width, and right adds them
		// back.
		dstRect.left=x-20-getArrowWidth()-rect.width();
		dstRect.right=dstRect.left+20+rect.width()+getArrowWidth();
		dstRect.top=y-((getTileHeight()>>1)-(rect.height()>>1));// the tile is centred on the text
		dstRect.bottom=dstRect.top+getTileHeight();
		
		// grow or shrink the visible part of the fill
		fillWidth+=growStep;
		if (fillWidth>dstRect.width()+getArrowWidth()){
			fillWidth=dstRect.width()+getArrowWidth();
			full=true;
		} else if (fillWidth<0){
			fillWidth=0;
			full=true;
			return;
		}
		
		// The clip shows the fill from the right edge, so it grows leftward from the icon.
		Painter.getCanvas().save();
		// show only the filled part, from the right
		Painter.getCanvas().clipRect(dstRect.right - fillWidth, dstRect.top, dstRect.right, dstRect.top+dstRect.height());
		Painter.getCanvas().drawBitmap(tileTex.getPrimary().getBitmap(), srcRect, dstRect, g.getPaint());
		g.drawMirrored(arrowTex, dstRect.left-getArrowWidth(), dstRect.top, 0);
		// draw on the text
		g.setColorRgb(0xFF000000);	// we need dark text
		// Text starts 10 pixels inside the box's left edge.
		g.drawTextAtBaseline(x-getArrowWidth()-10-rect.width(), y, text);
		Painter.getCanvas().restore();
	}

	public final void drawFillLeftGl(GL10 gl, int x, int y)
	{
		this.gl=gl;
		Rect rect=new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		srcRect.left=0;
		srcRect.right=getTileWidth();
		srcRect.top=0;
		srcRect.bottom=getTileHeight();
		
		dstRect.left=x-20-getArrowWidth()-rect.width();
		int scaledWidth = (rect.width()+20+getArrowWidth())/getTileWidth() * getTileWidth();	// round down to whole tiles
		dstRect.right=dstRect.left+scaledWidth;
		dstRect.top=y-((getTileHeight()>>1)-(rect.height()>>1));// the tile is centred on the text
		dstRect.bottom=dstRect.top+getTileHeight();
		
		fillWidth=dstRect.width()+getArrowWidth();
		if (fillWidth>=dstRect.width()+getArrowWidth()){
			fillWidth=dstRect.width()+getArrowWidth();
			full=true;
		} else if (fillWidth<0){
			fillWidth=0;
			full=true;
			return;
		}
		
		// draw as many tiles as fit in the fill
		int width=0;
		int j = fillWidth / getTileWidth();
		for (int i=0; i<j; i++, width+=getTileWidth())
			tileGl.drawAt(gl, 0xff, dstRect.left+width, dstRect.top);
		arrowGl.drawAt(gl, 0xff, dstRect.left-getArrowWidth(), dstRect.top);
		// draw on the text
		textGl.drawText(gl, text, x-getArrowWidth()-10-rect.width(), y);
	}

	public final int getFillWidth()
	{return this.fillWidth;}
	
	public final void clearFull()
	{this.full = false;}
	
	public final boolean isFull()
	{return this.full;}
	
	/**
	 * Clears the static textures for every caption, and uses the GL context from the last GL draw.
	 */
	public final void release()
	{
		if (arrowGl!=null){
			arrowGl.release(gl);
			arrowGl=null;
		}
		if (tileGl!=null){
			tileGl.release(gl);
			tileGl=null;
		}
		if (textGl!=null){
			textGl.release(gl);
			textGl=null;
		}
		arrowTex=null;
		tileTex=null;
		text=null;
		srcRect=null;
		clipRect=null;
		dstRect=null;
		paint=null;
	}
}
