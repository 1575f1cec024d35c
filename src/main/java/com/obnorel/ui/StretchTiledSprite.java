/*
 * Draws an image stretched by tiling: edge strips of leftEdge, rightEdge, topEdge and bottomEdge
 * pixels are drawn at their size and the middle strip is repeated to fill a middle area of
 * tileWidth by tileHeight, set through setSize2. drawAt picks one pass: a horizontal band when
 * only left or right edges are set, a vertical band when only top or bottom edges are set,
 * otherwise rows of horizontal bands. Each step pairs a rect placed at cx, cy with a rect in
 * bitmap coordinates from the clip.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class StretchTiledSprite extends ImageSprite
{

    int tileWidth;
    int tileHeight;
    int leftEdge;
    int topEdge;
    int rightEdge;
    int bottomEdge;

    /**
     * Draws one band: left edge, whole middles, a partial middle from the strip's first pixels,
     * then the right edge, moving cx along. width covers the middle only, so the band is leftEdge
     * + width + rightEdge wide. A 30 px clip with edges 5 and 5 gives a 20 px middle; width 50
     * gives 2 tiles and a 10 px partial. A middle of 0 or less draws only the edges.
     */
    private void drawHorizontalTiles(Painter painter, int cx, int cy,  Rect clip, int width)
    {
        int tiles = 0;
        int partial = 0;
        Bitmap img = getBitmap();

        int srcX = clip.left;
        int srcY = clip.top;
        int clipW = clip.width();
        int clipH = clip.height();

        int tileW = clipW - leftEdge - rightEdge;
        if( tileW > 0)
        {
            tiles = width/tileW;
            partial = width%tileW;
        }

        if( leftEdge > 0)
        {
            // Edges are clamped to the clip width so a narrow clip is never read past.
            Rect src = new Rect(cx, cy,cx+Math.min(leftEdge,clipW), cy+clipH);
            Rect clip2 = new Rect(srcX, srcY,srcX+Math.min(leftEdge,clipW), srcY+clipH);
            painter.drawBitmapRect(img, src,clip2);
            cx+=leftEdge;
        }
        for(int i = 0;i<tiles;++i)
        {
            Rect src = new Rect(cx,cy,cx+tileW, cy+clipH);
            Rect clip2 = new Rect(srcX+leftEdge,srcY, srcX+leftEdge+ tileW, srcY+clipH);
            painter.drawBitmapRect(img, src,clip2);
            cx+=tileW;
        }
        if( partial > 0)
        {
            Rect src = new Rect(cx, cy, cx+partial, cy+clipH);
            Rect clip2 = new Rect(srcX+leftEdge,srcY, (srcX+leftEdge+partial), srcY+clipH);
            painter.drawBitmapRect(img, src,clip2);
            cx+=partial;
        }
        if( rightEdge > 0)
        {
            Rect src = new Rect(cx,cy,cx+Math.min(rightEdge,clipW), cy+clipH);
            Rect clip2 = new Rect(srcX+clipW-Math.min(rightEdge,clipW),srcY,srcX+clipW, srcY+clipH);
            painter.drawBitmapRect(img, src,clip2);
        }
    }

    /**
     * Vertical counterpart of drawHorizontalTiles: top edge, whole and partial middles, then
     * bottom edge, moving cy down.
     */
    private void drawVerticalTiles(Painter painter, int cx, int cy,  Rect clip, int height)
    {
        int tiles = 0;
        int partial = 0;
        Bitmap img = getBitmap();
        
        int srcX = clip.left;
        int srcY = clip.top;
        int clipW = clip.width();
        int clipH = clip.height();
        
        int tileH = clipH - topEdge - bottomEdge;
        if( tileH > 0)
        {
            tiles = height/tileH;
            partial = height%tileH;
        }
        
        if( topEdge > 0)
        {
            Rect src = new Rect(cx,cy,cx+clipW, cy+Math.min(topEdge,clipH));
            Rect clip2 = new Rect(srcX,srcY,srcX+clipW, srcY+Math.min(topEdge,clipH));
            painter.drawBitmapRect(img, src,clip2);
            cy+=topEdge;
        }
        for(int i = 0; i<tiles;++i)
        {
            Rect src = new Rect(cx,cy,cx+clipW, cy+tileH);
            Rect clip2 = new Rect(srcX,srcX+topEdge, srcX+clipW, srcY+topEdge+tileH);
            painter.drawBitmapRect(img, src,clip2);
            cy+=tileH;
        }
        if( partial > 0)
        {
            Rect src = new Rect(cx,cy, cx+clipW, cy+partial);
            Rect clip2 = new Rect(srcX,srcY+topEdge, srcX+clipW,srcY+topEdge+partial);
            painter.drawBitmapRect(img, src,clip2);
            cy+=partial;
        }
        if( bottomEdge > 0)
        {
            Rect src = new Rect(cx,cy,cx+clipW, cy+Math.min(bottomEdge,clipH));
            Rect clip2 = new Rect(srcX,srcY+clipH-Math.min(bottomEdge,clipH),srcX+clipW, srcY+clipH);
            painter.drawBitmapRect(img, src,clip2);
        }
    }

    @Override
    public final void drawAt(Painter painter, int cx, int cy)
    {
        Rect rect = getBounds();
        if( (rightEdge==0 && leftEdge==0) || topEdge!=0 || bottomEdge!=0)
        {
            if( leftEdge!=0 || rightEdge!=0 || (topEdge==0 && bottomEdge==0))
            {
                // edges on both axes (or none): tile rows, each row tiled horizontally
                int tiles = 0;
                int partial = 0;
                // Rows split the height as bands split the width: tileHeight over the middle
                // height gives whole rows plus a partial row cut from the top of the middle, and
                // each row is tiled across tileWidth.
                int tileH = rect.height() - topEdge - bottomEdge;
                if( tileH > 0)
                {
                    tiles = tileHeight/tileH;
                    partial = tileHeight%tileH;
                }
                if( topEdge > 0)
                {
                    drawHorizontalTiles(painter, cx, cy,
                    new Rect(0, 0, rect.width(), topEdge),tileWidth);
                    cy+=topEdge;
                }
                for(int i = 0; i<tiles; ++i)
                {
                    drawHorizontalTiles(painter, cx, cy,
                    new Rect(0, topEdge, rect.width(),topEdge+tileH),tileWidth);
                    cy+=tileH;
                }
                if( partial > 0)
                {
                    drawHorizontalTiles(painter, cx, cy,
                    new Rect(0, topEdge, rect.width(),topEdge+partial),tileWidth);
                    cy+=partial;
                }
                if( bottomEdge > 0)
                {
                    drawHorizontalTiles(painter, cx, cy,
                    new Rect(0, rect.height()-bottomEdge, rect.width(),rect.height()),tileWidth);
                }
                return;
            }
            drawVerticalTiles(painter, cx, cy,
                    new Rect(0, 0, rect.width(), rect.height()), tileHeight);
        } else
        {
            drawHorizontalTiles(painter, cx,cy,
                    new Rect(0, 0, rect.width(), rect.height()), tileWidth);
        }
    }

    /**
     * Sets the middle fill area, not counting edges; getSizeRect reports these same values from
     * 0,0.
     */
    public final void setSize2(int width, int height)
    {
        tileWidth = width;
        tileHeight = height;
    }

    public final Rect getSizeRect()
    {
        return new Rect(0, 0, tileWidth, tileHeight);
    }
}
