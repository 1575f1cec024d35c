/*
 * Draws a state-dependent image button in one of two ways. Through Painter, displayMode picks
 * frame, text-label, digit-cell or stretch sprites, indexed by depth. Through GL, draw(GL10) picks
 * a texture from textures by currentIndex. currentIndex is set by touch handling and, in GL draws,
 * by mode: the play status, the cycled selectedIndex, or a labelKey match against the current
 * page. Touch up restores currentIndex from selectedIndex and, in mode 3, advances selectedIndex
 * or re-reads it through resolveApiValue. Visibility 1, set by the byte constructor, makes recycle
 * release GL textures instead of sprites.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.stage.StagePager;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.khronos.opengles.GL10;

public final class ModeImageView extends LabelView {
    /**
     * One texture per path given to setFrames, indexed by currentIndex in draw(GL10).
     */
    public SpriteTexture[] textures;
    /**
     * Frame count from setFrames. It bounds the pressed index and the mode 3 cycle.
     */
    private int count;
    private int currentIndex;
    /**
     * Selects the Painter drawing style: 1 uses frames, 2 textLabel, 3 digitSprites and 4 sprites.
     * Any other value draws only the content.
     */
    int displayMode;
    private String labelKey;
    private String apiMethodName;
    /**
     * Per-state sprite arrays indexed by depth. recycle assumes each allocated array has four
     * entries, matching useFrameMode.
     */
    StretchTiledSprite[] sprites = null;
    GridCellLayout[] digitSprites = null;
    QuarterGridLayout textLabel;
    ImageSprite[] frames = null;
    /**
     * Index rule used by draw(GL10): mode 1 follows the play status, mode 3 follows selectedIndex,
     * and mode 2 draws only while the touch state is 1 or 3.
     */
    private int mode = 0;
    /**
     * Resting index that touch up and moving out restore. In mode 3 it is cycled or fetched from
     * the API.
     */
    private int selectedIndex;

    public ModeImageView() {
        this.displayMode = 0; }

    /**
     * Visibility 1 makes recycle release textures using the GL instance taken here.
     */
    public ModeImageView(byte b) {
        this.setVisibility(1);
        this.gl = GlRenderer.getGl();
    }

    // Calls the YYMusicApi method named after the "[api]" marker and returns its int result.
    private static int resolveApiValue(final String s) {
        int intValue = 0;
        if (s != null) {
            // The method name is everything after the marker: "x[api]getFoo" calls getFoo. A
            // string without the marker, or any reflection failure, yields 0.
            final int index = s.indexOf("[api]");
            if (index == -1) {
                return 0;
            }
            try {
                // A new instance is created on each call, so the class needs an accessible
                // no-argument constructor, and the named method must take no arguments.
                final Object api = YYMusicApi.class.newInstance();
                final Class apiClass = YYMusicApi.class;
                intValue = (Integer) apiClass.getMethod(s.substring("[api]".length() + index, s.length()), (Class<?>[])new Class[0]).invoke(api, new Object[0]);
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
                intValue = 0;
            }
            catch (InstantiationException ex2) {
                ex2.printStackTrace();
                intValue = 0;
            }
            catch (SecurityException ex3) {
                ex3.printStackTrace();
                intValue = 0;
            }
            catch (NoSuchMethodException ex4) {
                ex4.printStackTrace();
                intValue = 0;
            }
            catch (IllegalArgumentException ex5) {
                ex5.printStackTrace();
                intValue = 0;
            }
            catch (InvocationTargetException ex6) {
                ex6.printStackTrace();
                intValue = 0;
            }
        }
        return intValue;
    }

    public final void setCurrentIndex(final int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public final void draw(final Painter painter) {
        if (this.visible && this.isEnabledByState()) {
            final Rect bounds = this.bounds;
            // Rect.intersect mutates its receiver, so the dirty rect is copied. Widgets outside
            // the dirty rect are skipped.
            if (new Rect(AppState.screen.dirtyRects.getRect()).intersect(bounds)) {
                Painter.save();
                Painter.clipToRect(bounds);
                final Rect bounds2 = this.bounds;
                // depth picks which per-state sprite or cell is drawn; state 0 uses the resident
                // sprite.
                final int state = this.depth;
                final int left = bounds2.left;
                final int top = bounds2.top;
                if (this.displayMode == 1) {
                    if (state == 0) {
                        // Non-clickable widgets draw the bitmap at its natural size at the
                        // top-left; clickable ones stretch it over the bounds.
                        if (!this.clickable) {
                            this.frames[state].drawAt(painter, left, top);
                        }
                        else {
                            final ImageSprite imageSprite = this.frames[state];
                            imageSprite.drawRect(painter, new Rect(0, 0, imageSprite.getBitmapWidth() - 1, imageSprite.getBitmapHeight() - 1), bounds2);
                        }
                    }
                    else if (this.overlay) {
                        if (this.icon == null && this.icon == null) {
                            // The tint bitmap is built once, at the bounds size of that moment,
                            // and reused on later draws.
                            this.icon = Bitmap.createBitmap(this.bounds.width(), this.bounds.height(), Bitmap.Config.ARGB_8888);
                            new Canvas(this.icon).drawARGB(this.overlayAlpha, this.overlayRed, this.overlayGreen, this.overlayBlue);
                        }
                        final Bitmap icon = this.icon;
                        if (icon != null) {
                            if (!this.clickable) {
                                this.frames[0].drawAt(painter, left, top);
                                painter.drawBitmap(icon, left, top);
                            }
                            else {
                                final ImageSprite imageSprite2 = this.frames[0];
                                imageSprite2.drawRect(painter, new Rect(0, 0, imageSprite2.getBitmapWidth() - 1, imageSprite2.getBitmapHeight() - 1), bounds2);
                                painter.drawBitmapRect(icon, bounds2, new Rect(0, 0, icon.getWidth() - 1, icon.getHeight() - 1));
                            }
                        }
                    }
                    else {
                        // Other states are loaded on demand and recycled right after drawing, so
                        // only frame 0 stays in memory.
                        if (this.frames[state].getBitmap() == null) {
                            this.frames[state].load();
                        }
                        if (!this.clickable) {
                            this.frames[state].drawAt(painter, left, top);
                        }
                        else {
                            final ImageSprite imageSprite3 = this.frames[state];
                            imageSprite3.drawRect(painter, new Rect(0, 0, imageSprite3.getBitmapWidth() - 1, imageSprite3.getBitmapHeight() - 1), bounds2);
                        }
                        this.frames[state].recycle();
                    }
                }
                else if (this.displayMode == 2) {
                    final QuarterGridLayout textLabel = this.textLabel;
                    // One text grid serves every state: its index is set to the state before
                    // drawing.
                    textLabel.index = state;
                    textLabel.drawAt(painter, left, top);
                }
                else if (this.displayMode == 3) {
                    // Each state reuses the cell index of sprite 0, so states differ only in
                    // image, not in which cell is shown.
                    this.digitSprites[state].cellIndex = this.digitSprites[0].cellIndex;
                    if (state == 0) {
                        this.digitSprites[state].drawAt(painter, left, top);
                    }
                    else {
                        if (this.digitSprites[state].getBitmap() == null) {
                            this.digitSprites[state].load();
                        }
                        this.digitSprites[state].drawAt(painter, left, top);
                        this.digitSprites[state].recycle();
                    }
                }
                else if (this.displayMode == 4) {
                    // Edge widths and size come from sprite 0. An empty size rect is first filled
                    // from the content bounds, and both are then copied to the state's sprite.
                    final int leftEdge = this.sprites[0].leftEdge;
                    final int topEdge = this.sprites[0].topEdge;
                    final int rightEdge = this.sprites[0].rightEdge;
                    final int bottomEdge = this.sprites[0].bottomEdge;
                    Rect sizeRect = this.sprites[0].getSizeRect();
                    if (sizeRect.isEmpty()) {
                        sizeRect = this.getContentBounds();
                        this.sprites[0].setSize2(sizeRect.width(), sizeRect.height());
                    }
                    final StretchTiledSprite stretchTiledSprite = this.sprites[state];
                    stretchTiledSprite.leftEdge = leftEdge;
                    stretchTiledSprite.rightEdge = rightEdge;
                    stretchTiledSprite.topEdge = topEdge;
                    stretchTiledSprite.bottomEdge = bottomEdge;
                    this.sprites[state].setSize2(sizeRect.width(), sizeRect.height());
                    if (state == 0) {
                        this.sprites[state].drawAt(painter, left, top);
                    }
                    else {
                        // If the state's sprite has no bitmap and load returns false, sprite 0 is
                        // drawn instead. A loaded state sprite is recycled after drawing.
                        if (!(this.sprites[state].getBitmap() == null ? this.sprites[state].load() : true)) {
                            this.sprites[0].drawAt(painter, left, top);
                        }
                        else {
                            this.sprites[state].drawAt(painter, left, top);
                            this.sprites[state].recycle();
                        }
                    }
                }
                // Content goes into the rect from getBounds2, or into the full bounds when that
                // rect is empty.
                Rect contentRect = this.getBounds2();
                if (contentRect.isEmpty()) {
                    contentRect = this.bounds;
                }
                if (this.displayMode != 4) {
                    this.drawContent(painter, contentRect);
                }
                else {
                    final int leftEdge2 = this.sprites[0].leftEdge;
                    final int topEdge2 = this.sprites[0].topEdge;
                    final int rightEdge2 = this.sprites[0].rightEdge;
                    final int bottomEdge2 = this.sprites[0].bottomEdge;
                    // Mode 4 insets the content by the stretch edges: getBounds2 of (0, 0, 120,
                    // 40) with edges 10, 5, 10, 5 gives (10, 5, 110, 35).
                    contentRect.left += leftEdge2;
                    contentRect.top += topEdge2;
                    contentRect.right -= rightEdge2;
                    contentRect.bottom -= bottomEdge2;
                    this.drawContent(painter, contentRect);
                }
                Painter.restore();
            }
        }
    }

    /**
     * Only the state-0 entry changes. Mode 1 decodes straight from the file system, while the
     * other modes call the sprite's load.
     */
    public final void setImagePath(final String path) {
        if (this.displayMode == 1) {
            this.frames[0].path = path;
            this.frames[0].setBitmap(BitmapFactory.decodeFile(path));
        }
        else if (this.displayMode == 2) {
            this.textLabel.path = path;
            this.textLabel.load();
        }
        else if (this.displayMode == 3) {
            this.digitSprites[0].path = path;
            this.digitSprites[0].load();
        }
        else if (this.displayMode == 4) {
            this.sprites[0].path = path;
            this.sprites[0].load();
        }
    }

    @Override
    public final void draw(final GL10 gl) {
        this.gl = gl;
        if (this.visible && this.isEnabledByState()) {
            // Example with count 4: a touch state other than 1 gives 2 when the play status is 1,
            // else 0. Touch state 1 gives 3 when the play status is 1, else keeps the 1 set by
            // onTouchDown.
            if (this.mode == 1) {
                if (this.getTouchState() != 1) {
                    if (YYMusicApi.getPlayStatus() == 1) {
                        this.currentIndex = this.count / 2;
                    }
                    else {
                        this.currentIndex = 0;
                    }
                }
                else if (YYMusicApi.getPlayStatus() == 1) {
                    this.currentIndex = this.count / 2 + 1;
                }
            }
            else if (this.mode == 3) {
                this.currentIndex = this.selectedIndex;
            }
            else if (this.labelKey != null && this.labelKey.length() > 0) {
                if (this.labelKey.equals(new StringBuilder(String.valueOf(StagePager.currentPage)).toString())) {
                    this.selectedIndex = 1;
                    this.currentIndex = 1;
                }
                else {
                    this.selectedIndex = 0;
                    this.currentIndex = 0;
                }
            }
            else if (this.mode == 2) {
                // Mode 2 draws nothing unless the touch state is 1 or 3.
                if (this.getTouchState() == 1 || this.getTouchState() == 3) {
                    if (this.textures != null && this.currentIndex < this.textures.length && this.textures[this.currentIndex] != null) {
                        this.textures[this.currentIndex].drawAt(gl, 255, this.bounds.left, this.bounds.top);
                    }
                }
                else {
                    return;
                }
            }
            // Draws only when the index names an existing, non-null texture.
            if (this.textures != null && this.currentIndex < this.textures.length && this.textures[this.currentIndex] != null) {
                this.textures[this.currentIndex].drawAt(gl, 255, this.bounds.left, this.bounds.top);
            }
        }
    }

    @Override
    public final void setVisible(final boolean shown) {
        super.setVisible(shown);
        // Showing the widget re-sizes it to its current content.
        if (shown) {
            this.refreshSize();
        }
    }

    public final void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Each path is loaded as an asset bitmap and wrapped in its own texture. The index resets to 0
     * even when the array is null, in which case the old textures and count are kept.
     */
    public final void setFrames(final String[] array) {
        if (array != null) {
            final int count = array.length;
            this.count = count;
            final Bitmap[] array2 = new Bitmap[count];
            this.textures = new SpriteTexture[count];
            for (int i = 0; i < count; ++i) {
                array2[i] = AppState.loadAssetBitmap(array[i]);
                this.textures[i] = new SpriteTexture(array2[i]);
            }
        }
        this.currentIndex = 0;
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    public final void setApiKey(final String apiMethodName) {
        this.apiMethodName = apiMethodName;
        // The API value is read at once. In mode 3 it is read again on each layout and each touch
        // up.
        if (apiMethodName != null) {
            this.selectedIndex = resolveApiValue(apiMethodName);
        }
    }

    public final void setLabelKey(final String labelKey) {
        this.labelKey = labelKey;
    }

    @Override
    public final boolean onTouchDown(final int x, final int y) {
        super.onTouchDown(x, y);
        // Mode 3 keeps its index while pressed. Other modes show index 1, clamped to count - 1, so
        // a single frame gives 0.
        if (this.mode != 3) {
            this.currentIndex = 1;
            if (this.currentIndex >= this.count) {
                this.currentIndex = this.count - 1;
            }
        }
        return true;
    }

    @Override
    public final boolean onTouchUp(final int x, final int y) {
        super.onTouchUp(x, y);
        // Without a command the touch is consumed; otherwise the result of runCommand is returned.
        return this.command == null || this.command.length() <= 0 || this.runCommand();
    }

    /**
     * Vertical coordinates are shifted up by statusBarHeight before hit-testing. Every event is consumed
     * while the widget is visible and enabled, including actions not handled here.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        boolean b = false;
        if (this.visible && this.isEnabledByState()) {
            switch (motionEvent.getAction()) {
                // Actions 0, 1 and 2 are the MotionEvent down, up and move actions.
                case 0: {
                    this.onTouchDown((int)motionEvent.getX(), (int)motionEvent.getY() - StageImageUtils.statusBarHeight);
                    break;
                }
                case 1: {
                    this.onTouchUp((int)motionEvent.getX(), (int)motionEvent.getY() - StageImageUtils.statusBarHeight);
                    // currentIndex takes the old selection before mode 3 advances it; draw(GL10)
                    // in mode 3 then shows the new one.
                    this.currentIndex = this.selectedIndex;
                    if (this.mode == 3) {
                        if (this.apiMethodName != null) {
                            this.selectedIndex = resolveApiValue(this.apiMethodName);
                            break;
                        }
                        // Without an API method the selection cycles: with count 3 it goes 0, 1,
                        // 2, 0.
                        this.selectedIndex += 1;
                        if (this.selectedIndex >= this.count) {
                            this.selectedIndex = 0;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    // Moving outside the widget reverts to the resting index. In mode 2 at depth 1
                    // it also resets the touch state.
                    if (!this.hitTest((int)motionEvent.getX(), (int)motionEvent.getY() - StageImageUtils.statusBarHeight)) {
                        this.currentIndex = this.selectedIndex;
                        if (this.mode == 2 && this.depth == 1) {
                            this.resetTouchState();
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
            b = true;
        }
        return b;
    }

    @Override
    public final void recycle() {
        // Painter widgets free every per-state sprite and the text label. The others release GL
        // textures with the instance saved in draw(GL10) and drop their keys.
        if (this.getVisibility() != 1) {
            for (int i = 0; i < 4; ++i) {
                if (this.frames != null && this.frames[i] != null) {
                    this.frames[i].recycle();
                }
                if (this.sprites != null && this.sprites[i] != null) {
                    this.sprites[i].recycle();
                }
                if (this.digitSprites != null && this.digitSprites[i] != null) {
                    this.digitSprites[i].recycle();
                }
            }
            if (this.textLabel != null) {
                this.textLabel.recycle();
            }
        }
        else {
            if (this.textures != null) {
                // Every slot is nulled, so a later draw(GL10) finds no texture to draw.
                for (int length = this.textures.length, j = 0; j < length; ++j) {
                    if (this.textures[j] != null) {
                        this.textures[j].release(this.gl);
                    }
                    this.textures[j] = null;
                }
            }
            this.apiMethodName = null;
            this.labelKey = null;
        }
    }

    @Override
    public final Rect getBounds2() {
        // The rect is anchored at the bounds' top-left and sized to the state-0 content of the
        // display mode; mode 4 adds the stretch edges.
        final Rect bounds = this.bounds;
        int width;
        int height;
        if (this.displayMode == 1) {
            width = this.frames[0].getWidth();
            height = this.frames[0].getHeight();
        }
        else if (this.displayMode == 2) {
            width = this.textLabel.getCellWidth();
            height = this.textLabel.getCellHeight();
        }
        else if (this.displayMode == 3) {
            width = this.digitSprites[0].getCellWidth();
            height = this.digitSprites[0].getCellHeight();
        }
        else if (this.displayMode == 4) {
            final int leftEdge = this.sprites[0].leftEdge;
            final int rightEdge = this.sprites[0].rightEdge;
            final int topEdge = this.sprites[0].topEdge;
            final int bottomEdge = this.sprites[0].bottomEdge;
            width = this.sprites[0].getSizeRect().width() + leftEdge + rightEdge;
            height = this.sprites[0].getSizeRect().height() + topEdge + bottomEdge;
        }
        else {
            final Rect contentBounds = this.getContentBounds();
            width = contentBounds.width();
            height = contentBounds.height();
        }
        return new Rect(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
    }

    @Override
    public final void refreshSize() {
        int newWidth;
        int newHeight;
        if (this.displayMode == 1) {
            newWidth = this.frames[0].getWidth();
            newHeight = this.frames[0].getHeight();
        }
        else if (this.displayMode == 2) {
            newWidth = this.textLabel.getCellWidth();
            newHeight = this.textLabel.getCellHeight();
        }
        else if (this.displayMode == 3) {
            newWidth = this.digitSprites[0].getCellWidth();
            newHeight = this.digitSprites[0].getCellHeight();
        }
        else if (this.displayMode == 4) {
            final int leftEdge = this.sprites[0].leftEdge;
            final int rightEdge = this.sprites[0].rightEdge;
            final int topEdge = this.sprites[0].topEdge;
            final int bottomEdge = this.sprites[0].bottomEdge;
            final Rect contentBounds = this.getContentBounds();
            int width;
            int height;
            // Mode 4 sizing has three cases. With only vertical edges, the sprite width and the
            // content height are used. With edges on both axes, the content width and the larger
            // of the two heights are used. With no edges or only horizontal edges, the content
            // width and the sprite height are used.
            if (leftEdge == 0 && rightEdge == 0 || topEdge != 0 || bottomEdge != 0) {
                if (leftEdge == 0 && rightEdge == 0 && (topEdge != 0 || bottomEdge != 0)) {
                    width = this.sprites[0].getWidth();
                    height = contentBounds.height();
                }
                else if ((leftEdge != 0 || rightEdge != 0) && (topEdge != 0 || bottomEdge != 0)) {
                    width = contentBounds.width();
                    height = Math.max(contentBounds.height(), this.sprites[0].getHeight());
                }
                else {
                    width = contentBounds.width();
                    height = this.sprites[0].getHeight();
                }
            }
            else {
                width = contentBounds.width();
                height = this.sprites[0].getHeight();
            }
            // Example: edges 8, 0, 8, 0 with 200x30 content and a sprite height of 40 set the
            // sprite to 200x40 and the widget to 216x40.
            this.sprites[0].setSize2(width, height);
            newWidth = width + (leftEdge + rightEdge);
            newHeight = height + (topEdge + bottomEdge);
        }
        else {
            final Rect contentBounds2 = this.getContentBounds();
            newWidth = contentBounds2.width();
            newHeight = contentBounds2.height();
        }
        // A zero or negative width or height leaves the current size unchanged.
        if (newWidth > 0 && newHeight > 0) {
            this.setSize(newWidth, newHeight);
        }
    }

    @Override
    final void onAttach() {
    }

    public final void useFrameMode() {
        this.displayMode = 1;
        // Frames are allocated once; calling this again keeps the existing sprites and their
        // bitmaps.
        if (this.frames == null) {
            this.frames = new ImageSprite[4];
            for (int i = 0; i < 4; ++i) {
                this.frames[i] = new ImageSprite();
            }
        }
    }

    @Override
    public final void performLayout() {
        // In mode 3 with an API method, every layout refreshes the selection from the API.
        if (this.mode == 3 && this.apiMethodName != null) {
            this.selectedIndex = resolveApiValue(this.apiMethodName);
        }
    }
}
