/*
 * Animated fan-out menu built from a layout tag: a central button Figure and one Figure per item,
 * each flying between the button's center and a target on an arc or half circle. Touch down
 * (startExpand) arms a release and, when closed, computes each item's target, angle and speed;
 * touch up (onTouchRelease) opens the menu, starts a dismiss, or hands a hit item to
 * AppState.handleCommand. Both draw methods advance a state machine each frame: 0 closed, 1 flying
 * out, 2 waiting for labels, 3 open, 4 waiting for labels while dismissing, 5 flying back. state,
 * layout, itemCount and the item arrays are static, so every instance shares them.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.YYMusicApi;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.sprite.Caption;
import com.obnorel.sprite.Figure;
import com.obnorel.sprite.Icon;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PathMenuScene extends Widget
{

    /**
     * Set from items.size() at the end of the constructor; because it is static, startExpand and
     * arrangeItems loop to the count of the most recently built menu.
     */
    private static int itemCount = 0;
    /**
     * Icon paths relative to appDataDir, index-aligned with labels and commandNames. As these
     * arrays are static, a later menu without Item tags keeps the set parsed by the last menu that
     * had them.
     */
    public static String[] iconPaths =
    {
            "/Menu/favourite.png", "/Menu/delete.png", "/Menu/ringtones.png", "/Menu/share.png", "/Menu/details.png"
    };
    private static CoverImage backgroundImage;
    /**
     * Built in the static initializer, so AppState.context must be set before this class is
     * first loaded.
     */
    public static String labels[] =
    {
            AppState.context.getString(R.string.addto_favourite), AppState.context.getString(R.string.addto_favourite),
            AppState.context.getString(R.string.addto_favourite), AppState.context.getString(R.string.addto_favourite),
            AppState.context.getString(R.string.addto_favourite)
    };
    public static String commandNames[] =
    {
            "[api]setRingtone", "[api]setRingtone", "[api]setRingtone", "[api]setRingtone", "[api]setRingtone"
    };
    /**
     * Picks the target geometry in startExpand: 1 and 3 are arcs below centerY to the right and
     * left, 2 and 4 arcs above it, 5 and 6 half circles of radius to the right and left.
     */
    public static int layout;
    /**
     * startExpand takes a quarter of this width as the arc's horizontal reach.
     */
    private Rect bounds2;
    private Figure menu;
    private List items;
    public static int state;
    public static int pendingState;
    /**
     * Half the widest item icon; startExpand gives each item a square of twice this size at the
     * center.
     */
    private int itemHalfSize;
    /**
     * Set on touch down and cleared by the next release, so a release with no down before it does
     * nothing.
     */
    private boolean touchPending;
    private int centerX;
    private int centerY;
    private int radius;

    /**
     * Built by the layout tags PathMenu (Painter path) and GLPathMenu (GL path); it reads its Item
     * tags (icon, caption, onClick) up to its end tag. Items replace iconPaths, labels and
     * commandNames, so a menu without Item tags gets those. Other attributes: the bounds, layout
     * (1-6), centerX and centerY of the menu button, radius (layouts 5 and 6), rotateangle (icon
     * spin in degrees per frame), and bgImage, menuImage, tileImage and arrowImage, which like
     * other layout paths are relative to appDataDir. Each build starts closed, in state 0.
     */
    public PathMenuScene(XmlPullParser parser, boolean gl)
    {
        if (gl)
            setVisibility(1);
        // Captions measure with their own paint on the GL path, which has no Painter.
        pendingState = gl ? 1 : 0;
        state = 0;
        String bgImage = null, menuImage = null, tileImage = null, arrowImage = null;
        int spin = 0;
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++)
        {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (name.equals("id"))
                setName(value);
            else if (name.equals("left"))
                bounds.left = Integer.parseInt(value, 10);
            else if (name.equals("top"))
                bounds.top = Integer.parseInt(value, 10);
            else if (name.equals("right"))
                bounds.right = Integer.parseInt(value, 10);
            else if (name.equals("bottom"))
                bounds.bottom = Integer.parseInt(value, 10);
            else if (name.equals("layout"))
                layout = Integer.parseInt(value, 10);
            else if (name.equals("centerX"))
                centerX = Integer.parseInt(value, 10);
            else if (name.equals("centerY"))
                centerY = Integer.parseInt(value, 10);
            else if (name.equals("radius"))
                radius = Integer.parseInt(value, 10);
            else if (name.equals("rotateangle"))
                spin = Integer.parseInt(value, 10);
            else if (name.equals("bgImage"))
                bgImage = value;
            else if (name.equals("menuImage"))
                menuImage = value;
            else if (name.equals("tileImage"))
                tileImage = value;
            else if (name.equals("arrowImage"))
                arrowImage = value;
        }
        // Taken after the attribute loop so it holds the parsed bounds.
        bounds2 = new Rect(bounds);

        List icons = new ArrayList();
        List captions = new ArrayList();
        List commands = new ArrayList();
        // Reads until the end tag at the menu's own depth or the end of the document, so Items
        // nested anywhere inside count. A parse error stops reading but keeps the Items already
        // read.
        int depth = parser.getDepth();
        try
        {
            while (true)
            {
                int type = parser.next();
                if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT)
                    break;
                if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("Item"))
                {
                    String caption = parser.getAttributeValue(null, "caption");
                    icons.add(parser.getAttributeValue(null, "icon"));
                    // A missing caption becomes an empty string so labels never holds null; a
                    // missing icon or onClick stays null.
                    captions.add(caption != null ? caption : "");
                    commands.add(parser.getAttributeValue(null, "onClick"));
                }
            }
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        if (!icons.isEmpty())
        {
            iconPaths = (String[])icons.toArray(new String[icons.size()]);
            labels = (String[])captions.toArray(new String[captions.size()]);
            commandNames = (String[])commands.toArray(new String[commands.size()]);
        }

        // Only the Painter path draws the background.
        backgroundImage = new CoverImage();
        if (bgImage != null)
            backgroundImage.loadImage(AppState.appDataDir + bgImage);
        Caption.loadImages(AppState.appDataDir + tileImage, AppState.appDataDir + arrowImage, gl);
        menu = new Figure(new Icon(AppState.appDataDir + menuImage, spin, gl), null, null, centerX, centerY);
        items = new ArrayList();
        for (int i = 0; i < iconPaths.length; i++)
        {
            Icon icon = new Icon(AppState.appDataDir + iconPaths[i], spin, gl);
            // Keeps the widest icon's half width; a 96 px icon gives 48.
            itemHalfSize = Math.max(itemHalfSize, icon.getTexture().getPrimary().getBitmapWidth() >> 1);
            // Captions may name an [api] method, as button captions do.
            items.add(new Figure(icon, new Caption(AppState.resolveApiValue(labels[i]), gl), commandNames[i], centerX, centerY));
        }
        itemCount = items.size();
    }

    /**
     * On the button, a closed menu (0) enters state 1: the button spins reversed, and each item
     * spins forward, starts moving and is selected, which the GL draw needs to show it. An open
     * menu (3) starts dismissing instead. Otherwise, while open, the first item whose bounds hold
     * the point dismisses the menu and passes its getCaption() on when non-null. startDismiss sets
     * state 4, so a button dismiss skips the item check.
     */
    private void onTouchRelease(int x, int y)
    {
        if (!touchPending)
        {
            return;
        }
        touchPending = false;
        if (menu.getBounds().contains(x, y))
        {
            if (state == 0)
            {
                state = 1;
                menu.getIcon().setSpinning(true);
                menu.getIcon().setReversed(true);
                int l = items.size();
                for (int i1 = 0; i1 < l; i1++)
                {
                    Figure item1 = (Figure)items.get(i1);
                    item1.getIcon().setSpinning(true);
                    item1.getIcon().setReversed(false);
                    item1.setMoving(true);
                    item1.setSelected(true);
                }

            } else
            if (state == 3)
                startDismiss();
        }
        if (state == 3)
        {
            int i = items.size();
            int j = 0;
            while (j < i) 
            {
                Figure item = (Figure)items.get(j);
                if (item.getBounds().contains(x, y))
                {
                    startDismiss();
                    if (item.getCaption() != null)
                        AppState.handleCommand(item.getCaption());
                    return;
                } else
                {
                    j++;
                }
            }
        }
    }

    /**
     * Prepares the return flight once labels finish in state 4: each item starts from the target
     * it flew to and now targets the center. Layouts 1-4 reuse the outbound speeds negated and
     * reversed, so item i takes item n-1-i's; the others get (i+1)*-240/n, so 5 items give -48 for
     * item 0 and -240 for item 4. Layouts 5 and 6 flip the sign again for items in mode 2. Speeds
     * are copied first because the loop overwrites them.
     */
    private void arrangeItems()
    {
        int itemsCount = itemCount;
        int[] speeds = new int[itemsCount];
        for (int i = 0; i < itemsCount; i++)
            speeds[i] = ((Figure) items.get(i)).getSpeed();
        for (int i = 0; i < itemsCount; i++) {
            Figure item = (Figure) items.get(i);
            item.setMoving(false);
    
            item.setPadX(item.getTargetX());
            item.setPadY(item.getTargetY());
            item.setPosX(item.getPadX());
            item.setPosY(item.getPadY());
    
            if (layout == 2 || layout == 4 || layout == 1 || layout == 3) {
                int speed = -speeds[itemsCount - 1 - i];
                item.setSpeed(speed);
                item.setStep(speed);
            } else {
                int speed = (i + 1) * -240 / itemsCount;
                item.setSpeed(speed);
                item.setStep(speed);
                if (layout == 5 || layout == 6) {
                    if (item.getMode() == 2) {
                        item.setSpeed(-speed);
                        item.setStep(-speed);
                    }
                }
            }
            item.setTargetX(centerX);
            item.setTargetY(centerY);
        }
    }

    /**
     * Enters state 5; it follows arrangeItems, so every target is already the center, and draw
     * returns to 0 once all items report isAtTarget.
     */
    private void startCollapse()
    {
        state = 5;
        menu.getIcon().setSpinning(true);
        menu.getIcon().setReversed(false);
        int i = items.size();
        int j = 0;
        while (j < i) 
        {
            Figure item = (Figure)items.get(j);
            item.getIcon().setSpinning(true);
            item.getIcon().setReversed(true);
            item.setMoving(true);
            j++;
        }
    }

    /**
     * Always arms touchPending, but lays items out only when closed (state 0): each is parked at
     * the center, not moving, and given a target, angle and speed; the flight starts on release.
     * Layouts 1-4 divide by itemCount - 1 and so need at least two items.
     */
    private void startExpand()
    {
        touchPending = true;
        if (state == 3 || state != 0)
            return;
        int itemsCount = itemCount;
        for (int i = 0; i < itemsCount; i++)
        {
            Figure item = (Figure)items.get(i);
            item.setMoving(false);
            item.setPadX(centerX);
            item.setPadY(centerY);
            item.setPosX(centerX);
            item.setPosY(centerY);
            if (layout == 2 || layout == 4)
            {
                // Quarter ellipse: i2 is the vertical reach (50 px per item), j1 the horizontal
                // reach, k1 the item's vertical offset and l1 its x offset on the ellipse. With 5
                // items and width 400, i2 is 250 and j1 100; item 0 gets k1 250, l1 0 and target y
                // centerY-250, item 4 gets k1 0, l1 100 and target y centerY.
                int i2 = itemsCount * 50;
                int j1 = bounds2.width() >> 2;
                int k1 = (i2 * (itemsCount - 1 - i)) / (itemsCount - 1);
                int l1 = (int)(((double)j1 * Math.sqrt((i2 + k1) * (i2 - k1))) / (double)i2);
                int i1;
                if (layout == 2)
                    i1 = centerX + l1;
                else
                if (layout == 4)
                    i1 = centerX - l1;
                else
                    i1 = 0;
                item.setTargetX(i1);
                item.setTargetY(centerY - i2 + ((i2 * i) / (itemsCount - 1)));
                // atan(k1/l1) is the direction of the offset; l1 = 0 avoids dividing by zero and
                // takes pi/2, and layout 4 mirrors the angle to pi minus it.
                float f1;
                if (l1 == 0)
                    f1 = 1.5707964F;
                else
                {
                    float f = (float)k1 / (float)l1;
                    f1 = (float)Math.atan(f);
                    if (layout == 4)
                        f1 = (float)(Math.PI - f1);
                }
                item.setAngle(f1);
                // Scales the straight-line distance by (2n-i)/(2n): with the numbers above, item 0
                // gets 10*250/10 = 250 and item 4 gets 6*100/10 = 60.
                int j = (itemsCount * 2) - i;
                int k = j * (int)Math.sqrt((l1 * l1) + (k1 * k1));
                item.setSpeed((k / (itemsCount << 1)));
                item.setStep((k / (itemsCount << 1)));
            } else
            if (layout == 1 || layout == 3)
            {
                // Same ellipse as layouts 2 and 4, but targets run from centerY+k2 for item 0 to
                // centerY for the last, putting the arc below the center.
                int k2 = itemsCount * 50;
                int l2 = bounds2.width() >> 2;
                int i3 = (k2 * (itemsCount - 1 - i)) / (itemsCount - 1);
                int j3 = (int)(((double)l2 * Math.sqrt((k2 + i3) * (k2 - i3))) / (double)k2);
                int j2;
                if (layout == 1)
                    j2 = centerX + j3;
                else
                if (layout == 3)
                    j2 = centerX - j3;
                else
                    j2 = 0;
                item.setTargetX(j2);
                item.setTargetY(centerY + k2 - ((k2 * i) / (itemsCount - 1)));
                float f2;
                if (j3 == 0)
                    f2 = 1.5707964F;
                else
                {
                    float f3 = (float)i3 / (float)j3;
                    f2 = (float)Math.atan(f3);
                    if (layout == 3)
                        f2 = (float)(Math.PI - f2);
                }
                item.setAngle(f2);
                int j4 = (itemsCount * 2) - i;
                int k4 = j4 * (int)Math.sqrt((j3 * j3) + (i3 * i3));
                item.setSpeed((k4 / (itemsCount << 1)));
                item.setStep((k4 / (itemsCount << 1)));
            } else
            if (layout == 5)
            {
                // Spreads items from 90 down to -90 degrees, wrapped into 0-360: 5 items get 90,
                // 45, 0, 315 and 270. Items at 270 or more get mode 2, which arrangeItems uses to
                // flip the return speed.
                float f4 = (180F * (float)((itemsCount - 1 - i))) / (itemsCount - 1) - 90F;
                if (f4 < 0.0F)
                    f4 += 360F;
                item.setAngle((float)(((double)f4 * Math.PI) / 180D));
                if (f4 >= 270F)
                    item.setMode(2);
                else
                    item.setMode(1);
                // (n-i)*240/n makes item 0 fastest: 240 down to 48 for 5 items.
                int k3 = (itemsCount - i) * 240 / itemsCount;
                item.setSpeed(k3);
                item.setStep(k3);
                // A cosine near 0 is snapped so the 90 and 270 degree items land exactly on
                // centerX; y grows downward on screen, hence centerY minus sin*radius.
                float f5 = (float)Math.cos(item.getAngle());
                if (Math.abs(f5) < 0.001)
                    f5 = 0.0F;
                item.setTargetX((int)((float)centerX + f5 * (float)radius));
                float f6 = (float)Math.sin(item.getAngle());
                if (Math.abs(f6) > 1.0F)
                    f6 = 1.0F;
                item.setTargetY((int)((float)centerY - f6 * (float)radius));
            } else
            if (layout == 6)
            {
                // Runs from 90 through 180 to 270 degrees, the left half: 5 items get 90, 135,
                // 180, 225 and 270. Angles above 180 get mode 2.
                float f7 = 270F - (float)((itemsCount - 1 - i) * 180) / (float)(itemsCount - 1);
                item.setAngle((float)(((double)f7 * Math.PI) / 180D));
                if ((double)f7 > 180D)
                    item.setMode(2);
                else
                    item.setMode(1);
                int l3 = (itemsCount - i) * 240 / itemsCount;
                item.setSpeed(l3);
                item.setStep(l3);
                float f8 = (float)Math.cos(item.getAngle());
                if (Math.abs(f8) < 0.001)
                    f8 = 0.0F;
                item.setTargetX((int)((float)centerX + f8 * (float)radius));
                float f9 = (float)Math.sin(item.getAngle());
                if (Math.abs(f9) > 1.0F)
                    f9 = 1.0F;
                item.setTargetY((int)((float)centerY - f9 * (float)radius));
            }
            item.setBounds(new Rect(centerX - itemHalfSize, centerY - itemHalfSize, centerX + itemHalfSize, centerY + itemHalfSize));
        }
    }

    /**
     * Enters state 4 and clears each item's expanded flag; draw waits until every label reports
     * done, then calls arrangeItems and startCollapse.
     */
    private void startDismiss()
    {
        state = 4;
        for (int i = 0; i < itemCount; i++)
            ((Figure)items.get(i)).setExpanded(false);

    }


    /**
     * Draws selected items, then the button, then advances the state. 1 to 2 once every item
     * isAtTarget, marking items expanded in order and stopping at the first still moving; 2 to 3
     * once all labels are done, also setting the button icon to 180; 4 to 5 once all labels are
     * done; 5 to 0 once all items are back, deselecting them and calling
     * YYMusicApi.disAppearPathMenu.
     */
    @Override
    public final void draw(GL10 gl10)
    {
        if (!visible)
            return;
        int i = items.size(); int j = 0;
        boolean flag;
        for (; j < i; j++)
        {
            Figure item = (Figure)items.get(j);
            if (item.isSelected()) item.drawGl(gl10);
        }

        menu.drawGl(gl10);
        if (state == 1)
        {
            flag = true;
            j = 0;
            while (j < i)
            {
                Figure item = (Figure)items.get(j);
                if(item.isAtTarget())
                {
                    item.setExpanded(true);
                    j++;
                } else
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                state = 2;
                menu.getIcon().setSpinning(false);
            }
        } else
        if (state == 5)
        {
            flag = true;
            j = 0;
            while (j < i)
            {
                Figure item = (Figure)items.get(j);
                if(item.isAtTarget())
                {
                    item.setExpanded(false);
                    item.setSelected(false);
                    j++;
                } else
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                state = 0;
                menu.getIcon().setSpinning(false);
                YYMusicApi.disAppearPathMenu();
            }
        } else
        if (state == 2)
        {
            flag = true;
            int k = 0;
            while (k<i)
            {
                if (!((Figure)items.get(k)).isLabelDone())
                {
                    flag = false;
                    break;
                }
                k++;
            }

            if (flag)
            {
                state = 3;
                menu.getIcon().setAngle(180);
            }
        } else
        if (state == 4)
        {
            boolean flag2 = true;
            j = 0;
            while (j < i)
            {
                if (!((Figure)items.get(j)).isLabelDone())
                {
                    flag2 = false;
                    break;
                }
                j++;
            }
            if (flag2)
            {
                state = 5;
                arrangeItems();
                startCollapse();
            }
        }
    }
    
    /**
     * Same state steps as the GL draw, except that the background is drawn first at 0,0, every
     * item is drawn whether selected or not, items stay selected after returning, the button angle
     * is not changed at state 3, and closing calls YYMusicApi.hidePathMenu.
     */
    @Override
    public final void draw(Painter g)
    {
        if(!visible)
            return;
        g.drawBitmap(backgroundImage.getPrimary().getBitmap(), 0, 0);
        int i = items.size(); int j = 0;
        boolean flag;
        for (; j < i; j++)
        {
            Figure item = (Figure)items.get(j);
            item.draw(g);
        }

        menu.draw(g);
        if (state == 1)
        {
            flag = true;
            j = 0;
            while (j < i)
            {
                Figure item = (Figure)items.get(j);
                if(item.isAtTarget())
                {
                    item.setExpanded(true);
                    j++;
                } else
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                state = 2;
                menu.getIcon().setSpinning(false);
            }
        } else
        if (state == 5)
        {
            flag = true;
            j = 0;
            while (j < i)
            {
                Figure item = (Figure)items.get(j);
                if(item.isAtTarget())
                {
                    item.setExpanded(false);
                    j++;
                } else
                {
                    flag = false;
                    break;
                }
            }
            if (flag)
            {
                state = 0;
                menu.getIcon().setSpinning(false);
                YYMusicApi.hidePathMenu();
            }
        } else
        if (state == 2)
        {
            flag = true;
            int k = 0;
            while (k<i)
            {
                if (!((Figure)items.get(k)).isLabelDone())
                {
                    flag = false;
                    break;
                }
                k++;
            }

            if (flag)
            {
                state = 3;
            }
        } else
        if (state == 4)
        {
            boolean flag2 = true;
            j = 0;
            while (j < i)
            {
                if (!((Figure)items.get(j)).isLabelDone())
                {
                    flag2 = false;
                    break;
                }
                j++;
            }
            if (flag2)
            {
                state = 5;
                arrangeItems();
                startCollapse();
            }
        }
    }
    
    /**
     * Codes 0 and 1 act as down and up, as in dispatchTouchEvent, but the point is used without
     * the status-bar shift. Always returns true.
     */
    @Override
    public final boolean onTouch(int i, Point point)
    {
        int j = point.x;
        int k = point.y;
        switch (i)
        {
        case 0:
            startExpand();
            break;
        case 1:
            onTouchRelease(j, k);
            break;
        }
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
    	int j = (int)event.getX();
    	// y is shifted by statusBarHeight before hit-testing. Only ACTION_DOWN (0) and ACTION_UP (1)
    	// act; any other value of getAction, including pointer-indexed ones, falls through.
    	int k = (int)event.getY()-StageImageUtils.statusBarHeight;
        int action = event.getAction();
        Log.d(getClass().getName(), "event:" + event.getAction());
        switch (action)
        {
        case 0:
            startExpand();
            break;
        case 1:
            onTouchRelease(j, k);
            break;
        }
        return true;
    }


    /**
     * Releases the button and each item Figure and drops the list; backgroundImage is static, so
     * clearing it affects every instance.
     */
    @Override
    public final void recycle()
    {

        if (menu != null)
        {
            menu.release();
            menu = null;
        }
        if (items != null)
        {
            int i = items.size();
            for (int j = 0; j < i; j++)
                ((Figure)items.get(j)).release();

            items.clear();
            items = null;
        }
        bounds2 = null;
        backgroundImage = null;
    }
}
