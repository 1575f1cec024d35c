/*
 * Builds a tree of Widget objects from XML layout files, read from the file system or from the
 * app's assets depending on AppState.displayMode. inflate finds the root start tag and hands it to
 * createNode, which picks a builder by tag name; parseChildren then walks the children recursively
 * for container types, and include tags pull in another file through a nested inflate. Every
 * builder is entered with the shared parser on its element's start tag and applies attributes
 * first. Builders that read child tags return with the parser on the matching end tag, so the
 * caller's depth-based loop resumes after the element. Several builders write static fields of
 * other classes, so the last layout parsed decides those values.
 */
package com.obnorel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.YYMusicMain;
import com.obnorel.geom.GraphicsUtil;
import com.obnorel.geom.sprite.Sprite;
import com.obnorel.geom.sprite.TextLabel;
import com.obnorel.stage.CoverTouchView;
import com.obnorel.stage.DanceScene;
import com.obnorel.stage.FireworkEffect;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.stage.StagePager;
import com.obnorel.stage.StageScreen;
import com.obnorel.sprite2.SpriteTexture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The only instance state is currentPicture. The include and tab builders call inflate on this
 * same instance, so nested files share that field with the outer parse.
 */
public final class LayoutInflater2 {
    /**
     * parseSplash, parseStartAnim, parseRotate and parseTimer set this to each new frame image
     * they create, which is why those four are not static. It is never cleared, so after a parse
     * it still refers to the last Picture read. Each method's list, not this field, carries all
     * its frames.
     */
    CoverImage currentPicture;
    private final boolean enabled = false;

    public LayoutInflater2() {
    }

    /**
     * Turns an align string into a position code using substring tests, so word order and
     * separators do not matter: "top,left" and "lefttop" both give 1. The horizontal words are
     * left, middle and right; the vertical ones are top, center and bottom. Pairs are tested in
     * the order shown, so "left center bottom" yields 0 from the left-center test before bottom is
     * checked. A string that matches no pair also returns 0, the same code as left-center. Every
     * result lies between 0 and 8.
     */
    private static int alignToCode(String align) {
        if (align.indexOf("left") != -1 && align.indexOf("top") != -1) {
            return 1;
        }
        if (align.indexOf("left") != -1 && align.indexOf("center") != -1) {
            return 0;
        }
        if (align.indexOf("left") != -1 && align.indexOf("bottom") != -1) {
            return 2;
        }
        if (align.indexOf("middle") != -1 && align.indexOf("top") != -1) {
            return 6;
        }
        if (align.indexOf("middle") != -1 && align.indexOf("center") != -1) {
            return 8;
        }
        if (align.indexOf("middle") != -1 && align.indexOf("bottom") != -1) {
            return 7;
        }
        if (align.indexOf("right") != -1 && align.indexOf("top") != -1) {
            return 3;
        }
        if (align.indexOf("right") != -1 && align.indexOf("center") != -1) {
            return 5;
        }
        if (align.indexOf("right") != -1 && align.indexOf("bottom") != -1) {
            return 4;
        }
        return 0;
    }

    /**
     * Maps a tag name, compared case-insensitively, to the method that builds its widget, with the
     * parser still on that tag's start event. Container and GLContainer are built here as a
     * LayoutGroup with no layout params attached; most other branches delegate to a builder that
     * may also consume the element's children. An unrecognised name returns null. parseChildren
     * then adds nothing for it, but its loop still visits the unknown element's children, and they
     * land in the enclosing group.
     */
    private Widget createNode(LayoutGroup parent, String name, XmlPullParser attrs) {
        if (name.equalsIgnoreCase("Container") || name.equalsIgnoreCase("GLContainer")) {
            LayoutGroup container = new LayoutGroup();
            if (name.equalsIgnoreCase("GLContainer")) {
                // GLContainer starts with visibility mode 1. A later type attribute on the same
                // tag calls setVisibility again and replaces it, because attributes are applied in
                // document order.
                container.setVisibility(1);
            }
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                if (attrs.getAttributeName(i).equals("id")) {
                    container.setName(attrs.getAttributeValue(i));
                } else if (attrs.getAttributeName(i).equals("left")) {
                    // left is stored directly in bounds.left, while the other three edges go
                    // through setters. The same split appears in most builders below.
                    container.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
                } else if (attrs.getAttributeName(i).equals("top")) {
                    container.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("right")) {
                    container.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("bottom")) {
                    container.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("offsetX")) {
                    container.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("offsetY")) {
                    container.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("visible")) {
                    // visible may be 1, another integer, or an [api] reference that
                    // readBooleanAttr resolves first.
                    container.setVisible(readBooleanAttr(attrs, i));
                } else if (attrs.getAttributeName(i).equals("enable")) {
                    // enable and autoSize are true only for the integer 1. A non-numeric value
                    // such as "true" throws NumberFormatException, which propagates out of
                    // inflate.
                    container.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
                } else if (attrs.getAttributeName(i).equals("zIndex")) {
                    container.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
                } else if (attrs.getAttributeName(i).equals("autoSize")) {
                    container.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
                } else if (attrs.getAttributeName(i).equals("bgImage")) {
                    // Image and menu paths are formed by plain concatenation with
                    // AppState.appDataDir. The attribute must therefore be relative to that
                    // directory, and no separator is inserted between the two.
                    container.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
                } else if (attrs.getAttributeName(i).equals("type")) {
                    container.setVisibility(Integer.parseInt(attrs.getAttributeValue(i), 10));
                } else if (attrs.getAttributeName(i).equals("menu")) {
                    // menu names another layout file, also resolved under appDataDir, which is
                    // handed to inflatePopup.
                    container.inflatePopup(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
                }
            }
            return container;
        } else if (name.equalsIgnoreCase("ScrollView")) {
            // ScrollView is built by parseProgress as a ScrollContainer, one of the classes
            // parseChildren descends into.
            return parseProgress(parent, attrs);
        } else {
            if (name.equalsIgnoreCase("Line")) {
                return parseColorBox(parent, attrs);
            }
            if (name.equalsIgnoreCase("Label") || name.equalsIgnoreCase("GLLabel")) {
                return parseTextView(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("Image") || name.equalsIgnoreCase("GLImage")) {
                return parsePicture(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("Button")) {
                // Button is built by parseLabel. That method is not given the parent, so no layout
                // params are attached.
                return parseLabel(attrs);
            }
            if (name.equalsIgnoreCase("ImageButton") || name.equalsIgnoreCase("GLImageButton")) {
                return parseImageButton(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("GLSeriesButton")) {
                // GLSeriesButton and SeriesButton use separate builders: the first makes a
                // horizontal ItemSelector of GL image buttons, the second a PagedLayout of indexed
                // images.
                return parseHorizontalList(parent, attrs);
            }
            if (name.equalsIgnoreCase("SeriesButton")) {
                return parseIndexedGallery(parent, attrs);
            }
            if (name.equalsIgnoreCase("CheckButton")) {
                return parseSwitch(parent, attrs);
            }
            if (name.equalsIgnoreCase("ProgressBar")) {
                return parseTrackBar(attrs);
            }
            if (name.equalsIgnoreCase("TrackBar") || name.equalsIgnoreCase("GLTrackBar")) {
                return parseSlider(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("ListView")) {
                return parseListView(parent, attrs);
            }
            if (name.equalsIgnoreCase("Lyrics")) {
                // Lyrics and GLLyric build two different LyricView classes. The first lives in
                // this package, the second in com.obnorel.stage.
                return parseBasicView(parent, attrs);
            }
            if (name.equalsIgnoreCase("Indexer")) {
                return parseItemList(attrs);
            }
            if (name.equalsIgnoreCase("DockBar")) {
                return parseSimpleBox(attrs);
            }
            if (name.equalsIgnoreCase("DockBarList")) {
                return parseDockBarList(attrs);
            }
            if (name.equalsIgnoreCase("Tab")) {
                return parseTabHost(parent, attrs);
            }
            if (name.equalsIgnoreCase("Tape")) {
                return parseTape(attrs);
            }
            if (name.equalsIgnoreCase("RotateImage")) {
                return parseRotate(attrs);
            }
            if (name.equalsIgnoreCase("TranslateImage")) {
                return parseStartAnim(attrs);
            }
            if (name.equalsIgnoreCase("FrameAnimation")) {
                return parseTimer(attrs);
            }
            if (name.equalsIgnoreCase("CircleProgress")) {
                return parseSeekBar(parent, attrs);
            }
            if (name.equalsIgnoreCase("QSongMessage")) {
                return parseSplash(attrs);
            }
            if (name.equalsIgnoreCase("EditText")) {
                return parseEditText(attrs);
            }
            if (name.equalsIgnoreCase("GLPlayer")) {
                return parsePlayer(parent, attrs);
            }
            if (name.equalsIgnoreCase("GLLyric")) {
                return parseLyricView(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("GLBigDisc")) {
                return parseBigDisc(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("GLDancer")) {
                return parseDancer(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("Volume") || name.equalsIgnoreCase("GLVolume")) {
                return parseGlGroup(parent, name, attrs);
            }
            if (name.equalsIgnoreCase("ImageSwitcher")) {
                return parseWidget(parent, attrs);
            }
            if (name.equalsIgnoreCase("Sphere")) {
                return parseSphere(attrs);
            }
            if (name.equalsIgnoreCase("LinearLayout")) {
                return parseLinearLayout(parent, attrs);
            }
            if (name.equalsIgnoreCase("FrameLayout")) {
                return parseFrameLayout(parent, attrs);
            }
            if (name.equalsIgnoreCase("PathMenu") || name.equalsIgnoreCase("GLPathMenu")) {
                // PathMenuScene reads the tag from the parser itself. The second argument is true
                // only for GLPathMenu.
                return new PathMenuScene(attrs, name.equalsIgnoreCase("GLPathMenu"));
            }
            return null;
        }
    }

    /**
     * Builds an AppViewGroup, a container whose children parseChildren reads after this returns.
     * Attributes are applied in document order, which matters for visible. When visible evaluates
     * false, the method skips to the element's end tag and returns at once, so attributes listed
     * after visible are never applied and the group is added with no children.
     */
    private static Widget parseLinearLayout(LayoutGroup parent, XmlPullParser attrs) {
        AppViewGroup view = new AppViewGroup();
        // Layout params come from the parent before any attribute is applied to the view.
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
                if (!view.visible) {
                    // skip the whole subtree of an invisible layout
                    int depth = attrs.getDepth();
                    try {
                        int type;
                        do {
                            // After this loop the parser rests on the element's end tag, or on
                            // END_DOCUMENT. parseChildren's start-tag check then fails, so nothing
                            // under the element is inflated.
                            type = attrs.next();
                        } while ((type != 3 || attrs.getDepth() > depth) && type != 1);
                    } catch (XmlPullParserException e) {
                        // A parse error during the skip is only printed, and the view is still
                        // returned.
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return view;
                }
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                view.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            } else if (attrs.getAttributeName(i).equals("autoscale")) {
                // In this builder, autoscale sets the clickable flag.
                view.clickable = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("type")) {
                view.setVisibility(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("menu")) {
                view.inflatePopup(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            } else if (attrs.getAttributeName(i).equals("orientation")) {
                // orientation is passed through as the raw string.
                view.setOrientation(attrs.getAttributeValue(i));
            }
        }
        return view;
    }

    /**
     * Builds a CloudView for Sphere. Bounds and position are written straight into its fields
     * rather than through setters, and no layout params are attached because no parent is passed.
     * No child tags are read, so nested elements are met by parseChildren's loop and added to the
     * enclosing group.
     */
    private static Widget parseSphere(XmlPullParser attrs) {
        Context context = AppState.context;
        CloudView view = new CloudView();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.bounds.top = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.bounds.right = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.bounds.bottom = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.position.x = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.position.y = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("visible")) {
                // Unlike readBooleanAttr, this accepts only decimal text; an [api] value throws
                // NumberFormatException.
                view.setVisible(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            }
        }
        return view;
    }

    /**
     * Looks an attribute up by name alone, because a null namespace tells the pull parser not to
     * check namespaces. Returns null when the attribute is absent; getIntAttr, getFilePath and
     * many callers rely on that.
     */
    private static String getAttr(XmlPullParser attrs, String name) {
        return attrs.getAttributeValue(null, name);
    }

    /**
     * First asks the parent for params built from the current tag's attributes. If there is no
     * parent, or it returns null, and the child is itself a LayoutGroup, the child builds its own.
     * If neither yields params, or the child is null, nothing is set. This lets a root element
     * inflated without a root group still take params from itself.
     */
    private static void attachLayoutParams(LayoutGroup parent, Widget child, XmlPullParser attrs) {
        LayoutParams params = null;
        if (parent != null) {
            params = parent.generateLayoutParams(attrs);
        }
        if (child != null) {
            if (params != null) {
                child.setLayoutParams(params);
            } else {
                if (child instanceof LayoutGroup) {
                    params = ((LayoutGroup) child).generateLayoutParams(attrs);
                }
                if (params != null) {
                    child.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Handles visible for the image, image-button and frame-layout builders. An [api] value stores
     * the method found by AppState.findApiMethod on the widget and sets visibility from the
     * widget's state check at that moment. Any other value must be decimal, and only 1 means
     * visible. A non-numeric value without the prefix throws NumberFormatException.
     */
    private static void applyVisibility(Widget widget, String value) {
        if (value.startsWith("[api]")) {
            widget.stateMethod = AppState.findApiMethod(value);
            widget.setVisible(widget.isEnabledByState());
        } else if (Integer.parseInt(value, 10) == 1) {
            widget.setVisible(true);
        } else {
            widget.setVisible(false);
        }
    }

    /**
     * Reads every ContentIdMap element of a layout file into three parallel arrays: the API method
     * named by content, the id, and the type. Entries are stored in document order from index 0,
     * so each array must be at least as long as the number of such elements, or an
     * ArrayIndexOutOfBoundsException ends the read. In file mode a missing file returns without
     * touching the arrays. Parse errors are rethrown as RuntimeException with the original cause,
     * and the sources are closed in every case.
     */
    public static void loadContentIdMap(String path, Method[] out, String[] output, String[] resourceId) {
        InputStream xmlStream = null;
        XmlPullParser parser = null;
        BufferedReader reader = null;
        // The storage choice matches inflate: displayMode 0 reads from the file system, and any
        // other value opens the path from the APK assets.
        if (AppState.displayMode == 0) {
            if (!new File(path).exists()) {
                return;
            }
        } else {
            try {
                xmlStream = AppState.context.getResources().getAssets().open(path);
                if (xmlStream == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            if (AppState.displayMode == 0) {
                reader = new BufferedReader(new FileReader(path));
                parser.setInput(reader);
            } else {
                parser.setInput(xmlStream, "UTF-8");
            }
            int index = 0;
            // Starting from -1 makes the first pass skip the switch and call next(). Event 2 is
            // START_TAG, and the loop ends on END_DOCUMENT (1). Tags at any depth are matched, so
            // ContentIdMap elements nested anywhere are counted.
            for (int event = -1; event != 1; event = parser.next()) {
                switch (event) {
                    case 2:
                        if (parser.getName().equalsIgnoreCase("ContentIdMap")) {
                            // Absent attributes store null in the arrays. Neither id nor type is
                            // prefixed with appDataDir.
                            out[index] = AppState.findLongApiMethod(getAttr(parser, "content"));
                            output[index] = getAttr(parser, "id");
                            resourceId[index] = getAttr(parser, "type");
                            index++;
                            break;
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e2) {
            RuntimeException rte = new RuntimeException(e2.getMessage());
            rte.initCause(e2);
            throw rte;
        } catch (IOException e3) {
            // The position description reports where in the file the I/O failure occurred.
            RuntimeException rte2 = new RuntimeException(new StringBuilder(String.valueOf(parser.getPositionDescription())).append(": ").append(e3.getMessage()).toString());
            rte2.initCause(e3);
            throw rte2;
        } finally {
            closeSources(reader, xmlStream);
        }
    }

    /**
     * Closes whichever layout source was opened: the file reader or the asset stream.
     */
    private static void closeSources(BufferedReader reader, InputStream xmlStream) {
        // For each caller, only one of the two sources is non-null: the reader in file mode, the
        // stream in asset mode. A failure to close is printed and not rethrown.
        try {
            if (reader != null) {
                reader.close();
            }
            if (xmlStream != null) {
                xmlStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the children of parent's element from the parser's current depth until the matching
     * end tag or END_DOCUMENT. Each start tag becomes a widget through createNode and is added to
     * parent in document order; include tags splice in another file. Recursion happens only when
     * the builder left the parser on the start tag and the widget is one of the listed container
     * classes. Any Throwable, checked or not, is rethrown unchanged through sneakyThrow.
     */
    private void parseChildren(XmlPullParser parser, Widget parent) {
        try {
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                if ((type != 3 || parser.getDepth() > depth) && type != 1) {
                    if (type == 2) {
                        String name = parser.getName();
                        if ("include".equals(name)) {
                            if (parser.getDepth() == 0) {
                                throw new XmlPullParserException("<include /> cannot be the root element");
                            }
                            parseInclude(parser, parent);
                        } else {
                            String contentType = getAttr(parser, "contentType");
                            // parent must be a LayoutGroup here, or the cast throws
                            // ClassCastException. createNode may return a widget that read its own
                            // subtree, leaving the parser on that widget's end tag.
                            Widget view = createNode((LayoutGroup) parent, name, parser);
                            if (view != null) {
                                LayoutGroup parent2 = (LayoutGroup) parent;
                                // A ListView that carries contentType is also recorded on the
                                // enclosing group. When several appear in one group, the last one
                                // read is the one kept.
                                if (name.equalsIgnoreCase("ListView") && contentType != null) {
                                    parent2.listContentType = new String(contentType);
                                    parent2.listWidget = view;
                                }
                                // Both conditions are needed. A container whose children are still
                                // unread sits on START_TAG, while an invisible LinearLayout or
                                // FrameLayout has already skipped to its end tag and must not be
                                // descended into. Widgets of other classes leave any nested tags
                                // to this loop, which creates them and adds them to the same
                                // parent.
                                if (parser.getEventType() == 2 && (view.getClass().equals(LayoutGroup.class) || view.getClass().equals(ScrollContainer.class) || view.getClass().equals(StagePager.class) || view.getClass().equals(AppViewGroup.class) || view.getClass().equals(RelativeLayout.class) || view.getClass().equals(GravityLayout.class))) {
                                    parseChildren(parser, view);
                                }
                                // The child is added only after its own subtree is built, so a
                                // group always receives complete children.
                                parent2.addView(view);
                            }
                        }
                    }
                } else {
                    return;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads the attribute at index as a flag. An [api] value is first replaced by
     * AppState.resolveApiValue, and the result must be decimal text. Only 1 is true: "0" and "2"
     * are false, while "yes" throws NumberFormatException.
     */
    private static boolean readBooleanAttr(XmlPullParser attrs, int index) {
        String value = attrs.getAttributeValue(index);
        if (value.startsWith("[api]")) {
            value = AppState.resolveApiValue(value);
        }
        return Integer.parseInt(value, 10) == 1;
    }

    /**
     * Converts #RRGGBB text to an opaque Color int; char 35 is '#'. The hex pairs are read from
     * fixed positions 1 to 6, so the '#' must be the first character. For example, "#FF8000" gives
     * red 255, green 128, blue 0. Without a '#' the colour is white, and a shorter string that
     * contains one throws StringIndexOutOfBoundsException. Any digits after the sixth are ignored.
     */
    private static int parseColor(String hex) {
        int r = 255;
        int g = 255;
        int b = 255;
        if (hex.indexOf(35) != -1) {
            r = Integer.parseInt(hex.substring(1, 3), 16);
            g = Integer.parseInt(hex.substring(3, 5), 16);
            b = Integer.parseInt(hex.substring(5, 7), 16);
        }
        return Color.rgb(r, g, b);
    }

    /**
     * Returns the decimal value of the named attribute, or -1 when it is absent, so callers cannot
     * tell a missing attribute from an explicit -1.
     */
    private static int getIntAttr(XmlPullParser attrs, String name) {
        String value = getAttr(attrs, name);
        return value != null ? Integer.parseInt(value, 10) : -1;
    }

    /**
     * Builds the volume control as a ContainerView whose constructor flag is 1 for names starting
     * with GL and 0 otherwise, then reads only id and the four edges. GLImage and GLTrackBar
     * children are parsed by parsePicture and parseSlider and passed, in document order, to
     * setElement and setSeekBar. Those children get layout params from the outer parent, not from
     * the ContainerView. A parse error ends the walk early but still returns the view.
     */
    private static Widget parseGlGroup(LayoutGroup parent, String name, XmlPullParser attrs) {
        ContainerView view;
        if (!name.startsWith("GL")) {
            view = new ContainerView(0);
        } else {
            view = new ContainerView(1);
        }
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        int depth = attrs.getDepth();
        while (true) {
            try {
                int type = attrs.next();
                // A child's builder returns on that child's end tag, which is deeper than depth,
                // so this loop continues with the next sibling.
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    return view;
                }
                if (type == 2) {
                    String childName = attrs.getName();
                    if (childName.equals("GLImage")) {
                        view.setElement((CoverImage) parsePicture(parent, childName, attrs));
                    } else if (childName.equals("GLTrackBar")) {
                        view.setSeekBar((SeekBar) parseSlider(parent, childName, attrs));
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return view;
            } catch (IOException e2) {
                e2.printStackTrace();
                return view;
            }
        }
    }

    /**
     * Builds a GravityLayout, another container that parseChildren descends into. Its visible
     * attribute goes through applyVisibility and so accepts [api] references. When the result is
     * not visible, the rest of the element is skipped, including any attributes listed after
     * visible, and the layout is returned with no children.
     */
    private static Widget parseFrameLayout(LayoutGroup parent, XmlPullParser attrs) {
        GravityLayout view = new GravityLayout();
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                applyVisibility(view, attrs.getAttributeValue(i));
                if (!view.visible) {
                    // skip the whole subtree of an invisible layout
                    int depth = attrs.getDepth();
                    try {
                        int type;
                        do {
                            type = attrs.next();
                        } while ((type != 3 || attrs.getDepth() > depth) && type != 1);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return view;
                }
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                view.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            } else if (attrs.getAttributeName(i).equals("type")) {
                view.setVisibility(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("menu")) {
                view.inflatePopup(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            }
        }
        return view;
    }

    /**
     * Builds an InputField on AppState.context. Margins and sizes are multiplied by
     * AppState.uiScale and truncated to int. Width and height include the scaled left and top
     * margin only if marginLeft or marginTop appears earlier on the tag. With uiScale 1.5,
     * marginLeft 10 followed by width 200 gives padding 15 and width 315; with width before
     * marginLeft, the width is 300.
     */
    private static Widget parseEditText(XmlPullParser attrs) {
        int marginTop = 0;
        InputField box = new InputField(AppState.context);
        int count = attrs.getAttributeCount();
        float scale = AppState.uiScale;
        int marginLeft = 0;
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                box.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("marginLeft")) {
                marginLeft = (int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * scale);
                box.setPaddingLeft(marginLeft);
            } else if (attrs.getAttributeName(i).equals("marginTop")) {
                marginTop = (int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * scale);
                box.setPaddingTop(marginTop);
            } else if (attrs.getAttributeName(i).equals("width")) {
                box.setWidth((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * scale) + marginLeft);
            } else if (attrs.getAttributeName(i).equals("height")) {
                box.setHeight((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * scale) + marginTop);
            } else if (attrs.getAttributeName(i).equals("fontSize")) {
                // Only the presence of fontSize matters here: its value is not read, and the box
                // gets ScreenMetrics.SIZE_SMALL.
                box.setOffsetY(ScreenMetrics.SIZE_SMALL);
            } else if (attrs.getAttributeName(i).equals("search")) {
                // search is passed on as an integer, not converted to a boolean.
                box.setSingleLine(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("hint")) {
                box.setHint(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("type")) {
                box.setVisibility(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        // show runs only after every attribute has been applied. Nested tags are not read
        // here and reach parseChildren as siblings.
        box.show();
        return box;
    }

    /**
     * Inlines another layout file into parent, whose class must be exactly LayoutGroup,
     * AppViewGroup or GravityLayout; subclasses fail the class test and get an
     * XmlPullParserException. The named file is inflated with a fresh parser and its root attached
     * to parent. The rest of the include element in this file is then skipped, so the outer loop
     * resumes after it.
     */
    private void parseInclude(XmlPullParser parser, Widget parent) throws IOException, XmlPullParserException {
        if (parent.getClass().equals(LayoutGroup.class) || parent.getClass().equals(AppViewGroup.class) || parent.getClass().equals(GravityLayout.class)) {
            String src = getLayoutPath(parser);
            if (src == null) {
                throw new XmlPullParserException("You must specifiy a layout in the include tag: <include layout=\"@layout/layoutID\" />");
            }
            // If the named file is missing or cannot be opened, inflate returns null and nothing
            // is attached; no error is raised.
            inflate(src, (LayoutGroup) parent, true);
            int depth = parser.getDepth();
            while (true) {
                int type = parser.next();
                // The included file was read by its own parser, so this loop only skips whatever
                // the include element itself contains in the current file.
                if ((type == 3 && parser.getDepth() <= depth) || type == 1) {
                    break;
                }
            }
            return;
        }
        throw new XmlPullParserException("<include /> can only be used inside of a ViewGroup");
    }

    /**
     * Builds a TextElement, using the byte constructor for names starting with GL. caption sets
     * the text, align the position code, and style sets path mode 1 for vertical
     * (case-insensitive) and 0 for anything else. Child tags are then scanned, and each Font found
     * is passed to setStyle in order. Other children are skipped, and the parser is left on the
     * label's end tag.
     */
    private static Widget parseTextView(LayoutGroup parent, String name, XmlPullParser attrs) {
        TextElement view;
        if (!name.startsWith("GL")) {
            view = new TextElement();
        } else {
            view = new TextElement((byte) 0);
        }
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("caption")) {
                view.setText(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("align")) {
                view.alignment = alignToCode(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("style")) {
                if (attrs.getAttributeValue(i).equalsIgnoreCase("vertical")) {
                    view.pathMode = 1;
                } else {
                    view.pathMode = 0;
                }
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Font")) {
                    view.setStyle(parseFont(attrs));
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return view;
    }

    /**
     * Builds an ImageElement for a Line tag. bgColor is stored as a packed RGB int in imageId, and
     * bgImage loads an ImageSprite. Only the first bgImage takes effect, because the sprite is
     * created only while image.image is null. Nested tags are not read here.
     */
    private static Widget parseColorBox(LayoutGroup parent, XmlPullParser attrs) {
        ImageElement image = new ImageElement();
        attachLayoutParams(parent, image, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                image.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                image.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                image.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                image.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                image.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                image.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                image.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bgColor")) {
                // parseColor returns white for a value that contains no '#'.
                image.imageId = parseColor(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                String fileName = new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString();
                if (image.image == null && fileName != null) {
                    image.image = new ImageSprite();
                    image.image.path = fileName;
                    image.image.load();
                }
            }
        }
        return image;
    }

    /**
     * Builds the SongWheel for QSongMessage. Attribute values are applied first; the computed
     * layout values below are set after the attribute loop. Each Picture child becomes a
     * CoverImage in document order, and setSongList and initLayout run only after all pictures are
     * loaded.
     */
    private Widget parseSplash(XmlPullParser attrs) {
        // viewWidth is read from YYMusicMain before any attribute is applied.
        int viewWidth = YYMusicMain.viewWidth;
        SongWheel view = new SongWheel();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.bounds.top = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.bounds.right = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.bounds.bottom = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.position.x = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.position.y = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            }
        }
        // center the message area on an 800 unit wide design
        int left = ((int) (800.0F * AppState.scaleFactor) - viewWidth) / 2;
        // Example: scaleFactor 1.0 and viewWidth 480 give left (800 - 480) / 2 = 160. A view wider
        // than the scaled 800 makes left negative.
        view.setLeft(left);
        view.setScaleY(AppState.uiScale);
        view.setScaleX(AppState.uiScale);
        view.setOffsetY((int) (80.0F * AppState.uiScale));
        // This top value subtracts left: with uiScale 1 and left 160 it is 220 - 160 = 60.
        view.setTop2((int) (220.0F * AppState.uiScale) - left);
        // The gap of 37 and the offset of 80 are scaled by uiScale and truncated; for example, 37
        // * 1.5 = 55.5 becomes 55.
        view.setItemGap((int) (37.0F * AppState.uiScale));
        view.setTextSize(ScreenMetrics.SIZE_MEDIUM);
        // Logs the computed left at error level on every inflate.
        Log.e("-----------", new StringBuilder(String.valueOf(left)).append("----------").toString());
        ArrayList<CoverImage> coverList = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Picture")) {
                    // currentPicture is replaced for every Picture; the list collects all of them.
                    currentPicture = new CoverImage();
                    currentPicture.loadImage(getFilePath(attrs));
                    coverList.add(currentPicture);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        view.setSongList(coverList);
        view.initLayout();
        return view;
    }

    /**
     * Builds a FrameAnimation for TranslateImage. XML names map onto fields as follows: StartX and
     * StartY go to scrollX and scrollY, TranslateToX to startX, TranslateToY to originX, moveX to
     * scrollStep and moveY to frameCount. Renaming either side means updating this mapping.
     * Picture children become the frames list in document order, and an unreadable child only ends
     * the scan early.
     */
    private Widget parseStartAnim(XmlPullParser attrs) {
        FrameAnimation anim = new FrameAnimation();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                anim.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                anim.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                anim.bounds.top = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("right")) {
                anim.bounds.right = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                anim.bounds.bottom = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                anim.position.x = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                anim.position.y = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("visible")) {
                anim.setVisible(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("enable")) {
                anim.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                anim.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                anim.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("StartX")) {
                anim.scrollX = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("StartY")) {
                anim.scrollY = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("TranslateToX")) {
                anim.startX = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("TranslateToY")) {
                anim.originX = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("moveX")) {
                anim.scrollStep = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("moveY")) {
                anim.frameCount = Integer.parseInt(attrs.getAttributeValue(i), 10);
            }
        }
        ArrayList<CoverImage> coverList = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Picture")) {
                    currentPicture = new CoverImage();
                    String path = getFilePath(attrs);
                    currentPicture.loadImage(path);
                    coverList.add(currentPicture);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        anim.frames = coverList;
        return anim;
    }

    /**
     * Returns true for any value other than 0, including a missing attribute, because getIntAttr
     * returns -1 when the attribute is absent. A tag without visible therefore counts as visible.
     */
    private static boolean hasNonZeroAttr(XmlPullParser attrs, String name) {
        return getIntAttr(attrs, name) != 0;
    }

    /**
     * Builds a CoverImage for Image or GLImage and applies its attributes; fillType full_image
     * gives scale mode 1, full_area gives 2, and anything else 0. Each Picture child loads its
     * file, and an optional coverFile becomes an overlay bitmap. The GL group, lyric, disc and
     * dancer builders also call this directly, passing their own group as the parent for layout
     * params.
     */
    private static Widget parsePicture(LayoutGroup parent, String name, XmlPullParser attrs) {
        CoverImage image;
        if (!name.startsWith("GL")) {
            image = new CoverImage();
        } else {
            image = new CoverImage((byte) 0);
        }
        attachLayoutParams(parent, image, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                image.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                image.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                image.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                image.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                image.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                image.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                image.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                applyVisibility(image, attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                image.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                image.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                image.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("fillType")) {
                String fillMode = attrs.getAttributeValue(i);
                if (fillMode.equalsIgnoreCase("full_image")) {
                    image.scaleMode = 1;
                } else if (fillMode.equalsIgnoreCase("full_area")) {
                    image.scaleMode = 2;
                } else {
                    image.scaleMode = 0;
                }
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Picture")) {
                    String fileName = getFilePath(attrs);
                    // An [api] file value is passed to loadImage unchanged. An absent one skips
                    // the load and leaves the image as it was.
                    if (fileName != null) {
                        image.loadImage(fileName);
                    }
                    String overlay = getAttr(attrs, "coverFile");
                    String overlayPath = null;
                    // An [api] coverFile is ignored; only plain names are turned into a path under
                    // appDataDir.
                    if (overlay != null && !overlay.startsWith("[api]")) {
                        overlayPath = new StringBuilder(String.valueOf(AppState.appDataDir)).append(overlay).toString();
                    }
                    if (!(overlayPath == null || overlayPath == null)) {
                        Bitmap bitmap = null;
                        // Paths under AppState.sdcardPath are decoded from the file system; all
                        // others are opened as assets. A failed open leaves bitmap null, and that
                        // null is still stored on the overlay.
                        if (overlayPath.startsWith(AppState.sdcardPath)) {
                            bitmap = BitmapFactory.decodeFile(overlayPath);
                        } else {
                            try {
                                InputStream inputStream = AppState.context.getResources().getAssets().open(overlayPath);
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        image.overlay.path = overlayPath;
                        image.overlay.setBitmap(bitmap);
                        // The overlay takes the size of the image bounds at this point, so it
                        // follows the Picture loaded just before it.
                        Rect bounds = image.getImageBounds();
                        image.overlay.setSize(bounds.width(), bounds.height());
                    }
                }
            }
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        return image;
    }

    /**
     * Builds a ScrollContainer; totalSize sets its extent. Its children are left on the parser for
     * parseChildren, which descends into this class.
     */
    private static Widget parseProgress(LayoutGroup parent, XmlPullParser attrs) {
        ScrollContainer view = new ScrollContainer();
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                view.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            } else if (attrs.getAttributeName(i).equals("menu")) {
                view.inflatePopup(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            } else if (attrs.getAttributeName(i).equals("totalSize")) {
                view.setExtent(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        return view;
    }

    /**
     * Builds a SpinningCover for RotateImage. Angles and the rotation centre are plain integers
     * with no scaling. isloop is read with Boolean.parseBoolean, so only "true" in any letter case
     * enables looping, unlike the 1-based flags elsewhere. Picture children become the cover list
     * in document order.
     */
    private Widget parseRotate(XmlPullParser attrs) {
        SpinningCover rotate = new SpinningCover();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                rotate.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                rotate.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                rotate.bounds.top = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("right")) {
                rotate.bounds.right = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                rotate.bounds.bottom = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                rotate.position.x = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                rotate.position.y = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("visible")) {
                rotate.setVisible(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("enable")) {
                rotate.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                rotate.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                rotate.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("rotateAngle")) {
                rotate.setStep(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("rotatex")) {
                rotate.setCenterX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("rotatey")) {
                rotate.setCenterY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("endAngle")) {
                rotate.setMaxRotation(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("startAngle")) {
                rotate.setRestRotation(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("isloop")) {
                rotate.setLoop(Boolean.parseBoolean(attrs.getAttributeValue(i)));
            } else if (attrs.getAttributeName(i).equals("type")) {
                rotate.setVisibility(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        ArrayList<CoverImage> coverList = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Picture")) {
                    currentPicture = new CoverImage();
                    String path = getFilePath(attrs);
                    currentPicture.loadImage(path);
                    coverList.add(currentPicture);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        rotate.setCovers(coverList);
        return rotate;
    }

    /**
     * Builds a ModeImageView for ImageButton or GLImageButton. The lyric, disc and dancer builders
     * pass their own GL-prefixed tag name, so those buttons also take the GL path. Attributes set
     * the text key, gravity, overlay tint, mode and API key. Child tags are applied only while the
     * button is visible: Picture supplies images, Font the text style, and Event the click
     * command. For GL buttons, the collected picture paths are handed to setFrames once all
     * children are read.
     */
    private static Widget parseImageButton(LayoutGroup parent, String name, XmlPullParser attrs) {
        ModeImageView button;
        boolean isGl = name.startsWith("GL");
        if (!isGl) {
            button = new ModeImageView();
        } else {
            button = new ModeImageView((byte) 0);
        }
        attachLayoutParams(parent, button, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                button.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                button.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                button.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                button.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                button.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                button.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                button.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                applyVisibility(button, attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                button.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                button.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                button.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("caption")) {
                button.textKey = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("align")) {
                int align = alignToCode(attrs.getAttributeValue(i));
                // alignToCode returns only 0 to 8, so every align value is stored.
                if (align <= 8) {
                    button.gravity = align;
                }
            } else if (attrs.getAttributeName(i).equals("overlay")) {
                // overlay only toggles the tint; overlay_color supplies its components.
                button.overlay = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("overlay_color")) {
                // overlay_color must be four comma-separated integers such as "255,0,0,128", read
                // as red, green, blue and alpha. Any other count leaves the tint unchanged, and a
                // space around a number throws NumberFormatException.
                String[] rgba = attrs.getAttributeValue(i).split(",");
                if (rgba.length == 4) {
                    button.overlayRed = Integer.parseInt(rgba[0]);
                    button.overlayGreen = Integer.parseInt(rgba[1]);
                    button.overlayBlue = Integer.parseInt(rgba[2]);
                    button.overlayAlpha = Integer.parseInt(rgba[3]);
                }
            } else if (attrs.getAttributeName(i).equals("autoscale")) {
                button.clickable = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("status")) {
                String mode = attrs.getAttributeValue(i);
                // status selects a mode: playstatus gives 1, select gives 2 and series gives 3.
                // Unknown values leave the mode as constructed.
                if (mode.equalsIgnoreCase("playstatus")) {
                    button.setMode(1);
                } else if (mode.equalsIgnoreCase("series")) {
                    button.setMode(3);
                } else if (mode.equalsIgnoreCase("select")) {
                    button.setMode(2);
                }
            } else if (attrs.getAttributeName(i).equals("apimethod")) {
                button.setApiKey(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("scaley")) {
                // scaley sets the checked flag.
                button.checked = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            }
        }
        int depth = attrs.getDepth();
        List<String> list = new ArrayList<>();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && button.visible) {
                    String tag = attrs.getName();
                    if (tag.equals("Picture")) {
                        if (!isGl) {
                            // useFrameMode runs for every Picture. The slot arrays chosen below
                            // depend on button.displayMode after that call.
                            button.useFrameMode();
                            String path = getFilePath(attrs);
                            // The state attribute picks the slot: normal 0, down 1, active 2,
                            // disable 3. Only slot 0 is loaded now; the other slots just record
                            // their path. For example, in displayMode 1 a down picture sets
                            // frames[1].path without loading it. In displayMode 2, only the normal
                            // picture is used.
                            int index = getStateIndex(attrs);
                            if (button.displayMode == 1) {
                                if (index < 4) {
                                    button.frames[index].path = path;
                                    if (index == 0) {
                                        button.frames[index].load();
                                    }
                                }
                            } else if (button.displayMode == 2) {
                                if (index <= 0) {
                                    button.textLabel.path = path;
                                    button.textLabel.load();
                                }
                            } else if (button.displayMode == 3) {
                                if (index < 4) {
                                    button.digitSprites[index].path = path;
                                    if (index == 0) {
                                        button.digitSprites[index].load();
                                    }
                                }
                            } else if (button.displayMode == 4 && index < 4) {
                                button.sprites[index].path = path;
                                if (index == 0) {
                                    button.sprites[index].load();
                                }
                            }
                        } else {
                            // GL pictures are kept in document order regardless of state, and
                            // setDepth is called once per picture with that picture's state index.
                            list.add(getFilePath(attrs));
                            button.setDepth(getStateIndex(attrs));
                        }
                    } else if (tag.equals("Font")) {
                        button.setStyle(parseFont(attrs));
                    } else if (tag.equals("Event")) {
                        // An Event without onClick yields null; the contains call then throws
                        // NullPointerException, which the catches here do not handle, so it leaves
                        // this method.
                        String onClick = getOnClick(attrs);
                        button.command = onClick;
                        // A command containing showPlayModelInfo starts on the current playback
                        // mode, which is used as both the current and the selected index.
                        if (onClick.contains("showPlayModelInfo")) {
                            int playModeIndex = AppState.getPlaybackMode();
                            button.setCurrentIndex(playModeIndex);
                            button.setSelectedIndex(playModeIndex);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (isGl) {
            int size = list.size();
            String[] pathArray = new String[size];
            for (int i2 = 0; i2 < size; i2++) {
                pathArray[i2] = list.get(i2);
            }
            // SpriteTexture.useAltScale is a static flag. It is raised only around setFrames for
            // an attached button and lowered right after, so it is true only during that call.
            if (button.isAttached()) {
                SpriteTexture.useAltScale = true;
            }
            button.setFrames(pathArray);
            if (button.isAttached()) {
                SpriteTexture.useAltScale = false;
            }
        }
        return button;
    }

    /**
     * Builds a ToggleButton from CheckButton. Picture children are matched by their type
     * attribute, checked or unchecked; other types are ignored. Event sets the click command. Each
     * image path goes through getFilePath, so it is under appDataDir unless it is an [api] value.
     */
    private static Widget parseSwitch(LayoutGroup parent, XmlPullParser attrs) {
        ToggleButton button = new ToggleButton();
        attachLayoutParams(parent, button, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                button.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                button.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                button.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                button.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                button.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                button.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                button.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                button.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                button.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                button.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                button.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("Picture")) {
                        String purpose = getTypeAttr(attrs);
                        if (purpose != null && purpose.equals("checked")) {
                            button.setImage(getFilePath(attrs), true);
                        } else if (purpose != null && purpose.equals("unchecked")) {
                            button.setImage(getFilePath(attrs), false);
                        }
                    } else if (tag.equals("Event")) {
                        button.command = getOnClick(attrs);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return button;
    }

    /**
     * Builds an ImageCycler for FrameAnimation; times sets the delay between frames. isup is read
     * with Boolean.parseBoolean and goes through a static setter on ImageCycler rather than this
     * instance. Picture children become the item list in document order.
     */
    private Widget parseTimer(XmlPullParser attrs) {
        ImageCycler flip = new ImageCycler();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                flip.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                flip.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                flip.bounds.top = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("right")) {
                flip.bounds.right = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                flip.bounds.bottom = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                flip.position.x = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                flip.position.y = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("visible")) {
                flip.setVisible(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("enable")) {
                flip.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                flip.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                flip.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("isup")) {
                ImageCycler.setReverse(Boolean.parseBoolean(attrs.getAttributeValue(i)));
            } else if (attrs.getAttributeName(i).equals("times")) {
                flip.frameDelay = Integer.parseInt(attrs.getAttributeValue(i), 10);
            }
        }
        ArrayList<CoverImage> coverList = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2 && attrs.getName().equals("Picture")) {
                    currentPicture = new CoverImage();
                    String path = getFilePath(attrs);
                    currentPicture.loadImage(path);
                    coverList.add(currentPicture);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        flip.setItems(coverList);
        return flip;
    }

    /**
     * Builds a SeekBar for TrackBar or GLTrackBar. min, max and value are kept as names, not
     * numbers. Pictures with type bg or fg set the track and progress images, and other types are
     * ignored. A Picture without a type uses its state: normal sets the thumb and down the hover
     * image, while active and disable are ignored. Such a Picture must carry state, or
     * getStateIndex throws NullPointerException. Event stores the name of the value-changed
     * method.
     */
    private static Widget parseSlider(LayoutGroup parent, String name, XmlPullParser attrs) {
        SeekBar slider;
        if (!name.startsWith("GL")) {
            slider = new SeekBar();
        } else {
            slider = new SeekBar((byte) 0);
        }
        attachLayoutParams(parent, slider, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                slider.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                slider.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                slider.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                slider.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                slider.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                slider.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                slider.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                slider.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                slider.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                slider.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                slider.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("min")) {
                slider.minName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("max")) {
                slider.maxName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("value")) {
                slider.valueName = attrs.getAttributeValue(i);
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("Picture")) {
                        String purpose = getTypeAttr(attrs);
                        if (purpose != null && purpose.equals("bg")) {
                            slider.setTrackImage(getFilePath(attrs));
                        } else if (purpose != null && purpose.equals("fg")) {
                            slider.setProgressImage(getFilePath(attrs));
                        }
                        if (purpose == null) {
                            int state = getStateIndex(attrs);
                            if (state == 0) {
                                slider.setThumbImage(getFilePath(attrs));
                            } else if (state == 1) {
                                slider.setHoverImage(getFilePath(attrs));
                            }
                        }
                    } else if (tag.equals("Event")) {
                        slider.changeMethodName = attrs.getAttributeValue(null, "onValueChanged");
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return slider;
    }

    /**
     * Builds a SlideBanner for ImageSwitcher. caption, align, overlay, status and apimethod are
     * accepted but have no effect here. bottomImage is passed as written, without the appDataDir
     * prefix that other image attributes get. No child tags are read, so nested elements reach
     * parseChildren and are added beside the banner.
     */
    private static Widget parseWidget(LayoutGroup parent, XmlPullParser attrs) {
        SlideBanner widget = new SlideBanner();
        attachLayoutParams(parent, widget, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                widget.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                widget.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                widget.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                widget.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                widget.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                widget.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                widget.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                widget.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                widget.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                widget.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                widget.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("caption")) {
                // ignored
            } else if (attrs.getAttributeName(i).equals("align")) {
                // ignored
            } else if (attrs.getAttributeName(i).equals("overlay")) {
                // ignored
            } else if (attrs.getAttributeName(i).equals("status")) {
                // ignored
            } else if (attrs.getAttributeName(i).equals("apimethod")) {
                // ignored
            } else if (attrs.getAttributeName(i).equals("bottomImage")) {
                widget.loadFooter(attrs.getAttributeValue(i));
            }
        }
        return widget;
    }

    /**
     * Builds an IndexSelector for Indexer with an item count. Every Picture child is passed to
     * loadImage in document order. No layout params are attached because no parent is given.
     */
    private static Widget parseItemList(XmlPullParser attrs) {
        IndexSelector list = new IndexSelector();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                list.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                list.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                list.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                list.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                list.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                list.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                list.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("itemCount")) {
                list.setCount(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    if (attrs.getName().equals("Picture")) {
                        String mainPath = getFilePath(attrs);
                        list.loadImage(mainPath);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return list;
    }

    /**
     * Builds the stage LyricView for GLLyric and sets several StageImageUtils statics, so all
     * lyric views share the values from the last one parsed. Font sizes and the horizontal offset
     * are scaled by AppState.scaleFactor, the lyric area's vertical limits by AppState.density,
     * and angles and delays are stored raw. initView runs after the attributes but before the
     * children, which add a display button and images to the view.
     */
    private static Widget parseLyricView(LayoutGroup parent, String name, XmlPullParser parser) {
        com.obnorel.stage.LyricView view = new com.obnorel.stage.LyricView();
        // Visibility mode 1 is fixed here; the attribute loop has no type case, so it is not
        // overridden.
        view.setVisibility(1);
        attachLayoutParams(parent, view, parser);
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (parser.getAttributeName(i).equals("id")) {
                view.setName(parser.getAttributeValue(i));
            } else if (parser.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(parser.getAttributeValue(i), 10);
            } else if (parser.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(parser.getAttributeValue(i), 10));
            } else if (parser.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(parser.getAttributeValue(i), 10));
            } else if (parser.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(parser.getAttributeValue(i), 10));
            } else if (parser.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(parser.getAttributeValue(i), 10));
            } else if (parser.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(parser.getAttributeValue(i), 10));
            } else if (parser.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(parser, i));
            } else if (parser.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(parser.getAttributeValue(i), 10) == 1;
            } else if (parser.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(parser.getAttributeValue(i), 10);
            } else if (parser.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(parser.getAttributeValue(i), 10) == 1);
            } else if (parser.getAttributeName(i).equals("mediumfontsize")) {
                StageImageUtils.lineHeight = Integer.parseInt(parser.getAttributeValue(i), 10);
                // Example: mediumfontsize 20 with scaleFactor 1.5 stores 30.
                StageImageUtils.lineHeight = (int) (StageImageUtils.lineHeight * AppState.scaleFactor);
            } else if (parser.getAttributeName(i).equals("titlefontsize")) {
                StageImageUtils.titleSize = Integer.parseInt(parser.getAttributeValue(i), 10);
                StageImageUtils.titleSize = (int) (StageImageUtils.titleSize * AppState.scaleFactor);
            } else if (parser.getAttributeName(i).equals("startangle")) {
                // Angles and delay values are stored without scaling.
                StageImageUtils.lyricStartAngle = Integer.parseInt(parser.getAttributeValue(i), 10);
            } else if (parser.getAttributeName(i).equals("endangle")) {
                StageImageUtils.lyricEndAngle = Integer.parseInt(parser.getAttributeValue(i), 10);
            } else if (parser.getAttributeName(i).equals("lyricdelayunit")) {
                StageImageUtils.lyricDelayStep = Integer.parseInt(parser.getAttributeValue(i), 10);
            } else if (parser.getAttributeName(i).equals("lyricdelaymax")) {
                StageImageUtils.lyricDelayMax = Integer.parseInt(parser.getAttributeValue(i), 10);
            }
        }
        view.initView();
        int depth = parser.getDepth();
        try {
            while (true) {
                int type = parser.next();
                if ((type == 3 && parser.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("lyricarea")) {
                        int attrCount = parser.getAttributeCount();
                        for (int j = 0; j < attrCount; j++) {
                            if (parser.getAttributeName(j).equals("starty")) {
                                // starty and endy are scaled by density and offx by scaleFactor.
                                // With density 2.0, starty 100 becomes 200.
                                StageImageUtils.lyricAreaTop = Integer.parseInt(parser.getAttributeValue(j));
                                StageImageUtils.lyricAreaTop = (int) (StageImageUtils.lyricAreaTop * AppState.density);
                            } else if (parser.getAttributeName(j).equals("endy")) {
                                StageImageUtils.lyricAreaBottom = Integer.parseInt(parser.getAttributeValue(j));
                                StageImageUtils.lyricAreaBottom = (int) (StageImageUtils.lyricAreaBottom * AppState.density);
                            } else if (parser.getAttributeName(j).equals("offx")) {
                                StageImageUtils.lyricOffsetX = Integer.parseInt(parser.getAttributeValue(j));
                                StageImageUtils.lyricOffsetX = (int) (StageImageUtils.lyricOffsetX * AppState.scaleFactor);
                            }
                        }
                    } else if (tag.equals("GLImageButton")) {
                        // The button is built only when the API returns "1", using the GLLyric tag
                        // name (so it takes the GL path) and the outer parent's layout params. It
                        // is also stored statically as LyricView.mainView. When it is skipped, its
                        // nested tags are met by this loop and ignored unless they match a case
                        // here.
                        if (YYMusicApi.isDisplayLyric().equals("1")) {
                            ModeImageView button = (ModeImageView) parseImageButton(parent, name, parser);
                            view.addView(button);
                            com.obnorel.stage.LyricView.mainView = button;
                        }
                    } else if (tag.equals("GLImage")) {
                        // Images use the lyric view itself as the parent for their layout params.
                        view.addView((CoverImage) parsePicture(view, tag, parser));
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return view;
    }

    /**
     * Builds a PagedLayout for SeriesButton; curIndex stores a key name, not a number. Picture
     * children fill one of four ten-slot sprite arrays, chosen by state and indexed by the
     * picture's index attribute. Event sets the click command.
     */
    private static Widget parseIndexedGallery(LayoutGroup parent, XmlPullParser attrs) {
        PagedLayout button = new PagedLayout();
        attachLayoutParams(parent, button, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                button.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                button.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                button.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                button.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                button.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                button.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                button.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                button.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                button.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                button.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                button.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("curIndex")) {
                button.pageKey = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("autoscale")) {
                button.clickable = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("Picture")) {
                        String path = getFilePath(attrs);
                        int attrCount = attrs.getAttributeCount();
                        // A missing index means slot 0, and values outside 0 to 9 are dropped.
                        // Example: index 3 with state down writes slotsB[3] and loads it at once.
                        // A second picture for the same slot reuses the sprite and reloads it with
                        // the new path.
                        int index = 0;
                        for (int j = 0; j < attrCount; j++) {
                            if (attrs.getAttributeName(j).equals("index")) {
                                index = Integer.parseInt(attrs.getAttributeValue(j), 10);
                                break;
                            }
                        }
                        int state = getStateIndex(attrs);
                        if (index >= 0 && index < 10) {
                            if (state == 0) {
                                if (button.slots[index] == null) {
                                    button.slots[index] = new ImageSprite();
                                }
                                button.slots[index].path = path;
                                button.slots[index].load();
                            } else if (state == 1) {
                                if (button.slotsB[index] == null) {
                                    button.slotsB[index] = new ImageSprite();
                                }
                                button.slotsB[index].path = path;
                                button.slotsB[index].load();
                            } else if (state == 2) {
                                if (button.slotsC[index] == null) {
                                    button.slotsC[index] = new ImageSprite();
                                }
                                button.slotsC[index].path = path;
                                button.slotsC[index].load();
                            } else if (state == 3) {
                                if (button.slotsD[index] == null) {
                                    button.slotsD[index] = new ImageSprite();
                                }
                                button.slotsD[index].path = path;
                                button.slotsD[index].load();
                            }
                        }
                    } else if (tag.equals("Event")) {
                        button.command = getOnClick(attrs);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return button;
    }

    /**
     * Builds the CoverTouchView for GLBigDisc, with visibility mode 1. The disc offsets and ring
     * radius are stored in CoverTouchView statics after scaling by AppState.scaleFactor. Children
     * add images, the rotating title label, the cover carousel and, when the API allows, a display
     * button. loadCover(true) runs only after all children are read.
     */
    private static Widget parseBigDisc(LayoutGroup parent, String name, XmlPullParser attrs) {
        CoverTouchView view = new CoverTouchView();
        view.setVisibility(1);
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bigdiscoffx")) {
                CoverTouchView.edgeMargin = Integer.parseInt(attrs.getAttributeValue(i), 10);
                // Example: bigdiscoffx 40 at scaleFactor 1.5 stores 60.
                CoverTouchView.edgeMargin = (int) (CoverTouchView.edgeMargin * AppState.scaleFactor);
            } else if (attrs.getAttributeName(i).equals("bigdiscoffy")) {
                CoverTouchView.ringInset = Integer.parseInt(attrs.getAttributeValue(i), 10);
                CoverTouchView.ringInset = (int) (CoverTouchView.ringInset * AppState.scaleFactor);
            } else if (attrs.getAttributeName(i).equals("bigdiscsmallradius")) {
                CoverTouchView.ringRadius = Integer.parseInt(attrs.getAttributeValue(i), 10);
                CoverTouchView.ringRadius = (int) (CoverTouchView.ringRadius * AppState.scaleFactor);
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                view.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("GLImage")) {
                        view.addView((CoverImage) parsePicture(view, tag, attrs));
                    } else if (tag.equals("GLRotateLabel")) {
                        RotatingDisc titleLabel = (RotatingDisc) parseRotateLabel(view, attrs);
                        // The label is registered statically and added to the view before
                        // captureBackground is called.
                        CoverTouchView.setPanel(titleLabel);
                        view.addView((Widget) titleLabel);
                        CoverTouchView.captureBackground();
                    } else if (tag.equals("GLSeriesDisc")) {
                        CoverCarousel carousel = (CoverCarousel) parseSeriesDisc(view, attrs);
                        CoverTouchView.setOverlay(carousel);
                        view.addView((Widget) carousel);
                    } else if (tag.equals("GLImageButton")) {
                        // The button is built only when the API returns "1". It is stored in
                        // CoverTouchView.displayView and built with the GLBigDisc name, so it
                        // takes the GL path.
                        if (YYMusicApi.isDisplayDisc().equals("1")) {
                            ModeImageView display = (ModeImageView) parseImageButton(view, name, attrs);
                            view.addView(display);
                            CoverTouchView.displayView = display;
                        }
                    }
                }
            }
        } catch (XmlPullParserException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        CoverTouchView.loadCover(true);
        return view;
    }

    /**
     * Builds a horizontal ItemSelector for GLSeriesButton. Each GLImageButton child is parsed with
     * the list as parent, given a label key counting up from "0" in document order, and registered
     * both as an item and as a child view. Other child tags are ignored. After all children are
     * read, selectItem receives the static StagePager.currentPage.
     */
    private static Widget parseHorizontalList(LayoutGroup parent, XmlPullParser attrs) {
        ItemSelector list = new ItemSelector();
        list.setOrientation("horizontal");
        attachLayoutParams(parent, list, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                list.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                list.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                list.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                list.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                list.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                list.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                list.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                list.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                list.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                list.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                list.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            }
        }
        int depth = attrs.getDepth();
        int labelCount = 0;
        try {
            while (true) {
                int type = attrs.next();
                if ((type == 3 && attrs.getDepth() <= depth) || type == 1) {
                    break;
                } else if (type == 2) {
                    String childName = attrs.getName();
                    if (childName.equalsIgnoreCase("GLImageButton")) {
                        ModeImageView child = (ModeImageView) parseImageButton(list, childName, attrs);
                        child.setLabelKey(String.valueOf(labelCount));
                        labelCount++;
                        list.addItem(child);
                        list.addView((Widget) child);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        list.selectItem(StagePager.currentPage);
        return list;
    }

    /**
     * Builds a ScreenBackground for DockBar from id and the four edges only; nested tags are left
     * for parseChildren.
     */
    private static Widget parseSimpleBox(XmlPullParser attrs) {
        ScreenBackground frame = new ScreenBackground();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                frame.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                frame.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                frame.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                frame.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                frame.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        return frame;
    }

    /**
     * Builds the StageScreen for GLDancer. Its attributes mainly set statics in FireworkEffect,
     * DanceScene and StageImageUtils. The light positions and dancer sizes are scaled by density,
     * and the dancer offsets by scaleFactor. Children add images and, when the API allows, a
     * background button. StageScreen.createScene runs only after all children are read.
     */
    private static Widget parseDancer(LayoutGroup parent, String name, XmlPullParser attrs) {
        StageScreen view = new StageScreen();
        view.setVisibility(1);
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("lightY1")) {
                FireworkEffect.startY = Integer.parseInt(attrs.getAttributeValue(i), 10);
                FireworkEffect.startY = (int) (FireworkEffect.startY * AppState.density);
            } else if (attrs.getAttributeName(i).equals("lightY2")) {
                FireworkEffect.endY = Integer.parseInt(attrs.getAttributeValue(i), 10);
                FireworkEffect.endY = (int) (FireworkEffect.endY * AppState.density);
            } else if (attrs.getAttributeName(i).equals("lightY3")) {
                // lightY3 and lightY4 feed startX and endX; these pairs are the only link between
                // those attribute and field names.
                FireworkEffect.startX = Integer.parseInt(attrs.getAttributeValue(i), 10);
                FireworkEffect.startX = (int) (FireworkEffect.startX * AppState.density);
            } else if (attrs.getAttributeName(i).equals("lightY4")) {
                FireworkEffect.endX = Integer.parseInt(attrs.getAttributeValue(i), 10);
                FireworkEffect.endX = (int) (FireworkEffect.endX * AppState.density);
            } else if (attrs.getAttributeName(i).equals("alphaframe")) {
                // alphaframe and paletteindex are stored raw in DanceScene statics.
                DanceScene.fadeSpeed = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("paletteindex")) {
                DanceScene.textureSlot = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("dancerscalex")) {
                StageImageUtils.dancerScaleX = Float.parseFloat(attrs.getAttributeValue(i));
                // Floats are parsed and then multiplied in place: dancerscalex 0.5 at density 2.0
                // stores 1.0.
                StageImageUtils.dancerScaleX *= AppState.density;
            } else if (attrs.getAttributeName(i).equals("dancerscaley")) {
                StageImageUtils.dancerScaleY = Float.parseFloat(attrs.getAttributeValue(i));
                StageImageUtils.dancerScaleY *= AppState.density;
            } else if (attrs.getAttributeName(i).equals("danceroffx")) {
                StageImageUtils.dancerOffsetX = Float.parseFloat(attrs.getAttributeValue(i));
                StageImageUtils.dancerOffsetX *= AppState.scaleFactor;
            } else if (attrs.getAttributeName(i).equals("danceroffy")) {
                StageImageUtils.dancerOffsetY = Float.parseFloat(attrs.getAttributeValue(i));
                StageImageUtils.dancerOffsetY *= AppState.scaleFactor;
            } else if (attrs.getAttributeName(i).equals("bgImage")) {
                view.setBackgroundImage(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(i)).toString());
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("GLImage")) {
                        view.addView((CoverImage) parsePicture(view, tag, attrs));
                    } else if (tag.equals("GLImageButton")) {
                        // The background button is built only when the API returns "1", with the
                        // GLDancer name, and it is kept in StageScreen.mBackground.
                        if (YYMusicApi.isDisplayDance().equals("1")) {
                            ModeImageView backdrop = (ModeImageView) parseImageButton(view, name, attrs);
                            view.addView(backdrop);
                            StageScreen.mBackground = backdrop;
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        StageScreen.createScene();
        return view;
    }

    /**
     * Builds a SweepIndicator for CircleProgress; min, max and value hold names, not numbers. A
     * Picture with type bg becomes the base sprite and one with type fg the overlay, each only the
     * first time, because a later one finds the field already set. Pictures without a type are
     * ignored.
     */
    private static Widget parseSeekBar(LayoutGroup parent, XmlPullParser attrs) {
        SweepIndicator view = new SweepIndicator();
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("min")) {
                view.minName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("max")) {
                view.maxName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("value")) {
                view.valueName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("autoscale")) {
                view.clickable = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2 && attrs.getName().equals("Picture")) {
                    String purpose = getTypeAttr(attrs);
                    if (purpose != null && purpose.equals("bg")) {
                        String backPath = getFilePath(attrs);
                        if (view.base == null) {
                            view.base = new ImageSprite();
                            view.base.path = backPath;
                            view.base.load();
                        }
                    } else if (purpose != null && purpose.equals("fg")) {
                        String frontPath = getFilePath(attrs);
                        if (view.overlay == null) {
                            view.overlay = new ImageSprite();
                            view.overlay.path = frontPath;
                            view.overlay.load();
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return view;
    }

    /**
     * Builds a SoftkeyPanel from DockBarItem children, each holding a Picture and an ItemText. It
     * lays the items out in a grid, draws a radial highlight, and places the entries along a zone
     * at the bottom. The grid sizes come from item 0: its image width becomes the scroll offset
     * and its height the active index, both reused below. bleft, btop, bright and bbottom are
     * stored as origin X, origin Y, cell width and cell height.
     */
    private static Widget parseDockBarList(XmlPullParser attrs) {
        SoftkeyPanel panel = new SoftkeyPanel();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                panel.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                panel.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                panel.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                panel.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                panel.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bleft")) {
                panel.setOriginX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("btop")) {
                panel.setOriginY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bright")) {
                panel.setCellWidth(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bbottom")) {
                panel.setCellHeight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        try {
            // top is read after the attribute loop, so it reflects the top attribute. It is the y
            // position of row 0.
            int top = panel.bounds.top;
            int eventType = attrs.getEventType();
            int row = 0;
            Sprite item = null;
            TextLabel text = null;
            int depth = attrs.getDepth();
            // The walk starts on the DockBarList start tag itself and stops at its end tag or at
            // END_DOCUMENT, leaving later elements for the caller's loop.
            for (; eventType != 1 && (eventType != 3 || attrs.getDepth() > depth); eventType = attrs.next()) {
                switch (eventType) {
                    case 0:
                        break;
                    case 2: {
                        String elementName = attrs.getName();
                        if (elementName.equals("DockBarItem")) {
                            item = new Sprite();
                            // DockBarItem must carry a numeric id. That value is the item index,
                            // which drives both the grid position and the four-per-row count.
                            item.setIndex(Integer.parseInt(attrs.getAttributeValue(null, "id")));
                            panel.getItems().add(item);
                            break;
                        }
                        // Picture and ItemText are used only inside a DockBarItem; outside one,
                        // item is null and they are skipped.
                        if (elementName.equals("Picture") && item != null) {
                            ImageSprite image = new ImageSprite();
                            image.path = getFilePath(attrs);
                            image.load();
                            item.setImage(image);
                            break;
                        }
                        if (elementName.equals("ItemText") && item != null) {
                            text = new TextLabel();
                            text.setText(attrs.getAttributeValue(null, "value"));
                            // offimagey is required and is passed to setSize.
                            text.setSize(Integer.parseInt(attrs.getAttributeValue(null, "offimagey")));
                            String align = attrs.getAttributeValue(null, "align");
                            int align2 = 0;
                            // align is matched case-insensitively against six words that give 1,
                            // 2, 4, 8, 16 or 32. That single value is passed to setColor, and an
                            // unknown word gives 0.
                            if (align != null && align.length() > 0) {
                                if (align.toLowerCase().equals("hcenter")) {
                                    align2 = 1;
                                } else if (align.toLowerCase().equals("vcenter")) {
                                    align2 = 2;
                                } else if (align.toLowerCase().equals("left")) {
                                    align2 = 4;
                                } else if (align.toLowerCase().equals("right")) {
                                    align2 = 8;
                                } else if (align.toLowerCase().equals("top")) {
                                    align2 = 16;
                                } else if (align.toLowerCase().equals("bottom")) {
                                    align2 = 32;
                                }
                            }
                            text.setColor(align2);
                            item.setLabel(text);
                            break;
                        }
                        // Font is applied only between an ItemText start tag and its end tag,
                        // because text is cleared when the ItemText closes.
                        if (elementName.equals("Font") && text != null) {
                            text.setFont(parseFont(attrs));
                        }
                        break;
                    }
                    case 3: {
                        String elementName = attrs.getName();
                        // Closing a DockBarItem clears item, so any Picture or ItemText after it
                        // and outside another item is ignored.
                        if (elementName.equalsIgnoreCase("DockBarItem") && item != null) {
                            item = null;
                            break;
                        }
                        if (elementName.equalsIgnoreCase("ItemText") && text != null) {
                            // Positioning happens when an ItemText closes, after its Font has been
                            // applied. Example: with bounds width 480 and a 60 by 40 image on item
                            // 0, columns step (480 - 60 - 60) / 3 = 120, so indexes 0 to 3 sit at
                            // x 30, 150, 270 and 390, and rows are 40 + 50 = 90 apart.
                            item.renderLabel();
                            // Item 0 has to be laid out before the others, because they read its
                            // sizes. An item without a Picture throws here, and the catch below
                            // ends the walk.
                            if (item.getIndex() == 0) {
                                panel.setScrollOffset(item.getImage().getWidth());
                                panel.setActiveIndex(item.getImage().getHeight());
                            }
                            // items are laid out four per row
                            int rowHeight = panel.getActiveIndex() + 50;
                            item.setOrigin((panel.bounds.width() - 60 - panel.getScrollOffset()) / 3 * (item.getIndex() % 4) + 30, rowHeight * row + top);
                            // row advances after indexes 3, 7, 11 and so on, so items must arrive
                            // in index order for the grid to line up.
                            if ((item.getIndex() + 1) % 4 == 0) {
                                row++;
                            }
                            text = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing attribute, stops the walk. Items read so far are
            // kept, and the code below still runs.
            e.printStackTrace();
        }
        // radial white highlight whose alpha fades out towards the edge
        int width = panel.getScrollOffset() * 2;
        // The highlight square is twice the scroll offset on each side. Example: offset 30 gives a
        // 60 by 60 square with half size 30. The centre pixel gets alpha 255, a pixel 15 away gets
        // 15 * 255 / 30 = 127, and pixels 30 or more away are fully transparent.
        int height = panel.getScrollOffset() * 2;
        int pixelCount = width * height;
        int[] highlightPixels = new int[pixelCount];
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        for (int i2 = 0; i2 < pixelCount; i2++) {
            highlightPixels[i2] = Color.WHITE;
            int distance = (int) GraphicsUtil.distance(i2 % width, i2 / width, halfWidth, halfHeight);
            if (distance >= halfWidth) {
                highlightPixels[i2] &= 0xffffff;
            } else {
                highlightPixels[i2] = (halfWidth - distance) * 255 / halfWidth << 24 | highlightPixels[i2] & 0xffffff;
            }
        }
        // Without an item 0 the offset stays 0, so this check throws IllegalArgumentException and
        // the panel is not returned.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        Bitmap raw = Bitmap.createBitmap(highlightPixels, width, height, Bitmap.Config.ARGB_8888);
        if (raw == null) {
            throw new NullPointerException();
        }
        panel.setPointer(new ImageSprite(raw));
        // The column count is set to the same value, active index plus 50, that served as the row
        // height above.
        panel.setColumnCount(panel.getActiveIndex() + 50);
        panel.loadOrder();
        int itemCount = panel.getOrder().length;
        // Example: bottom 800, bbottom 100 and btop 20 give a height inset of 80 and a zoneTop of
        // 720, so the zone array is {0, 720, width, 100} and entries sit at y 725.
        int heightInset = panel.getCellHeight() - panel.getOriginY();
        int widthInset = panel.getCellWidth() - panel.getOriginX();
        int zoneTop = panel.bounds.bottom - heightInset;
        int[] zone = new int[4];
        zone[1] = zoneTop;
        zone[2] = panel.bounds.width();
        zone[3] = panel.getCellHeight();
        panel.setZoneBounds(zone);
        // Entries are spread evenly. Example: width 480, width inset 40, offset 60 and four
        // entries give (480 - 40 - 60 - 20) / 3 = 120, so x is 10, 130, 250, 370. With exactly one
        // entry it is placed at x 10.
        int gap = (panel.bounds.width() - widthInset - panel.getScrollOffset() - 20) / Math.max(1, itemCount - 1);
        // Each entry of getOrder() is an index into getItems(); entry k is placed at x gap * k +
        // 10.
        for (int k = 0; k < itemCount; k++) {
            ((Sprite) panel.getItems().get(panel.getOrder()[k])).setPosition(gap * k + 10, zoneTop + 5);
        }
        return panel;
    }

    /**
     * Builds the package-local LyricView for a Lyrics tag and calls loadLyric once the attributes
     * are applied. Child tags are not read here.
     */
    private static Widget parseBasicView(LayoutGroup parent, XmlPullParser attrs) {
        LyricView view = new LyricView();
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            }
        }
        view.loadLyric();
        return view;
    }

    /**
     * Returns a new ScreenMetrics on each call. Text and button builders pass it to setStyle, and
     * the dock bar passes it to setFont.
     */
    private static ScreenMetrics parseFont(XmlPullParser parser) {
        ScreenMetrics metrics = new ScreenMetrics();
        String size = parser.getAttributeValue(null, "size");
        // size is small, medium, large or a decimal number and is stored in offsetY, the text
        // size. color goes through parseColor into offsetX, the colour. Both attributes are
        // required; a missing one throws NullPointerException.
        metrics.textSize = size.equals("small") ? ScreenMetrics.SIZE_SMALL
                : size.equals("medium") ? ScreenMetrics.SIZE_MEDIUM
                : size.equals("large") ? ScreenMetrics.SIZE_LARGE : Integer.parseInt(size, 10);
        String color = parser.getAttributeValue(null, "color");
        metrics.color = parseColor(color);
        return metrics;
    }

    /**
     * Maps the required state attribute to a slot index: normal 0, down 1, active 2, disable 3,
     * and any other value 0. A Picture without state throws NullPointerException at the first
     * equals call.
     */
    private static int getStateIndex(XmlPullParser parser) {
        int index = 0;
        String state = parser.getAttributeValue(null, "state");
        if (!state.equals("normal")) {
            if (state.equals("down")) {
                index = 1;
            } else if (state.equals("active")) {
                index = 2;
            } else if (state.equals("disable")) {
                index = 3;
            }
        }
        return index;
    }

    /**
     * Builds a RotatingDisc for GLRotateLabel inside the big disc; rotateangle sets its speed.
     * Each Picture child is loaded as a GL cover image, mirrored vertically, and stored statically
     * by state: disc as the cached bitmap, alpha as cached pixels. The state attribute is
     * required, and pictures with any other state are loaded and then discarded.
     */
    private static Widget parseRotateLabel(LayoutGroup parent, XmlPullParser attrs) {
        RotatingDisc label = new RotatingDisc();
        attachLayoutParams(parent, label, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                label.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                label.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                label.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                label.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                label.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("rotateangle")) {
                label.setRotateSpeed(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                } else if (next == 2) {
                    if (attrs.getName().equals("Picture")) {
                        CoverImage image = new CoverImage((byte) 0);
                        String path = getFilePath(attrs);
                        if (path != null) {
                            image.loadImage(path);
                        }
                        String state = attrs.getAttributeValue(null, "state");
                        if (state.equalsIgnoreCase("disc")) {
                            RotatingDisc.setCachedBitmap(StageImageUtils.mirrorVertical(image.getBitmap()));
                        } else if (state.equalsIgnoreCase("alpha")) {
                            RotatingDisc.cachePixels(StageImageUtils.mirrorVertical(image.getBitmap()));
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return label;
    }

    /**
     * Builds the CoverCarousel for GLSeriesDisc. Card size and spacing scale by scaleFactor and
     * the vertical centres by density; both horizontal centres ignore their attribute values and
     * use half the screen width. Picture children are sorted by state: empty sets the background,
     * channel the bitmap, and default adds a cover path in document order. After all children, the
     * arc radius, cover paths, cards and scroll are set up in that order.
     */
    private static Widget parseSeriesDisc(LayoutGroup parent, XmlPullParser attrs) {
        CoverCarousel carousel = new CoverCarousel();
        attachLayoutParams(parent, carousel, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                carousel.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                carousel.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                carousel.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                carousel.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                carousel.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("discnumpage")) {
                carousel.setVisibleCount(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("discradius")) {
                carousel.setCardSize((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * AppState.scaleFactor));
            } else if (attrs.getAttributeName(i).equals("discspace")) {
                carousel.setCardSpacing((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * AppState.scaleFactor));
            } else if (attrs.getAttributeName(i).equals("circlex")) {
                // Example: screenWidth 720 gives 360, whatever circlex says.
                carousel.setArcCenterX(AppState.screenWidth >> 1);
            } else if (attrs.getAttributeName(i).equals("circley")) {
                // Example: circley 100 at density 1.5 becomes 150.
                carousel.setArcCenterY((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * AppState.density));
            } else if (attrs.getAttributeName(i).equals("centerx")) {
                carousel.setFocusX(AppState.screenWidth >> 1);
            } else if (attrs.getAttributeName(i).equals("centery")) {
                carousel.setFocusY((int) (Integer.parseInt(attrs.getAttributeValue(i), 10) * AppState.density));
            } else if (attrs.getAttributeName(i).equals("discbuffsize")) {
                carousel.setMaxCovers(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        List<String> paths = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2 && attrs.getName().equals("Picture")) {
                    // getFilePath only decides whether a file attribute exists. The stored path is
                    // appDataDir plus the raw value, even for an [api] value, and state must be
                    // present whenever file is.
                    String fileName = getFilePath(attrs);
                    if (fileName != null) {
                        String state = attrs.getAttributeValue(null, "state");
                        String filePath = new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(null, "file")).toString();
                        if (state.equalsIgnoreCase("empty")) {
                            carousel.setBackgroundPath(filePath);
                        } else if (state.equalsIgnoreCase("channel")) {
                            carousel.setBitmapPath(filePath);
                        } else if (state.equalsIgnoreCase("default")) {
                            paths.add(filePath);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        carousel.updateArcRadius();
        carousel.setCoverPaths(paths.toArray(new String[paths.size()]));
        carousel.initCards();
        carousel.resetScroll();
        return carousel;
    }

    /**
     * Returns null for an absent file attribute and an [api] reference unchanged. Any other value
     * is appended to AppState.appDataDir with no separator, so "img/a.png" becomes appDataDir
     * followed by img/a.png.
     */
    private static String getFilePath(XmlPullParser attrs) {
        String file = getAttr(attrs, "file");
        if (file == null || file.startsWith("[api]")) {
            return file;
        }
        return new StringBuilder(String.valueOf(AppState.appDataDir)).append(file).toString();
    }

    /**
     * Builds the StagePager for GLPlayer. max sets the static StagePager.pageCount, and
     * particlescale sets a StageImageUtils static. Each playerinclude child adds its layout value
     * to the page list as written, without the appDataDir prefix. initPages receives the list in
     * document order, then refreshPage runs. Because the parser is on the end tag by the time
     * parseChildren checks, no further children are read.
     */
    private static Widget parsePlayer(LayoutGroup parent, XmlPullParser attrs) {
        StagePager view = new StagePager();
        attachLayoutParams(parent, view, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("max")) {
                // max sets a static shared by all StagePager instances.
                StagePager.pageCount = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("movespeed")) {
                view.setScrollStep(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("particlescale")) {
                StageImageUtils.particleScale = Integer.parseInt(attrs.getAttributeValue(i), 10);
            }
        }
        List<String> layouts = new ArrayList<>();
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2 && attrs.getName().equals("playerinclude")) {
                    layouts.add(getAttr(attrs, "layout"));
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        view.initPages(layouts.toArray(new String[layouts.size()]));
        view.refreshPage();
        return view;
    }

    /**
     * Returns the value of the first attribute whose name is type, or null; unlike getAttr, it
     * scans the attributes by index.
     */
    private static String getTypeAttr(XmlPullParser parser) {
        String type = null;
        int count = parser.getAttributeCount();
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            if (parser.getAttributeName(i).equals("type")) {
                type = parser.getAttributeValue(i);
                break;
            }
            i++;
        }
        return type;
    }

    /**
     * Builds an IndexedListView with a MusicListAdapter made from contentType before the other
     * attributes are read; iconType then configures that adapter. Child tags name layouts for the
     * header, footer, item, indexer, selector and tips, and Event gives the item-click method
     * name. The adapter is attached last, after all configuration. parseChildren also records
     * contentType on the enclosing group.
     */
    private static Widget parseListView(LayoutGroup parent, XmlPullParser attrs) {
        IndexedListView list = new IndexedListView();
        MusicListAdapter adapter = new MusicListAdapter(getAttr(attrs, "contentType"));
        attachLayoutParams(parent, list, attrs);
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                list.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                list.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                list.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                list.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                list.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                list.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                list.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                list.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                list.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                list.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                list.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("itemHeight")) {
                list.setItemHeight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("splitterHeight")) {
                list.setItemSpacing(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("splitterEnabled")) {
                list.setSectionsEnabled(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("indexerEnabled")) {
                list.setSideIndexEnabled(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("checkMode")) {
                list.setSelectionMode(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("iconType")) {
                adapter.setImageQuality(Integer.parseInt(attrs.getAttributeValue(i), 10));
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("ListHeader")) {
                        // Each layout child goes through getLayoutPath, so its layout attribute is
                        // prefixed with appDataDir.
                        list.addHeaderView(getLayoutPath(attrs));
                    } else if (tag.equals("ListFooter")) {
                        list.addFooterView(getLayoutPath(attrs));
                    } else if (tag.equals("ListItem")) {
                        list.setKeyPrefix(getLayoutPath(attrs));
                    } else if (tag.equals("ListIndexer")) {
                        list.setScrollBar(getLayoutPath(attrs));
                    } else if (tag.equals("Event")) {
                        // The click handler is stored as a method name taken from onItemClick.
                        list.setClickAction(attrs.getAttributeValue(null, "onItemClick"));
                    } else if (tag.equals("ListSelector")) {
                        list.setHeader(getLayoutPath(attrs));
                    } else if (tag.equals("ListTips")) {
                        list.setFooter(getLayoutPath(attrs));
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Builds a LabelView for Button, with no parent and so no layout params; caption is stored as
     * a text key. Picture children are skipped, Font sets the style, and Event sets the click
     * command.
     */
    private static Widget parseLabel(XmlPullParser attrs) {
        LabelView view = new LabelView();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("caption")) {
                view.textKey = attrs.getAttributeValue(i);
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2) {
                    String tag = attrs.getName();
                    if (!tag.equals("Picture")) {
                        if (tag.equals("Font")) {
                            view.setStyle(parseFont(attrs));
                        } else if (tag.equals("Event")) {
                            view.command = getOnClick(attrs);
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return view;
    }

    /**
     * Builds a TabHostView, looking up each attribute by name instead of looping over them.
     * Missing numeric attributes become -1, and missing flags count as true, because
     * hasNonZeroAttr rejects only 0. bgImage is passed as written, without appDataDir. Each
     * TabSpec child inflates its indicator layout immediately and records the content path. After
     * all tabs are added, the tab named by the selTag preference, or local by default, is
     * selected.
     */
    private Widget parseTabHost(LayoutGroup parent, XmlPullParser attrs) {
        TabHostView view = new TabHostView();
        attachLayoutParams(parent, view, attrs);
        view.setName(getAttr(attrs, "id"));
        // Example: a tag with left and top but no right or bottom gives the bounds left, top, -1,
        // -1.
        view.setBounds(getIntAttr(attrs, "left"), getIntAttr(attrs, "top"), getIntAttr(attrs, "right"), getIntAttr(attrs, "bottom"));
        view.setPosition(getIntAttr(attrs, "offsetX"), getIntAttr(attrs, "offsetY"));
        view.setVisible(hasNonZeroAttr(attrs, "visible"));
        view.enabled = hasNonZeroAttr(attrs, "enable");
        view.priority = getIntAttr(attrs, "zIndex");
        view.setPressed(hasNonZeroAttr(attrs, "autoSize"));
        view.setBackgroundImage(getAttr(attrs, "bgImage"));
        // The strip and content views read their sizes from the named attributes on the tab tag
        // itself.
        view.addStripView(attrs, "indicatorWidth", "indicatorHeight");
        view.addContentView(attrs, "contentWidth", "contentHeight");
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2 && attrs.getName().equals("TabSpec")) {
                    // inflate is given the tab host as root but does not attach. setIndicator
                    // therefore receives the indicator file's own root widget, or null if that
                    // file is missing.
                    view.addTab(view.newTabSpec(getAttr(attrs, "tabTag"))
                            .setIndicator(inflate(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(null, "indicator")).toString(), view, false))
                            .setContent(new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(null, "content")).toString()));
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        view.selectTab(AppState.getPreferenceString("selTag", "local"));
        return view;
    }

    /**
     * Builds a ClippedPairSprite for ProgressBar; min, max and value are names. The first Picture
     * with type bg and the first with type fg become the base and overlay sprites. Later ones and
     * untyped pictures are ignored.
     */
    private static Widget parseTrackBar(XmlPullParser attrs) {
        ClippedPairSprite view = new ClippedPairSprite();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                view.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                view.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                view.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                view.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                view.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetX")) {
                view.setPositionX(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("offsetY")) {
                view.setPositionY(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("visible")) {
                view.setVisible(readBooleanAttr(attrs, i));
            } else if (attrs.getAttributeName(i).equals("enable")) {
                view.enabled = Integer.parseInt(attrs.getAttributeValue(i), 10) == 1;
            } else if (attrs.getAttributeName(i).equals("zIndex")) {
                view.priority = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("autoSize")) {
                view.setPressed(Integer.parseInt(attrs.getAttributeValue(i), 10) == 1);
            } else if (attrs.getAttributeName(i).equals("min")) {
                view.minName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("max")) {
                view.maxName = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("value")) {
                view.valueName = attrs.getAttributeValue(i);
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2 && attrs.getName().equals("Picture")) {
                    String purpose = getTypeAttr(attrs);
                    if (purpose != null && purpose.equals("bg")) {
                        String backPath = getFilePath(attrs);
                        if (view.baseSprite == null) {
                            view.baseSprite = new ImageSprite();
                            view.baseSprite.path = backPath;
                            view.baseSprite.load();
                        }
                    } else if (purpose != null && purpose.equals("fg")) {
                        String frontPath = getFilePath(attrs);
                        if (view.overlaySprite == null) {
                            view.overlaySprite = new ImageSprite();
                            view.overlaySprite.path = frontPath;
                            view.overlaySprite.load();
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return view;
    }

    /**
     * Builds a RingProgressDrawable for Tape. curTime and totalTime name long API methods, which
     * are called at once through AppState.invokeLongApi with defaults 0 and 10. Picture, Point and
     * Circle children supply images, anchor points and circles. reset and updateArcs run after all
     * of them.
     */
    private static Widget parseTape(XmlPullParser attrs) {
        RingProgressDrawable ring = new RingProgressDrawable();
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (attrs.getAttributeName(i).equals("id")) {
                ring.setName(attrs.getAttributeValue(i));
            } else if (attrs.getAttributeName(i).equals("left")) {
                ring.bounds.left = Integer.parseInt(attrs.getAttributeValue(i), 10);
            } else if (attrs.getAttributeName(i).equals("top")) {
                ring.setTop(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("right")) {
                ring.setRight(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("bottom")) {
                ring.setBottom(Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("deltaAngle")) {
                // deltaAngle is parsed as an integer and then widened to float, so a fractional
                // value throws NumberFormatException.
                ring.setSweepStep((float) Integer.parseInt(attrs.getAttributeValue(i), 10));
            } else if (attrs.getAttributeName(i).equals("curTime")) {
                ring.setStartKey(attrs.getAttributeValue(i));
                // The elapsed value is fetched once, at inflate time.
                ring.setElapsedMs(AppState.invokeLongApi(ring.getStartKey(), 0L));
            } else if (attrs.getAttributeName(i).equals("totalTime")) {
                ring.setEndKey(attrs.getAttributeValue(i));
                long durationSeconds = AppState.invokeLongApi(ring.getEndKey(), 10L);
                // Example: if the total-time call returns 0 or less, the duration becomes 120000;
                // a positive result is used unchanged.
                if (durationSeconds > 0L) {
                    ring.setDurationMs(durationSeconds);
                } else {
                    ring.setDurationMs(120000L);
                }
            }
        }
        int depth = attrs.getDepth();
        try {
            while (true) {
                int next = attrs.next();
                if ((next == 3 && attrs.getDepth() <= depth) || next == 1) {
                    break;
                }
                if (next == 2) {
                    String tag = attrs.getName();
                    if (tag.equals("Picture")) {
                        // type is required; without it, equals throws NullPointerException. Any
                        // type other than bg becomes the foreground, placed at 0, 0 and sized to
                        // its own bitmap.
                        String type = attrs.getAttributeValue(null, "type");
                        CoverImage image = new CoverImage();
                        image.scaleMode = 1;
                        image.loadImage(getFilePath(attrs));
                        if (type.equals("bg")) {
                            image.copyBounds(ring.bounds);
                            ring.setBackground(image);
                        } else {
                            image.setBounds(0, 0, image.primaryBitmap.getBitmap().getWidth(), image.primaryBitmap.getBitmap().getHeight());
                            ring.setForeground(image);
                        }
                    } else if (tag.equals("Point")) {
                        // Points are matched by the names A to D, and other names are ignored; x
                        // and y must be decimal. For C, the y value is passed to setRightBottomX.
                        String pointId = attrs.getAttributeValue(null, "name");
                        String pointX = attrs.getAttributeValue(null, "x");
                        String pointY = attrs.getAttributeValue(null, "y");
                        if (pointId.equals("A")) {
                            ring.setLeftEndX(Integer.parseInt(pointX));
                            ring.setLeftEndY(Integer.parseInt(pointY));
                        } else if (pointId.equals("B")) {
                            ring.setRightEndX(Integer.parseInt(pointX));
                            ring.setRightEndY(Integer.parseInt(pointY));
                        } else if (pointId.equals("C")) {
                            ring.setRightTopX(Integer.parseInt(pointX));
                            ring.setRightBottomX(Integer.parseInt(pointY));
                        } else if (pointId.equals("D")) {
                            ring.setRightNearX(Integer.parseInt(pointX));
                            ring.setRightNearY(Integer.parseInt(pointY));
                        }
                    } else if (tag.equals("Circle")) {
                        String circleId = attrs.getAttributeValue(null, "name");
                        String circleX = attrs.getAttributeValue(null, "x");
                        String circleY = attrs.getAttributeValue(null, "y");
                        String circleRadius = attrs.getAttributeValue(null, "radius");
                        String maxRadius = attrs.getAttributeValue(null, "showRadius");
                        // circle1 feeds the left circle, with showRadius as the minimum radius;
                        // circle2 feeds the right circle, with showRadius as its maximum radius.
                        // All four values used must be present and numeric.
                        if (circleId.equals("circle1")) {
                            ring.setLeftCenterX(Integer.parseInt(circleX));
                            ring.setLeftCenterY(Integer.parseInt(circleY));
                            ring.setLeftInnerRadius(Integer.parseInt(circleRadius));
                            ring.setMinRadius(Integer.parseInt(maxRadius));
                        } else if (circleId.equals("circle2")) {
                            ring.setRightCenterX(Integer.parseInt(circleX));
                            ring.setRightCenterY(Integer.parseInt(circleY));
                            ring.setRightInnerRadius(Integer.parseInt(circleRadius));
                            ring.setMaxRightRadius(Integer.parseInt(maxRadius));
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        ring.reset();
        ring.updateArcs();
        return ring;
    }

    /**
     * Returns null when the tag has no onClick.
     */
    private static String getOnClick(XmlPullParser attrs) {
        return attrs.getAttributeValue(null, "onClick");
    }

    /**
     * Prefixes the layout attribute with AppState.appDataDir. A missing attribute is appended as
     * the text null, so the result is never null.
     */
    private static String getLayoutPath(XmlPullParser attrs) {
        return new StringBuilder(String.valueOf(AppState.appDataDir)).append(attrs.getAttributeValue(null, "layout")).toString();
    }

    /**
     * Parses one layout file and returns its root widget, or returns root itself when root is
     * given and attachToRoot is true. In file mode a missing file returns null, and in asset mode
     * a failed open does the same. The root tag goes through createNode with root as the
     * layout-params parent, then parseChildren builds the rest; the new widget is attached only
     * after its whole tree exists. The reader or stream is closed in every case.
     */
    public final Widget inflate(String layoutName, LayoutGroup root, boolean attachToRoot) {
        XmlPullParser parser = null;
        Widget result = null;
        InputStream xmlStream = null;
        // The start and the end of each inflate are logged, the end with the elapsed milliseconds
        // at error level.
        Log.i(getClass().getName(), "inflate layoutFile:" + layoutName);
        long statTime = System.currentTimeMillis();
        if (AppState.displayMode == 0) {
            if (!new File(layoutName).exists()) {
                return null;
            }
        } else {
            try {
                xmlStream = AppState.context.getResources().getAssets().open(layoutName);
                if (xmlStream == null) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        BufferedReader reader = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            if (AppState.displayMode != 0) {
                parser.setInput(xmlStream, "UTF-8");
            } else {
                reader = new BufferedReader(new FileReader(layoutName));
                parser.setInput(reader);
            }
            int eventType;
            // Skips the prolog, comments and whitespace up to the first start tag. Reaching
            // END_DOCUMENT first means the file holds no element.
            do {
                eventType = parser.next();
            } while (eventType != 2 && eventType != 1);
            if (eventType != 2) {
                throw new RuntimeException(new StringBuilder(String.valueOf(parser.getPositionDescription())).append(": No start tag found!").toString());
            }
            // Passing root lets the root element take layout params from the group it will join,
            // even when attachToRoot is false.
            result = createNode(root, parser.getName(), parser);
            // If the root element has child tags, result must be a LayoutGroup, because
            // parseChildren casts it.
            parseChildren(parser, result);
            if (root != null && attachToRoot) {
                root.addView(result);
            }
        } catch (XmlPullParserException e3) {
            // An XmlPullParserException from any depth, including an include outside a group,
            // arrives here through sneakyThrow and is wrapped once. Exceptions from a nested
            // inflate are already RuntimeException and pass through unchanged.
            RuntimeException exception2 = new RuntimeException(e3.getMessage());
            exception2.initCause(e3);
            throw exception2;
        } catch (IOException e4) {
            RuntimeException exception = new RuntimeException(new StringBuilder(String.valueOf(parser.getPositionDescription())).append(": ").append(e4.getMessage()).toString());
            exception.initCause(e4);
            throw exception;
        } finally {
            closeSources(reader, xmlStream);
        }
        if (root != null && attachToRoot) {
            result = root;
        }
        long time = System.currentTimeMillis();
        Log.e(getClass().getName(), "inflate layoutFile:" + layoutName + " end,,,use time:" + (time - statTime));
        return result;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the Throwable is rethrown as it is. The
        // method never returns; callers write throw sneakyThrow(e) only to satisfy the compiler.
        throw (T) thrown;
    }
}
