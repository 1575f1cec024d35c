/*
 * Draws a text widget either onto a canvas through Painter or into an OpenGL texture through
 * TextTexture. The text is literal, or carries an "[api]", "[api1]" or "[api2]" marker whose
 * string comes from a method that AppState looks up by reflection. The canvas path resolves the
 * string, places it by alignment, handles overflow by clipping, ellipsis or wrapping, and passes
 * each piece to drawSegment, which applies the highlight mode. setText clears the cached method,
 * and with visibility 1 it stores the text and calls performLayout, which turns "[api1]" text into
 * a literal once. recycle drops the cached state and frees the texture, which the next GL draw
 * builds again.
 */
package com.obnorel.ui;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;

import com.obnorel.AppState;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.TextTexture;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

public final class TextElement extends Widget {
    /**
     * Passed to the "[api2]" method on each GL draw; it stays -1 until setRefreshTime is called.
     */
    private long refreshTime = -1;
    ScreenMetrics style;
    String text;
    int overflowMode;
    int mode;
    /**
     * drawCharacters sets cellCount and cellIndex on this object before each drawAt call.
     */
    GridCellLayout glyphMetrics;
    /**
     * The lookup string for clipped drawing: the position of a character in charset is the glyph
     * cell drawn for it.
     */
    String charset;
    boolean clipped;
    int lineSpacing;
    int alignment;
    int highlightMode;
    int highlightColor;
    int outlineColor;
    int selectStart;
    int selectEnd;
    boolean enabled2;
    int pathMode;
    Path textPath;
    /**
     * Cached reflective method for marker text; null means it is looked up on the next draw.
     */
    private Method apiMethod;
    private TextTexture textRenderer;

    /**
     * Text held by setText when visibility is 1, so that performLayout can resolve an "[api1]"
     * marker.
     */
    private String pendingText;

    public TextElement() {
        // Fills in the defaults that draw depends on, such as a non-null style.
        onAttach();
    }

    /**
     * Skips onAttach, so style and the other defaults keep their Java defaults until they are set;
     * visibility 1 makes setText, performLayout and recycle take the "[api1]" path.
     */
    public TextElement(final byte b) {
        this.setVisibility(1);
        this.gl = GlRenderer.getGl();
    }

    /**
     * Draws text one glyph cell per character. The step is frame.right when orientation is 1,
     * otherwise frame.bottom, and the x offset grows by that step per character: with a step of 16
     * the fourth character is drawn at n + 48. The y position stays n2.
     */
    private void drawCharacters(final Painter painter, final int n, final int n2) {
        final int length = this.charset.length();
        final int length2 = this.text.length();
        this.glyphMetrics.cellCount = length;
        final int orientation = this.glyphMetrics.orientation;
        final Rect frame = this.glyphMetrics.getBounds();
        int n3;
        if (orientation == 1) {
            n3 = frame.right;
        } else {
            n3 = frame.bottom;
        }
        for (int i = 0; i < length2; ++i) {
            final String substring = this.text.substring(i, i + 1);
            int j = 0;
            // Linear search; a character missing from charset leaves j equal to length, the
            // cellCount set above.
            while (j < length) {
                if (substring.equals(this.charset.substring(j, j + 1))) {
                    break;
                }
                ++j;
            }
            this.glyphMetrics.cellIndex = j;
            this.glyphMetrics.drawAt(painter, n + i * n3, n2);
        }
    }

    /**
     * Draws one piece of text at rect's top-left. n is the right edge the selection's tail may
     * reach. highlightMode 0 draws plainly, 1 recolours the selected range, 2 draws a filled box
     * behind it; other modes draw nothing.
     */
    private void drawSegment(final Painter painter, final Rect rect, final String s, final int n) {
        final int left = rect.left;
        final int top = rect.top;
        if (this.highlightMode == 0) {
            if (this.pathMode == 1) {
                // The vertical path through the middle of bounds is built once and kept, so later
                // changes to bounds do not move it.
                if (this.textPath == null) {
                    (this.textPath = new Path()).moveTo((float) ((this.bounds.left + this.bounds.right) / 2), (float) this.bounds.top);
                    this.textPath.lineTo((float) ((this.bounds.left + this.bounds.right) / 2), (float) this.bounds.bottom);
                }
                // The vertical offset of half the text size shifts the glyphs off the path line.
                Painter.getCanvas().drawTextOnPath(s, this.textPath, 0.0f, painter.getPaint().getTextSize() / 2.0f, painter.getPaint());
            } else {
                painter.drawTextAtBaseline(left, top, s);
            }
        } else if (this.highlightMode == 1) {
            final int length = s.length();
            // The selection is inclusive, from selectStart to selectEnd, and must lie inside s;
            // otherwise the string is drawn without highlight.
            if (this.selectStart >= 0 && this.selectStart <= this.selectEnd && this.selectEnd < length) {
                final Rect textBoundsAt = painter.textBoundsAt(s, this.selectStart);
                // The string is drawn three times under different clips: before the selection in
                // style.color, the selection in highlightColor, and the rest up to n in
                // style.color.
                Painter.save();
                Painter.clipRect(left, top, textBoundsAt.width() + left - 1, top + textBoundsAt.height());
                painter.setColor(this.style.color);
                painter.drawTextAtBaseline(left, top, s);
                Painter.restore();
                final int n2 = left + textBoundsAt.width();
                // The selection width is measured from selectStart over selectEnd - selectStart +
                // 1 characters, so a selection from 2 to 4 covers three characters.
                final Rect textBoundsAt2 = painter.textBoundsAt(s.substring(this.selectStart), this.selectEnd - this.selectStart + 1);
                Painter.save();
                Painter.clipRect(n2, top, n2 + textBoundsAt2.width() - 1, top + textBoundsAt2.height());
                painter.setColor(this.highlightColor);
                painter.drawTextAtBaseline(left, top, s);
                Painter.restore();
                final int n3 = n2 + textBoundsAt2.width();
                Painter.save();
                Painter.clipRect(n3, top, n, top + textBoundsAt2.height());
                painter.setColor(this.style.color);
                painter.drawTextAtBaseline(left, top, s);
                Painter.restore();
            } else {
                painter.drawTextAtBaseline(left, top, s);
            }
        } else if (this.highlightMode == 2) {
            // In this mode the range check and the measurements use this.text rather than s, so
            // the offsets refer to the stored text even when s is an API result or an ellipsised
            // string.
            final String text = this.text;
            final int length2 = this.text.length();
            painter.drawTextAtBaseline(left, top, s);
            if (this.selectStart >= 0 && this.selectStart <= this.selectEnd && this.selectEnd < length2) {
                final int n4 = left + painter.textBoundsAt(text, this.selectStart).width();
                final Rect textBoundsAt3 = painter.textBoundsAt(text.substring(this.selectStart), this.selectEnd - this.selectStart + 1);
                Painter.save();
                Painter.clipRect(n4, top, n4 + textBoundsAt3.width(), top + textBoundsAt3.height());
                // The box is filled with outlineColor, and the text is then drawn over it in
                // highlightColor within the same clip.
                painter.fillRect(n4, top, n4 + textBoundsAt3.width() - 1, top + textBoundsAt3.height() - 1, this.outlineColor);
                painter.setColor(this.highlightColor);
                painter.drawTextAtBaseline(left, top, s);
                Painter.restore();
            }
        }
    }

    public final void setRefreshTime(long nanoTime) {
        refreshTime = nanoTime;
    }

    @Override
    public final void draw(final Painter painter) {
        // Only widgets whose bounds meet the current dirty rectangle are repainted.
        if (this.visible) {
            final Rect bounds = this.bounds;
            if (new Rect(AppState.screen.dirtyRects.getRect()).intersect(bounds) && this.text != null) {
                String s;
                // Text containing "[api]" is supplied by a method looked up by reflection.
                if (this.text.indexOf("[api]") == -1) {
                    s = this.text;
                } else {
                    // The method is looked up once and cached. setText clears the cache, so a
                    // later "[api]" text looks its own method up.
                    if (this.apiMethod == null) {
                        this.apiMethod = AppState.findApiMethod(this.text);
                    }
                    s = AppState.invokeStringNoArg(this.apiMethod);
                }
                // A null API result draws nothing this frame.
                if (s != null) {
                    painter.applyStyle(this.style);
                    final Rect rect2 = new Rect(bounds);
                    final int left = rect2.left;
                    final int top = rect2.top;
                    // clipped switches to glyph-cell drawing from charset, and that drawing uses
                    // this.text rather than the resolved string s.
                    if (this.clipped) {
                        Painter.save();
                        Painter.clipRect(rect2.left, rect2.top, rect2.right, rect2.bottom);
                        this.drawCharacters(painter, left, top);
                        Painter.restore();
                    } else {
                        final Rect textBounds = painter.textBounds(s);
                        final int textWidth = textBounds.width();
                        final int textHeight = textBounds.height();
                        int boxHeight;
                        int boxWidth;
                        int textY;
                        int textX;
                        // When pressed, the box is taken as the text's own size and the text is
                        // placed at 0,0 instead of being aligned in bounds.
                        if (this.pressed) {
                            boxHeight = textHeight;
                            boxWidth = textWidth;
                            textY = 0;
                            textX = 0;
                        } else {
                            boxWidth = rect2.width();
                            boxHeight = rect2.height();
                            // Alignment picks a horizontal and vertical placement: 0 left and
                            // middle, 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right, 5
                            // right with a 4 pixel inset and middle, 6 top and centre, 7 bottom
                            // and centre, 8 centred. For example, a 100x20 box at 10,5 holding
                            // 60x10 text gives 30,10 in case 8.
                            switch (this.alignment) {
                                case 0:
                                    textY = top + (boxHeight - textHeight) / 2;
                                    textX = left;
                                    break;
                                case 1:
                                    textY = top;
                                    textX = left;
                                    break;
                                case 2:
                                    textY = top + boxHeight - textHeight;
                                    textX = left;
                                    break;
                                case 3:
                                    textX = left + boxWidth - textWidth;
                                    textY = top;
                                    break;
                                case 4:
                                    textX = left + boxWidth - textWidth;
                                    textY = top + boxHeight - textHeight;
                                    break;
                                case 5:
                                    textX = left + boxWidth - textWidth - 4;
                                    textY = top + (boxHeight - textHeight) / 2;
                                    break;
                                case 6:
                                    textX = left + (boxWidth - textWidth) / 2;
                                    textY = top;
                                    break;
                                case 7:
                                    textX = left + (boxWidth - textWidth) / 2;
                                    textY = top + boxHeight - textHeight;
                                    break;
                                case 8:
                                    textX = left + (boxWidth - textWidth) / 2;
                                    textY = top + (boxHeight - textHeight) / 2;
                                    break;
                                default:
                                    textY = 0;
                                    textX = 0;
                                    break;
                            }
                            // Text wider or taller than the box gets a negative offset; the clamp
                            // keeps it starting at the box edge instead of spilling past the left
                            // or top.
                            if (textX < left) {
                                textX = left;
                            }
                            if (textY < top) {
                                textY = top;
                            }
                        }
                        // For overflowing text rect2 is box-wide, and overflowMode decides: 0
                        // clips, 1 adds an ellipsis, 4 wraps, 2 and 3 draw nothing.
                        if (textWidth > boxWidth) {
                            rect2.left = textX;
                            rect2.top = textY;
                            rect2.right = textX + boxWidth;
                            rect2.bottom = textY + textHeight;
                            // Drawing happens only at full opacity (255).
                            if (this.overflowMode == 0 && this.opacity == '\u00ff') {
                                // The path mode draws unclipped, since the text runs along the
                                // vertical path rather than across the box.
                                if (this.pathMode == 1) {
                                    this.drawSegment(painter, rect2, s, left + boxWidth - 1);
                                } else {
                                    Painter.save();
                                    Painter.clipRect(left, top, left + boxWidth - 1, top + boxHeight - 1);
                                    this.drawSegment(painter, rect2, s, left + boxWidth - 1);
                                    Painter.restore();
                                }
                            }
                            if (this.overflowMode == 4) {
                                // Wrap the text over several lines.
                                int length = s.length();
                                int lineTop = top;
                                // Each pass takes as many characters as fit in boxWidth, draws
                                // them and moves down by textHeight plus lineSpacing; every line
                                // is clipped to the box, so lines below it are hidden.
                                do {
                                    final int fitChars = painter.fitChars(s, boxWidth);
                                    final String line = s.substring(0, fitChars);
                                    s = s.substring(fitChars);
                                    length -= fitChars;
                                    Painter.save();
                                    Painter.clipRect(left, top, left + boxWidth - 1, top + boxHeight - 1);
                                    painter.drawTextAtBaseline(left, lineTop, line);
                                    Painter.restore();
                                    lineTop += this.lineSpacing + textHeight;
                                } while (length > 0);
                                // Returning here keeps the ellipsis branch below from drawing the
                                // text a second time.
                                return;
                            }
                            if (this.overflowMode != 3) {
                                if (this.overflowMode == 1) {
                                    // Room for "..." is reserved first: with a box 100 wide and an
                                    // ellipsis 12 wide, characters are counted to fit in 88.
                                    final int count = painter.countFittingChars(s, boxWidth - painter.textBounds("...").width());
                                    final String s4 = String.valueOf(s.substring(0, count)) + "...";
                                    if (this.opacity == '\u00ff') {
                                        Painter.save();
                                        Painter.clipRect(left, top, left + boxWidth - 1, top + boxHeight - 1);
                                        this.drawSegment(painter, rect2, s4, left + boxWidth - 1);
                                        Painter.restore();
                                    }
                                } else if (this.overflowMode == 2) {
                                    // nothing is drawn in this mode
                                }
                            }
                        } else {
                            // Text that fits gets rect2 equal to its own size at the aligned
                            // position.
                            rect2.left = textX;
                            rect2.top = textY;
                            rect2.right = textX + textWidth;
                            rect2.bottom = textY + textHeight;
                            if (this.opacity == '\u00ff') {
                                if (this.pathMode == 1) {
                                    this.drawSegment(painter, rect2, s, left + boxWidth - 1);
                                } else {
                                    Painter.save();
                                    Painter.clipRect(left, top, left + boxWidth - 1, top + boxHeight - 1);
                                    this.drawSegment(painter, rect2, s, left + boxWidth - 1);
                                    Painter.restore();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The next canvas draw applies this style; the GL texture takes a style only when it is
     * created.
     */
    public final void setStyle(final ScreenMetrics style) {
        this.getVisibility();
        this.style = style;
    }

    public final void setText(final String s) {
        this.text = s;
        // Clearing the cached method makes the next draw look up the method named by the new text.
        this.apiMethod = null;
        if (this.getVisibility() == 1) {
            this.pendingText = s;
            this.performLayout();
        }
    }

    /**
     * GL drawing through a TextTexture the size of bounds, built on the first call. Text that is
     * too wide is cut with an ellipsis, alignment 8 centres it, and every other alignment draws it
     * at the top-left of bounds.
     */
    @Override
    public final void draw(final GL10 gl) {
        // Stored so that recycle can release the texture with the same GL context.
        this.gl = gl;
        if (this.textRenderer == null) {
            final int width = this.bounds.width();
            final int height = this.bounds.height();
            this.textRenderer = new TextTexture(width, height, this.style);
        }
        if (this.text != null && this.textRenderer != null) {
            String s = null;
            // "[api2]" text does not contain "[api]", so the two markers cannot be confused; the
            // "[api2]" prefix is swapped for "[api]" before the lookup.
            if (this.text.indexOf("[api]") != -1) {
                if (this.apiMethod == null) {
                    this.apiMethod = AppState.findApiMethod(this.text);
                }
                s = AppState.invokeStringNoArg(this.apiMethod);
            } else {
                if (this.text.indexOf("[api2]") != -1) {
                    if (this.apiMethod == null) {
                        this.apiMethod = AppState.findLongApiMethod("[api]" + this.text.substring(6));
                    }
                    s = AppState.invokeStringMethod(this.apiMethod, this.refreshTime);
                } else {
                    s = this.text;
                }
            }
            if (s != null && s.length() > 0) {
                int left = this.bounds.left;
                int top = this.bounds.top;
                final int length = s.length();
                final int breakText = this.textRenderer.getPaint().breakText(s, true, this.bounds.width(), null);
                // breakText counts the characters that fit the bounds width; when 2 or more fit
                // but not all, one fewer is kept and "..." is appended, so 12 fitting characters
                // out of 20 give 11 plus "...".
                if (breakText > 1 && breakText < length) {
                    s = String.valueOf(s.substring(0, breakText - 1)) + "...";
                }
                if (this.alignment == 8) {
                    final Rect rect = new Rect();
                    this.textRenderer.getPaint().getTextBounds(s, 0, s.length(), rect);
                    // Subtraction binds tighter than the shift, so this adds half the spare width:
                    // bounds 120 wide with text 40 wide moves left by 40.
                    left += this.bounds.width() - rect.width() >> 1;
                    top += this.bounds.height() - rect.height() >> 1;
                }
                this.textRenderer.drawText(gl, s, left, top);
            }
        }
    }

    /**
     * Defaults: ellipsis overflow, alignment 0, no highlight, opaque red highlight and opaque
     * white box colour, and an empty selection at 0.
     */
    @Override
    final void onAttach() {
        this.style = new ScreenMetrics();
        this.overflowMode = 1;
        this.mode = 0;
        this.clipped = false;
        this.lineSpacing = 0;
        this.alignment = 0;
        this.highlightMode = 0;
        this.highlightColor = Color.argb(255, 255, 0, 0);
        this.outlineColor = Color.argb(255, 255, 255, 255);
        this.selectStart = 0;
        this.selectEnd = 0;
        this.enabled2 = false;
    }

    @Override
    public final void recycle() {
        super.recycle();
        // The cached text and method are cleared only with visibility 1, the state in which
        // setText fills them.
        if (this.getVisibility() == 1) {
            this.pendingText = null;
            this.apiMethod = null;
        }
        // The texture is released and nulled, so the next GL draw builds a fresh one from the
        // current bounds and style.
        if (this.textRenderer != null) {
            this.textRenderer.release(this.gl);
            this.textRenderer = null;
        }
    }

    @Override
    public final void performLayout() {
        if (this.getVisibility() == 1) {
            if (this.pendingText != null && this.pendingText.indexOf("[api1]") != -1) {
                // The first six characters, the length of "[api1]", are replaced with "[api]", so
                // "[api1]name" becomes "[api]name".
                this.text = "[api]" + this.pendingText.substring(6);
                final String resolveApiValue = AppState.resolveApiValue(this.text);
                // When resolution gives nothing, text keeps its "[api]" form, so draw looks the
                // method up and calls it on each frame instead.
                if (resolveApiValue == null || resolveApiValue.length() == 0) {
                    this.apiMethod = null;
                    return;
                }
                // A resolved value replaces the text as a literal; pendingText is kept, so the
                // next performLayout resolves it again.
                this.text = resolveApiValue;
            }
        } else {
            this.invalidate();
        }
    }
}
